/*
 * Hosts a child fragment that shows nearby profiles either as a radar circle view or as a list,
 * and lets a toolbar menu item switch between the two. The `_mode` field comes from the arguments,
 * read in `setArguments` and again in `onCreateView`. It decides which child the static factory
 * builds, which child tag is reported and which icon the menu item shows. `onCreateView` and the
 * menu click put the child into the container with a replace transaction on the child fragment
 * manager. Between `onResume` and `onStop`, two local broadcast receivers show a backend error
 * panel on a failed radar request and hide the panel once profile data arrives.
 */
package com.example.myapp.UserInterface.FlirtRadar;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataServiceGlobals.RequestIdentifier;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.Shared.CenteredTitleToolbar;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers.FlirtRadarMode;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.example.myapp.constants.Identifiers.ParameterKeysIdentifiers;
import com.example.myapp.constants.Identifiers.RadarErrorMessageType;

import de.velvetec.lovidoo.R;

import utils.DebugLog;

import w.LocationPermissions;


public class RadarFragment extends MyFragmentBase
    implements MenuItem.OnMenuItemClickListener
{
    /**
     * Log tag passed to every DebugLog call in this class.
     */
    public static final String TAG = "RadarFragment";

    /**
     * Argument key that `setArguments` reads to pick the initial mode; `onCreateView` reads a
     * different key, `param1`, and that value wins when both are present.
     */
    public static final String PARAM_FLIRTRADAR_MODI_IDENTIFIER= "FLIRTRADAR_MODI_IDENTIFIER";

    /**
     * Inflated layout, kept so `showErrorMessage` and the error receiver can find the error panel;
     * it is null until `onCreateView` runs.
     */
    private View _rootView = null;

    /**
     * Current display mode. UNSPECIFIED is shown as the radar by the factory and the click
     * handler, but it gets the superclass child tag and no menu icon.
     */
    private FlirtRadarMode _mode = FlirtRadarMode.UNSPECIFIED;

    /**
     * Child currently meant for the container; it survives view re-creation, so a new
     * `onCreateView` reuses this instance, and each mode switch replaces it.
     */
    private Fragment _fragmentToShow = null;

    /**
     * Builds a new child through NavigationController with null arguments. RADAR and UNSPECIFIED
     * both give the circle view and LIST gives the list; any other value returns null, which both
     * callers check before committing.
     */
    public static Fragment getFlirtRadarFragmentForFlirtRadarMode(final FlirtRadarMode mode)
    {
        DebugLog.log(TAG, "radarDebug:    RadarFragment - getFlirtRadarFragmentForFlirtRadarMode() - mode = " + mode.name());

        NavigationController navigationController = NavigationController.getInstance();
        Fragment fragmentToShow = null;

        switch(mode)
        {
            case RADAR:
            case UNSPECIFIED:
                DebugLog.log(TAG, "radarDebug:    RadarFragment - getFlirtRadarFragmentForFlirtRadarMode() - new radar-fragment");
                fragmentToShow = navigationController.createRadarCircleViewFragment(null);
                break;
            case LIST:
                DebugLog.log(TAG, "radarDebug:    RadarFragment - getFlirtRadarFragmentForFlirtRadarMode() - new list-fragment");
                fragmentToShow = navigationController.createRadarListFragment(null);
                break;
        }

        return fragmentToShow;
    }

    /**
     * The tag follows the current mode, so it changes after each toggle; UNSPECIFIED falls back to
     * the base class tag.
     */
    @Override
    public String getChildFragmentsTag()
    {
        switch(_mode) {
            case RADAR:
                return "FlirtRadarAsCircleViewFragment";
            case LIST:
                return "FlirtRadarAsListFragment";
            default:
                return super.getChildFragmentsTag();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        {
            // Turns on the options menu so that `onCreateOptionsMenu` runs and adds the mode
            // switch item.
            setHasOptionsMenu(true);
        }
    }

    /**
     * Inflates the radar menu only while an activity is attached. The icon shows the mode a click
     * leads to: in RADAR the table icon, in LIST the compass. `onCreateOptionsMenuFinished` runs
     * either way.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater) ;
        DebugLog.log(TAG, "settingsDebug:    RadarFragment - onCreateOptionsMenu()");
        FragmentActivity activity = getLifecycleActivity();

        if (activity != null) {
            inflater.inflate(R.menu.menu_flirtradar, menu);

            MenuItem mode_switch = menu.findItem(R.id.menu_flirtradar_mode_switch);
            // Stays null in UNSPECIFIED mode, so the item has no icon until the first click sets
            // one.
            Drawable toggleIcon = null;

            switch (_mode) {
                case RADAR:
                    // `mutate` gives this drawable its own state, so the white colour filter does
                    // not tint other users of the same resource.
                    toggleIcon = ContextCompat.getDrawable(activity, R.drawable.ic_menu_insert_table).mutate();
                    toggleIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    break;
                case LIST:
                    toggleIcon = ContextCompat.getDrawable(activity, R.drawable.ic_menu_compass).mutate();
                    toggleIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    break;
            }

            // Clicks on the item go to `onMenuItemClick` on this fragment.
            mode_switch.setOnMenuItemClickListener(this);
            mode_switch.setIcon(toggleIcon);
        }

        onCreateOptionsMenuFinished(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _rootView = inflater.inflate(R.layout.fragment_flirt_radar, container, false);
        FragmentManager fragmentManager = getChildFragmentManager();

        Bundle incomingBundle = getArguments();
        if (incomingBundle != null)
        {
            // A mode passed under `param1` overrides the one taken in `setArguments`; without it,
            // the earlier value stays.
            if (incomingBundle.containsKey(ParameterKeysIdentifiers.param1.name()))
            {
                _mode = (FlirtRadarMode)incomingBundle.get(ParameterKeysIdentifiers.param1.name());
            }
        }

        // Builds a child only when none exists yet, so a re-created view keeps the child it had
        // before.
        if(_fragmentToShow == null)
        {
            DebugLog.log(TAG, "radarDebug:    RadarFragment - onCreateView() - _fragmentToShow == null");
            _fragmentToShow = getFlirtRadarFragmentForFlirtRadarMode(_mode);
        }

        // The `isAdded` check stops the same instance from being added twice. When transactions
        // are not allowed, the view comes back with an empty container and the child is kept for a
        // later call.
        if(_fragmentToShow != null && !_fragmentToShow.isAdded()) {
            if (!MainActivity.getInstance().isFragmentTransactionAllowed()) {
                // ToDo: our stop the transaction immediately or queue it up until the fragment is in started state
                return _rootView;
            }
            fragmentManager.beginTransaction()
                    .replace(R.id.flirtradar_fragment_container, _fragmentToShow)
                    .commit();
        }

        return _rootView;
    }


    /**
     * Toggles the mode. RADAR or UNSPECIFIED becomes LIST with the compass icon, and LIST becomes
     * RADAR with the table icon. For example, in LIST a click sets RADAR, shows the table icon and
     * swaps in a new circle view.
     */
    @Override
    public boolean onMenuItemClick(MenuItem theMenuItem)
    {
        DebugLog.log(TAG, "settingsDebug:    RadarFragment - onMenuItemClick()");
        FragmentActivity activity = getLifecycleActivity();
        FragmentManager fragmentManager = getChildFragmentManager();

        Drawable toggleIcon = null;

        // With no activity, the mode and icon stay as they are.
        if (activity == null) {
            return false;
        }

        if (theMenuItem.getItemId() == R.id.menu_flirtradar_mode_switch)
        {
            if (_mode == FlirtRadarMode.RADAR || _mode == FlirtRadarMode.UNSPECIFIED) {
                toggleIcon = ContextCompat.getDrawable(activity, R.drawable.ic_menu_compass).mutate();
                toggleIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                _mode = FlirtRadarMode.LIST;
            } else if (_mode == FlirtRadarMode.LIST) {
                toggleIcon = ContextCompat.getDrawable(activity, R.drawable.ic_menu_insert_table).mutate();
                toggleIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                _mode = FlirtRadarMode.RADAR;
            }

            theMenuItem.setIcon(toggleIcon);

            // The factory always builds a new instance, so `isAdded` is normally false here.
            _fragmentToShow = getFlirtRadarFragmentForFlirtRadarMode(_mode);
            if (_fragmentToShow != null && !_fragmentToShow.isAdded()) {

                // The transaction is built before the checks below. If a check fails it is never
                // committed, although the mode and icon have already changed.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                    .replace(R.id.flirtradar_fragment_container, _fragmentToShow);

                // The commit is skipped when MainActivity disallows transactions, or when this
                // fragment is detached or being removed; each of these paths returns false.
                if (!MainActivity.getInstance().isFragmentTransactionAllowed()) {
                    // ToDo: our stop the transaction immediately or queue it up until the fragment is in started state
                    return false;
                } else if (isDetached() || isRemoving()) {
                    return false;
                }
                fragmentTransaction.commit();
            }

        }

        return false; // to run other listeners
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks the radar page as current whenever the fragment resumes, whichever mode it shows.
        NavigationController.getInstance().setCurrentPage(PageIdentifier.Page_Radar_Circular);

        // Both receivers use the application-context LocalBroadcastManager, and `onStop`
        // unregisters them from that same instance.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleApiRadarError, new IntentFilter("NOTIF_API_Request_Error_Radar"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleUserProfilesSearchReceived, new IntentFilter("NOTIF_API_GET_RADAR_PROFILES_LIST_REQUEST_FINISHED"));
    }

    @Override
    public void onStop()
    {
        // Unregisters before `super.onStop()` so no broadcast reaches the fragment after it stops.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleApiRadarError);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleUserProfilesSearchReceived);

        super.onStop();
    }


    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();

        CenteredTitleToolbar toolbar = this.toolbar;
        if(toolbar != null) {
            toolbar.setTitle(getString(R.string.radar_view_title_radar));
        }
    }

    /**
     * Takes the mode as soon as arguments are attached, so it is known before any view or menu is
     * created.
     */
    @Override
    public void setArguments(final Bundle arguments)
    {
        super.setArguments(arguments);

        if (arguments != null && arguments.containsKey(PARAM_FLIRTRADAR_MODI_IDENTIFIER)) {
            _mode = (FlirtRadarMode) arguments.get(PARAM_FLIRTRADAR_MODI_IDENTIFIER);
        }
    }

    /**
     * Fills the error panel in `_rootView` and does nothing before `onCreateView` has run. A null
     * type clears the text and hides the panel; enum values not listed hide the panel but leave
     * the old text in place.
     */
    public void showErrorMessage(RadarErrorMessageType type) {
        if(_rootView != null)
        {
            View errorMessageWrapper = _rootView.findViewById(R.id.flirtradar_error_message_wrapper);
            TextView errorMessageTextView = _rootView.findViewById(R.id.flirtradar_error_message_textview);
            TextView errorMessageButtonTextView = _rootView.findViewById(R.id.flirtradar_error_message_button_textview);


            if (type != null) {
                switch (type) {
                    case LOCATION_PERMISSION_DENIED:
                        errorMessageButtonTextView.setVisibility(View.VISIBLE);
                        // Requests the permission in the app only when it is not granted, a
                        // rationale should be shown, and LocationPermissions does not block the
                        // request. Otherwise the button opens this app's system settings page.
                        errorMessageButtonTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (
                                        (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                                && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                                                && !LocationPermissions.getInstance().isLocationPermissionRequestBlocked()
                                )
                                {
                                    MainActivity.getInstance().requestLocationPermission();
                                }
                                else
                                {
                                    // Started from the application context, which is why
                                    // FLAG_ACTIVITY_NEW_TASK is needed; Android requires it
                                    // outside an Activity context.
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", MyApplication.getAppContext().getPackageName(), null));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    MyApplication.getAppContext().startActivity(i);
                                    return;
                                }
                            }
                        });
                        // The permission case and the disabled-services case share this rationale
                        // text; only the button action differs.
                        errorMessageTextView.setText(getString(R.string.permission_location_rationale));
                        errorMessageWrapper.setVisibility(View.VISIBLE);
                        break;
                    case LOCATION_SERVICES_DISABLED:
                        errorMessageButtonTextView.setVisibility(View.VISIBLE);
                        errorMessageButtonTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent gpsOptionsIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Started through MainActivity for a result, so the result is
                                // delivered to that activity with request code 334.
                                MainActivity.getInstance().startActivityForResult(gpsOptionsIntent, 334);
                            }
                        });
                        errorMessageTextView.setText(getString(R.string.permission_location_rationale));
                        errorMessageWrapper.setVisibility(View.VISIBLE);
                        break;
                    case BACKEND_ERROR:
                        // A backend error offers no action, so the button is hidden.
                        errorMessageButtonTextView.setVisibility(View.GONE);
                        errorMessageTextView.setText(getString(R.string.radar_inactive_server_error_text));
                        errorMessageWrapper.setVisibility(View.VISIBLE);
                        break;
                    default:
                        errorMessageWrapper.setVisibility(View.GONE);
                        break;
                }
            } else {
                errorMessageTextView.setText("");
                errorMessageWrapper.setVisibility(View.GONE);
            }
        }
    }

    private final BroadcastReceiver _handleUserProfilesSearchReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-null data in a finished profile-list broadcast clears the panel, removing an
            // earlier error once results arrive.
            Object dataItem = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            if (dataItem != null) {
                showErrorMessage(null);
            }
        }
    };

    private final BroadcastReceiver _handleApiRadarError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(TAG, "elasticSearchDebug:    RadarFragment - _handleApiRadarError(Broadcastreceiver)");
            if (intent != null) {
                RequestIdentifier requestCode = (RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");

                // Only react to errors of the radar profiles request
                if (requestCode == RequestIdentifier.RADAR_PROFILES_LIST) {

                    DebugLog.log(TAG, "elasticSearchDebug:    RadarFragment - _handleApiRadarError(Broadcastreceiver) - hideLoadingSymbol");
                    NavigationController.getInstance().hideLoadingSymbol();

                    // Falls back to `getView()` when `_rootView` has not been set by
                    // `onCreateView` yet.
                    if (_rootView == null) _rootView = getView();

                    if (_rootView != null) {
                        DebugLog.log(TAG, "elasticSearchDebug:    RadarFragment - _handleApiRadarError(Broadcastreceiver) - showErrorMessage");
                        showErrorMessage(RadarErrorMessageType.BACKEND_ERROR);
                    }
                }
            }
        }
    };
}
