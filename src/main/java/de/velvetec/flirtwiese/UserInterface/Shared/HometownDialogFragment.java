/*
 * Shows a modal dialog for editing country, zip code and hometown, prefilled from the fragment
 * arguments, and passes the entered values to a registered callback when the user saves. Tapping
 * the auto-fill text first checks whether the GPS provider is enabled. If it is off, the callback
 * is asked to deal with it, and a local broadcast later repeats the check. With GPS on, the code
 * waits for the shared Google API client, asks it for the current place, reverse-geocodes the most
 * likely place on a worker thread and writes the results into the fields on the main thread.
 * setCallback must be called before the fragment is destroyed or any GPS check runs, because those
 * paths call the callback without a null check.
 */
package de.velvetec.flirtwiese.UserInterface.Shared;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;

import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.IGoogleApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

/**
 * MissingPermission covers the location provider checks and the place lookup below, which are made
 * without a permission check in this class.
 */
@SuppressWarnings({"MissingPermission", "deprecation"})
public class HometownDialogFragment extends DialogFragment {

    // Used as the log tag for the messages written in this class.
    public static final String TAG = HometownDialogFragment.class.getSimpleName();

    // These argument keys are read in _initEditTextControls, and each one that is present prefills
    // its field. A missing key leaves that field as it was inflated.
    public static final String PARAM_COUNTRY_IDENTIFIER = "COUNTRY_IDENTIFIER";
    public static final String PARAM_HOMETOWN_IDENTIFIER = "HOMETOWN_IDENTIFIER";
    public static final String PARAM_ZIP_CODE_IDENTIFIER = "ZIP_CODE_IDENTIFIER";

    // Stays null until setCallback is called, and is cleared again in onDestroy.
    private IHometownDialogFragmentCallback _callback;

    private AlertDialog _hometownDialog;
    // The inflated layout, shared by the save handler, the prefill step and the geocoding result
    // writer. It stays null if inflation fails, and then the dialog has no fields and no buttons.
    private View _view;
    // Written on the geocoding worker thread from the chosen place. It is kept after the user
    // edits the fields by hand, so a later save still sends it.
    private String _placesId;

    // Keys of the map handed to handleSaveHometownDesired. PlacesId appears only after a
    // successful auto-fill.
    public enum HomeTownDialogArgs {
        PlacesId,
        Country,
        Hometown,
        ZipCode
    }

    // gpsRequiredInDialogFragment receives this fragment's dialog whenever the GPS provider is
    // found disabled.
    public interface IHometownDialogFragmentCallback {
        void handleSaveHometownDesired(HashMap<HomeTownDialogArgs, String> hometownData);

        void onDialogDismissed();

        void gpsRequiredInDialogFragment(Dialog dialog);
    }

    // The buttons, the prefill and the listeners are only set up when inflation succeeds.
    // Otherwise an empty AlertDialog is still returned.
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final Activity activity = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        if (layoutInflater != null) {
            _view = layoutInflater.inflate(R.layout.lov_settings_hometown, null);
            if (_view != null) {
                builder.setView(_view);
                builder.setPositiveButton(getString(R.string.lov_string_save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The fields are read when Save is clicked, so the map carries whatever
                        // the user typed or auto-fill wrote.
                        final EditTextFieldControl countyField = (EditTextFieldControl) _view.findViewById(R.id.settings_hometown_fragment_country_control);
                        final EditTextFieldControl zipCodeField = (EditTextFieldControl) _view.findViewById(R.id.settings_hometown_fragment_zipcode_control);
                        final EditTextFieldControl hometownField = (EditTextFieldControl) _view.findViewById(R.id.settings_hometown_fragment_hometown_control);

                        final String strCountry = countyField.getEditTextField().getText().toString();
                        final String strZipCode = zipCodeField.getEditTextField().getText().toString();
                        final String strHometown = hometownField.getEditTextField().getText().toString();

                        // Without a callback, Save only closes the dialog and the entered values
                        // are lost.
                        if (_callback != null) {
                            final HashMap<HomeTownDialogArgs, String> hashMap = new HashMap<>();

                            // The place ID is added only when it is non-empty. Country, ZipCode
                            // and Hometown are always present, though they may be empty strings.
                            if (_placesId != null && _placesId.length() > 0) {
                                hashMap.put(HomeTownDialogArgs.PlacesId, _placesId);
                            }

                            hashMap.put(HomeTownDialogArgs.Country, strCountry);
                            hashMap.put(HomeTownDialogArgs.ZipCode, strZipCode);
                            hashMap.put(HomeTownDialogArgs.Hometown, strHometown);
                            _callback.handleSaveHometownDesired(hashMap);
                        }
                    }
                });

                builder.setNegativeButton(getString(R.string.lov_string_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismiss();
                    }
                });

                // Prefill runs before the listeners are attached, so argument values are in place
                // before any auto-fill can overwrite them.
                _initEditTextControls(_view);
                _attachListeners(_view);
            }
        }

        _hometownDialog = builder.create();
        // Keeps a stray tap outside the dialog from discarding unsaved edits.
        _hometownDialog.setCanceledOnTouchOutside(false);

        return _hometownDialog;
    }

    public void setCallback(IHometownDialogFragmentCallback callback) {
        this._callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered for the whole fragment lifetime and unregistered in
        // onDestroy. A sender must use exactly the action string "onActivityResult_GPS" to trigger
        // a retry.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleOnActivityResultGPS,
                new IntentFilter("onActivityResult_GPS"));
    }

    @Override
    public void onDestroy() {
        // The callback is notified before it is cleared, so it learns of the dismissal even when
        // the fragment is destroyed without a button press.
        _callback.onDialogDismissed();
        _callback = null;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleOnActivityResultGPS);
        super.onDestroy();
    }

    // Every tap checks the GPS provider again, so the user can enable GPS and tap again without
    // reopening the dialog.
    private void _attachListeners(@Nullable View view) {
        if (view != null) {
            final TextView autoFillTextView = (TextView) view.findViewById(R.id.settings_hometown_fragment_fill_automatically_textview);
            autoFillTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        final Dialog dialog = getDialog();
                        _callback.gpsRequiredInDialogFragment(dialog);
                    } else {
                        _startGetCurrentPlaceRequest();
                    }
                }
            });
        }
    }

    // Repeats the tap's check whenever the local broadcast arrives. If GPS is still off, the
    // callback is asked again; otherwise the place lookup starts.
    private BroadcastReceiver _handleOnActivityResultGPS = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                final Dialog dialog = getDialog();
                _callback.gpsRequiredInDialogFragment(dialog);
            } else {
                _startGetCurrentPlaceRequest();
            }
        }
    };

    // Polls the shared client instead of waiting for a connection callback. When it is connected
    // and not connecting, the place request starts. Otherwise connect() is called unless a
    // connection is already underway, and the check runs again 500 ms later. Polling stops only
    // when the activity is gone or finishing, so a client that never connects is polled every 500
    // ms for as long as the activity lives.
    private void _startGetCurrentPlaceRequest() {
        final Activity mainActivity = this.getActivity();
        if ((mainActivity != null) && (!mainActivity.isFinishing())) {
            IGoogleApiClient googleApiClient = HelperFactory.getInstance().getService(IGoogleApiClient.class);
            if ((googleApiClient.isConnected() && !googleApiClient.isConnecting())) {
                _retrievedUsersCurrentPlace();
            } else {
                if (!googleApiClient.isConnecting()) {
                    googleApiClient.connect();
                }
                // Delay again..
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _startGetCurrentPlaceRequest();
                    }
                }, 500);
            }
        }
    }

    private void _retrievedUsersCurrentPlace() {
        IGoogleApiClient googleApiClient = HelperFactory.getInstance().getService(IGoogleApiClient.class);

        PendingResult<PlaceLikelihoodBuffer> currentPlaceResult = googleApiClient.getCurrentPlace(null);

        PendingResult<PlaceLikelihoodBuffer> result =
                currentPlaceResult;

        // ResolvingResultCallbacks tries to resolve a resolvable failure on the activity using
        // request code 0. Only failures that cannot be resolved reach onUnresolvableFailure.
        result.setResultCallback(new ResolvingResultCallbacks<PlaceLikelihoodBuffer>(getActivity(), 0) {

            @Override
            public void onSuccess(@NonNull PlaceLikelihoodBuffer placeLikelihoods) {
                _handleUsersPlaceReceived(placeLikelihoods);
                // The buffer is released after handling, which is why the chosen place is frozen
                // before it leaves the loop.
                placeLikelihoods.release();
            }

            @Override
            public void onUnresolvableFailure(@NonNull Status status) {
                LogWrapper.d(TAG, "onUnresolvableFailure for getCurrentPlace => " + status);
                // When GPS is on, an unresolvable failure is only logged and the fields stay
                // unchanged.
                if (getActivity() != null) {
                    final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        final Dialog dialog = getDialog();
                        _callback.gpsRequiredInDialogFragment(dialog);
                    }
                }
            }
        });
    }

    // Keeps the place with the strictly highest likelihood. For likelihoods 0.2, 0.7, 0.7 the
    // second entry wins, because an equal value does not replace it. An entry with likelihood 0 is
    // never chosen, and an empty buffer leaves the fields untouched.
    private void _handleUsersPlaceReceived(PlaceLikelihoodBuffer placeLikelihoods) {
        float likeHood = 0f;
        Place maybeCurrentPlace = null;
        for (PlaceLikelihood placeLikelihood : placeLikelihoods) {
            if (placeLikelihood.getLikelihood() > likeHood) {
                likeHood = placeLikelihood.getLikelihood();
                maybeCurrentPlace = placeLikelihood.getPlace().freeze();
            }
        }

        final Activity activity = getActivity();
        if (maybeCurrentPlace != null && activity != null) {
            _getLocationInformationsFromGivenPlace(maybeCurrentPlace, activity);
        }
    }

    // Geocoder.getFromLocation blocks, so it runs on a new thread. Only the first of at most one
    // address is used, and its postal code, locality or country name may be null. Those values are
    // passed on as they are.
    private void _getLocationInformationsFromGivenPlace(final Place place, final Context context) {

        Thread t = new Thread() {

            @Override
            public void run() {
                final Geocoder gcd = new Geocoder(context, Locale.getDefault());
                String zipCode = "";
                String placeName = "";
                String countryName = "";
                try {
                    final List<Address> adresses = gcd.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                    if (adresses != null && adresses.size() > 0) {
                        final Address address = adresses.get(0);
                        zipCode = address.getPostalCode();
                        placeName = address.getLocality();
                        countryName = address.getCountryName();
                    }
                } catch (IOException e) {
                    LogWrapper.e(TAG, "Impossible to connect to Geocoder", e);
                } finally {
                    final String finalZipCode = zipCode;
                    final String finalPlaceName = placeName;
                    final String finalCountryName = countryName;

                    _placesId = place.getId();

                    // The fields must be changed on the main thread, so the result is posted to
                    // the main looper instead of being set from the worker thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            _showExtractDataInFragment(finalZipCode, finalPlaceName, finalCountryName);
                        }
                    });
                }
            }
        };

        t.start();
    }

    private void _showExtractDataInFragment(String zipCode, String placeName, String countryName) {
        // Does nothing if the layout was never inflated.
        if (_view !=null) {
            final EditTextFieldControl countyField = (EditTextFieldControl) _view.findViewById(R.id.settings_hometown_fragment_country_control);
            final EditTextFieldControl zipCodeField = (EditTextFieldControl) _view.findViewById(R.id.settings_hometown_fragment_zipcode_control);
            final EditTextFieldControl hometownField = (EditTextFieldControl) _view.findViewById(R.id.settings_hometown_fragment_hometown_control);

            zipCodeField.setText(zipCode);
            hometownField.setText(placeName);
            countyField.setText(countryName);
        }
    }
    
    private void _initEditTextControls(@Nullable View view) {
        // The application context is used only for loading resources here, and getString still
        // goes through the fragment.
        final Context context = getActivity().getApplicationContext();
        if ((view != null) && (context != null)) {
            // Country
            final EditTextFieldControl countyField = (EditTextFieldControl) view.findViewById(R.id.settings_hometown_fragment_country_control);
            // mutate() gives each field its own drawable state, so changes made through setIcon do
            // not spread to other users of the same resource.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_globe).mutate();
            int color = ContextCompat.getColor(context, R.color.lov_color_light_gray);
            String string = getString(R.string.lov_string_basicsetup_hometown_country);
            countyField.setIcon(drawable, color);
            countyField.setHint(string);

            // ZipCode
            final EditTextFieldControl zipCodeField = (EditTextFieldControl) view.findViewById(R.id.settings_hometown_fragment_zipcode_control);
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_mailbox_with_letter).mutate();
            zipCodeField.setIcon(drawable, color);
            string = getString(R.string.lov_string_basicsetup_hometown_zipcode);
            zipCodeField.setHint(string);
            // The zip code field gets a numeric keyboard, while the country and city fields keep
            // their default input type.
            zipCodeField.getEditTextField().setInputType(InputType.TYPE_CLASS_NUMBER);

            // City
            final EditTextFieldControl hometownField = (EditTextFieldControl) view.findViewById(R.id.settings_hometown_fragment_hometown_control);
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_city_hall).mutate();
            hometownField.setIcon(drawable, color);
            string = getString(R.string.lov_string_basicsetup_hometown_hometown);
            hometownField.setHint(string);

            // Arguments are applied last, after icons and hints, and their text replaces anything
            // in the inflated fields.
            final Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey(PARAM_COUNTRY_IDENTIFIER)) {
                    countyField.getEditTextField().setText(bundle.getString(PARAM_COUNTRY_IDENTIFIER));
                }
                if (bundle.containsKey(PARAM_HOMETOWN_IDENTIFIER)) {
                    hometownField.getEditTextField().setText(bundle.getString(PARAM_HOMETOWN_IDENTIFIER));
                }
                if (bundle.containsKey(PARAM_ZIP_CODE_IDENTIFIER)) {
                    zipCodeField.getEditTextField().setText(bundle.getString(PARAM_ZIP_CODE_IDENTIFIER));
                }
            }
        }
    }

}
