/*
 * Runs the login screen. onCreateView inflates the layout, looks up the views and loads drawables.
 * Each onResume attaches broadcast receivers, text watchers and click and focus listeners, and
 * each onPause removes them again. The two text watchers normalize the identity and password
 * fields as the user types, and they enable the login button only when the identity passes as an
 * email or phone number and the password has at least two characters. onClick dispatches on the
 * view id to log in, re-log in with stored credentials, start a third-party sign-in, navigate, or
 * open legal pages. Taps on either field first move focus to a hidden anchor EditText, and
 * onKeyboardOpen hands focus to the real field once the keyboard is up.
 */
package com.example.myapp.UserInterface.StartView.Login;

import common.AnimationTiming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.AccountStore;
import com.example.myapp.DataServices.DataServiceGlobals$RequestIdentifier;
import com.example.myapp.MainActivity;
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
import utils.DeviceServiceChecker;
import utils.ViewUtils;

import java.util.HashMap;

import l5.StringChecks;

import net.egsltd.lib.NetworkUtils;

import org.norvevik.g.utils.GlobalEnvSetting;

import com.example.myapp.Analytics.AnalyticsTracker;

import data.UserDataManager;

import notifications.NotificationCenter;

/**
 * @class LoginFragment
 * @brief Contains the UI, functionality and view actions to login a user.
 * Supports self-created accounts, Huawei- and Facebook-accounts. As well as anonymous accounts.
 */
public class LoginFragment extends MyFragmentBase implements View.OnClickListener, View.OnFocusChangeListener{
	//------------------------------ Constants & Identifiers --------------------------------//
	public static final   String TAG = "LoginFragment";


	//------------------------------ Variables --------------------------------//
	private TextInputEditText userIdentityEt;
	private TextInputEditText passwordEt;

	// EditText that holds the focus until the keyboard is open; the focus is then passed on to the EditText stored in nextFocusId.
	private EditText etAnchor;
	/**
	 * Shown by onResume only for a logged-in user when GlobalEnvSetting.isHms() is false; clicking
	 * it logs in again with credentials held by AccountStore.
	 */
	private Button unvalidatedUserLoginButton;
	/**
	 * Fetched lazily the first time the anchor takes part in focus handling, then reused.
	 */
	private InputMethodManager inputManager;
	private TextInputLayout userIdentityInputLayout;
	private TextInputLayout passwordInputLayout;
	private Button loginButton;
	private Button continueWithHuaweiButton;
	private Button continueWithFacebookButton;
	private Button continueWithAppleButton;
	private TextView forgotPasswordButtonTv;
	private TextView backButtonTv;
	private TextView legalTv;
	private View termsAndConditions;
	private View privacyPolicy;
	private TextWatcher userIdentityTextWatcher;
	private TextWatcher passwordTextWatcher;
	private ConstraintLayout constraintLayoutScrollContainer;
	/**
	 * Loaded once in onCreateView. A field gets the positive background while its value passes its
	 * check, and the neutral one otherwise or after a login error is cleared.
	 */
	private Drawable positiveEtBackground;
	private Drawable negativeEtBackground;
	private Drawable neutralEtBackground;
	private Drawable negativeErrorIcon;
	private Drawable neutralErrorIcon;

	// Inflated root view of the fragment; its height is stored in rootHeight once it has been laid out.
	protected View rootView = null;
	/**
	 * Stays 0 until a layout pass gives the root a positive height. onCreateView adds the layout
	 * listener only while this is 0, so a recreated view keeps the first measured height.
	 */
	private int rootHeight;
	/**
	 * Three-state focus handoff: 0 means nothing is pending, a field's view id means that field
	 * waits for the keyboard, and -1 means focus has just been handed to the field, so its focus
	 * event resets this to 0 instead of redirecting to the anchor again.
	 */
	private int nextFocusId;


	//------------------------------ Broadcast Receivers --------------------------------//
	/** Listens to the NOTIF_API_Facebook_Authentication_Failed-Broadcast. */
	private final BroadcastReceiver _facebookAuthorizationFailedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			if(!isDetached() && !isRemoving()){
			}
		}
	};

	/** Listens to the NOTIF_API_GET_ANON_USERNAME_FINISHED-Broadcast. */
	private final BroadcastReceiver _getAnonUsernameFinishedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			// The guard keeps the callback from touching views while the fragment is detached or
			// being removed.
			if(!isDetached() && !isRemoving()){
				setUnvalidatedUserLoginButtonText();
			}
		}
	};

	/** Listens to the NOTIF_API_REQUEST_ERROR-Broadcast. */
	private final BroadcastReceiver _handleApiError = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			// Reacts only while the activity is active and this fragment still has a context and
			// is neither detached nor being removed.
			if(MainActivity.getInstance().isActive() && getContext() != null && !isDetached() && !isRemoving()){
				// Only errors from the LoginUser request are handled here; other requests' errors
				// are left to other receivers. The passwordEt checks make sure the view hierarchy
				// still exists.
				if(intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code") == DataServiceGlobals$RequestIdentifier.LoginUser && passwordEt != null && passwordEt.getContext() != null){
					// Hide the loading state before the error notification is posted.
					NavigationController.getInstance().hideLoading();

					// Re-posts the arguments currently held in the NotificationCenter state under
					// the Unspecified identifier, so the stored error details are shown.
					HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance().getState().getArgs();
					NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier.Unspecified, args);
				}
			}
		}
	};


	//*****************************************************************************************************************//
	//*****************************************************************************************************************//
	//******************* ------------------------------------- Methods ---------------------------------------*******//

	private      void   attachListeners(){
		//-------------------------------------------------------------------------------//
		// Register to all the important receivers.
		LocalBroadcastManager.getInstance(MainActivity.getInstance()).registerReceiver(_facebookAuthorizationFailedReceiver, new IntentFilter("NOTIF_API_Facebook_Authentication_Failed"));
		// Every receiver registered here is unregistered in detachListeners; attach runs on each
		// onResume and detach on each onPause, so registrations stay paired.
		// LocalBroadcastManager.getInstance resolves to the application context, so the activity
		// and the application both yield the same manager.
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_getAnonUsernameFinishedReceiver, new IntentFilter("NOTIF_API_GET_ANON_USERNAME_FINISHED"));
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_REQUEST_ERROR"));


		//-------------------------------------------------------------------------------//
		userIdentityTextWatcher = new TextWatcher() {
			// No-op; only onTextChanged and afterTextChanged are used.
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){}

			public void onTextChanged(CharSequence charSequence, int start, int before, int count){
				boolean isActive = false;
				if(isUserIdentitySemiValid(charSequence.toString())){
					userIdentityEt.setBackground(positiveEtBackground);

					// The password is normalized the same way its own watcher does, so this check
					// judges the value the field will end up holding.
					String password = ViewUtils.normalizePassword(passwordEt.getText().toString());
					if(isPasswordSemiValid(password)){
						isActive = true;
					}
				}else{
					userIdentityEt.setBackground(neutralEtBackground);
				}

				// This invocation handles en- and disabling the loginButton.
				toggleLoginButton(isActive);
			}

			// Rewrites the field with ViewUtils.normalizeIdentity when the typed text differs from
			// its normalized form.
			public void afterTextChanged(Editable editable){
				// Replace the username with its normalized form.
				String normalizedText = ViewUtils.normalizeIdentity(editable.toString());
				// setText below runs these watcher callbacks again synchronously. This inequality
				// ends that recursion once the text is already normalized.
				if(!editable.toString().equals(normalizedText)){
					// The cursor is moved back by one, which lands it right when normalization
					// removed one character before it; for example, five characters with the
					// cursor at 5 that normalize to four leave the cursor at 4.
					int selectionEnd = userIdentityEt.getSelectionEnd();

					if(selectionEnd > 0){
						selectionEnd--;
					}

					// Replacing the text resets the selection, so it is restored right after.
					userIdentityEt.setText(normalizedText);
					// Any Throwable from setSelection is swallowed so a bad index cannot crash the
					// typing path.
					try{
						// Clamps the cursor to the new length: six characters with the cursor at 6
						// normalized to three give 5, which is past 3, so the cursor goes to 3.
						if(normalizedText.length() >= selectionEnd){
							userIdentityEt.setSelection(selectionEnd);
						}else{
							userIdentityEt.setSelection(normalizedText.length());
						}
					}catch(Throwable t){// Do nothing. Just make sure we are not crashing here.
					}
				}
			}
		};
		//-------------------------------------------------------------------------------//
		passwordTextWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){}

			// Mirrors the identity watcher: the password's own check sets its background, and the
			// button is enabled only if the identity also passes.
			public void onTextChanged(CharSequence charSequence, int start, int before, int count){
				boolean isActive = false;
				String password = ViewUtils.normalizePassword(charSequence.toString());

				if(isPasswordSemiValid(password)){
					passwordEt.setBackground(positiveEtBackground);

					// Read raw, because isUserIdentitySemiValid applies its own email and phone
					// normalization.
					String username = userIdentityEt.getText().toString();

					if(isUserIdentitySemiValid(username)){
						isActive = true;
					}
				}else{
					passwordEt.setBackground(neutralEtBackground);
				}

				// This invocation handles en- and disabling the loginButton.
				toggleLoginButton(isActive);
			}

			// Same rewrite-and-restore-cursor logic as the identity watcher, using
			// ViewUtils.normalizePassword; the inequality again stops the re-entry caused by
			// setText.
			public void afterTextChanged(Editable editable){
				// Replace the password with its normalized form.
				String normalizedPassword = ViewUtils.normalizePassword(editable.toString());
				if(!editable.toString().equals(normalizedPassword)){
					int selectionEnd = passwordEt.getSelectionEnd();

					if(selectionEnd > 0){
						selectionEnd--;
					}

					passwordEt.setText(normalizedPassword);
					try{
						if(normalizedPassword.length() >= selectionEnd){
							passwordEt.setSelection(selectionEnd);
						}else{
							passwordEt.setSelection(normalizedPassword.length());
						}
					}catch(Throwable t){
					}
				}
			}
		};
		//-------------------------------------------------------------------------------//
		if(constraintLayoutScrollContainer != null){
			// Taps on the background reach onClick, which clears a shown password error but
			// triggers no action and no haptic feedback.
			constraintLayoutScrollContainer.setOnClickListener(this);
		}

		if(userIdentityEt != null){
			userIdentityEt.addTextChangedListener(userIdentityTextWatcher);
			// A gained focus is routed through onFocusChange into handleEditTextsFocussing, which
			// redirects it to the anchor first.
			userIdentityEt.setOnFocusChangeListener(this);
			// Passing false means a tap acts only when the field already has focus; a tap that
			// gives focus is handled by the focus listener instead.
			userIdentityEt.setOnClickListener(view -> handleEditTextsFocussing(view, false));
		}

		if(passwordEt != null){
			passwordEt.addTextChangedListener(passwordTextWatcher);
			passwordEt.setOnFocusChangeListener(this);
			passwordEt.setOnClickListener(view -> handleEditTextsFocussing(view, false));
			// The GO action reuses the login button's click path, including its connectivity and
			// validity checks.
			passwordEt.setOnEditorActionListener((v, actionId, event) -> {
				// Special handling for when "Go" is hit on the keyboard
				if(actionId == EditorInfo.IME_ACTION_GO){
					loginButton.performClick();
				}

				// Returning true consumes every editor action, not only GO, so the keyboard's
				// default handling never runs for this field.
				return true;
			});
		}

		// Listen to the anchor ET in order to be able to give the next ET the focus when the keyboard appears.
		if(etAnchor != null){
			// When the anchor gains focus, onFocusChange shows the keyboard and schedules
			// onKeyboardOpen.
			etAnchor.setOnFocusChangeListener(this);
		}

		// Each of these views is dispatched by its id inside onClick.
		if(forgotPasswordButtonTv != null){
			forgotPasswordButtonTv.setOnClickListener(this);
		}

		if(loginButton != null){
			loginButton.setOnClickListener(this);
		}

		if(unvalidatedUserLoginButton != null){
			unvalidatedUserLoginButton.setOnClickListener(this);
		}

		if(continueWithHuaweiButton != null){
			continueWithHuaweiButton.setOnClickListener(this);
		}

		if(continueWithFacebookButton != null){
			continueWithFacebookButton.setOnClickListener(this);
		}

		if(continueWithAppleButton != null){
			continueWithAppleButton.setOnClickListener(this);
		}

		if(backButtonTv != null){
			backButtonTv.setOnClickListener(this);
		}

		if(termsAndConditions != null){
			termsAndConditions.setOnClickListener(this);
		}

		if(privacyPolicy != null){
			privacyPolicy.setOnClickListener(this);
		}

		if(legalTv != null){
			legalTv.setOnClickListener(this);
		}
	}

	/**
	 * Undoes attachListeners and runs from onPause, so no broadcast, watcher or click reaches the
	 * views while the fragment is paused.
	 */
	private      void   detachListeners(){
		//------------------------------------------------------------//
		// Unregister all broadcasts and observers.
		if(MyApplication.getInstance() != null){
			// Unregistering a receiver that LocalBroadcastManager does not hold is a no-op, so
			// this is also harmless before the first attach.
			LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_facebookAuthorizationFailedReceiver);
			LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_getAnonUsernameFinishedReceiver);
			LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleApiError);
		}


		if(constraintLayoutScrollContainer != null){
			constraintLayoutScrollContainer.setOnClickListener(null);
		}

		// The watcher fields are set only once attachListeners has run; before that there is
		// nothing to remove.
		if(userIdentityEt != null && userIdentityTextWatcher != null){
			userIdentityEt.removeTextChangedListener(userIdentityTextWatcher);
			userIdentityEt.setOnFocusChangeListener(null);
			userIdentityEt.setOnClickListener(null);
		}

		if(passwordEt != null && passwordTextWatcher != null){
			passwordEt.removeTextChangedListener(passwordTextWatcher);
			passwordEt.setOnFocusChangeListener(null);
			passwordEt.setOnClickListener(null);
			passwordEt.setOnEditorActionListener(null);
		}

		// Stop listening to the anchor ET.
		if(etAnchor != null){
			etAnchor.setOnFocusChangeListener(null);
		}

		if(forgotPasswordButtonTv != null){
			forgotPasswordButtonTv.setOnClickListener(null);
		}

		if(loginButton != null){
			loginButton.setOnClickListener(null);
		}

		if(unvalidatedUserLoginButton != null){
			unvalidatedUserLoginButton.setOnClickListener(null);
		}

		if(continueWithFacebookButton != null){
			continueWithFacebookButton.setOnClickListener(null);
		}

		if(continueWithAppleButton != null){
			continueWithAppleButton.setOnClickListener(null);
		}

		if(backButtonTv != null){
			backButtonTv.setOnClickListener(null);
		}

		if(termsAndConditions != null){
			termsAndConditions.setOnClickListener(null);
		}

		if(privacyPolicy != null){
			privacyPolicy.setOnClickListener(null);
		}

		if(legalTv != null){
			legalTv.setOnClickListener(null);
		}
	}

	/**
	 * Runs for the identity field, the password field and the anchor. Any focus change, gained or
	 * lost, clears a shown login error, but only a gained focus continues into the handoff logic.
	 */
	@Override public void      onFocusChange(View v, boolean hasFocus){
		// Clear a previous login error.
		if(passwordEt != null && passwordEt.getError() != null){
			DebugLog.log(TAG, "startDebug:    LoginFragment - onFocusChange() - passwordEt != null && passwordEt.getError() = " + passwordEt.getError());
			passwordEt.setError(null);
			passwordEt.setBackground(neutralEtBackground);
			userIdentityEt.setBackground(neutralEtBackground);
		}

		if(hasFocus){
			handleEditTextsFocussing(v, true);
		}
	}

	/**
	 * Also scheduled via postDelayed from handleEditTextsFocussing. nextFocusId is set to -1
	 * before requestFocus because requestFocus fires onFocusChange on the field synchronously, and
	 * -1 makes that call reset the state to 0 instead of sending focus back to the anchor. For 0
	 * or -1 nothing happens here.
	 */
	@Override public void      onKeyboardOpen(){
		DebugLog.log(TAG, "handleEditTextsFocussing onKeyboardOpen. nextFocusId: " + nextFocusId);
		// The EditText to focus on next has its id stored with nextFocusId.
		// Thus, if it is currently the case that the etAnchor has focus, the next EditText shall be focussed.
		if(nextFocusId == userIdentityEt.getId()){
			if(!userIdentityEt.hasFocus()){
				nextFocusId = -1;
				userIdentityEt.requestFocus();
			}
		}else if(nextFocusId == passwordEt.getId()){
			if(!passwordEt.hasFocus()){
				nextFocusId = -1;
				passwordEt.requestFocus();
			}
		}
	}

	/**
	 * Looks up views and loads drawables; the listeners themselves are attached later, in
	 * onResume.
	 */
	@Override public View      onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		MainActivity.getInstance().refreshLayout();

		// attachToRoot is false because the fragment's container adds the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_login, container, false);
		if(rootHeight == 0){// Store the root height once the view has been laid out.
			// A layout pass that reports height 0 keeps the listener, so the height is captured on
			// the first pass that yields a positive value.
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					rootHeight = rootView.getHeight();
					if(rootHeight > 0){
						rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}

		userIdentityInputLayout = rootView.findViewById(R.id.login_fragment_et_user_identity_input_layout);
		userIdentityEt = rootView.findViewById(R.id.login_fragment_et_user_identity);
		passwordInputLayout = rootView.findViewById(R.id.login_fragment_et_password_input_layout);
		passwordEt = rootView.findViewById(R.id.login_fragment_et_password);
		// Caps the password field at 1000 characters.
		passwordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});

		forgotPasswordButtonTv = rootView.findViewById(R.id.login_fragment_tv_forgot_password);
		loginButton = rootView.findViewById(R.id.login_fragment_btn_login);
		unvalidatedUserLoginButton = rootView.findViewById(R.id.login_fragment_btn_login_unvalidated_user);
		continueWithHuaweiButton = rootView.findViewById(R.id.login_fragment_btn_continue_with_huawei);
		continueWithFacebookButton = rootView.findViewById(R.id.login_fragment_btn_continue_with_facebook);
		continueWithAppleButton = rootView.findViewById(R.id.login_fragment_btn_continue_with_apple);
		backButtonTv = rootView.findViewById(R.id.login_fragment_tv_back);
		termsAndConditions =  rootView.findViewById(R.id.login_fragment_tv_generalterms);
		privacyPolicy =  rootView.findViewById(R.id.login_fragment_tv_privacy_policy);
		legalTv = rootView.findViewById(R.id.login_fragment_tv_terms_and_privacy_disclaimer);

		// EditText that holds the focus until the keyboard is open.
		etAnchor = rootView.findViewById(R.id.login_fragment_et_anchor);
		constraintLayoutScrollContainer = rootView.findViewById(R.id.login_fragment_scroll_container);


		positiveEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_complementary_border, null);
		negativeEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_red_border, null);
		neutralEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_accent_border, null);
		// mutate gives this icon its own state, so the color filter below does not tint other
		// drawables loaded from the same resource.
		negativeErrorIcon = ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.ic_menu_attention_right_margin).mutate();
		negativeErrorIcon.setColorFilter(getResources().getColor(R.color.blocked_btn_red, null), PorterDuff.Mode.SRC_ATOP);
		// A drawable has empty bounds until they are set, so its intrinsic size is applied
		// explicitly.
		negativeErrorIcon.setBounds(0, 0, negativeErrorIcon.getIntrinsicWidth(), negativeErrorIcon.getIntrinsicHeight());
		neutralErrorIcon = ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.ic_menu_attention).mutate();
		neutralErrorIcon.setColorFilter(getResources().getColor(R.color.grey_700, null), PorterDuff.Mode.SRC_ATOP);
		neutralErrorIcon.setBounds(0, 0, neutralErrorIcon.getIntrinsicWidth(), neutralErrorIcon.getIntrinsicHeight());

		// When GlobalEnvSetting.isHms() is true, continueWithHuaweiButton is shown and the
		// re-login button hidden. onResume requires isHms() to be false before it shows that
		// button, so it stays hidden in this case.
		if(GlobalEnvSetting.isHms()){
			continueWithHuaweiButton.setVisibility(View.VISIBLE);
			unvalidatedUserLoginButton.setVisibility(View.GONE);
		}else{
			continueWithHuaweiButton.setVisibility(View.GONE);
		}

		// Hidden at first; onResume shows the terms and privacy links for logged-in users when
		// isHms() is false, and no shown code makes legalTv visible again.
		legalTv.setVisibility(View.GONE);
		termsAndConditions.setVisibility(View.GONE);
		privacyPolicy.setVisibility(View.GONE);
		return rootView;
	}

	/**
	 * Adjusts the logo card padding against the scroll container and drives the activity's motion
	 * layout to its end state when one exists.
	 */
	@Override public void      onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		setLogoCardPaddingTopMargin(constraintLayoutScrollContainer);

		if(MainActivity.getInstance().motionLayout != null){
			MainActivity.getInstance().motionLayout.transitionToEnd();
		}
	}

	/**
	 * Only logs; cleanup of listeners happens in onPause.
	 */
	@Override public void      onDestroy(){
		DebugLog.log(TAG, "startDebug:    LoginFragment - onDestroy()");
		super.onDestroy();
	}

	/**
	 * Hides the keyboard before the fragment leaves its activity; a missing NavigationController
	 * is skipped.
	 */
	@Override public void      onDetach(){
		NavigationController navigationController = NavigationController.getInstance();
		if(navigationController != null){
			navigationController.hideKeyboard();
		}

		super.onDetach();
	}

	/**
	 * Detaching here pairs with the attach at the end of onResume.
	 */
	@Override public void      onPause(){
		DebugLog.log(TAG, "startDebug:    LoginFragment - onPause()");

		detachListeners();

		super.onPause();
	}

	@Override public void      onResume(){
		super.onResume();
		// Make sure the fragment is correctly attached to its Activity.
		if(getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()){
			DebugLog.log(TAG, "startDebug:    LoginFragment - onResume()");

			// Recomputed on every resume from the current user.
			setUnvalidatedUserLoginButtonText();

			// A logged-in user with isHms() false gets the re-login button and legal links but no
			// back link; anyone else gets only the back link.
			if(UserDataManager.getInstance().getUser() != null && UserDataManager.getInstance().getUser().isLoggedIn() && !GlobalEnvSetting.isHms()){
				unvalidatedUserLoginButton.setVisibility(View.VISIBLE);
				backButtonTv.setVisibility(View.GONE);
				termsAndConditions.setVisibility(View.VISIBLE);
				privacyPolicy.setVisibility(View.VISIBLE);
			}else{
				unvalidatedUserLoginButton.setVisibility(View.GONE);
				backButtonTv.setVisibility(View.VISIBLE);
				termsAndConditions.setVisibility(View.GONE);
				privacyPolicy.setVisibility(View.GONE);
			}


			// Runs only when the guard above passes, after visibilities are set; onPause removes
			// everything again.
			attachListeners();
		}
	}

	@Override public void      onClick(View view){
		DebugLog.log(TAG, "startDebug:    LoginFragment - onClick()");

		// Clear a previous login error.
		if(passwordEt != null && passwordEt.getError() != null){
			DebugLog.log(TAG, "startDebug:    LoginFragment - onClick() - passwordEt != null && passwordEt.getError() = " + passwordEt.getError());
			passwordEt.setError(null);
			passwordEt.setBackground(neutralEtBackground);
			userIdentityEt.setBackground(neutralEtBackground);
		}
		// Set by branches that leave the screen or start a login. The keyboard is then hidden at
		// the end, but only if it is open.
		boolean keyboardClose = false;

		//------------------------------------------------------------//
		if(view.getId() == R.id.login_fragment_tv_forgot_password){// Open the password-forgotten page
			keyboardClose = true;

			// With the keyboard open, navigation is posted 150 ms later on the main looper, so the
			// hideKeyboard call at the end of this method runs first. The posted task checks again
			// that the activity is still active.
			if(MyFragmentBase.isKeyboardOpen){
				Handler h = new Handler(Looper.getMainLooper());
				h.postDelayed(() -> {
					if(MainActivity.getInstance().isActive()){
						NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_FORGOT_PASSWORD, null);
					}
				}, 150);
			}else{
				NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_FORGOT_PASSWORD, null);
			}
			//------------------------------------------------------------//
		}else if(view.getId() == R.id.login_fragment_btn_login){
			// When offline, no login is attempted; the keyboard is hidden and a connection-lost
			// snackbar is shown on the activity's root layout.
			if(!NetworkUtils.isConnected((ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))){
				NavigationController.getInstance().hideKeyboard();
				NotificationCenter.getInstance().showSnackbar(MainActivity.getInstance(), MainActivity.getInstance().findViewById(R.id.root_layout), MyApplication.getInstance().getString(R.string.connection_lost_notif_text), true, null, null, -1);
			}else{
				// logging in
				String username = userIdentityEt.getText().toString();
				String pwd = ViewUtils.normalizePassword(passwordEt.getText().toString());
				// Same rules as the text watchers. If they fail, the click does nothing and the
				// keyboard stays open.
				if(isUserIdentitySemiValid(username) && pwd != null && pwd.length() >= 2){
					NavigationController.getInstance().setBusy(false);

					DebugLog.log(TAG, "startDebug:    LoginFragment - onClick() - login-Btn - logging in with user: " + userIdentityEt.getText().toString().trim());
					UserDataManager.getInstance().login(userIdentityEt.getText().toString().trim(), passwordEt.getText().toString().trim());
					keyboardClose = true;
				}
				//------------------------------------------------------------//
			}

		}else if(view.getId() == R.id.login_fragment_btn_login_unvalidated_user){
			//------------------------------------------------------------//
			// Log in again with the stored credentials matching the current user.
			if(UserDataManager.getInstance().getUser() != null && UserDataManager.getInstance().getUser().isLoggedIn() && StringChecks.isNotEmpty(UserDataManager.getInstance().getUser().getUserId())){
				// The anonymous credentials are tried first, when their username equals the
				// current user id. Otherwise the last username is tried with its stored password.
				// If neither matches, nothing happens and keyboardClose stays false.
				String username = AccountStore.getInstance().getAnonUsername();

				if(username != null && username.equals(UserDataManager.getInstance().getUser().getUserId())){
					NavigationController.getInstance().setBusy(false);
					UserDataManager.getInstance().login(username, AccountStore.getInstance().getAnonPassword());
					keyboardClose = true;
				}else{
					username = AccountStore.getInstance().getLastUsername();
					if(username != null && username.equals(UserDataManager.getInstance().getUser().getUserId())){
						NavigationController.getInstance().setBusy(false);
						UserDataManager.getInstance().login(username, AccountStore.getInstance().getPasswordFor(username));
						keyboardClose = true;
					}
				}
			}
		}else if(view.getId() == R.id.login_fragment_btn_continue_with_huawei){
			// Starts the sign-in flow bound to continueWithHuaweiButton and records the matching
			// analytics event.
			DeviceServiceChecker.startHuaweiLogin(MainActivity.getInstance());
			AnalyticsTracker.getInstance().trackEvent("EVENT_ID_ONBOARDING_CONTINUE_WITH_HUAWEI");
			keyboardClose = true;
		}else if(view.getId() == R.id.login_fragment_btn_continue_with_facebook){
			// Opens the sign-in flow bound to continueWithFacebookButton and records its analytics
			// event.
			ViewUtils.openFacebookLogin();
			AnalyticsTracker.getInstance().trackEvent("EVENT_ID_ONBOARDING_CONTINUE_WITH_FACEBOOK");
			keyboardClose = true;
		}else if(view.getId() == R.id.login_fragment_btn_continue_with_apple){
			//------------------------------------------------------------//
			// The Apple button has no action.
		}else if(view.getId() == R.id.login_fragment_tv_back){
			//------------------------------------------------------------//
			NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_INITIAL_APP_START, null);
			// Goes back to the initial app-start page.
			keyboardClose = true;
		}else if(view.getId() == R.id.login_fragment_tv_generalterms){
			ViewUtils.openTerms(true);
			keyboardClose = true;
		}else if(view.getId() == R.id.login_fragment_tv_privacy_policy){
			ViewUtils.openPrivacyPolicy(true);
			keyboardClose = true;
		}else if(view.getId() == R.id.login_fragment_tv_terms_and_privacy_disclaimer){
			// The disclaimer text opens the same terms page as the terms link.
			ViewUtils.openTerms(true);
			keyboardClose = true;
		}else if(view.getId() == R.id.login_fragment_scroll_container){
			// Clicks on the background are ignored.
		}else{
			DebugLog.log(TAG, "startDebug:    LoginFragment - onClick() - unknown view was clicked");
		}

		// Hidden only when MyFragmentBase reports the keyboard as open, which avoids a needless
		// hide request.
		if(keyboardClose  && MyFragmentBase.isKeyboardOpen){
			NavigationController.getInstance().hideKeyboard();
		}


		// Every click except the background gives haptic feedback, including the empty branch of
		// continueWithAppleButton and unknown views.
		if(view.getId() != R.id.login_fragment_scroll_container){
			view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
	}

	//*****************************************************************************************************************//
	//*****************************************************************************************************************//
	//*********************** ------------------------------- Private Methods -------------------------*****************//

	private void handleEditTextsFocussing(@NonNull View v, boolean onFocusChange){
		// A click on a field that does not yet have focus is ignored, because the focus change it
		// causes comes through onFocusChange. Trace for a tap on the password field: its id is
		// stored, the anchor takes focus, the keyboard is shown, and onKeyboardOpen sets -1 and
		// focuses the field, whose focus event resets the state to 0.
		if(!onFocusChange && !v.hasFocus()){
			DebugLog.log(TAG, "handleEditTextsFocussing ignored");
		}else if(v.getId() == etAnchor.getId()){
			// With no pending target (0) the anchor's focus is not acted on. A pending id or -1
			// schedules onKeyboardOpen, which ignores -1.
			if(nextFocusId != 0){
				if(inputManager == null){
					inputManager = (InputMethodManager)MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				}

				// The keyboard is requested only on a focus change, not on a plain click on the
				// anchor.
				if(inputManager != null && onFocusChange){
					inputManager.showSoftInput(v, 0);
				}

				// Runs at once if the keyboard is already open; otherwise it waits
				// AnimationTiming.getDelay() for the keyboard to appear.
				v.postDelayed(this::onKeyboardOpen, isKeyboardOpen ? 0 : AnimationTiming.getDelay());
			}
		}else{
			// Only the first focus with nothing pending starts a handoff. The anchor copies the
			// field's input type and IME options so the keyboard opens in the field's mode, for
			// example a password layout.
			if(nextFocusId == 0){
				nextFocusId = v.getId();

				if(v instanceof EditText){
					((EditText)etAnchor).setInputType(((EditText)v).getInputType());
					((EditText)etAnchor).setImeOptions(((EditText)v).getImeOptions());
				}

				etAnchor.requestFocus();
			}else if(nextFocusId == -1){
				nextFocusId = 0;
			}
		}
	}

	/**
	 * @param givenPassword The password to check.
	 * @return True if the given password is not null and has at least two characters.
	 */
	private boolean    isPasswordSemiValid(String givenPassword){
		// Counts characters only: "ab" passes, "a" and null fail.
		return givenPassword != null && givenPassword.length()>=2;
	}

	/**
	 * @param givenLoginIdentity Can be username, email or phone number -not yet normalized-.
	 * @return True if givenLoginIdentity is not empty and represents a valid email (after email normalization) or a valid phone number (after phone normalization).
	 */
	private boolean    isUserIdentitySemiValid(String givenLoginIdentity){
		// Null or empty input fails. Otherwise the input passes if its email-normalized form is a
		// valid email or its phone-normalized form is a valid phone number.
		return givenLoginIdentity != null && !givenLoginIdentity.isEmpty() && (ViewUtils.isValidEmail(ViewUtils.normalizeEmail(givenLoginIdentity)) || ViewUtils.isValidPhone(ViewUtils.normalizePhone(givenLoginIdentity)));
	}

	/**
	 * Sets the "login as unvalidated user (Anon)"-buttons text to the anonymous username, if existent.
	 */
	private void      setUnvalidatedUserLoginButtonText(){
		// Falls back to "Anon"; the user's username replaces it only for a logged-in user with
		// isHms() false and a non-null username, and the result fills the continue_as_anon string.
		if(unvalidatedUserLoginButton != null){
			String userId = "Anon";
			if(UserDataManager.getInstance().getUser() != null && UserDataManager.getInstance()
			.getUser()
			.isLoggedIn() && !GlobalEnvSetting.isHms() && UserDataManager.getInstance().getUser().getUsername() != null){
				userId = UserDataManager.getInstance().getUser().getUsername();
			}
			unvalidatedUserLoginButton.setText(MyApplication.getInstance().getString(R.string.continue_as_anon, userId));
		}
	}

	/**
	 * Disables/Activates the login button according to "isActive" via activating/deactivating the button itself as well as the button colors.
	 *
	 * @param isActive Pass true to enable the button, pass false to disable the button.
	 */
	private void      toggleLoginButton(boolean isActive){
		// The tint and the enabled state always change together; a missing button is ignored.
		if(loginButton != null){
			if(isActive){
				// Enable the button.
				loginButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_accent_one, null)));
				loginButton.setEnabled(true);
			}else{
				// Disable the button.
				loginButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_deactivated, null)));
				loginButton.setEnabled(false);
			}
		}
	}

}
