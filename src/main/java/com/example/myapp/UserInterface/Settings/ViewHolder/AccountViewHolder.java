/*
 * Binds the account section of the settings list, filling the birthday, password, Facebook,
 * support, switch and button rows from the current user session and app preferences, and sending
 * user edits back through the presenter callback's handlers. onBind drives setup: it calls
 * bindProfile to show or hide rows and refresh the three switches, then resets the field
 * validators and wires the password field. Birthday and password edits follow one path: a picked
 * or typed value is compared with the last applied one, a confirmation dialog is shown whose
 * runnable applies the change, and the presenter is notified. The password flow then waits for a
 * local broadcast before clearing the field. setClickListeners must be called separately so the
 * birthday field opens the picker and the remaining buttons reach an outside listener.
 */
package com.example.myapp.UserInterface.Settings.ViewHolder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import com.example.myapp.Shared.CustomBackgroundButton;
import com.example.myapp.Shared.CustomBackgroundTextInputEditText;
import com.example.myapp.UserInterface.Shared.FieldValidator;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.ImageWidthIdentifier;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.lovidoo.R;

import h0.AppPreferences;
import h0.ElapsedTimeSource;
import h0.LocationManager;
import h0.UserSessionManager;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import k0.DialogManager;
import k1.SettingsCallback;
import n0.FeatureToggles;

import util.DateUtils;
import Log2.ImageLoader;
import Log2.Logger;

/**
 * Serves as the FieldValidator listener for both of its validators, so every validation event from
 * either field lands in the callbacks at the bottom of this class.
 */
public class AccountViewHolder extends SettingsViewHolder implements FieldValidator.FieldValidatorListener {
    /**
     * Source of the preference, birthday and password handlers; every use checks both the
     * presenter and the handler for null, so a missing handler silently drops the change.
     */
    private final
    SettingsCallback presenter;

    private final @NonNull
    View birthdayRow, emailRow, passwordRow, facebookRow;
    private final @NonNull
    CustomBackgroundTextInputEditText birthdayText, emailText,  passwordText;
    private final @NonNull CustomBackgroundButton passwordButton, facebookButton, contactSupportButton, blockedProfilesButton, logoutButton, deleteAccountButton, galleryAccessButton;
    private final @NonNull
    SwitchCompat autoRedeemSwitch, locationSwitch, profileVisibilitySwitch;
    private final @NonNull CircleImageView supportImage;
    private final @NonNull TextView supportText, versionText;

    /**
     * Birthday currently applied to the row, or the picker's starting date once the picker has
     * been built; it stays null until one of those happens, so the first picked date always counts
     * as a change.
     */
    private Date selectedBirthday;
    /**
     * Built lazily on the first birthday tap and then reused, so its range and initial selection
     * are fixed from that first build.
     */
    private MaterialDatePicker<Long> birthdayPicker;
    /**
     * Held softly so the cached layout manager can be reclaimed; scrollToPasswordField looks it up
     * again whenever the reference is empty.
     */
    private SoftReference<RecyclerView.LayoutManager> layoutManagerRef;
    /**
     * lastPassword is the most recently accepted password, and a submit equal to it is ignored;
     * oldPassword is passed to the password handler alongside it.
     */
    private String lastPassword, oldPassword;

    /**
     * Reloaded from the session on every bind and read by the birthday picker to choose its
     * opening date.
     */
    private UserProfile userProfile;

    // field validators
    private  FieldValidator birthdayValidator, passwordValidator;


    /**
     * Only looks up views and creates the validators; listeners and values are attached later in
     * onBind and setClickListeners.
     */
    public AccountViewHolder(View datasetView, SettingsCallback presenterCallback) {
        super(datasetView);

        presenter = presenterCallback;
            birthdayRow = datasetView.findViewById(R.id.settings_birthday);
            birthdayText = datasetView.findViewById(R.id.settings_birthday_et);

            emailRow = datasetView.findViewById(R.id.settings_email);
            emailText = datasetView.findViewById(R.id.settings_email_et);

            passwordRow = datasetView.findViewById(R.id.settings_password);
            passwordText = datasetView.findViewById(R.id.settings_password_et);
            // Caps typed input at 1000 characters before validation ever sees it.
            passwordText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });
            passwordButton = datasetView.findViewById(R.id.settings_password_button);
            // Starts disabled; only updatePasswordButton turns it on, once the password validator
            // reaches state 3.
            passwordButton.setEnabled(false);

            TextInputLayout birthdayInputLayout = datasetView.findViewById(R.id.settings_birthday_til);
            TextInputLayout passwordInputLayout = datasetView.findViewById(R.id.settings_password_til);

            LottieAnimationView birthdayAnimationView = datasetView.findViewById(R.id.settings_birthday_indicator_lottie);
            LottieAnimationView passwordAnimationView = datasetView.findViewById(R.id.settings_password_indicator_lottie);

            // instantiate field validators for birthday and password
            this.birthdayValidator = new FieldValidator( birthdayText, birthdayAnimationView,6, birthdayInputLayout, this);
            // Each validator is given its field, its animation view and its input layout, and this
            // holder as listener, so both report into the same callbacks.
            this.passwordValidator = new FieldValidator( passwordText, passwordAnimationView,4, passwordInputLayout, this);


            facebookRow = datasetView.findViewById(R.id.settings_facebook);
            facebookButton = datasetView.findViewById(R.id.settings_facebook_button);

            autoRedeemSwitch = datasetView.findViewById(R.id.settings_autoredeem_switch);
            locationSwitch = datasetView.findViewById(R.id.settings_location_services_switch);
            profileVisibilitySwitch = datasetView.findViewById(R.id.settings_profile_visibility_switch);

            supportImage = datasetView.findViewById(R.id.settings_support_image);
            supportText = datasetView.findViewById(R.id.settings_support_text);
            contactSupportButton = datasetView.findViewById(R.id.settings_contact_support_button);
            blockedProfilesButton = datasetView.findViewById(R.id.settings_blocked_profiles_button);
            galleryAccessButton = datasetView.findViewById(R.id.settings_gallery_access_button);
            logoutButton = datasetView.findViewById(R.id.settings_logout_button);
            deleteAccountButton = datasetView.findViewById(R.id.settings_delete_account_button);

            versionText = datasetView.findViewById(R.id.settings_version_text);

    }






    /**
     * Any focus change, gained or lost, scrolls the list so the password field is in view.
     */
    private void onPasswordFocusChanged(View view, boolean b) {
        scrollToPasswordField();
    }

    /**
     * IME_ACTION_GO submits through the button. Every action returns
     * true, so the keyboard's default handling never runs for this field.
     */
    private boolean onPasswordEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch(actionId) {
            case EditorInfo.IME_ACTION_GO:
                passwordButton.performClick();
                return true;
            default:
                return true;
        }
    }

    /**
     * Normalizes the typed text with the validator's own rules before submitting, so the compare
     * against lastPassword and the validity check work on the same form; haptic feedback fires
     * even when the text is null.
     */
    private void onPasswordButtonClick(View view) {
        if (passwordText.getText() != null) {
            String passwordEntered = passwordText.getText().toString();
            passwordEntered = FieldValidator.normalize(passwordEntered);
            submitPassword(passwordEntered);
        }
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * Invoked only from the confirmation dialog's runnable, so the birthday is stored only after
     * the user confirms.
     */
    private void applyBirthday(Date pendingBirthday) {
        setBirthday(pendingBirthday);
    }

    /**
     * Receives the picker's selection as epoch milliseconds; equals on Date compares those
     * milliseconds, so reselecting the current birthday ends here with no dialog.
     */
    private void onBirthdayPicked(Long result) {
        Logger.debug("AccountViewHolder", "result: " + new Date(result).toString());

        Date pendingBirthday = new Date(result);

        // check if the birthday changed, otherwise there is nothing to do
        if (pendingBirthday.equals(selectedBirthday)) {
            return;
        };

            // The pending date, formatted with style 2, is handed to the dialog arguments together
            // with the runnable that applies it on confirmation.
            String ageString = DateUtils.format(pendingBirthday, 2);

            // ask for confirmation before storing the new birthday
            Runnable birthdayStoreRunnable = () -> applyBirthday(pendingBirthday);
            HashMap<NotificationArgs, Object> notificationInfoMap = DialogManager.getInstance().getNotificationArgsFactory().birthdayChangeArgs(ageString, birthdayStoreRunnable);
            DialogManager.getInstance().show(Identifiers.NotificationIdentifier.Notification_General_Error, notificationInfoMap);
    }

    /**
     * Shows a lock dialog when birthday changes are locked; otherwise opens the date picker,
     * building it first if this is the first tap.
     */
    private void onBirthdayClick(View view) {

        if (FeatureToggles.isBirthdayChangeLocked()) {
            // Integer division truncates to whole days: 4000 elapsed minutes become 66 hours and
            // then 2 days.
            int elapsedDays = (int)(ElapsedTimeSource.getInstance().getElapsedMinutes() / 60 / 24);
            HashMap<NotificationArgs, Object> eligibilityDialogMap = DialogManager.getInstance().getNotificationArgsFactory().birthdayLockedArgs(elapsedDays);
            DialogManager.getInstance().show(Identifiers.NotificationIdentifier.Notification_General_Error, eligibilityDialogMap);
            return;
        }


        // Every calendar uses UTC, the zone in which the picker works in epoch milliseconds, so
        // midnight values line up with the day cells it shows.
        if (birthdayPicker == null) {
            // instantiate calendar objects in UTC
            Calendar currentCalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            Calendar selectionCalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            Calendar startCalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            Calendar endCalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            Calendar openAtCalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));

            // set current date at time-zero
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
            currentCalendar.set(Calendar.MINUTE, 0);
            currentCalendar.set(Calendar.SECOND, 0);
            currentCalendar.set(Calendar.MILLISECOND, 0);
            // Clearing the time fields first and then normalizing through DateUtils keeps today's
            // date at midnight, which the range bounds are derived from.
            currentCalendar.setTime(DateUtils.normalizeDate(currentCalendar.getTime()));


            // set selection date at time zero
            if (userProfile != null && userProfile.getBirthday() != null) {
                selectionCalendar.setTime(userProfile.getBirthday());
            }
            else {
                // With no stored birthday, the picker opens 30 years before the current date,
                // cleared to midnight.
                selectionCalendar.set(Calendar.YEAR, selectionCalendar.get(Calendar.YEAR)-30);
                selectionCalendar.set(Calendar.HOUR_OF_DAY, 0);
                selectionCalendar.set(Calendar.MINUTE, 0);
                selectionCalendar.set(Calendar.SECOND, 0);
                selectionCalendar.set(Calendar.MILLISECOND, 0);
            }
            // use this date as the initial one
            selectionCalendar.setTime(DateUtils.normalizeDate(selectionCalendar.getTime()));
            // Seeding selectedBirthday here lets onBirthdayPicked recognize an unchanged pick.
            this.selectedBirthday = selectionCalendar.getTime();


            // set start and end date of the ranges
            startCalendar.setTime(currentCalendar.getTime());
            // For a current year Y, selectable dates run from the same month and day in Y-99 up to
            // that month and day in Y-18.
            startCalendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR) - 99);

            endCalendar.setTime(currentCalendar.getTime());
            endCalendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR) - 18);

            openAtCalendar.setTime(selectionCalendar.getTime());

            // validator limiting selectable dates to the allowed range. Both bounds are
            // inclusive, matching the start and end given to the constraints, and the validators
            // are parcelable, so the picker's state can be restored.
            CalendarConstraints.DateValidator dateValidator = CompositeDateValidator.allOf(Arrays.asList(
                    DateValidatorPointForward.from(startCalendar.getTimeInMillis()),
                    DateValidatorPointBackward.before(endCalendar.getTimeInMillis())));
            Logger.debug("AccountViewHolder", "start: " + startCalendar.getTime().toString() + " end: " + endCalendar.getTime().toString() + " openAt: " + openAtCalendar.getTime().toString());

            CalendarConstraints calenderConstraints = new CalendarConstraints.Builder()
                    .setValidator(dateValidator)
                    .setStart(startCalendar.getTimeInMillis())
                    .setEnd(endCalendar.getTimeInMillis())
                    .setOpenAt(openAtCalendar.getTimeInMillis())
                    .build();

            // The calendar input mode and the constraints restrict picking to the range above, and
            // the initial selection is the same opening date.
            birthdayPicker = MaterialDatePicker.Builder.datePicker()
                    .setTitleText(R.string.settings_tabview_app_change_dob_label)
                    .setTheme(R.style.DatePicker)
                    .setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR)
                    .setCalendarConstraints(calenderConstraints)
                    .setSelection(openAtCalendar.getTimeInMillis())
                    .build();

            // A positive-button result goes through onBirthdayPicked, so the confirmation dialog
            // comes before any store.
            birthdayPicker.addOnPositiveButtonClickListener(result -> onBirthdayPicked(result));
        }

        // Skips showing when the picker fragment is already added, so a second quick tap does not
        // show it twice.
        if (!birthdayPicker.isAdded()) {
            birthdayPicker.show(MainActivity.getInstance().getSupportFragmentManager(), "BirthdayPicker");
        }
    }

    /**
     * Runs from the confirmation dialog's runnable; changePassword repeats the compare and
     * validity checks, since lastPassword can change while the dialog is open.
     */
    private void applyPassword(String pendingPassword) {
        changePassword(pendingPassword);
    }

    /**
     * Finds the settings RecyclerView from the root view and caches its layout manager; scrolling
     * happens only when that manager is a LinearLayoutManager.
     */
    private void scrollToPasswordField() {

        // Retrieve the recycler view layout manager from the root view for the first time.
        if (layoutManagerRef == null || layoutManagerRef.get() == null) {
            RecyclerView recyclerView = this.itemView.getRootView().findViewById(R.id.app_settings_recyclerlistview);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            this.layoutManagerRef = new SoftReference<>(layoutManager);
        }

        // avoid any access in case the recycler view is still not available
        if (layoutManagerRef == null || !(layoutManagerRef.get() instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManagerRef.get();
        // Places the item at adapter position 1 so its top sits one password-field height above
        // the list's top edge.
        linearLayoutManager.scrollToPositionWithOffset(1, -passwordText.getHeight());
    }

    /**
     * Shows a confirmation dialog only for a password that differs from lastPassword and passes
     * the validator; otherwise nothing is shown and nothing changes.
     */
    private void submitPassword(String pendingPassword) {

        // check if the password changed, otherwise there is nothing to do
        if (TextUtils.equals(pendingPassword, lastPassword)) {
            return;
        }

        // validate password
        boolean passwordValid = passwordValidator.isValid(pendingPassword);

        if (passwordValid) {
            // ask for confirmation before changing the password
            Runnable changePasswordRunnable = () -> applyPassword(pendingPassword);
            // The dialog arguments carry the runnable, so applyPassword runs only if the user
            // confirms.
            HashMap<NotificationArgs, Object> notificationMap = DialogManager.getInstance().getNotificationArgsFactory().passwordChangeArgs(changePasswordRunnable);
            DialogManager.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, notificationMap);
        }

    }

    /**
     * Called from every validator callback and reads only the password validator, so birthday
     * validator events also re-evaluate the button without changing its outcome.
     */
    private void updatePasswordButton() {
        // enable button once the password validator reports a valid state
        passwordButton.setEnabled(passwordValidator.getState() == 3);
    }

    /**
     * Writes the switch's new value to the preference handler; the switch's own state is not
     * reverted when no handler is available.
     */
    private final CompoundButton.OnCheckedChangeListener locationListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean newValue) {
            // Remove the listener to avoid infinite loop
            locationSwitch.setOnCheckedChangeListener(null);

            if (presenter != null && presenter.getPreferenceHandler() != null)
                presenter.getPreferenceHandler().setLocationServicesEnabled(newValue);

            // Reattach the listener
            locationSwitch.setOnCheckedChangeListener(this);
        }
    };


    /**
     * Detaching the listener first keeps setChecked from firing locationListener and writing the
     * computed value back into preferences.
     */
    private void refreshLocationSwitch() {

        locationSwitch.setOnCheckedChangeListener(null);

        // The switch shows on only when coarse location permission is granted, the main activity's
        // location controller is enabled, the GPS provider is on and the user has not disabled
        // location; any one failing turns it off.
        if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && MainActivity.getInstance().getLocationController().isEnabled()
                && LocationManager.getInstance().isGpsProviderEnabled()
                && !LocationManager.getInstance().isLocationDisabledByUser()) {
            locationSwitch.setChecked(true);
        } else {
            locationSwitch.setChecked(false);
        }

        // Reattach the listener
        locationSwitch.setOnCheckedChangeListener(locationListener);
    }

    /**
     * Same detach, write and reattach pattern as locationListener, storing the auto-redeem
     * preference.
     */
    private final CompoundButton.OnCheckedChangeListener autoRedeemListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean newValue) {
            // Remove the listener to avoid infinite loop
            autoRedeemSwitch.setOnCheckedChangeListener(null);

            if (AccountViewHolder.this.presenter != null && AccountViewHolder.this.presenter.getPreferenceHandler() != null)
                presenter.getPreferenceHandler().setAutoRedeem(newValue);

            // Reattach the listener
            autoRedeemSwitch.setOnCheckedChangeListener(this);
        }
    };

    private void refreshAutoRedeemSwitch() {
        autoRedeemSwitch.setOnCheckedChangeListener(null);
        // With no user settings loaded, the switch defaults to checked.
        autoRedeemSwitch.setChecked(AppPreferences.getInstance().getUserSettings() == null || AppPreferences.getInstance().getUserSettings().redeemCreditsAutomatically());
        autoRedeemSwitch.setOnCheckedChangeListener(autoRedeemListener);
    }


    /**
     * Same detach, write and reattach pattern, storing profile visibility through the preference
     * handler.
     */
    private final CompoundButton.OnCheckedChangeListener profileVisibilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean newValue) {
            // Remove the listener to avoid infinite loop
            profileVisibilitySwitch.setOnCheckedChangeListener(null);

            if (presenter != null && presenter.getPreferenceHandler() != null)
                presenter.getPreferenceHandler().setProfileVisible(newValue);

            // Reattach the listener
            profileVisibilitySwitch.setOnCheckedChangeListener(this);
        }
    };

    private void refreshProfileVisibilitySwitch() {
        profileVisibilitySwitch.setOnCheckedChangeListener(null);
        // As with auto-redeem, missing user settings default the switch to checked; otherwise it
        // mirrors isSearch_radar.
        profileVisibilitySwitch.setChecked(AppPreferences.getInstance().getUserSettings() == null || AppPreferences.getInstance().getUserSettings().isSearch_radar());
        profileVisibilitySwitch.setOnCheckedChangeListener(profileVisibilityListener);
    }

    /**
     * Returns true when the date differs from selectedBirthday; only then is the presenter told
     * and the row and field updated.
     */
    private boolean setBirthday(Date pendingBirthday) {

        // check if there is any change parameter
        boolean differentBirthday = !pendingBirthday.equals(selectedBirthday);

        // update the presenter if there is a new birthday passed and the destination callback is valid
        if (differentBirthday) {
            if (presenter != null && presenter.getBirthdayHandler() != null) {
                presenter.getBirthdayHandler().updateBirthday(pendingBirthday);
            }

            // update the entry regardless of the presenter
            birthdayText.setText(DateUtils.format(pendingBirthday, 1));
            // Updating selectedBirthday makes a later pick of the same date a no-op in
            // onBirthdayPicked.
            selectedBirthday = pendingBirthday;
        }

        return differentBirthday;
    }

    /**
     * Repeats submitPassword's checks, records the new password as lastPassword, sends oldPassword
     * and the new value to the password handler, then disables the button and hides the keyboard.
     */
    private void changePassword(String pendingPassword) {
        // check if the password has changed
        if (TextUtils.equals(pendingPassword, lastPassword)) {
            return;
        }

        // validate password
        if (!passwordValidator.isValid(pendingPassword)) {
            // An invalid password leaves lastPassword unchanged, so a corrected entry can be
            // submitted again.
            return;
        }

        // update the last password with the new one
        this.lastPassword = pendingPassword;

        // notify about a password change attempt
        if (presenter != null && presenter.getPasswordHandler() != null)
            presenter.getPasswordHandler().changePassword(oldPassword, lastPassword);

        // disable password button
        if (passwordButton != null ) passwordButton.setEnabled(false);

        // The button is disabled before the result arrives, so it stays off until the validator
        // reports state 3 again.
        DateUtils.hideKeyboard();

        // The receiver is registered only while the main activity is active, so with an inactive
        // activity the field is never cleared by a result.
        if (MainActivity.getInstance().isActive()) {
            // Register to monitor broadcast signals regarding password change.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // On the first broadcast received while the activity is active, the receiver
                    // unregisters itself, so each registration handles one result.
                    if (MainActivity.getInstance().isActive()) {
                        // Use LocalBroadcastManager to unregister a receiver attached to the main activity
                        LocalBroadcastManager.getInstance(MainActivity.getInstance()).unregisterReceiver(this);
                        // Clearing the text and focus leaves the field empty before the success
                        // dialog appears.
                        if (passwordRow != null && passwordText != null) {
                            passwordText.setText("");
                            passwordText.clearFocus();
                            HashMap<NotificationArgs, Object> notificationMap = DialogManager.getInstance().getNotificationArgsFactory().passwordChangedArgs();
                            DialogManager.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, notificationMap);
                        }
                    }
                }
            };

            // Use LocalBroadcastManager to register the receiver on the main activity
            LocalBroadcastManager.getInstance(MainActivity.getInstance()).registerReceiver(receiver, new IntentFilter("NOTIF_API_Change_Password_Finished"));
        }

    }

    /**
     * Tapping the password field scrolls the list the same way a focus change does.
     */
    private void onPasswordClick(View view) {
        scrollToPasswordField();
    }


    /**
     * The birthday field always routes to onBirthdayClick; the six remaining buttons share the
     * caller's listener, which must tell them apart by view.
     */
    public void setClickListeners(View.OnClickListener listener) {
        birthdayText.setOnClickListener(view -> onBirthdayClick(view));

        facebookButton.setOnClickListener(listener);
        contactSupportButton.setOnClickListener(listener);

        blockedProfilesButton.setOnClickListener(listener);
        galleryAccessButton.setOnClickListener(listener);
        logoutButton.setOnClickListener(listener);
        deleteAccountButton.setOnClickListener(listener);
    }


    /**
     * Rereads the session profile and sets row visibility, button labels and enabled states, then
     * refreshes all three switches; the state bundle is not read.
     */
    public void bindProfile(@Nullable Bundle state) {
        // load some user data
        this.userProfile = UserSessionManager.getInstance().getCurrentUserProfile();

        // The birthday row shows only when a profile with a birthday is present, formatted with
        // style 1 as in setBirthday.
        if (userProfile != null && userProfile.getBirthday() != null) {
            birthdayText.setText(DateUtils.format(userProfile.getBirthday(), 1));
            birthdayRow.setVisibility(View.VISIBLE);
        } else {
            birthdayRow.setVisibility(View.GONE);
        }

        // The email row is always hidden, even though onBind still fills its text.
        emailRow.setVisibility(View.GONE);

        // Without a profile the password row is hidden; with one, it is hidden only for an
        // anonymous email that has no Facebook connection.
        if (userProfile == null) {
            passwordRow.setVisibility(View.GONE);
        } else {
            if (userProfile.isEmailAnonymous() && !userProfile.isFacebookConnected()) passwordRow.setVisibility(View.GONE);
        }

        // A connected Facebook account hides the row and disables the button with the inactive
        // label; otherwise the row shows with an enabled button.
        if (userProfile != null && userProfile.isFacebookConnected()) {
            facebookButton.setText(MyApplication.getAppContext().getString(R.string.settings_tabview_app_setting_facebook_button_inactive));
            facebookButton.setEnabled(false);
            facebookRow.setVisibility(View.GONE);
        } else {
            facebookButton.setText(MyApplication.getAppContext().getString(R.string.settings_tabview_app_setting_facebook_button));
            facebookButton.setEnabled(true);
            facebookRow.setVisibility(View.VISIBLE);
        }

        // Each refresh detaches its listener while setting the switch, so binding never writes
        // preferences.
        refreshAutoRedeemSwitch();
        refreshLocationSwitch();
        refreshProfileVisibilitySwitch();

        // The blocked-profiles button is usable only when the session reports blocked profiles,
        // and its label switches to the inactive text otherwise.
        if (UserSessionManager.getInstance().hasBlockedProfiles()) {
            blockedProfilesButton.setText(MyApplication.getAppContext().getString(R.string.settings_tabview_app_setting_blocked_button));
            blockedProfilesButton.setEnabled(true);
        } else {
            blockedProfilesButton.setText(MyApplication.getAppContext().getString(R.string.settings_tabview_app_setting_blocked_button_inactive));
            blockedProfilesButton.setEnabled(false);
        }

        // Gallery access only toggles enabled state; its label is not changed.
        if (UserSessionManager.getInstance().hasGalleryAccess()) {
            galleryAccessButton.setEnabled(true);
        } else {
            galleryAccessButton.setEnabled(false);
        }
    }

    /**
     * Full bind: runs bindProfile, marks the holder bound, then sets the email text, resets
     * validators, attaches the password listeners and fills the support and version rows.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBind(@Nullable Bundle state) {
        // load some user data
        bindProfile(null);

        isBound = true;
        // Reread after bindProfile so the email text comes from the session's current profile.
        this.userProfile = UserSessionManager.getInstance().getCurrentUserProfile();

        if (userProfile != null) {
            emailText.setText(userProfile.getEmail());
        }

        // The birthday validator is reset and then put into state 3 directly, so the birthday
        // field starts in that state without any input being checked.
        birthdayValidator.reset();
        birthdayValidator.setState(3);

        // Resetting the password validator fires its callbacks, which recompute the password
        // button from the fresh state.
        passwordValidator.reset();

        // Set the various callbacks for field interaction
        this.passwordText.setOnClickListener(view -> onPasswordClick(view));
        this.passwordText.setOnFocusChangeListener((view, b) -> onPasswordFocusChanged(view, b));
        this.passwordText.setOnEditorActionListener((textView, i, keyEvent) -> onPasswordEditorAction(textView, i, keyEvent));

        // Listeners are reattached on every bind, and each call replaces the previous one, so they
        // never stack.
        this.passwordButton.setOnClickListener(view -> onPasswordButtonClick(view));

        // Second refresh of the switches after bindProfile's; the detach around setChecked keeps
        // it from writing preferences.
        refreshAutoRedeemSwitch();
        refreshLocationSwitch();
        refreshProfileVisibilitySwitch();

        // The support row uses the session's support profile when it has an avatar URL; otherwise
        // a fixed name fills the text and the avatar is not loaded.
        final UserProfile helpProfile = UserSessionManager.getInstance().getSupportProfile();

        if (helpProfile != null && helpProfile.getAvatarImageUrl() != null) {
            supportText.setText(MyApplication.getAppContext().getString(R.string.settings_support_text, helpProfile.getUsername()));

            // The avatar is requested at a quarter of the display width to limit the decoded image
            // size.
            final int maxWidth = ImageLoader.getInstance().getImageWidth(Identifiers.ImageWidthIdentifier.QUARTER_DISPLAY_WIDTH);

            // url, max width, rounded image, gif, target view, placeholder resource
            ImageLoader.getInstance().loadImage(helpProfile.getAvatarImageUrl(), maxWidth, true, false, supportImage, R.drawable.help_avatar);
        }else {
            // Fallback text when there is no support profile or it has no avatar URL.
            supportText.setText(MyApplication.getAppContext().getString(R.string.settings_support_text, "Example - help"));
        }

        // Shows the version name stored in the app preferences' app info.
        String version = AppPreferences.getInstance().getAppInfo().getVersionName();

        versionText.setText(version);


    }



    /**
     * Each of the five validator callbacks only recomputes the password button, whichever
     * validator raised it.
     */
    @Override
    public void onValidationStarted() {
        updatePasswordButton();
    }

    /**
     * Same as onValidationStarted: the button follows the password validator's state after every
     * event.
     */
    @Override
    public void onValidationSucceeded() {
        updatePasswordButton();
    }

    @Override
    public void onValidationFailed() {
        updatePasswordButton();
    }

    @Override
    public void onValidationCleared() {
        updatePasswordButton();
    }

    @Override
    public void onValidationStateChanged() {
        updatePasswordButton();
    }



}
