/*
 * Shows radar results as a vertical list with pull-to-refresh and leaves the actual loading to the
 * IFlirtRadarCallback host. On resume with an empty list it either asks the host to enable GPS or
 * requests radar data with the last known GPS location and shows the spinner; a pull does the
 * same. The host delivers results through updateUserList, which stops the spinner and replaces the
 * adapter's data. The callback is handed to the adapter when the view is first created, so it must
 * be set before then.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.Adapter.FlirtRadarListAdapter;
import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.Controller.UserPermissionController;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

import java.util.ArrayList;
import java.util.HashMap;

import net.talrelia.helper.HelperFactory;

public class FlirtRadarAsListFragment extends LovidooFragmentBase {


    private SwipeRefreshLayout _refresher;
    private View _rootView;
    /**
     * Passed to the adapter in onCreateView and used by each GPS check and request; while null, no
     * request is sent.
     */
    private IFlirtRadarCallback _callback;

    public void setCallback(IFlirtRadarCallback callback)
    {
        _callback = callback;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and adapter are built once and reused on later onCreateView calls.
        if (_rootView == null)
        {
            _rootView = inflater.inflate(R.layout.fragment_flirt_radar_as_list, container, false);
            _refresher = (SwipeRefreshLayout)_rootView.findViewById(R.id.flirtradar_swipe_to_refresh_widget);
            RecyclerView list = (RecyclerView)_rootView.findViewById(R.id.flirtradar_list);

            list.setLayoutManager( new LinearLayoutManager( getActivity(), LinearLayoutManager.VERTICAL, false));

            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            IUserPermissionController permissionController = new UserPermissionController( dataService.getCurrentUser() );
            FlirtRadarListAdapter flirtRadarListAdapter = new FlirtRadarListAdapter(getActivity(), permissionController, _callback);
            list.setAdapter(flirtRadarListAdapter);
        }

        return _rootView;
    }

    @Override
    public void onResume()
    {
        View currentView = this.getView();
        // The refresh listener is set on each resume and cleared again in onStop.
        _attachListeners(currentView);

        if (_callback != null && currentView != null)
        {
            RecyclerView list = (RecyclerView)currentView.findViewById(R.id.flirtradar_list);
            // An empty adapter is what triggers the automatic request below.
            int itemCount = list.getAdapter().getItemCount();

            if (itemCount == 0)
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
                    // Set through post, so it runs on a later pass of the UI thread's queue;
                    // updateUserList turns it off again.
                    _refresher.post(new Runnable() {
                        @Override
                        public void run() {
                            _refresher.setRefreshing(true);
                        }
                    });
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
        // Runs for any request and result code and does not check the item count, so each return
        // leads to a GPS check and, with GPS on, a request.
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
        View rootView = this.getView();
        _detachListeners(rootView);
        super.onStop();
    }


    /**
     * Replaces the list contents with the given profiles and stops the spinner; ignored when the
     * view is gone or has no adapter.
     */
    public void updateUserList(ArrayList<UserProfile> userProfileList)
    {
        View currentView = this.getView();
        if (currentView == null)
        {
            return;
        }

        RecyclerView list = (RecyclerView)currentView.findViewById(R.id.flirtradar_list);
        FlirtRadarListAdapter adapter = (FlirtRadarListAdapter)list.getAdapter();
        if (adapter != null)
        {
            _refresher.setRefreshing(false);
            adapter.updateUserProfiles(userProfileList);
        }
    }



    /**
     * On a pull without GPS it asks the host for GPS and stops the spinner at once; with GPS it
     * sends a request and leaves the spinner running until updateUserList arrives.
     */
    private void _attachListeners(View rootView)
    {
        if (rootView != null)
        {
            // Same widget as _refresher, looked up again from the given view.
            SwipeRefreshLayout refresher = (SwipeRefreshLayout) rootView.findViewById(R.id.flirtradar_swipe_to_refresh_widget);
            refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (_callback != null)
                    {
                        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        {
                            _callback.handleFlirtRadarAction(FlirtRadarAction.GPSRequired, null);
                            _refresher.setRefreshing(false);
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
                }
            });
        }
    }

    /**
     * Clearing the listener means pulls after onStop send nothing to the host.
     */
    private void _detachListeners(View rootView)
    {
        if (rootView != null)
        {
            SwipeRefreshLayout refresher = (SwipeRefreshLayout) rootView.findViewById(R.id.flirtradar_swipe_to_refresh_widget);
            refresher.setOnRefreshListener(null);
        }
    }




}
