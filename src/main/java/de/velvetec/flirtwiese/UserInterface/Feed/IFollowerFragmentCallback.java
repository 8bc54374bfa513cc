/*
 * Callbacks a follower list uses to ask its host for more votes from an offset, to visit a
 * profile, or to open the match game or radar.
 */
package de.velvetec.flirtwiese.UserInterface.Feed;

public interface IFollowerFragmentCallback {

    enum IFollowerIdentifier {

        VotesAndMatches,
        Bookmarks,
        Count
    }

    void onPlayMatchGameDesired();
    void onRadarDesired();

    // instructions to reload follower
    void onMoreFollowersDesired(IFollowerIdentifier identifier, int currentSize);
    void onProfileVisitDesired(IFollowerIdentifier identifier, int profileId);
}
