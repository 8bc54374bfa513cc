/*
 * Coordinates a settings screen: each initialize method binds one section's view holder once,
 * records the stored values as a baseline and attaches listeners that track the user's edits.
 * Every edit updates a "new" value, compares it against its baseline to set a per-setting change
 * flag, and then reports whether any flag is set to the OnSettingsChangedListener. saveSettings
 * turns those flags into up to three requests passed to the hosting activity through
 * ISettingsControllerCallback, and counts them until the activity acknowledges each one via
 * callbackActionReceived. Hometown data can also be filled from a place, either picked by the user
 * or found by a current-place lookup, which is reverse geocoded on a worker thread and posted back
 * to the main thread. Writing that data into the hometown fields fires the same text watchers as
 * typing does.
 */
package de.velvetec.flirtwiese.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.triggertrap.seekarc.SeekArc;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SettingsUpdateRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserPasswordChangeRequestDto;
import de.velvetec.flirtwiese.DataServices.FlirtAppSettings;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.Notifications.NotificationIdentifier;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.IGoogleApiClient;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.HometownViewHolder;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.InAppPurchaseAndFacebookViewHolder;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.LookingForViewHolder;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.MailViewHolder;
import de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder.OtherViewHolder;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.talrelia.helper.HelperFactory;

public class SettingsController
{
    /**
     * Request codes that onActivityResult tells apart: 1 marks a place picker result and 2
     * restarts the current-place lookup whatever the result code is.
     */
    private final int _goolePlacesRequestCode = 1;
    private final int _gpsRequestCode = 2;

    /**
     * Each flag is recomputed from scratch on every edit by comparing the new value with its
     * baseline, so undoing an edit clears the flag again; _newPasswordIsSet instead only means the
     * password field is non-empty.
     */
    private boolean _hometownChanged = false;
    private boolean _countryChanged = false;
    private boolean _zipCodeChanged = false;
    private boolean _geoTaggingChanged = false;
    private boolean _desiredGenderChanged = false;
    private boolean _desiredAgeChanged = false;
    private boolean _userMailChanged = false;
    private boolean _newPasswordIsSet = false;
    private boolean _vipPeekModeChanged = false;
    private boolean _unlockWithoutFeedbackChanged = false;

    /**
     * Source of the stored user profile and app settings that serve as baselines.
     */
    private IFlirtDataService _dataService;
    /**
     * Told the combined dirty state after every tracked edit; may be null, in which case nothing
     * is reported.
     */
    private OnSettingsChangedListener _settingsChangedListener = null;

    // some views to store
    private LookingForViewHolder _lookingForViewHolder;
    /**
     * A non-null holder also marks its section as set up: the first initialize call attaches
     * listeners, and later calls only replace this reference.
     */
    private MailViewHolder _mailViewHolder;
    private HometownViewHolder _hometownViewHolder;
    private InAppPurchaseAndFacebookViewHolder _inAppPurchaseAndFacebookViewHolder;
    private OtherViewHolder _otherViewHolder;
    /**
     * Used for resources, dialogs, the geocoder and system services, and cast to the callback
     * interface in the constructor.
     */
    private Activity _context;
    /**
     * Mirror the two gender checkboxes so a checkbox listener can tell whether the user just
     * unchecked the last checked box.
     */
    private boolean _femaleChecked = false;
    private boolean _maleChecked = false;

    // current values
    private LookingForIdentifier _newDesiredGender;
    /**
     * Values edited so far; saveSettings sends these, not the baselines.
     */
    private int _newMinAge;
    private int _newMaxAge;
    private String _newMail;
    private String _newPassword;
    private String _newCountry;
    private String _newZipCode;
    private String _newHometown;
    private boolean _newGeoTaggingValue;
    private String _newGooglePlaceId;
    private boolean _newVipPeekModeValue;
    private boolean _newUnlockWithOutFeedbackValue;

    // old values
    private LookingForIdentifier _oldDesiredGender;
    /**
     * Baselines captured when each section is first set up; saveSettings does not update them, so
     * after a save the flags still compare against the values loaded at setup.
     */
    private String _oldMail;
    private int _oldMinAge;
    private int _oldMaxAge;
    private String _oldCountry;
    private String _oldZipCode;
    private String _oldHometown;
    private boolean _oldGeoTaggingValue;
    private String _oldGooglePlaceId;
    private boolean _oldVipPeekModeValue;
    private boolean _oldUnlockWithOutFeedbackValue;

    // bookkeeping for results from setting changes
    private int _activeCallbackActions = 0;

    // communication with main activity
    private ISettingsControllerCallback _callback;

    /**
     * The activity must implement ISettingsControllerCallback: the cast throws ClassCastException
     * otherwise, and the catch rethrows it unchanged, so construction fails.
     */
    public SettingsController(Activity context, IFlirtDataService dataService, OnSettingsChangedListener settingsChangedListener)
    {
        _dataService = dataService;
        _context = context;
        _settingsChangedListener = settingsChangedListener;

        try
        {
            _callback = (ISettingsControllerCallback) context;
        }
        catch (ClassCastException ex)
        {
            throw  ex;
        }
    }

    /**
     * Must be forwarded by the hosting activity. For the place picker only RESULT_OK with a
     * non-null place starts geocoding, so a cancelled picker changes nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (_goolePlacesRequestCode == requestCode)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // what follows is retrieving of lat lng
                Place place = PlacePicker.getPlace(_context, data);
                if (place != null)
                {
                    getLocationInformationsFromGivenPlace(place, _context);
                }
            }
        }
        else if (_gpsRequestCode == requestCode)
        {
            startGetCurrentPlaceRequest();
        }
    }

    /**
     * Number of requests handed to the callback by saveSettings that have not yet been
     * acknowledged through callbackActionReceived.
     */
    public int getActiveCallbackActions()
    {
        return _activeCallbackActions;
    }

    public void callbackActionReceived()
    {
        // Clamped at zero so surplus acknowledgements cannot drive the count negative; with one
        // pending request, two calls leave 0.
        _activeCallbackActions = Math.max(_activeCallbackActions - 1, 0);
    }

    /**
     * Gathers the pending changes into up to three requests, dispatched in this order: settings
     * update, password change, user profile update. Each dispatched request adds one to
     * _activeCallbackActions. An empty mail or empty password reports an input failure through the
     * callback instead.
     */
    public void saveSettings()
    {
        boolean haveToSaveSettings = false;
        boolean haveToUpdateUser = false;
        boolean haveToUpdatePassword = false;

        SettingsUpdateRequestDto dto = new SettingsUpdateRequestDto();
        UserProfile userProfileToSave = null;

        // looking for age in/equality
        if (_desiredGenderChanged || _desiredAgeChanged || _geoTaggingChanged || _vipPeekModeChanged || _unlockWithoutFeedbackChanged)
        {
            // The whole settings DTO is filled as soon as any one of five flags is set, so
            // unchanged values are sent again with their current values; the gender is sent as its
            // enum ordinal, which makes the declaration order of LookingForIdentifier significant.
            dto.setLookingForIdentifier(_newDesiredGender.ordinal());
            dto.setAgeFrom(_newMinAge);
            dto.setAgeTo(_newMaxAge);
            dto.setAutoUnlockImages(_newUnlockWithOutFeedbackValue);
            dto.setVipPeekMode(_newVipPeekModeValue);
            dto.setRadar(_newGeoTaggingValue);

            haveToSaveSettings = true;
        }

        // user mail new?
        if (_userMailChanged || _hometownChanged || _zipCodeChanged || _countryChanged)
        {
            try
            {
                if (_newMail.length() > 0)
                {
                    // ok the new mail was not emptied
                    userProfileToSave = (UserProfile) _dataService.getCurrentUser().clone();
                    // Works on a clone of the current user rather than on the object the data
                    // service returns, and writes all four fields even if only one of them
                    // changed.
                    userProfileToSave.setEmail(_newMail);
                    userProfileToSave.setHometown(_newHometown);
                    userProfileToSave.setZip(_newZipCode);
                    userProfileToSave.setCountry(_newCountry);
                    userProfileToSave.setIsChangedByUser(true);
                    userProfileToSave.setGooglePlacesId(_newGooglePlaceId);

                    // Hometown, zip and country changes are only sent together with a non-empty
                    // mail, because they share this one profile update.
                    haveToUpdateUser = true;
                }
                else
                {
                    // notify user, that new mail is not allowd to be empty
                    haveToSaveSettings = false;
                    haveToUpdateUser = false;
                    haveToUpdatePassword = false;
                    // An empty mail clears the request flags gathered up to this point and reports
                    // the validation failure in place of saving.
                    _callback.handleSettingsInputFailure(NotificationIdentifier.Notification_Email_Validation_Failure);
                }

            }
            catch (CloneNotSupportedException e)
            {
                // If cloning fails, userProfileToSave stays null, so the null check below skips
                // the user update.
                e.printStackTrace();
            }

        }

        // new password?
        if (_newPasswordIsSet)
        {
            // ok, we assume we have a given password
            if (_newPassword.length() > 0)
            {
                // Only a non-empty password text leads to a password change request.
                haveToUpdatePassword = true;
            }
            else
            {
                // notify user that password has to heave a letter
                haveToSaveSettings = false;
                haveToUpdateUser = false;
                haveToUpdatePassword = false;
                // Reports the empty password as a failure and clears the request flags gathered up
                // to this point.
                _callback.handleSettingsInputFailure(NotificationIdentifier.Notification_Password_Failure);
            }
        }

        if (haveToSaveSettings && _callback != null)
        {
            // The counter is raised before dispatch so that an acknowledgement arriving at once
            // still finds a matching pending count; a mail change plus a new password, for
            // example, leaves 2 pending.
            _activeCallbackActions++;
            _callback.updateSettingsRequestRequired(dto);
        }

        if(haveToUpdatePassword)
        {
            // The single password field supplies both constructor arguments, since the screen has
            // no separate confirmation field.
            UserPasswordChangeRequestDto passwordChangeRequestDto = new UserPasswordChangeRequestDto(_newPassword, _newPassword);
            if (_callback != null)
            {
                _activeCallbackActions++;
                _callback.newPasswordRequestRequired(passwordChangeRequestDto);
            }
        }

        // Needs a profile built above; an empty mail or a failed clone leaves it null or the flag
        // false.
        if (haveToUpdateUser && userProfileToSave != null && _callback != null)
        {
            _activeCallbackActions++;
            _callback.updateUserRequestRequired(userProfileToSave);
        }
    }

    /**
     * Sets up the age arcs and gender checkboxes on the first call only; if app settings are null
     * at that point the holder is still stored, so the setup is not tried again on later calls.
     */
    public void initializeLookingForSettings(LookingForViewHolder viewHolder)
    {
        if (_context != null && _dataService != null && viewHolder != null)
        {
            if (_lookingForViewHolder == null)
            {
                // this view holder was never used before
                // retrieve settings from dataservice and show them in seekbars
                FlirtAppSettings appSettings = _dataService.getAppSettings();
                if (appSettings != null)
                {
                    int minAge = appSettings.getFlirtFinderLowerAgeValue();
                    int maxAge = appSettings.getFlirtFinderUpperAgeValue();
                    LookingForIdentifier gender = _dataService.getAppSettings().getFlirtFinderDesiredGenderOfMyOwn();
                    // Values are applied before the listeners are attached, so the initial
                    // setProgress and setChecked calls cannot set any change flag.
                    _initSeekArcs(viewHolder, minAge, maxAge);
                    _attachSeekArcListeners(viewHolder);
                    _initGenderCheckBoxes(viewHolder, gender);
                    _attachCheckBoxListeners(viewHolder);
                }
            }

            _lookingForViewHolder = viewHolder;
        }
    }

    /**
     * On the first call, loads the mail, prepares the masked password field and attaches watchers;
     * later calls only keep the new holder.
     */
    public void initializeMailAndPasswordSettings(MailViewHolder viewHolder)
    {
        if (_context != null && _dataService != null && viewHolder != null)
        {
            if (_mailViewHolder == null)
            {
                // this view holder was never used before
                // retrieve settings from dataservice and show them in the text fields
                if (_dataService.getCurrentUser() != null)
                {
                    String userMail = _dataService.getCurrentUser().getEmail();
                    viewHolder.mailTextField.setHint(_context.getString(R.string.lov_string_settings_usermail));
                    viewHolder.mailTextField.setText(userMail);

                    // Old and new mail start out equal, so the mail flag stays false until the
                    // text actually differs.
                    _oldMail = userMail;
                    _newMail = _oldMail;
                }

                viewHolder.pwTextField.setHint(_context.getString(R.string.lov_string_settings_enter_new_pw));
                // The password starts masked; the clear-text switch below toggles between masked
                // and plain display.
                viewHolder.pwTextField.setEditTextFieldAsPasswordField();

                viewHolder.mailTextField.getEditTextField().addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // Stores the text before the comparison, so saveSettings always sees the
                        // latest typed mail.
                        _newMail = s.toString();
                        _internalCheckForMailHaveChanged(s.toString());

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                    }
                });

                viewHolder.pwTextField.getEditTextField().addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // Any non-empty text counts as a new password; the current password is
                        // never compared.
                        _newPassword = s.toString();
                        _internalCheckForPasswordHaveChanged(s.toString());

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                    }
                });

                // Only changes how the password is displayed; it does not touch any change flag.
                viewHolder.pwClearTextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (isChecked)
                        {
                            viewHolder.pwTextField.setEditTextFieldAsTextField();
                        }
                        else
                        {
                            viewHolder.pwTextField.setEditTextFieldAsPasswordField();
                        }
                    }
                });
            }

            _mailViewHolder = viewHolder;
        }
    }

    /**
     * Fills the country, zip and town fields and their watchers, then the geo-tagging switch, on
     * the first call only.
     */
    public void initializeHometownSettings(final HometownViewHolder viewHolder)
    {
        if (_context != null && _dataService != null && viewHolder != null)
        {
            if (_hometownViewHolder == null)
            {
                // this view holder was never used before
                // retrieve settings from dataservice and show them
                // first init the location
                _initHomeTextFields(viewHolder, _dataService);

                // The radar baseline and switch listener are set up only when isCursorVisible
                // returns true; otherwise both geo-tagging values keep their default false.
                if (viewHolder.geoTaggingSwitch.isCursorVisible())
                {
                    boolean geoTaggingValue = _dataService.getAppSettings().getVisibleOnRadarValue();
                    _oldGeoTaggingValue = geoTaggingValue;
                    _newGeoTaggingValue = _oldGeoTaggingValue;

                    // Checked before the listener is attached, so loading the stored value does
                    // not count as a user change.
                    viewHolder.geoTaggingSwitch.setChecked(geoTaggingValue);

                    viewHolder.geoTaggingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            _newGeoTaggingValue = isChecked;
                            _internalCheckForGeoTaggingHaveChanged(isChecked);
                        }
                    });
                }
            }

            _hometownViewHolder = viewHolder;
        }
    }

    /**
     * Loads the VIP peek mode and unlock-without-feedback switches and styles the Facebook button,
     * on the first call only.
     */
    public void initializeInAppPurchaseSettings(InAppPurchaseAndFacebookViewHolder viewHolder)
    {
        if (_context != null && _dataService != null && viewHolder != null)
        {
            if (_inAppPurchaseAndFacebookViewHolder == null)
            {
                int facebookColor = ContextCompat.getColor(_context, R.color.com_facebook_blue);
                viewHolder.facebookButton.setColor(facebookColor);

                Drawable buttonIcon = ContextCompat.getDrawable(_context, R.drawable.ic_action_facebook);
                int buttonColor = ContextCompat.getColor(_context, android.R.color.white);

                // Baseline and current value start out equal, so the flag stays false until the
                // switch is flipped.
                boolean vipPeekModeValue = _dataService.getAppSettings().getVipPeekModeValue();
                _oldVipPeekModeValue = vipPeekModeValue;
                _newVipPeekModeValue = _oldVipPeekModeValue;

                viewHolder.vipPeekModeSwitch.setChecked(vipPeekModeValue);

                viewHolder.vipPeekModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        _newVipPeekModeValue = isChecked;
                        _internalCheckForVipPeekModeHaveChanged(isChecked);
                    }
                });

                // The switch is enabled only for VIP users; with no current user its enabled state
                // is left as the layout defines it.
                if (_dataService.getCurrentUser() != null)
                {
                    // enable the vip switch only if the user is vip
                    viewHolder.vipPeekModeSwitch.setEnabled(_dataService.getCurrentUser().isVip());
                }

                boolean unlockWithoutFeedbackValue = _dataService.getAppSettings().getUnlockUserWithoutFeedback();
                _oldUnlockWithOutFeedbackValue = unlockWithoutFeedbackValue;
                _newUnlockWithOutFeedbackValue = _oldUnlockWithOutFeedbackValue;

                viewHolder.unlockWithoutFeedbackSwitch.setChecked(unlockWithoutFeedbackValue);

                // Attached after setChecked above, so only later flips are compared against the
                // baseline.
                viewHolder.unlockWithoutFeedbackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        _newUnlockWithOutFeedbackValue = isChecked;
                        _internalCheckForUnlockWithoutFeedbackHaveChanged(isChecked);
                    }
                });

                viewHolder.facebookButton.setIcon(buttonIcon, buttonColor);
                viewHolder.facebookButton.setText(_context.getString(R.string.lov_string_settings_connect_with_facebook));

                // Both the container and the button are hidden once the account is already
                // connected to Facebook.
                if (_dataService.getCurrentUser() != null && _dataService.getCurrentUser().isFacebookConnected())
                {
                    viewHolder.facebookContainer.setVisibility(View.GONE);
                    viewHolder.facebookButton.setVisibility(View.GONE);
                }
            }

            _inAppPurchaseAndFacebookViewHolder = viewHolder;
        }
    }

    /**
     * Shows the version string from app settings; this section has no editable values and no
     * listeners.
     */
    public void initializeOtherSettings(OtherViewHolder viewHolder)
    {
        if (_context != null && _dataService != null && viewHolder != null)
        {
            if (_otherViewHolder == null)
            {
                // show the version info
                String versionInfo = _dataService.getAppSettings().getApplicationVersion();

                viewHolder.appVersionTextView.setText(versionInfo);
            }

            _otherViewHolder = viewHolder;
        }
    }

    /**
     * Starts the current-place lookup once the Google API client is connected. Until then it
     * starts a connection if none is in progress and calls itself again every 500 ms, stopping
     * once the activity is finishing. new Handler() binds to the calling thread's Looper, so this
     * must run on a thread that has one, such as the main thread.
     */
    public void startGetCurrentPlaceRequest()
    {
        // get the gps position without user interaction
        Activity mainActivity = _context;
        if (mainActivity != null && !mainActivity.isFinishing())
        {
            IGoogleApiClient googleApiClient = HelperFactory.getInstance().getService(IGoogleApiClient.class);
            // The lookup starts only when the client is connected and not reconnecting; any other
            // state goes to the retry path.
            if (googleApiClient.isConnected() && !googleApiClient.isConnecting())
            {
                _retrievedUsersCurrentPlace();
            }
            else
            {
                if (!googleApiClient.isConnecting())
                {
                    // Skipped while a connection attempt is running, so repeated retries do not
                    // pile up connect calls.
                    googleApiClient.connect();
                }

                // we have to wait until the client is connected without blocking the ui thread
                Handler handler = new Handler();
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        startGetCurrentPlaceRequest();
                    }
                };

                final int delay = 500; //milliseconds
                handler.postDelayed(runnable, delay);
            }
        }
    }

    /**
     * Asks the API client for the current place with no filter and handles the result
     * asynchronously. On success the buffer is released right after handling.
     * ResolvingResultCallbacks runs any resolvable failure through the activity with request code
     * 0, which onActivityResult does not handle; unresolvable failures arrive below.
     */
    private void _retrievedUsersCurrentPlace()
    {
        // register callback for current places
        IGoogleApiClient googleApiClient = HelperFactory.getInstance().getService(IGoogleApiClient.class);
        PendingResult<PlaceLikelihoodBuffer> currentPlaceResult = googleApiClient.getCurrentPlace(null);
        currentPlaceResult.setResultCallback(new ResolvingResultCallbacks<PlaceLikelihoodBuffer>(_context, 0)
        {
            @Override
            public void onSuccess(@NonNull PlaceLikelihoodBuffer placeLikelihoods)
            {
                _handleUsersPlaceReceived(placeLikelihoods);

                // The place is frozen inside _handleUsersPlaceReceived, so releasing the buffer
                // here does not invalidate the place handed on for geocoding.
                placeLikelihoods.release();
            }

            @Override
            public void onUnresolvableFailure(@NonNull Status status)
            {
                // PlaceLikelihood seams to be unavailable
                // ask user to enable gps
                if (_context != null)
                {
                    LocationManager locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
                    // Settings are only requested when the GPS provider is disabled; a failure
                    // with GPS enabled is dropped without feedback.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    {
                        // gps is disabled
                        // tell the context we want to start the activity to view gps settings
                        if(_callback != null)
                        {
                            _callback.locationAccessInSettingsRequired();
                        }
                    }
                }
            }
        });
    }

    /**
     * Chooses the place with the strictly highest likelihood. Ties keep the earlier entry and a
     * likelihood of 0 is never chosen; for example 0.2, 0.7, 0.7 picks the second place. With no
     * candidate above 0, nothing is geocoded.
     */
    private void _handleUsersPlaceReceived(PlaceLikelihoodBuffer placeLikelihoods)
    {
        // pick the place with the highest likelihood
        float likeHood = 0;
        Place maybeCurrentPlace = null;
        for (PlaceLikelihood place : placeLikelihoods)
        {
            if (place.getLikelihood() > likeHood)
            {
                likeHood = place.getLikelihood();
                // freeze() yields a copy that stays valid after the buffer is released by the
                // caller.
                maybeCurrentPlace = place.getPlace().freeze();
            }
        }

        if (maybeCurrentPlace != null)
        {
            getLocationInformationsFromGivenPlace(maybeCurrentPlace, _context);
        }
    }

    /**
     * Reverse geocodes the place on a new thread, since Geocoder.getFromLocation blocks on I/O,
     * and asks for at most one address. The results are then posted to the main looper to fill the
     * hometown fields. Address getters can return null when a field is unknown, and those values
     * are passed on as they are.
     */
    public void getLocationInformationsFromGivenPlace(final Place place, final Context context)
    {
        final Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                Geocoder geocoder;

                geocoder = new Geocoder(context, Locale.getDefault());

                Address address = null;
                String zipCode = "";
                String placeName = "";
                String countryName = "";

                try
                {
                    List<Address> listAddresses = geocoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                    if (listAddresses != null && listAddresses.size() > 0)
                    {
                        address = listAddresses.get(0);
                        // With no address found, the zip, town and country keep their empty-string
                        // defaults.
                        zipCode = address.getPostalCode();
                        placeName = address.getLocality();
                        countryName = address.getCountryName();
                    }
                }
                catch (IOException ex)
                {
                    // nothing to do - no address available
                    return;
                }
                finally
                {
                    final String finalZipCode = zipCode;
                    final String finalPlaceName = placeName;
                    final String finalCountryName = countryName;
                    final String placesId = place.getId();

                    // Views may only be touched on the main thread, so the result is posted there,
                    // not applied from the worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _showExtractDataInFragment(placesId, finalZipCode, finalPlaceName, finalCountryName);
                        }
                    });
                }
            }
        };

        thread.start();
    }

    /**
     * Writes the geocoded values into the hometown fields, which fires their text watchers, so the
     * new-value fields and change flags update just as they do for typing. If the hometown section
     * was never set up, the result and the place id are dropped.
     */
    private void _showExtractDataInFragment(String placesId, String zipCode, String placeName, String countryName)
    {
        if (_hometownViewHolder != null)
        {
            _hometownViewHolder.zipCodeEditTextFieldControl.setText(zipCode);
            _hometownViewHolder.townEditTextFieldControl.setText(placeName);
            _hometownViewHolder.countryEditTextFieldControl.setText(countryName);

            _newGooglePlaceId = placesId;
        }
    }

    private void _internalCheckForSettingsHaveChanged()
    {
        // The combined dirty state is the OR of every change flag, and the listener receives it
        // after every tracked edit, not only when the state flips.
        boolean settingsChanged = (_desiredGenderChanged || _desiredAgeChanged || _userMailChanged ||
                _newPasswordIsSet || _hometownChanged || _countryChanged || _zipCodeChanged || _geoTaggingChanged ||
                _unlockWithoutFeedbackChanged || _vipPeekModeChanged);

        if (_settingsChangedListener != null)
        {
            _settingsChangedListener.settingsHaveChanged(settingsChanged);
        }
    }

    private void _internalCheckForVipPeekModeHaveChanged(boolean isChecked)
    {
        // Compared with the value loaded at setup, so flipping the switch twice clears the flag
        // again.
        if (isChecked == _oldVipPeekModeValue)
        {
            _vipPeekModeChanged = false;
        }
        else
        {
            _vipPeekModeChanged = true;
        }

        _internalCheckForSettingsHaveChanged();
    }

    private void _internalCheckForUnlockWithoutFeedbackHaveChanged(boolean isChecked)
    {
        if (isChecked == _oldUnlockWithOutFeedbackValue)
        {
            _unlockWithoutFeedbackChanged = false;
        }
        else
        {
            _unlockWithoutFeedbackChanged = true;
        }

        _internalCheckForSettingsHaveChanged();
    }

    private void _internalCheckForGeoTaggingHaveChanged(boolean isChecked)
    {
        if (isChecked == _oldGeoTaggingValue)
        {
            _geoTaggingChanged = false;
        }
        else
        {
            _geoTaggingChanged = true;
        }

        _internalCheckForSettingsHaveChanged();
    }

    /**
     * Rechecks all three location fields each time, because every field's watcher passes the full
     * current texts; for example, changing only the zip sets the zip flag and clears the other two
     * if they match their baselines.
     */
    private void _internalCheckForHometownHaveChanged(String country, String zipCode, String hometown)
    {
        if (country.contentEquals(_oldCountry))
        {
            _countryChanged = false;
        }
        else
        {
            _countryChanged = true;
        }

        if (zipCode.contentEquals(_oldZipCode))
        {
            _zipCodeChanged = false;
        }
        else
        {
            _zipCodeChanged = true;
        }

        if (hometown.contentEquals(_oldHometown))
        {
            _hometownChanged = false;
        }
        else
        {
            _hometownChanged = true;
        }

        _internalCheckForSettingsHaveChanged();
    }

    private void _internalCheckForPasswordHaveChanged(String s)
    {
        // Only emptiness matters here, so retyping an empty field clears the flag.
        if (s.length() == 0)
        {
            _newPasswordIsSet = false;
        }
        else if (s.length() > 0)
        {
            _newPasswordIsSet = true;
        }

        _internalCheckForSettingsHaveChanged();
    }

    private void _internalCheckForMailHaveChanged(String possibleNewMail)
    {
        // Compared against the mail loaded at setup; typing the old address back clears the flag.
        if (possibleNewMail.contentEquals(_oldMail))
        {
            _userMailChanged = false;
        }
        else
        {
            _userMailChanged = true;
        }

        _internalCheckForSettingsHaveChanged();
    }

    /**
     * Maps the checkbox pair to an identifier (both checked → Both, female only → Her, male only →
     * Him, neither → NotStated), stores it as the new value and returns whether it differs from
     * the baseline.
     */
    private boolean _internalCheckForLookingForGenderValueChanged(boolean checkedFemale, boolean checkedMale)
    {
        boolean valueChanged = false;
        LookingForIdentifier _internalIdentifier = LookingForIdentifier.NotStated;

        if (checkedFemale && checkedMale)
        {
            _internalIdentifier = LookingForIdentifier.Both;
        }
        else if (checkedFemale && !checkedMale)
        {
            _internalIdentifier = LookingForIdentifier.Her;
        }
        else if (!checkedFemale && checkedMale)
        {
            _internalIdentifier = LookingForIdentifier.Him;
        }
        else if (!checkedFemale && !checkedMale)
        {
            _internalIdentifier = LookingForIdentifier.NotStated;
        }

        _newDesiredGender = _internalIdentifier;

        // Enum constants are singletons, so comparing by reference is enough here.
        if (_internalIdentifier != _oldDesiredGender)
        {
            valueChanged = true;
        }

        _desiredGenderChanged = valueChanged;

        _internalCheckForSettingsHaveChanged();

        return valueChanged;
    }

    /**
     * Receives raw arc progress, not the clamped ages shown in the text views, and marks a change
     * unless both values equal their baselines.
     */
    private boolean _internalCheckForLookingForAgeValueChanged(int fromAgeSeekArcValue, int toAgeSeekArcValue)
    {
        boolean valueChanged = true;

        if (fromAgeSeekArcValue == _oldMinAge && toAgeSeekArcValue == _oldMaxAge)
        {
            valueChanged = false;
        }

        _desiredAgeChanged = valueChanged;

        _internalCheckForSettingsHaveChanged();

        return valueChanged;
    }

    /**
     * Stores the unclamped stored ages as baselines but shows them clamped to 18..99; a stored
     * minimum of 16, for example, puts the arc and label at 18 while the baseline stays 16.
     */
    private void _initSeekArcs(LookingForViewHolder view, int desiredMinAge, int desiredMaxAge)
    {
        _oldMinAge = desiredMinAge;
        _oldMaxAge = desiredMaxAge;

        _newMinAge = _oldMinAge;
        _newMaxAge = _oldMaxAge;

        SeekArc lookingFor_FromAge_SeekArc = view.lookingForAgeFromSeekArc;
        SeekArc lookingFor_UntilAge_SeekArc = view.lookingForAgeUntilSeekArc;
        TextView lookingFor_FromValue_TextView = view.fromAgeValueTextView;
        TextView lookingFor_UntilValue_TextView = view.untilAgeValueTextView;

        // The arc allows 0..117, wider than the usable 18..99; values past either end are snapped
        // back when the user releases the arc.
        lookingFor_FromAge_SeekArc.setMax(117);

        // for the min range we cap the min and max value to be maximum min 18 and maximum 99
        int progress = Math.max(18, Math.min(desiredMinAge, 99));
        lookingFor_FromAge_SeekArc.setProgress(progress);
        if (lookingFor_FromValue_TextView != null)
        {
            lookingFor_FromValue_TextView.setText(String.valueOf(progress));
        }

        lookingFor_UntilAge_SeekArc.setMax(117);
        // for the max range we cap the min and max value to be maximum min 18 and maximum 99
        progress = Math.max(18, Math.min(desiredMaxAge, 99));
        lookingFor_UntilAge_SeekArc.setProgress(progress);
        if (lookingFor_FromValue_TextView != null)
        {
            lookingFor_UntilValue_TextView.setText(String.valueOf(progress));
        }
    }

    /**
     * Links the two age arcs so the from age never ends above the until age. Moving one arc past
     * the other moves the other along, and each change is re-evaluated against the baselines.
     */
    private void _attachSeekArcListeners(final LookingForViewHolder view)
    {
        if (view != null)
        {
            final SeekArc lookingFor_FromAge_SeekArc = view.lookingForAgeFromSeekArc;
            final SeekArc lookingFor_UntilAge_SeekArc = view.lookingForAgeUntilSeekArc;
            final TextView lookingFor_FromValue_TextView = view.fromAgeValueTextView;
            final TextView lookingFor_UntilValue_TextView = view.untilAgeValueTextView;

            // might want to use some kind of resources here in future for min max value
            lookingFor_FromAge_SeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener()
            {
                @Override
                public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser)
                {
                    // for the min range we cap the min and max value to be maximum min 18 and maximum 99
                    int age = Math.max(18, Math.min(progress, 99));
                    lookingFor_FromValue_TextView.setText(String.valueOf(age));
                    _newMinAge = age;

                    // when ever from age is becoming a greater value and this is still the normal range
                    // we have to update the until value as well
                    if (progress > lookingFor_UntilAge_SeekArc.getProgress() && progress <= 99)
                    {
                        lookingFor_UntilAge_SeekArc.setProgress(progress);
                    }

                    _internalCheckForLookingForAgeValueChanged(lookingFor_FromAge_SeekArc.getProgress(), lookingFor_UntilAge_SeekArc.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekArc seekArc)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekArc seekArc)
                {
                    // for the min range we cap the min and max value to be maximum min 18 and maximum 99
                    int progress = seekArc.getProgress();
                    // Releasing outside 18..99 snaps to the nearest bound, e.g. 105 becomes 99;
                    // that setProgress fires onProgressChanged again and refreshes the flag.
                    if (progress > 99 || progress < 18)
                    {
                        progress = Math.max(18, Math.min(seekArc.getProgress(), 99));
                        seekArc.setProgress(progress);
                    }
                }
            });

            lookingFor_UntilAge_SeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener()
            {
                @Override
                public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser)
                {
                    // for the max range we cap the min and max value to be maximum min 18 and maximum 99
                    int age = Math.max(18, Math.min(progress, 99));
                    lookingFor_UntilValue_TextView.setText(String.valueOf(age));
                    _newMaxAge = age;

                    // when ever until age is becoming a smaller value we have to update the from value as well
                    if (progress <= lookingFor_FromAge_SeekArc.getProgress() && progress >= 18)
                    {
                        lookingFor_FromAge_SeekArc.setProgress(progress);
                    }
                    _internalCheckForLookingForAgeValueChanged(lookingFor_FromAge_SeekArc.getProgress(), lookingFor_UntilAge_SeekArc.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekArc seekArc)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekArc seekArc)
                {
                    // for the max range we cap the min and max value to be maximum min 18 and maximum 99
                    int progress = seekArc.getProgress();
                    // Same snapping for the until arc: 10 on release becomes 18.
                    if (progress > 99 || progress < 18)
                    {
                        progress = Math.max(18, Math.min(seekArc.getProgress(), 99));
                        seekArc.setProgress(progress);
                    }
                }
            });
        }
    }

    /**
     * Stores the gender baseline and sets both checkboxes and their mirror fields to match it; an
     * identifier not listed in the switch leaves the boxes unchanged.
     */
    private void _initGenderCheckBoxes(LookingForViewHolder view, LookingForIdentifier desiredGender)
    {
        _oldDesiredGender = desiredGender;
        _newDesiredGender = _oldDesiredGender;

        if (view != null)
        {
            CheckBox femaleCheckBox = view.femaleCheckBox;
            CheckBox maleCheckBox = view.maleCheckBox;

            switch (desiredGender)
            {
                case NotStated:
                {
                    maleCheckBox.setChecked(false);
                    femaleCheckBox.setChecked(false);
                    _maleChecked = false;
                    _femaleChecked = false;
                    break;
                }
                case Him:
                {
                    maleCheckBox.setChecked(true);
                    femaleCheckBox.setChecked(false);
                    _maleChecked = true;
                    _femaleChecked = false;
                    break;
                }
                case Her:
                {
                    maleCheckBox.setChecked(false);
                    femaleCheckBox.setChecked(true);
                    _maleChecked = false;
                    _femaleChecked = true;
                    break;
                }
                case Both:
                {
                    maleCheckBox.setChecked(true);
                    femaleCheckBox.setChecked(true);
                    _maleChecked = true;
                    _femaleChecked = true;
                    break;
                }
            }
        }
    }

    /**
     * Keeps at least one gender box checked: when the user unchecks the last one, the other box is
     * checked right away. That nested setChecked fires the other listener first, then this
     * listener evaluates again, so with only female checked, unchecking it ends as Him.
     */
    private void _attachCheckBoxListeners(LookingForViewHolder view)
    {
        if (view != null)
        {
            final CheckBox femaleCheckBox = view.femaleCheckBox;
            final CheckBox maleCheckBox = view.maleCheckBox;

            femaleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    _femaleChecked = isChecked;

                    // Reads the mirror field of the other box, which is why both listeners keep
                    // those fields up to date.
                    if (!_femaleChecked && !_maleChecked)
                    {
                        maleCheckBox.setChecked(true);
                    }

                    _internalCheckForLookingForGenderValueChanged(femaleCheckBox.isChecked(), maleCheckBox.isChecked());
                }
            });

            maleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    _maleChecked = isChecked;

                    if (!_femaleChecked && !_maleChecked)
                    {
                        femaleCheckBox.setChecked(true);
                    }

                    _internalCheckForLookingForGenderValueChanged(femaleCheckBox.isChecked(), maleCheckBox.isChecked());
                }
            });
        }
    }

    /**
     * Configures the three location fields and loads their texts from the current user, which must
     * be non-null here. Country is picked from a dialog of three localized names rather than
     * typed, and zip accepts digits only. Baselines and new values are set before the watchers are
     * attached, so loading does not count as an edit.
     */
    private void _initHomeTextFields(final HometownViewHolder viewHolder, IFlirtDataService dataService)
    {
        final EditTextFieldControl countryEditTextFieldControl = viewHolder.countryEditTextFieldControl;
        final EditTextFieldControl zipCodeEditTextFieldControl = viewHolder.zipCodeEditTextFieldControl;
        final EditTextFieldControl townEditTextFieldControl = viewHolder.townEditTextFieldControl;

        // country editor
        Drawable drawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_globe).mutate();
        int color = ContextCompat.getColor(_context, R.color.lov_color_light_gray);

        // country list
        String[] spinnerArray = {_context.getString(R.string.lov_string_county_option_germany), _context.getString(R.string.lov_string_county_option_austeria), _context.getString(R.string.lov_string_county_option_switzerland)};

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.select_dialog_singlechoice, spinnerArray);

        String string = _context.getString(R.string.lov_string_basicsetup_hometown_country);

        countryEditTextFieldControl.setIcon(drawable, color);
        countryEditTextFieldControl.setHint(string);

        // A null key listener stops keyboard input, so the country can only be changed through the
        // chooser dialog.
        countryEditTextFieldControl.getEditTextField().setKeyListener(null);
        countryEditTextFieldControl.getEditTextField().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _showCountryChooserDialog(arrayAdapter, countryEditTextFieldControl);
            }
        });
        // Also opens on focus gain, because the first tap on an unfocused field only gives it
        // focus and does not fire the click listener.
        countryEditTextFieldControl.getEditTextField().setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    _showCountryChooserDialog(arrayAdapter, countryEditTextFieldControl);
                }
            }
        });

        // zip code editor
        drawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_mailbox_with_letter).mutate();

        zipCodeEditTextFieldControl.setIcon(drawable, color);

        string = _context.getString(R.string.lov_string_basicsetup_hometown_zipcode);

        zipCodeEditTextFieldControl.setHint(string);
        zipCodeEditTextFieldControl.getEditTextField().setInputType(InputType.TYPE_CLASS_NUMBER);

        // home town editor
        drawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_city_hall).mutate();

        townEditTextFieldControl.setIcon(drawable, color);

        string = _context.getString(R.string.lov_string_basicsetup_hometown_hometown);

        townEditTextFieldControl.setHint(string);

        String strHomeTown = dataService.getCurrentUser().getHometown();
        townEditTextFieldControl.setText(strHomeTown);

        String strZipCode = dataService.getCurrentUser().getZip();
        zipCodeEditTextFieldControl.setText(strZipCode);

        String strCountry = dataService.getCurrentUser().getCountry();
        countryEditTextFieldControl.setText(strCountry);

        // Old and new location values start out equal, so all three flags begin false.
        _oldCountry = strCountry;
        _oldZipCode = strZipCode;
        _oldHometown = strHomeTown;

        _newCountry = _oldCountry;
        _newZipCode = _oldZipCode;
        _newHometown = _oldHometown;

        zipCodeEditTextFieldControl.getEditTextField().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each watcher reads all three fields so the comparison sees the full current
                // state, but it only updates its own field's new value.
                String strHomeTown = townEditTextFieldControl.getEditTextField().getText().toString();
                String strZipCode = zipCodeEditTextFieldControl.getEditTextField().getText().toString();
                String strCountry = countryEditTextFieldControl.getEditTextField().getText().toString();

                _newZipCode = strZipCode;

                _internalCheckForHometownHaveChanged(strCountry, strZipCode, strHomeTown);

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        countryEditTextFieldControl.getEditTextField().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String strHomeTown = townEditTextFieldControl.getEditTextField().getText().toString();
                String strZipCode = zipCodeEditTextFieldControl.getEditTextField().getText().toString();
                String strCountry = countryEditTextFieldControl.getEditTextField().getText().toString();

                _newCountry = strCountry;

                _internalCheckForHometownHaveChanged(strCountry, strZipCode, strHomeTown);

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        townEditTextFieldControl.getEditTextField().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String strHomeTown = townEditTextFieldControl.getEditTextField().getText().toString();
                String strZipCode = zipCodeEditTextFieldControl.getEditTextField().getText().toString();
                String strCountry = countryEditTextFieldControl.getEditTextField().getText().toString();

                _newHometown = strHomeTown;

                _internalCheckForHometownHaveChanged(strCountry, strZipCode, strHomeTown);

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    /**
     * Shows the country list with the entry matching the field's current text preselected; -1
     * selects nothing. Picking an entry sets the field text, which fires the country watcher and
     * updates the country flag.
     */
    private void _showCountryChooserDialog(final ArrayAdapter<String> arrayAdapter, final EditTextFieldControl countyField)
    {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(_context);
        builderSingle.setTitle(_context.getString(R.string.lov_string_county_chooser_title));

        String currentText = countyField.getEditTextField().getText().toString();
        int currentSelectedIndex = -1;
        for (int i = 0; i < arrayAdapter.getCount(); ++i)
        {
            // The loop does not stop at a match, so if entries repeat the last matching index
            // wins.
            if (arrayAdapter.getItem(i).contentEquals(currentText))
            {
                currentSelectedIndex = i;
            }
        }

        builderSingle.setSingleChoiceItems(arrayAdapter, currentSelectedIndex, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                countyField.setText(arrayAdapter.getItem(which));
                dialog.dismiss();
            }
        });

        builderSingle.create();
        // show() creates and shows its own dialog, so the instance from create() above is not the
        // one displayed.
        builderSingle.show();
    }

    /**
     * Implemented by the owner of the screen to learn whether any setting currently differs from
     * its loaded value.
     */
    public interface OnSettingsChangedListener
    {
        void settingsHaveChanged(boolean hasChanged);
    }
}
