/*
 * Registration step where the user chooses their own gender and which genders they are looking
 * for, with a next button and a back link. Both choices live in the FeatureFlags singleton, not in
 * the fragment: onCreateView fills in defaults when they are missing, onClick changes them, and
 * updateButtons repaints all buttons from that shared state each time. The next button is enabled
 * only while both values are set, and pressing it sets a login status and continues registration.
 * Listeners and the window's soft input mode are switched on in onResume and back off in onPause,
 * so the screen only reacts to taps while it is resumed.
 */
package com.example.myapp.UserInterface.StartView.BasicSetup.Gender;

import a0.FeatureFlags;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.example.myapp.DataServices.DataModel.NumericIdentifier.AppCurrentLoginStatus;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.SearchGenderIdentifier;
import com.example.myapp.MainActivity;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.PageIdentifier;

import de.velvetec.lovidoo.R;

import utils.DebugLog;

import org.norvevik.g.utils.GlobalEnvSetting;

/**
 * Registration step for choosing the own gender and the sought gender.
 */
public class FirstRegistrationStepGenderFragment extends MyFragmentBase implements View.OnClickListener {
	public static final String TAG = "FirstRegistrationStepGenderFragment";

	/**
	 * Root of the inflated registration layout, set in onCreateView and used to look up every
	 * button.
	 */
	protected View _rootView = null;

	// button vars
	private Button nextButton;
	private Button chooseFemaleButton;
	private Button chooseMaleButton;
	private Button searchGenderFemaleButton;
	private Button searchGenderMaleButton;
	private TextView backButtonTv;

	public FirstRegistrationStepGenderFragment() {

	}

	/**
	 * Called from onResume after the views exist; the null checks let a layout without one of the
	 * buttons still work.
	 */
	private void attachListeners() {

		if (chooseFemaleButton != null) {
			chooseFemaleButton.setOnClickListener(this);
		}

		if (chooseMaleButton != null) {
			chooseMaleButton.setOnClickListener(this);
		}

		if (searchGenderFemaleButton != null) {
			searchGenderFemaleButton.setOnClickListener(this);
		}

		if (searchGenderMaleButton != null) {
			searchGenderMaleButton.setOnClickListener(this);
		}

		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		if (backButtonTv != null) {
			backButtonTv.setOnClickListener(this);
		}
	}

	/**
	 * Mirror of attachListeners, called from onPause so taps during a transition away from this
	 * page are ignored.
	 */
	private void detachListeners() {

		if (chooseFemaleButton != null) {
			chooseFemaleButton.setOnClickListener(null);
		}

		if (chooseMaleButton != null) {
			chooseMaleButton.setOnClickListener(null);
		}

		if (searchGenderFemaleButton != null) {
			searchGenderFemaleButton.setOnClickListener(null);
		}

		if (searchGenderMaleButton != null) {
			searchGenderMaleButton.setOnClickListener(null);
		}

		if (nextButton != null) {
			nextButton.setOnClickListener(null);
		}

		if (backButtonTv != null) {
			backButtonTv.setOnClickListener(null);
		}
	}

		/**
		 * The tint and the enabled state are changed together, so a greyed-out button also ignores
		 * taps.
		 */
		private void toggleNextButton(boolean toggle) {
		if(nextButton != null) {
			if(toggle) {
				nextButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_accent_one, null)));
				nextButton.setEnabled(true);
			} else {
				nextButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.lov_color_redesign_deactivated, null)));
				nextButton.setEnabled(false);
			}
			}
		}

	/**
	 * Dereferences the four gender buttons without checks, so it may only run after onCreateView
	 * has found them. A selected button gets the complementary border with dark text; an
	 * unselected one gets the accent border with grey text.
	 */
	private void updateButtons() {

		// gender / search gender buttons
		// first check if own gender is filled in
		if(FeatureFlags.getInstance().getGender() != null) {
			// Any non-null gender other than Female paints the male button as selected. When
			// gender is null the two gender buttons keep whatever look they had.
			if(FeatureFlags.getInstance().getGender() == GenderIdentifier.Female) {
				chooseFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
				chooseFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));

				chooseMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
				chooseMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));
			} else {
				chooseFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
				chooseFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));

				chooseMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
				chooseMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));
			}
		}

		// check the sought gender and see which buttons should show complementary or accent
		if(FeatureFlags.getInstance().getSearchGender() == null) {
			searchGenderFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
					R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
			searchGenderFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));

			searchGenderMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
					R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
			searchGenderMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));
		} else {
			// FEMALE, MALE and BOTH mark one or both search buttons as selected; any other value
			// leaves both buttons as they are.
			switch (FeatureFlags.getInstance().getSearchGender()) {
				case FEMALE:
					searchGenderFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
							R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
					searchGenderFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));

					searchGenderMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
							R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
					searchGenderMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));
					break;
				case MALE:
					searchGenderFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
							R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
					searchGenderFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));

					searchGenderMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
							R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
					searchGenderMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));
					break;
				case BOTH:
					searchGenderFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
							R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
					searchGenderFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));

					searchGenderMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(),
							R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
					searchGenderMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));
					break;
				default:
					break;
			}
		}

		// Decides the next button from the stored values, not from the button looks, matching the
		// check done again when next is pressed.
		if (FeatureFlags.getInstance().getGender() != null && FeatureFlags.getInstance().getSearchGender() != null) {
			toggleNextButton(true);
		} else {
			toggleNextButton(false);
		}
	}

	@Override
	public void onClick(View v) {

		// click listeners for gender buttons and search for gender buttons including toggling colors
		if (v.getId() == R.id.registration_1st_step_gender_fragment_btn_female) {
			// gender female button clicked handling
			FeatureFlags.getInstance().setGender(GenderIdentifier.Female);
			updateButtons();
		} else if (v.getId() == R.id.registration_1st_step_gender_fragment_btn_male) {
			// gender male button clicked handling
			FeatureFlags.getInstance().setGender(GenderIdentifier.Male);
			updateButtons();
		} else if (v.getId() == R.id.registration_1st_step_gender_fragment_btn_search_gender_female) {
			// gender search female button clicked handling
			if (FeatureFlags.getInstance().getSearchGender() == null) {
				// The two search buttons act as independent toggles over the states null, FEMALE,
				// MALE and BOTH. With MALE set, tapping female gives BOTH; tapping it again gives
				// MALE; with FEMALE alone, tapping female gives null and disables next.
				FeatureFlags.getInstance().setSearchGender(SearchGenderIdentifier.FEMALE);
			} else {
				switch (FeatureFlags.getInstance().getSearchGender()) {
					case FEMALE:
						FeatureFlags.getInstance().setSearchGender(null);
						break;
					case MALE:
						FeatureFlags.getInstance().setSearchGender(SearchGenderIdentifier.BOTH);
						break;
					case BOTH:
						FeatureFlags.getInstance().setSearchGender(SearchGenderIdentifier.MALE);
						break;
					default:
						break;
				}
			}
			updateButtons();
		} else if (v.getId() == R.id.registration_1st_step_gender_fragment_btn_search_gender_male) {
			// search gender male button clicked handling
			if (FeatureFlags.getInstance().getSearchGender() == null) {
				FeatureFlags.getInstance().setSearchGender(SearchGenderIdentifier.MALE);
			} else {
				// Same toggle seen from the male side: FEMALE becomes BOTH, MALE becomes null,
				// BOTH becomes FEMALE.
				switch (FeatureFlags.getInstance().getSearchGender()) {
					case FEMALE:
						FeatureFlags.getInstance().setSearchGender(SearchGenderIdentifier.BOTH);
						break;
					case MALE:
						FeatureFlags.getInstance().setSearchGender(null);
						break;
					case BOTH:
						FeatureFlags.getInstance().setSearchGender(SearchGenderIdentifier.FEMALE);
						break;
					default:
						break;
				}
			}
			updateButtons();

			// next button
		} else if (v.getId() == R.id.registration_1st_step_gender_fragment_btn_next) {
			// The login status depends on GlobalEnvSetting.isHms() and is set before the check
			// below, so it changes even if registration does not continue.
			if(GlobalEnvSetting.isHms()) {
				FeatureFlags.getInstance().setLoginStatus(AppCurrentLoginStatus.App_Huawei_Registration_Empty_Data, "FirstRegistrationStepGenderFragment - startNextRegistrationStep selected " + GenderIdentifier.Male.name());
			} else {
				FeatureFlags.getInstance().setLoginStatus(AppCurrentLoginStatus.App_Normal_Registration_Empty_Data, "FirstRegistrationStepGenderFragment - startNextRegistrationStep selected " + GenderIdentifier.Male.name());
			}

			// Repeats the enable rule of the next button, so continueRegistration runs only with
			// both values set.
			if(FeatureFlags.getInstance().getGender() != null && FeatureFlags.getInstance().getSearchGender() != null) {
				FeatureFlags.getInstance().continueRegistration();
			}

			// back tv
		} else if (v.getId() == R.id.registration_1st_step_gender_fragment_tv_back) {
			// switch to PAGE_INITIAL_APP_START
			NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_INITIAL_APP_START,
					null);
		}

		// Runs after every handled or unhandled click, so each tap on this page gives the same
		// haptic response.
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// Attached with attachToRoot false; the fragment manager adds the returned view to the
		// container.
		_rootView= inflater.inflate(R.layout.registration_flow_layout_1_gender, container, false);

		// buttons
		chooseFemaleButton = this._rootView.findViewById(R.id.registration_1st_step_gender_fragment_btn_female);
		chooseMaleButton = this._rootView.findViewById(R.id.registration_1st_step_gender_fragment_btn_male);
		searchGenderFemaleButton = this._rootView.findViewById(R.id.registration_1st_step_gender_fragment_btn_search_gender_female);
		searchGenderMaleButton = this._rootView.findViewById(R.id.registration_1st_step_gender_fragment_btn_search_gender_male);

		// default values
		if(FeatureFlags.getInstance().getGender() == null ) {
			// Defaults only fill missing values, so choices made before returning to this page are
			// kept; with defaults set, next starts out enabled.
			FeatureFlags.getInstance().setGender(GenderIdentifier.Male);
		}
		if(FeatureFlags.getInstance().getSearchGender() == null ) {
			FeatureFlags.getInstance().setSearchGender(SearchGenderIdentifier.FEMALE);
		}

		// Found after the defaults are written, but no styling happens here; onResume paints
		// everything through updateButtons.
		nextButton = this._rootView.findViewById(R.id.registration_1st_step_gender_fragment_btn_next);
		backButtonTv = this._rootView.findViewById(R.id.registration_1st_step_gender_fragment_tv_back);

		return _rootView;
	}

	@Override
	public void onDestroy() {
		DebugLog.log(TAG, "startDebug:    FirstRegistrationStepGenderFragment - onDestroy()");

		super.onDestroy();
	}

	@Override
	public void onPause() {
		DebugLog.log(TAG, "startDebug:    FirstRegistrationStepGenderFragment - onPause()");

		// Listeners are removed before the soft input mode is restored, so no click handler runs
		// while the page is going away.
		this.detachListeners();
		// let the window resize for the keyboard again
		if (this.getLifecycleActivity()!=null) {
			this.getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

		// When the activity is gone or finishing or the fragment is leaving, the method stops
		// here: buttons are not repainted, no listeners are attached and the input mode is not
		// changed.
		if(getLifecycleActivity()==null||getLifecycleActivity().isFinishing()||this.isDetached()||this.isRemoving()){
			return;
		}

		DebugLog.log(TAG, "startDebug:    FirstRegistrationStepGenderFragment - onResume()");
		DebugLog.log(TAG, "facebookDebug:    FirstRegistrationStepGenderFragment - onResume()");

		// init the buttons
		updateButtons();

		// Attached only after updateButtons, so the first tap always acts on buttons that already
		// show the stored state.
		this.attachListeners();

		// pan the window instead of resizing it when the keyboard opens
		if (this.getLifecycleActivity()!=null) {
			this.getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}


	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// run the main activity's motion layout to its end state if it exists
		if( MainActivity.getInstance().motionLayout!=null ) {
			// motionLayout is a public field of MainActivity; a null value skips the transition
			// instead of failing.
			MainActivity.getInstance().motionLayout.transitionToEnd();
		}
	}
}
