/*
 * Keeps the flirt radar screen's list and circle-view fragments up to date with profile search
 * results. The constructor registers a local broadcast receiver and dispose() unregisters it.
 * getFlirtRadarFragmentForFlirtRadarMode creates or reuses the fragment for a mode and records
 * that mode in _mode. When a search-finished broadcast arrives for a radar search, the receiver
 * sorts the found profiles by distance to the current user. It then feeds them to whichever
 * fragment _mode selects, computing new circle borders for the circle view. _mode therefore has to
 * be set before results arrive, or the results are ignored.
 */
package de.velvetec.flirtwiese.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.Shared.Constants;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarAsCircleViewFragment;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarAsListFragment;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarMode;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarView;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.IFlirtRadarCallback;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IUserHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.talrelia.helper.HelperFactory;

public class FlirtRadarController {

    // BEGIN: Identifiers and Constants

    public final int distanceBorderValue_FirstCircle = 1;
    /**
     * Default circle borders, in the same distance units the search results use. They only seed a
     * newly created circle fragment; later radar searches replace them with borders derived from
     * the data.
     */
    public final int distanceBorderValue_SecondCirlce = 5;
    public final int distanceBorderValue_ThirdCircle = 20;
    public final int distanceBorderValue_FourthCircle = 50;
    public final int distanceBorderValue_FifthCircle = 500;
    // END: Identifiers and Constants

    // BEGIN: Interne Variablen
    private FlirtRadarAsListFragment _flirtRadarAsListFragment;
    private FlirtRadarAsCircleViewFragment _flirtRadarAsCircleViewFragment;
    private IFlirtRadarCallback _callback;
    private Context _context;
    /**
     * Handles finished profile searches; it returns early unless both the response extra and a
     * SearchProfileCriteriaRequestDto extra are present.
     */
    private BroadcastReceiver _handleUserProfilesSearchReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Services are looked up on each broadcast rather than cached in fields.
            IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);

            Serializable searchResponseSerializable = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

            if (searchResponseSerializable == null) return;

            SearchProfilesResponse searchResponse = (SearchProfilesResponse)searchResponseSerializable;
            UserProfile[] userProfiles = searchResponse.getProfileList();
            UserProfile currentUser = flirtDataService.getCurrentUser();
            // Info: Extra is some serializable type, in which some more details about do search are specified, e.g. to identifiy if its a search for radar or for flirtradar

            Serializable dataExtraSerializable = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

            // The criteria extra tells radar searches apart from other profile searches that share
            // the same broadcast action.
            if (dataExtraSerializable == null || !(dataExtraSerializable instanceof SearchProfileCriteriaRequestDto)) return;

            SearchProfileCriteriaRequestDto dataExtraToUse = (SearchProfileCriteriaRequestDto)dataExtraSerializable;

            // Results of non-radar searches are dropped here.
            boolean isRadarSearch = dataExtraToUse.isSearchRadar();

            if (isRadarSearch)
            {
                // update flirtRadar
                // generate sorted userProfiles based on distances

                List<Map.Entry<Integer, Double>> sortedDistancesValues = userHelper.getSortedDistancesForUserProfiles(currentUser, userProfiles);

                // The sorted distance entries are kept as well, because the circle view needs both
                // the reordered profiles and their distances.
                ArrayList<UserProfile> sortedUserProfiles = userHelper.sortUserProfilesByDistanceList(userProfiles, sortedDistancesValues);

                // update the fragment of the current mode
                switch (_mode)
                {

                    case List:
                        _flirtRadarAsListFragment.updateUserList(sortedUserProfiles);
                        break;
                    // Circle borders follow the data: circle i ends at the distance of the user at
                    // sorted index (i+1)*maxUserCountInCircle-1.
                    case Radar:

                        // update border values
                        // based on amount of searchResults and max amount of user in one circle, calculated border values

                        FlirtRadarView radarView = _flirtRadarAsCircleViewFragment.getRadarView();
                        // If the circle view does not exist yet, these results are dropped;
                        // nothing is stored for a later update.
                        if (radarView != null)
                        {
                            int maxRadarCircleCount = Constants.flirtRadarMaxCircleCount;
                            int maxUserCountInCircle = Constants.flirtRadarMaxUserCountInCircle;

                            // Slots that no branch below fills stay 0.0, so an empty result list
                            // gives all-zero borders.
                            double[] distanceBorderValuesToUse = new double[maxRadarCircleCount];

                            // Info: each circle takes up to maxUserCountInCircle users, its border is the distance of the last user in it

                            int amountOfCompleteCircles = sortedDistancesValues.size() / maxUserCountInCircle;

                            for (int i=0;i<maxRadarCircleCount; ++i)
                            {
                                // Worked example with 4 users per circle and 10 distances: circle
                                // 0 uses index 3, circle 1 uses index 7, and circles 2 and up fall
                                // through to the last index, 9.
                                int currentPositionToGetSortedDistanceValue = ((i + 1) * maxUserCountInCircle) -1;

                                // When the circle's last index is out of range,
                                // (i+1)*maxUserCountInCircle exceeds the list size, so
                                // amountOfCompleteCircles <= i always holds below. The last
                                // distance is then used whenever the list is not empty.
                                if (currentPositionToGetSortedDistanceValue < sortedDistancesValues.size())
                                {
                                    distanceBorderValuesToUse[i] = sortedDistancesValues.get(currentPositionToGetSortedDistanceValue).getValue();
                                }
                                else if (sortedDistancesValues.size() <= currentPositionToGetSortedDistanceValue)
                                {
                                    // dann den letzten der sortedValues als value nehmen
                                    if (amountOfCompleteCircles <= i && !sortedDistancesValues.isEmpty())
                                    {
                                        int lastIndex = sortedDistancesValues.size() -1;
                                        distanceBorderValuesToUse[i] = sortedDistancesValues.get(lastIndex).getValue();
                                    }
                                }
                            }

                            // Borders are set on the view before the profiles are passed to it.
                            radarView.setDistanceBordersForCircles(distanceBorderValuesToUse);
                            radarView.updateUserProfiles(sortedUserProfiles, sortedDistancesValues);
                        }
                        break;
                    case Unspecified:
                        break;
                }
            }
        }
    };

    /**
     * Set only by getFlirtRadarFragmentForFlirtRadarMode and read by the receiver to pick which
     * fragment to update.
     */
    private FlirtRadarMode _mode = FlirtRadarMode.Unspecified;

    // END: Interne Variablen


    public FlirtRadarController(Context context, IFlirtRadarCallback callback)
    {
        _context = context;
        _callback = callback;

        // Registration happens at construction, so dispose() must be called to unregister the
        // receiver from the local broadcast manager.
        LocalBroadcastManager.getInstance(_context).registerReceiver(_handleUserProfilesSearchReceived, new IntentFilter("NOTIF_Search_UserProfiles_Finished"));
    }

    public void dispose()
    {
        // Unregistering comes first, so no broadcast reaches the receiver after the fragment
        // fields are cleared. The callback is not cleared.
        LocalBroadcastManager.getInstance(_context).unregisterReceiver(_handleUserProfilesSearchReceived);

        // Hint: just to be sure, remove references

        _flirtRadarAsCircleViewFragment = null;
        _flirtRadarAsListFragment = null;

        _context = null;
    }

    /**
     * Returnt das passende FlirtRadar-Fragment
     * @param flirtRadarMode FlirtRadar-Ansicht
     * @return passendes FlirtRadar-Fragment
     */
    public LovidooFragmentBase getFlirtRadarFragmentForFlirtRadarMode(FlirtRadarMode flirtRadarMode)
    {
        // Returns a cached fragment when one exists. Unspecified yields the circle fragment, yet
        // _mode becomes Unspecified, so the receiver sends it no updates.
        LovidooFragmentBase fragmentToReturn = null;

        _mode = flirtRadarMode;

        switch (flirtRadarMode)
        {
            case List:

                // Fragments are created lazily once and reused; the callback is only attached at
                // creation.
                if (_flirtRadarAsListFragment == null)
                {
                    _flirtRadarAsListFragment = new FlirtRadarAsListFragment();
                    _flirtRadarAsListFragment.setCallback(_callback);
                }

                fragmentToReturn = _flirtRadarAsListFragment;

                break;
            case Radar:
            case Unspecified:

                if (_flirtRadarAsCircleViewFragment == null)
                {
                    Bundle bundle = new Bundle();
                    // Writes indexes 0 to 4, so Constants.flirtRadarMaxCircleCount must be at
                    // least 5. Any further slots stay 0.0.
                    double[] distanceBorderValuesForCircles = new double[Constants.flirtRadarMaxCircleCount];
                    distanceBorderValuesForCircles[0] = distanceBorderValue_FirstCircle;
                    distanceBorderValuesForCircles[1] = distanceBorderValue_SecondCirlce;
                    distanceBorderValuesForCircles[2] = distanceBorderValue_ThirdCircle;
                    distanceBorderValuesForCircles[3] = distanceBorderValue_FourthCircle;
                    distanceBorderValuesForCircles[4] = distanceBorderValue_FifthCircle;
                    bundle.putDoubleArray("PARAM_DISTANCE_BORDERVALUES_FOR_CIRCLES_IDENTIFIER", distanceBorderValuesForCircles);

                    // The circle and per-circle user limits passed to the fragment are the same
                    // constants the receiver uses for its border calculation.
                    bundle.putInt("MAX_COUNT_OF_CIRCLES_IDENTIFIER", Constants.flirtRadarMaxCircleCount);
                    bundle.putInt("MAX_COUNT_OF_USERS_IN_A_CIRCLE_IDENTIFIER", Constants.flirtRadarMaxUserCountInCircle);

                    _flirtRadarAsCircleViewFragment = new FlirtRadarAsCircleViewFragment();
                    _flirtRadarAsCircleViewFragment.setArguments(bundle);
                    _flirtRadarAsCircleViewFragment.setCallback(_callback);
                }

                fragmentToReturn = _flirtRadarAsCircleViewFragment;

                break;
        }

        return fragmentToReturn;
    }
}
