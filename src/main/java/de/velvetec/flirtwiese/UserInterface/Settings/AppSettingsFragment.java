/*
 * Shows the app settings as a vertical list of five cards, which a SettingsController fills and
 * saves. onCreateView builds a RecyclerView whose adapter maps each entry of mDatasetTypes to a
 * card layout and view holder, then creates the controller. The controller reports edits through
 * settingsHaveChanged, which shows or hides a save button and moves the list's bottom margin to
 * match. Local broadcasts close the loop: update-finished broadcasts hide the button and, once the
 * controller reports no pending actions, post a notification, while a GPS-result broadcast
 * restarts the current-place lookup. Location access, Facebook connect and profile deletion are
 * handed to the host activity through IAppSettingCallback.
 */
package de.velvetec.flirtwiese.UserInterface.Settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.velvetec.flirtwiese.Controller.SettingsController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import de.velvetec.flirtwiese.Notifications.NotificationIdentifier;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.HometownViewHolder;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.InAppPurchaseAndFacebookViewHolder;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.LookingForViewHolder;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.MailViewHolder;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.OtherViewHolder;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.SettingViewHolderBase;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

import java.util.HashMap;

import net.talrelia.helper.HelperFactory;

/**
 * Passed to each SettingsController as its OnSettingsChangedListener in onCreateView, so
 * settingsHaveChanged receives that controller's change reports.
 */
public class AppSettingsFragment extends LovidooFragmentBase implements SettingsController.OnSettingsChangedListener {

    public static String TAG = AppSettingsFragment.class.getSimpleName();
    /**
     * Screen name sent to AnalyticsTracker on every onResume.
     */
    private static String fragmentName = "App Settings Screen";

    /**
     * View type ids for the adapter; each value picks one card layout and view holder in
     * onCreateViewHolder and one initializer in onBindViewHolder.
     */
    public static final int APP_SETTINGS_LOOKING_FOR = 0;
    public static final int APP_SETTINGS_MAIL = 1;
    public static final int APP_SETTINGS_HOMETOWN = 2;
    public static final int APP_SETTINGS_IN_APP_PURCHASE_AND_FACEBOOK = 3;
    public static final int APP_SETTINGS_OTHER = 4;

    private final int _goolePlacesRequestCode = 1;
    private final int _gpsRequestCode = 2;

    /**
     * Card order of the list: position i shows the card of type mDatasetTypes[i], so reordering
     * this array reorders the cards, and a value added here needs a case in both adapter switches
     * or onCreateViewHolder returns null for it.
     */
    private int[] mDatasetTypes = {APP_SETTINGS_LOOKING_FOR, APP_SETTINGS_MAIL, APP_SETTINGS_HOMETOWN, APP_SETTINGS_IN_APP_PURCHASE_AND_FACEBOOK, APP_SETTINGS_OTHER};
    /**
     * Replaced on every onCreateView and null before the first one; the adapter and click handlers
     * check it before use.
     */
    private SettingsController _settingsController;
    /**
     * Inflated once and reused across onCreateView calls until onDestroy clears it;
     * settingsHaveChanged returns early while it is null.
     */
    private View _rootView;
    private NotificationManager _notificationManager;
    /**
     * Host activity, set in onAttach.
     */
    private IAppSettingCallback _callback;


    /**
     * Registered in onResume for three update-finished broadcasts and unregistered in onStop. Each
     * receipt hides the save button, resets the bottom margin to zero and reports one returned
     * action to the controller.
     */
    private BroadcastReceiver _handleSettingsUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ColorButton saveButton = ((ColorButton)_rootView.findViewById(R.id.app_settings_save_button));
            saveButton.setVisibility(View.GONE);
            _setSettingsRecyclerViewBottomMargin(0);
            // Reported before the count is read, so the reply that leaves no active actions is the
            // one that raises the notification.
            _settingsController.callbackActionReceived();

            //notify the user once all pending update requests are finished
            if(_settingsController.getActiveCallbackActions() == 0) {
                // Title, content and button text for the notification; the identifier passed with
                // them tells NotificationManager which notification this is.
                HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
                notificationArgs.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_profile_updated_title));
                notificationArgs.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action_profile_updated_content));
                notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));
                _notificationManager.handleNotification(NotificationIdentifier.Notification_Profile_Image_Updated, notificationArgs);
            }
        }
    };

    /**
     * Registered in onCreate and kept until onDestroy, so it can fire while the fragment is
     * stopped; the null check covers a broadcast that arrives before the first onCreateView.
     */
    private BroadcastReceiver _handleOnActivityResultFromGPS = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // get the place again from gps and fill it to the autocompletetextview
            if(_settingsController != null)
                _settingsController.startGetCurrentPlaceRequest();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Listens for the "onActivityResult_GPS" local broadcast for the whole fragment lifetime;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleOnActivityResultFromGPS, new IntentFilter("onActivityResult_GPS"));
        // Notifications raised by this fragment are shown through the FwViewManager singleton.
        _notificationManager = new NotificationManager(getActivity());
        _notificationManager.setICanShowNotificationsHandler(FwViewManager.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list and its adapter are built only on first creation; later calls reuse the kept
        // view.
        if(_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_app_settings, container, false);

            //you need a layoutmanager and an adapter for your view
            RecyclerView mRecyclerView = (RecyclerView) _rootView.findViewById(R.id.app_settings_recyclerlistview);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // One adapter item per entry of mDatasetTypes.
            AppSettingsAdapter mAdapter = new AppSettingsAdapter(mDatasetTypes);
            mRecyclerView.setAdapter(mAdapter);
        }

        // A new controller is made on every call, even when the view is reused, using the data
        // service from HelperFactory and this fragment as change listener.
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        _settingsController = new SettingsController(getActivity(), dataService, this);
        return _rootView;
    }

    /*
        to ensure that we can communicate with the parent activity. Or else throw an exception.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity does not implement
        // IAppSettingCallback, so every host must implement it.
        try {
            _callback = (IAppSettingCallback) activity;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    /**
     * Actions the fragment hands to its host activity: enabling location, Facebook connect and
     * profile deletion.
     */
    public interface IAppSettingCallback {
        void locationAccessInSettingsRequired();
        void onFacebookConnectDesired();
        void onDeleteProfileDesired();
    }

    @Override
    public void onResume() {
        super.onResume();

        //start listening for the results of settings update requests while this fragment is visible
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleSettingsUpdated);
        // Unregistering just before keeps a repeated onResume from adding the receiver twice; the
        // same receiver is registered once per action name, so any of the three finished updates
        // triggers it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleSettingsUpdated, new IntentFilter("NOTIF_API_Update_Settings_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleSettingsUpdated, new IntentFilter("NOTIF_API_Update_UserProfile_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleSettingsUpdated, new IntentFilter("NOTIF_API_Change_Password_Finished"));
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onStop() {
        // Stops the update-finished receiver; onResume registers it again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleSettingsUpdated);
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        if(getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleOnActivityResultFromGPS);
        // Clearing the view makes the next onCreateView inflate afresh and turns later
        // settingsHaveChanged calls into no-ops.
        _rootView = null;
        super.onDestroy();
    }

    @Override
    public void settingsHaveChanged(boolean haveChanged) {
        if(_rootView == null) return;

        ColorButton saveButton = ((ColorButton)_rootView.findViewById(R.id.app_settings_save_button));

        // Acts only on a visibility change, so repeated calls with the same flag leave button,
        // margin and listener as they are.
        if(haveChanged) {
            if(saveButton.getVisibility() == View.GONE) {
                //get that 60dp bottom margin cause the save button is shown
                int dpi = getResources().getDisplayMetrics().densityDpi;
                // Converts 60dp to pixels against the 160-dpi baseline: at densityDpi 480 this is
                // 60*480/160 = 180 px; integer division rounds down, so 213 dpi gives 79 px.
                int margin = 60*dpi/160;

                //set correct margin for recycler view, otherwise the save button would block the content
                _setSettingsRecyclerViewBottomMargin(margin);

                //show the button only when content had been changed
                final int textColor = ContextCompat.getColor(getActivity(), R.color.lov_color_complementary_two);
                saveButton.setText(getString(R.string.lov_string_save));
                saveButton.setColor(textColor);
                saveButton.setVisibility(View.VISIBLE);

                // The listener is set each time the button appears and removed when it hides, so
                // only a visible button triggers a save.
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(_settingsController != null)
                            _settingsController.saveSettings();
                    }
                });
            }
        } else {
            //hide the button when there are no changes
            if(saveButton.getVisibility() == View.VISIBLE) {
                _setSettingsRecyclerViewBottomMargin(0);

                // Dropping the listener keeps a hidden button from starting a save.
                saveButton.setOnClickListener(null);
                saveButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set bottom margin so content of recycler view can be read even if save button is visible!
     */
    private void _setSettingsRecyclerViewBottomMargin(int newMargin) {
        // Needs a non-null _rootView and a list whose parent is a RelativeLayout, since the params
        // are cast to RelativeLayout.LayoutParams.
        RecyclerView mRecyclerView = (RecyclerView)_rootView.findViewById(R.id.app_settings_recyclerlistview);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mRecyclerView.getLayoutParams();
        // Only the bottom margin is meant to change; left, top and right are set to 0.
        layoutParams.setMargins(0,0,0,newMargin);
        mRecyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Adapter to show different Viewholders derived from SettingViewHolderBase
     */
    private class AppSettingsAdapter extends RecyclerView.Adapter<SettingViewHolderBase> {

        /**
         * Holds the array passed in, not a copy; position i has view type _viewTypes[i].
         */
        private int[] _viewTypes;

        @Override
        public SettingViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
            SettingViewHolderBase itemView = null;
            View v = null;

            // Each value in mDatasetTypes has a case here; any other view type leaves itemView
            // null and returns null.
            switch(viewType) {
                case APP_SETTINGS_LOOKING_FOR:
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.lov_settings_card_lookingfor,parent, false);
                    itemView = new LookingForViewHolder(v);
                    break;
                case APP_SETTINGS_MAIL:
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.lov_settings_card_mail_and_pw,parent, false);
                    itemView = new MailViewHolder(v);
                    break;
                case APP_SETTINGS_HOMETOWN:
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.lov_settings_card_hometown,parent, false);
                    itemView = new HometownViewHolder(v);
                    break;
                case APP_SETTINGS_IN_APP_PURCHASE_AND_FACEBOOK:
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.lov_settings_card_in_app_purchase_and_facebook,parent, false);
                    itemView = new InAppPurchaseAndFacebookViewHolder(v);
                    break;
                case APP_SETTINGS_OTHER:
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.lov_setting_card_other,parent, false);
                    itemView = new OtherViewHolder(v);
                    break;
            }
            return itemView;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions index straight into the type array, so the list's length and order come
            // from it.
            return _viewTypes[position];
        }

        public AppSettingsAdapter(int[] dataSetTypes) {
            super();
            this._viewTypes=dataSetTypes;
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(SettingViewHolderBase holder, int position) {
            // Switches on the holder's view type, which RecyclerView set from getItemViewType when
            // the holder was created, so each cast below matches the holder's class.
            int pos=holder.getItemViewType();

            switch(pos) {
                case APP_SETTINGS_LOOKING_FOR:
                    LookingForViewHolder lookingForViewHolder = (LookingForViewHolder)holder;
                    if(_settingsController != null)
                        _settingsController.initializeLookingForSettings(lookingForViewHolder);
                    break;
                case APP_SETTINGS_MAIL:
                    MailViewHolder mailViewHolder = (MailViewHolder)holder;
                    if(_settingsController != null)
                        _settingsController.initializeMailAndPasswordSettings(mailViewHolder);
                    break;
                case APP_SETTINGS_HOMETOWN:
                    HometownViewHolder hometownViewHolder = (HometownViewHolder)holder;
                    if(_settingsController != null) {
                        _settingsController.initializeHometownSettings(hometownViewHolder);

                        // A tap asks the host to enable location when the GPS provider is off, or
                        // starts a current-place lookup when it is on; a later
                        // "onActivityResult_GPS" broadcast restarts the lookup through the GPS
                        // receiver.
                        hometownViewHolder.autoCompleteTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                                boolean gpsIsEnabled = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );

                                if (!gpsIsEnabled) {
                                /*
                                Gps should be activated if we want to use google auto complete text
                                 */
                                    _callback.locationAccessInSettingsRequired();
                                } else {
                                /*
                                Because we have permission and a gps we can refresh our city and auto complete text view with content from google places
                                 */
                                    _settingsController.startGetCurrentPlaceRequest();
                                }
                            }
                        });
                    }
                    break;
                case APP_SETTINGS_OTHER:
                    OtherViewHolder otherViewHolder = (OtherViewHolder)holder;
                    if (_settingsController != null) {
                        _settingsController.initializeOtherSettings(otherViewHolder);
                    }

                    // Set even when the controller is null; the host is asked to delete the
                    // profile only if one was attached.
                    otherViewHolder.deleteProfileTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(_callback != null)
                                _callback.onDeleteProfileDesired();
                        }
                    });
                    break;
                case APP_SETTINGS_IN_APP_PURCHASE_AND_FACEBOOK:
                    InAppPurchaseAndFacebookViewHolder inAppViewHolder = (InAppPurchaseAndFacebookViewHolder)holder;
                    if(_settingsController != null) {
                        _settingsController.initializeInAppPurchaseSettings(inAppViewHolder);
                    }
                    // Set even when the controller is null; the Facebook connect request reaches
                    // the host only if one was attached.
                    inAppViewHolder.facebookButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(_callback != null)
                                _callback.onFacebookConnectDesired();
                        }
                    });
                    break;
            }
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the positions.
            return position;
        }

        @Override
        public int getItemCount() {
            return _viewTypes.length;
        }
    }

}
