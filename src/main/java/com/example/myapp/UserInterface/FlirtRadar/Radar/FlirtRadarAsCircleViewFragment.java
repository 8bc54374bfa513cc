/*
 * Shows nearby users on a circular radar whose ring borders come from the distances of cached
 * radar profiles. onCreateView builds a RadarView with fixed starting borders. onResume registers
 * local broadcast receivers and, 500 ms later, checks whether the cached list is empty or stale;
 * if it is, profiles are requested through a location-permission flow. onPause stops the radar and
 * unregisters every receiver. Most receivers re-run that list check, which always recomputes the
 * rings from the current cache; errors are shown through the parent fragment only when it is a
 * RadarFragment.
 */
package com.example.myapp.UserInterface.FlirtRadar.Radar;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfileImage;
import com.example.myapp.DataServices.DataServiceGlobals;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.FlirtRadar.RadarFragment;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import Log2.ImageLoader;
import utils.ViewUtils;

import com.example.myapp.Analytics.ErrorReporter;

import w.LocationPermissions;
import data.UserDataManager;
import data.UserListCache;

public class FlirtRadarAsCircleViewFragment extends MyFragmentBase {
    public static final String TAG = "FlirtRadarAsCircleViewFragment";

    /**
     * Assigned in onCreateView and read by the background-image receiver to find its ImageView, so
     * that receiver depends on the view having been created.
     */
    private View _rootView;
    /**
     * Created in onCreateView; onPause calls stop() on it without a null check, so it relies on
     * onCreateView having run first.
     */
    private RadarView _radarView;


    /**
     * The cache-changed receiver is registered under two actions, connection recovered and list
     * changed, so either event triggers a full list check. Must stay paired with _detachListeners
     * through onResume/onPause; registering again without detaching would deliver each broadcast
     * twice.
     */
    private void _attachListeners() {
        DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _attachListeners");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleCachedRadarProfilesListChanged, new IntentFilter("NOTIF_Intent_ConnectionRecovered"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleCachedRadarProfilesListChanged, new IntentFilter("NOTIF_CACHED_RADAR_PROFILES_LIST_CHANGED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleRadarUsersListReceived, new IntentFilter("NOTIF_API_GET_RADAR_PROFILES_LIST_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleLocationUpdateReceived, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleLocationProviderStateChanged, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PROVIDER_STATE_CHANGED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleNearestCityBackgroundImageUrlReceived, new IntentFilter("NOTIF_API_GET_RADAR_BACKGROUND_IMAGE_URL_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_Request_Error_Radar"));
    }

    /**
     * Requests a fresh list only when the cache is empty or stale for the RADAR type, but always
     * redraws the rings from whatever is cached now, so old data stays visible while a request is
     * in flight.
     */
    private void _checkForListUpdate() {
        DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _checkForListUpdate");
        // Called from a delayed post and from broadcasts, so it bails out when the fragment has no
        // live activity or is being removed.
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()  || isDetached() || isRemoving()) return;

        boolean dataNeedsUpdate = false;

        // A null list and an empty list are treated the same; the final else only logs and leaves
        // dataNeedsUpdate false.
        if (UserListCache.getInstance().getProfiles() == null || UserListCache.getInstance().getProfiles().size() <= 0) {
            DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _checkForListUpdate - list is null or needs refresh");
            dataNeedsUpdate = true;
        } else if (UserListCache.getInstance().needsRefresh(Identifiers.UserListTypeIdentifier.RADAR)) {
            DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _checkForListUpdate - list is null or needs refresh");
            dataNeedsUpdate = true;
        } else {
            DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _checkForListUpdate - null? " + (UserListCache.getInstance().getProfiles() == null) + " refresh? " + UserListCache.getInstance().needsRefresh(Identifiers.UserListTypeIdentifier.RADAR));
        }

        if (dataNeedsUpdate) {
            _requestRadarProfiles();
        }

        // Runs even without a request, so an emptied cache resets the rings to the 300 fallback
        // border.
        handleCachedProfilesUpdate();
    }

    /**
     * A single unregister per receiver is enough; LocalBroadcastManager drops every filter
     * registered for that receiver, including the twice-registered cache receiver.
     */
    private void _detachListeners() {
        DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _detachListeners");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleCachedRadarProfilesListChanged);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleRadarUsersListReceived);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleLocationUpdateReceived);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleLocationProviderStateChanged);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleNearestCityBackgroundImageUrlReceived);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleApiError);
    }

    /**
     * Chooses among five outcomes. If location services are off, it shows an error. If coarse
     * permission is granted, it clears the error and loads profiles. If a rationale is due and not
     * yet shown, it shows a dialog. If neither rationale nor permanent denial applies, it asks for
     * permission directly. Otherwise it shows a permission-denied error.
     */
    private void _requestRadarProfiles()
    {
        DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _requestRadarProfiles");

        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) return;

        if (MainActivity.getInstance().getLocationManager().isLocationServicesEnabled()) {
            if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _requestRadarProfiles - permission is granted");

                // Permission is now held, so the stored requested, rationale and denied flags are
                // reset before the error banner is cleared.
                LocationPermissions.getInstance().resetPermissionRequested(false);
                LocationPermissions.getInstance().resetRationaleShown(false);
                LocationPermissions.getInstance().setPermissionDenied(false);

                // Callers pass null on the granted path; the denied and disabled paths pass a
                // specific error type.
                showRadarErrorMessage(null);

                DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _requestRadarListProfiles() - locationmanager is null or has location permission");
                // With a previously submitted location, profiles are refreshed at once and a
                // location search starts. Without one, the location manager is asked for a
                // location first; a later DEVICE_LOCATION_MANAGER_LOCATION_REQUEST_FINISHED
                // broadcast reaches _handleLocationUpdateReceived, which re-runs the check.
                if (UserDataManager.getInstance().getLastSubmittedLocation() != null) {
                    DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _requestRadarListProfiles() - lastSubmittedLocation is != null");
                    NavigationController.getInstance().refreshRadarProfiles(false, false);
                    UserDataManager.getInstance().startLocationSearch(48, 0);
                }
                else
                {
                    MainActivity.getInstance().getLocationManager().requestLocationServices(true, false);
                }
            }
            else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) && !LocationPermissions.getInstance().hasShownRationale()) {
                // The dialog needs a context and cannot be cancelled, so the user must choose. OK
                // hands off to MainActivity's permission request, and Not now shows the denied
                // error and records the denial.
                if (getContext() != null) {

                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.allow_location_services_prompt_header)
                            .setMessage(R.string.permission_location_rationale)
                            .setPositiveButton(R.string.ok, (dialog, which) -> MainActivity.getInstance().requestLocationPermission())
                            .setNegativeButton(R.string.not_now, (dialog, which) -> {
                                showRadarErrorMessage(Identifiers.RadarErrorMessageType.LOCATION_PERMISSION_DENIED);

                                LocationPermissions.getInstance().setPermissionDenied(true);
                            })
                            .setCancelable(false)
                            .create().show();
                }
            } else {
                // You can directly ask for the permission.

                if (!LocationPermissions.getInstance().hasShownRationale() && !LocationPermissions.getInstance().isPermanentlyDenied()) {
                    // Returns right after asking because the permission result is handled by
                    // MainActivity, not here.
                    MainActivity.getInstance().requestLocationPermission();
                    return;
                } else {
                    // Reached when the rationale was already shown or the denial is permanent, so
                    // no further prompt is made.
                    DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _requestRadarProfiles - user has denied permission permanently");
                    showRadarErrorMessage(Identifiers.RadarErrorMessageType.LOCATION_PERMISSION_DENIED);
                }
            }
        }
        else {
            DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _requestRadarProfiles - location-services are disabled");
            showRadarErrorMessage(Identifiers.RadarErrorMessageType.LOCATION_SERVICES_DISABLED);
        }
    }

    /**
     * Fills four ring borders from the cached profiles' distances, taking every 12th entry
     * starting at index 11 (11, 23, 35, 47). Indices past the end clamp to the last entry. With 30
     * profiles the borders are d[11], d[23], d[29], d[29]; with 5 profiles all four are d[4]. A
     * null or empty list gives {300, 0, 0, 0}.
     */
    private void handleCachedProfilesUpdate()
    {
        DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - handleDataSetChanged()");

        // Does nothing before onCreateView has created the radar view.
        if (_radarView != null) {

            final int USER_LOAD_ITEM_COUNT = 12;

            int userListIndex = USER_LOAD_ITEM_COUNT - 1;
            int borderCountMax = 4;
            double borders[] = new double[borderCountMax];

            if (UserListCache.getInstance().getProfiles() != null && UserListCache.getInstance().getProfiles().size() > 0) {
                try {
                    for (int borderIndex = 0; borderIndex < borderCountMax; borderIndex++) {
                        DebugLog.log(TAG, "radarViewDebug:    - FlirtRadarAsCircleViewFragment - handleDataSetChanged() - borderIndex = " + borderIndex + " userListIndex = " + userListIndex + " sortedProfiles.size() = " + UserListCache.getInstance().getProfiles().size());
                        // The clamp keeps the get() calls below in range once the list is shorter
                        // than the current stride position.
                        if (userListIndex >= UserListCache.getInstance().getProfiles().size()) {
                            userListIndex = UserListCache.getInstance().getProfiles().size() - 1;
                            DebugLog.log(TAG, "radarViewDebug:    - FlirtRadarAsCircleViewFragment - handleDataSetChanged() - userListIndex >= sortedDistancesValues.size() -->  userListIndex = " + userListIndex);
                        }

                        DebugLog.log(TAG, "radarViewDebug:    - FlirtRadarAsCircleViewFragment - handleDataSetChanged() - borders[" + borderIndex + "] = sortedProfiles.get(" + userListIndex + ").getDistance = " + UserListCache.getInstance().getProfiles().get(userListIndex).getDistance());
                        if (userListIndex >= 0 && borderIndex >= 0) {
                            borders[borderIndex] = UserListCache.getInstance().getProfiles().get(userListIndex).getDistance();
                        }
                        // The index advances by 12 after each border, so each ring covers the next
                        // 12 profiles.
                        userListIndex += USER_LOAD_ITEM_COUNT;
                    }
                } catch (Exception e) {
                    DebugLog.log(TAG, "radarViewDebug:    FlirtRadarAsCircleViewFragment - handleDataSetChanged() - Exception = " + e);
                    ErrorReporter.report(e, "FlirtRadarAsCicleViewFragment:  " + TAG);
                }

            } else {
                borders[0] = 300;
            }


            // Borders replace the ones given in onCreateView, and redraw applies them right away.
            _radarView.setDistanceBordersForCircles(borders);
            _radarView.redraw();



        }
    }

    /**
     * Only a parent that is a RadarFragment can show the message; under any other parent the call
     * does nothing.
     */
    private void showRadarErrorMessage(Identifiers.RadarErrorMessageType type)
    {
        if(getParentFragment() instanceof RadarFragment)
        {
            ((RadarFragment)getParentFragment()).showErrorMessage(type);
        }
    }

    /**
     * Covers both the connection-recovered and cache-changed actions, and re-runs the full check:
     * a request if stale, then a ring redraw.
     */
    private BroadcastReceiver _handleCachedRadarProfilesListChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()  || isDetached() || isRemoving()) return;

            DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _handleCompleteListReset");
            _checkForListUpdate();
        }
    };

    /**
     * Does not touch the view; it only asks NavigationController to load radar users once the list
     * request finishes.
     */
    private BroadcastReceiver _handleRadarUsersListReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()  || isDetached() || isRemoving()) return;

            DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _handleRadarUsersListReceived");

            NavigationController.getInstance().loadRadarUsers();
        }
    };

    private final BroadcastReceiver _handleNearestCityBackgroundImageUrlReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()  || isDetached() || isRemoving()) return;

            DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _handleNearestCityBackgroundImageUrlReceived");

            // Needs both a cached background URL and the data extra, yet the image shown is the
            // URL from the intent, not the cached field. It is loaded at full display width.
            if (UserListCache.getInstance().backgroundImageUrl != null && intent != null && intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                ImageView view = _rootView.findViewById(R.id.flirtradar_fragment_radar_background_imgview);

                String url = intent.getStringExtra("FLIRTDS_NOTIF_Param_Data");

                int screenWidth = ImageLoader.getInstance().getImageWidth(Identifiers.ImageWidthIdentifier.FULL_DISPLAY_WIDTH);
                ImageLoader.getInstance().display(url, screenWidth, false, false,view, 0 );
            }

        }
    };

    /**
     * Reacts only to failures of the radar profile list request, redrawing from the current cache
     * so the rings do not wait on a failed call.
     */
    private BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()  || isDetached() || isRemoving()) return;

            DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _handleApiError");

            DataServiceGlobals.RequestIdentifier requestCodeIdentifier = (DataServiceGlobals.RequestIdentifier)intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");

            if (requestCodeIdentifier == DataServiceGlobals.RequestIdentifier.RADAR_PROFILES_LIST) {
                handleCachedProfilesUpdate();
            }

        }
    };

    /**
     * Has no lifecycle guard of its own; _checkForListUpdate applies one. It then asks
     * UserDataManager to refresh the location.
     */
    private final BroadcastReceiver _handleLocationUpdateReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _handleLocationUpdateReceived");
            _checkForListUpdate();
            UserDataManager.getInstance().refreshLocation();
        }
    };

    /**
     * Re-checks only when services become enabled; the disabled state is reported on the next
     * _requestRadarProfiles call.
     */
    private final BroadcastReceiver _handleLocationProviderStateChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(TAG,"radarViewDebug:    FlirtRadarAsCircleViewFragment - _handleLocationProviderStateChanged");

            if (MainActivity.getInstance().getLocationManager().isLocationServicesEnabled()) {
                _checkForListUpdate();
            }

        }
    };


    /************************************************************
     ****                    LIFECYCLE                       ****
     ************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _rootView = inflater.inflate(R.layout.fragment_flirt_radar_as_circle_view, container, false);


        ((ImageView)(_rootView.findViewById(R.id.flirtradar_fragment_radar_background_imgview))).setImageResource(ViewUtils.getBackgroundImageResource());

        // The radar view is added to this container below, filling it through MATCH_PARENT params.
        RelativeLayout container1 = _rootView.findViewById(R.id.flirtradar_fragment_radar_container);

        // Starting state of four segments with borders 5, 20, 80 and 300 and 12 labels formatted
        // by ViewUtils.formatDistanceLabel. These borders hold until handleCachedProfilesUpdate
        // first runs.
        int segmentCount = 4;
        double borders[] = {5,20,80,   300};
        int labelCount = 12;

        _radarView = new RadarView(getLifecycleActivity(), segmentCount, borders, labelCount, ViewUtils::formatDistanceLabel);
        _radarView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        _radarView.setLayoutParams(params);

        // The user's own image is set only when both the self profile and its profile image exist.
        UserProfile selfProfile = UserListCache.getInstance().getSelfProfile();
        if (selfProfile != null) {
            UserProfileImage image = selfProfile.getProfileImage();
            if (image != null) {
                _radarView.setSelfUserImageInView(image.getUrl());
            }
        }

        container1.addView(_radarView);

        return _rootView;
    }

    @Override
    public void onPause() {
        // Stops the radar before detaching receivers, so no broadcast redraws a stopped view.
        _radarView.stop();
        _detachListeners();

        super.onPause();
    }

    @Override
    public void onResume() {
        // Receivers are attached before the delayed check, so changes during the 500 ms wait are
        // not missed.
        _attachListeners();

        super.onResume();

        // No background URL cached yet, so a location refresh is started.
        if (UserListCache.getInstance().backgroundImageUrl == null) {

            UserDataManager.getInstance().refreshLocation();
        }

        // Posted through the toolbar view, so the check runs on the main thread 500 ms later,
        // behind the lifecycle guard in _checkForListUpdate.
        toolbar.postDelayed(this::_checkForListUpdate, 500);
    }


}
