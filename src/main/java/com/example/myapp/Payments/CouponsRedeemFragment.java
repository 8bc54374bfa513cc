/*
 * Screen where the user enters a coupon code and redeems it. onCreateView inflates and styles the
 * layout, may prefill the code from the param1 argument, and starts with a neutral field and a
 * disabled redeem button. Listeners and broadcast receivers are attached in onResume and detached
 * in onPause, so they only run while the fragment is resumed. Typing four or more characters
 * enables the button, which passes the trimmed code to UserDataManager.redeemCoupon. A later
 * redemption broadcast carrying a currently valid coupon resets views through
 * NavigationController. Focus on the code field is routed through a hidden anchor EditText so the
 * soft keyboard opens first.
 */
package com.example.myapp.Payments;

import common.AnimationTiming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataAdapter.Responses.CouponCodeResponse;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Shared.ColorButton;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers.ParameterKeysIdentifiers;
import com.google.android.material.textfield.TextInputEditText;

import de.velvetec.lovidoo.R;

import utils.DebugLog;

import java.io.Serializable;

import data.UserDataManager;
import data.UserListCache;

public class CouponsRedeemFragment extends MyFragmentBase implements
		View.OnFocusChangeListener {

	public static final String TAG = "CouponsRedeemFragment";

	private View _rootView;
	private Button couponsButton;
	private InputMethodManager inputManager;
	/**
	 * Focus handover state: 0 means nothing is pending, a view id names the field waiting for
	 * focus, and -1 means the handover just happened and the next focus event resets it to 0.
	 */
	private int nextFocusId;
	/**
	 * Chooses whether onKeyboardOpen runs after the AnimationTiming delay or at once; it is
	 * recomputed each time a handover starts.
	 */
	private boolean nextFocusIsDelayed = true;
	private TextInputEditText codeEditText;
	private EditText etAnchor;
	/**
	 * Stays 0 until the first layout pass that reports a positive root height; the layout listener
	 * then stores it and removes itself.
	 */
	private int rootHeight;
	private Drawable positiveEtBackground, negativeEtBackground, neutralEtBackground, negativeErrorIcon,
			neutralErrorIcon;

	/**
	 * Held in a field so detachListeners can remove the same instance that attachListeners added.
	 */
	private TextWatcher couponTextWatcher;

	@Override
	public void onToolbarInitialization() {
		super.onToolbarInitialization();
		if (toolbar != null) {
			toolbar.setTitle(R.string.checkout_voucher_tile_header);
		}
	}

	private void _stylize_editText(EditText et, boolean isPrice) {
		Drawable d = getResources().getDrawable(R.drawable.check_icon);
		int focusedColor = getResources().getColor(R.color.lov_color_complementary_two);
		d.setColorFilter(new PorterDuffColorFilter(focusedColor, PorterDuff.Mode.SRC_ATOP));
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	}

	/**
	 * Picks the complementary color when enabling and progress gray when disabling, then sets both
	 * the enabled flag and the button color.
	 */
	private void _setButtonEnabled(ColorButton btn, boolean enable) {
		int enabledColor = ContextCompat.getColor(MyApplication.getAppContext(),
				R.color.lov_color_complementary_two);
		int c = enable ? enabledColor : ContextCompat.getColor(MyApplication.getAppContext(),
				R.color.progress_gray);

		btn.setEnabled(enable);
		btn.setColor(c);
	}

	private void _resetAllViews() {
		NavigationController nc = NavigationController.getInstance();
		if(nc != null){
			nc.resetViews();
		}
	}

	/**
	 * Saves the code only when the payload is a CouponCodeResponse whose code is not "400", both
	 * dates are set, now lies strictly between them, and the amount is positive. For example, a
	 * coupon valid from an hour ago until tomorrow with amount 5 is saved; amount 0 is ignored.
	 */
	private final BroadcastReceiver _handleVoucherValidationFinished = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
				final Serializable objectFromIntent = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
				if (objectFromIntent != null && objectFromIntent instanceof CouponCodeResponse) {
					final CouponCodeResponse ccr = (CouponCodeResponse) objectFromIntent;
					if (!ccr.getCode().equals("400") && ccr.getValidToDate() != null && ccr.getValidFromDate() != null
							&& ccr.getValidFromDate().getTime() < System.currentTimeMillis()
							&& ccr.getValidToDate().getTime() > System.currentTimeMillis() && ccr.getAmount() > 0) {
						UserDataManager.getInstance().saveCouponCode(ccr.getCode());
					}
				}
			}
		}
	};
	/**
	 * Applies the same validity test as the validation receiver and also requires a current user
	 * in UserListCache; only then are the views reset.
	 */
	private final BroadcastReceiver _handleVoucherRedemptionFinished = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
				final Serializable objectFromIntent = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
				if (objectFromIntent instanceof CouponCodeResponse
						&& UserListCache.getInstance().getCurrentUser() != null) {
					final CouponCodeResponse ccr = (CouponCodeResponse) objectFromIntent;
					if (!ccr.getCode().equals("400") && ccr.getValidToDate() != null && ccr.getValidFromDate() != null
							&& ccr.getValidFromDate().getTime() < System.currentTimeMillis()
							&& ccr.getValidToDate().getTime() > System.currentTimeMillis() && ccr.getAmount() > 0) {
						_resetAllViews();
					}
				}
			}
		}
	};

	/**
	 * Called from onResume. Each receiver registered here must be unregistered in detachListeners,
	 * which onPause calls, so the pair stays balanced across resume and pause cycles.
	 */
	private void attachListeners() {

		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(
				_handleVoucherValidationFinished, new IntentFilter("NOTIF_API_Coupon_Code_Validate_Request_Finished"));
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(
				_handleVoucherRedemptionFinished, new IntentFilter("NOTIF_API_Coupon_Code_Redeem_Request_Finished"));

		if (codeEditText != null) {
			couponTextWatcher = new TextWatcher() {
				public void afterTextChanged(final Editable s) {
				}

				private void updateState(String s) {
					// The length threshold is strict: "abc" keeps the button disabled and "abcd"
					// enables it.
					boolean codeLongEnough = s.length() > 3;
					// Skips the update until MainActivity reports ready and the field still has a
					// context.
					if (MainActivity.getInstance().isReady() && codeEditText.getContext() != null) {
						if (codeLongEnough) {
							codeEditText.setBackground(positiveEtBackground);
							toggleCouponsButton(true);
						} else {
							codeEditText.setBackground(neutralEtBackground);
							toggleCouponsButton(false);
						}
					}
				}

				public void beforeTextChanged(final CharSequence s, final int start, final int count,
						final int after) {
				}

				public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
					String input = s.toString();
					// Captures the text as a String and posts the update, so background and button
					// changes run after this callback returns, using the text as it was at this
					// change.
					codeEditText.post(() -> updateState(input));
				}
			};
			codeEditText.addTextChangedListener(couponTextWatcher);
			codeEditText.setOnFocusChangeListener(this);
			// Passes hasFocus false, so a click only starts a handover when the field already
			// holds focus.
			codeEditText.setOnClickListener(v -> handleEditTextsFocussing(v, false));
			codeEditText.setOnEditorActionListener((v, actionId, event) -> {
				// IME_ACTION_GO triggers the redeem button; returning true consumes every editor
				// action.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					couponsButton.performClick();
				}
				return true;
			});
		}

		if (etAnchor != null) {
			etAnchor.setOnFocusChangeListener(this);
		}

		if (couponsButton != null) {
			// Redemption itself is asynchronous; its result comes back through the redeem-finished
			// broadcast handled above.
			couponsButton.setOnClickListener(v -> UserDataManager.getInstance().redeemCoupon(codeEditText.getText().toString().trim()));
		}
	}

	private void detachListeners() {
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(
				_handleVoucherValidationFinished);
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(
				_handleVoucherRedemptionFinished);
		// The view listeners are only cleared when the watcher exists, which holds once
		// attachListeners has run with a non-null code field.
		if (codeEditText != null && couponTextWatcher != null) {
			codeEditText.removeTextChangedListener(couponTextWatcher);
			codeEditText.setOnFocusChangeListener(null);
			codeEditText.setOnClickListener(null);
			codeEditText.setOnEditorActionListener(null);
		}
		if(etAnchor != null){
			etAnchor.setOnFocusChangeListener(null);
		}
		if(couponsButton != null){
			couponsButton.setOnClickListener(null);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus losses are ignored; only gains start or continue a handover.
		if (hasFocus) {
			handleEditTextsFocussing(v, true);
		}
	}

	/**
	 * Hands focus on to the code field once the soft keyboard is open.
	 * A nextFocusId of -1 marks that the handover has happened.
	 */
	@Override
	public void onKeyboardOpen() {
		// Reached through the delayed post from the anchor path; the focus check avoids requesting
		// focus again when the field already has it.
		if (nextFocusId == codeEditText.getId() && !codeEditText.hasFocus()) {
			nextFocusId = -1;
			codeEditText.requestFocus();
		}
	}

	/**
	 * Routes focus through the anchor EditText first, so the soft keyboard opens
	 * before the requested field gets input focus.
	 *
	 * @param v          The View which received a focus change event
	 * @param hasFocus    Indicates if the View recently had gained or lost input focus
	 */
	private void handleEditTextsFocussing(@NonNull final View v, boolean hasFocus) {
		DebugLog.log(TAG,
				"handleEditTextsFocussing id: " + v.getId() + " nextFocusId: " + nextFocusId + " focusChangedToTrue? "
						+ hasFocus + " nextFocusIsDelayed? "
						+ nextFocusIsDelayed);

		// Continues on a real focus gain, or on a click when the view is already focused.
		if (hasFocus || v.hasFocus()) {
			// Trace of a tap on the code field: nextFocusId becomes its id and the anchor takes
			// focus. Then this branch shows the keyboard and posts onKeyboardOpen, which sets -1
			// and focuses the field. That focus event resets nextFocusId to 0.
			if (v.getId() == etAnchor.getId()) {
				if (nextFocusId != 0) {
					// The InputMethodManager is looked up lazily and reused on later calls.
					if (inputManager == null) {
						inputManager = (InputMethodManager) MyApplication.getAppContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
					}
					// The keyboard is only shown for a real focus gain, not for the click path.
					if (inputManager != null && hasFocus) {
						inputManager.showSoftInput(v, 0);
					}
					// Waits for the keyboard animation unless the handover started from a click
					// while the keyboard was already open.
					v.postDelayed(() -> onKeyboardOpen(), nextFocusIsDelayed ? AnimationTiming.getDelay() : 0);
				}
			} else if (nextFocusId == 0) {
				// Copying the input type and IME options makes the keyboard opened for the anchor
				// match the target field, including its GO action.
				nextFocusId = v.getId();
				if (v instanceof EditText) {
					etAnchor.setInputType(((EditText) v).getInputType());
					etAnchor.setImeOptions(((EditText) v).getImeOptions());
				}
				// Uses the inherited isKeyboardOpen flag: the delay is skipped only when this is a
				// click and the keyboard is already open.
				nextFocusIsDelayed = hasFocus || !isKeyboardOpen;
				etAnchor.requestFocus();
			} else if (nextFocusId == -1) {
				nextFocusId = 0;
			}
		} else {
			DebugLog.log(TAG, "handleEditTextsFocussing ignored");
		}
	}

	/**
	 * Sets the button tint to the accent or the deactivated color, together with the matching
	 * enabled state.
	 */
	private void toggleCouponsButton(boolean enabled) {
		if (couponsButton != null && couponsButton.getContext() != null) {
			if (enabled) {
				couponsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_accent_one, null)));
				couponsButton.setEnabled(true);
			} else {
				couponsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_deactivated, null)));
				couponsButton.setEnabled(false);
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		_rootView = inflater.inflate(R.layout.coupons_redeem_layout, container, false);
		// The height listener is only added while rootHeight is still unknown, so it is not added
		// again once a height has been measured.
		if (rootHeight == 0) {
			_rootView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							rootHeight = _rootView.getHeight();
							if (rootHeight > 0) {
								_rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
		}
		codeEditText = _rootView.findViewById(R.id.coupons_editText_code);
		_stylize_editText(codeEditText, false);
		etAnchor = _rootView.findViewById(R.id.coupons_et_anchor);
		couponsButton = _rootView.findViewById(R.id.coupons_btn_redeem_coupon);

		final Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(ParameterKeysIdentifiers.param1.name())) {
			// The text watcher is only attached in onResume, so this prefill does not go through
			// updateState.
			codeEditText.setText(bundle.getString(ParameterKeysIdentifiers.param1.name()));
		}

		// Background shape
		positiveEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_complementary_border, null);
		negativeEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_red_border, null);
		neutralEtBackground = getResources().getDrawable(R.drawable.button_background_rounded_corners_gray_with_accent_border, null);

		// Attention Icon
		negativeErrorIcon = ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.ic_menu_attention).mutate();
		negativeErrorIcon.setColorFilter(getResources().getColor(R.color.blocked_btn_red, null),
				PorterDuff.Mode.SRC_ATOP);
		negativeErrorIcon.setBounds(0, 0, negativeErrorIcon.getIntrinsicWidth(), negativeErrorIcon.getIntrinsicHeight());

		neutralErrorIcon = ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.ic_menu_attention).mutate();
		neutralErrorIcon.setColorFilter(getResources().getColor(R.color.grey_700, null),
				PorterDuff.Mode.SRC_ATOP);
		neutralErrorIcon.setBounds(0, 0, neutralErrorIcon.getIntrinsicWidth(), neutralErrorIcon.getIntrinsicHeight());
		// Sets the initial state: neutral border and disabled redeem button until the watcher
		// reacts to input.
		codeEditText.setBackground(neutralEtBackground);
		toggleCouponsButton(false);
		return _rootView;
	}

	@Override
	public void onDetach() {
		NavigationController nc = NavigationController.getInstance();
		if(nc != null){
			nc.resetViews();
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		// Listeners come off before super.onPause, so no broadcast or text event reaches a paused
		// fragment.
		detachListeners();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// attach the receivers only while the fragment is active
		DebugLog.log(TAG, "intentStartupDebug:    CouponsRedeemFragment - onResume");
		// Attaches only while the activity is not finishing and the fragment is neither detached
		// nor being removed.
		if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing()) {
			if (!isDetached() && !isRemoving()) {
				attachListeners();
			}
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull final Bundle savedInstanceState) {
		DebugLog.log(TAG, "intentStartupDebug:    CouponsRedeemFragment - onSaveInstanceState");
		super.onSaveInstanceState(savedInstanceState);
	}
}
