/*
 * Shows one registration page filled from Facebook profile data, where the user confirms or edits
 * gender, searched gender, username, email, date of birth and city before going on. On the first
 * resume it asks FacebookManager for the user data. The answering broadcast fills the fields
 * through the setCurrentlySelected* setters; each setter recolors its field and calls
 * checkIfValidationCanStart, which enables or disables the continue button. City values come from
 * device location, place autocomplete or Facebook location data, and are resolved by a geocoder
 * broadcast. Continue sends the selection to UserDataManager for validation, and the validation
 * broadcast stores accepted values in FeatureFlags and starts the next step once every stored
 * value equals the current selection.
 */
package com.example.myapp.UserInterface.StartView.BasicSetup.Facebook;

import common.AnimationTiming;
import a0.FeatureFlags;
import common.GeoPoint;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataAdapter.Responses.ValidateResponse;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.SearchGenderIdentifier;
import com.example.myapp.DataServices.DataTransferObjects.AddressDetailsDto;
import com.example.myapp.DataServices.DataTransferObjects.ValidateRegistrationRequestDto;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.facebook.AccessToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.textfield.TextInputLayout;

import facebook.FacebookManager;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.DeviceServiceChecker;
import Log2.ImageLoader;
import utils.ViewUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.norvevik.g.utils.GlobalEnvSetting;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;

import w.LocationPermissions;
import data.UserDataManager;

import notifications.NotificationCenter;

/**
 * Acts as the click listener and the focus listener for its own views, so one onClick switch
 * serves every button and onFocusChange drives the keyboard-anchor focus cycle in
 * handleEditTextsFocussing.
 */
public class FacebookRegistrationOverviewFragment extends MyFragmentBase implements View.OnClickListener, View.OnFocusChangeListener
{
	public static final String TAG = "FacebookRegistrationOverviewFragment";
	/**
	 * Static, so every instance of this fragment shares it. requestUserLocation sets it when it
	 * starts a device location request. locationRequestFinishedReceiver clears it with
	 * getAndSet(false) in the same step that reads it, so each set leads to at most one address
	 * lookup. Denial, cancel and provider-off paths also reset it, so a later stray location
	 * broadcast does not fill the city.
	 */
	private static final AtomicBoolean waitingForLocationRequestResult = new AtomicBoolean(false);
	/**
	 * Inflated layout from onCreateView. setProgressViewVisibility looks up the progress bar
	 * through it, and onResume falls back to getView() if it is still null.
	 */
	private View rootView = null;
	private ConstraintLayout constraintLayoutScrollContainer;
	/**
	 * Guards onResume so the Facebook user data request is sent once per fragment instance rather
	 * than on every resume.
	 */
	private boolean _facebookGraphRequestWasDone = false;
	/**
	 * Becomes true only when the continue button starts a non-silent validation. The validation
	 * receiver moves to the next registration step only while it is true, so silent validations
	 * started by autofill or Facebook data never navigate on their own.
	 */
	private boolean _registrationRequested = false;
	/**
	 * Set to true after a geocoded area has been applied to the city field.
	 */
	private boolean editText_automatic_fill_mode = false;

	/**
	 * Fetched lazily from the application context the first time the anchor field needs to show
	 * the soft keyboard.
	 */
	private InputMethodManager inputManager;
	/**
	 * nextFocusId drives a two-step focus cycle. 0 means no pending move. A view id means that
	 * field should get focus once the keyboard is open. -1 means onKeyboardOpen is moving focus
	 * back, so the next focus event resets it to 0. rootHeight is the root height measured once
	 * after the first layout with a height above zero.
	 */
	private int nextFocusId, rootHeight;
	private Button chooseGenderFemaleButton, chooseGenderMaleButton, chooseSearchGenderWomenButton, chooseSearchGenderMenButton,
			startRegistrationButton;
	private CircleImageView userProfileImageIv;
	private ImageView userProfileImageMainButtonIv, usernameCheckStateIv, emailCheckStateIv, userDobCheckStateIv, userCityCheckStateIv;
	private TextView autofillCityButtonTv, backButtonTv, legalTv;
	private TextInputLayout userCityTextInputLayout;
	private AutoCompleteTextView userCityAutocompleteTextView;
	private ImageView usernameSymbolIv, emailSymbolIv, userDobSymbolIv, userCitySymbolIv;
	private EditText usernameEditText, emailEditText, userDobEditText, etAnchor;
	/**
	 * Writes the picked date into _myCalendar, so the next dialog opens on that date, then hands
	 * the calendar's date to setCurrentlySelectedDateOfBirth.
	 */
	private DatePickerDialog.OnDateSetListener datePickerDialog = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
		{
			DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - datePickerDialog - onDateSet()");
			_myCalendar.set(Calendar.YEAR, year);
			// DatePicker reports the month zero-based, as Calendar.MONTH expects, so it is stored
			// without adjustment.
			_myCalendar.set(Calendar.MONTH, month);
			_myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			DebugLog.log(TAG,
					"facebookDebug:    FacebookRegistrationOverviewFragment - datePickerDialog - onDateSet() - calling setCurrentlySelectedDateOfBirth()");
			setCurrentlySelectedDateOfBirth(_myCalendar.getTime());
		}
	};
	/**
	 * Starts at the current date and time. Afterwards it holds the last picked day and seeds the
	 * date picker dialog in onClick.
	 */
	private final Calendar _myCalendar = Calendar.getInstance();

	/**
	 * 1 after the Facebook image was loaded into the profile view, 0 after switching back to the
	 * placeholder, -1 until either happened. Only switchUserWantsImportOfFacebookImgState writes
	 * it.
	 */
	private int imgState = -1;
	/**
	 * Running progress animator, kept so setProgressViewVisibility and onStop can cancel it before
	 * another one is started or the fragment stops.
	 */
	private ObjectAnimator progressAnimator = null;
	/**
	 * Set only when Facebook delivers a non-default profile image of at least 400 by 400 pixels.
	 * While it is null or empty the image toggle does nothing and the image is never stored. The
	 * width and height stay -1 until then.
	 */
	private String _facebookImgUrl = null;
	private int _facebookImgWidth = -1, _facebookImgHeight = -1;
	/**
	 * Each *WasValid flag records that its field has had a value at least once. Each
	 * *OnboardEventTriggered flag makes sendOnboardingEvents track its analytics event once per
	 * fragment instance.
	 */
	private boolean _userWantsImportOfFacebookImgState = false, genderWasValid, searchGenderWasValid, usernameWasValid, ageWasValid, locationWasValid,
			genderOnboardEventTriggered, ageOnboardEventTriggered, usernameOnboardEventTriggered, locationOnboardEventTriggered;

	/**
	 * Selections shown on screen that may not be stored yet. FeatureFlags holds the values the
	 * server accepted. Comparing the two decides what validateUserData sends, which fields turn
	 * positive and whether continue may skip validation.
	 */
	private GenderIdentifier _currentlySelectedGender = null;
	private SearchGenderIdentifier _currentlySelectedSearchGender = null;
	private String _currentlySelectedUsername = null, _currentlySelectedEmail = null;
	private Date _currentlySelectedDateOfBirth = null;
	private FeatureFlags.AutoFillLocation _currentlySelectedRegistrationArea = null;
	/**
	 * Tint colors read from resources in onCreateView. They stay 0 if onCreateView skipped setup
	 * because no activity was available.
	 */
	private int neutralCheckColor, positiveCheckColor, negativeCheckColor;
	/**
	 * Receives every activity result whose request code is not the place autocomplete one handled
	 * in onActivityResult.
	 */
	private DeviceServiceChecker huaweiToolz = DeviceServiceChecker.getInstance();

	/**
	 * Visual state of a form field. Positive tints the field and shows a check icon, negative
	 * tints it and shows a close icon, and neutral applies the gray tint and hides the state icon.
	 */
	private enum ColorIdentifier
	{
		POSITIVE_CHECK_COLOR,
		NEUTRAL_CHECK_COLOR,
		NEGATIVE_CHECK_COLOR
	}

	/**
	 * Registers the seven local broadcast receivers and the focus and click handlers for the text
	 * fields. It is called from onStart and undone by detachListeners in onStop, so broadcasts
	 * reach the fragment only while it is started. Nothing is registered when the application
	 * context is null.
	 */
	private void _attachListeners()
	{
		if (MyApplication.getAppContext() != null)
		{
			LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(locationRequestFinishedReceiver,
					new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_REQUEST_FINISHED"));
			LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(geocoderAddressDetailsRequestFinishedReceiver,
					new IntentFilter("DEVICE_LOCATION_MANAGER_GEOCODER_ADDRESS_DETAILS_REQUEST_FINISHED"));
			LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(handleLocationProviderStateChanged,
					new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PROVIDER_STATE_CHANGED"));
			LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(handleLocationPermissionWasDeniedPermanently,
					new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PERMISSION_WAS_DENIED_PERMANENTLY"));
			// A canceled location request is handled like a plain denial: the receiver only stops
			// waiting and hides the progress bar.
			LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(handleLocationPermissionWasDenied,
					new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_CANCELED"));

			LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleFacebookManagerGraphApiCallFinished,
					new IntentFilter("NOTIF_FacebookManager_Graph_Api_Call_Finished"));

			DebugLog.log(TAG, "WEIRD registerReceiver");
			LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleRegisterDataValidationFinished,
					new IntentFilter("NOTIF_Validate_Request_Finished"));

			// A click on a field that already has focus fires no focus change. So clicks go into
			// the same focus handling with focusChangedToTrue false, and the handler then relies
			// on view.hasFocus().
			if (usernameEditText != null)
			{
				usernameEditText.setOnFocusChangeListener(this);
				usernameEditText.setOnClickListener(view -> handleEditTextsFocussing(view, false));
			}

			if (emailEditText != null)
			{
				emailEditText.setOnFocusChangeListener(this);
				emailEditText.setOnClickListener(view -> handleEditTextsFocussing(view, false));
			}

			// The anchor only needs focus events, because gaining focus there is the point where
			// the soft keyboard is opened.
			if (etAnchor != null)
			{
				etAnchor.setOnFocusChangeListener(this);
			}
		}
	}

	/**
	 * True only for a non-null field with at least one character. Whitespace counts as filled.
	 */
	private boolean _isFieldFilled(EditText editText)
	{
		return editText != null && editText.getText().length() > 0;
	}

	/**
	 * Reverse of _attachListeners. Every Throwable is swallowed, so onStop always reaches
	 * super.onStop() even if unregistering fails.
	 */
	private void detachListeners()
	{
		try
		{
			if (MyApplication.getAppContext() != null)
			{
				LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(locationRequestFinishedReceiver);
				LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(geocoderAddressDetailsRequestFinishedReceiver);
				LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(handleLocationProviderStateChanged);
				LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(handleLocationPermissionWasDeniedPermanently);
				LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(handleLocationPermissionWasDenied);

				LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleFacebookManagerGraphApiCallFinished);

				DebugLog.log(TAG, "WEIRD unregisterReceiver");
				LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleRegisterDataValidationFinished);

				if (usernameEditText != null)
				{
					usernameEditText.setOnFocusChangeListener(null);
					usernameEditText.setOnClickListener(null);
				}

				if (emailEditText != null)
				{
					emailEditText.setOnFocusChangeListener(null);
					emailEditText.setOnClickListener(null);
				}

				if (etAnchor != null)
				{
					etAnchor.setOnFocusChangeListener(null);
				}
			}
		}
		catch (Throwable ignore)
		{
		}
	}

	/**
	 * Runs on every text change and every focus change of the date field. Empty text gives the
	 * negative state. Text equal to the selected date, formatted with ViewUtils.formatDate(…, 2),
	 * gives positive, and any other text gives neutral. The tint is applied 100 ms later, so a
	 * state posted afterwards by the same setter replaces it.
	 */
	private void handleDateOfBirthTextChange()
	{
		String dateOfBirthString = (userDobEditText != null && userDobEditText.getText() != null ? userDobEditText.getText().toString() : null);
		String currentlySelectedDateOfBirthToDDMMYYYY = ViewUtils.formatDate(_currentlySelectedDateOfBirth, 2);
		if (dateOfBirthString != null && !dateOfBirthString.isEmpty())
		{
			if (currentlySelectedDateOfBirthToDDMMYYYY != null && !currentlySelectedDateOfBirthToDDMMYYYY.isEmpty() && dateOfBirthString.equals(
					currentlySelectedDateOfBirthToDDMMYYYY))
			{
				setDateOfBirthCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
			}
			else
			{
				setDateOfBirthCheckColors(ColorIdentifier.NEUTRAL_CHECK_COLOR);
			}
		}
		else
		{
			setDateOfBirthCheckColors(ColorIdentifier.NEGATIVE_CHECK_COLOR);
		}
	}

	/**
	 * First half of the focus cycle used for the username and email fields. When such a field
	 * gains focus and no move is pending, its id is saved, the anchor takes its input type and IME
	 * options, and focus jumps to the anchor. When the anchor then gains focus, the soft keyboard
	 * is shown on it and onKeyboardOpen moves focus back to the saved field. A focus event with
	 * nextFocusId -1 comes from that move and only resets the cycle.
	 */
	private void handleEditTextsFocussing(@NonNull View view, boolean focusChangedToTrue)
	{
		DebugLog.log(TAG,
				"handleEditTextsFocussing id: " + view.getId() + " nextFocusId: " + nextFocusId + " focusChangedToTrue? " + focusChangedToTrue +
						" isKeyboardOpen? " + MyFragmentBase.isKeyboardOpen);
		if (focusChangedToTrue || view.hasFocus())
		{
			// etAnchor must be set here. This branch runs only for the anchor, which gets its
			// focus listener in _attachListeners.
			if (view.getId() == etAnchor.getId())
			{
				if (nextFocusId != 0)
				{
					// Resolved here on first use and then kept in the field for later cycles.
					if (inputManager == null)
					{
						inputManager = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					if (inputManager != null)
					{
						inputManager.showSoftInput(view, 0);
					}
					// When the keyboard is already open, focus returns at once. Otherwise the
					// delay gives the keyboard time to appear before onKeyboardOpen moves focus
					// back to the saved field.
					view.postDelayed(() -> onKeyboardOpen(),
							MyFragmentBase.isKeyboardOpen ? 0L : AnimationTiming.getDelayMillis(1.5F));
				}
			}
			else
			{
				if (nextFocusId == 0)
				{
					nextFocusId = view.getId();
					try
					{
						// Copying the input type and IME options makes the keyboard shown for the
						// anchor the same kind as the target field's, for example an email
						// keyboard. A failure is only reported, and focus still moves.
						if (view instanceof EditText)
						{
							etAnchor.setInputType(((EditText) view).getInputType());
							etAnchor.setImeOptions(((EditText) view).getImeOptions());
						}
					}
					catch (Throwable e)
					{
						ErrorReporter.report(e);
					}
					etAnchor.requestFocus();
				}
				else if (nextFocusId == -1)
				{
					nextFocusId = 0;
				}
			}
		}
		else
		{
			DebugLog.log(TAG, "handleEditTextsFocussing ignored");
		}
	}

	/**
	 * Positive only if the selected email is non-empty and equals the email already stored in
	 * FeatureFlags. Neutral if an email is selected but differs from the stored one or none is
	 * stored. Negative if no email is selected.
	 */
	private void handleEmailTextChange()
	{
		String currentlySelectedEmail = (FeatureFlags.getInstance() != null && FeatureFlags.getInstance().getEmail() != null) ? FeatureFlags.getInstance().getEmail() : null;
		if (_currentlySelectedEmail != null && !_currentlySelectedEmail.isEmpty())
		{
			if (currentlySelectedEmail != null && !currentlySelectedEmail.isEmpty() && currentlySelectedEmail.equals(_currentlySelectedEmail))
			{
				setEmailCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
			}
			else
			{
				setEmailCheckColors(ColorIdentifier.NEUTRAL_CHECK_COLOR);
			}
		}
		else
		{
			setEmailCheckColors(ColorIdentifier.NEGATIVE_CHECK_COLOR);
		}
	}

	/**
	 * Positive requires non-empty field text that equals both the selected area's city and the
	 * stored area's city. Example: field "Berlin", selected city "Berlin", nothing stored gives
	 * neutral. Empty text gives negative.
	 */
	private void handleUserCityTextChange()
	{
		String userCityString = (userCityAutocompleteTextView != null && userCityAutocompleteTextView.getText() != null ? userCityAutocompleteTextView.getText().toString() : null);
		String currentlySelectedRegistrationAreaCityName = (_currentlySelectedRegistrationArea != null && _currentlySelectedRegistrationArea.getCity() != null ? _currentlySelectedRegistrationArea.getCity() : null);
		String alreadySavedRegistrationAreaCityName = (FeatureFlags.getInstance() != null && FeatureFlags.getInstance().getRegistrationArea() != null && FeatureFlags.getInstance().getRegistrationArea().getCity() != null ? FeatureFlags.getInstance().getRegistrationArea().getCity() : null);

		if (userCityString != null && !userCityString.isEmpty())
		{
			if (currentlySelectedRegistrationAreaCityName != null && !currentlySelectedRegistrationAreaCityName.isEmpty() && userCityString.equals(currentlySelectedRegistrationAreaCityName) && userCityString.equals(alreadySavedRegistrationAreaCityName))
			{
				setUserCityCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
			}
			else
			{
				setUserCityCheckColors(ColorIdentifier.NEUTRAL_CHECK_COLOR);
			}
		}
		else
		{
			setUserCityCheckColors(ColorIdentifier.NEGATIVE_CHECK_COLOR);
		}
	}

	/**
	 * Both the selected and the stored username need at least 5 characters and must be equal for
	 * the positive state. Example: selected "anna" has 4 characters and gives negative even if the
	 * same value is stored.
	 */
	private void handleUsernameTextChange()
	{
		String currentlySelectedUsername = (FeatureFlags.getInstance() != null && FeatureFlags.getInstance().getUsername() != null) ? FeatureFlags.getInstance().getUsername() : null;
		if (_currentlySelectedUsername != null && _currentlySelectedUsername.length() >= 5)
		{
			if (currentlySelectedUsername != null && currentlySelectedUsername.length() >= 5 && currentlySelectedUsername.equals(_currentlySelectedUsername))
			{
				setUsernameCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
			}
			else
			{
				setUsernameCheckColors(ColorIdentifier.NEUTRAL_CHECK_COLOR);
			}
		}
		else
		{
			setUsernameCheckColors(ColorIdentifier.NEGATIVE_CHECK_COLOR);
		}
	}

	/**
	 * Runs two endless animations together: progress goes from 0 to 500 and back every 3500 ms
	 * with deceleration, while the bar spins once around its center every 3500 ms at constant
	 * speed. The progress animator is kept in progressAnimator, and the rotation is cleared by
	 * setAnimation(null) in setProgressViewVisibility.
	 */
	private void make_circular_loading_animation(ProgressBar progressBar)
	{
		ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 500);
		animation.setDuration(3500); //in milliseconds
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setRepeatMode(ObjectAnimator.REVERSE);
		animation.setRepeatCount(ObjectAnimator.INFINITE);
		animation.start();
		progressAnimator = animation;
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		rotate.setDuration(3500);
		rotate.setRepeatCount(ObjectAnimator.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		progressBar.startAnimation(rotate);
		progressBar.setAlpha(0.8f);
	}

	/**
	 * Does nothing while the location provider is off. With coarse location permission granted it
	 * clears all LocationPermissions denial flags, shows the progress bar and requests a location,
	 * whose result comes back through locationRequestFinishedReceiver. If a rationale should be
	 * shown and the user has not declined it, a dialog the user cannot dismiss offers to ask
	 * again. Otherwise it asks directly unless a rationale was declined or permission is
	 * permanently denied.
	 */
	private void requestUserLocation()
	{
		if (MainActivity.getInstance().getDeviceLocationManager().isLocationProviderEnabled())
		{
			if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				// Set before requesting, so the finished broadcast can tell that this fragment
				// started the request.
				waitingForLocationRequestResult.set(true);

				DebugLog.log(TAG,
						"registerDebug:    ThirdRegistrationStepLocationFragment - onClick() - user has already granted permission");

				// Permission is granted at this point, so every earlier denial state is cleared
				// before the request.
				LocationPermissions.getInstance().setLocationDeniedFlag(false);
				LocationPermissions.getInstance().setRationaleDeclinedFlag(false);
				LocationPermissions.getInstance().setPermanentlyDeniedFlag(false);
				setProgressViewVisibility(true);
				MainActivity.getInstance().getDeviceLocationManager().requestLocation(false, true);
			}
			else if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION) && !LocationPermissions.getInstance().isRationaleDeclined())
			{
				DebugLog.log(TAG,
						"registerDebug:    ThirdRegistrationStepLocationFragment - onClick() - user has denied permission on first try, we should explain, why we need it and then ask again");

				if (getContext() != null)
				{
					// OK asks for the permission through MainActivity. "Not now" hides the
					// autofill button, stops waiting, hides the progress bar and records the
					// declined rationale, so later taps take the last branch without a dialog.
					new AlertDialog.Builder(getContext()).setTitle(R.string.allow_location_services_prompt_header).setMessage(R.string.permission_location_rationale).setPositiveButton(R.string.ok, (dialog, which) -> MainActivity.getInstance().requestLocationPermission()).setNegativeButton(R.string.not_now, (dialog, which) -> {
						if (autofillCityButtonTv != null)
						{
							autofillCityButtonTv.setVisibility(View.GONE);
						}
						waitingForLocationRequestResult.set(false);
						setProgressViewVisibility(false);
						LocationPermissions.getInstance().setRationaleDeclinedFlag(true);
					}).setCancelable(false).create().show();
				}
			}
			else if (!LocationPermissions.getInstance().isRationaleDeclined() && !LocationPermissions.getInstance().isPermanentlyDenied())
			{
				DebugLog.log(TAG,
						"registerDebug:    ThirdRegistrationStepLocationFragment - onClick() - user has denied permission and checked \"Never ask again\" or was never asked");

				// Asks for the permission without a rationale. waitingForLocationRequestResult is
				// not set on this path.
				MainActivity.getInstance().requestLocationPermission();
			}
			else
			{
				DebugLog.log(TAG,
						"registerDebug:    ThirdRegistrationStepLocationFragment - onClick() - user has denied permission for this useCase on rationale");

				// Makes sure a location broadcast arriving later is not treated as a result for
				// this fragment.
				waitingForLocationRequestResult.set(false);
			}
		}
	}

	/**
	 * Called when the date picker opens. It changes an error look to neutral, or to positive when
	 * the stored date already equals the selected one, so the red state does not stay while the
	 * user picks.
	 */
	private void resetDateOfBirthValidationError()
	{
		if (FeatureFlags.getInstance().getDateOfBirth() != null && FeatureFlags.getInstance().getDateOfBirth().equals(_currentlySelectedDateOfBirth))
		{
			setDateOfBirthCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
		}
		else
		{
			setDateOfBirthCheckColors(ColorIdentifier.NEUTRAL_CHECK_COLOR);
		}
	}

	/**
	 * Clears any error shown on the layout and hides the progress bar. A failure while hiding the
	 * progress bar is ignored, so the error reset always happens.
	 */
	private void resetTextInputLayout(TextInputLayout textInputLayout)
	{
		textInputLayout.setErrorEnabled(false);
		textInputLayout.setError(null);
		textInputLayout.setErrorEnabled(false);

		try
		{
			setProgressViewVisibility(false);
		}
		catch (Exception ignore)
		{
		}
	}

	/**
	 * Clears a city error to neutral, or to positive when the stored area equals the selected one
	 * by AutoFillLocation.equals.
	 */
	private void resetUserCityValidationError()
	{
		if (FeatureFlags.getInstance().getRegistrationArea() != null && FeatureFlags.getInstance().getRegistrationArea().equals(_currentlySelectedRegistrationArea))
		{
			setUserCityCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
		}
		else
		{
			setUserCityCheckColors(ColorIdentifier.NEUTRAL_CHECK_COLOR);
		}
	}

	/**
	 * The events are nested in the order gender, age, location, username, so a later one is
	 * tracked only after every earlier field has been valid. Search gender is not part of the
	 * chain. Example: if the username is valid before a city is chosen, nothing is sent for it
	 * until setCurrentlySelectedRegistrationArea marks location valid and calls this again, which
	 * then sends location and username together.
	 */
	private void sendOnboardingEvents()
	{
		if (genderWasValid)
		{
			if (!genderOnboardEventTriggered)
			{
				genderOnboardEventTriggered = true;
				AnalyticsTracker.getInstance().trackEvent("EVENT_ID_ONBOARDING_REG_GENDER");
			}
			if (ageWasValid)
			{
				if (!ageOnboardEventTriggered)
				{
					ageOnboardEventTriggered = true;
					AnalyticsTracker.getInstance().trackEvent("EVENT_ID_ONBOARDING_REG_AGE");
				}
				if (locationWasValid)
				{
					if (!locationOnboardEventTriggered)
					{
						locationOnboardEventTriggered = true;
						AnalyticsTracker.getInstance().trackEvent("EVENT_ID_ONBOARDING_REG_LOCATION");
					}
					if (usernameWasValid)
					{
						if (!usernameOnboardEventTriggered)
						{
							usernameOnboardEventTriggered = true;
							AnalyticsTracker.getInstance().trackEvent("EVENT_ID_ONBOARDING_REG_USERNAME");
						}
					}
				}
			}
		}
	}

	/**
	 * dateOfBirth must not be null, because the log line calls toString on it. The field text is
	 * rewritten only when it differs, which avoids a needless text change. The state stays
	 * neutral; the check appears only after the validation receiver stores the date. Age validity
	 * is then recorded for analytics and the continue button is re-evaluated.
	 */
	private void setCurrentlySelectedDateOfBirth(Date dateOfBirth)
	{
		DebugLog.log(TAG,
				"facebookDebug:    FacebookRegistrationOverviewFragment - setCurrentlySelectedDateOfBirth() - dateOfBirth = " +
						dateOfBirth.toString());

		_currentlySelectedDateOfBirth = dateOfBirth;

		String dateOfBirthToDdMmYyyy = ViewUtils.formatDate(dateOfBirth, 2);
		// setText fires the date watcher, which calls handleDateOfBirthTextChange. The neutral
		// state posted below is applied after the color that call posts.
		if (dateOfBirthToDdMmYyyy != null && !userDobEditText.getText().toString().equals(dateOfBirthToDdMmYyyy))
		{
			userDobEditText.setText(dateOfBirthToDdMmYyyy);
		}

		setDateOfBirthCheckColors(ColorIdentifier.NEUTRAL_CHECK_COLOR);

		if (!ageWasValid)
		{
			ageWasValid = true;
			sendOnboardingEvents();
		}

		checkIfValidationCanStart();
	}

	/**
	 * directSet true comes from Facebook data and writes the value into the field. false comes
	 * from the field's own watcher, so the value is not written back. Writing the text fires the
	 * watcher, which posts a second call with directSet false; that call finds the same text and
	 * only repeats the check. Validity is judged on the form returned by ViewUtils.sanitizeInput.
	 */
	private void setCurrentlySelectedEmail(String email, boolean directSet)
	{
		if (directSet && emailEditText.getText() != null && !emailEditText.getText().toString().equals(email))
		{
			emailEditText.setText(email);
		}

		if (ViewUtils.isValidEmail(ViewUtils.sanitizeInput(email)))
		{
			DebugLog.log(TAG,
					"facebookDebug:    FacebookRegistrationOverviewFragment - setCurrentlySelectedEmail() - selected email = " +
							email);

			_currentlySelectedEmail = email;
			// Unlike the date, a well-formed email turns positive at once, before any server
			// check.
			setEmailCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
		}
		else
		{
			DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - setCurrentlySelectedEmail() - selected email = null");
			// Clearing the selection makes checkIfValidationCanStart disable the continue button
			// until a valid address is entered.
			_currentlySelectedEmail = null;
			showEmailValidationError(null);
		}

		checkIfValidationCanStart();
	}

	/**
	 * Highlights the chosen button with the complementary border and dark text and dims the other.
	 * Values other than Male and Female change neither button. Marks gender valid for analytics
	 * the first time and re-evaluates the continue button.
	 */
	private void setCurrentlySelectedGender(@NonNull GenderIdentifier selectedGender)
	{
		DebugLog.log(TAG,
				"facebookDebug:    FacebookRegistrationOverviewFragment - setCurrentlySelectedGender() - selected gender = " +
						selectedGender.name());
		_currentlySelectedGender = selectedGender;

		switch (_currentlySelectedGender)
		{
			case Male ->
			{
				chooseGenderFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
				chooseGenderFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));

				chooseGenderMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
				chooseGenderMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));
			}
			case Female ->
			{
				chooseGenderFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
				chooseGenderFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));

				chooseGenderMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
				chooseGenderMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));
			}
		}
		// Only the first valid gender starts the onboarding chain. Later changes only update the
		// buttons and the continue state.
		if (!genderWasValid)
		{
			genderWasValid = true;
			sendOnboardingEvents();
		}

		checkIfValidationCanStart();
	}

	/**
	 * With an area it stores it, writes its city into the field with the cursor at the end when
	 * the text differs, shows positive and marks location valid for analytics. With null it clears
	 * the field text and shows the negative state. Either way it re-evaluates the continue button,
	 * focuses the city field and tells the navigation controller that the page content changed.
	 */
	private void setCurrentlySelectedRegistrationArea(FeatureFlags.AutoFillLocation resultPackageFromOnActivityResult)
	{
		DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - setCurrentlySelectedRegistrationArea()");

		if (resultPackageFromOnActivityResult != null)
		{
			DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - setCurrentlySelectedRegistrationArea() " +
					"- area != null");
			_currentlySelectedRegistrationArea = resultPackageFromOnActivityResult;
			if (!userCityAutocompleteTextView.getText().toString().equals(_currentlySelectedRegistrationArea.getCity()))
			{
				userCityAutocompleteTextView.setText(_currentlySelectedRegistrationArea.getCity());
				userCityAutocompleteTextView.setSelection(userCityAutocompleteTextView.length());
			}
			setUserCityCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);

			if (!locationWasValid)
			{
				locationWasValid = true;
				sendOnboardingEvents();
			}
		}
		else
		{
			DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - setCurrentlySelectedRegistrationArea() " +
					"- area == null");
			userCityAutocompleteTextView.setText("");
			showUserCityValidationError(null);
		}

		checkIfValidationCanStart();
		userCityAutocompleteTextView.requestFocus();
		NavigationController.getInstance().onPageContentChanged();
	}

	/**
	 * MALE highlights only the men button, FEMALE only the women button, BOTH highlights both. The
	 * onClick toggles depend on this mapping to show which options are active.
	 */
	private void setCurrentlySelectedSearchGender(@NonNull SearchGenderIdentifier selectedSearchGender)
	{
		DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - setCurrentlySelectedSearchGender() - selected " +
				"search gender = " + selectedSearchGender.name());
		_currentlySelectedSearchGender = selectedSearchGender;

		switch (_currentlySelectedSearchGender)
		{
			case MALE:
				chooseSearchGenderWomenButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
				chooseSearchGenderWomenButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));

				chooseSearchGenderMenButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
				chooseSearchGenderMenButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));
				break;

			case BOTH:
				chooseSearchGenderWomenButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
				chooseSearchGenderWomenButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));

				chooseSearchGenderMenButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
				chooseSearchGenderMenButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));
				break;

			case FEMALE:
				chooseSearchGenderWomenButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
				chooseSearchGenderWomenButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));

				chooseSearchGenderMenButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
				chooseSearchGenderMenButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));
				break;
		}

		if (!searchGenderWasValid)
		{
			searchGenderWasValid = true;
			sendOnboardingEvents();
		}

		checkIfValidationCanStart();
	}

	/**
	 * The field text is written only for a non-null value from Facebook, never for values coming
	 * from the field's own watcher. ViewUtils.isValidUsername decides whether the value is kept or
	 * the selection is cleared and shown as an error. The onboarding check runs after the continue
	 * button has been re-evaluated.
	 */
	private void setCurrentlySelectedUsername(String username, boolean directSet)
	{
		if (directSet && username != null && usernameEditText.getText() != null && !usernameEditText.getText()
				.toString()
				.equals(username))
		{
			usernameEditText.setText(username);
		}
		// Holds whether ViewUtils.isValidUsername accepts the value, and decides both the stored
		// selection and the onboarding flag below.
		boolean usernameWasSetByCallerObject = ViewUtils.isValidUsername(username);
		if (usernameWasSetByCallerObject)
		{
			DebugLog.log(TAG,
					"facebookDebug:    FacebookRegistrationOverviewFragment - setCurrentlySelectedUsername() - selected username = " +
							username);

			_currentlySelectedUsername = username;
			setUsernameCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
		}
		else
		{
			DebugLog.log(TAG,
					"facebookDebug:    FacebookRegistrationOverviewFragment - setCurrentlySelectedUsername() - selected username = null");
			_currentlySelectedUsername = null;
			showUsernameValidationError(null);
		}

		checkIfValidationCanStart();

		// Only an accepted username counts toward onboarding, so typing an invalid one never sets
		// usernameWasValid.
		if (!usernameWasValid && usernameWasSetByCallerObject)
		{
			usernameWasValid = true;
			sendOnboardingEvents();
		}
	}

	/**
	 * The tint is posted 100 ms later on the main looper, so callers on any thread may use it.
	 * When several states are requested in a row, the one posted last is applied last. The views
	 * are checked for null inside the runnable because it may run after the view was torn down.
	 * mutate() gives the field its own background drawable, so the tint does not reach other views
	 * sharing it.
	 */
	private void setDateOfBirthCheckColors(ColorIdentifier colorIdentifier)
	{
		DebugLog.log(TAG, "colorTintDebug:    - FacebookRegistrationOverviewFragment - setDateOfBirthCheckColors()");
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			DebugLog.log(TAG,
					"colorTintDebug:    - FacebookRegistrationOverviewFragment - setDateOfBirthCheckColors() - setting color " +
							"delayed");

			if (userDobEditText != null && userDobEditText.getBackground() != null && userDobSymbolIv != null && userDobCheckStateIv != null)
			{
				switch (colorIdentifier)
				{
					case POSITIVE_CHECK_COLOR ->
					{
						userDobEditText.getBackground().mutate().setColorFilter(positiveCheckColor, PorterDuff.Mode.SRC_ATOP);
						userDobSymbolIv.setColorFilter(positiveCheckColor);
						userDobCheckStateIv.setImageResource(R.drawable.check_icon);
						userDobCheckStateIv.setColorFilter(positiveCheckColor);
						userDobCheckStateIv.setVisibility(View.VISIBLE);
					}
					case NEGATIVE_CHECK_COLOR ->
					{
						userDobEditText.getBackground().mutate().setColorFilter(negativeCheckColor, PorterDuff.Mode.SRC_ATOP);
						userDobSymbolIv.setColorFilter(negativeCheckColor);
						userDobCheckStateIv.setImageResource(R.drawable.ic_close_black_24dp);
						userDobCheckStateIv.setColorFilter(negativeCheckColor);
						userDobCheckStateIv.setVisibility(View.VISIBLE);
					}
					case NEUTRAL_CHECK_COLOR ->
					{
						userDobEditText.getBackground().mutate().setColorFilter(neutralCheckColor, PorterDuff.Mode.SRC_ATOP);
						userDobSymbolIv.setColorFilter(neutralCheckColor);
						userDobCheckStateIv.setVisibility(View.INVISIBLE);
					}
				}
			}
		}, 100);
	}

	/**
	 * Same delayed tinting as for the date field, applied to the email field, its symbol and its
	 * state icon.
	 */
	private void setEmailCheckColors(ColorIdentifier colorIdentifier)
	{
		DebugLog.log(TAG, "colorTintDebug:    - FacebookRegistrationOverviewFragment - setEmailCheckColors()");
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			DebugLog.log(TAG,
					"colorTintDebug:    - FacebookRegistrationOverviewFragment - setEmailCheckColors() - setting color " +
							"delayed");

			if (emailEditText != null && emailEditText.getBackground() != null && emailSymbolIv != null && emailCheckStateIv != null)
			{
				switch (colorIdentifier)
				{
					case POSITIVE_CHECK_COLOR ->
					{
						emailEditText.getBackground().mutate().setColorFilter(positiveCheckColor, PorterDuff.Mode.SRC_ATOP);
						emailSymbolIv.setColorFilter(positiveCheckColor);
						emailCheckStateIv.setImageResource(R.drawable.check_icon);
						emailCheckStateIv.setColorFilter(positiveCheckColor);
						emailCheckStateIv.setVisibility(View.VISIBLE);
					}
					case NEGATIVE_CHECK_COLOR ->
					{
						emailEditText.getBackground().mutate().setColorFilter(negativeCheckColor, PorterDuff.Mode.SRC_ATOP);
						emailSymbolIv.setColorFilter(negativeCheckColor);
						emailCheckStateIv.setImageResource(R.drawable.ic_close_black_24dp);
						emailCheckStateIv.setColorFilter(negativeCheckColor);
						emailCheckStateIv.setVisibility(View.VISIBLE);
					}
					case NEUTRAL_CHECK_COLOR ->
					{
						emailEditText.getBackground().mutate().setColorFilter(neutralCheckColor, PorterDuff.Mode.SRC_ATOP);
						emailSymbolIv.setColorFilter(neutralCheckColor);
						emailCheckStateIv.setVisibility(View.INVISIBLE);
					}
				}
			}
		}, 100);
	}

	/**
	 * Shows the placeholder for the selected gender (female placeholder only for Female, male
	 * otherwise) unless a Facebook image exists and import is chosen. The button icon gets the 45
	 * degree rotation used for the not-imported state, while 0 marks the loaded image.
	 */
	private void setPlaceholderImgState()
	{
		DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - setPlaceholderImgState()");

		if (_facebookImgUrl == null || _facebookImgUrl.isEmpty() || !_userWantsImportOfFacebookImgState)
		{
			int placeHolderImgDrawableId = (_currentlySelectedGender == GenderIdentifier.Female) ?
					R.drawable.placeholder_female_blurred : R.drawable.placeholder_male_blurred;

			userProfileImageIv.setImageResource(placeHolderImgDrawableId);
			userProfileImageMainButtonIv.setRotation(45.0f);
		}
	}

	/**
	 * Always stops the running rotation and progress animator first. So repeated calls with true
	 * restart a single animation instead of stacking them, and false leaves nothing running.
	 * Requires rootView to be set.
	 */
	private void setProgressViewVisibility(boolean progressViewIsOn)
	{
		ProgressBar pb =
				rootView.findViewById(R.id.registration_facebook_overview_pb_autofill_city);
		if (pb != null)
		{
			pb.setAnimation(null);
			if (progressAnimator != null)
			{
				progressAnimator.cancel();
				progressAnimator = null;
			}
			if (progressViewIsOn)
			{
				pb.setVisibility(View.VISIBLE);
				make_circular_loading_animation(pb);
			}
			else
			{
				pb.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same delayed tinting for the city field. The log line reads colorIdentifier.name(), so the
	 * argument must not be null.
	 */
	private void setUserCityCheckColors(ColorIdentifier colorIdentifier)
	{
		DebugLog.log(TAG,
				"colorTintDebug:    - FacebookRegistrationOverviewFragment - setUserCityCheckColors() - " + colorIdentifier.name());
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			DebugLog.log(TAG,
					"colorTintDebug:    - FacebookRegistrationOverviewFragment - setUserCityCheckColors() - setting color " +
							"delayed");

			if (userCityAutocompleteTextView != null && userCityAutocompleteTextView.getBackground() != null &&
					userCitySymbolIv != null && userCityCheckStateIv != null)
			{
				switch (colorIdentifier)
				{
					case POSITIVE_CHECK_COLOR ->
					{
						userCityAutocompleteTextView.getBackground().mutate().setColorFilter(positiveCheckColor,
								PorterDuff.Mode.SRC_ATOP);
						userCitySymbolIv.setColorFilter(positiveCheckColor);
						userCityCheckStateIv.setImageResource(R.drawable.check_icon);
						userCityCheckStateIv.setColorFilter(positiveCheckColor);
						userCityCheckStateIv.setVisibility(View.VISIBLE);
					}
					case NEGATIVE_CHECK_COLOR ->
					{
						userCityAutocompleteTextView.getBackground().mutate().setColorFilter(negativeCheckColor,
								PorterDuff.Mode.SRC_ATOP);
						userCitySymbolIv.setColorFilter(negativeCheckColor);
						userCityCheckStateIv.setImageResource(R.drawable.ic_close_black_24dp);
						userCityCheckStateIv.setColorFilter(negativeCheckColor);
						userCityCheckStateIv.setVisibility(View.VISIBLE);
					}
					case NEUTRAL_CHECK_COLOR ->
					{
						userCityAutocompleteTextView.getBackground().mutate().setColorFilter(neutralCheckColor,
								PorterDuff.Mode.SRC_ATOP);
						userCitySymbolIv.setColorFilter(neutralCheckColor);
						userCityCheckStateIv.setVisibility(View.INVISIBLE);
					}
				}
			}
		}, 100);
	}

	/**
	 * Same delayed tinting for the username field, its symbol and its state icon.
	 */
	private void setUsernameCheckColors(ColorIdentifier colorIdentifier)
	{
		DebugLog.log(TAG, "colorTintDebug:    - FacebookRegistrationOverviewFragment - setUsernameCheckColors()");
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			DebugLog.log(TAG,
					"colorTintDebug:    - FacebookRegistrationOverviewFragment - setUsernameCheckColors() - setting color " +
							"delayed");

			if (usernameEditText != null && usernameEditText.getBackground() != null && usernameSymbolIv != null && usernameCheckStateIv != null)
			{
				switch (colorIdentifier)
				{
					case POSITIVE_CHECK_COLOR ->
					{
						usernameEditText.getBackground().mutate().setColorFilter(positiveCheckColor, PorterDuff.Mode.SRC_ATOP);
						usernameSymbolIv.setColorFilter(positiveCheckColor);
						usernameCheckStateIv.setImageResource(R.drawable.check_icon);
						usernameCheckStateIv.setColorFilter(positiveCheckColor);
						usernameCheckStateIv.setVisibility(View.VISIBLE);
					}
					case NEGATIVE_CHECK_COLOR ->
					{
						usernameEditText.getBackground().mutate().setColorFilter(negativeCheckColor, PorterDuff.Mode.SRC_ATOP);
						usernameSymbolIv.setColorFilter(negativeCheckColor);
						usernameCheckStateIv.setImageResource(R.drawable.ic_close_black_24dp);
						usernameCheckStateIv.setColorFilter(negativeCheckColor);
						usernameCheckStateIv.setVisibility(View.VISIBLE);
					}
					case NEUTRAL_CHECK_COLOR ->
					{
						usernameEditText.getBackground().mutate().setColorFilter(neutralCheckColor, PorterDuff.Mode.SRC_ATOP);
						usernameSymbolIv.setColorFilter(neutralCheckColor);
						usernameCheckStateIv.setVisibility(View.INVISIBLE);
					}
				}
			}
		}, 100);
	}

	/**
	 * The error is shown only as the negative state of the date field.
	 */
	private void showDateOfBirthValidationError(String errorMessage)
	{
		setDateOfBirthCheckColors(ColorIdentifier.NEGATIVE_CHECK_COLOR);
	}

	private void showEmailValidationError(String errorMessage)
	{
		setEmailCheckColors(ColorIdentifier.NEGATIVE_CHECK_COLOR);
	}

	/**
	 * Gives both gender buttons the dimmed accent-border look, which shows that no gender is
	 * accepted. A later setCurrentlySelectedGender call highlights the chosen one again.
	 */
	private void showGenderValidationError()
	{
		chooseGenderFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
				R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
		chooseGenderFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));

		chooseGenderMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
				R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
		chooseGenderMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));
	}

	/**
	 * Dims both search-gender buttons in the same way.
	 */
	private void showSearchGenderValidationError()
	{
		chooseSearchGenderWomenButton.setBackground(ResourcesCompat.getDrawable(getResources(),
				R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
		chooseSearchGenderWomenButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));

		chooseSearchGenderMenButton.setBackground(ResourcesCompat.getDrawable(getResources(),
				R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
		chooseSearchGenderMenButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));
	}

	private void showUserCityValidationError(String errorMessage)
	{
		setUserCityCheckColors(ColorIdentifier.NEGATIVE_CHECK_COLOR);
	}

	private void showUsernameValidationError(String errorMessage)
	{
		setUsernameCheckColors(ColorIdentifier.NEGATIVE_CHECK_COLOR);
	}

	/**
	 * Does nothing without a Facebook image URL. With true it first flips the import choice; with
	 * false it only redraws the current choice, as onCreateView does after the view is recreated.
	 * Import loads the image through ImageLoader, sized from the HALF_DISPLAY_WIDTH width, with
	 * the gender placeholder. Declining shows the placeholder directly.
	 */
	private void switchUserWantsImportOfFacebookImgState(boolean switchStateOfUserWantsImportOfFacebookImg)
	{
		DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - switchUserWantsImportOfFacebookImgState()");

		if (_facebookImgUrl != null && !_facebookImgUrl.isEmpty())
		{
			if (switchStateOfUserWantsImportOfFacebookImg)
			{
				// The choice starts false. So the first call from the Facebook receiver, which
				// passes true, turns import on, and each tap on the image button flips it again.
				_userWantsImportOfFacebookImgState = !_userWantsImportOfFacebookImgState;
			}

			int placeHolderImgDrawableId = (_currentlySelectedGender == GenderIdentifier.Female)
					? R.drawable.placeholder_female_blurred : R.drawable.placeholder_male_blurred;

			if (_userWantsImportOfFacebookImgState)
			{
				DebugLog.log(TAG,
						"facebookDebug:    FacebookRegistrationOverviewFragment - switchUserWantsImportOfFacebookImgState() - " +
								"_userWantsImportOfFacebookImgState");

				int maxSideLength =
						ImageLoader.getInstance().getImageWidth(Identifiers.ImageWidthIdentifier.HALF_DISPLAY_WIDTH);

				ImageLoader.getInstance().loadImage(_facebookImgUrl, maxSideLength, true, true, false, userProfileImageIv,
						placeHolderImgDrawableId);

				userProfileImageMainButtonIv.setRotation(0);
				imgState = 1;
			}
			else
			{
				DebugLog.log(TAG,
						"facebookDebug:    FacebookRegistrationOverviewFragment - switchUserWantsImportOfFacebookImgState() - " +
								"!_userWantsImportOfFacebookImgState");

				userProfileImageIv.setImageResource(placeHolderImgDrawableId);
				userProfileImageMainButtonIv.setRotation(45.0f);
				imgState = 0;
			}
		}
	}

	/**
	 * Changes nothing unless the button exists and is attached to a window. Calls made while the
	 * view is detached, such as the setter calls during onCreateView, are skipped until the next
	 * checkIfValidationCanStart. The enabled look uses the accent tint and light text, the
	 * disabled look the deactivated tint.
	 */
	private void toggleStartRegistrationButton(boolean enable)
	{
		if (startRegistrationButton != null && startRegistrationButton.getContext() != null && startRegistrationButton.isAttachedToWindow())
		{
			if (enable)
			{
				startRegistrationButton.setBackgroundTintList(
						ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_accent_one, null)));
				startRegistrationButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_light, null));
				startRegistrationButton.setEnabled(true);
			}
			else
			{
				startRegistrationButton.setBackgroundTintList(
						ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_deactivated, null)));
				startRegistrationButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));
				startRegistrationButton.setEnabled(false);
			}
		}
	}

	/**
	 * Builds one validation request from the current selection. Gender, search gender, date of
	 * birth and area are left out when they already equal the stored FeatureFlags value. With
	 * silent false a missing selection marks its field and blocks sending; with silent true
	 * missing values are just left out. The request is sent only when at least one value was added
	 * and no error was found. The answer comes back through _handleRegisterDataValidationFinished.
	 */
	private void validateUserData(boolean silent)
	{
		DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - test1");

		boolean validationDtoHasMinOneValueToValidate = false, anErrorWasFound = false;
		FeatureFlags featureFlags = FeatureFlags.getInstance();

		ValidateRegistrationRequestDto validationDto = new ValidateRegistrationRequestDto();
		if (_currentlySelectedGender != null)
		{
			if (featureFlags.getGender() == null || !featureFlags.getGender().equals(_currentlySelectedGender))
			{
				DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - gender OK");
				validationDtoHasMinOneValueToValidate = true;
				validationDto.setGender(_currentlySelectedGender);
			}
		}
		else if (!silent)
		{
			DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - gender not OK");
			showGenderValidationError();
			// Example: with only the gender missing and silent false, both gender buttons are
			// dimmed and nothing is sent, even though the other fields were added to the request.
			anErrorWasFound = true;
		}

		if (_currentlySelectedSearchGender != null)
		{
			if (featureFlags.getSearchGender() == null || !featureFlags.getSearchGender().equals(_currentlySelectedSearchGender))
			{
				DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - searchGender OK");
				validationDtoHasMinOneValueToValidate = true;
				validationDto.setSearchGender(_currentlySelectedSearchGender);
			}
		}
		else if (!silent)
		{
			DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - searchGender not OK");
			showSearchGenderValidationError();
			anErrorWasFound = true;
		}

		if (_currentlySelectedUsername != null && !_currentlySelectedUsername.isEmpty())
		{
			if (!((featureFlags.getUsername() != null && featureFlags.getUsername().isEmpty()) && featureFlags.getUsername().equals(_currentlySelectedUsername)))
			{
				validationDtoHasMinOneValueToValidate = true;

				DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - username OK");
				validationDto.setUsername(_currentlySelectedUsername);
			}
		}
		else if (!silent)
		{
			DebugLog.log(TAG,
					"facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - username not OK = " +
							_currentlySelectedUsername);
			showUsernameValidationError(null);
			anErrorWasFound = true;
		}

		if (_currentlySelectedEmail != null && !_currentlySelectedEmail.isEmpty())
		{
			if (!((featureFlags.getEmail() != null && featureFlags.getEmail().isEmpty()) && featureFlags.getEmail().equals(_currentlySelectedEmail)))
			{
				validationDtoHasMinOneValueToValidate = true;

				DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - email OK");
				validationDto.setMail(_currentlySelectedEmail);
			}
		}
		else if (!silent)
		{
			DebugLog.log(TAG,
					"facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - email not OK = " +
							_currentlySelectedEmail);
			showEmailValidationError(null);
			anErrorWasFound = true;
		}

		if (_currentlySelectedDateOfBirth != null)
		{
			if (featureFlags.getDateOfBirth() == null || !featureFlags.getDateOfBirth().equals(_currentlySelectedDateOfBirth))
			{
				DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - dob OK");
				validationDtoHasMinOneValueToValidate = true;
				validationDto.setDateOfBirth(_currentlySelectedDateOfBirth);
			}
		}
		else if (!silent)
		{
			DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - dob not OK");
			showDateOfBirthValidationError(null);
			anErrorWasFound = true;
		}

		// The area goes into the request as separate country, city, zip code, coordinate and place
		// id values, taken from the same selected AutoFillLocation.
		if (_currentlySelectedRegistrationArea != null)
		{
			if (featureFlags.getRegistrationArea() == null || !featureFlags.getRegistrationArea().equals(_currentlySelectedRegistrationArea))
			{
				DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - area OK");
				validationDtoHasMinOneValueToValidate = true;

				validationDto.setCountry(_currentlySelectedRegistrationArea.getCountry());
				validationDto.setCity(_currentlySelectedRegistrationArea.getCity());
				validationDto.setZipCode(_currentlySelectedRegistrationArea.getZipCode());
				if (_currentlySelectedRegistrationArea.getLatLon() != null)
				{
					// The coordinates are sent as the string form of the GeoPoint, so its toString
					// decides the format. Without coordinates the value is left unset.
					validationDto.setRegLatLon(_currentlySelectedRegistrationArea.getLatLon().toString());
				}
				validationDto.setGooglePlaceId(_currentlySelectedRegistrationArea.getGooglePlaceId());
			}
		}
		else if (!silent)
		{
			DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - area not OK");
			showUserCityValidationError(null);
			anErrorWasFound = true;
		}

		DebugLog.log(TAG,
				"facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - validationDtoHasMinOneValueToValidate = " +
						validationDtoHasMinOneValueToValidate + " - anErrorWasFound = " + anErrorWasFound);

		// Sending is asynchronous. This method returns before any answer, and the result only
		// reaches the fragment while its receivers are registered.
		if (validationDtoHasMinOneValueToValidate && !anErrorWasFound)
		{
			DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - validateUserData() - startingValidation");
			UserDataManager.getInstance().validateRegistration(validationDto);
		}
	}

	/**
	 * Moves on to reverse geocoding only when the fix succeeded and this fragment was waiting, and
	 * clears the waiting flag in the same step. Every other case, including a success nobody
	 * waited for, hides the progress bar and shows or hides the autofill button depending on
	 * whether the location provider is enabled. A failed fix with the provider still on leaves the
	 * waiting flag as it was.
	 */
	protected BroadcastReceiver locationRequestFinishedReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			DebugLog.log(TAG,
					"registerDebug:    ThirdRegistrationStepLocationFragment - locationRequestFinishedReceiver - onReceive");
			boolean deviceLocationManagerDetectedLatLon =
					intent.getBooleanExtra("DEVICE_LOCATION_MANAGER_SUCCESS", false);

			if (deviceLocationManagerDetectedLatLon && waitingForLocationRequestResult.getAndSet(false))
			{
				MainActivity.getInstance().getDeviceLocationManager().requestAddressDetailsForLastLocation(false);
			}
			else
			{
				DebugLog.log(TAG,
						"registerDebug:    ThirdRegistrationStepLocationFragment - locationRequestFinishedReceiver - onReceive " +
								"- DEVICE_LOCATION_MANAGER_SUCCESS == false");
				setProgressViewVisibility(false);
				if (autofillCityButtonTv != null)
				{
					if (MainActivity.getInstance().getDeviceLocationManager().isLocationProviderEnabled())
					{
						autofillCityButtonTv.setVisibility(View.VISIBLE);
					}
					else
					{
						autofillCityButtonTv.setVisibility(View.GONE);
						waitingForLocationRequestResult.set(false);
					}
				}
			}
		}
	};

	/**
	 * Handles the canceled-request broadcast: stops waiting and hides the progress bar, but keeps
	 * the autofill button so the user can try again.
	 */
	private final BroadcastReceiver handleLocationPermissionWasDenied = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			waitingForLocationRequestResult.set(false);
			setProgressViewVisibility(false);
		}
	};

	/**
	 * After a permanent denial, autofill cannot work, so its button is hidden together with the
	 * progress bar.
	 */
	private final BroadcastReceiver handleLocationPermissionWasDeniedPermanently = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (autofillCityButtonTv != null)
			{
				autofillCityButtonTv.setVisibility(View.GONE);
			}
			waitingForLocationRequestResult.set(false);
			setProgressViewVisibility(false);
		}
	};

	/**
	 * Shows the autofill button only while a location provider is enabled. When it is off, any
	 * pending request is abandoned by clearing the waiting flag.
	 */
	private final BroadcastReceiver handleLocationProviderStateChanged = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (autofillCityButtonTv != null)
			{
				setProgressViewVisibility(false);
				if (MainActivity.getInstance().getDeviceLocationManager().isLocationProviderEnabled())
				{
					autofillCityButtonTv.setVisibility(View.VISIBLE);
				}
				else
				{
					autofillCityButtonTv.setVisibility(View.GONE);
					waitingForLocationRequestResult.set(false);
				}
			}
		}
	};

	/**
	 * Accepts a geocoded address only with a city, a country code and either coordinates or a zip
	 * code. The view changes are posted to the views' queues, so they run on the main thread after
	 * onReceive returns. When the intent carries the validate-next flag, a silent validation
	 * follows. An unsuccessful lookup changes nothing.
	 */
	protected BroadcastReceiver geocoderAddressDetailsRequestFinishedReceiver = new BroadcastReceiver()
	{
		// The old error is reset before the new area is set, so the positive state posted by
		// setCurrentlySelectedRegistrationArea is the last color applied. The dropdown is
		// dismissed because setting the text programmatically can open the suggestion list.
		private void applyResolvedArea(FeatureFlags.AutoFillLocation area)
		{
			resetUserCityValidationError();
			setCurrentlySelectedRegistrationArea(area);
			editText_automatic_fill_mode = true;
			userCityAutocompleteTextView.dismissDropDown();
			setProgressViewVisibility(false);
		}

		// Clears the city and shows it as invalid. resetTextInputLayout then removes any text
		// error and hides the progress bar.
		private void applyUnresolvedLocation()
		{
			setCurrentlySelectedRegistrationArea(null);
			showUserCityValidationError(getString(R.string.location_invalid_notif_text));
			resetTextInputLayout(userCityTextInputLayout);
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			DebugLog.log(TAG,
					"registerDebug:    ThirdRegistrationStepLocationFragment - " +
							"geocoderAddressDetailsRequestFinishedReceiver - onReceive");

			boolean deviceLocationManagerResolvedLatLonToAddressDetails =
					intent.getBooleanExtra("DEVICE_LOCATION_MANAGER_SUCCESS", false);

			if (deviceLocationManagerResolvedLatLonToAddressDetails)
			{
				if (intent.getSerializableExtra(
						"DEVICE_LOCATION_MANAGER_GEOCODER_ADDRESS_DETAILS_RESULT") instanceof AddressDetailsDto)
				{
					AddressDetailsDto tempAddressDetails = (AddressDetailsDto) intent.getSerializableExtra(
							"DEVICE_LOCATION_MANAGER_GEOCODER_ADDRESS_DETAILS_RESULT");
					if (tempAddressDetails != null)
					{
						DebugLog.log(TAG,
								"registerDebug:    ThirdRegistrationStepLocationFragment - " +
										"geocoderAddressDetailsRequestFinishedReceiver - tempAddressDetails != null");

						String countryCode = tempAddressDetails.getCountryCode();
						String countryName = tempAddressDetails.getCountryName();
						String cityName = tempAddressDetails.getCity();
						String zipCode = tempAddressDetails.getPostcode();
						String registrationGooglePlaceId = tempAddressDetails.getGooglePlaceId();
						// A latitude or longitude equal to Double.MAX_VALUE counts as no
						// coordinate, the same marker used as default when reading the Facebook
						// coordinates.
						GeoPoint registrationLatLong = (tempAddressDetails.getLatitude() < Double.MAX_VALUE && tempAddressDetails.getLongitude() < Double.MAX_VALUE) ? new GeoPoint(
								tempAddressDetails.getLatitude(), tempAddressDetails.getLongitude()) : null;

						// Example: city and country code present, no coordinates and an empty zip
						// code means the location is rejected; the same with zip "12345" or with
						// coordinates is accepted.
						if (cityName == null || cityName.isEmpty() || countryCode == null || countryCode.isEmpty() ||
								(registrationLatLong == null && (zipCode == null || zipCode.isEmpty())))
						{
							if (userCityAutocompleteTextView != null)
							{
								// Posted only when the city field exists, so a result that arrives
								// without a view changes nothing.
								userCityAutocompleteTextView.post(() -> applyUnresolvedLocation());
							}
						}
						else
						{
							FeatureFlags.AutoFillLocation area = new FeatureFlags.AutoFillLocation(
									countryCode, countryName, zipCode, cityName, registrationGooglePlaceId,
									registrationLatLong);

							if (userCityTextInputLayout != null)
							{
								userCityTextInputLayout.post(() -> applyResolvedArea(area));
							}
						}
					}
				}

				// Read whether or not an address could be built, so a result flagged this way
				// still starts a silent validation.
				if (intent.getBooleanExtra(
						"DEVICE_LOCATION_MANAGER_ADDRESS_DETAILS_SHOULD_BE_VALIDATED_NEXT", false))
				{
					validateUserData(true);
				}
			}
			DebugLog.log(TAG,
					"registerDebug:    ThirdRegistrationStepLocationFragment - " +
							"geocoderAddressDetailsRequestFinishedReceiver - error");
		}
	};

	/**
	 * Success needs the success extra plus a non-empty token value and Facebook id. Both come from
	 * the AccessToken.d() result when it is non-null. Without a token the id falls back to the
	 * FACEBOOK_ID extra, but tokenValue stays null, so that case always takes the failure branch.
	 * Failure resets FeatureFlags, logs out of Facebook, returns to the initial start page and
	 * posts a general error. Any Throwable is reported instead of thrown.
	 */
	private final BroadcastReceiver _handleFacebookManagerGraphApiCallFinished = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				AccessToken accessToken = AccessToken.d();
				String facebookId = null, tokenValue = null;

				if (accessToken != null)
				{
					tokenValue = accessToken.n();
				}

				if (accessToken != null)
				{
					facebookId = accessToken.o();
				}
				else
				{
					facebookId = intent.getStringExtra("FACEBOOK_ID");
				}

				if (intent.getBooleanExtra("success", false) && tokenValue != null && !tokenValue.isEmpty() && facebookId != null &&
						!facebookId.isEmpty())
				{
					DebugLog.log(TAG,
							"facebookDebug:    FacebookRegistrationOverviewFragment - _handleFacebookManagerLoginFinished() - " +
									"success");

					String gender = intent.getStringExtra("FACEBOOK_GENDER");
					String dateOfBirthString = intent.getStringExtra("FACEBOOK_DATE_OF_BIRTH");
					intent.getStringExtra("FACEBOOK_LOCATION_ID");
					intent.getStringExtra("FACEBOOK_LOCATION_COUNTRY_CODE");
					String locationCountryName =
							intent.getStringExtra("FACEBOOK_LOCATION_COUNTRY");
					String locationName2 = intent.getStringExtra("FACEBOOK_LOCATION_CITY");
					String locationZipCode =
							intent.getStringExtra("FACEBOOK_LOCATION_ZIP_CODE");
					double locationLatitude =
							intent.getDoubleExtra("FACEBOOK_LOCATION_LATITUDE", Double.MAX_VALUE);
					double locationLongitude =
							intent.getDoubleExtra("FACEBOOK_LOCATION_LONGITUDE", Double.MAX_VALUE);
					String username = intent.getStringExtra("FACEBOOK_USERNAME");
					String email = intent.getStringExtra("FACEBOOK_EMAIL");

					String userImgUrl =
							intent.getStringExtra("FACEBOOK_PROFILE_IMAGE_URL");
					int imgWidth =
							intent.getIntExtra("FACEBOOK_PROFILE_IMAGE_WIDTH", 0);
					int imgHeight =
							intent.getIntExtra("FACEBOOK_PROFILE_IMAGE_HEIGHT", 0);
					boolean isDefaultImg =
							intent.getBooleanExtra("FACEBOOK_PROFILE_IMAGE_IS_DEFAULT_IMAGE", true);

					// Gender defaults to Male; only "female" or "weiblich" give Female. Example: a
					// null or "male" value gives Male and search gender FEMALE.
					GenderIdentifier temporaryGender = GenderIdentifier.Male;
					if ((gender != null && (gender.equals("female") || gender.equals("weiblich"))))
					{
						temporaryGender = GenderIdentifier.Female;
					}
					setCurrentlySelectedGender(temporaryGender);

					// Search gender is preset to the opposite gender. The user can change it with
					// the men and women buttons.
					if (temporaryGender == GenderIdentifier.Male)
					{
						setCurrentlySelectedSearchGender(SearchGenderIdentifier.FEMALE);
					}
					else
					{
						setCurrentlySelectedSearchGender(SearchGenderIdentifier.MALE);
					}

					DebugLog.log(TAG,
							"facebookDebug:    FacebookRegistrationOverviewFragment - _handleFacebookManagerLoginFinished() test1");

					// Example: a 600 by 600 non-default image qualifies, 400 by 300 does not.
					// Missing sizes default to 0 and a missing default-image flag defaults to
					// true, so incomplete image data always falls back to the placeholder.
					if (!isDefaultImg && userImgUrl != null && !userImgUrl.isEmpty() && imgWidth >= 400 &&
							imgHeight >= 400)
					{
						DebugLog.log(TAG,
								"facebookDebug:    FacebookRegistrationOverviewFragment - _handleFacebookManagerLoginFinished() test2");

						// Show the image button so the user can toggle the import of the profile image
						if (userProfileImageMainButtonIv != null && MainActivity.getInstance().isActive())
						{
							// Posted so the change runs on the view's thread. The activity state
							// is checked again inside because it can change before the runnable
							// runs.
							userProfileImageMainButtonIv.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (userProfileImageMainButtonIv != null && MainActivity.getInstance().isActive())
									{
										userProfileImageMainButtonIv.setVisibility(View.VISIBLE);
									}
								}
							});
						}

						DebugLog.log(TAG,
								"facebookDebug:    FacebookRegistrationOverviewFragment - _handleFacebookManagerLoginFinished()" +
										" test3");

						// The URL and size must be stored before the toggle call below, because
						// that call does nothing without a URL. They are later copied into
						// FeatureFlags if the user keeps the import.
						FacebookRegistrationOverviewFragment.this._facebookImgUrl = userImgUrl;
						FacebookRegistrationOverviewFragment.this._facebookImgWidth = imgWidth;
						FacebookRegistrationOverviewFragment.this._facebookImgHeight = imgHeight;

						DebugLog.log(TAG,
								"facebookDebug:    FacebookRegistrationOverviewFragment - _handleFacebookManagerLoginFinished()" +
										" test4");

						switchUserWantsImportOfFacebookImgState(true);

						DebugLog.log(TAG,
								"facebookDebug:    FacebookRegistrationOverviewFragment - _handleFacebookManagerLoginFinished()" +
										" test5");
					}
					else
					{
						// Without a usable Facebook image the placeholder for the chosen gender is
						// shown instead.
						setPlaceholderImgState();
					}

					DebugLog.log(TAG,
							"facebookDebug:    FacebookRegistrationOverviewFragment - _handleFacebookManagerLoginFinished()" +
									" test6");

					if (username != null && !username.isEmpty())
					{
						DebugLog.log(TAG,
								"facebookDebug:    FacebookRegistrationOverviewFragment - _handleFacebookManagerLoginFinished()" +
										" test7");
						// true writes the Facebook username into the field. Its watcher then posts
						// a second call that repeats the check with the same text.
						setCurrentlySelectedUsername(username, true);
					}

					if (email != null && !email.isEmpty())
					{
						// Also written into the field, so the user sees and can edit the Facebook
						// email.
						setCurrentlySelectedEmail(email, true);
					}

					if (dateOfBirthString != null && !dateOfBirthString.isEmpty())
					{
						DebugLog.log(TAG,
								"facebookDebug:    FacebookRegistrationOverviewFragment - " +
										"_handleFacebookManagerGraphApiCallFinished() - calling setCurrentlySelectedDateOfBirth" +
										"()");

						// Example: "07/15/1990" parses with the first pattern; "1990" fails it and
						// is tried with the year-only pattern below.
						Date facebookDateOfBirthToDdMmYyyy =
								ViewUtils.parseDate(dateOfBirthString, "MM/dd/yyyy");

						if (facebookDateOfBirthToDdMmYyyy == null)
						{
							facebookDateOfBirthToDdMmYyyy = ViewUtils.parseDate(dateOfBirthString, "yyyy");

							if (facebookDateOfBirthToDdMmYyyy != null)
							{
								// Only the year is known: use today's month and day
								Calendar c = Calendar.getInstance();
								c.setTime(facebookDateOfBirthToDdMmYyyy);
								c.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
								c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
								facebookDateOfBirthToDdMmYyyy = c.getTime();
							}
						}

						// A value neither pattern can parse leaves the date unselected, so the
						// user must pick it in the dialog.
						if (facebookDateOfBirthToDdMmYyyy != null)
						{
							setCurrentlySelectedDateOfBirth(facebookDateOfBirthToDdMmYyyy);
						}
					}

					// Coordinates are preferred. Without them the city and country name are used,
					// and without either the lookup is skipped. The result comes back through
					// geocoderAddressDetailsRequestFinishedReceiver.
					if (locationLatitude != Double.MAX_VALUE && locationLongitude != Double.MAX_VALUE)
					{
						MainActivity.getInstance()
						            .getDeviceLocationManager()
						            .requestAddressDetailsForCoordinates(locationLatitude, locationLongitude, null, true, false);
					}
					else if (locationName2 != null && locationCountryName != null)
					{
						MainActivity.getInstance()
						            .getDeviceLocationManager()
						            .requestAddressDetailsForAddress(locationZipCode, locationName2, locationCountryName, true, false);
					}
					else
					{
						// With no location data, the data filled in so far is validated silently.
						// The return skips the city field update below.
						validateUserData(true);
						return;
					}

					// Runs right after the lookup is requested and before its result, so the field
					// shows the previously selected area's city or is cleared until the geocoder
					// result arrives.
					if (locationName2 != null && !locationName2.isEmpty() && MainActivity.getInstance().isActive())
					{
						if (userCityAutocompleteTextView != null)
						{
							if (_currentlySelectedRegistrationArea != null)
							{
								userCityAutocompleteTextView.setText(_currentlySelectedRegistrationArea.getCity());
								userCityAutocompleteTextView.setSelection(userCityAutocompleteTextView.length());
							}
							else
							{
								userCityAutocompleteTextView.setText("");
							}
						}
					}
				}
				else
				{
					DebugLog.log(TAG,
							"ChatErrorDebug:     FacebookRegistrationOverviewFragment - " +
									"_handleFacebookManagerLoginFinished() - no success()");
					DebugLog.log(TAG,
							"facebookDebug:    FacebookRegistrationOverviewFragment - " +
									"_handleFacebookManagerLoginFinished() - no success");

					FeatureFlags.getInstance().reset();
					FacebookManager.getInstance(MainActivity.getInstance()).logout();
					NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_INITIAL_APP_START, null);
					// Informing the user that the login was not successful
					HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance()
					                                                           .getNotificationFactory()
					                                                           .getGeneralErrorArgs();
					NotificationCenter.getInstance()
					                  .postNotification(Identifiers.NotificationIdentifier.Notification_General_Error, args);
				}
			}
			catch (Throwable caught)
			{
				ErrorReporter.report(caught);
			}
		}
	};

	/**
	 * Ignores broadcasts without a ValidateRegistrationRequestDto extra and a ValidateResponse. It
	 * starts by assuming every field is accepted. Flags are cleared from the invalid and conflict
	 * lists, or, when those are absent and the result code is not "200", from the nested error
	 * response; any missing selection clears its flag too. Accepted fields are stored in
	 * FeatureFlags and turn positive.
	 */
	private final BroadcastReceiver _handleRegisterDataValidationFinished = new BroadcastReceiver()
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			DebugLog.log(TAG, "WEIRD onReceive");
			Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
			if (intent.getSerializableExtra(
					"FLIRTDS_NOTIF_Param_Data_Extra") instanceof ValidateRegistrationRequestDto &&
					data instanceof ValidateResponse)
			{
				boolean setGender = true, setSearchGender = true, setUsername = true, setEmail = true, setDob = true, setRegionArea = true;
				ValidateResponse response = (ValidateResponse) data;

				// Field-level errors reported as invalid or conflicting
				if ((response.invalid != null && response.invalid.size() > 0) ||
						(response.conflict != null && response.conflict.size() > 0))
				{
					// Rejected fields are matched by the server field names used here, such as
					// "gender", "search_gender", "username", "dob", "country" and "zip_code".
					if (ViewUtils.containsField(response.invalid, "gender") ||
							ViewUtils.containsField(response.conflict, "gender"))
					{
						setGender = false;
						showGenderValidationError();
					}

					if (ViewUtils.containsField(response.invalid, "search_gender") ||
							ViewUtils.containsField(response.conflict, "search_gender"))
					{
						setSearchGender = false;
						showSearchGenderValidationError();
					}

					if (ViewUtils.containsField(response.invalid, "username") ||
							ViewUtils.containsField(response.conflict, "username"))
					{
						setUsername = false;
						showUsernameValidationError(null);

						// An invalid username gets the invalid notification; a username only in
						// the conflict list gets the taken notification.
						HashMap<NotificationArgs, Object> args =
								ViewUtils.containsField(response.invalid, "username") ?
										NotificationCenter.getInstance()
										                  .getNotificationFactory()
										                  .getUsernameInvalidArgs() : NotificationCenter.getInstance()
										                                            .getNotificationFactory()
										                                            .getUsernameTakenArgs();
						NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Unspecified, args);
					}

					// The conflict list is checked first, so an address that is both taken and
					// invalid gets only the taken notification.
					if (ViewUtils.containsField(response.conflict, "email"))
					{
						setEmail = false;
						showEmailValidationError(null);

						HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance()
						                                                            .getNotificationFactory()
						                                                            .getEmailTakenArgs();
						NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Unspecified, args);
					}
					else if (ViewUtils.containsField(response.invalid, "email"))
					{
						setEmail = false;
						showEmailValidationError(null);

						HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance()
						                                                            .getNotificationFactory()
						                                                            .getEmailInvalidArgs();
						NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Unspecified, args);
					}

					if (ViewUtils.containsField(response.invalid, "dob") ||
							ViewUtils.containsField(response.conflict, "dob"))
					{
						setDob = false;
						showDateOfBirthValidationError(null);

						HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance()
						                                                            .getNotificationFactory()
						                                                            .getDateOfBirthInvalidArgs();
						NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Unspecified, args);
					}

					// Rejected parts are cleared one by one on the selected area object. The area
					// then stays usable only with a country, a city and at least one of zip code,
					// coordinates or place id. Example: only zip_code rejected but coordinates
					// present, so the area is kept and stored without a zip code.
					if (_currentlySelectedRegistrationArea != null)
					{
						if (ViewUtils.containsField(response.invalid, "country") ||
								ViewUtils.containsField(response.conflict, "country"))
						{
							_currentlySelectedRegistrationArea.setCountry(null);
						}
						if (ViewUtils.containsField(response.invalid, "city") ||
								ViewUtils.containsField(response.conflict, "city"))
						{
							_currentlySelectedRegistrationArea.setCity(null);
						}
						if (ViewUtils.containsField(response.invalid, "zip_code") ||
								ViewUtils.containsField(response.conflict, "zip_code"))
						{
							_currentlySelectedRegistrationArea.setZipCode(null);
						}
						if (ViewUtils.containsField(response.invalid, "reg_latlon") ||
								ViewUtils.containsField(response.conflict, "reg_latlon"))
						{
							_currentlySelectedRegistrationArea.setLatLon(null);
						}
						if (ViewUtils.containsField(response.invalid, "google_place_id") ||
								ViewUtils.containsField(response.conflict, "google_place_id"))
						{
							_currentlySelectedRegistrationArea.setGooglePlaceId(null);
						}

						if (_currentlySelectedRegistrationArea.getCountry() == null ||
								_currentlySelectedRegistrationArea.getCity() == null ||
								((_currentlySelectedRegistrationArea.getZipCode() == null && _currentlySelectedRegistrationArea.getLatLon() == null) &&
										_currentlySelectedRegistrationArea.getGooglePlaceId() == null))
						{
							setRegionArea = false;
							setCurrentlySelectedRegistrationArea(null);
							showUserCityValidationError(null);
						}
					}

				}
				// Fallback: field errors taken from the error response
				else if ((response.invalid == null || response.conflict == null) && response.valid == null &&
						!response.getResultCode().equals("200") &&
						response.get_error_response() != null &&
						response.get_error_response()
						        .get_child_error_response() != null)
				{
					// In this branch a field counts as rejected when its child error entry exists
					// and has a non-null error list.
					if (response.get_error_response()
					            .get_child_error_response()
					            .getGenderError() != null && response.get_error_response()
					                                                  .get_child_error_response()
					                                                  .getGenderError()
					                                                  .get_errors() != null)
					{
						setGender = false;
						showGenderValidationError();
					}

					if (response.get_error_response()
					            .get_child_error_response()
					            .getSearchGenderError() != null && response.get_error_response()
					                                                        .get_child_error_response()
					                                                        .getSearchGenderError()
					                                                        .get_errors() != null)
					{
						setSearchGender = false;
						showSearchGenderValidationError();
					}

					if (response.get_error_response()
					            .get_child_error_response()
					            .getUsernameError() != null && response.get_error_response()
					                                                    .get_child_error_response()
					                                                    .getUsernameError()
					                                                    .get_errors() != null)
					{
						setUsername = false;
						showUsernameValidationError(null);
					}

					if (response.get_error_response()
					            .get_child_error_response()
					            .getEmailError() != null && response.get_error_response()
					                                                 .get_child_error_response()
					                                                 .getEmailError()
					                                                 .get_errors() != null)
					{
						setEmail = false;
						showEmailValidationError(null);
					}

					if (response.get_error_response()
					            .get_child_error_response()
					            .getDateOfBirthError() != null && response.get_error_response()
					                                                       .get_child_error_response()
					                                                       .getDateOfBirthError()
					                                                       .get_errors() != null)
					{
						setDob = false;
						showDateOfBirthValidationError(null);
					}

					if (_currentlySelectedRegistrationArea != null)
					{
						if (response.get_error_response()
						            .get_child_error_response()
						            .getCountryError() != null && response.get_error_response()
						                                                   .get_child_error_response()
						                                                   .getCountryError()
						                                                   .get_errors() != null)
						{
							_currentlySelectedRegistrationArea.setCountry(null);
						}

						if (response.get_error_response()
						            .get_child_error_response()
						            .getCityError() != null && response.get_error_response()
						                                                .get_child_error_response()
						                                                .getCityError()
						                                                .get_errors() != null)
						{
							_currentlySelectedRegistrationArea.setCity(null);
						}

						if (response.get_error_response()
						            .get_child_error_response()
						            .getZipCodeError() != null && response.get_error_response()
						                                                   .get_child_error_response()
						                                                   .getZipCodeError()
						                                                   .get_errors() != null)
						{
							_currentlySelectedRegistrationArea.setZipCode(null);
						}

						if (response.get_error_response()
						            .get_child_error_response()
						            .getRegLatLonError() != null && response.get_error_response()
						                                                     .get_child_error_response()
						                                                     .getRegLatLonError()
						                                                     .get_errors() != null)
						{
							_currentlySelectedRegistrationArea.setLatLon(null);
						}

						if (response.get_error_response()
						            .get_child_error_response()
						            .getGooglePlaceIdError() != null && response.get_error_response()
						                                                         .get_child_error_response()
						                                                         .getGooglePlaceIdError()
						                                                         .get_errors() != null)
						{
							_currentlySelectedRegistrationArea.setGooglePlaceId(null);
						}

						if (_currentlySelectedRegistrationArea.getCountry() == null ||
								_currentlySelectedRegistrationArea.getCity() == null ||
								((_currentlySelectedRegistrationArea.getZipCode() == null && _currentlySelectedRegistrationArea.getLatLon() == null) &&
										_currentlySelectedRegistrationArea.getGooglePlaceId() == null))
						{
							setRegionArea = false;
							setCurrentlySelectedRegistrationArea(null);
							showUserCityValidationError(null);
						}
					}
				}
				// Missing selections always block storing their field, whatever the response says,
				// and are shown as errors.
				if (_currentlySelectedGender == null)
				{
					setGender = false;
					showGenderValidationError();
				}
				if (_currentlySelectedSearchGender == null)
				{
					setSearchGender = false;
					showSearchGenderValidationError();
				}
				if (_currentlySelectedUsername == null || _currentlySelectedUsername.isEmpty())
				{
					setUsername = false;
					showUsernameValidationError(null);
				}
				if (_currentlySelectedEmail == null || _currentlySelectedEmail.isEmpty())
				{
					setEmail = false;
					showEmailValidationError(null);
				}
				if (_currentlySelectedDateOfBirth == null)
				{
					setDob = false;
					showDateOfBirthValidationError(null);
				}
				if (_currentlySelectedRegistrationArea == null)
				{
					setRegionArea = false;
					showUserCityValidationError(null);
				}

				// Each accepted field is stored on its own, so a response that rejects only the
				// email still saves the other values.
				if (setGender)
				{
					FeatureFlags.getInstance().setGender(_currentlySelectedGender);
				}
				if (setSearchGender)
				{
					FeatureFlags.getInstance().setSearchGender(_currentlySelectedSearchGender);
				}
				if (setUsername)
				{
					FeatureFlags.getInstance().setUsername(_currentlySelectedUsername);
					setUsernameCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
				}
				if (setEmail)
				{
					FeatureFlags.getInstance().setEmail(_currentlySelectedEmail);
					setEmailCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
				}
				if (setDob)
				{
					FeatureFlags.getInstance().setDateOfBirth(_currentlySelectedDateOfBirth);
					setDateOfBirthCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
				}
				if (setRegionArea)
				{
					FeatureFlags.getInstance().setRegistrationArea(_currentlySelectedRegistrationArea);
					setUserCityCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
				}

				// Continue only when all stored values match the current selection
				if (_registrationRequested && FeatureFlags.getInstance().getGender() != null &&
						FeatureFlags.getInstance().getGender().equals(_currentlySelectedGender) &&
						FeatureFlags.getInstance().getSearchGender() != null &&
						FeatureFlags.getInstance().getSearchGender().equals(_currentlySelectedSearchGender) &&
						(FeatureFlags.getInstance().getUsername() != null && !FeatureFlags.getInstance().getUsername().isEmpty()) && FeatureFlags.getInstance().getUsername().equals(_currentlySelectedUsername) &&
						(FeatureFlags.getInstance().getEmail() != null && !FeatureFlags.getInstance().getEmail().isEmpty()) && FeatureFlags.getInstance().getEmail().equals(_currentlySelectedEmail) &&
						FeatureFlags.getInstance().getDateOfBirth() != null && FeatureFlags.getInstance().getDateOfBirth().equals(_currentlySelectedDateOfBirth) &&
						FeatureFlags.getInstance().getRegistrationArea() != null &&
						FeatureFlags.getInstance().getRegistrationArea().equals(_currentlySelectedRegistrationArea))
				{

					// The Facebook image is stored only when an image URL exists and import is
					// switched on.
					if (_facebookImgUrl != null && !_facebookImgUrl.isEmpty() && _userWantsImportOfFacebookImgState)
					{
						FeatureFlags.getInstance().setProfileImageUrl(_facebookImgUrl);
						FeatureFlags.getInstance().setProfileImageHeight(_facebookImgHeight);
						FeatureFlags.getInstance().setProfileImageWidth(_facebookImgWidth);
					}

					DebugLog.log(TAG,
							"facebookDebug:    FacebookRegistrationOverviewFragment - _handleGooglePlaceDetailsResultReceiver() " +
									"- has Parameter_Data");
					DebugLog.log(TAG, "WEIRD onReceive startNextRegistrationStep");
					// Reached only while continue was pressed and every stored value equals the
					// current selection.
					FeatureFlags.getInstance().startNextRegistrationStep();
				}
				else if (_registrationRequested)
				{
					// After a failed attempt continue stays disabled until a field change makes
					// checkIfValidationCanStart enable it again.
					toggleStartRegistrationButton(false);
				}
			}
		}
	};

	/**
	 * Same check with the default argument. Every setter calls this form after changing a
	 * selection.
	 */
	public void checkIfValidationCanStart()
	{
		checkIfValidationCanStart(false);
	}

	/**
	 * Enables continue when every field has a selection and the username passes
	 * ViewUtils.isValidUsername. It checks presence only, not server acceptance; that happens when
	 * continue is pressed.
	 */
	public void checkIfValidationCanStart(final boolean _userCallbackOption)
	{
		DebugLog.log(TAG, "facebookDebug:    checkIfValidationCanStart");

		if (_currentlySelectedGender != null &&
				_currentlySelectedSearchGender != null &&
				ViewUtils.isValidUsername(_currentlySelectedUsername) &&
				_currentlySelectedEmail != null && !_currentlySelectedEmail.isEmpty() &&
				_currentlySelectedDateOfBirth != null &&
				_currentlySelectedRegistrationArea != null)
		{
			toggleStartRegistrationButton(true);

			DebugLog.log(TAG, "facebookDebug:    checkIfValidationCanStart - true");
		}
		else
		{
			toggleStartRegistrationButton(false);

			DebugLog.log(TAG, "facebookDebug:    checkIfValidationCanStart - false");
		}
	}

	/**
	 * A place picked in autocomplete is passed to the device location manager. A canceled or empty
	 * result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 2021: result of the place autocomplete search
		if (requestCode == 2021)
		{
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				final Place place = Autocomplete.getPlaceFromIntent(data);
				MainActivity.getInstance().getDeviceLocationManager().handlePlaceResult(place);
			}
		}
		else
		{
			huaweiToolz.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Dispatches every click by view id. Haptic feedback runs after each click, including ids with
	 * no case.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Location autofill runs only when MainActivity and its device location manager are
			// present. The city field takes focus and the keyboard is hidden so the progress bar
			// and the filled city stay visible.
			case R.id.registration_facebook_overview_tv_autofill_city:
				if (MainActivity.getInstance() != null && MainActivity.getInstance().getDeviceLocationManager() != null)
				{
					requestUserLocation();
					userCityAutocompleteTextView.requestFocus();
					ViewUtils.hideKeyboard();
				}
				break;

			// Tapping the city field opens place autocomplete instead of typing. Its result
			// returns through onActivityResult.
			case R.id.registration_facebook_overview_autocomplete_tv_city:
				MainActivity.getInstance().getDeviceLocationManager().openPlaceAutocomplete(this, false);
				break;

			case R.id.registration_facebook_overview_et_date_of_birth:
				// The dialog opens on the last picked day, or on today before any pick. Picking a
				// day calls datePickerDialog.
				new DatePickerDialog(MainActivity.getInstance(), android.R.style.Theme_Holo_Light_Dialog_MinWidth, datePickerDialog,
						_myCalendar.get(Calendar.YEAR), _myCalendar.get(Calendar.MONTH), _myCalendar.get(Calendar.DAY_OF_MONTH)).show();
				resetDateOfBirthValidationError();
				break;
			case R.id.registration_facebook_overview_colorbutton_female:
				// The gender buttons also redraw the placeholder image, because the placeholder
				// depends on the gender.
				setCurrentlySelectedGender(GenderIdentifier.Female);
				setPlaceholderImgState();
				break;
			case R.id.registration_facebook_overview_colorbutton_male:
				setCurrentlySelectedGender(GenderIdentifier.Male);
				setPlaceholderImgState();
				break;
			// Toggles men within the search gender. Example: women selected, tap men gives both;
			// tap men again gives women only. With men alone, tapping men changes nothing, so at
			// least one option stays selected.
			case R.id.registration_facebook_overview_colorbutton_men:
				if (_currentlySelectedSearchGender == null)
				{
					setCurrentlySelectedSearchGender(SearchGenderIdentifier.MALE);
				}
				else
				{
					switch (_currentlySelectedSearchGender)
					{
						case FEMALE:
							setCurrentlySelectedSearchGender(SearchGenderIdentifier.BOTH);
							break;
						case BOTH:
							setCurrentlySelectedSearchGender(SearchGenderIdentifier.FEMALE);
							break;
					}
				}
				break;
			// Same toggle for women. Example: men selected, tap women gives both; tap women again
			// gives men only.
			case R.id.registration_facebook_overview_colorbutton_women:
				if (_currentlySelectedSearchGender == null)
				{
					setCurrentlySelectedSearchGender(SearchGenderIdentifier.FEMALE);
				}
				else
				{
					switch (_currentlySelectedSearchGender)
					{
						case MALE:
							setCurrentlySelectedSearchGender(SearchGenderIdentifier.BOTH);
							break;
						case BOTH:
							setCurrentlySelectedSearchGender(SearchGenderIdentifier.MALE);
							break;
					}
				}
				break;

			case R.id.registration_facebook_overview_continue_button:
				DebugLog.log(TAG, "facebookDebug:    onClick - registration_facebook_overview_continue_button");

				// When every stored value already equals the selection, there is nothing to
				// validate, so the flow goes straight to the next step.
				if (FeatureFlags.getInstance().getGender() != null && FeatureFlags.getInstance().getGender().equals(_currentlySelectedGender) &&
						FeatureFlags.getInstance().getSearchGender() != null &&
						FeatureFlags.getInstance().getSearchGender().equals(_currentlySelectedSearchGender) &&
						(FeatureFlags.getInstance().getUsername() != null && !FeatureFlags.getInstance().getUsername().isEmpty()) && FeatureFlags.getInstance().getUsername().equals(_currentlySelectedUsername) &&
						(FeatureFlags.getInstance().getEmail() != null && !FeatureFlags.getInstance().getEmail().isEmpty()) && FeatureFlags.getInstance().getEmail().equals(_currentlySelectedEmail) &&
						FeatureFlags.getInstance().getDateOfBirth() != null && FeatureFlags.getInstance().getDateOfBirth().equals(_currentlySelectedDateOfBirth) &&
						FeatureFlags.getInstance().getRegistrationArea() != null &&
						FeatureFlags.getInstance().getRegistrationArea().equals(_currentlySelectedRegistrationArea))
				{
					if (_facebookImgUrl != null && !_facebookImgUrl.isEmpty() && _userWantsImportOfFacebookImgState)
					{
						FeatureFlags.getInstance().setProfileImageUrl(_facebookImgUrl);
						FeatureFlags.getInstance().setProfileImageHeight(_facebookImgHeight);
						FeatureFlags.getInstance().setProfileImageWidth(_facebookImgWidth);
					}

					DebugLog.log(TAG,
							"facebookDebug:    onClick - registration_facebook_overview_continue_button - startNextRegistrationStep()");

					FeatureFlags.getInstance().startNextRegistrationStep();
				}
				else
				{
					DebugLog.log(TAG,
							"facebookDebug:    onClick - registration_facebook_overview_continue_button - validateUserData()");
					// Set before validation, so the validation receiver knows it may start the
					// next step.
					_registrationRequested = true;
					validateUserData(false);
				}
				break;

			case R.id.registration_facebook_overview_iv_user_image_button:
				switchUserWantsImportOfFacebookImgState(true);
				break;

			case R.id.registration_facebook_overview_tv_terms_and_privacy_disclaimer:
				ViewUtils.showTermsAndPrivacy(true);
				break;

			case R.id.registration_facebook_overview_tv_back:
				// Clears the stored registration data first. It then goes to the initial start
				// page when no stored login is available or GlobalEnvSetting.isHms() holds, and to
				// the login page otherwise.
				FeatureFlags.getInstance().reset();
				if (!(UserDataManager.getInstance().getStoredLogin() != null && UserDataManager.getInstance().getStoredLogin().isAvailable()) || GlobalEnvSetting.isHms())
				{
					NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_INITIAL_APP_START, null);
				}
				else
				{
					NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_LOGIN, null);
				}
				break;
		}

		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
	}

	/**
	 * Inflates the layout and, only when an activity with an application context exists, reads
	 * colors, finds the views and wires their listeners. Otherwise the fields stay null, which is
	 * why many methods check them. After a view recreation it redraws the image choice and the
	 * gender buttons from the kept state.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		DebugLog.log(TAG, "facebookDebug:    FacebookRegistrationOverviewFragment - onCreateView()");

		rootView = inflater.inflate(R.layout.registration_flow_facebook_overview, container, false);

		if (rootView != null && getLifecycleActivity() != null && getLifecycleActivity().getApplicationContext() != null)
		{
			// Measures the root height after layout. The listener stays attached until a height
			// above zero is seen.
			if (rootHeight == 0)
			{
				rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						rootHeight = rootView.getHeight();
						if (rootHeight > 0)
						{
							rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				});
			}

			Context context = getLifecycleActivity().getApplicationContext();

			neutralCheckColor = ContextCompat.getColor(context, R.color.btn_notActive_gray);
			positiveCheckColor = ContextCompat.getColor(context, R.color.lov_color_complementary_two);
			negativeCheckColor = ContextCompat.getColor(context, R.color.blocked_btn_red);

			userProfileImageIv = rootView.findViewById(R.id.registration_facebook_overview_iv_user_image);

			userProfileImageMainButtonIv = rootView.findViewById(R.id.registration_facebook_overview_iv_user_image_button);
			userProfileImageMainButtonIv.setImageResource(R.drawable.ic_close_black_24dp);
			userProfileImageMainButtonIv.setOnClickListener(this);

			usernameSymbolIv = rootView.findViewById(R.id.registration_facebook_overview_iv_username_symbol);
			emailSymbolIv = rootView.findViewById(R.id.registration_facebook_overview_iv_email_symbol);
			userDobSymbolIv = rootView.findViewById(R.id.registration_facebook_overview_iv_date_of_birth_symbol);
			userCitySymbolIv = rootView.findViewById(R.id.registration_facebook_overview_iv_city_symbol);

			usernameCheckStateIv = rootView.findViewById(R.id.registration_facebook_overview_iv_username_check_state);
			emailCheckStateIv = rootView.findViewById(R.id.registration_facebook_overview_iv_email_check_state);
			userDobCheckStateIv = rootView.findViewById(R.id.registration_facebook_overview_iv_date_of_birth_check_state);
			userCityCheckStateIv = rootView.findViewById(R.id.registration_facebook_overview_iv_city_check_state);

			usernameEditText = rootView.findViewById(R.id.registration_facebook_overview_et_username);
			// The change is posted so it runs after the current text change finishes. The captured
			// string is the text at that moment. It is skipped while MainActivity is not active.
			usernameEditText.addTextChangedListener(new TextWatcher()
			{
				private void applyUsernameChange(String newUsername)
				{
					if (MainActivity.getInstance().isActive() && usernameEditText.getContext() != null)
					{
						setCurrentlySelectedUsername(newUsername, false);
					}
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					final String newUsername = s.toString();
					usernameEditText.post(() -> applyUsernameChange(newUsername));
				}

				@Override
				public void afterTextChanged(Editable editable)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
			});

			emailEditText = rootView.findViewById(R.id.registration_facebook_overview_et_email);
			// Same posted handling for the email field, which feeds setCurrentlySelectedEmail with
			// directSet false.
			emailEditText.addTextChangedListener(new TextWatcher()
			{
				private void applyEmailChange(String newEmail)
				{
					if (MainActivity.getInstance().isActive() && emailEditText.getContext() != null)
					{
						setCurrentlySelectedEmail(newEmail, false);
					}
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					final String newEmail = s.toString();
					emailEditText.post(() -> applyEmailChange(newEmail));
				}

				@Override
				public void afterTextChanged(Editable editable)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
			});

			userDobEditText = rootView.findViewById(R.id.registration_facebook_overview_et_date_of_birth);
			userDobEditText.setOnClickListener(this);
			// Only the text after the change is used to recolor the date field.
			userDobEditText.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					handleDateOfBirthTextChange();
				}
			});
			// Leaving or entering the date field also recolors it, so an edited but unmatched text
			// shows the neutral state.
			userDobEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					handleDateOfBirthTextChange();
				}
			});

			etAnchor = rootView.findViewById(R.id.registration_facebook_overview_et_anchor);

			chooseGenderFemaleButton = rootView.findViewById(R.id.registration_facebook_overview_colorbutton_female);
			chooseGenderFemaleButton.setOnClickListener(this);

			chooseGenderMaleButton = rootView.findViewById(R.id.registration_facebook_overview_colorbutton_male);
			chooseGenderMaleButton.setOnClickListener(this);

			chooseSearchGenderWomenButton = rootView.findViewById(R.id.registration_facebook_overview_colorbutton_women);
			chooseSearchGenderWomenButton.setOnClickListener(this);

			chooseSearchGenderMenButton = rootView.findViewById(R.id.registration_facebook_overview_colorbutton_men);
			chooseSearchGenderMenButton.setOnClickListener(this);

			startRegistrationButton = rootView.findViewById(R.id.registration_facebook_overview_continue_button);
			startRegistrationButton.setOnClickListener(this);

			autofillCityButtonTv = rootView.findViewById(R.id.registration_facebook_overview_tv_autofill_city);
			autofillCityButtonTv.setOnClickListener(this);

			backButtonTv = rootView.findViewById(R.id.registration_facebook_overview_tv_back);
			backButtonTv.setOnClickListener(this);

			legalTv = rootView.findViewById(R.id.registration_facebook_overview_tv_terms_and_privacy_disclaimer);
			legalTv.setOnClickListener(this);

			userCityTextInputLayout = rootView.findViewById(R.id.registration_facebook_overview_autocomplete_tv_city_layout);
			userCityAutocompleteTextView = rootView.findViewById(R.id.registration_facebook_overview_autocomplete_tv_city);
			constraintLayoutScrollContainer = rootView.findViewById(R.id.registration_facebook_overview_scroll_container);

			// A reduced legal notice loses its background, and a hidden one is removed from the
			// layout.
			if (FeatureFlags.getInstance().isLegalNoticeReduced())
			{
				legalTv.setBackground(null);
				if (FeatureFlags.getInstance().isLegalNoticeHidden())
				{
					legalTv.setVisibility(View.GONE);
				}
			}

			userCityAutocompleteTextView.setOnClickListener(this);

			// The image button stays invisible until a Facebook image is received and made visible
			// by the Facebook receiver.
			if (_facebookImgUrl == null)
			{
				userProfileImageMainButtonIv.setVisibility(View.INVISIBLE);
			}

			// Passing false redraws the current image choice without flipping it. It does nothing
			// without an image URL.
			this.switchUserWantsImportOfFacebookImgState(false);

			// After a view recreation the kept selections are applied to the new buttons. The
			// continue button is not attached yet, so its state is set by a later check.
			if (_currentlySelectedGender != null)
			{
				this.setCurrentlySelectedGender(this._currentlySelectedGender);
			}
			if (_currentlySelectedSearchGender != null)
			{
				this.setCurrentlySelectedSearchGender(this._currentlySelectedSearchGender);
			}

			ViewUtils.styleCardView(rootView.findViewById(R.id.registration_facebook_overview_checklist_cardview), true);
		}

		return rootView;
	}

	/**
	 * Hides the keyboard when the fragment leaves its activity. A failure does not stop detaching.
	 */
	@Override
	public void onDetach()
	{
		try
		{
			ViewUtils.hideKeyboard();
		}
		catch (Exception ignore)
		{
		}

		super.onDetach();
	}

	/**
	 * Only focus gains start the focus cycle. Losing focus needs no handling.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus)
		{
			handleEditTextsFocussing(view, true);
		}
	}

	/**
	 * Second half of the focus cycle. nextFocusId is set to -1 before focus returns, so the
	 * resulting focus event resets it to 0 instead of starting a new anchor cycle. Example: tap
	 * username gives id, then anchor focus, keyboard open, -1, username focused, 0.
	 */
	@Override
	public void onKeyboardOpen()
	{
		if (nextFocusId == usernameEditText.getId())
		{
			if (!usernameEditText.hasFocus())
			{
				nextFocusId = -1;
				usernameEditText.requestFocus();
			}
		}
		else if (nextFocusId == emailEditText.getId() && !emailEditText.hasFocus())
		{
			nextFocusId = -1;
			emailEditText.requestFocus();
		}
	}

	/**
	 * Returns early while MainActivity is missing or finishing, or the fragment is detached or
	 * being removed. Otherwise it shows the autofill button only when a provider is enabled and no
	 * rationale was declined or permission permanently denied, hides the progress bar and marks a
	 * stored matching city positive. On the first resume it requests the Facebook user data.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if (MainActivity.getInstance() == null || MainActivity.getInstance().isFinishing() || isDetached() || isRemoving())
		{
			return;
		}

		if (rootView == null)
		{
			rootView = getView();
		}

		if (autofillCityButtonTv != null)
		{
			if (MainActivity.getInstance().getDeviceLocationManager().isLocationProviderEnabled() && !LocationPermissions.getInstance().isRationaleDeclined() && !LocationPermissions.getInstance().isPermanentlyDenied())
			{
				autofillCityButtonTv.setVisibility(View.VISIBLE);
			}
			else
			{
				autofillCityButtonTv.setVisibility(View.GONE);
				waitingForLocationRequestResult.set(false);
			}
		}

		setProgressViewVisibility(false);
		if (FeatureFlags.getInstance().getRegistrationArea() != null && FeatureFlags.getInstance().getRegistrationArea().equals(_currentlySelectedRegistrationArea))
		{
			setUserCityCheckColors(ColorIdentifier.POSITIVE_CHECK_COLOR);
		}

		if (!_facebookGraphRequestWasDone)
		{
			// Set before the request, so a resume while it is running does not send a second one.
			_facebookGraphRequestWasDone = true;

			// Requesting the user data
			FacebookManager.getInstance(MainActivity.getInstance()).requestUserData(AccessToken.d());
		}

		ViewUtils.updateOnResume();
	}

	/**
	 * Receivers are attached here and removed in onStop, so broadcasts sent while the fragment is
	 * stopped are missed.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		_attachListeners();
	}

	/**
	 * Cancels a running progress animation before removing the listeners, so no animator keeps
	 * running while the fragment is stopped.
	 */
	@Override
	public void onStop()
	{
		if (progressAnimator != null)
		{
			progressAnimator.cancel();
			progressAnimator = null;
		}
		detachListeners();
		super.onStop();
	}

	/**
	 * Applies the base class top margin to the scroll container found in onCreateView. The
	 * container is null if onCreateView skipped its setup.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setLogoCardPaddingTopMargin(constraintLayoutScrollContainer);
	}
}
