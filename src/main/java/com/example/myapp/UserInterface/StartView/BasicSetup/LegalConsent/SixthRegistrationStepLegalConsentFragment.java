/*
 * Runs the registration step where the user must accept the terms and may opt into notifications
 * before moving on, declining, or going back. onCreateView inflates the layout, finds the views,
 * builds the terms checkbox text, makes a link in the subtitle open the legals overlay, and
 * creates the two checkbox listeners without installing them. onResume attaches every listener and
 * replays the checkbox listeners, while onPause records the terms state and detaches them, so
 * input reaches this fragment only while it is resumed. The terms checkbox controls whether the
 * next button is enabled, and the notifications checkbox writes 1 or 0 to FeatureFlags'
 * notificationsOptIn.
 */
package com.example.myapp.UserInterface.StartView.BasicSetup.LegalConsent;

import a0.FeatureFlags;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.example.myapp.NavigationController;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;

import java.util.HashMap;

import net.egsltd.lib.NetworkUtils;

import w.LocationPermissions;

import com.example.myapp.Analytics.AnalyticsTracker;

import notifications.NotificationCenter;

/**
 * Legals Consent Fragment.
 */

public class SixthRegistrationStepLegalConsentFragment extends MyFragmentBase implements View.OnClickListener {
    public static final String TAG = "SixthRegistrationStepLegalConsentFragment";

    private TextView subtitle;
    private Button nextButton;
    private Button declineButton;
    private TextView backButtonTv;
    private CheckBox legalCheckboxTerms;
    private CheckBox legalCheckboxNotifications;
    /**
     * Built once from a color resource and shared: the next button and the notifications checkbox
     * both use it when checked.
     */
    private ColorStateList positiveTintList;
    /**
     * The notifications checkbox's tint as inflated, captured before any change so that unchecking
     * can restore it.
     */
    private ColorStateList notificationsTintList;

    /**
     * Created in onCreateView and only installed by attachListeners; null until the view exists.
     */
    private CompoundButton.OnCheckedChangeListener termsCheckedListener;
    private CompoundButton.OnCheckedChangeListener notificationsCheckedListener;

    /**
     * Snapshot of the terms checkbox, written in onPause.
     */
    private boolean isLegalCheckboxTermsChecked = false;
    private ConstraintLayout constraintLayoutScrollContainer;
    protected View _rootView = null;

    /**
     * Called only from onResume; each null check lets it run even if a view lookup found nothing.
     */
    private void attachListeners() {
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        if (declineButton != null) {
            declineButton.setOnClickListener(this);
        }

        if (backButtonTv != null) {
            backButtonTv.setOnClickListener(this);
        }

        if (legalCheckboxTerms != null) {
            legalCheckboxTerms.setOnCheckedChangeListener(termsCheckedListener);
        }

        if (legalCheckboxNotifications != null) {
            legalCheckboxNotifications.setOnCheckedChangeListener(notificationsCheckedListener);
        }
    }

    /**
     * Clears all five listeners, so no clicks or check changes reach this fragment while it is
     * paused.
     */
    private void detachListeners() {
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }

        if (declineButton != null) {
            declineButton.setOnClickListener(null);
        }

        if (backButtonTv != null) {
            backButtonTv.setOnClickListener(null);
        }

        if (legalCheckboxTerms != null) {
            legalCheckboxTerms.setOnCheckedChangeListener(null);
        }

        if (legalCheckboxNotifications != null) {
            legalCheckboxNotifications.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Click Event Management
     *
     * @param v View at where the interaction was happened
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, since this fragment is the click listener for all
        // three clickable views.
        switch (v.getId()) {
            case R.id.registration_6th_step_legal_consent_fragment_btn_next: {
                // Next acts only when the terms box is checked and a network connection exists; in
                // any other case the click does nothing but the haptic feedback below.
                if (legalCheckboxTerms.isChecked() && NetworkUtils.isConnected((ConnectivityManager)
                        MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                    // Location consent is stored as true before the flow advances.
                    LocationPermissions.getInstance().setLocationConsent(true);
                    FeatureFlags.getInstance().proceedToNextStep();
                }
                break;
            }
            case R.id.registration_6th_step_legal_consent_fragment_decline_legals: {

                // user declined the legals: back to the initial page and notify listeners
                NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_INITIAL_APP_START, null);
                // Navigation to the initial page happens first, then the dispatcher's argument map
                // is posted unchanged with the decline notification.
                HashMap<de.velvetec.flirtwiese.Notifications.NotificationArgs, Object> map = NotificationCenter.getInstance().getDispatcher().getArgumentsMap();
                NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Notification_DeclineLegals, map);
                break;
            }

            case R.id.registration_6th_step_legal_consent_fragment_tv_back: {
                // On the first registration step, back is handed to the activity's own back
                // handling; on any other step it goes to the username page.
                int currentStep = FeatureFlags.getInstance().getRegistrationStep();
                if(currentStep == FeatureFlags.FIRST_STEP){
                    MainActivity.getInstance().onBackPressed();
                } else {
                    NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_REGISTRATION_USERNAME, null);
                }
                break;
            }
            // Any other id only gets the haptic feedback.
            default:
        }

        // Runs for every click, including a next click that was ignored.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * User tries to open the fragment
     *
     * @param onInstanceState Data from last instance
     */
    @Override
    public void onCreate(@Nullable Bundle onInstanceState) {
        super.onCreate(onInstanceState);
        // Tracked in onCreate, so it fires once per fragment instance rather than each time the
        // view is recreated.
        AnalyticsTracker.getInstance().trackEvent("EVENT_ID_ONBOARDING_LEGALS_SHOWN");
    }

    /**
     * Initial set up of the fragment before it is ready to display
     *
     * @param inflater Inflater for the fragment layout
     * @param container The user interface / view, where the information has to be shown
     * @param savedInstanceState Data from last instance
     * @return Returns the instance of fragment view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _rootView = inflater.inflate(R.layout.registration_flow_layout_6_legal_consent, container, false);

        // locate the important components for later manipulation
        subtitle = _rootView.findViewById(R.id.registration_6th_step_legal_consent_fragment_tv_subtitle);
        nextButton = _rootView.findViewById(R.id.registration_6th_step_legal_consent_fragment_btn_next);
        declineButton = _rootView.findViewById(R.id.registration_6th_step_legal_consent_fragment_decline_legals);
        backButtonTv = _rootView.findViewById(R.id.registration_6th_step_legal_consent_fragment_tv_back);
        legalCheckboxTerms = _rootView.findViewById(R.id.registration_6th_step_legal_consent_fragment_check_terms);
        legalCheckboxNotifications = _rootView.findViewById(R.id.registration_6th_step_legal_consent_fragment_check_notifications);
        constraintLayoutScrollContainer = _rootView.findViewById(R.id.registration_6th_step_legal_consent_scroll_container);

        // build the text of the terms checkbox
        final String consentText = _rootView.getContext().getString(R.string.regflow_consent_overlay_optin_tandc);
        // The link text is appended after the consent text so the checkbox reads as one sentence.
        final String LINK = _rootView.getContext().getString(R.string.regflow_consent_overlay_optin_tandc_link);
        StringBuilder consentTextBuilder = new StringBuilder(consentText);
        if (!consentText.endsWith(" ")) {
            consentTextBuilder.append(" ");
        }
        final String endToEndString = consentTextBuilder.append(LINK).append(" ").toString();
        // The checkbox gets plain text; the clickable span is applied only to the subtitle below.
        legalCheckboxTerms.setText(endToEndString);

        // Listener for link display in view
        ClickableSpan legalsLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the subtitle link shows the legals overlay instead of leaving the
                // screen.
                ViewUtils.setLegalsOverlayVisible(true);
                widget.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        };
        // The span is attached to the link text within the subtitle's current text.
        ViewUtils.applyClickableLink(subtitle, subtitle.getText().toString(),
                MyApplication.getInstance().getString(R.string.regflow_consent_overlay_text_link), legalsLinkSpan, true);

        // The null check builds the tint only once per fragment instance, even when the view is
        // recreated.
        if (positiveTintList == null) {
            positiveTintList = ColorStateList.valueOf(ContextCompat.getColor(MyApplication.getInstance(), R.color.lov_color_complementary_two));
        }

        if (notificationsTintList == null) {
            // Captured only on the first view creation; later views reuse this first list.
            notificationsTintList = legalCheckboxNotifications.getButtonTintList();
        }

        // Checked gives the next button the positive tint and enables it; unchecked removes the
        // background tint and disables it.
        termsCheckedListener = (buttonView, isChecked) -> {
            if(isChecked){
                nextButton.setBackgroundTintList(positiveTintList);
                nextButton.setEnabled(true);
            } else {
                nextButton.setBackgroundTintList(null);
                nextButton.setEnabled(false);
            }
        };

        notificationsCheckedListener = (buttonView, isChecked) -> {
            // Maps the checkbox to 1 when checked and 0 otherwise for the opt-in flag.
            final int numericCheckState = isChecked ? 1 : 0;
            FeatureFlags.getInstance().notificationsOptIn = numericCheckState;
            legalCheckboxNotifications.setButtonTintList(isChecked ? positiveTintList : notificationsTintList);
        };

        return _rootView;
    }

    @Override
    public void onPause(){
        // The state is read before detaching, while the view is still present.
        isLegalCheckboxTermsChecked = legalCheckboxTerms.isChecked();
        detachListeners();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The superclass runs first so the fragment is fully resumed before the activity state is
        // checked.
        super.onResume();

        // only attach listeners while the fragment is active
        if(getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
            // If the activity is gone or finishing, or the fragment is detached or being removed,
            // the listeners stay off and nothing is replayed.
            return;
        }
        attachListeners();

        // Listeners are detached while paused, so a checkbox state restored or changed in that
        // time fires nothing; replaying both listeners here brings the next button's tint and
        // enabled state, the notifications tint and the opt-in flag into line with the checkboxes.
        termsCheckedListener.onCheckedChanged(legalCheckboxTerms, legalCheckboxTerms.isChecked());
        notificationsCheckedListener.onCheckedChanged(legalCheckboxNotifications, legalCheckboxNotifications.isChecked());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scroll container was found in onCreateView, which always runs before onViewCreated,
        // so it can be padded here.
        setLogoCardPaddingTopMargin(constraintLayoutScrollContainer);
    }
}
