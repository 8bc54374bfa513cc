/*
 * Drives a registration step where the user types a username, which is checked by a server
 * validation call before the next button unlocks. Each edit resets the field to neutral and
 * restarts a 1.5-second debounce. When the debounce fires, a well-formed name is sent through
 * UserDataManager, and the result arrives as a local broadcast that this fragment receives only
 * while resumed. A result is applied only if its request username still equals the current text,
 * and an accepted name is stored in FeatureFlags, which checkNextButtonState and onClick then
 * compare against. A hidden anchor EditText takes focus first so the soft keyboard opens before
 * focus moves on to the username field.
 */
package com.example.myapp.UserInterface.StartView.BasicSetup.Username;

import common.AnimationTiming;
import a0.FeatureFlags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataAdapter.Responses.ValidateResponse;
import com.example.myapp.DataServices.DataTransferObjects.ValidateRegistrationRequestDto;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.Notifications.NotificationArgs;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import data.UserDataManager;
import notifications.NotificationCenter;

public class FourthRegistrationStepUsernameFragment extends MyFragmentBase implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Root inflated in onCreateView; the one-shot layout listener also reads it to record
     * rootHeight.
     */
    protected View _rootView = null;

    /**
     * Visual state of the username field; each value maps to one of the three background drawables
     * in toggleUsernameEtState.
     */
    private enum RegistrationFieldState {
        NEUTRAL,
        POSITIVE,
        NEGATIVE
    }

    public static final String TAG = "FourthRegistrationStepUsernameFragment";

    private final boolean _useLottieAnimations = false;

    private int currentLottieAnimationRawResId = 0;

    private int nextLottieAnimationRawResId = 0;

    /**
     * Whether onKeyboardOpen runs after the AnimationTiming next-focus delay or at once;
     * handleEditTextsFocussing sets it to true when focus was gained or the keyboard was not yet
     * open.
     */
    private boolean nextFocusIsDelayed = true;

    /**
     * Id of the view waiting for focus through the anchor. 0 means none is pending; -1 means
     * onKeyboardOpen is itself requesting focus, so the focus event that follows only resets this
     * to 0 and does not start another round.
     */
    private int nextFocusId = 0;

    /**
     * Anchor EditText that takes the focus first, so the keyboard opens before the target field is focused
     */
    private EditText etAnchor;

    /**
     * used when the next EditText wants its focus
     */
    private InputMethodManager inputManager;

    private Button nextButton;

    private TextView backButton;

    private TextView termsPrivacyDisclaimerTv;

    private TextInputEditText usernameEt;

    private TextInputLayout usernameTextInputLayout;

    private Drawable positiveEtBackground;

    private Drawable negativeEtBackground;

    private Drawable neutralEtBackground;

    /**
     * Latest text of the username field, kept by the text watcher; validation responses for any
     * other username are dropped by comparing against it.
     */
    private String _currentlySelectedUsername;

    /**
     * Height of the root view after its first layout with a non-zero height.
     */
    private int rootHeight;

    /**
     * Guards the onboarding analytics event so it is tracked at most once per fragment instance,
     * even if the next button is enabled again later.
     */
    private boolean usernameOnboardEventTriggered;

    private ConstraintLayout constraintLayoutScrollContainer;

    /**
     * Registered only between onResume and onPause, so validation results that arrive while the
     * fragment is paused are not applied.
     */
    private final BroadcastReceiver validationRequestFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleValidationRequestFinished(intent);
        }
    };

    private final TextWatcher usernameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s != null) {
                _currentlySelectedUsername = s.toString();
                checkNextButtonState();
                // Any edit discards a previous positive or negative result, so the field returns
                // to neutral until the new text is checked.
                toggleUsernameEtState(RegistrationFieldState.NEUTRAL);
                // Removing the pending runnable before reposting it makes this a debounce: only
                // the text left 1500 ms after the last change is validated, so typing "ab" and
                // then "abc" within a second sends only "abc".
                toolbar.removeCallbacks(startValidationDelayed);
                toolbar.postDelayed(startValidationDelayed, 1500);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final Runnable startValidationDelayed = new Runnable() {
        @Override
        public void run() {
            // The runnable is posted on a view and can fire after the fragment is gone; in that
            // case it does nothing.
            if(getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isRemoving()){
                return;
            }

            DebugLog.log(TAG, "registrationDebug:    FourthRegistrationStepNameFragment - startValidationDelayed()");

            if (_currentlySelectedUsername != null && !_currentlySelectedUsername.isEmpty()) {
                // Names that fail the local format check are marked negative without a server
                // round trip.
                if(!isUserNameSemiValid(_currentlySelectedUsername)){
                    toggleUsernameEtState(RegistrationFieldState.NEGATIVE);
                }
                else{
                    validateBasicSetupUsername(_currentlySelectedUsername);
                }
            }
        }
    };

    public FourthRegistrationStepUsernameFragment(){}

    private void attachListeners(){
        // The action string must match the one broadcast when a validation request completes.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(validationRequestFinishedReceiver, new IntentFilter("NOTIF_Validate_Request_Finished"));

        if(usernameEt != null){
            usernameEt.addTextChangedListener(usernameTextWatcher);
            usernameEt.setOnFocusChangeListener(this);
            // A tap on a field that already has focus still goes through the anchor logic; a tap
            // on an unfocused field is ignored there and handled by onFocusChange instead.
            usernameEt.setOnClickListener(v -> {
                DebugLog.log(TAG, "onClick");
                handleEditTextsFocussing(v, false);
            });
            usernameEt.setOnEditorActionListener((v, actionId, event) -> {
                // The keyboard's Go action reuses the next button's click path, so the same
                // username check applies; returning true consumes every editor action.
                if(actionId == EditorInfo.IME_ACTION_GO){
                    nextButton.performClick();
                }
                return true;
            });
        }

        if(etAnchor != null){
            etAnchor.setOnFocusChangeListener(this);
        }
        if(nextButton != null){
            nextButton.setOnClickListener(this);
        }
        if(termsPrivacyDisclaimerTv != null){
            termsPrivacyDisclaimerTv.setOnClickListener(this);
        }
        if(backButton != null){
            backButton.setOnClickListener(this);
        }
    }

    /**
     * The button is enabled only when the typed name equals an accepted name, either the one
     * stored after a positive validation or the registered one. If the stored name is "anna" and
     * the field holds "anna", the button turns accent-colored and enabled; "anna2" disables it
     * until its own validation succeeds.
     */
    private void checkNextButtonState() {
        if(nextButton != null){
            if(_currentlySelectedUsername != null && !_currentlySelectedUsername.isEmpty() &&
                    (_currentlySelectedUsername.equals(FeatureFlags.getInstance().getUsername()) ||
                            _currentlySelectedUsername.equals(FeatureFlags.getInstance().getRegisteredUsername()))) {
                nextButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_accent_one, null)));
                nextButton.setEnabled(true);

                if(!usernameOnboardEventTriggered) {
                    usernameOnboardEventTriggered = true;
                    AnalyticsTracker.getInstance().trackEvent("EVENT_ID_ONBOARDING_REG_USERNAME");
                }

            } else {
                nextButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_deactivated, null)));
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Mirrors attachListeners and is called from onPause, so no callback touches the views while
     * the fragment is not resumed.
     */
    private void detachListeners() {
        if(MyApplication.getAppContext() != null){
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(validationRequestFinishedReceiver);
        }

        if(usernameEt != null && usernameTextWatcher != null){
            usernameEt.removeTextChangedListener(usernameTextWatcher);
            usernameEt.setOnFocusChangeListener(null);
            usernameEt.setOnClickListener(null);
            usernameEt.setOnEditorActionListener(null);
        }
        if(etAnchor != null){
            etAnchor.setOnFocusChangeListener(null);
        }
        if(nextButton != null){
            nextButton.setOnClickListener(null);
        }
        if(termsPrivacyDisclaimerTv != null){
            termsPrivacyDisclaimerTv.setOnClickListener(null);
        }
        if(backButton != null){
            backButton.setOnClickListener(null);
        }
    }

    /**
     * Two-step focus hand-off. Focusing a target field first moves focus to the hidden anchor,
     * which opens the keyboard, and onKeyboardOpen then moves focus on to the target. gained is
     * true for focus events and false for clicks.
     */
    private void handleEditTextsFocussing(@NonNull View v, boolean gained){
        // A click on a view without focus is left to the focus-change event that follows it, so
        // the hand-off does not run twice.
        if( !gained && !v.hasFocus()){
            DebugLog.log(TAG, "handleEditTextsFocussing ignored");
            return;
        }

        if(v.getId() == etAnchor.getId()){
            // Focus on the anchor does work only when a target is pending; otherwise it is a plain
            // focus change.
            if(nextFocusId != 0){
                if (inputManager == null) {
                    inputManager = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if(inputManager != null){
                    inputManager.showSoftInput(v, 0);
                }

                // The delay lets the keyboard appear before focus moves on; it is skipped when the
                // keyboard was already open and the call came from a click.
                v.postDelayed(this::onKeyboardOpen, nextFocusIsDelayed ? AnimationTiming.getNextFocusDelay() : 0);
            }
            return;
        }

        // First focus on the target: record it as pending and send focus to the anchor.
        if(nextFocusId == 0){
            nextFocusId = v.getId();

            if(v instanceof EditText){
                try {
                    // Copying the input type and IME options makes the keyboard that opens on the
                    // anchor the same kind as the target's, so it does not switch layout when
                    // focus moves on.
                    etAnchor.setInputType(((EditText) v).getInputType());
                    etAnchor.setImeOptions(((EditText) v).getImeOptions());
                } catch (Throwable t){
                    ErrorReporter.report(t);
                }
            }

            nextFocusIsDelayed = gained || !isKeyboardOpen;

            etAnchor.requestFocus();
        } else if(nextFocusId == -1){
            nextFocusId = 0;
        }
    }

    /**
     * Synchronized so that two results cannot interleave their updates to the field state and
     * FeatureFlags.
     */
    private synchronized void handleValidationRequestFinished(Intent intent){
        DebugLog.log(TAG, "registrationDebug:    FourthRegistrationStepNameFragment - handleValidationRequestFinished()");

        Serializable dataResponse =
                intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
        Serializable dataRequest =
                intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

        // The request comes back with the response so that stale results can be matched. If the
        // user typed "anna" and then "annab", the late answer for "anna" returns here and changes
        // nothing.
        if(dataRequest instanceof ValidateRegistrationRequestDto){
            final ValidateRegistrationRequestDto request = (ValidateRegistrationRequestDto) dataRequest;
            if(request.getUsername() == null || request.getUsername().isEmpty() || !request.getUsername().equals(_currentlySelectedUsername)) {
                return;
            }
            else {
                if(dataResponse instanceof ValidateResponse) {
                    final ValidateResponse response = (ValidateResponse) dataResponse;

                    // A name counts as accepted when the response lists username as valid or the
                    // result code is "200"; storing it lets checkNextButtonState enable the
                    // button.
                    if(ViewUtils.containsField(response.valid, "username") || response.getResultCode().equals("200")) {
                        DebugLog.log(TAG, "registrationDebug:    FourthRegistrationStepNameFragment - handleValidationRequestFinished() - resultCode == 200");

                        FeatureFlags.getInstance().setUsername(_currentlySelectedUsername);
                        toggleUsernameEtState(RegistrationFieldState.POSITIVE);
                    }
                    else {
                        // Otherwise the field turns negative, and a notification is posted only if
                        // username appears in the invalid list or the conflict list, checked in
                        // that order.
                        toggleUsernameEtState(RegistrationFieldState.NEGATIVE);
                        if (ViewUtils.containsField(response.invalid, "username")) {
                            final HashMap<NotificationArgs, Object> notifArgs = NotificationCenter.getInstance().getArgs().getInvalidUsernameArgs();
                            NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Unspecified, notifArgs);
                        }
                        else if (ViewUtils.containsField(response.conflict, "username")) {
                            final HashMap<NotificationArgs, Object> notifArgs = NotificationCenter.getInstance().getArgs().getConflictUsernameArgs();
                            NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Unspecified, notifArgs);
                            DebugLog.log(TAG, "registrationDebug:    conflict");
                        }
                    }

                    // Runs after either outcome so the button reflects the newly stored or
                    // unchanged name.
                    checkNextButtonState();
                }
            }
        }
    }

    /**
     * Only a local format check; uniqueness is left to the server validation.
     */
    private boolean isUserNameSemiValid(String username){
        return (username != null && ViewUtils.isValidUsernameFormat(username));
    }

    private void toggleUsernameEtState(final RegistrationFieldState state) {
        switch (state) {
            case NEUTRAL:
                usernameEt.setBackground(neutralEtBackground);
                break;
            case POSITIVE:
                usernameEt.setBackground(positiveEtBackground);
                break;
            case NEGATIVE:
                usernameEt.setBackground(negativeEtBackground);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.registration_4th_step_username_fragment_btn_next){
            // Submits only when the field text is non-empty and equals the username stored by a
            // successful validation; otherwise the click does nothing beyond the haptic feedback.
            if (usernameEt != null && usernameEt.getText() != null &&
                    !usernameEt.getText().toString().isEmpty() &&
                    (FeatureFlags.getInstance().getUsername() != null && !FeatureFlags.getInstance().getUsername().isEmpty()
                    && FeatureFlags.getInstance().getUsername().equals(usernameEt.getText().toString()))) {

                FeatureFlags.getInstance().submitUsername();
            }
        }
        else if(v.getId() == R.id.registration_4th_step_username_fragment_tv_terms_and_privacy_disclaimer){
            ViewUtils.showTermsAndPrivacy(true);
        }
        else if(v.getId() == R.id.registration_4th_step_username_fragment_tv_back){
            NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_REGISTRATION_LOCATION,  null);
        }
        // Haptic feedback fires for every click routed here, including clicks that take no action.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _rootView = inflater.inflate(R.layout.registration_flow_layout_4_username, container, false);

        // Records the root height once layout gives a non-zero value; the listener stays
        // registered through zero-height passes and then removes itself.
        if(rootHeight == 0){
            _rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout(){
                    rootHeight = _rootView.getHeight();
                    if(rootHeight > 0){
                        _rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        positiveEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_complementary_border, null);
        negativeEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_red_border, null);
        neutralEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_accent_border, null);

        usernameEt = _rootView.findViewById(R.id.registration_4th_step_username_fragment_et_location);
        usernameTextInputLayout = _rootView.findViewById(R.id.registration_4th_step_username_fragment_input_layout);
        nextButton = _rootView.findViewById(R.id.registration_4th_step_username_fragment_btn_next);
        termsPrivacyDisclaimerTv = _rootView.findViewById(R.id.registration_4th_step_username_fragment_tv_terms_and_privacy_disclaimer);
        backButton = _rootView.findViewById(R.id.registration_4th_step_username_fragment_tv_back);
        etAnchor = _rootView.findViewById(R.id.registration_4th_step_username_fragment_et_anchor);
        constraintLayoutScrollContainer = _rootView.findViewById(R.id.registration_4th_step_username_scroll_container);



        if(FeatureFlags.getInstance().isOnboardingRedesign()) {
            termsPrivacyDisclaimerTv.setBackground(null);
            if(FeatureFlags.getInstance().shouldHideTerms()) {
                termsPrivacyDisclaimerTv.setVisibility(View.GONE);
            }
        }


        // The button starts disabled; onResume sets its real state once a stored name may have
        // been filled in.
        nextButton.setEnabled(false);

        return _rootView;
    }

    @Override public void onDestroy() {
        DebugLog.log(TAG, "startDebug:    FourthRegistrationStepUsernameFragment - onDestroy()");
        super.onDestroy();
    }

    @Override public void onDetach() {
        // Releases the navigation controller, if one exists, when the fragment detaches.
        final NavigationController appNavigationController = NavigationController.getInstance();
        if(appNavigationController != null)
            appNavigationController.release();
        super.onDetach();
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            DebugLog.log(TAG, "onFocusChange - hasFocus");

            handleEditTextsFocussing(v, true);
        }
    }

    /**
     * Second half of the anchor hand-off: moves focus from the anchor to the username field if
     * that field is still the pending target. Setting -1 first lets the focus event this causes be
     * recognized and only reset.
     */
    @Override public void onKeyboardOpen() {
        if(nextFocusId == usernameEt.getId()){
            if(!usernameEt.hasFocus()){
                nextFocusId = -1;
                usernameEt.requestFocus();
            }
        }
    }

    @Override public void onPause() {
        DebugLog.log(TAG, "startDebug:    FourthRegistrationStepUsernameFragment - onPause()");
        detachListeners();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are not attached when the fragment is on its way out.
        if(getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()){
            return;
        }

        DebugLog.log(TAG, "startDebug:    FourthRegistrationStepUsernameFragment - onResume()");
        DebugLog.log(TAG, "facebookDebug:    FourthRegistrationStepUsernameFragment - onResume()");

        // Listeners are attached before the field is filled, so the setText calls below pass
        // through the text watcher.
        attachListeners();

        checkNextButtonState();

        // With text already present, a name that matches a stored one is shown as positive at
        // once. Any other name is reset to neutral and, if well formed, validated right away
        // instead of waiting for typing.
        if (usernameEt.getText() != null && usernameEt.getText().length() > 0) {
            final String username = usernameEt.getText().toString();
            if ((FeatureFlags.getInstance().getUsername() != null && !FeatureFlags.getInstance().getUsername().isEmpty() && FeatureFlags.getInstance().getUsername().equals(username)) ||
                    (FeatureFlags.getInstance().getRegisteredUsername() != null && !FeatureFlags.getInstance().getRegisteredUsername().isEmpty() && FeatureFlags.getInstance().getRegisteredUsername().equals(username))) {
                toggleUsernameEtState(RegistrationFieldState.POSITIVE);
                // setText passes through the text watcher, which refreshes the button state and
                // schedules the debounced validation of this name.
                usernameEt.setText(username);
            }
            else {
                toggleUsernameEtState(RegistrationFieldState.NEUTRAL);
                if (isUserNameSemiValid(username))
                    validateBasicSetupUsername(username);
            }
        }
        else {
            // Empty field: prefill the validated name first, then the registered name; with
            // neither, the field stays neutral.
            if (FeatureFlags.getInstance().getUsername() != null && !FeatureFlags.getInstance().getUsername().isEmpty()) {
                toggleUsernameEtState(RegistrationFieldState.POSITIVE);
                usernameEt.setText(FeatureFlags.getInstance().getUsername());
            }
            else if(FeatureFlags.getInstance().getRegisteredUsername() != null && !FeatureFlags.getInstance().getRegisteredUsername().isEmpty()) {
                toggleUsernameEtState(RegistrationFieldState.POSITIVE);
                usernameEt.setText(FeatureFlags.getInstance().getRegisteredUsername());
            }
            else{
                toggleUsernameEtState(RegistrationFieldState.NEUTRAL);
            }
        }
    }

    /**
     * Returns before any result is known; the result arrives later through the validation
     * broadcast and is matched in handleValidationRequestFinished by the username set here.
     */
    public void validateBasicSetupUsername(final String username) {
        DebugLog.log(TAG, "registrationDebug:    FourthRegistrationStepNameFragment - validateBasicSetupUsername(username = "+username+")");

        final ValidateRegistrationRequestDto validateRegistrationRequestDtoBody = new ValidateRegistrationRequestDto();

        validateRegistrationRequestDtoBody.setUsername(username);

        UserDataManager.getInstance().validateUsername(validateRegistrationRequestDtoBody);
    }
}
