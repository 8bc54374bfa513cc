/*
 * Runs the registration step where the user sets a home location, either by letting the device
 * determine it or by picking a place through the text field. A tap on the allow button goes to
 * autoFillLocation, which checks the location permission and asks the device location manager for
 * a position. When the location-finished broadcast arrives, address details are requested, and the
 * address-details broadcast copies country, city, postcode, coordinates and place id into fields
 * and sends them to the backend for validation. The validation broadcast clears any fields the
 * backend rejected, then either posts an error or stores the location in FeatureFlags and enables
 * the next button. Broadcast receivers and click listeners are attached in onStart and detached in
 * onStop, and each receiver does nothing once the activity is gone or the fragment is detached or
 * being removed.
 */
package com.example.myapp.UserInterface.StartView.BasicSetup.Location;

import a0.FeatureFlags;
import common.GeoPoint;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataAdapter.Responses.ValidateResponse;
import com.example.myapp.DataServices.DataTransferObjects.AddressDetailsDto;
import com.example.myapp.DataServices.DataTransferObjects.ValidateRegistrationRequestDto;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.Notifications.NotificationArgs;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.textfield.TextInputEditText;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.DeviceServiceChecker;
import utils.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import com.example.myapp.Analytics.ErrorReporter;

import w.LocationPermissions;
import data.UserDataManager;

import notifications.NotificationCenter;

/**
 * Also listens to its own views' clicks; onClick dispatches on the view id, so any view given this
 * listener needs a case there or it only gets haptic feedback.
 */
public class ThirdRegistrationStepLocationFragment extends MyFragmentBase implements View.OnClickListener
{
    public static final String TAG = "ThirdRegistrationStepLocationFragment";
    protected View _rootView = null;

    /**
     * Gets every activity result whose request code is not the place picker's.
     */
    private DeviceServiceChecker huaweiToolz = DeviceServiceChecker.getInstance();
    private TextInputEditText locationEt;
    private TextView allowLocationButtonHelpLabelTv;
    private Button allowLocationButton;
    private ProgressBar allowLocationProgressbar;
    private Button nextButton;
    private TextView backButtonTv;
    /**
     * The three backgrounds mark the location field as neutral (no result yet), positive
     * (validated) or negative (error shown); handleErrorMessage and onClick switch between them.
     */
    private Drawable neutralEtBackground;
    private Drawable positiveEtBackground;
    private Drawable negativeEtBackground;
    private Drawable neutralErrorIcon;
    private Drawable negativeErrorIcon;

    /**
     * Limits the automatic autoFillLocation call in toggleStates to one per fragment instance, and
     * only counts attempts made once the permission is granted.
     */
    private boolean autoFillAttempted;
    private boolean shouldStartAllowLocationButtonTimer = false;

    private String countryCode;
    private String countryName;
    private String city;
    private String postcode;
    private String googlePlaceId;
    /**
     * Stays null when the address details carry no usable coordinates, and is cleared when the
     * backend rejects it, which leaves it out of the validation request.
     */
    private GeoPoint regLatLon;

    /**
     * Static, so every instance of this fragment shares it; it is true from the moment
     * autoFillLocation starts a device request until a result, a denial, a disable or a timeout
     * clears it. The atomic getAndSet calls make sure a second tap cannot start a second request,
     * and that only one location result is turned into an address request.
     */
    private static AtomicBoolean waitingForLocationRequestResult = new AtomicBoolean(false);

    /**
     * Re-evaluates the allow button whenever location providers change: enabled only while
     * location is available and no earlier request has been marked as failed.
     */
    private final BroadcastReceiver handleLocationProviderStateChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same guard as every receiver here: a broadcast that arrives while the activity is
            // finishing or the fragment is leaving must not touch its views.
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
            {
                return;
            }

            if(MainActivity.getInstance().getDeviceLocationManager().isLocationAvailable() && FeatureFlags.getInstance().isLocationRequestFailed() != true)
            {
                toggleAllowLocationButton(true);
            }
            else
            {
                toggleAllowLocationButton(false);
            }
        }
    };

    /**
     * After a permanent denial there is nothing the button can do, so it is disabled; disabling
     * also clears the waiting flag and hides the progress bar.
     */
    private final BroadcastReceiver handleLocationPermissionWasDeniedPermanently = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
            {
                return;
            }

            toggleAllowLocationButton(false);
        }
    };
    /**
     * Once the permission is granted, the button shows the waiting state and timers; the location
     * request itself is started by whoever asked for the permission.
     */
    private final BroadcastReceiver handleLocationPermissionIsGranted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
            {
                // If the grant arrives while the fragment cannot update its views, only this flag
                // is recorded.
                shouldStartAllowLocationButtonTimer = true;
                return;
            }

            startAllowLocationButtonTimer();
        }
    };
    /**
     * Registered for the location-canceled action: stops the spinner, restores the button label
     * and clears the waiting flag so the user can tap again.
     */
    private final BroadcastReceiver handleLocationPermissionWasDenied = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
            {
                return;
            }

            // The button stays enabled here, unlike after a permanent denial.
            setProgressViewVisibility(false);
            allowLocationButton.setText(MyApplication.getAppContext().getString(R.string.regflow_location_tile_button_allow_location_services));
            waitingForLocationRequestResult.set(false);
        }
    };

    /**
     * First stage of the device path: a successful location fix leads to an address-details
     * request, whose answer arrives in geocoderAddressDetailsRequestFinishedReceiver.
     */
    protected BroadcastReceiver locationRequestFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - locationRequestFinishedReceiver - onReceive");

            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
            {
                return;
            }

            // getAndSet both tests and consumes the waiting flag, so a success broadcast only
            // triggers an address request if this fragment asked for it, and only once; once the
            // flag is cleared, the pending 6-second timeout also does nothing.
            if(intent.getBooleanExtra("DEVICE_LOCATION_MANAGER_SUCCESS", false) == true && waitingForLocationRequestResult.getAndSet(false) == true)
            {
                // The progress bar stays visible because the lookup goes on; it is hidden when the
                // address-details broadcast arrives.
                MainActivity.getInstance().getDeviceLocationManager().requestAddressDetails(false);
            }
            else
            {
                // Covers both a failed request and a success that nobody was waiting for; either
                // way the spinner stops and the flag is cleared.
                DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - locationRequestFinishedReceiver - onReceive - DEVICE_LOCATION_MANAGER_SUCCESS == false or not waiting for result");
                setProgressViewVisibility(false);
                waitingForLocationRequestResult.set(false);
            }
        }
    };

    /**
     * Receives address details for both paths, device location and place picker, and starts
     * backend validation for them.
     */
    protected BroadcastReceiver geocoderAddressDetailsRequestFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent_)
        {
            DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - geocoderAddressDetailsRequestFinishedReceiver - onReceive");

            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
            {
                return;
            }

            if(getLifecycleActivity() != null)
            {
                // Views and fields are updated on the UI thread, since the broadcast may be
                // handled elsewhere.
                getLifecycleActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // handle result
                        setProgressViewVisibility(false);

                        Intent intent = intent_;

                        // A broadcast without the success extra, or whose result is not an
                        // AddressDetailsDto, only stops the spinner and leaves the fields
                        // unchanged.
                        if (!intent.getBooleanExtra("DEVICE_LOCATION_MANAGER_SUCCESS", false)
                                || !(intent.getSerializableExtra("DEVICE_LOCATION_MANAGER_GEOCODER_ADDRESS_DETAILS_RESULT") instanceof AddressDetailsDto))
                        {
                            DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - geocoderAddressDetailsRequestFinishedReceiver - error");
                            return;
                        }

                        AddressDetailsDto tempAddressDetails = (AddressDetailsDto) intent.getSerializableExtra("DEVICE_LOCATION_MANAGER_GEOCODER_ADDRESS_DETAILS_RESULT");

                        if (tempAddressDetails != null) {
                            DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - geocoderAddressDetailsRequestFinishedReceiver - tempAddressDetails != null");

                            // These fields hold the candidate location until validation decides
                            // which parts to keep.
                            countryCode = tempAddressDetails.getCountryCode();
                            countryName = tempAddressDetails.getCountryName();
                            city = tempAddressDetails.getCity();
                            postcode = tempAddressDetails.getPostcode();
                            googlePlaceId = tempAddressDetails.getGooglePlaceId();

                            // A coordinate equal to Double.MAX_VALUE counts as no position; in
                            // that case regLatLon keeps whatever value it already had.
                            if(tempAddressDetails.getLatitude() < Double.MAX_VALUE && tempAddressDetails.getLongitude() < Double.MAX_VALUE) {
                                regLatLon = new GeoPoint(tempAddressDetails.getLatitude(), tempAddressDetails.getLongitude());
                            }

                            // The field shows only the city, which is also what the next button
                            // checks for non-emptiness.
                            locationEt.setText(city);

                            // immediately validate at backend to check if these data are valid
                            validateBasicSetupLocation(countryCode, city, postcode, regLatLon, googlePlaceId);

                            // A missing extra defaults to true, that is, manually picked, so only
                            // results that say they were not picked by hand become the autofill
                            // candidate. handleValidationRequestFinished later compares that
                            // candidate's coordinates with the validated location to decide
                            // whether the autofill can be reused.
                            if(!intent.getBooleanExtra("DEVICE_LOCATION_MANAGER_LOCATION_MANUALLY_PICKED", true))
                            {
                                FeatureFlags.getInstance().autoFillLocation = new FeatureFlags.AutoFillLocation(countryCode, countryName, postcode, city, googlePlaceId, regLatLon);
                                DebugLog.log(TAG, "registerDebug:    autoFillCity set to " + city);
                            }
                            else
                            {
                                DebugLog.log(TAG, "registerDebug:    autoFillCity not set because it was manually picked");
                            }
                        }
                        else
                        {
                            DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - geocoderAddressDetailsRequestFinishedReceiver - error");
                        }
                    }
                });
            }
        }
    };

    /**
     * Completes validation started by validateBasicSetupLocation; all of the handling is in
     * handleValidationRequestFinished.
     */
    protected BroadcastReceiver validationRequestFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent_)
        {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
            {
                return;
            }

            handleValidationRequestFinished(intent_);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Views are looked up once here; every later method checks the view fields for null
        // because they stay null until this runs.
        _rootView = inflater.inflate(R.layout.registration_flow_layout_3_location, container, false);

        locationEt = (TextInputEditText) _rootView.findViewById(R.id.registration_3rd_step_location_fragment_et_location);
        allowLocationButtonHelpLabelTv = (TextView) _rootView.findViewById(R.id.registration_3rd_step_location_fragment_btn_help_label_tv);
        allowLocationButton = (Button) _rootView.findViewById(R.id.registration_3rd_step_location_fragment_btn_allow_location);
        nextButton = (Button) _rootView.findViewById(R.id.registration_3rd_step_location_fragment_btn_next);
        backButtonTv = (TextView) _rootView.findViewById(R.id.registration_3rd_step_location_fragment_tv_back);
        allowLocationProgressbar = (ProgressBar) _rootView.findViewById(R.id.registration_3rd_step_location_fragment_progressbar_btn_allow_location);

        // Uses getResources(), so this needs the fragment to be attached, which is the case during
        // onCreateView.
        positiveEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_complementary_border, null);
        negativeEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_red_border, null);
        neutralEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_accent_border, null);

        // setup icon
        negativeErrorIcon = ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.ic_menu_attention).mutate();
        negativeErrorIcon.setBounds(0, 0, negativeErrorIcon.getIntrinsicWidth(), negativeErrorIcon.getIntrinsicHeight());
        negativeErrorIcon.setColorFilter(getResources().getColor(R.color.blocked_btn_red, null), PorterDuff.Mode.SRC_ATOP);

        // mutate() gives each icon its own drawable state, so the grey filter here and the red
        // filter above do not overwrite each other or the shared resource.
        neutralErrorIcon = ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.ic_menu_attention).mutate();
        neutralErrorIcon.setBounds(0, 0, neutralErrorIcon.getIntrinsicWidth(), neutralErrorIcon.getIntrinsicHeight());
        neutralErrorIcon.setColorFilter(getResources().getColor(R.color.grey_700, null),PorterDuff.Mode.SRC_ATOP);

        return _rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Receivers are registered for the started period, so broadcasts sent while the fragment
        // is stopped are not delivered to it.
        attachListeners();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
        {
            return;
        }

        // Device location updates run only while this page is resumed; onPause pauses them again.
        MainActivity.getInstance().getDeviceLocationManager().resumeUpdates();

        // Rebuilds the button states from shared state on every resume, since permissions or
        // provider state may have changed while the page was in the background.
        toggleStates();

        if(getLifecycleActivity() != null)
        {
            // Pan mode while this page is visible; onPause switches back to resize mode for the
            // rest of the app.
            getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        ViewUtils.showKeyboard();
    }

    @Override
    public void onPause()
    {
        // Runs before super.onPause(), mirroring onResume, so updates stop as soon as the page
        // leaves the foreground.
        MainActivity.getInstance().getDeviceLocationManager().pauseUpdates();

        if(getLifecycleActivity() != null)
        {
            getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        super.onPause();
    }

    @Override
    public void onStop()
    {
        // Receivers are unregistered before the fragment stops, pairing with attachListeners in
        // onStart.
        detachListeners();
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Tells the navigation controller the page is gone, if a controller exists.
        NavigationController navigationController = NavigationController.getInstance();

        if (navigationController != null) {
            navigationController.onPageDetached();
        }

        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with this request code are taken as place-picker results; a cancel or an empty
        // result changes nothing.
        if (requestCode == 2021) {
            // Handle the activity result for location autocomplete/picker
            if (resultCode == Activity.RESULT_OK && data != null) {
                // get the place with picker
                Place place = Autocomplete.getPlaceFromIntent(data);

                // clear current autofill city values
                FeatureFlags.getInstance().autoFillLocation = null;

                // send the place into geolocationManager, which will handle the address details retrieval
                MainActivity.getInstance().getDeviceLocationManager().handlePickedPlace(place);
            }
        }
        else {
            // Every other request code goes to huaweiToolz.
            huaweiToolz.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Any tap on a registered view clears a visible error and puts the field back to the
        // neutral border before the tap is handled.
        if(locationEt != null && locationEt.getError() != null )
        {
            // remove error message whenever user interacts with this View
            locationEt.setError(null);
            locationEt.setBackground(neutralEtBackground);
        }

        switch (v.getId())
        {
            // The location field opens the place picker instead of taking typed text; the result
            // comes back through onActivityResult.
            case R.id.registration_3rd_step_location_fragment_et_location:
                MainActivity.getInstance().getDeviceLocationManager().openPlacePicker(this, false);
                break;
            case R.id.registration_3rd_step_location_fragment_btn_allow_location:
                DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - onClick() - allowLocationBtn");
                // Either reuses an already validated autofill location or starts the permission
                // and device location path.
                autoFillLocation();

                break;
            case R.id.registration_3rd_step_location_fragment_btn_next:

                // Does nothing while the field is empty; the stored location is committed only if
                // validation has already put one into FeatureFlags.
                if(locationEt != null && locationEt.getText() != null && !locationEt.getText().toString().isEmpty())
                {
                    ViewUtils.hideKeyboard();

                    if(FeatureFlags.getInstance().getLocation() != null)
                    {
                        FeatureFlags.getInstance().commitLocation();
                    }
                }
                break;
            case R.id.registration_3rd_step_location_fragment_tv_back:
                // Back always goes to the age step, whatever state the location is in.
                NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_REGISTRATION_AGE, null);
                break;
            default:
                break;
        }
        // Every click, including ids not handled above, gives haptic feedback.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    private void attachListeners()
    {
        // broadcast receivers
        try
        {
            // Each action string ties a receiver to one broadcast; these must match the actions
            // the location manager and data layer send.
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(locationRequestFinishedReceiver, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_REQUEST_FINISHED"));
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(geocoderAddressDetailsRequestFinishedReceiver, new IntentFilter("DEVICE_LOCATION_MANAGER_GEOCODER_ADDRESS_DETAILS_REQUEST_FINISHED"));
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(handleLocationProviderStateChanged, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PROVIDER_STATE_CHANGED"));
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(handleLocationPermissionWasDeniedPermanently, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PERMISSION_WAS_DENIED_PERMANENTLY"));
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(handleLocationPermissionIsGranted, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PERMISSION_IS_GRANTED"));
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(handleLocationPermissionWasDenied, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_CANCELED"));

            // Any failure to register is reported and not rethrown, and the click listeners below
            // are still attached.
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(validationRequestFinishedReceiver, new IntentFilter("NOTIF_Validate_Request_Finished"));
        }catch(Throwable e1) {
            ErrorReporter.report(e1);
        }

        // Null checks cover calls made before onCreateView has set the views.
        if(locationEt != null)
        {
            locationEt.setOnClickListener(this);
        }
        if(allowLocationButton != null)
        {
            allowLocationButton.setOnClickListener(this);
        }
        if(nextButton != null)
        {
            nextButton.setOnClickListener(this);
        }
        if(backButtonTv != null)
        {
            backButtonTv.setOnClickListener(this);
        }
    }

    private void detachListeners()
    {
        // broadcast receivers
        try
        {
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(locationRequestFinishedReceiver);
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(geocoderAddressDetailsRequestFinishedReceiver);
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(handleLocationProviderStateChanged);
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(handleLocationPermissionWasDeniedPermanently);
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(handleLocationPermissionIsGranted);
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(handleLocationPermissionWasDenied);

            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(validationRequestFinishedReceiver);
        }catch(Throwable e1) {
            ErrorReporter.report(e1);
        }

        // Only the next and back listeners are removed here.
        if(nextButton != null)
        {
            nextButton.setOnClickListener(null);
        }
        if(backButtonTv != null)
        {
            backButtonTv.setOnClickListener(null);
        }
    }

    /**
     * Sends one validation request; its outcome is picked up by validationRequestFinishedReceiver,
     * and handleValidationRequestFinished only acts on a broadcast whose extra data is a
     * ValidateRegistrationRequestDto.
     */
    private void validateBasicSetupLocation(String countryCode, String city, String postcode, GeoPoint regLatLon, String googlePlaceId) {
        ValidateRegistrationRequestDto validateRegistrationRequestDto = new ValidateRegistrationRequestDto();

        validateRegistrationRequestDto.setCountry(countryCode);
        validateRegistrationRequestDto.setCity(city);
        validateRegistrationRequestDto.setZipCode(postcode);

        // optional fields
        if(regLatLon != null)
        {
            // Coordinates go as GeoPoint's string form and are left out when unknown.
            validateRegistrationRequestDto.setRegLatLon(regLatLon.toString());
        }
        // The place id is left out when it is null or empty, so a device-located address without a
        // place id is still validated on country, city and postcode.
        if(googlePlaceId != null && !googlePlaceId.isEmpty())
        {
            validateRegistrationRequestDto.setGooglePlaceId(googlePlaceId);
        }

        UserDataManager.getInstance().validateRegistration(validateRegistrationRequestDto);
    }

    /**
     * Decides from the backend answer which location parts to keep, and stores the location only
     * when a country and a city survive.
     */
    private void handleValidationRequestFinished(Intent intent)
    {
        DebugLog.log(TAG, "GooglePlacesDebug:    - ThirdRegistrationStepLocationFragment - _handleValidationRequestFinished()" );
        // get backend result from data passed to this intent
        Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
        Object extraData = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

        // Broadcasts for other validation requests are ignored, as are answers that are not a
        // ValidateResponse.
        if(extraData instanceof ValidateRegistrationRequestDto)
        {
            DebugLog.log(TAG, "GooglePlacesDebug:    - ThirdRegistrationStepLocationFragment - _handleValidationRequestFinished() - extraData instanceof ValidateRegistrationRequestDto = true" );

            if(data instanceof ValidateResponse)
            {
                DebugLog.log(TAG, "GooglePlacesDebug:    - ThirdRegistrationStepLocationFragment - _handleValidationRequestFinished() - data instanceof ValidateResponse = true" );

                ValidateResponse validateResponse = ((ValidateResponse) data);

                // drop the location data the backend rejected
                if ((validateResponse.invalid != null && validateResponse.invalid.size() > 0) || (validateResponse.conflict != null && validateResponse.conflict.size() > 0))
                {
                    // Any invalid or conflict entry clears all five fields, not just the rejected
                    // one; countryName is never cleared here.
                    countryCode = null;
                    city = null;
                    postcode = null;
                    regLatLon = null;
                    googlePlaceId = null;
                }else if(!validateResponse.getResultCode().equals("200")
                        && validateResponse.get_error_response() != null
                        && validateResponse.get_error_response().get_child_error_response() != null) {

                    // For an error answer without invalid or conflict lists, only the fields with
                    // field-level errors are cleared. For example, result code "400" with only a
                    // city error clears city and keeps countryCode, so the city error branch below
                    // runs.
                    if(validateResponse.get_error_response().get_child_error_response().getCountryError() != null
                            && validateResponse.get_error_response().get_child_error_response().getCountryError().get_errors() != null)
                    {
                        countryCode = null;
                    }
                    if(validateResponse.get_error_response().get_child_error_response().getCityError() != null
                            && validateResponse.get_error_response().get_child_error_response().getCityError().get_errors() != null)
                    {
                        city = null;
                    }
                    if(validateResponse.get_error_response().get_child_error_response().getZipCodeError() != null
                            && validateResponse.get_error_response().get_child_error_response().getZipCodeError().get_errors() != null)
                    {
                        postcode = null;
                    }
                    if(validateResponse.get_error_response().get_child_error_response().getRegLatLonError() != null
                            && validateResponse.get_error_response().get_child_error_response().getRegLatLonError().get_errors() != null)
                    {
                        regLatLon = null;
                    }
                    if(validateResponse.get_error_response().get_child_error_response().getGooglePlaceIdError() != null
                            && validateResponse.get_error_response().get_child_error_response().getGooglePlaceIdError().get_errors() != null)
                    {
                        googlePlaceId = null;
                    }
                }

                // Country is checked first, so an answer that rejects both country and city only
                // posts the country error. Both error paths return before the location is stored,
                // and they leave the next button as it was.
                if (countryCode == null || countryCode.isEmpty()) {
                    HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance().getArgsFactory().createCountryErrorArgs();

                    NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier.Unspecified, args);
                    return;
                }
                else if(city == null || city.isEmpty())
                {
                    HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance().getArgsFactory().createCityErrorArgs();

                    NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier.Unspecified, args);
                    return;
                }

                // A null message with isNeutral false shows the positive border.
                handleErrorMessage(null, false);

                // The validated parts are stored in FeatureFlags, and the next button commits this
                // stored location.
                FeatureFlags.getInstance().setLocation(countryCode, countryName, postcode, city, googlePlaceId, regLatLon);

                toggleNextButton(true);

                // True only when the location just validated has the same coordinates as the last
                // autofill candidate, meaning the device-determined location passed validation. It
                // is then kept as validatedAutoFillLocation, so a later tap on the allow button
                // can reuse it without a new request.
                if(regLatLon != null && FeatureFlags.getInstance().autoFillLocation != null && FeatureFlags.getInstance().autoFillLocation.getRegLatLon() != null && FeatureFlags.getInstance().autoFillLocation.getRegLatLon().equals(FeatureFlags.getInstance().getLocation().getRegLatLon()) == true)
                {
                    FeatureFlags.getInstance().validatedAutoFillLocation = FeatureFlags.getInstance().getLocation();

                    DebugLog.log(TAG, "registerDebug:    autoFillCity: " + FeatureFlags.getInstance().autoFillLocation.getCity() + " validatedautoFillCity: " + city);

                    // don't show the autofillcontainer if valid autofill data is available
                    toggleAllowLocationButton(false);
                }else if(LocationPermissions.getInstance().isDeniedOnRationale() == false && LocationPermissions.getInstance().isDeniedPermanently() == false && MainActivity.getInstance().getDeviceLocationManager().isLocationAvailable() == true && FeatureFlags.getInstance().isLocationRequestFailed() == false)
                {
                    // Otherwise the button is re-enabled only if no denial is recorded, location
                    // is available and no request has timed out; when these do not all hold, the
                    // button keeps its current state.
                    toggleAllowLocationButton(true);
                }
            }
        }
    }

    /**
     * Chooses one of three ways to get a location: reuse the validated autofill, request the
     * device location, or deal with the permission. If none applies, because location is
     * unavailable or a request is already pending, nothing happens.
     */
    private void autoFillLocation() {
        // Requires a city and coordinates, so a validated autofill without coordinates is never
        // reused and a new request is made instead.
        if(FeatureFlags.getInstance().validatedAutoFillLocation != null && FeatureFlags.getInstance().validatedAutoFillLocation.getCity() != null && FeatureFlags.getInstance().validatedAutoFillLocation.getRegLatLon() != null && locationEt != null)
        {
            // Reusing the stored location skips the backend, since it already passed validation.
            FeatureFlags.getInstance().setLocation(FeatureFlags.getInstance().validatedAutoFillLocation);
            // User hometown is already once validated and available
            locationEt.setText(FeatureFlags.getInstance().getLocation().getCity());

            handleErrorMessage(null, false);

            toggleNextButton(true);

            // don't show the autofillcontainer if valid autofill data is available
            toggleAllowLocationButton(false);

            DebugLog.log(TAG, "registerDebug:    validatedautoFillCity used: " + FeatureFlags.getInstance().getLocation().getCity());
        }
        else if(MainActivity.getInstance().getDeviceLocationManager().isLocationAvailable() && waitingForLocationRequestResult.getAndSet(true) == false)
        {
            // Reached only after getAndSet has set the waiting flag; every branch below either
            // starts a request that will clear it or clears it itself, except the rationale
            // dialog, whose buttons decide.
            if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - requestUserLocation() - user has already granted permission");

                // reset the permission flags
                LocationPermissions.getInstance().setPermissionDenied(false);
                LocationPermissions.getInstance().setDeniedOnRationale(false);
                LocationPermissions.getInstance().setDeniedPermanently(false);

                // The timer starts before the request, so the spinner and the 2-second and
                // 6-second callbacks are running by the time a result can arrive.
                startAllowLocationButtonTimer();

                // With the permission granted, earlier denial flags no longer apply, so they are
                // reset first.
                MainActivity.getInstance().getDeviceLocationManager().requestLocation(false, true);
            }
            else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) && !LocationPermissions.getInstance().isDeniedOnRationale())
            {
                // user has denied permission on first try, we should explain, why we need it and then ask again
                DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - onClick() - user has denied permission on first try, we should explain, why we need it and then ask again");

                // Shown only once per denial: after "not now" the rationale flag is set and later
                // taps take the branch below instead.
                if (getContext() != null)
                {
                    //Ask the user if they want to set the service on
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.allow_location_services_prompt_header)
                            .setMessage(R.string.permission_location_rationale)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                // OK asks the system for the permission again; the waiting flag
                                // stays set until a grant, cancel or denial broadcast handles it.
                                MainActivity.getInstance().requestLocationPermission();
                            })
                            .setNegativeButton(R.string.not_now, (dialog, which) -> {
                                // hide headline
                                View headline = _rootView.findViewById(R.id.basicsetup_hometown_fragment_fill_automatically_textview);
                                // The headline may not be in this layout, so it is hidden only
                                // when found.
                                if(headline != null)
                                {
                                    headline.setVisibility(View.GONE);
                                }

                                // disable button
                                toggleAllowLocationButton(false);

                                // set flag to indicate, that user has denied permission for that use case
                                LocationPermissions.getInstance().setDeniedOnRationale(true);
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }
            else if (LocationPermissions.getInstance().isDeniedOnRationale() || LocationPermissions.getInstance().isDeniedPermanently())
            {
                // user has denied permission for this useCase on rationale
                DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - onClick() - user has denied permission for this useCase on rationale");
                // Clears the flag just set by getAndSet, so the disabled button is not left in a
                // waiting state.
                waitingForLocationRequestResult.set(false);
                toggleAllowLocationButton(false);
            }
            else
            {
                // user has denied permission and checked "Never ask again" or was never asked
                DebugLog.log(TAG, "registerDebug:    ThirdRegistrationStepLocationFragment - onClick() - user has denied permission and checked \"Never ask again\" or was never asked");
                // Covers both a first-time request and a permanent system denial; in the second
                // case the permanent-denial broadcast disables the button.
                MainActivity.getInstance().requestLocationPermission();
            }
        }
    }

    /**
     * Rebuilds both buttons from shared state, and may start an automatic fill once when no
     * location is stored yet.
     */
    private void toggleStates()
    {
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
        {
            return;
        }

        DebugLog.log(TAG, "startDebug:    ThirdRegistrationStepLocationFragment - onResume()");
        DebugLog.log(TAG, "facebookDebug:    ThirdRegistrationStepLocationFragment - onResume()");

        // The allow button needs location to be available, no denial on rationale or permanent,
        // and no earlier timed-out request.
        if(MainActivity.getInstance().getDeviceLocationManager().isLocationAvailable() && LocationPermissions.getInstance().isDeniedPermanently() == false && LocationPermissions.getInstance().isDeniedOnRationale() == false && FeatureFlags.getInstance().isLocationRequestFailed() != true)
        {
            toggleAllowLocationButton(true);
        }else
        {
            toggleAllowLocationButton(false);
        }

        // Without a stored city the user cannot continue, so next is disabled.
        if(FeatureFlags.getInstance().getLocation() == null || FeatureFlags.getInstance().getLocation().getCity() == null || FeatureFlags.getInstance().getLocation().getCity().isEmpty())
        {
            toggleNextButton(false);

            // Runs automatically only when the permission is already granted and no request has
            // timed out; autoFillAttempted is set only in that case, so a later resume after a
            // grant can still try.
            if(!autoFillAttempted && FeatureFlags.getInstance().isLocationRequestFailed() != true)
            {
                if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    autoFillLocation();
                    autoFillAttempted = true;
                }
            }
        }
        else
        {
            // Restores the stored city, for example when returning to this page, and shows it as
            // valid.
            locationEt.setText(FeatureFlags.getInstance().getLocation().getCity());

            handleErrorMessage(null, false);

            toggleNextButton(true);
        }
    }

    /**
     * Enabling keeps a "please wait" label while a request is pending. Disabling resets the label,
     * hides the help label and progress, and clears the waiting flag, which also stops the pending
     * timer callbacks from acting.
     */
    private void toggleAllowLocationButton(boolean enabled)
    {
        if (allowLocationButton == null)
        {
            return;
        }

        if(enabled == true)
        {
            // Without this check, a provider change during a request would overwrite the "please
            // wait" label.
            if(waitingForLocationRequestResult.get() != true)
            {
                allowLocationButton.setText(MyApplication.getAppContext().getString(R.string.regflow_location_tile_button_allow_location_services));
            }
            allowLocationButton.setBackgroundTintList(ColorStateList.valueOf(MyApplication.getAppContext().getResources().getColor(R.color.lov_color_redesign_accent_one, null)));
            allowLocationButton.setEnabled(true);
        }
        else
        {
            if(allowLocationButtonHelpLabelTv != null) {
                allowLocationButtonHelpLabelTv.setVisibility(View.GONE);
            }

            setProgressViewVisibility(false);

            allowLocationButton.setText(MyApplication.getAppContext().getString(R.string.regflow_location_tile_button_allow_location_services));
            allowLocationButton.setBackgroundTintList(ColorStateList.valueOf(MyApplication.getAppContext().getResources().getColor(R.color.lov_color_redesign_deactivated, null)));
            allowLocationButton.setEnabled(false);

            // Clearing the flag here means a location result arriving after the button was
            // disabled no longer starts an address request.
            waitingForLocationRequestResult.set(false);
        }
    }

    /**
     * Next is shown as accent-colored and clickable, or as deactivated and disabled.
     */
    private void toggleNextButton(boolean enabled)
    {
        // getResources() needs an attached fragment, so this returns early when the activity is
        // gone or finishing.
        if (nextButton == null || getLifecycleActivity() == null || getLifecycleActivity().isFinishing())
        {
            return;
        }

        if(enabled == true)
        {
            nextButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_accent_one, null)));
            nextButton.setEnabled(true);
        }
        else
        {
            nextButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_deactivated, null)));
            nextButton.setEnabled(false);
        }
    }

    /**
     * Shows the spinner next to the allow button, but only while the button is enabled; a request
     * to show it on a disabled button hides it instead.
     */
    private void setProgressViewVisibility(boolean makeProgressbarVisible)
    {
        DebugLog.log(TAG, "startDebug:    ThirdRegistrationStepLocationFragment - setProgressViewVisibility(makeProgressbarVisible = " + makeProgressbarVisible + ")");

        if (allowLocationButton == null)
        {
            return;
        }

        DebugLog.log(TAG, "startDebug:    ThirdRegistrationStepLocationFragment - setProgressViewVisibility(makeProgressbarVisible = " + makeProgressbarVisible + ") - allowLocationButton != null");

        // Because of the isEnabled check, callers must enable the button before asking for the
        // spinner.
        if(allowLocationButton.isEnabled() && makeProgressbarVisible)
        {
            DebugLog.log(TAG, "startDebug:    ThirdRegistrationStepLocationFragment - setProgressViewVisibility(makeProgressbarVisible = " + makeProgressbarVisible + ") - was set visible");
            allowLocationProgressbar.setVisibility(View.VISIBLE);
        }
        else
        {
            DebugLog.log(TAG, "startDebug:    ThirdRegistrationStepLocationFragment - setProgressViewVisibility(makeProgressbarVisible = " + makeProgressbarVisible + ") - was set invisible");
            allowLocationProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the waiting state and schedules two checks on the button's message queue, which both
     * do nothing if the waiting flag has been cleared by then.
     */
    private void startAllowLocationButtonTimer()
    {
        if(allowLocationButton == null)
        {
            return;
        }

        // If the button is disabled the spinner stays hidden, but the label below still switches
        // to "please wait".
        setProgressViewVisibility(true);

        // toggleAllowLocationButton(true) keeps this label while the waiting flag is set.
        allowLocationButton.setText(MyApplication.getAppContext().getString(R.string.please_wait));

        // give the user the info, that it's expectable, that fetching location takes time
        allowLocationButton.postDelayed(() -> {
            // After 2 seconds of waiting, a help label appears; a result or a disable within that
            // time hides it or keeps it hidden.
            if(waitingForLocationRequestResult.get() == true && allowLocationButtonHelpLabelTv != null)
            {
                allowLocationButtonHelpLabelTv.setVisibility(View.VISIBLE);
            }
        }, 2 * DateUtils.SECOND_IN_MILLIS);

        allowLocationButton.postDelayed(() -> {
            // After 6 seconds still waiting, the request counts as failed; for example, if the
            // location result arrives at 4 seconds the flag is already cleared and this does
            // nothing.
            if(waitingForLocationRequestResult.get() == true)
            {
                // stop waiting and show an error
                toggleAllowLocationButton(false);

                // The failure flag keeps the allow button disabled and stops further automatic
                // fills in toggleStates and the provider receiver.
                FeatureFlags.getInstance().setLocationRequestFailed(true);

                HashMap<NotificationArgs, Object> notifDictionary = NotificationCenter.getInstance().getArgsFactory().createLocationErrorArgs();
                NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier.Notification_General_Error, notifDictionary);
            }
        }, 6 * DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Sets the location field's error and border: a message shows it with the neutral (grey) or
     * negative (red) icon; no message clears the error and picks the neutral or positive border.
     */
    private void handleErrorMessage(String errorMessage, boolean isNeutral)
    {
        if(locationEt != null)
        {
            // Does nothing before onCreateView has set the field.
            if (errorMessage != null) {
                // show error message if one is given
                if(isNeutral)
                {
                    locationEt.setError(errorMessage, neutralErrorIcon);
                    locationEt.setBackground(neutralEtBackground);
                }
                else
                {
                    locationEt.setError(errorMessage, negativeErrorIcon);
                    locationEt.setBackground(negativeEtBackground);
                }
            }else
            {
                // remove any error message if backend result was positive
                locationEt.setError(null);
                // With a null message, isNeutral false means the location is valid, so the
                // positive border is used.
                if(isNeutral)
                {
                    locationEt.setBackground(neutralEtBackground);
                }
                else
                {
                    locationEt.setBackground(positiveEtBackground);
                }
            }
        }
    }
}
