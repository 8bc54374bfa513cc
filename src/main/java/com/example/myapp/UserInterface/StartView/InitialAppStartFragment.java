/*
 * Drives the first screen, where the user picks sign-up, Google, Facebook or Apple sign-in, login,
 * or a terms, help, privacy or CSAE link. onCreateView inflates the layout, looks up the views and
 * sets their visibility. onResume refreshes visibility, attaches the click listener, the
 * transition listener and two local broadcast receivers, and schedules the move of the root
 * MotionLayout from its splash-like state to its done state. onPause detaches them again. One
 * click listener handles every view by its id and shares lastClickTime as a 700 ms debounce, while
 * the static transitionInProgress flag keeps a second layout transition from starting while one
 * runs.
 */
package com.example.myapp.UserInterface.StartView;

import Log2.DateTextFormatter;
import Log2.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.AppCurrentLoginStatus;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.SessionState;
import com.example.myapp.PageManager;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.DataServices.AppPreferences;
import com.example.myapp.UserInterface.Shared.BaseFragment;
import com.example.myapp.ViewIds;
import com.example.myapp.LayoutIds;
import com.example.myapp.StringResources;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.example.myapp.AccountManager;
import com.facebook.FacebookSdk;

import notifications.InAppMessageQueue;
import signin.AppleSignInHelper;
import signin.GoogleSignInHelper;
import utils.EmailUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitialAppStartFragment extends BaseFragment {
    /**
     * All are looked up in onCreateView and stay null before it, which is why attachListeners and
     * detachListeners check each one for null.
     */
    private Button signUpButton, facebookButton, hiddenButton, googleButton, appleButton, loginButton;
    private View termsView, helpView, privacyPolicyView, csaeView;
    private MotionLayout motionLayout;
    /**
     * It starts at 0, so the first click always passes the 700 ms test. It is set only in branches
     * that actually act, so ignored clicks do not extend the wait.
     */
    private long lastClickTime;   // this is needed to ensure that the last button click was at least some milliseconds ago
    /**
     * Only the transition listener sets this, and nothing here clears it. onResume reads it to
     * choose between a delayed animated transition and an immediate jump to the end.
     */
    private boolean transitionCompleted = false;

    /**
     * Static, so the flag is shared by every instance of this fragment. It is set when a
     * transition starts and cleared when one completes and on every onPause.
     */
    private static final AtomicBoolean transitionInProgress = new AtomicBoolean(false); // flag to prevent starting transition when another one is already running

    /**
     * Names the two MotionLayout constraint sets this screen moves between: splash-like at the
     * start, done at the end.
     */
    enum LayoutStateIdentifier {
        LAYOUT_LIKE_SPLASH_SCREEN,
        LAYOUT_TRANSLATION_DONE;

        /**
         * Any id other than the splash constraint set maps to the done state, including ids of
         * unrelated states.
         */
        static LayoutStateIdentifier fromId(int id) {
            if (id == ViewIds.initial_app_start_state_splash) {
                return LAYOUT_LIKE_SPLASH_SCREEN;
            }
            return LAYOUT_TRANSLATION_DONE;
        }

        /**
         * Inverse of fromId: it turns a state back into the constraint-set id that setTransition
         * needs.
         */
        static int getConstraintId(LayoutStateIdentifier layoutState) {
            switch (layoutState) {
                case LAYOUT_LIKE_SPLASH_SCREEN:
                    return ViewIds.initial_app_start_state_splash;
                default: // LAYOUT_TRANSLATION_DONE
                    return ViewIds.initial_app_start_state_done;
            }
        }
    }

    // when the fragment is open, and the API's configRequest is successful, then this is to show/hide Google/Facebook button accordingly
    private final BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive after the fragment has started leaving, and
            // updateButtonVisibility changes the button views directly, so it runs only while the
            // activity is active and this fragment is attached.
            if (MainActivity.getInstance().isActive() && getContext() != null && !isDetached() && !isRemoving()) {
                updateButtonVisibility();
            }
        }
    };

    // when the email validation fails, then hide the sign-up button if the checked email is already registered
    private final BroadcastReceiver emailValidationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are not read; the decision comes from ChatDataManager's last
            // email check. This receiver only hides the sign-up button and never shows it again.
            if (ChatDataManager.getInstance().getLastEmailCheck() != null && ChatDataManager.getInstance().getLastEmailCheck().isRegistered()) {
                signUpButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The current state starts at splash and onResume resets it there. The desired state is
     * assigned only here, so it is always the done state.
     */
    private LayoutStateIdentifier _currentLayoutState = LayoutStateIdentifier.LAYOUT_LIKE_SPLASH_SCREEN,
            _desiredLayoutState = LayoutStateIdentifier.LAYOUT_TRANSLATION_DONE;

    private final MotionLayout.TransitionListener _localTransitionListener = new MotionLayout.TransitionListener() {
        @Override
        public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
            Logger.log("InitialAppStartFragment", "startAnimationDebug:     InitialAppStartFragment - _localTransitionListener - onTransitionCompleted");
            // Records where the layout actually ended up; the splash view is hidden only once the
            // done state is reached.
            _currentLayoutState = LayoutStateIdentifier.fromId(currentId);
            if (_currentLayoutState == LayoutStateIdentifier.LAYOUT_TRANSLATION_DONE && getSplashView() != null) {
                getSplashView().setVisibility(View.GONE);
            }
            // Clearing the shared flag lets startLayoutTransition start a transition again; while
            // it stays true, calls there do nothing.
            transitionCompleted = true;
            transitionInProgress.set(false);
        }

        @Override
        public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
            Logger.log("InitialAppStartFragment", "startAnimationDebug:     InitialAppStartFragment - _localTransitionListener - onTransitionStarted");
            // Set as soon as MotionLayout reports a start, so a delayed startLayoutTransition
            // queued from onResume skips while this one is still running.
            transitionInProgress.set(true);
        }

        @Override
        public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {

        }

        @Override
        public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) { }
    };

    /**
     * Called from onPause, it undoes attachListeners so that no receiver or click reaches the
     * fragment while it is not resumed. Each view is null-checked in case the views were never
     * created.
     */
    private void detachListeners() {
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).unregisterReceiver(configReceiver);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).unregisterReceiver(emailValidationReceiver);

        if (motionLayout != null) {
            motionLayout.setTransitionListener(null);
        }
        
        if (signUpButton != null) {
            signUpButton.setOnClickListener(null);
        }

        if (facebookButton != null) {
            facebookButton.setOnClickListener(null);
        }

        if (hiddenButton != null) {
            hiddenButton.setOnClickListener(null);
        }

        if (appleButton != null) {
            appleButton.setOnClickListener(null);
        }

        if (loginButton != null) {
            loginButton.setOnClickListener(null);
        }

        if (termsView != null) {
            termsView.setOnClickListener(null);
        }

        if (helpView != null) {
            helpView.setOnClickListener(null);
        }

        if (privacyPolicyView != null) {
            privacyPolicyView.setOnClickListener(null);
        }

        if (csaeView != null) {
            csaeView.setOnClickListener(null);
        }
    }

    /**
     * Decides each sign-in button from DataServiceClient's flags. Google also needs Play Services,
     * and the hidden button is always gone. It is called from onCreateView, onResume and
     * configReceiver, and it needs the buttons to be looked up first.
     */
    private void updateButtonVisibility() {
        if (!DataServiceClient.getInstance().isFacebookLoginDisabled()) {
            facebookButton.setVisibility(View.VISIBLE);
        } else {
            facebookButton.setVisibility(View.GONE);
        }

        hiddenButton.setVisibility(View.GONE);

        if (!MyApplication.getInstance().isPlayServicesAvailable() || DataServiceClient.getInstance().isGoogleLoginDisabled()) {
            googleButton.setVisibility(View.GONE);
        } else {
            googleButton.setVisibility(View.VISIBLE);
        }

        if (DataServiceClient.getInstance().isAppleLoginDisabled()) {
            appleButton.setVisibility(View.GONE);
        } else {
            appleButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onResume after updateButtonVisibility. The login-method buttons get the click
     * listener only if their method is enabled at this moment, so which buttons respond follows
     * the flags as they were at the last resume.
     */
    private void attachListeners() {
        // One receiver listens for the config-finished action and the other for the
        // email-validation-failed action.
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).registerReceiver(configReceiver, new IntentFilter("API_GET_CONFIG_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(emailValidationReceiver, new IntentFilter("NOTIF_API_Validate_Email_Address_Request_FAILED"));

        if (motionLayout != null) {
            Logger.log("InitialAppStartFragment", "startAnimationDebug:     InitialAppStartFragment - attachListeners - _currentLayoutState = " + _currentLayoutState + " ; _desiredLayoutState = " + _desiredLayoutState);
            motionLayout.setTransitionListener(_localTransitionListener);
        }
        
        if (signUpButton != null) {
            signUpButton.setOnClickListener(onClickListener);
        }

        if (!DataServiceClient.getInstance().isGoogleLoginDisabled() && googleButton != null) {
            googleButton.setOnClickListener(onClickListener);
        }

        if (!DataServiceClient.getInstance().isFacebookLoginDisabled() && facebookButton != null) {
            facebookButton.setOnClickListener(onClickListener);
        }

        if (appleButton != null && !DataServiceClient.getInstance().isAppleLoginDisabled() && appleButton != null) {
            appleButton.setOnClickListener(onClickListener);
        }

        if (loginButton != null) {
            loginButton.setOnClickListener(onClickListener);
        }

        if (termsView != null){
            termsView.setOnClickListener(onClickListener);
        }

        if (helpView != null) {
            helpView.setOnClickListener(onClickListener);
        }

        if (privacyPolicyView != null) {
            privacyPolicyView.setOnClickListener(onClickListener);
        }

        if (csaeView != null) {
            csaeView.setOnClickListener(onClickListener);
        }
    }

    /**
     * One listener for every clickable view, told apart by view id. Nothing runs unless the
     * activity exists, is not finishing, and this fragment is neither detached nor being removed.
     * Most branches also require performAction and, for sign-in, a logged-out session.
     */
    private final View.OnClickListener onClickListener = view -> {
        // Ensure that the activity is not null or finishing/isDestroyed
        if ((getActivity() != null) && !getActivity().isFinishing() && !isDetached() && !isRemoving()) {
            // Clears the resume-onboarding flag on any click that passes the guard, even a click
            // that the debounce then ignores.
            AppPreferences.getInstance().setResumeOnboarding(false);

            boolean isUserLoggedIn = SessionState.getInstance().isLoggedIn();
            // Example: a handled click at 10,000 ms and a new one at 10,500 ms gives 500 < 700, so
            // the new one is ignored; at 10,700 ms it passes.
            boolean performAction = (System.currentTimeMillis() - lastClickTime >= 700); // ignore clicks within 700 ms of the last handled click

            if (view.getId() == ViewIds.initial_app_start_btn_sign_up){    // Sign-up
                // Becomes true once a stored-credential login has been started, which stops the
                // normal sign-up flow below from also running.
                boolean canLoginWithAnonymousUser = false;

                // A shortcut for an email that the last check found already registered and
                // well-formed. Instead of signing up again, it logs in with stored credentials
                // that match that email.
                if (!isUserLoggedIn && performAction && ChatDataManager.getInstance().getLastEmailCheck() != null
                        && ChatDataManager.getInstance().getLastEmailCheck().isRegistered() && EmailUtils.isValidEmail(ChatDataManager.getInstance().getLastEmailCheck().getEmail())) {
                    Logger.log("InitialAppStartFragment", "startDebug:    InitialAppStartFragment - onClick() - initial_app_start_btn_sign_up. getLastCheckedAnonymousEmail: " + EmailUtils.isAnonymousEmail(ChatDataManager.getInstance().getLastEmailCheck().getEmail()));
                    String _loggedInUser = AccountManager.getInstance().getSavedEmail();

                    // The saved primary email is tried first, with the saved password.
                    if (_loggedInUser != null && _loggedInUser.equals(ChatDataManager.getInstance().getLastEmailCheck().getEmail())) {   // login with the stored mail only if it is the checked one
                        canLoginWithAnonymousUser = true;
                        PageManager.getInstance().showLoading();
                        ChatDataManager.getInstance().login("email", _loggedInUser, AccountManager.getInstance().getSavedPassword(), false, false);
                    }

                    if (!canLoginWithAnonymousUser) {
                        // The secondary email is tried only if the primary one did not match. Its
                        // password is looked up for that email.
                        _loggedInUser = AccountManager.getInstance().getSecondaryEmail();

                        if (_loggedInUser != null && _loggedInUser.equals(ChatDataManager.getInstance().getLastEmailCheck().getEmail())) {   // login with the stored mail only if it is the checked one
                            canLoginWithAnonymousUser = true;
                            PageManager.getInstance().showLoading();
                            ChatDataManager.getInstance().login("email", _loggedInUser, AccountManager.getInstance().getPasswordForEmail(_loggedInUser), false, false);
                        }
                    }
                }

                // The normal sign-up flow runs only when the user is logged out, no
                // stored-credential login was started, and the debounce allows it.
                if (!isUserLoggedIn && !canLoginWithAnonymousUser && performAction) {
                    // start of the normal sign-up flow
                    if (AppPreferences.hasPendingInAppMessage()) {
                        HashMap chatDatum = InAppMessageQueue.getInstance().getCurrentChatData().toMap();
                        InAppMessageQueue.getInstance().post(Identifiers.NotificationIdentifier.Unspecified, chatDatum);
                    } else if (!MainActivity.getInstance().isEmailRegistrationPending() || !EmailUtils.isAnonymousEmail(ChatDataManager.getInstance().getLastEmailCheck().getEmail())) {
                        // A saved registration is resumed only if it was started, the username,
                        // gender, birth date and location are all present, and its version equals
                        // the current REGISTRATION_VERSION. Resuming sets the login status and
                        // calls navigateTo twice, username then legal consent.
                        if (AppPreferences.getInstance().hasSavedRegistration() && AppPreferences.getInstance().isRegistrationStarted() && AppPreferences.getInstance().getSavedUsername() != null && AppPreferences.getInstance().getSavedGender() != null
                                && AppPreferences.getInstance().getSavedBirthDate() != null && AppPreferences.getInstance().getSavedLocation() != null && (AppPreferences.REGISTRATION_VERSION == AppPreferences.getInstance().getRegistrationVersion())) {
                            lastClickTime = System.currentTimeMillis();
                            AppPreferences.getInstance().setLoginStatus(AppCurrentLoginStatus.App_Normal_Registration_Empty_Data, "InitialAppStartFragment");
                            PageManager.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_REGISTRATION_USERNAME, null);
                            PageManager.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_REGISTRATION_LEGAL_CONSENT, null);
                        } else {
                            // Otherwise any partial data is cleared and registration starts fresh
                            // at the gender page. The stored version is set to the current one, so
                            // data saved from now on can pass the check above next time.
                            ChatDataManager.getInstance().clearRegistrationData();
                            lastClickTime = System.currentTimeMillis();

                            if (AppPreferences.getInstance().getRegistrationVersion() != AppPreferences.REGISTRATION_VERSION) {
                                AppPreferences.getInstance().setRegistrationVersion(AppPreferences.REGISTRATION_VERSION);
                            }

                            AppPreferences.getInstance().setLoginStatus(AppCurrentLoginStatus.App_Normal_Registration_Empty_Data, "InitialAppStartFragment");
                            PageManager.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_REGISTRATION_GENDER, null);
                            AnalyticsTracker.getInstance().logEvent("EVENT_ID_ONBOARDING_SIGNUP_NORMAL");

                            // An IP request is sent only when the analytics tracker does not have
                            // an IP address yet.
                            if (!AnalyticsTracker.getInstance().hasIpAddress()) {
                                ChatDataManager.getInstance().sendRequest("request_ip", true, false, false);
                            }
                        }
                    }
                }
            } else if (view.getId() == ViewIds.initial_app_start_btn_continue_with_google) {  // Google login
                // Google sign-in repeats the visibility conditions: Play Services present and
                // Google login enabled.
                if (MyApplication.getInstance().isPlayServicesAvailable()
                        && !DataServiceClient.getInstance().isGoogleLoginDisabled() && !isUserLoggedIn
                        && performAction) {
                    lastClickTime = System.currentTimeMillis();
                    GoogleSignInHelper.getInstance().signIn();
                    AnalyticsTracker.getInstance().logEvent("EVENT_ID_ONBOARDING_CONTINUE_WITH_GOOGLE");
                }
            } else if (view.getId() == ViewIds.initial_app_start_btn_continue_with_facebook) {  // Facebook Login

                if (!DataServiceClient.getInstance().isFacebookLoginDisabled() && !isUserLoggedIn && performAction) {
                    Logger.log("InitialAppStartFragment", "startDebug:    InitialAppStartFragment - onClick() - initial_app_start_btn_continue_with_facebook");
                    lastClickTime = System.currentTimeMillis();

                    // The Facebook path needs the activity's creationTimeMillis to measure how
                    // long the app has been running.
                    if (MainActivity.getInstance() != null) {
                        long millisSinceFirstCreation = System.currentTimeMillis() - MainActivity.getInstance().creationTimeMillis;

                        if (FacebookSdk.isInitialized()) {
                            // shortly after start, wait until 7 seconds have passed before starting the Facebook login
                            if (millisSinceFirstCreation < 7000) {
                                if (PageManager.getInstance().getCurrentPage() == Identifiers.PageIdentifier.PAGE_INITIAL_APP_START) {
                                    MainActivity.getInstance().mainMotionLayout.setTransition(ViewIds.main_activity_transition);
                                    MainActivity.getInstance().mainMotionLayout.transitionToEnd();
                                    new Handler(Looper.getMainLooper()).postDelayed(new TransitionEndRunnable(this), 550);    // wait for the end transition to finish
                                } else {
                                    // On any other page there is no main-layout transition to wait
                                    // for, so loading is shown immediately.
                                    PageManager.getInstance().showLoading();
                                }

                                long timeToWaitForNextRunnable = 7000 - millisSinceFirstCreation;
                                new Handler(Looper.getMainLooper()).postDelayed(new FacebookFallbackRunnable(this), timeToWaitForNextRunnable);
                            } else {
                                DateTextFormatter.startFacebookLogin(this, true);
                            }
                            // Logged both when login starts at once and when it is deferred, but
                            // not when the SDK is not initialized.
                            AnalyticsTracker.getInstance().logEvent("EVENT_ID_ONBOARDING_CONTINUE_WITH_FACEBOOK");
                        } else {
                            // With the SDK not initialized, no login is attempted. The elapsed
                            // time is reported as an error and the analytics not-initialized flag
                            // is set.
                            String notInitializedMessage = "tried to login via Facebook while it's not initialized. millis since first creation: " + millisSinceFirstCreation;
                            ErrorReporter.report(new Throwable(notInitializedMessage), notInitializedMessage);
                            AnalyticsTracker.getInstance().setFacebookNotInitialized(true);
                        }
                    }
                }
            } else if (view.getId() == ViewIds.initial_app_start_btn_tunnel){		// hidden button, no action
            } else if (view.getId() == ViewIds.initial_app_start_btn_continue_with_apple) {	// Apple Login
                // Apple sign-in is gated on its disabled flag, a logged-out session and the
                // debounce, like the other providers.
                if (!DataServiceClient.getInstance().isAppleLoginDisabled() && !isUserLoggedIn && performAction) {
                    Logger.log("InitialAppStartFragment", "startDebug:    InitialAppStartFragment - onClick() - initial_app_start_btn_continue_with_apple");
                    lastClickTime = System.currentTimeMillis();
                    AppleSignInHelper.getInstance().signIn();
                    AnalyticsTracker.getInstance().logEvent("EVENT_ID_ONBOARDING_CONTINUE_WITH_APPLE");
                }
            } else if (view.getId() == ViewIds.initial_app_start_tv_login) {	// Login
                Logger.log("InitialAppStartFragment", "startDebug:    InitialAppStartFragment - onClick() - initial_app_start_tv_login");
                // Only a logged-out user is sent to the login page.
                if (!isUserLoggedIn && performAction) {
                    lastClickTime = System.currentTimeMillis();
                    PageManager.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_LOGIN, null);
                }
            } else if (view.getId() == ViewIds.initial_app_start_tv_generalterms) {	// Terms
                Logger.log("InitialAppStartFragment", "startDebug:    InitialAppStartFragment - onClick() - initial_app_start_tv_generalterms");
                // Terms, help, privacy and CSAE links do not check the session, so they also open
                // for a logged-in user.
                if (performAction) {
                    lastClickTime = System.currentTimeMillis();
                    DateTextFormatter.showTerms(true);
                }
            } else if (view.getId() == ViewIds.initial_app_start_tv_help) {	// Help
                // Help additionally needs a context.
                if (getContext() != null && performAction) {
                    lastClickTime = System.currentTimeMillis();
                    DateTextFormatter.showHelp();
                }
            } else if (view.getId() == ViewIds.initial_app_start_tv_privacy_policy) { // Privacy Policy
                Logger.log("InitialAppStartFragment", "startDebug:    InitialAppStartFragment - onClick() - initial_app_start_tv_privacy_policy");
                if (performAction) {
                    lastClickTime = System.currentTimeMillis();
                    DateTextFormatter.showPrivacyPolicy(true);
                }
            } else if (view.getId() == ViewIds.initial_app_start_tv_csae) { // CSAE
                Logger.log("InitialAppStartFragment", "startDebug:    InitialAppStartFragment - onClick() - initial_app_start_tv_csae");
                if (performAction) {
                    lastClickTime = System.currentTimeMillis();
                    DateTextFormatter.showCsaePolicy(true);
                }
            }
        }

        // Runs for every click, including ones ignored by the guard or the debounce.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    };

    /**
     * Kept after onCreateView returns, for later lookups in the layout.
     */
    protected View rootView = null;	// this is needed so that later on we can retrieve the items on the layout if needed

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, because the fragment framework attaches
        // the returned view itself.
        rootView = inflater.inflate(LayoutIds.fragment_initial_app_start, container, false);

        View guidelineView = rootView.findViewById(ViewIds.initial_app_start_top_spacer);
        if (guidelineView != null) {
            // The top spacer's height is set to the activity's top inset height, so the content
            // starts below it.
            guidelineView.getLayoutParams().height = MainActivity.getInstance().getTopInsetHeight();
        }

        motionLayout = rootView.findViewById(ViewIds.initial_app_start_root_motion_layout);
        signUpButton = rootView.findViewById(ViewIds.initial_app_start_btn_sign_up);
        googleButton = rootView.findViewById(ViewIds.initial_app_start_btn_continue_with_google);
        facebookButton = rootView.findViewById(ViewIds.initial_app_start_btn_continue_with_facebook);
        hiddenButton = rootView.findViewById(ViewIds.initial_app_start_btn_tunnel);
        appleButton = rootView.findViewById(ViewIds.initial_app_start_btn_continue_with_apple);
        loginButton = rootView.findViewById(ViewIds.initial_app_start_tv_login);
        termsView = rootView.findViewById(ViewIds.initial_app_start_tv_generalterms);
        helpView = rootView.findViewById(ViewIds.initial_app_start_tv_help);
        privacyPolicyView = rootView.findViewById(ViewIds.initial_app_start_tv_privacy_policy);
        csaeView = rootView.findViewById(ViewIds.initial_app_start_tv_csae);

        // On API 35 and above, only the bottom padding of the button bar changes, to the
        // navigation bar height; the other three paddings are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Shift the button bar up by the navigation bar inset
            View buttonBar = rootView.findViewById(ViewIds.initial_app_start_button_bar);
            buttonBar.setPadding(buttonBar.getPaddingLeft(), buttonBar.getPaddingTop(),
                    buttonBar.getPaddingRight(), MainActivity.getInstance().navigationBarHeight);
        }

        // Sets the first visibility before the view is shown; onResume refreshes it once config
        // data may have changed.
        updateButtonVisibility();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the activity's main motion layout is in any state other than its start state, for
        // example after the Facebook flow moved it to its end state, it is sent back to the start.
        if (MainActivity.getInstance().mainMotionLayout != null && MainActivity.getInstance().mainMotionLayout.getCurrentState() != ViewIds.main_activity_start_state) {
            MainActivity.getInstance().mainMotionLayout.transitionToStart();
            Logger.log("InitialAppStartFragment", "startTransitionDebug:    InitialAppStartFragment - onViewCreated() - transitionToStart()");
        }

        // Each label fills the shared continue_with string with the provider's name.
        googleButton.setText(MyApplication.getInstance().getString(StringResources.continue_with, MyApplication.getInstance().getString(StringResources.google)));
        appleButton.setText(MyApplication.getInstance().getString(StringResources.continue_with, MyApplication.getInstance().getString(StringResources.apple)));
        facebookButton.setText(MyApplication.getInstance().getString(StringResources.continue_with, MyApplication.getInstance().getString(StringResources.facebook)));
        hiddenButton.setText(MyApplication.getInstance().getString(StringResources.continue_with, MyApplication.getInstance().getString(StringResources.tunnel_login)));
    }

    @Override
    public void onDestroy() {
        Logger.log("InitialAppStartFragment", "startDebug:    InitialAppStartFragment - onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Hides any loading indicator this fragment may have shown (stored-credential login or the
        // Facebook wait) before it detaches.
        PageManager axPageManager = PageManager.getInstance();
        if (axPageManager != null) {
            axPageManager.hideLoading();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.log("InitialAppStartFragment", "startDebug:    InitialAppStartFragment - onPause()");
        // Listeners come off first so that no click or broadcast reaches the fragment during
        // pause. The soft input mode goes back to adjust-resize, undoing the adjust-pan set in
        // onResume.
        detachListeners();
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onPause();
        // The shared flag is cleared so that a transition cut off by the pause cannot block the
        // next resume, when the completion callback no longer reaches this listener.
        transitionInProgress.set(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ensure that the activity is not null or finishing/isDestroyed
        if ((getActivity() != null) && !getActivity().isFinishing() && !isDetached() && !isRemoving()) {
            Logger.log("InitialAppStartFragment", "startDebug:    InitialAppStartFragment - onResume()");
            Logger.log("InitialAppStartFragment", "facebookDebug:    InitialAppStartFragment - onResume()");

            // Visibility is refreshed before attachListeners, which reads the same disabled flags
            // to decide which buttons get the click listener.
            updateButtonVisibility();
            attachListeners();

            // The last email check is applied again here, because emailValidationReceiver only
            // sees failures broadcast while the fragment is resumed.
            if (ChatDataManager.getInstance().getLastEmailCheck() != null && ChatDataManager.getInstance().getLastEmailCheck().isRegistered()) {
                signUpButton.setVisibility(View.GONE);
            }

            // Start again from the splash-like layout state
            _currentLayoutState = LayoutStateIdentifier.LAYOUT_LIKE_SPLASH_SCREEN;
            Logger.log("InitialAppStartFragment", "startAnimationDebug:     InitialAppStartFragment - onResume - _currentLayoutState = " + _currentLayoutState + " ; _desiredLayoutState = " + _desiredLayoutState);
            // With the current state just reset to splash and the desired state fixed at done,
            // this holds on every resume that passes the guard.
            if (_currentLayoutState != _desiredLayoutState) {
                if (!transitionCompleted) {
                    // The first run is delayed: 3,800 ms on low memory or API 28 and below,
                    // otherwise 2,300 ms. Example: a device on API 28 waits 3,800 ms even with
                    // plenty of memory.
                    long layoutTransitionDelay = (MyApplication.getInstance().hasLowMemory() || (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)) ? 3800 : 2300;
                    handler.postDelayed(() -> startLayoutTransition(true), layoutTransitionDelay);
                } else {
                    // the transition already ran once, so jump to the end state without animating
                    startLayoutTransition(false);
                }
            }

            // If the popup manager holds one of the two popup types checked here, the popup is not
            // showing and the user is logged in, the popup is shown again after 200 ms, or 300 ms
            // on low memory.
            if ((MainActivity.getInstance().getPopupManager() != null) && ((MainActivity.getInstance().getPopupManager().getPopupType() == 26) || (MainActivity.getInstance().getPopupManager().getPopupType() == 30))
                    && !MainActivity.getInstance().getPopupManager().isPopupShowing() && SessionState.getInstance().isLoggedIn()) {
                long rootActivityOnResumeDelay = (MyApplication.getInstance().hasLowMemory()) ? 300 : 200;
                handler.postDelayed(() -> MainActivity.getInstance().getPopupManager().showPopup(), rootActivityOnResumeDelay);
            }

            if (getActivity() != null) {
                // Adjust-pan applies only while this screen is resumed; onPause switches back to
                // adjust-resize.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    /**
     * Moves the root MotionLayout from the current to the desired constraint set, either animated
     * or jumping almost to the end. It is reached from onResume, directly or after a delay, so it
     * re-checks paused and the shared in-progress flag before acting.
     */
    private void startLayoutTransition(boolean animateChange) {
        Logger.log("InitialAppStartFragment", "startAnimationDebug:     InitialAppStartFragment - startLayoutTransition - _currentLayoutState = " + _currentLayoutState + " ; _desiredLayoutState = " + _desiredLayoutState);

        // A delayed call can land after the fragment was paused; then it only hides loading and
        // starts nothing.
        if (paused) {
            // The fragment has been paused, or stopped.
            PageManager.getInstance().hideLoading();
            return;
        }

        Logger.log("InitialAppStartFragment", "startAnimationDebug:     InitialAppStartFragment - startLayoutTransition - _rootMotionLayout != null ? "
                + (motionLayout != null) + " ; _transitionInProgress ? " + transitionInProgress.get());
        // A transition already running, possibly in another instance because the flag is static,
        // makes this call do nothing.
        if (motionLayout != null && !transitionInProgress.get()) { // Allow only a single pending transition
            if (_currentLayoutState != _desiredLayoutState) {
                int currentLayoutStateId = LayoutStateIdentifier.getConstraintId(_currentLayoutState);
                int desiredLayoutStateId = LayoutStateIdentifier.getConstraintId(_desiredLayoutState);

                // The transition is built from the two enum states each time, so the layout always
                // moves from the splash-like set to the done set.
                motionLayout.setTransition(currentLayoutStateId, desiredLayoutStateId);

                if (!animateChange) {
                    Logger.log("InitialAppStartFragment", "startAnimationDebug:     InitialAppStartFragment - startLayoutTransition - !animateChange - skipping animation");
                    // Progress is set to 0.99 so that transitionToEnd covers only the last 1%
                    // instead of the full animation.
                    motionLayout.setProgress(0.99f); // Moves the drawable to its target position immediately
                }
                motionLayout.transitionToEnd();

                Logger.log("InitialAppStartFragment", "startAnimationDebug:     InitialAppStartFragment - startLayoutTransition - transition should have been started");
            }
        }
    }
}
