/*
 * Shows a form where the user enters an email address to ask for a password reset. onCreateView
 * inflates the layout and caches the views and tinted drawables. onResume wires the listeners and
 * onPause removes them again. A text watcher tidies the typed address and posts a check that
 * recolours the field and turns the reset button on or off. The first focus on the email field is
 * sent to an anchor EditText, which opens the keyboard. onKeyboardOpen then hands focus back to
 * the email field, with nextFocusId tracking where that hand-off stands.
 */
package com.example.myapp.UserInterface.StartView.ForgotPassword;

import common.AnimationTiming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.ViewUtils;
import data.UserDataManager;

public class ForgotPasswordFragment extends MyFragmentBase implements View.OnClickListener, View.OnFocusChangeListener {

    // DebugLog
    public static final String TAG = "ForgotPasswordFragment";

    // GUI
    protected View rootView = null;
    /**
     * Stays 0 until the global layout listener in onCreateView sees a laid-out root with a
     * positive height.
     */
    private int rootHeight;

    private TextInputLayout tilEmail;
    private TextInputEditText tietEmail;
    private Button resetPasswordButton;
    private TextView backButtonTv;
    private TextView generalTermsButtonTv;
    private TextView privacyPolicyButtonTv;
    /**
     * Takes focus first so the keyboard can open before focus returns to the real input field.
     */
    private EditText etAnchor;

    private TextWatcher emailTextWatcher;

    private ConstraintLayout constraintLayoutScrollContainer;

    private Drawable positiveEtBackground;
    private Drawable negativeEtBackground;
    private Drawable neutralEtBackground;

    private Drawable negativeErrorIcon;
    private Drawable neutralErrorIcon;

    /**
     * 0 means idle. A view id means focus should go back to that view once the keyboard is up. -1
     * means the next focus callback only resets this to 0.
     */
    private int nextFocusId;

    private InputMethodManager inputManager;

    /**
     * Tells handleEditTextsFocussing whether to wait one animation delay before calling
     * onKeyboardOpen.
     */
    private boolean nextFocusIsDelayed = true;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // constraintLayoutScrollContainer was found in onCreateView, which runs before this
        // method.
        setLogoCardPaddingTopMargin(constraintLayoutScrollContainer);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        // If the fragment instance keeps a measured height from an earlier view, no listener is
        // added again.
        if (rootHeight == 0) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootHeight = rootView.getHeight();
                    // A layout pass can report height 0, so the listener stays registered until it
                    // sees a positive height.
                    if (rootHeight > 0) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        tilEmail = rootView.findViewById(R.id.forgot_password_fragment_et_user_identity_input_layout);
        tietEmail = rootView.findViewById(R.id.forgot_password_fragment_et_email);

        resetPasswordButton = rootView.findViewById(R.id.forgot_password_fragment_btn_reset_password);
        backButtonTv = rootView.findViewById(R.id.forgot_password_fragment_tv_back);
        etAnchor = rootView.findViewById(R.id.forgot_password_fragment_et_anchor);
        constraintLayoutScrollContainer = rootView.findViewById(R.id.forgot_password_fragment_scroll_container);

        positiveEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_complementary_border, null);
        negativeEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_red_border, null);
        neutralEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_accent_border, null);

        // mutate() gives this drawable its own state, so the red colour filter does not tint other
        // users of the same resource. The grey copy below is mutated separately for the same
        // reason.
        negativeErrorIcon = ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.ic_menu_attention).mutate();
        negativeErrorIcon.setColorFilter(getResources().getColor(R.color.blocked_btn_red, null), PorterDuff.Mode.SRC_ATOP);
        // Bounds are set to the intrinsic size so the icon can be drawn without any further
        // sizing.
        negativeErrorIcon.setBounds(0, 0, negativeErrorIcon.getIntrinsicWidth(), negativeErrorIcon.getIntrinsicHeight());

        neutralErrorIcon = ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.ic_menu_attention).mutate();
        neutralErrorIcon.setColorFilter(getResources().getColor(R.color.grey_700, null), PorterDuff.Mode.SRC_ATOP);
        neutralErrorIcon.setBounds(0, 0, neutralErrorIcon.getIntrinsicWidth(), neutralErrorIcon.getIntrinsicHeight());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips wiring the listeners while the activity is finishing or the fragment is leaving,
        // so nothing is bound to a view that is going away.
        if (getLifecycleActivity() == null
                || getLifecycleActivity().isFinishing()
                || isDetached()
                || isRemoving()) {
            return; // don't do anything
        }

        DebugLog.log(TAG, "startDebug:    ForgotPasswordFragment - onResume()");
        // Bind EditText
        attachListeners();

    }

    @Override
    public void onPause() {
        DebugLog.log(TAG, "startDebug:    ForgotPasswordFragment - onPause()");
        // Unbind EditText
        detachListeners();

        // Listeners are removed before super.onPause(), so no callback reaches the fragment once
        // it is paused.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        DebugLog.log(TAG, "startDebug:    ForgotPasswordFragment - onDestroy()");
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        // Detaching clears the shared navigation controller whenever an instance exists.
        NavigationController navigationController = NavigationController.getInstance();
        if (navigationController != null) {
            navigationController.clear();
        }
        super.onDetach();
    }

    private void attachListeners() {
        // Registered here with the activity, but unregistered in detachListeners with the
        // application object. LocalBroadcastManager keys its singleton on the application context,
        // so both calls reach the same manager.
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).registerReceiver(_facebookAuthorizationFailedReceiver,
                new IntentFilter("NOTIF_API_Facebook_Authentication_Failed"));

        // A new watcher is made on every resume. detachListeners removes the one held in this
        // field.
        emailTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // The check runs on the raw text, deferred with post() until the current edit
                // finishes. If afterTextChanged rewrites the text, this callback fires again and
                // posts a second check for the new text.
                tietEmail.post(() -> updateEmailState(text));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this watcher again. On that pass the text is already
                // normalized, so it equals itself and the recursion stops.
                String text = ViewUtils.normalizeEmail(s.toString());

                if (s.toString().equals(text) == false) {
                    int position = tietEmail.getSelectionEnd();
                    // The cursor is put one character before its old end. For example, a selection
                    // end of 5 becomes 4, while 0 stays 0.
                    if (position > 0) {
                        position = position - 1;
                    }
                    tietEmail.setText(text);
                    try {
                        // Clamps the cursor to the new text. For example, with length 3 and
                        // position 4 the selection goes to 3. Any error from setSelection is
                        // ignored.
                        if (text.length() >= position)
                            tietEmail.setSelection(position);
                        else
                            tietEmail.setSelection(text.length());

                    } catch (Throwable t) {
                    }
                }
            }

            private void updateEmailState(String inputString) {

                boolean emailIsValid = ViewUtils.isValidEmail(ViewUtils.normalizeEmail(inputString));

                // Restyles only while the activity is active and the field still has a context.
                if (MainActivity.getInstance().isActive() && tietEmail.getContext() != null) {
                    if (emailIsValid) {
                        tietEmail.setBackground(positiveEtBackground);
                        togglePasswordResetButton(true);
                    } else {
                        tietEmail.setBackground(neutralEtBackground);
                        togglePasswordResetButton(false);
                    }
                }
            }
        };

        if (tietEmail != null) {
            tietEmail.addTextChangedListener(emailTextWatcher);
            tietEmail.setOnFocusChangeListener(this);
            // A tap on the field that already has focus goes through the same routine with
            // hasFocus false. That routine acts only if view.hasFocus() is true.
            tietEmail.setOnClickListener(v -> handleEditTextsFocussing(v, false));

            // Every editor action is consumed, and only GO triggers the reset button.
            tietEmail.setOnEditorActionListener((textView, actioinId, keyEvent) -> {
                if (actioinId == EditorInfo.IME_ACTION_GO) {
                    resetPasswordButton.performClick();
                }
                return true;
            });
        }
        if (etAnchor != null) {
            etAnchor.setOnFocusChangeListener(this);

        }
        if (resetPasswordButton != null) {
            resetPasswordButton.setOnClickListener(this);
        }
        if (backButtonTv != null) {
            backButtonTv.setOnClickListener(this);
        }

        if (generalTermsButtonTv != null) {
            generalTermsButtonTv.setOnClickListener(this);
        }
        if (privacyPolicyButtonTv != null) {
            privacyPolicyButtonTv.setOnClickListener(this);
        }
    }

    private void detachListeners() {

        // The receiver is unregistered only when the application context is available.
        if (MyApplication.getInstance().getApplicationContext() != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_facebookAuthorizationFailedReceiver);
        }
        if (tietEmail != null && emailTextWatcher != null) {
            tietEmail.removeTextChangedListener(emailTextWatcher);
            tietEmail.setOnFocusChangeListener(null);
            tietEmail.setOnClickListener(null);
            tietEmail.setOnEditorActionListener(null);
        }
        if (etAnchor != null) {
            etAnchor.setOnFocusChangeListener(null);
        }
        if (resetPasswordButton != null) {
            resetPasswordButton.setOnClickListener(null);
        }
        if (backButtonTv != null) {
            backButtonTv.setOnClickListener(null);
        }
        if (generalTermsButtonTv != null) {
            generalTermsButtonTv.setOnClickListener(null);
        }
        if (privacyPolicyButtonTv != null) {
            privacyPolicyButtonTv.setOnClickListener(null);
        }
    }

    private void handleEditTextsFocussing(@NonNull View view, boolean hasFocus) {
        // Runs only for a view that is gaining or already holds focus. Anything else is just
        // logged.
        if (hasFocus || view.hasFocus()) {

            if (view.getId() != etAnchor.getId()) {
                // The anchor hand-off starts only from the idle state. The -1 branch below catches
                // the focus event that onKeyboardOpen causes and resets the state to 0.
                if (nextFocusId == 0) {
                    nextFocusId = view.getId();
                    if (view instanceof EditText) {
                        EditText editTextView = (EditText) view;
                        // The anchor copies the target's input type and IME options, so the
                        // keyboard opened for it matches the one the target field would show.
                        etAnchor.setInputType(editTextView.getInputType());
                        etAnchor.setImeOptions(editTextView.getImeOptions());
                    }

                    // Waits one animation delay when entered through a focus change or with the
                    // keyboard closed. A tap while the keyboard is already open goes straight
                    // through.
                    nextFocusIsDelayed = hasFocus || (isKeyboardOpen == false);

                    // This fires onFocusChange for the anchor, which comes back here through the
                    // else branch below.
                    etAnchor.requestFocus();
                } else if (nextFocusId == -1) {
                    // deactivate trigger
                    nextFocusId = 0;
                }
            } else {
                // Reached when the anchor gains focus. The keyboard is shown only while a target
                // id is pending, then onKeyboardOpen runs after the chosen delay.
                if (nextFocusId != 0) {
                    if (inputManager == null) {
                        inputManager = (InputMethodManager) (MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE));
                    }
                    if (inputManager != null) {
                        inputManager.showSoftInput(view, 0);
                    }
                    view.postDelayed(() -> onKeyboardOpen(), nextFocusIsDelayed ? AnimationTiming.getDelay() : 0);
                }
            }
        } else {
            DebugLog.log(TAG, "handleEditTextsFocussing ignored");
        }

    }

    @Override
    public void onKeyboardOpen()
    {


        // nextFocusId is set to -1 before requestFocus. The focus callback that follows then
        // resets it to 0. If the email id were left in place, that callback would match neither
        // branch, and later hand-offs would never start.
        if(nextFocusId == tietEmail.getId() && tietEmail.hasFocus() == false)
        {
            nextFocusId = -1;
            tietEmail.requestFocus();
        }

    }

    // Observe Broadcasts
    private final BroadcastReceiver _facebookAuthorizationFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isDetached() || isRemoving())
                return;

        }
    };

    /**
     * Tints the button with the accent colour and enables it for a valid address, or tints it grey
     * and disables it otherwise.
     */
    private void togglePasswordResetButton(boolean isEnabled) {
        if (resetPasswordButton != null && resetPasswordButton.getContext() != null) {

            if (isEnabled) {
                resetPasswordButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_accent_one, null)));
                resetPasswordButton.setEnabled(true);
            } else {
                resetPasswordButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_deactivated, null)));
                resetPasswordButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_password_fragment_btn_reset_password:
                if (tietEmail != null) {
                    String normalizedEmailString = ViewUtils.normalizeEmail(tietEmail.getText().toString());
                    // The GO action calls performClick directly, so the address is normalized and
                    // checked again here before the request is sent.
                    if (ViewUtils.isValidEmail(normalizedEmailString)) {

                        if (ViewUtils.isNetworkAvailable()) {
                            // The navigation stack is cleared only when a network is reported.
                            // requestPasswordReset is called in either case.
                            NavigationController.getInstance().clear();
                        }
                        UserDataManager.getInstance().requestPasswordReset(normalizedEmailString);

                    }
                }
                break;
            case R.id.forgot_password_fragment_tv_back:
                MainActivity.getInstance().onBackPressed();
                break;
        }
        // Haptic feedback runs for every click this listener receives, including views that match
        // no case above.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is handled. Losing focus needs no action here.
        if (hasFocus) {
            handleEditTextsFocussing(v, true);
        }
    }

}
