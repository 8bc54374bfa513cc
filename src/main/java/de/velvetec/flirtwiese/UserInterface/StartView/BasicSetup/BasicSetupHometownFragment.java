/*
 * Collects the user's country, postal code and hometown on a setup screen and hands them to a
 * registered callback, with an option to prefill them from the device's current place. Submitting
 * checks that all three fields are non-empty, sends them as BasicSetupFinished, and disables the
 * button. The prefill path checks the GPS provider, polls the shared Google API client until it is
 * connected, asks for the most likely current place, and reverse-geocodes it on a worker thread.
 * The result is then posted back to the main thread to fill the fields. Click listeners are
 * attached in onResume and removed in onStop, while the local "onActivityResult_GPS" receiver
 * lives from onCreate to onDestroy and reruns the GPS check.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.IGoogleApiClient;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

/**
 * Talks to two callbacks: _callback is injected through setCallback and receives screen actions,
 * while _baseCallback is taken from the hosting context in onAttach and only drives the progress
 * indicator. The connection callbacks are empty, so client readiness is detected by polling in
 * _startGetCurrentPlaceRequest.
 */
public class BasicSetupHometownFragment extends LovidooFragmentBase implements
    GoogleApiClient.ConnectionCallbacks {

  //region Local types
  public enum BasicSetupHometownFragmentAction {
    GeneralTermsDesired,
    DataPrivacyDesired,
    BasicSetupFinished,
    GPSRequired,
  }

  /**
   * Keys of the map sent with BasicSetupFinished; this class fills only Country, ZipCode and
   * Hometown, and the place id travels separately through handleGooglePlacesIdAction.
   */
  public enum BasicSetupHometownArgs {
    Country,
    ZipCode,
    Hometown,
    GooglePlacesId
  }

  public interface IBasicSetupHometownFragmentCallback {
    void handleBasicSetupHometownFragmentAction(BasicSetupHometownFragmentAction action,
        HashMap<BasicSetupHometownArgs, String> args);

    /**
     * Receives a fixed German message whenever at least one of the three fields is empty on
     * submit.
     */
    void handleBasicSetupHometownFragmentInputFailure(String errorMessage);

    /**
     * Invoked from the geocoding worker thread, not the main thread, so implementations must not
     * touch views directly.
     */
    void handleGooglePlacesIdAction(@Nullable String connectToPlaceId);
  }

  //endregion

  //region Local variables
  public static final String TAG = BasicSetupHometownFragment.class.getSimpleName();
  /**
   * Screen name pushed to analytics on every resume.
   */
  private static String fragmentName = "Basic Setup Hometown Screen";
  /**
   * Inflated once and returned again on later onCreateView calls, so field contents and the span
   * setup survive recreation of the view.
   */
  private View _rootView = null;
  private IBasicSetupHometownFragmentCallback _callback = null;
  private LovidooFragmentBase.ILovidooFragmentCallback _baseCallback = null;
  private ClickableSpan _generalTermsClickableSpan = new ClickableSpan() {

    @Override
    public void onClick(View textView) {
      if (_callback != null) {
        _callback.handleBasicSetupHometownFragmentAction(
            BasicSetupHometownFragmentAction.GeneralTermsDesired, null);
      }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      // Only the underline is removed; link colour comes from the superclass, and bold is added
      // separately as a StyleSpan.
      ds.setUnderlineText(false);
    }
  };
  private ClickableSpan _dataPrivacyClickableSpan = new ClickableSpan() {

    @Override
    public void onClick(View textView) {
      _callback.handleBasicSetupHometownFragmentAction(
          BasicSetupHometownFragmentAction.DataPrivacyDesired, null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setUnderlineText(false);
    }
  };

  private BroadcastReceiver _handleOnActivityResultFromGPS = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // if we have returned from GPS settings dialog and the GPS
      // is still disabled we will give a notice
      LocationManager locManager = (LocationManager) getActivity().getSystemService
          (Context.LOCATION_SERVICE);
      boolean bGPSEnabled =
          locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

      if (!bGPSEnabled) {
        // Hides any running progress indicator before asking the host to deal with disabled GPS.
        _baseCallback.onProgressDesired(false, "", "");
        _callback.handleBasicSetupHometownFragmentAction(
            BasicSetupHometownFragmentAction.GPSRequired, null);
      } else {
        // With GPS now on, the flow continues exactly as if the prefill text had been tapped.
        _startGetCurrentPlaceRequest();
      }
    }
  };

  //endregion

  //region Publics

  //region Callback
  public void setCallback(IBasicSetupHometownFragmentCallback callback) {
    // The callback may stay null; the submit and geocoding paths then silently skip reporting.
    _callback = callback;
  }
  //endregion

  //region Overrides

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // keep a reference for the callback to store user's input data in activity/fragment
    // which created this fragment.
    try {
      // The host must implement ILovidooFragmentCallback; otherwise the ClassCastException
      // propagates and attaching fails.
      _baseCallback = (LovidooFragmentBase.ILovidooFragmentCallback) context;
    } catch (final ClassCastException ex) {
      throw ex;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered for the whole fragment lifetime rather than between onResume and onStop, so a
    // result broadcast that arrives while the fragment is stopped is still handled.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver
        (_handleOnActivityResultFromGPS, new IntentFilter("onActivityResult_GPS"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    // Setup runs only on the first inflation; later calls reuse the cached view with its listeners
    // and spans already configured.
    if (_rootView == null) {
      _rootView = inflater.inflate(R.layout.fragment_basic_setup_hometown, container, false);
      _initButtonsOfFragment(_rootView);
      _initEditTextFieldControlsOfFragment(_rootView);
      _initClickableTextViewForFragment(_rootView);

      // consume clicks on the root view which are not handled by any child view
      _rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      });
    }
    return _rootView;
  }

  @Override
  public void onToolbarInitialization() {
    super.onToolbarInitialization();
    String title = getString(R.string.lov_string_basicsetup_hometown_title);
    // toolbar is provided by the base class and must already exist when this override runs.
    toolbar.setTitle(title);
  }

  @Override
  public void onResume() {
    View view = getView();
    // Paired with _detachListeners in onStop, so the submit and prefill taps are live only while
    // the fragment is started.
    _attachListeners(view);
    AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    super.onResume();
  }

  @Override
  public void onStop() {
    View view = getView();
    _detachListeners(view);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // getActivity returns null once the fragment is detached, so unregistering is only attempted
    // while a host is still present.
    if(getActivity() != null) {
        LocalBroadcastManager.getInstance(getActivity())
            .unregisterReceiver(_handleOnActivityResultFromGPS);
    }
    super.onDestroy();
  }

  /**
   * Left empty because readiness is polled in _startGetCurrentPlaceRequest instead of awaited
   * here.
   */
  @Override
  public void onConnected(@Nullable Bundle bundle) {
  }

  @Override
  public void onConnectionSuspended(int cause) {
  }
  //endregion

  //endregion

  //region Privates

  private void _initEditTextFieldControlsOfFragment(View view) {
    // The application context serves only to load drawables; dialogs and adapters use the
    // activity.
    Context context = getActivity().getApplicationContext();

    if (view != null && context != null) {
      //initialize the country edit text field
      //and attach click and focus listeners to show a chooser dialog instead
      //of a textbox
      final String[] spinnerArray = {
          getActivity().getString(R.string.lov_string_county_option_germany),
          getActivity().getString(R.string.lov_string_county_option_austeria),
          getActivity().getString(R.string.lov_string_county_option_switzerland)};

      // One adapter is shared by the click and focus listeners, so both open the chooser with the
      // same three options.
      final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
          getActivity(),
          android.R.layout.select_dialog_singlechoice,
          spinnerArray);

      final EditTextFieldControl countyField =
          (EditTextFieldControl) view.findViewById(
              R.id.basicsetup_hometown_fragment_country_control);

      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_globe);
      String hint = getString(R.string.lov_string_basicsetup_hometown_country);
      countyField.setIcon(drawable, -1);
      countyField.setHint(hint);

      // A null key listener blocks typing, so country text can only come from the chooser dialog
      // or from geocoding.
      countyField.getEditTextField().setKeyListener(null);
      countyField.getEditTextField().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _showCountryChooserDialog(arrayAdapter, countyField);
        }
      });

      // Opening on focus as well means the chooser also appears when the field gains focus by
      // means other than a click.
      countyField.getEditTextField().setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus)
                _showCountryChooserDialog(arrayAdapter, countyField);
        }
      });

      EditTextFieldControl zipCodeField =
          (EditTextFieldControl) view.findViewById(
              R.id.basicsetup_hometown_fragment_zipcode_control);
      drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_mailbox_with_letter);
      zipCodeField.setIcon(drawable, -1);
      hint = getString(R.string.lov_string_basicsetup_hometown_zipcode);
      zipCodeField.setHint(hint);
      // Restricts the keyboard to digits for the postal code.
      zipCodeField.getEditTextField().setInputType(InputType.TYPE_CLASS_NUMBER);

      EditTextFieldControl hometownField =
          (EditTextFieldControl) view.findViewById(
              R.id.basicsetup_hometown_fragment_hometown_control);
      drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_city_hall);
      hometownField.setIcon(drawable, -1);
      hint = getString(R.string.lov_string_basicsetup_hometown_hometown);
      hometownField.setHint(hint);
    }
  }

    /**
     * Builds a single-choice dialog over the adapter and writes the picked entry back into the
     * field.
     */
    private void _showCountryChooserDialog(final ArrayAdapter<String> arrayAdapter,
                                           final EditTextFieldControl countyField) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle(getActivity()
                .getString(R.string.lov_string_county_chooser_title));

        String currentText =  countyField.getEditTextField().getText().toString();
        // A value of -1 means no item is preselected, for example when the field is empty or holds
        // a geocoded country name that matches none of the three options.
        int currentSelectedIndex = -1;
        for(int i = 0; i < arrayAdapter.getCount(); i++) {
            // The loop does not break, so if two entries matched, the last one would be
            // preselected.
            if(arrayAdapter.getItem(i).contentEquals(currentText))
                currentSelectedIndex = i;
        }

        builderSingle.setSingleChoiceItems(arrayAdapter, currentSelectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Selecting an item replaces the field text and closes the dialog
                        // immediately, with no confirm button.
                        countyField.setText(arrayAdapter.getItem(which));
                        dialog.dismiss();
                    }
                });

        builderSingle.create();
        builderSingle.show();
    }

  private void _initClickableTextViewForFragment(View view) {
    if (view != null) {
      TextView textView = (TextView) view.findViewById(
          R.id.basicsetup_hometown_fragment_generalterms_textview);

      String text = getString(R.string.lov_string_basicsetup_generalterms);
      SpannableString ss = new SpannableString(text);

      String generalTermsSubString = getString(R.string.lov_substring_basicsetup_generalterms);
      // Span bounds come from locating the substring in the full text, with an exclusive end; for
      // example, a start of 12 and a substring length of 5 give the range 12 to 17.
      int startIndexOfGeneralTermsSubstring = text.indexOf(generalTermsSubString);
      int endIndexOfGeneralTermsSubstring = startIndexOfGeneralTermsSubstring +
          generalTermsSubString.length();

      // The clickable span and the bold style share the same range, so exactly the clickable words
      // appear bold.
      ss.setSpan(_generalTermsClickableSpan, startIndexOfGeneralTermsSubstring,
          endIndexOfGeneralTermsSubstring, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ss.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfGeneralTermsSubstring,
          endIndexOfGeneralTermsSubstring, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      String dataPrivacySubtring = getString(R.string.lov_substring_basicsetup_dataprivacy);
      int startIndexOfDataPrivacySubtring = text.indexOf(dataPrivacySubtring);
      int endIndexOfDataPrivacySubtring = startIndexOfDataPrivacySubtring +
          dataPrivacySubtring.length();

      ss.setSpan(_dataPrivacyClickableSpan, startIndexOfDataPrivacySubtring,
          endIndexOfDataPrivacySubtring, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ss.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfDataPrivacySubtring,
          endIndexOfDataPrivacySubtring, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // Without LinkMovementMethod, taps on a TextView are not routed to ClickableSpan.onClick.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
      textView.setText(ss);
    }
  }

  private void _initButtonsOfFragment(View view) {
    Context context = getActivity().getApplicationContext();

    if (view != null && context != null) {

      // Only text and colour are set here; the click listener is attached later in
      // _attachListeners.
      ColorButton submit =
          (ColorButton) view.findViewById(R.id.basicsetup_hometown_fragment_next_colorbutton);
      String buttonText = getString(R.string.lov_string_basicsetup_hometown_submit);
      submit.setText(buttonText);
      int color = ContextCompat.getColor(context, R.color.lov_color_main_cta);
      submit.setColor(color);
    }
  }

  private void _attachListeners(final View view) {
    if (view != null) {
      // listener for submit button
      ColorButton submit =
          (ColorButton) view.findViewById(R.id.basicsetup_hometown_fragment_next_colorbutton);
      submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // empty fields are reported to the user and the basic setup
          // is not finished
          EditTextFieldControl countyField =
              (EditTextFieldControl) view.findViewById(
                  R.id.basicsetup_hometown_fragment_country_control);
          EditTextFieldControl zipCodeField =
              (EditTextFieldControl) view.findViewById(
                  R.id.basicsetup_hometown_fragment_zipcode_control);
          EditTextFieldControl hometownField =
              (EditTextFieldControl) view.findViewById(
                  R.id.basicsetup_hometown_fragment_hometown_control);

          boolean bIsCountryFieldFilled = _isFieldFilled(countyField.getEditTextField());
          boolean bIsZipCodeFieldFilled = _isFieldFilled(zipCodeField.getEditTextField());
          boolean bIsHometownFieldFilled = _isFieldFilled(hometownField.getEditTextField());

          if (bIsCountryFieldFilled &&
              bIsZipCodeFieldFilled &&
              bIsHometownFieldFilled) {
            // With no callback set, a valid submit does nothing and the button stays enabled.
            if (_callback != null) {
              String country = countyField.getEditTextField().getText().toString();
              String zipCode = zipCodeField.getEditTextField().getText().toString();
              String hometown = hometownField.getEditTextField().getText().toString();

              HashMap<BasicSetupHometownArgs, String> args = new HashMap<>();
              args.put(BasicSetupHometownArgs.Country, country);
              args.put(BasicSetupHometownArgs.ZipCode, zipCode);
              args.put(BasicSetupHometownArgs.Hometown, hometown);
              _callback.handleBasicSetupHometownFragmentAction(
                  BasicSetupHometownFragmentAction.BasicSetupFinished, args);

              // prevent finishing the basic setup twice
              v.setEnabled(false);
              v.setOnClickListener(null);
            }
          } else {
            if (_callback != null) {
              // The message is hard-coded rather than taken from string resources.
              _callback.handleBasicSetupHometownFragmentInputFailure("Bitte ausfüllen");
            }
          }
        }
      });

      // listener for "fill with GPS data automatically"
      TextView fillAutomaticallyWithGPSLocationTextView = (TextView) view.findViewById(
          R.id.basicsetup_hometown_fragment_fill_automatically_textview);

      fillAutomaticallyWithGPSLocationTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Same check as in the broadcast receiver: GPS off reports GPSRequired, while GPS on
          // starts the place lookup.
          LocationManager locManager = (LocationManager) getActivity().getSystemService
              (Context.LOCATION_SERVICE);
          boolean bGPSEnabled =
              locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

          if (!bGPSEnabled) {
            _baseCallback.onProgressDesired(false, "", "");
            _callback.handleBasicSetupHometownFragmentAction(
                BasicSetupHometownFragmentAction.GPSRequired, null);
          } else {
            _startGetCurrentPlaceRequest();
          }
        }
      });
    }
  }

  /**
   * Removes only the two listeners set in _attachListeners; the chooser listeners from
   * onCreateView stay in place.
   */
  private void _detachListeners(final View view) {
    if (view != null) {
      ColorButton submit =
          (ColorButton) view.findViewById(R.id.basicsetup_hometown_fragment_next_colorbutton);
      submit.setOnClickListener(null);

      TextView fillAutomaticallyWithGPSLocationTextView = (TextView) view.findViewById(
          R.id.basicsetup_hometown_fragment_fill_automatically_textview);

      fillAutomaticallyWithGPSLocationTextView.setOnClickListener(null);
    }
  }

  /**
   * Returns true for any non-empty text, including whitespace only, and false for a null EditText.
   */
  private boolean _isFieldFilled(EditText editText) {
    boolean returnValue = false;

    if (editText != null && editText.getText().length() > 0) {
      returnValue = true;
    }

    return returnValue;
  }

  private void _getLocationInformationsFromGivenPlace(
      final Place place,
      final Context context) {
    // Runs on a separate thread because Geocoder.getFromLocation performs blocking I/O that must
    // not run on the main thread.
    Thread thread = new Thread() {
      @Override
      public void run() {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // These empty defaults are what reach the fields when no address is found or the lookup
        // throws, which clears any earlier input.
        String zipCode = "";
        String placeName = "";
        String countryName = "";

        try {
          // Requests at most one address for the place's coordinates.
          List<Address> addresses = geocoder.getFromLocation(place.getLatLng().latitude,
              place.getLatLng().longitude, 1);
          if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            zipCode = address.getPostalCode();
            placeName = address.getLocality();
            countryName = address.getCountryName();
          }

        } catch (IOException ioException) {
          LogWrapper.e(TAG, "Impossible to connect to Geocoder", ioException);
        } finally {
          // report the places id of the given place as well
          if (_callback != null) {
            _callback.handleGooglePlacesIdAction(place.getId());
          }

          // The values are copied into final locals so the anonymous Runnable can capture them.
          final String finalZipCode = zipCode;
          final String finalPlaceName = placeName;
          final String finalCountryName = countryName;

          // Views may only be changed on the main thread, so the result is posted to a handler on
          // the main looper.
          Handler handler = new Handler(Looper.getMainLooper());

          // show the extracted data on the main thread
          Runnable displayResponse = new Runnable() {
            @Override
            public void run() {
              _showExtractDataInFragment(finalZipCode, finalPlaceName, finalCountryName);
            }
          };

          handler.post(displayResponse);
        }
      }
    };
    thread.start();
  }

  private void _showExtractDataInFragment(
      String zipCode,
      String placeName,
      String countryName) {

    // get view of the fragment to feed it finally with extracted data
    // of place information
    View view = getView();

    if (view != null) {
      EditTextFieldControl countyField =
          (EditTextFieldControl) view.findViewById(
              R.id.basicsetup_hometown_fragment_country_control);
      EditTextFieldControl zipCodeField =
          (EditTextFieldControl) view.findViewById(
              R.id.basicsetup_hometown_fragment_zipcode_control);
      EditTextFieldControl hometownField =
          (EditTextFieldControl) view.findViewById(
              R.id.basicsetup_hometown_fragment_hometown_control);

      zipCodeField.setText(zipCode);
      hometownField.setText(placeName);
      // The country gets the geocoder's country name, which need not match the chooser entries.
      countyField.setText(countryName);
    }
  }

  /**
   * Retries every 500 ms while the client is not yet connected, and stops once the activity is
   * gone or finishing.
   */
  private void _startGetCurrentPlaceRequest() {
    // handle the current place result
    Activity mainActivity = getActivity();
    if (mainActivity != null && !mainActivity.isFinishing()) {
      IGoogleApiClient googleApiClient =
          HelperFactory.getInstance().getService(IGoogleApiClient.class);

      // A connected client that is still reported as connecting is treated as not ready.
      if (googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
        _retrievedUsersCurrentPlace();
      } else {
        // connect is not called again while a connection attempt is already in progress, which
        // avoids repeated connects during polling.
        if (!googleApiClient.isConnecting()) {
          googleApiClient.connect();
        }
        // wait a while (sorry for that) and then try again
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
    IGoogleApiClient googleApiClient =
        HelperFactory.getInstance().getService(IGoogleApiClient.class);

    // Queries the current place with a null filter, so every place type is considered.
    PendingResult<PlaceLikelihoodBuffer> placeResult =
        googleApiClient.getCurrentPlace(null);

    // will start a progress indicator in the view while detecting
    // the current user's place
    _baseCallback.onProgressDesired(true, "", "Positionsbestimmung...");

    // Process result of places API
    placeResult.setResultCallback(new ResolvingResultCallbacks<PlaceLikelihoodBuffer>(getActivity(), 0) {
      @Override
      public void onSuccess(@NonNull PlaceLikelihoodBuffer placeLikelihood) {
        _handleUsersPlaceReceived(placeLikelihood);
        // The buffer is released after processing; the chosen Place survives because it was frozen
        // in _handleUsersPlaceReceived.
        placeLikelihood.release();
        _baseCallback.onProgressDesired(false, "", "");
      }

      @Override
      public void onUnresolvableFailure(@NonNull Status status) {
        LogWrapper.d(TAG, "onUnresolvableFailure for getCurrentPlace => " + status );
        LocationManager locManager = (LocationManager) getActivity().getSystemService
            (Context.LOCATION_SERVICE);
        _baseCallback.onProgressDesired(false, "", "");
        _callback.handleBasicSetupHometownFragmentAction(
            BasicSetupHometownFragmentAction.GPSRequired, null);
      }
    });
  }

  /**
   * Picks the place with the highest likelihood, keeping the first on ties; for example, 0.2, 0.7
   * and 0.7 select the second. Places with likelihood 0 and an empty buffer yield nothing, and
   * then no geocoding starts.
   */
  private void _handleUsersPlaceReceived(PlaceLikelihoodBuffer likelyPlaces) {
    float foundLikeHood = 0.0f;
    Place maybeCurrentPlace = null;

    for (PlaceLikelihood placeLikelihood : likelyPlaces) {
      if (placeLikelihood.getLikelihood() > foundLikeHood) {
        foundLikeHood = placeLikelihood.getLikelihood();
        maybeCurrentPlace = placeLikelihood.getPlace().freeze();
      }
    }

    final Activity activity = getActivity();
    // The activity serves as the Geocoder context, and nothing proceeds if the fragment was
    // detached meanwhile.
    if (maybeCurrentPlace != null && activity != null) {
      _getLocationInformationsFromGivenPlace(maybeCurrentPlace, activity);
    }
  }
  //endregion
}
