package de.velvetec.flirtwiese.LiveStream;

import android.view.View;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;

import java.util.ArrayList;

/**
 * Two-step flow: collect the profile ids of a tab's not-viewed entries for its StreamIdentifier,
 * then pass that list to markNotViewedEntriesAsSeen with the same identifier.
 */
public interface IHaveNotViewedHelperFunctions {

    void handleTabView(View tabView, int position, String currentTabTag);

    /***
     * Finds all streamEntries of the notViewedList and creates a List of userProfileIds that should be marked as seen
     * @param currentTabStreamIdentifier contains which NotViewed StreamIdentifiers should pass the selection
     * @return A List with every UserProfileId that can be found
     */
    ArrayList<Integer> getNotViewedEntriesByStreamIdentifier(StreamIdentifier currentTabStreamIdentifier);

    /***
     * Marks the given list of userProfileIds as viewed and clears them from the notViewed cache
     * @param streamIdentifier contains which list should be affected with being marked as seen
     * @param idList contains the profileIds that should be marked as seen
     */
    void markNotViewedEntriesAsSeen(StreamIdentifier streamIdentifier, ArrayList<Integer> idList);

}
