/*
 * Shows an alert dialog where the user sets a hometown, either by tapping the city field or by the
 * fill-automatically text, and saves it only after a server validation. Six local broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, drive the flow. One of them
 * takes geocoder address details and fills _countryCode, _city, _zipCode, _regLatLon,
 * _googlePlaceId and the field text. The save button, wired in onResume, sends those fields to
 * validateAddress, and the validation broadcast then either shows an error or hands a map of them
 * to the callback and dismisses. A static flag shared by all instances marks a pending location
 * request, and a progress spinner tracks it.
 */
package com.example.myapp.UserInterface.Shared;

import common.GeoPoint;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataAdapter.Responses.ValidateResponse;
import com.example.myapp.DataServices.DataTransferObjects.AddressDetailsDto;
import com.example.myapp.DataServices.DataTransferObjects.ValidateRegistrationRequestDto;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;
import utils.DeviceServiceChecker;
import utils.DebugLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import com.example.myapp.Analytics.ErrorReporter;

import w.LocationPermissions;
import data.UserDataManager;

/**
 * A save can only complete if a callback was given through setCallback, because the success path
 * reports and dismisses only when _callback is set. The dialog's views exist only after
 * onCreateDialog has inflated _view.
 */
public class HometownDialogFragment extends DialogFragment
{
    public static final String TAG = "HometownDialogFragment";

    /**
     * Bundle argument keys; of these, onCreateDialog reads only PARAM_HOMETOWN_IDENTIFIER to
     * prefill the field.
     */
    public static final String PARAM_COUNTRY_CODE_IDENTIFIER = "COUNTRY_CODE_IDENTIFIER";
    public static final String PARAM_HOMETOWN_IDENTIFIER = "HOMETOWN_IDENTIFIER";
    public static final String PARAM_ZIP_CODE_IDENTIFIER = "ZIP_CODE_IDENTIFIER";

    /**
     * Address parts of the currently chosen place, set together by the geocoder receiver (_city
     * also from the arguments); validateAddress and the save map read them.
     */
    private String _countryCode;
    private String _city;
    private String _zipCode;
    private GeoPoint _regLatLon;
    private String _googlePlaceId;
    /**
     * Animator driving the progress value, kept so setProgressViewVisibility can cancel it before
     * starting another or hiding the bar.
     */
    private ObjectAnimator progressAnimator;
    private String _countryName;
    /**
     * Root of the inflated dialog layout; every view lookup here goes through it, so it must be
     * set by onCreateDialog before any method using it runs.
     */
    private View _view;

    /**
     * Static, so one pending location request is shared by every instance of this dialog; set in
     * requestCurrentLocation and consumed with getAndSet in the location receiver, so a single
     * success is acted on once.
     */
    private static AtomicBoolean waitingForLocationRequestResult = new AtomicBoolean(false);

    /**
     * City at the time the dialog opened; saving an unchanged city just dismisses without
     * validation.
     */
    private String oldCity;

    private HometownDialogCallback _callback;
    private TextInputLayout mAutocompleteView_layout;
    private TextInputEditText mTextInputEditText;
    private TextView autofillCityButtonTv;

    /**
     * Set by the save button just before validateAddress; only while true does a successful
     * validation result fill the callback and dismiss, and it is cleared after that result.
     */
    private boolean submitRequired = false;

    /**
     * Receives the saved hometown as a map keyed by HomeTownDialogArgs, and is told from onDestroy
     * when the fragment goes away.
     */
    public interface HometownDialogCallback
    {
        void handleSaveHometownDesired(HashMap<HomeTownDialogArgs, String> args);
        void onDialogDismissed();
    }

    /**
     * Keys of the map passed to handleSaveHometownDesired; every value is a String, with RegLatLon
     * holding the GeoPoint's toString form.
     */
    public enum HomeTownDialogArgs
    {
        RegLatLon,
        GooglePlaceID,
        CountryCode,
        ZipCode,
        Hometown
    }

    /**
     * Tints the field underline to show whether its text is exactly the confirmed _city. The
     * comparison is case-sensitive and untrimmed: with _city "Berlin", the text "Berlin" gets the
     * complementary color and the country name as hint, while "Berlin " or an empty field turns
     * red and clears the hint.
     */
    private void handleCityTextChange()
    {
        DebugLog.a(TAG, "colorTintDebug:    - HometownDialogFragment - handleCityTextChange()");
        if (mTextInputEditText != null)
        {
            int newColor;
            if (_city == null || _city.isEmpty() || mTextInputEditText.getText() == null || mTextInputEditText.getText().toString().isEmpty() || !_city.equals(mTextInputEditText.getText().toString()))
            {
                DebugLog.a(TAG, "colorTintDebug:    - HometownDialogFragment - handleCityTextChange() - red");
                mAutocompleteView_layout.setHint("");

                newColor = MyApplication.g().getResources().getColor(R.color.blocked_btn_red);

            } else
            {
                DebugLog.a(TAG, "colorTintDebug:    - HometownDialogFragment - handleCityTextChange() - green");
                if (_countryName != null && !_countryName.isEmpty())
                {
                    mAutocompleteView_layout.setHint(_countryName);
                }

                newColor = MyApplication.g().getResources().getColor(R.color.lov_color_complementary_two);
            }

            // The color is applied 100 ms later on the main thread, and only if the field and its
            // background still exist and MainActivity.q0().z0() returns true at that moment;
            // newColor is fixed now, before the delay.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                DebugLog.a(TAG, "colorTintDebug:    - HometownDialogFragment - handleCityTextChange() - setting color delayed");
                if (mTextInputEditText != null && mTextInputEditText.getBackground() != null && MainActivity.q0().z0())
                {
                    // mutate() gives this field its own drawable state, so the filter does not
                    // spread to other views sharing the same background drawable.
                    mTextInputEditText.getBackground().mutate().setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);
                }
            }, 100);

        }
    }

    /**
     * Looks up the field, its layout and the autofill text in _view (rootView is only
     * null-checked), and does nothing unless the activity and its application context are present.
     */
    private void initButtonsOfFragment(View rootView)
    {
        if (rootView != null && getLifecycleActivity() != null && getLifecycleActivity().getApplicationContext() != null)
        {
            mTextInputEditText = _view.findViewById(R.id.place_et_location);

            mAutocompleteView_layout = (TextInputLayout) _view.findViewById(R.id.place_autocompleteTextView_layout);

            DebugLog.a(TAG, "colorTintDebug:    - HometownDialogFragment - initButtonsOfFragment() - setting colorStateList to red");

            autofillCityButtonTv = _view.findViewById(R.id.basicsetup_hometown_fragment_fill_automatically_textview);

            autofillCityButtonTv.setOnClickListener(v ->
            {
                // The location request starts only when MainActivity.q0().o0() is non-null, since
                // requestCurrentLocation calls into it without checking.
                if (MainActivity.q0().o0() != null)
                {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    requestCurrentLocation();
                    ViewUtils.L0();
                }
            });
            // Raises the autofill text above its siblings in the layout's drawing order.
            autofillCityButtonTv.bringToFront();
        }
    }

    /**
     * Does nothing unless MainActivity.q0().o0().v() is true. Otherwise it sets the static flag
     * and shows the spinner, then branches on the coarse location permission: granted goes
     * straight to o0().q(false, true); not granted shows a rationale dialog, stops waiting, or
     * calls MainActivity.q0().W0(), depending on shouldShowRequestPermissionRationale and the
     * LocationPermissions.d() flags.
     */
    private void requestCurrentLocation()
    {
        if (MainActivity.q0().o0().v())
        {
            waitingForLocationRequestResult.set(true);
            setProgressViewVisibility(true);

            if (ContextCompat.checkSelfPermission(MyApplication.g(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                DebugLog.a(TAG, "registerDebug:    HometownDialogFragment - requestCurrentLocation() - user has already granted permission");

                // The three LocationPermissions flags are reset to false before the request is
                // started.
                LocationPermissions.d().K(false);
                LocationPermissions.d().L(false);
                LocationPermissions.d().M(false);
                MainActivity.q0().o0().q(false, true);
            }
            else
            {
                // The rationale dialog appears only when the system asks for a rationale and
                // LocationPermissions.d().v() is false; it cannot be cancelled, so one of its two
                // buttons must be chosen.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) && !LocationPermissions.d().v())
                {
                    DebugLog.a(TAG, "registerDebug:    HometownDialogFragment - requestCurrentLocation() - user has denied permission on first try, we should explain, why we need it and then ask again");

                    if (getContext() != null)
                    {
                        new AlertDialog.Builder(getContext())
                            .setTitle(R.string.allow_location_services_prompt_header)
                            .setMessage(R.string.permission_location_rationale)
                            .setPositiveButton(R.string.ok, (dialog, which) -> MainActivity.q0().W0())
                            .setNegativeButton(R.string.not_now, (dialog, which) -> {
                                // Declining hides the autofill text, stops the spinner and sets
                                // LocationPermissions.d().L(true).
                                if (autofillCityButtonTv != null)
                                {
                                    autofillCityButtonTv.setVisibility(View.GONE);
                                }
                                setProgressViewVisibility(false);
                                LocationPermissions.d().L(true);
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    }
                }
                else
                {
                    // When either flag is set, the request is abandoned without asking again, and
                    // the waiting flag and spinner are reset.
                    if (LocationPermissions.d().v() || LocationPermissions.d().u())
                    {
                        DebugLog.a(TAG, "registerDebug:    HometownDialogFragment - requestCurrentLocation() - user has denied permission for this useCase on rationale");

                        waitingForLocationRequestResult.set(false);
                        setProgressViewVisibility(false);
                    }
                    else
                    {
                        DebugLog.a(TAG, "registerDebug:    HometownDialogFragment - requestCurrentLocation() - user has denied permission and checked \"Never ask again\" or was never asked");
                        MainActivity.q0().W0();
                    }
                }
            }
        }
    }


    /**
     * Request code matched in onActivityResult to recognize the place autocomplete result; any
     * other code goes to DeviceServiceChecker.
     */
    private static final int AUTOCOMPLETE_REQUEST_CODE = 2021;


    /**
     * Clears the layout's error and hides the spinner; any exception from hiding the spinner is
     * swallowed, so this reset does not throw from that call.
     */
    private void resetTextInputLayout(TextInputLayout textInputLayout)
    {
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setError(null);
        textInputLayout.setErrorEnabled(false);
        try
        {
            setProgressViewVisibility(false);
        }catch (Exception e){}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE)
        {
            // A Place is read only for an OK result with data; a cancelled or failed autocomplete
            // is ignored here.
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                Place place = Autocomplete.getPlaceFromIntent(data);
                MainActivity.q0().o0().P(place);
            }
        }
        else
        {
            // All other request codes are forwarded unchanged to DeviceServiceChecker.l().C.
            DeviceServiceChecker.l().C(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DebugLog.a(TAG, "geocoderAddressDetailsRequestFinishedReceiver registerReceiver");
        // The receivers are registered on the app-wide LocalBroadcastManager here and removed in
        // onDestroy, so they can fire before onCreateDialog has set the views and while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(MyApplication.g()).registerReceiver(geocoderAddressDetailsRequestFinishedReceiver, new IntentFilter("DEVICE_LOCATION_MANAGER_GEOCODER_ADDRESS_DETAILS_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.g()).registerReceiver(handleLocationPermissionWasDeniedPermanently, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PERMISSION_WAS_DENIED_PERMANENTLY"));
        LocalBroadcastManager.getInstance(MyApplication.g()).registerReceiver(handleLocationPermissionWasDenied, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_CANCELED"));
        LocalBroadcastManager.getInstance(MyApplication.g()).registerReceiver(locationRequestFinishedReceiver, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.g()).registerReceiver(_handleLocationProviderStateChanged, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PROVIDER_STATE_CHANGED"));
        LocalBroadcastManager.getInstance(MyApplication.g()).registerReceiver(_validationRequestFinishedReceiver, new IntentFilter("NOTIF_Validate_Request_Finished"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The result of super.onCreateDialog is discarded; the returned dialog is the AlertDialog
        // built below.
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.q0());

        // Get the layout inflater
        LayoutInflater inflater = MainActivity.q0().getLayoutInflater();

        // Inflated with a null parent because setView attaches it; the same view is kept in _view
        // for all later lookups.
        _view = inflater.inflate(R.layout.lov_settings_hometown, null);

        if (_view != null)
        {
            // Set up the layout for the alert dialog
            builder.setView(_view);

            // Must run before the arguments block below, which writes into the mTextInputEditText
            // that this call looks up.
            initButtonsOfFragment(_view);

            // click handling is replaced in onResume so the dialog does not close automatically
            builder.setPositiveButton(getString(R.string.save), (dialog, which) -> {

            });

            // Cancel dismisses without saving; onDestroy still notifies the callback through
            // onDialogDismissed.
            builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> HometownDialogFragment.this.dismiss());

            Bundle args = getArguments();

            if (args != null)
            {
                if (args.containsKey(PARAM_HOMETOWN_IDENTIFIER))
                {
                    // If the key is present but maps to null, String.valueOf yields the text
                    // "null", which then becomes both _city and oldCity.
                    _city = String.valueOf((args).getString(PARAM_HOMETOWN_IDENTIFIER));

                    oldCity = _city;

                    mTextInputEditText.setText(_city);
                    handleCityTextChange();
                }

            }

        }

        // Create the AlertDialog object and return it
        Dialog dialog = builder.create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }




    @Override
    public void onDestroy()
    {
        // The callback is told once and then dropped, so onDialogDismissed fires on destroy
        // whether the dialog was saved, cancelled or closed otherwise. All six receivers are
        // unregistered; any Throwable on the way goes to ErrorReporter.c and super.onDestroy still
        // runs.
        try
        {
            if (_callback != null)
            {
                _callback.onDialogDismissed();
                _callback = null;
            }

            if (null != geocoderAddressDetailsRequestFinishedReceiver)
            {
                DebugLog.a(TAG, "geocoderAddressDetailsRequestFinishedReceiver unregisterReceiver");
                LocalBroadcastManager.getInstance(MyApplication.g()).unregisterReceiver(geocoderAddressDetailsRequestFinishedReceiver);
            }

            LocalBroadcastManager.getInstance(MyApplication.g()).unregisterReceiver(handleLocationPermissionWasDeniedPermanently);
            LocalBroadcastManager.getInstance(MyApplication.g()).unregisterReceiver(handleLocationPermissionWasDenied);
            LocalBroadcastManager.getInstance(MyApplication.g()).unregisterReceiver(locationRequestFinishedReceiver);
            LocalBroadcastManager.getInstance(MyApplication.g()).unregisterReceiver(_handleLocationProviderStateChanged);
            LocalBroadcastManager.getInstance(MyApplication.g()).unregisterReceiver(_validationRequestFinishedReceiver);
        }
        catch (Throwable e)
        {
            ErrorReporter.c(e);
        }

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        DebugLog.a(TAG, "startDebug:    onPause()");
        // The field's click listener is removed while paused and set again in onResume.
        mTextInputEditText.setOnClickListener(null);

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        DebugLog.a(TAG, "startDebug:    onResume()");

        if (mTextInputEditText != null)
        {
           // Tapping the field hands this fragment to MainActivity.q0().o0().K with false.
           mTextInputEditText.setOnClickListener(v -> MainActivity.q0().o0().K(HometownDialogFragment.this, false));
        }

        // getDialog() is an AlertDialog because onCreateDialog returns one, and DialogFragment has
        // shown it by onResume, so its buttons exist.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null)
        {
            if (autofillCityButtonTv != null)
            {
                // When LocationPermissions.d().u() or v() is true, autofill is hidden and any
                // pending wait is cancelled each time the fragment resumes.
                if (LocationPermissions.d().u() || LocationPermissions.d().v())
                {
                    autofillCityButtonTv.setVisibility(View.GONE);

                    waitingForLocationRequestResult.set(false);
                    setProgressViewVisibility(false);
                }
            }

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // An empty field shows the invalid-location error. Text that equals _city after
            // trimming both either dismisses, when the city is unchanged from oldCity, or starts
            // validation. Any other text does nothing, so text typed without a matching geocoder
            // result or argument cannot be saved. Example: _city "Berlin" and text " Berlin" pass
            // the trimmed check.
            positiveButton.setOnClickListener(v -> {
                DebugLog.a(TAG, "GooglePlacesDebug:    - HometownDialogFragment - positiveButton() - onClickListener");
                if (mTextInputEditText != null)
                {
                    DebugLog.a(TAG, "GooglePlacesDebug:    - HometownDialogFragment - positiveButton() - onClickListener - mAutocompleteView != null");

                    if (mTextInputEditText.getText() == null || mTextInputEditText.getText().toString().isEmpty())
                    {
                        ViewUtils.L0();
                        mAutocompleteView_layout.setError(getString(R.string.location_invalid_notif_text));
                    }
                    else
                    {
                        DebugLog.a(TAG, "GooglePlacesDebug:    - HometownDialogFragment - positiveButton() - onClickListener - mAutocompleteView.getText != null and not empty");
                        if (_city != null && mTextInputEditText.getText().toString().trim().equals(_city.trim()))
                        {
                            DebugLog.a(TAG, "GooglePlacesDebug:    - HometownDialogFragment - positiveButton() - onClickListener - mAutocompleteView.getText equals _city after trim");

                            ViewUtils.L0();

                            // The unchanged case compares the untrimmed _city with oldCity and
                            // dismisses only while the dialog is showing; otherwise it falls
                            // through to validation.
                            if (_city.equals(oldCity) && getDialog() != null && getDialog().isShowing())
                            {
                                getDialog().dismiss();
                            }
                            else
                            {
                                // submitRequired must be set before the request so the result
                                // handler knows a save is pending.
                                submitRequired = true;
                                validateAddress(_countryCode, _city, _zipCode, _regLatLon, _googlePlaceId);
                            }
                        }

                    }
                } else
                {
                    ViewUtils.L0();
                }
            });
        }

        ViewUtils.M0();
    }

    /**
     * Shows autofill when MainActivity.q0().o0().v() is true, otherwise hides it and cancels any
     * pending wait and spinner; nothing happens before the views are looked up.
     */
    private final BroadcastReceiver _handleLocationProviderStateChanged = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            //check if user enabled/disabled Location Services outside the app
            if (autofillCityButtonTv != null)
            {
                if (MainActivity.q0().o0().v())
                {
                    autofillCityButtonTv.setVisibility(View.VISIBLE);
                }
                else
                {
                    autofillCityButtonTv.setVisibility(View.GONE);

                    setProgressViewVisibility(false);
                    waitingForLocationRequestResult.set(false);
                }
            }
        }
    };

    /**
     * Hides the autofill text and cancels the pending wait and spinner.
     */
    private final BroadcastReceiver handleLocationPermissionWasDeniedPermanently = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            autofillCityButtonTv.setVisibility(View.GONE);
            setProgressViewVisibility(false);
            waitingForLocationRequestResult.set(false);
        }
    };


    /**
     * A plain denial or cancel only stops the wait and spinner; the autofill text stays visible
     * for another try.
     */
    private final BroadcastReceiver handleLocationPermissionWasDenied = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            setProgressViewVisibility(false);
            waitingForLocationRequestResult.set(false);
        }
    };

    protected BroadcastReceiver locationRequestFinishedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DebugLog.a(TAG, "registerDebug:    HometownDialogFragment - locationRequestFinishedReceiver - onReceive");

            // getAndSet runs only when the success extra is true, because && short-circuits. A
            // success with the flag set clears it and calls MainActivity.q0().o0().S(false),
            // leaving the spinner running. A failure, or a success when no instance is waiting,
            // just hides the spinner.
            if (intent.getBooleanExtra("DEVICE_LOCATION_MANAGER_SUCCESS", false) && waitingForLocationRequestResult.getAndSet(false))
            {
                MainActivity.q0().o0().S(false);
            }
            else
            {
                DebugLog.a(TAG, "registerDebug:    HometownDialogFragment - locationRequestFinishedReceiver - onReceive - DEVICE_LOCATION_MANAGER_SUCCESS == false");
                setProgressViewVisibility(false);
            }
        }
    };

    protected BroadcastReceiver geocoderAddressDetailsRequestFinishedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DebugLog.a(TAG, "registerDebug:    HometownDialogFragment - geocoderAddressDetailsRequestFinishedReceiver - onReceive");
            // Only a successful result carrying an AddressDetailsDto updates the fields; the
            // spinner is hidden in every case at the end.
            if (intent.getBooleanExtra("DEVICE_LOCATION_MANAGER_SUCCESS", false))
            {
                Serializable result = intent.getSerializableExtra("DEVICE_LOCATION_MANAGER_GEOCODER_ADDRESS_DETAILS_RESULT");
                if (result instanceof AddressDetailsDto)
                {
                    AddressDetailsDto tempAddressDetails = (AddressDetailsDto) result;

                    if (tempAddressDetails != null)
                    {
                        DebugLog.a(TAG, "registerDebug:    HometownDialogFragment - geocoderAddressDetailsRequestFinishedReceiver - tempAddressDetails != null - city: " + tempAddressDetails.getCity());
                        // All five parts are overwritten together, so a result lacking a postcode
                        // or place id replaces earlier values with whatever the DTO returns.
                        _countryCode = tempAddressDetails.getCountryCode();
                        _countryName = tempAddressDetails.getCountryName();
                        _city = tempAddressDetails.getCity();
                        _zipCode = tempAddressDetails.getPostcode();
                        _googlePlaceId = tempAddressDetails.getGooglePlaceId();

                        // Coordinates are stored only when both are below Double.MAX_VALUE;
                        // otherwise _regLatLon keeps its earlier value, which may be null and then
                        // fails the save check in _handleValidationRequestFinished.
                        if(tempAddressDetails.getLatitude() < Double.MAX_VALUE && tempAddressDetails.getLongitude() < Double.MAX_VALUE)
                        {
                            _regLatLon = new GeoPoint(tempAddressDetails.getLatitude(), tempAddressDetails.getLongitude());
                        }

                        // With a non-empty city, text and _city now match, so handleCityTextChange
                        // picks the confirmed tint; a null or empty city gives the red tint.
                        mTextInputEditText.setText(_city);
                        handleCityTextChange();
                    }
                }
            }

            setProgressViewVisibility(false);
        }
    };

    /**
     * Acts only when the extras hold a ValidateRegistrationRequestDto and a ValidateResponse. Any
     * invalid or conflict entry means an error; otherwise a non-empty valid list or result code
     * "200" means success, because && binds tighter than ||. Example: empty invalid, empty valid
     * and code "200" give success.
     */
    protected void _handleValidationRequestFinished(Intent intent)
    {
        Serializable response = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
        Object requestData = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

        if (requestData != null && requestData instanceof ValidateRegistrationRequestDto && response != null && response instanceof ValidateResponse)
        {
            ValidateResponse validateResponse = (ValidateResponse) response;
            if ((validateResponse.invalid != null && validateResponse.invalid.size() > 0)
                    || (validateResponse.conflict != null && validateResponse.conflict.size() > 0))
            {
                mAutocompleteView_layout.setError(getString(R.string.location_invalid_notif_text));
            }
            else if (validateResponse.valid != null && validateResponse.valid.size() > 0
                    || validateResponse.getResultCode().equals("200"))
            {

                DebugLog.a(TAG, "GooglePlacesDebug:    - HometownDialogFragment - _handleValidationRequestFinished() - success" + _countryCode + _city);
                // A success is saved only when the save button set submitRequired; a result
                // arriving without one just resets the layout.
                if (submitRequired)
                {
                    // The zip code is not required and goes into the map even when null or empty;
                    // the other four must be present. A missing callback skips reporting and
                    // dismissal, but submitRequired is still cleared.
                    if (_countryCode != null && !_countryCode.isEmpty()
                            && _city != null && !_city.isEmpty()
                            && _googlePlaceId != null && !_googlePlaceId.isEmpty()
                            && _regLatLon != null && !_regLatLon.toString().isEmpty())
                    {
                        DebugLog.a(TAG, "GooglePlacesDebug:    - HometownDialogFragment - _handleValidationRequestFinished() - all fields are OK");
                        mTextInputEditText.setOnClickListener(null);
                        if (_callback != null)
                        {
                            DebugLog.a(TAG, "GooglePlacesDebug:    - HometownDialogFragment - _handleValidationRequestFinished() - _callback != null");
                            HashMap<HomeTownDialogArgs, String> args = new HashMap<>();
                            args.put(HomeTownDialogArgs.RegLatLon, _regLatLon.toString());
                            args.put(HomeTownDialogArgs.GooglePlaceID, _googlePlaceId);
                            args.put(HomeTownDialogArgs.CountryCode, _countryCode);
                            args.put(HomeTownDialogArgs.ZipCode, _zipCode);
                            args.put(HomeTownDialogArgs.Hometown, _city);

                            _callback.handleSaveHometownDesired(args);

                            HometownDialogFragment.this.dismiss();
                        }
                    }
                    else
                    {
                        mAutocompleteView_layout.setError(getString(R.string.location_invalid_notif_text));
                    }
                    submitRequired = false;
                }
                // Runs after every success outcome, clearing any error on the layout and hiding
                // the spinner.
                resetTextInputLayout(mAutocompleteView_layout);
            }
            else
            {
              // Without invalid, conflict or valid entries and without "200", the message depends
              // on the child error response: a zip code error takes precedence over a country
              // error, which gets its own not-supported text, and anything else gets the generic
              // invalid text.
              if (validateResponse.get_error_response() != null
                        && validateResponse.get_error_response().get_child_error_response() != null)
                {
                    if(validateResponse.get_error_response().get_child_error_response().getZipCodeError() != null
                            && validateResponse.get_error_response().get_child_error_response().getZipCodeError().get_errors() != null)
                    {
                        mAutocompleteView_layout.setError(getString(R.string.location_invalid_notif_text));
                    }
                    else if(validateResponse.get_error_response().get_child_error_response().getCountryError() != null
                            && validateResponse.get_error_response().get_child_error_response().getCountryError().get_errors() != null)
                    {
                        mAutocompleteView_layout.setError(getString(R.string.location_invalid_country_not_supported_notif));
                    }
                    else
                    {
                        mAutocompleteView_layout.setError(getString(R.string.location_invalid_notif_text));
                    }
                }
                else
                {
                    mAutocompleteView_layout.setError(getString(R.string.location_invalid_notif_text));
                }
            }
        }
    }

    /**
     * Builds the request with country and city always set, even if null, and with zip code,
     * coordinates (as the GeoPoint's toString) and place id only when present, then passes it to
     * UserDataManager.u0().i2. Nothing is returned; the fragment reacts only when a
     * NOTIF_Validate_Request_Finished broadcast reaches _validationRequestFinishedReceiver.
     */
    void validateAddress(String countryCode, String city, String zipCode, GeoPoint regLatLon, String googlePlaceId)
    {
        DebugLog.a(TAG, "GooglePlacesDebug:    - HometownDialogFragment - validateAddress() - country = " + countryCode + " ; zipCode = " + zipCode);
        ValidateRegistrationRequestDto req = new ValidateRegistrationRequestDto();
        req.setCountry(countryCode);
        req.setCity(city);

        if (zipCode != null && !zipCode.isEmpty())
        {
            req.setZipCode(zipCode);
        }

        if (regLatLon != null)
        {
            req.setRegLatLon(regLatLon.toString());
        }

        if (googlePlaceId != null && !googlePlaceId.isEmpty())
        {
            req.setGooglePlaceId(googlePlaceId);
        }

        UserDataManager.u0().i2(req);
    }

    /**
     * Runs for every such broadcast while this fragment exists, not only for requests it sent; the
     * type checks on the extras decide whether it acts.
     */
    private BroadcastReceiver _validationRequestFinishedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            _handleValidationRequestFinished(intent);
        }
    };


    /**
     * Looks the bar up in _view on each call, so _view must already be inflated. Any running
     * rotation and animator are cleared first, so showing twice does not stack animations, and
     * hiding sets GONE only after that cleanup.
     */
    public void setProgressViewVisibility(boolean visibility)
    {
        ProgressBar progressView = _view.findViewById(R.id.lov_colorbutton_progressView_adress_page);
        if (progressView != null)
        {
            progressView.setAnimation(null);
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
            if(visibility)
            {
                progressView.setVisibility(View.VISIBLE);
                makeInternalCircularLoadingAnimation(progressView);
            }else
            {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    private void makeInternalCircularLoadingAnimation(ProgressBar progressBar)
    {
        // Animates the progress value from 0 to 500 over 3.5 s, then back down in reverse,
        // forever; the animator is stored so it can be cancelled later.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 500);

        animation.setDuration(3500);

        animation.setInterpolator(new DecelerateInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.start();
        progressAnimator = animation;

        // Turns the bar 360 degrees around its centre every 3.5 s at constant speed.
        RotateAnimation rotationAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotationAnim.setDuration(3500);
        rotationAnim.setRepeatCount(Animation.INFINITE);
        rotationAnim.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(rotationAnim);

        progressBar.setAlpha(0.8f);
    }

    /**
     * Sets the view VISIBLE first so the fade can be seen. Hiding fades alpha to 0 over 150 ms and
     * sets GONE at the end; showing fades to 1 over 150 ms and leaves it VISIBLE. A null view is
     * ignored.
     */
    void changeViewVisibilityAnimated(View viewToAnimate, boolean shouldShow)
    {
        if (viewToAnimate != null)
        {
            viewToAnimate.setVisibility(View.VISIBLE);

            if (!shouldShow)
            {
                viewToAnimate.animate()
                        .alpha(0.0f)
                        .setDuration(150)
                        .setListener(new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationStart(Animator animation)
                            {
                                super.onAnimationStart(animation);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                if (viewToAnimate != null)
                                {
                                    viewToAnimate.setVisibility(View.GONE);
                                }

                                super.onAnimationEnd(animation);
                            }
                        })
                        .start();

            } else
            {
                viewToAnimate.animate()
                        .alpha(1.0f)
                        .setDuration(150)
                        .setListener(new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationStart(Animator animation)
                            {
                                super.onAnimationStart(animation);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                super.onAnimationEnd(animation);
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * A save is reported only if this was called; passing null disables both the save report and
     * onDialogDismissed.
     */
    public void setCallback(HometownDialogCallback callback)
    {
        this._callback = callback;
    }
}
