/*
 * Hosts a FlirtRadarView that places nearby users on distance rings configured from three fragment
 * arguments, with the current user's image at the centre. The radar view is built once and only
 * when all three arguments are present. On resume with an empty radar, and on every return from
 * another activity, it asks the host either to enable GPS or to load radar data with the last
 * known GPS location. Clicks on a ring item go to the host as a profile-visit action carrying the
 * profile id.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import java.util.HashMap;

import net.talrelia.helper.HelperFactory;

public class FlirtRadarAsCircleViewFragment extends LovidooFragmentBase implements IFlirtRadarCircleCallback
{
    /**
     * Argument keys for the ring border distances (a double array), the ring count and the maximum
     * users per ring; all three must be set or no radar view is created.
     */
    public static final String PARAM_DISTANCE_BORDERVALUES_FOR_CIRCLES_IDENTIFIER = "PARAM_DISTANCE_BORDERVALUES_FOR_CIRCLES_IDENTIFIER";
    public static final String PARAM_MAX_COUNT_OF_CIRCLES_IDENTIFIER = "MAX_COUNT_OF_CIRCLES_IDENTIFIER";
    public static final String PARAM_MAX_COUNT_OF_USERS_IN_A_CIRCLE_IDENTIFIER = "MAX_COUNT_OF_USERS_IN_A_CIRCLE_IDENTIFIER";

    private View _rootView;
    private FlirtRadarView _radarView;
    /**
     * Set by the host through setCallback; while it is null nothing is requested and item clicks
     * are dropped.
     */
    private IFlirtRadarCallback _callback;

    public void setCallback(IFlirtRadarCallback callback)
    {
        _callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view and radar are created once and reused when the fragment's view is recreated.
        if (_rootView == null)
        {
            _rootView = inflater.inflate(R.layout.fragment_flirt_radar_as_circle_view, container, false);
            RelativeLayout radarContainer = (RelativeLayout)_rootView.findViewById(R.id.flirtradar_fragment_radar_container);
            IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

            Bundle args = this.getArguments();

            // Without all three keys _radarView stays null, which also keeps onResume from sending
            // a request.
            if (args != null && args.containsKey(PARAM_MAX_COUNT_OF_CIRCLES_IDENTIFIER) && args.containsKey(PARAM_DISTANCE_BORDERVALUES_FOR_CIRCLES_IDENTIFIER) && args.containsKey(PARAM_MAX_COUNT_OF_USERS_IN_A_CIRCLE_IDENTIFIER))
            {
                double[] distanceCircleRingsValues = args.getDoubleArray(PARAM_DISTANCE_BORDERVALUES_FOR_CIRCLES_IDENTIFIER);
                int maxCountOfCircles = args.getInt(PARAM_MAX_COUNT_OF_CIRCLES_IDENTIFIER);
                int maxCountOfUserInACircle = args.getInt(PARAM_MAX_COUNT_OF_USERS_IN_A_CIRCLE_IDENTIFIER);

                _radarView = new FlirtRadarView( getActivity(), maxCountOfCircles, distanceCircleRingsValues, maxCountOfUserInACircle, this);
                _radarView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                _radarView.setLayoutParams(params);

                // set center image with owner user
                UserProfile selfUser = dataService.getCurrentUser();
                // The centre image stays unset when there is no current user or the user has no
                // image.
                if(selfUser != null)
                {
                    ImageDescription img = selfUser.getImageDescription();
                    if(img != null)
                    {
                        _radarView.setSelfUserImageInView(imageHelper, img.getImageSquareMediumURL());
                    }
                }

                radarContainer.addView(_radarView);
            }
        }

        return _rootView;
    }

    @Override
    public void onResume()
    {
        // getView is null before onCreateView has run, and then no request is made.
        View rootView = this.getView();
        if (rootView != null && _callback != null && _radarView != null)
        {
            int userCount = _radarView.getCountOfUsers();
            // Only an empty radar triggers a request, so returning to a filled radar keeps its
            // users.
            if (userCount == 0)
            {
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    _callback.handleFlirtRadarAction(FlirtRadarAction.GPSRequired, null);
                }
                else
                {
                    // The last known fix may be null; the map is then sent without a Location
                    // entry.
                    Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    HashMap<FlirtRadarArgs, Object> params = new HashMap<>();
                    if(lastKnownLocation != null)
                    {
                        params.put(FlirtRadarArgs.Location,lastKnownLocation);
                    }
                    _callback.handleFlirtRadarAction(FlirtRadarAction.FlirtRadarRequestDesired, params);
                }
            }
        }
        super.onResume();
    }



    /**
     * Checks GPS again on return from another activity and requests the radar data if it is enabled.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs for any request and result code and, unlike onResume, does not check whether the
        // radar already holds users.
        if (_callback != null)
        {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                _callback.handleFlirtRadarAction(FlirtRadarAction.GPSRequired, null);
            }
            else
            {
                Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                HashMap<FlirtRadarArgs, Object> params = new HashMap<>();
                if(lastKnownLocation != null)
                {
                    params.put(FlirtRadarArgs.Location,lastKnownLocation);
                }
                _callback.handleFlirtRadarAction(FlirtRadarAction.FlirtRadarRequestDesired, params);
            }
        }
        super.onActivityResult(requestCode,resultCode, data);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Returns null when the arguments were incomplete and no radar was built.
     */
    public FlirtRadarView getRadarView()
    {
        return _radarView;
    }

    /**
     * Puts the clicked id under UserProfileId for the host's profile-visit action.
     */
    @Override
    public void onFlirtRadarCircleItemClicked(int userProfileId)
    {
        HashMap<FlirtRadarArgs, Object> args = new HashMap<>();
        args.put(FlirtRadarArgs.UserProfileId, userProfileId);
        if (_callback != null)
        {
            _callback.handleFlirtRadarAction(FlirtRadarAction.UserProfileVisitDesired, args);
        }
    }
}
