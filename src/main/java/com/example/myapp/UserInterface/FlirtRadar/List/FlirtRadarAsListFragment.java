/*
 * Shows nearby profiles from a shared cache in a vertical list, and refreshes or pages that list
 * through server requests that depend on location. onResume registers local-broadcast receivers
 * and then calls _checkForListUpdate. That method either binds the adapter to a fresh, non-empty
 * cache or drops the adapter and asks for the first page; onPause unregisters the receivers again.
 * Every request goes through _requestRadarProfiles, which checks location services and the
 * coarse-location permission before asking UserDataManager for a page. Failing that, it asks for a
 * location fix, prompts for permission or has the parent RadarFragment show an error. Finished
 * requests, location changes and API errors come back as broadcasts that restart this cycle.
 */
package com.example.myapp.UserInterface.FlirtRadar.List;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myapp.DataServices.DataServiceGlobals$RequestIdentifier;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.FlirtRadar.RadarFragment;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.Shared.MyLinearLayoutManager;
import com.example.myapp.UserInterface.Shared.MyRecyclerView;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.RadarErrorMessageType;
import com.example.myapp.constants.Identifiers.UserListTypeIdentifier;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.ViewUtils;

import u.RadarProfileAdapter;

import w.LocationPermissions;
import data.UserDataManager;
import data.UserListCache;

public class FlirtRadarAsListFragment extends MyFragmentBase {


    //<editor-fold desc="### Properties ###" defaultstate="collapsed">

    public static final String TAG = "FlirtRadarAsListFragment";

    /**
     * Created in onCreateView. Its spinner is switched on by pull-to-refresh and switched off by
     * the list-received and API-error receivers.
     */
    private SwipeRefreshLayout _refresher;
    /**
     * Stays null until _initListAdapter creates it, and _checkForListUpdate sets it back to null
     * when the cache is stale, so every use checks for null first.
     */
    private RadarProfileAdapter _flirtRadarListAdapter;
    private MyRecyclerView _flirtRadarListRecyclerView;
	/**
	 * The key used for every UserListCache lookup and refresh check in this fragment.
	 */
	private final Identifiers.UserListTypeIdentifier _userListTypeIdentifier = Identifiers.UserListTypeIdentifier.RADAR;
	private View _rootView = null;

    //</editor-fold>


    //<editor-fold desc="### Attach/Detach Listeners ###" defaultstate="collapsed">

    private void _attachListeners(){

		DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _attachListeners()");


        // listen to network connection recovery
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleCachedRadarProfilesListChanged, new IntentFilter("NOTIF_Intent_ConnectionRecovered"));

        // listen to radar list changes
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleCachedRadarProfilesListChanged, new IntentFilter("NOTIF_CACHED_RADAR_PROFILES_LIST_CHANGED"));
        // This receiver only stops the spinner and redraws the radar; it does not touch the
        // adapter.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleRadarUsersListReceived, new IntentFilter("NOTIF_API_GET_RADAR_PROFILES_LIST_REQUEST_FINISHED"));

        // listen to location manager events
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleLocationUpdateReceived, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleLocationProviderStateChanged, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PROVIDER_STATE_CHANGED"));

        // listen to error events
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_Request_Error_Radar"));

		// Pull-to-refresh asks for the next page, starting at the current item count. For example,
		// 48 items gives offset 48, which becomes loadProfiles(20, 48). With no adapter the swipe
		// requests nothing and sets no spinner.
		this._refresher.setOnRefreshListener(() -> {

            if (_flirtRadarListAdapter != null) {

                this._refresher.setRefreshing(true);
                _requestRadarProfiles(_flirtRadarListAdapter.getItemCount());
            }
        });
    }

    private void _detachListeners() {

		DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _detachListeners()");

        // cancel connection recovery and radar list listeners
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleCachedRadarProfilesListChanged);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleRadarUsersListReceived);

        // cancel location receivers
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleLocationUpdateReceived);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleLocationProviderStateChanged);

        // cancel error receivers
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleApiError);

		// Only clears the listener when onCreateView has already created the refresh layout.
		if (this._refresher != null) {
			this._refresher.setOnRefreshListener(null);
		}
	}

	private final BroadcastReceiver _handleCachedRadarProfilesListChanged = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Broadcasts can arrive while the activity finishes or the fragment is being removed;
			// in that case the list is left alone.
			if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {

				DebugLog.log(TAG, "RadarListDebug:     _handleCachedRadarProfilesListChanged negative" + isDetached() + isRemoving());
				return;
			}

			_checkForListUpdate();
		}
	};


    /// Receives when a server request to load users for list was done and the result (users list) was received
	private BroadcastReceiver _handleRadarUsersListReceived = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) return;

			// close loading indicator (active since refresher was pulled)
			_refresher.setRefreshing(false);

			// update radar
			NavigationController.getInstance().updateRadarView();
		}
	};


    private BroadcastReceiver _handleLocationUpdateReceived = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each location result triggers a request for the first page. The lifecycle and
            // permission checks happen inside _requestRadarProfiles.
            _requestRadarProfiles(0);
        }
    };


    /// Handles changes of location provider services like gps and network

    private final BroadcastReceiver _handleLocationProviderStateChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) return;

            // With location services off the list is not rechecked; showing the error is left to
            // _requestRadarProfiles when it is next called.
            if (!MainActivity.getInstance().getLocationManager().isLocationServicesEnabled()) {
                return;
            }

            _checkForListUpdate();
        }
    };

    private BroadcastReceiver _handleApiError = new BroadcastReceiver() {

    	@Override
    	public void onReceive(Context context, Intent intent) {

			if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) return;

    		// The request code travels as a serializable extra. Errors for any other request, or
    		// an intent without this extra, fall through and are ignored.
    		DataServiceGlobals$RequestIdentifier dataRequestCode = (DataServiceGlobals$RequestIdentifier)intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");

    		// handle subset of error calls
    		if (dataRequestCode == DataServiceGlobals$RequestIdentifier.RADAR_PROFILES_LIST) {

    			// After a failed radar request, the adapter is recreated if needed and re-bound,
    			// and the spinner is stopped. This needs the recycler view from onCreateView.
    			_initListAdapter();

                if (_refresher != null) {

                    _refresher.setRefreshing(false);
                }
			}
    	}
	};

    //</editor-fold>


    //<editor-fold desc="### Methods ###" defaultstate="collapsed">

	private void _checkForListUpdate() {

		if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {

			DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _checkForListUpdate() skip");
			return;
		}

		// Runs only when our adapter is already attached. It redraws the rows, then enables
		// pull-to-refresh only up to 48 items: 48 items leaves it enabled, 49 disables it. The
		// cache check below still runs afterwards.
		if (this._flirtRadarListRecyclerView != null && this._flirtRadarListAdapter != null && this._flirtRadarListRecyclerView.getAdapter() != null && this._flirtRadarListAdapter == this._flirtRadarListRecyclerView.getAdapter()) {

			// radar has already been loaded before

			DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _checkForListUpdate() - calling _flirtRadarListAdapter.notifyDataSetChanged()");
			this._flirtRadarListAdapter.notifyDataSetChanged();
			this._refresher.setEnabled(this._flirtRadarListAdapter.getItemCount() <= 48);
		}


		// The cache is shown only when it exists, is non-empty and does not need a refresh. An
		// empty list, a null list or a stale list all go to the request branch.
		if (UserListCache.getInstance().getList(_userListTypeIdentifier) != null && UserListCache.getInstance().getList(_userListTypeIdentifier).size() > 0 && !UserListCache.getInstance().needsRefresh(_userListTypeIdentifier)) {

			// cache already set - show cache

			DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _checkForListUpdate() - calling _initListAdapter()");
			this._initListAdapter();

		} else {

		    // list is set null or cache needs refresh

			DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _checkForListUpdate() - list is null or must be refreshed()");

            // Detaching and dropping the adapter lets the stale rows go before a new first page is
            // requested. The adapter stays set if the view was never created.
            if (this._flirtRadarListRecyclerView != null) {

                this._flirtRadarListRecyclerView.setAdapter(null);  // let's free user list from memory
                this._flirtRadarListAdapter = null;
			}

			_requestRadarProfiles(0);
		}
	}


    /// Set _flirtRadarListAdapter to recycler view, creating it first when it is still null.

    private void _initListAdapter() {

		DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _initListAdapter()");

		// Created lazily with the fragment context, using ViewUtils::formatRadarItem to format
		// each row. Later calls reuse the same instance.
		if (this._flirtRadarListAdapter == null) {
			DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _initListAdapter() - _flirtRadarListAdapter == null");
			// init for the first time
			this._flirtRadarListAdapter = new RadarProfileAdapter(this.getContext(), ViewUtils::formatRadarItem);
		}

		// set adapter if not already set correctly
		if (this._flirtRadarListRecyclerView.getAdapter() == null || this._flirtRadarListRecyclerView.getAdapter() != this._flirtRadarListAdapter) {
			DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _initListAdapter() - _flirtRadarListAdapter was not set correctly");
			// Re-attaches only when the recycler view holds no adapter or a different one, so an
			// adapter that is already bound is not reset.
			this._flirtRadarListRecyclerView.setAdapter(this._flirtRadarListAdapter);
		}
	}


	/**
	 * offset is the number of rows already shown, and 0 means the first page. When no location has
	 * been submitted yet, a location fix is requested instead; its broadcast reaches
	 * _handleLocationUpdateReceived, which calls this again with 0.
	 */
	private void _requestRadarProfiles(final int offset) {

		DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _requestRadarProfiles(offset = " + offset + ")");

        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) return;

		// location services must be enabled
		if (!MainActivity.getInstance().getLocationManager().isLocationServicesEnabled()) {

			DebugLog.log(TAG, "RadarListDebug:    FlirtRadarAsListFragment - _requestRadarProfiles - location-services are disabled");
			// Shown through the parent fragment, and no request is made.
			this.showRadarErrorMessage(Identifiers.RadarErrorMessageType.LOCATION_SERVICES_DISABLED);
			return;
		}

		// check if already has permission
		if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			// With the permission granted, the requested, prompted and denied flags are cleared,
			// and the error message is removed by passing null.
			LocationPermissions.getInstance().setPermissionRequested(false);
			LocationPermissions.getInstance().setLocationServicesPrompted(false);
			LocationPermissions.getInstance().setPermissionDenied(false);

			this.showRadarErrorMessage(null);

			DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _requestRadarListProfiles() - locationmanager is null or has location permission");


			// trigger loading of profiles from server

			if (UserDataManager.getInstance().getLastSubmittedLocation() != null) {

				DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - _requestRadarListProfiles() - lastSubmittedLocation is != null");

				final UserDataManager dataManager = UserDataManager.getInstance();
				// The page size depends on the offset. Offset 0 loads 48 profiles. Offsets from 1
				// to 1010 load 20, so offset 48 gives loadProfiles(20, 48). Above 1010 nothing is
				// requested and the loading state is left unchanged.
				if (offset == 0) {
					NavigationController.getInstance().setLoadingState(false, false);
					dataManager.loadProfiles(48, offset);

				} else if (offset <= 1010) {
					NavigationController.getInstance().setLoadingState(false, false);
					dataManager.loadProfiles(20, offset);
				}
			} else {

				// request current location
				MainActivity.getInstance().getLocationManager().requestLocation(true, false);
			}
		} else {

			// ask for permission, when necessary
			if (this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) && !LocationPermissions.getInstance().hasUserDenied()) {

			    // The dialog needs a context; without one nothing is shown and no permission is
			    // asked for.
			    if (this.getContext() == null) return;

				// Display UI and wait for user interaction
				AlertDialog dialog = new AlertDialog.Builder(this.getContext())
						 .setTitle(R.string.allow_location_services_prompt_header)
						 .setMessage(R.string.permission_location_rationale)
						 .setPositiveButton(R.string.ok, (dialog1, which) -> {

							 // OK hands the system permission request over to MainActivity.
							 MainActivity.getInstance().requestLocationPermission();
						 })
						 .setNegativeButton(R.string.not_now, (dialog12, which) -> {

							 // "Not now" shows the denied message and records the denial in
							 // LocationPermissions.
							 showRadarErrorMessage(Identifiers.RadarErrorMessageType.LOCATION_PERMISSION_DENIED);
							 LocationPermissions.getInstance().setPermissionDenied(true);
						 })
					     .setCancelable(false)
						 .create();

				dialog.show();

			} else {

				// This path runs when Android gives no rationale, or a denial is already recorded.
				// The system request is made only when neither the user-denied flag nor the
				// permanent-denial flag is set; otherwise the denied message is shown.
				if (!LocationPermissions.getInstance().hasUserDenied() && !LocationPermissions.getInstance().isDeniedPermanently()) {

					MainActivity.getInstance().requestLocationPermission();
				} else {

					DebugLog.log(TAG, "RadarListDebug:    FlirtRadarAsListFragment - _requestRadarProfiles - user has denied permission permanently");
					this.showRadarErrorMessage(Identifiers.RadarErrorMessageType.LOCATION_PERMISSION_DENIED);
				}
			}
		}
	}

	private void showRadarErrorMessage(Identifiers.RadarErrorMessageType identifier) {

		// Errors are only shown when the parent is a RadarFragment; any other host drops them
		// silently, and null clears the shown message.
		if (getParentFragment() instanceof RadarFragment) {

			((RadarFragment) getParentFragment()).showErrorMessage(identifier);
		}
	}

	//</editor-fold>


	//<editor-fold desc="### View Delegates ###" defaultstate="collapsed">

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - onCreateView()");
		this._rootView = inflater.inflate(R.layout.fragment_flirt_radar_as_list, container, false);


		this._flirtRadarListRecyclerView = (MyRecyclerView)_rootView.findViewById(R.id.flirtradar_list_recyclerview);
		// Vertical list in normal order, with the lifecycle activity as context.
		MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this.getLifecycleActivity(), LinearLayoutManager.VERTICAL, false);
		this._flirtRadarListRecyclerView.setLayoutManager(layoutManager);


		// add scroll listener for loading more profiles when at recyclerView bottom

		this._flirtRadarListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// canScrollVertically(1) being false means the list is at its bottom. A stale
				// cache restarts from offset 0; otherwise the next page starts at the item count.
				// Every scroll event reported at the bottom issues a request.
				if (!recyclerView.canScrollVertically(1)) {  // direction == 1 indicates to check for bottom scrolling

					// fully scrolled to bottom

					if (UserListCache.getInstance().needsRefresh(_userListTypeIdentifier)) {

						_requestRadarProfiles(0);

					} else if (_flirtRadarListAdapter != null) {

						_requestRadarProfiles(_flirtRadarListAdapter.getItemCount());
					}
				}
			}
		});

		// Only looked up here; its refresh listener is attached in onResume and removed in
		// onPause.
		this._refresher = (SwipeRefreshLayout)_rootView.findViewById(R.id.flirtradar_swipe_to_refresh_widget);


		// set background image
		((ImageView)_rootView.findViewById(R.id.flirtradar_list_background)).setImageResource(ViewUtils.getRadarBackgroundResource());

		return this._rootView;
	}

	@Override
	public void onPause() {

		DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - onPause()");

		// Receivers are removed before the fragment pauses, so broadcasts no longer reach a paused
		// view.
		this._detachListeners();
		super.onPause();
	}

	@Override
	public void onResume() {

        // Listeners are attached before _checkForListUpdate, so broadcasts from any request it
        // triggers are received.
        this._attachListeners();
		super.onResume();


		DebugLog.log(TAG, "RadarListDebug:     FlirtRadarAsListFragment - onResume()");
		this._checkForListUpdate();
	}

	//</editor-fold>
}
