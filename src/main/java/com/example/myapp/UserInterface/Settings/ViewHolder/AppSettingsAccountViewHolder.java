/*
 * Binds the account section of the settings list from two sources: the own profile held by
 * ProfileManager fills the birthday, email, password and Facebook rows, and the session's user
 * settings fill four switches; the support contact and app version are shown too. User actions
 * leave through SettingsCallbacks. Switch toggles are reported at once. Birthday and password
 * changes are wrapped in a Runnable handed to a confirmation notification posted through
 * NotificationCenter, and that Runnable is what reaches the birthday or password callback.
 * FieldValidator events call back into this holder to enable the password save button in a single
 * validation state. Birthday bounds are built in UTC on the first picker open and reused, and a
 * confirmed password change waits for a local broadcast before clearing the field;
 * bindClickListeners must be called separately for the action buttons to respond.
 */
package com.example.myapp.UserInterface.Settings.ViewHolder;

import managers.AppConfig;
import managers.PermissionsHelper;
import managers.ProfileManager;
import managers.SessionManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.myapp.DataServices.DataModel.NotificationSettings;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import com.example.myapp.Shared.CustomBackgroundButton;
import com.example.myapp.Shared.CustomBackgroundTextInputEditText;
import com.example.myapp.UserInterface.Shared.FieldValidator;
import com.example.myapp.constants.Identifiers;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;

import notifications.NotificationCenter;

import callbacks.SettingsCallbacks;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.lovidoo.R;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import restrictions.ProfileRestrictions;

import text.TextValidator;

import utils.AppLogger;
import util.DateUtils;
import Log2.ImageLoader;

public class AppSettingsAccountViewHolder extends BaseSettingsViewHolder implements FieldValidator.FieldValidatorListener {

    /**
     * Optional sink for user changes; each use checks it and the specific sub-callback for null,
     * so a null value drops the change without error.
     */
    private final SettingsCallbacks callbacks;

    /**
     * For managing the view that is shown by default for a logged in user
     */
    private final View birthdayRow, notificationsRow, emailRow, passwordRow, facebookRow;
    private final CustomBackgroundTextInputEditText birthdayInput, emailInput, passwordInput;
    /**
     * passwordSaveButton stays disabled until updateSaveButton sees the password validator in
     * state 3; the other buttons get their listener only in bindClickListeners.
     */
    private final CustomBackgroundButton passwordSaveButton, facebookButton, contactSupportButton,
        blockedProfilesButton, galleryAccessButton, logoutButton, deleteAccountButton;

    /**
     * Each switch is set by its refresh method with its listener detached, and reports user
     * toggles through the matching listener field at the end of the class.
     */
    private final SwitchCompat autoRedeemSwitch, locationSwitch, profileVisibilitySwitch,
        dailyEmailSwitch;

    private final CircleImageView supportImage;
    /**
     * Filled in onBind from the support profile; versionText is written only inside the
     * supportText null check.
     */
    private final TextView supportText, versionText;


    /**
     * Both validators report to this holder, and every one of their events ends in
     * updateSaveButton whichever field raised it.
     */
    private FieldValidator birthdayValidator, passwordValidator;
    /**
     * Picker bounds and open position, built on the first picker open and kept for later opens, so
     * they reflect the profile birthday as it was at that moment.
     */
    private CalendarConstraints birthdayConstraints;
    private Calendar birthdayCalendar;
    /**
     * Own profile, re-read from ProfileManager in both bindProfile and onBind.
     */
    private UserProfile profile;
    /**
     * Date a pick is compared against: set to the starting date when the constraints are built and
     * to each date accepted in setBirthday, so picking the same date again does nothing.
     */
    private Date birthday;
    /**
     * Prevents stacking pickers; set when a picker is opened and cleared only by the dismiss
     * listener.
     */
    private boolean birthdayPickerOpen;
    /* reference to the layout manager of the RecyclerView so the password field can be scrolled into view */
    private SoftReference<RecyclerView.LayoutManager> layoutManagerRef;


    /**
     * email is the profile email sent together with a new password; password is the last password
     * applied, so the same value is not submitted twice.
     */
    private String email, password;

    /**
     * Looks up every view once; listener wiring and content happen later in onBind and
     * bindClickListeners.
     */
    public AppSettingsAccountViewHolder(View itemView, SettingsCallbacks callbacks) {
        super(itemView);
        this.callbacks = callbacks;
        birthdayRow = itemView.findViewById(R.id.settings_birthday);
        birthdayInput = itemView.findViewById(R.id.settings_birthday_et);
        notificationsRow = itemView.findViewById(R.id.settings_notifications);
        emailRow = itemView.findViewById(R.id.settings_email);
        emailInput = itemView.findViewById(R.id.settings_email_et);
        passwordRow = itemView.findViewById(R.id.settings_password);
        passwordInput = itemView.findViewById(R.id.settings_password_et);
        // Caps password input at 1000 characters.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        passwordSaveButton = itemView.findViewById(R.id.settings_password_button);
        passwordSaveButton.setEnabled(false); // initially disabled
        TextInputLayout birthdayTil = itemView.findViewById(R.id.settings_birthday_til);
        TextInputLayout passwordTil = itemView.findViewById(R.id.settings_password_til);
        LottieAnimationView birthdayValidationAnimation = itemView.findViewById(R.id.settings_birthday_indicator_lottie);
        LottieAnimationView passwordValidationAnimation = itemView.findViewById(R.id.settings_password_indicator_lottie);
        // Each validator is initialized right after construction, before any text arrives, and
        // reports back through this holder's FieldValidatorListener methods.
        birthdayValidator = new FieldValidator(birthdayInput, birthdayValidationAnimation,
            6, birthdayTil, this);
        birthdayValidator.initialize();
        passwordValidator = new FieldValidator(passwordInput, passwordValidationAnimation,
            4, passwordTil, this);
        passwordValidator.initialize();

        facebookRow = itemView.findViewById(R.id.settings_facebook);
        facebookButton = itemView.findViewById(R.id.settings_facebook_button);
        autoRedeemSwitch = itemView.findViewById(R.id.settings_autoredeem_switch);
        locationSwitch = itemView.findViewById(R.id.settings_location_services_switch);
        profileVisibilitySwitch = itemView.findViewById(R.id.settings_profile_visibility_switch);
        dailyEmailSwitch = itemView.findViewById(R.id.settings_notifications_switch);

        supportImage = itemView.findViewById(R.id.settings_support_image);
        supportText = itemView.findViewById(R.id.settings_support_text);
        contactSupportButton = itemView.findViewById(R.id.settings_contact_support_button);
        blockedProfilesButton = itemView.findViewById(R.id.settings_blocked_profiles_button);
        galleryAccessButton = itemView.findViewById(R.id.settings_gallery_access_button);
        logoutButton = itemView.findViewById(R.id.settings_logout_button);
        deleteAccountButton = itemView.findViewById(R.id.settings_delete_account_button);
        versionText = itemView.findViewById(R.id.settings_version_text);
    }

    /* Initialization binding */

    @Override
    @SuppressLint({"StringFormatInvalid", "SetTextI18n"})
    public void onBind(@Nullable Bundle payload) {
        // bindProfile runs first and already refreshes all four switches; the rest of onBind adds
        // the password listeners and the support section.
        bindProfile(null);
        // Marks the holder as bound only after bindProfile has filled the rows.
        bound = true;
        profile = ProfileManager.getInstance().getOwnProfile();
        // Email text is written here even when bindProfile has hidden the email row.
        if (emailInput != null && profile != null) {
            emailInput.setText(profile.getEmail());
        }

        // Keyboard Go, taps and focus changes all funnel into updateFieldFocus or the save
        // button's click path, so Go and a tap on save submit the same way.
        if (passwordInput != null && passwordSaveButton != null) {
            passwordInput.setOnClickListener(this::onPasswordFieldClick);
            passwordInput.setOnFocusChangeListener(this::onPasswordFocusChanged);
            passwordInput.setOnEditorActionListener(this::onPasswordEditorAction);
            passwordSaveButton.setOnClickListener(this::submitPassword);
        }

        /* bind the switches */
        if (autoRedeemSwitch != null) refreshAutoRedeemSwitch();
        if (locationSwitch != null) refreshLocationSwitch();
        if (profileVisibilitySwitch != null) refreshProfileVisibilitySwitch();
        if (dailyEmailSwitch != null) refreshDailyEmailSwitch();

        if (supportText != null) {
            UserProfile user = ProfileManager.getInstance().getSupportProfile();
            // Without a support profile or its avatar URL, a fixed name is shown and no image is
            // loaded, so supportImage keeps whatever it already displays.
            if (user == null || user.getAvatarImageUrl() == null) {
                supportText.setText(MyApplication.getContext().getString(R.string.settings_support_text,
                    "Exampleapp - help"));
            } else {
                supportText.setText(MyApplication.getContext().getString(R.string.settings_support_text,
                    user.getUsername()));
                // The avatar is requested at a quarter of the display width, with help_avatar as
                // the fallback drawable.
                int userSupportProfileImageWidth = ImageLoader.getInstance().getImageWidth(Identifiers
                    .ImageWidthIdentifier.QUARTER_DISPLAY_WIDTH);
                ImageLoader.getInstance().loadImage(user.getAvatarImageUrl(), userSupportProfileImageWidth,
                    true, false, supportImage, R.drawable.help_avatar);
            }
            // Because this sits inside the supportText check, the version text stays unset when
            // that view is missing.
            versionText.setText(SessionManager.getInstance().getAppInfo().getVersionText(true));
        }
    }

    /**
     * Go on the keyboard runs the save button's click path; returning true consumes every editor
     * action, including those other than Go.
     */
    private boolean onPasswordEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_GO) passwordSaveButton.performClick();
        return true;
    }

    /**
     * Focus changes and taps both re-run updateFieldFocus, which updates the empty field's focus
     * state and scrolls the field into view.
     */
    private void onPasswordFocusChanged(View view, boolean hasFocus) {
        updateFieldFocus();
    }

    private void onPasswordFieldClick(View view) {
        updateFieldFocus();
    }

    /* Switch state refresh; listeners are detached while the state is set */

    private void refreshAutoRedeemSwitch() {
        // setChecked fires the checked listener when the state changes, so detaching it first
        // keeps a refresh from being reported to the callbacks as a user toggle.
        autoRedeemSwitch.setOnCheckedChangeListener(null);
        // With no user settings yet, auto-redeem shows as on.
        autoRedeemSwitch.setChecked(SessionManager.getInstance().getUserSettings() == null ||
            SessionManager.getInstance().getUserSettings().redeemCreditsAutomatically());
        autoRedeemSwitch.setOnCheckedChangeListener(autoRedeemListener);
    }

    private void refreshLocationSwitch() {
        locationSwitch.setOnCheckedChangeListener(null);
        // Shown on only when coarse location permission is granted and both the location
        // controller and PermissionsHelper report location enabled; any one of the three failing
        // shows it off.
        if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission
            .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            MainActivity.getInstance().getLocationController().isLocationEnabled()
            && PermissionsHelper.getInstance().isLocationEnabled()) {
            locationSwitch.setChecked(true);
        } else {
            locationSwitch.setChecked(false);
        }
        locationSwitch.setOnCheckedChangeListener(locationListener);

    }

    private void refreshProfileVisibilitySwitch() {
        profileVisibilitySwitch.setOnCheckedChangeListener(null);
        // As with auto-redeem, missing user settings show visibility as on.
        profileVisibilitySwitch.setChecked(SessionManager.getInstance().getUserSettings() == null ||
            SessionManager.getInstance().getUserSettings().isSearch_radar());
        profileVisibilitySwitch.setOnCheckedChangeListener(profileVisibilityListener);

    }


    private void refreshDailyEmailSwitch() {
        dailyEmailSwitch.setOnCheckedChangeListener(null);
        // Unlike the other two settings switches, missing user settings show the daily email
        // switch as off.
        dailyEmailSwitch.setChecked(SessionManager.getInstance().getUserSettings() != null &&
            SessionManager.getInstance().getUserSettings().isNotification_email_daily());
        dailyEmailSwitch.setOnCheckedChangeListener(dailyEmailListener);

    }

    /**
     * The birthday field opens the picker itself, while every other action button shares the
     * caller's listener; onBind sets none of these, so this call is needed for them to respond.
     */
    public void bindClickListeners(View.OnClickListener clickListener) {
        if (birthdayRow != null && birthdayInput != null) {
            birthdayInput.setOnClickListener(this::openBirthdayPicker);
        }
        if (facebookRow != null && facebookButton != null) {
            facebookButton.setOnClickListener(clickListener);
        }
        if (contactSupportButton != null) {
            contactSupportButton.setOnClickListener(clickListener);
        }
        if (blockedProfilesButton != null) {
            blockedProfilesButton.setOnClickListener(clickListener);
        }
        if (galleryAccessButton != null) {
            galleryAccessButton.setOnClickListener(clickListener);
        }
        if (logoutButton != null) {
            logoutButton.setOnClickListener(clickListener);
        }
        if (deleteAccountButton != null) {
            deleteAccountButton.setOnClickListener(clickListener);
        }
    }


    /*==============================================================================================
         Profile binding
    ================================================================================================*/

    public void bindProfile(@Nullable Bundle payload) {
        // Reads the profile afresh on each call and caches its email, which is later passed with a
        // new password to the password callback.
        this.profile = ProfileManager.getInstance().getOwnProfile();
        this.email = profile != null ? profile.getEmail() : null;
        if (birthdayRow != null) {
            // The row shows only when a birthday exists, using the same format code 1 that
            // setBirthday writes with.
            if (profile != null && profile.getBirthday() != null) {
                birthdayInput.setText(DateUtils.formatDate(profile.getBirthday(), 1));
                birthdayRow.setVisibility(View.VISIBLE);
            } else {
                birthdayRow.setVisibility(View.GONE);
            }
        }
        // The email row hides for a missing profile, an anonymous email flag or an empty email.
        if (profile == null || profile.isEmailAnonymous() || TextValidator.isEmpty(profile.getEmail())) {
            if (emailRow != null) {
                emailRow.setVisibility(View.GONE);
            }
        } else {
            if (emailRow != null) {
                emailInput.setText(profile.getEmail());
                emailRow.setVisibility(View.VISIBLE);
            }
        }
        if (passwordRow != null) {
            // The password row hides for a missing profile or for an anonymous email without
            // Facebook; a Facebook-connected account keeps the row even when its email is
            // anonymous.
            if (profile == null || (profile.isEmailAnonymous() && !profile.isFacebookConnected())) {
                passwordRow.setVisibility(View.GONE);
            } else {
                passwordRow.setVisibility(View.VISIBLE);
            }
        }
        if (facebookRow != null) {
            // The row hides only when the app config disables Facebook; otherwise it is visible,
            // and only the label and ripple colour depend on the connection.
            if (AppConfig.getInstance().isFacebookDisabled()) {
                facebookRow.setVisibility(View.GONE);
            } else {
                if (profile != null && profile.isFacebookConnected()) {
                    facebookButton.setText(MyApplication.getContext().getString(R.string
                        .settings_tabview_app_setting_facebook_button_inactive));
                    // A connected account gets the inactive label and a transparent ripple, so a
                    // press shows no ripple.
                    facebookButton.setCbRippleColor(Color.TRANSPARENT);
                    facebookRow.setVisibility(View.VISIBLE);
                } else {
                    facebookButton.setText(MyApplication.getContext().getString(R.string
                        .settings_tabview_app_setting_facebook_button));
                    facebookButton.setCbRippleColor(ContextCompat.getColor(MyApplication.getContext(),
                        R.color.ripple_light));
                    facebookRow.setVisibility(View.VISIBLE);
                }
            }
        }

        /* bind the switches */
        if (autoRedeemSwitch != null) refreshAutoRedeemSwitch();
        if (locationSwitch != null) refreshLocationSwitch();
        if (profileVisibilitySwitch != null) refreshProfileVisibilitySwitch();
        if (dailyEmailSwitch != null) refreshDailyEmailSwitch();

        if (blockedProfilesButton != null) {
            // Enabled with the active label only when blocked profiles exist; otherwise disabled
            // with the inactive label.
            if (ProfileManager.getInstance().hasBlockedProfiles()) {
                blockedProfilesButton.setText(MyApplication.getContext().getString(R.string.settings_tabview_app_setting_blocked_button));
                blockedProfilesButton.setEnabled(true);
            } else {
                blockedProfilesButton.setText(MyApplication.getContext().getString(R.string.settings_tabview_app_setting_blocked_button_inactive));
                blockedProfilesButton.setEnabled(false);
            }
        }
        if (galleryAccessButton != null) {
            // Enabled only while gallery access grants exist.
            if (ProfileManager.getInstance().hasGalleryAccessGrants()) {
                galleryAccessButton.setEnabled(true);
            } else {
                galleryAccessButton.setEnabled(false);
            }
        }
    }

    /*==============================================================================================
         User interaction observers
    ================================================================================================*/

    private void openBirthdayPicker(View v) {
        // Also skips when the activity is not active, since the picker and notices are shown
        // through MainActivity.
        if (birthdayPickerOpen || !MainActivity.getInstance().isActive()) {
            return; // picker is already open
        }
        birthdayPickerOpen = true;

        // Hides the keyboard before either the blocked notice or the picker appears.
        DateUtils.hideKeyboard();

        // birthday changes are currently blocked: show the change interval and exit
        if (ProfileRestrictions.isBirthdayChangeBlocked()) {
            // The interval is configured in minutes and shown in days, e.g. 43200 minutes / 60 =
            // 720 hours / 24 = 30 days.
            final int changeFrequency = (int) (AppConfig.getInstance().getBirthdayChangeIntervalMinutes() / 60 / 24);
            HashMap<NotificationArgs, Object> hashMap = NotificationCenter.getInstance()
                .getNotificationFactory().createBirthdayChangeBlocked(changeFrequency);
            // The blocked notice is posted under the general error identifier with that day count.
            NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier
                .Notification_General_Error, hashMap);
            return;
        }

        // build the date constraints only once
        if (birthdayConstraints == null || birthdayCalendar == null) {
            // define calendar dates
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // date picker works in UTC only, set this time zone for calendar instances to avoid
            // midnight overrun if we are at the edge of a day change
            final Calendar nowCal = Calendar.getInstance(tz);
            final Calendar birthdayCal = Calendar.getInstance(tz);
            final Calendar startCal = Calendar.getInstance(tz);
            final Calendar endCal = Calendar.getInstance(tz);
            // birthdayCalendar is a field because it also supplies the picker's initial selection
            // on every later open.
            birthdayCalendar = Calendar.getInstance(tz);
            // set now date at midnight
            nowCal.set(Calendar.HOUR_OF_DAY, 0);
            nowCal.set(Calendar.MINUTE, 0);
            nowCal.set(Calendar.SECOND, 0);
            nowCal.set(Calendar.MILLISECOND, 0);
            // Today's UTC midnight, as returned by normalizeDate, is the base for both bounds
            // below.
            nowCal.setTime(DateUtils.normalizeDate(nowCal.getTime()));
            // define birthday date (take existing date from profile settings or default to 30 yrs)
            if (profile != null && profile.getBirthday() != null) {
                birthdayCal.setTime(profile.getBirthday());
            } else {
                // Default birthday is the same day and month as today, 30 years back, at UTC
                // midnight.
                birthdayCal.set(Calendar.YEAR, birthdayCal.get(Calendar.YEAR) - 30);
                birthdayCal.set(Calendar.HOUR_OF_DAY, 0);
                birthdayCal.set(Calendar.MINUTE, 0);
                birthdayCal.set(Calendar.SECOND, 0);
                birthdayCal.set(Calendar.MILLISECOND, 0);
            }
            // Stored before the open position may be moved below, so a pick is compared with the
            // profile date or the 30-year default, not with where the picker opened.
            birthday = birthdayCal.getTime(); // birthday we started with
            // define start date/min constraint (99 yrs prior to now)
            startCal.setTime(nowCal.getTime());
            // With today in year Y, start is the same day in Y-99; a stored birthday earlier than
            // that pulls start back to it so that date stays selectable.
            startCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR) - 99);
            if (birthdayCal.getTime().before(startCal.getTime()))
                startCal.setTime(birthdayCal.getTime()); // extend into the past if needed
            // define end date/max constraint (adult age of 18 yrs)
            endCal.setTime(nowCal.getTime());
            // End is the same day in Y-18, so the latest selectable date makes the user 18 today.
            endCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR) - 18);
            // A stored birthday strictly before end opens the picker on it; one on or after end
            // (under 18) keeps its day and month but moves to year Y-30, so the open position lies
            // inside the bounds.
            if (birthdayCal.getTime().before(endCal.getTime())) {
                // birthday is older than the endDate, we can leave our birthday date unchanged
                // ensure newly created date picker will open at stored profile date
                birthdayCalendar.setTime(birthdayCal.getTime());
            } else {
                // birthday is not before the endDate, open the picker 30 yrs prior to today
                birthdayCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR) - 30);
                birthdayCalendar.setTime(birthdayCal.getTime());
            }

            // only dates between the min and max bounds are selectable. Both bounds are
            // inclusive, so the exact first and last days can be picked, and the validators are
            // parcelable, so the picker's state can be restored.
            CalendarConstraints.DateValidator validator = CompositeDateValidator.allOf(Arrays.asList(
                DateValidatorPointForward.from(startCal.getTimeInMillis()),
                DateValidatorPointBackward.before(endCal.getTimeInMillis())));

            // Date.toString prints these in the device's default time zone, so the logged times
            // can differ from the UTC values the picker uses.
            AppLogger.log("AppSettingsAccountViewHolder",
                "start: " + startCal.getTime().toString() + " end: " + endCal.getTime().toString() + " openAt: " + birthdayCalendar.getTime().toString());

            // build constraints with custom validator
            birthdayConstraints = new CalendarConstraints.Builder()
                .setValidator(validator)
                .setStart(startCal.getTimeInMillis())
                .setEnd(endCal.getTimeInMillis())
                .setOpenAt(birthdayCalendar.getTimeInMillis())
                .build();
        }
        // build the date picker
        MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.
            <Long>datePicker()
            .setTheme(R.style.DatePicker)
            .setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR)
            .setTitleText(R.string.settings_tabview_app_change_dob_label)
            .setCalendarConstraints(birthdayConstraints)
            .setSelection(birthdayCalendar.getTimeInMillis()).build();
        // A new picker is built on every open, but its selection comes from birthdayCalendar,
        // which later picks never move. A positive click goes to onBirthdayPicked, and any
        // dismissal clears birthdayPickerOpen.
        datePicker.addOnPositiveButtonClickListener(this::onBirthdayPicked);
        datePicker.addOnDismissListener(this::onBirthdayPickerDismissed);
        // Shown only if this new picker is not yet added and the activity is still active at this
        // point.
        if (!datePicker.isAdded() && MainActivity.getInstance().isActive()) {
            datePicker.show(MainActivity.getInstance().getSupportFragmentManager(),
                "BirthdayPicker");
        }
        // Leaves the password field unfocused while the picker is up.
        passwordInput.clearFocus();

        // reset the focus state of the empty password field
        if (passwordValidator.getText() == null || passwordValidator.getText().isEmpty()) {
            // Only an empty field is reset to focus state 0, matching updateFieldFocus, which also
            // leaves non-empty fields alone.
            passwordValidator.setFocusState(0);
        }
    }

    /**
     * The picker returns UTC midnight millis; a date equal to the stored birthday is dropped
     * without asking.
     */
    private void onBirthdayPicked(Long date) {
        final Date birthdate = new Date(date);
        if (!birthdate.equals(birthday)) {
            // format birthdate for display
            final String birthdateStr = DateUtils.formatDate(birthdate, 2);
            // This Runnable, handed to the confirmation notification, is the only route from here
            // to setBirthday.
            Runnable runnable = () -> onBirthdaySelected(birthdate);
            // Same minutes-to-days conversion as the blocked notice, shown in the confirmation
            // text.
            final int changeFrequency = (int) (AppConfig.getInstance().getBirthdayChangeIntervalMinutes() / 60 / 24);
            HashMap<NotificationArgs, Object> hashMap = NotificationCenter.getInstance()
                .getNotificationFactory().createBirthdayChangeConfirmation(birthdateStr, changeFrequency, runnable);
            NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier
                .Notification_General_Error, hashMap);
        }
    }

    /**
     * Confirmation target; setBirthday repeats the equality check, since birthday may have changed
     * between the pick and the confirmation.
     */
    private void onBirthdaySelected(Date birthdate) {
        setBirthday(birthdate);
    }

    /**
     * Fires on every dismissal, with or without a pick, so the next tap can open a new picker.
     */
    private void onBirthdayPickerDismissed(DialogInterface dialogInterface) {
        birthdayPickerOpen = false;
    }

    /**
     * Returns false and changes nothing for the stored birthday. On a new date the callback is
     * told first, then the field text and stored birthday update, so a repeat confirmation of the
     * same date is ignored.
     */
    private boolean setBirthday(Date date) {
        final boolean valid = !date.equals(birthday);
        if (valid) {
            if (callbacks != null && callbacks.getBirthdayCallback() != null) {
                callbacks.getBirthdayCallback().onBirthdayChanged(date);
            }
            birthdayInput.setText(DateUtils.formatDate(date, 1));
            this.birthday = date;
        }
        return valid;
    }

    /**
     * Asks the user to confirm a change of password if the new password differs from the
     * current one and passes validation.
     *
     * @param password the new plaintext password
     */
    private void changePassword(String password) {
        // check if it is a valid password
        if (!TextUtils.equals(password, this.password) && this.passwordValidator.isValid(password)) {
            // The password is captured in the Runnable, so the value confirmed is the one
            // submitted, even if the field text changes meanwhile.
            Runnable runnable = () -> onPasswordChangeConfirmed(password);
            // show dialog to user which asks to confirm password change
            HashMap<NotificationArgs, Object> hashMap = NotificationCenter.getInstance()
                .getNotificationFactory().createPasswordChangeConfirmation(runnable);
            // Posted under the Unspecified identifier, whereas the birthday notices use the
            // general error one.
            NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier
                .Unspecified, hashMap);
        }
    }

    /**
     * Entered from the confirmation Runnable; applyNewPassword rechecks validity and equality
     * itself.
     */
    private void onPasswordChangeConfirmed(String password) {
        applyNewPassword(password);
    }

    /**
     * Reached from a tap on save and from keyboard Go via performClick. Text is normalized by
     * FieldValidator before comparison, and haptic feedback is given even when the field text is
     * null.
     */
    private void submitPassword(View view) {
        // Extract password and submit for change
        if (passwordInput.getText() != null) {
            // get newly entered password for another check
            this.changePassword(FieldValidator.normalize(passwordInput.getText().toString()));
        }
        // give user feedback via haptic feedback
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    private void applyNewPassword(String password) {
        // check if it is a valid password
        if (!TextUtils.equals(password, this.password) && this.passwordValidator.isValid(password)) {
            // Stored before the callback, so the callback's arguments and all later comparisons
            // use the new value.
            this.password = password;
            if (callbacks != null && callbacks.getPasswordCallback() != null) {
                this.callbacks.getPasswordCallback().onPasswordChanged(this.email, this.password);
            }
            // disable button
            if (passwordSaveButton != null) {
                // Disabled at once; validator events enable it again only when the field reaches
                // state 3.
                passwordSaveButton.setEnabled(false);
            }
            DateUtils.hideKeyboard();
            // only listen for the result while the activity is available
            if (MainActivity.getInstance().isActive()) {
                // receives the result of the password change API call
                BroadcastReceiver networkReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (MainActivity.getInstance().isActive()) {
                            LocalBroadcastManager.getInstance(MainActivity.getInstance()).unregisterReceiver(this);
                            if (passwordRow != null && passwordInput != null) {
                                // clear text so that user knows password has changed
                                passwordInput.setText("");
                                passwordInput.clearFocus();
                                // show confirmation
                                HashMap<NotificationArgs, Object> hashMap = NotificationCenter.getInstance()
                                    .getNotificationFactory().createPasswordChangedInfo();
                                NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier
                                    .Unspecified, hashMap);
                            }
                        }
                    }
                };
                // observe the result of the network call.
                LocalBroadcastManager.getInstance(MainActivity.getInstance()).registerReceiver
                    (networkReceiver, new IntentFilter(
                        "NOTIF_API_Change_Password_Finished"));
            }
        }
    }

    /**
     * Runs on focus change and on tap. The validator's focus state is touched only while the field
     * is empty: 1 when focused, 0 otherwise.
     */
    private void updateFieldFocus() {
        // the following password field needs UI updated
        if (passwordValidator.getText() == null || passwordValidator.getText().isEmpty()) {
            // only update while the field is empty
            if (passwordInput.hasFocus()) {
                passwordValidator.setFocusState(1);
            } else {
                passwordValidator.setFocusState(0);
            }
        }
        // lazily look up the layout manager of the settings list
        if (layoutManagerRef == null || layoutManagerRef.get() == null) {
            // Found through the root view by the settings list id and held softly, so a collected
            // manager is looked up again on the next call. Then, for a LinearLayoutManager,
            // adapter position 1 is placed with its top the field's height above the list's top
            // edge; a 120 px field gives offset -120.
            layoutManagerRef = new SoftReference<>(((RecyclerView) itemView.getRootView().findViewById(R.id.app_settings_recyclerlistview)).getLayoutManager());
        }

        // adjust scroll offset to maintain space at the top.
        if (layoutManagerRef != null && layoutManagerRef.get() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManagerRef.get()).scrollToPositionWithOffset(1, -passwordInput.getHeight());
        }
    }

    /**
     * Enables save only in validation state 3 of the password validator; every other state
     * disables it.
     */
    private void updateSaveButton() {
        // update save button according to validations
        if (passwordValidator.getValidationState() == 3)
            passwordSaveButton.setEnabled(true);
        else
            passwordSaveButton.setEnabled(false);
    }


    // every validator state change re-evaluates the save button

    @Override
    public void onFieldStateChanged(int fieldSpecifier) {
        // fieldSpecifier is ignored here and in the four methods below, so birthday validator
        // events also re-evaluate the password save button.
        this.updateSaveButton();
    }

    @Override
    public void onFieldError(int fieldSpecifier) {
        this.updateSaveButton();
    }

    @Override
    public void onFieldValid(int fieldSpecifier) {
        this.updateSaveButton();
    }

    @Override
    public void onFieldCleared(int fieldSpecifier) {
        this.updateSaveButton();
    }

    @Override
    public void onFieldUpdated(int fieldSpecifier) {
        this.updateSaveButton();
    }


    /* Switch listeners */

    private final CompoundButton.OnCheckedChangeListener autoRedeemListener = new CompoundButton
        .OnCheckedChangeListener() {
        // Detaches itself while the callback runs so any setChecked on this switch during the
        // callback is not reported again, then reattaches.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            autoRedeemSwitch.setOnCheckedChangeListener(null);
            if (callbacks != null && callbacks.getSwitchCallbacks() != null) {
                callbacks.getSwitchCallbacks().onAutoRedeemChanged(b);
            }
            autoRedeemSwitch.setOnCheckedChangeListener(this);
        }
    };

    private final CompoundButton.OnCheckedChangeListener locationListener = new CompoundButton
        .OnCheckedChangeListener() {
        // Same detach, report, reattach pattern, reporting location services changes.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            locationSwitch.setOnCheckedChangeListener(null);
            if (callbacks != null && callbacks.getSwitchCallbacks() != null) {
                callbacks.getSwitchCallbacks().onLocationServicesChanged(b);
            }
            locationSwitch.setOnCheckedChangeListener(this);
        }
    };

    private final CompoundButton.OnCheckedChangeListener dailyEmailListener = new CompoundButton
        .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // With no user settings the toggle is not reported, and the switch keeps the user's
            // new position.
            if (SessionManager.getInstance().getUserSettings() != null) {
                dailyEmailSwitch.setOnCheckedChangeListener(null);
                if (callbacks != null && callbacks.getNotificationSettingsCallback() != null) {
                    // Only the daily flag takes the switch value; the message, bookmark and visit
                    // flags are copied unchanged from the current settings.
                    NotificationSettings settings = new NotificationSettings(b,
                        SessionManager.getInstance().getUserSettings().isNotification_email_message(),
                        SessionManager.getInstance().getUserSettings().isNotification_email_bookmark(),
                        SessionManager.getInstance().getUserSettings().isNotification_email_visit());
                    callbacks.getNotificationSettingsCallback().onNotificationSettingsChanged(settings);
                }
                dailyEmailSwitch.setOnCheckedChangeListener(this);
            }
        }
    };

    private final CompoundButton.OnCheckedChangeListener profileVisibilityListener = new CompoundButton
        .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Same pattern, reporting the new visibility to the switch callbacks.
            profileVisibilitySwitch.setOnCheckedChangeListener(null);
            if (callbacks != null && callbacks.getSwitchCallbacks() != null) {
                callbacks.getSwitchCallbacks().onProfileVisibilityChanged(b);
            }
            profileVisibilitySwitch.setOnCheckedChangeListener(this);
        }
    };
}
