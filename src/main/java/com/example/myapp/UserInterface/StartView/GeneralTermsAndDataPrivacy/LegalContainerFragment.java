/*
 * Shows the terms, privacy and, optionally, imprint pages as tabs in a ViewPager2. In popup mode
 * it also shows a consent form with accept and decline buttons. setArguments reads the imprint
 * flag, the starting tab and the anchor before the view exists. onCreateView then inflates the
 * layout, and initViews wires the pager, the tab titles and, for popups, the consent controls. A
 * popup starts with the pager collapsed to a 1 px max height, and expandLegals animates it open
 * when the user taps the highlighted link in the checkbox label or a tab. Accepting removes the
 * fragment, posts the callback and can click a redirect button in MainActivity.
 */
package com.example.myapp.UserInterface.StartView.GeneralTermsAndDataPrivacy;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.Notifications.NotificationArgs;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.velvetec.lovidoo.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import a0.FeatureFlags;
import net.egsltd.lib.StyledSpannableString;
import net.egsltd.lib.NetworkUtils;

import w.LocationPermissions;
import notifications.NotificationCenter;

public class LegalContainerFragment extends MyFragmentBase {
    public static final String TAG = "LegalContainerFragment";

    /**
     * Argument key whose boolean value decides whether a third imprint tab is added; read in
     * setArguments.
     */
    public static final String PARAMETER_HAS_IMPRINT_IDENTIFIER = "HAS_FAQ_IDENTIFIER";
    /**
     * Argument key for the position of the tab shown first; its values are the SELECTION constants
     * below.
     */
    public static final String PARAMETER_SELECTION_IDENTIFIER = "SELECTION_IDENTIFIER";
    /**
     * Tab positions when there is no imprint: terms is 0, privacy is 1.
     */
    public static final int PARAMETER_VALUE_SELECTION_GENERAL_TERMS = 0;
    public static final int PARAMETER_VALUE_SELECTION_DATA_PRIVACY = 1;
    /**
     * Tab positions when the imprint tab is present; imprint is last at 2, matching PagerAdapter
     * and the tab titles.
     */
    public static final int PARAMETER_VALUE_HAS_FAQ_SELECTION_GENERAL_TERMS = 0;
    public static final int PARAMETER_VALUE_HAS_FAQ_SELECTION_DATA_PRIVACY = 1;
    public static final int PARAMETER_VALUE_HAS_FAQ_SELECTION_IMPRINT = 2;
    /**
     * Argument key for a string handed to the general terms page through NavigationController.
     */
    public static final String PARAMETER_ANCHOR = "ANCHOR";

    /**
     * True for the consent overlay, which enables the accept form, the slide animations and touch
     * blocking on the root view.
     */
    private boolean isPopup;
    /**
     * Posted to the main looper after a successful accept; may be null.
     */
    private Runnable acceptRunnable;
    /**
     * The accept button's own background, kept so it can be put back after being cleared while the
     * terms box is unchecked.
     */
    private Drawable legalButtonAcceptDrawable;
    /**
     * View ids looked up in MainActivity after accepting; the first is clicked if found, and the
     * second is only a fallback.
     */
    private int[] redirectButtonId;
    /**
     * When true, the popup's enter animation starts 400 ms late.
     */
    boolean useStartOffset;
    /**
     * Pager position selected without animation when the view is built.
     */
    private int shownTab = 0;
    /**
     * Switches the pager and the tab titles between two and three pages.
     */
    private boolean containsImprint = false;
    private ViewPager2 legalContainerViewPager;
    private String anchor;
    /**
     * Once true, expandLegals does nothing more and a rebuilt view gets the plain checkbox label
     * without a link.
     */
    private boolean areLegalsExpaned;
    private CheckBox legalCheckboxTerms;


    /**
     * redirectButtonId is varargs, so callers may pass no ids and get an empty array.
     */
    public LegalContainerFragment(boolean isPopup, Runnable acceptRunnable, boolean useStartOffset, int... redirectButtonId) {
        super();
        this.isPopup = isPopup;
        this.acceptRunnable = acceptRunnable;
        this.redirectButtonId = redirectButtonId;
        this.useStartOffset = useStartOffset;
    }

    /**
     * Leaves isPopup false and acceptRunnable and redirectButtonId null; Android needs a public
     * no-argument constructor to recreate fragments.
     */
    public LegalContainerFragment() {
        super();
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflates without attaching to the container, as onCreateView requires, then wires the
        // views.
        View v = inflater.inflate(R.layout.fragment_legal_container, container, false);
        initViews(v);
        return v;
    }

    /**
     * Creates page fragments on demand through NavigationController; its positions must match the
     * tab titles set in initViews.
     */
    private class PagerAdapter extends FragmentStateAdapter {

        public PagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (!containsImprint) {
                switch (position) {
                    case 0:
                        // Only the terms page receives the anchor.
                        return NavigationController.getInstance().createGeneralTermsFragment(null, anchor);

                    case 1:
                        return NavigationController.getInstance().createDataPrivacyFragment(null);
                }
            } else {
                switch (position) {
                    case 0:
                        return NavigationController.getInstance().createGeneralTermsFragment(null, anchor);

                    case 1:
                        return NavigationController.getInstance().createDataPrivacyFragment(null);

                    case 2:
                        return NavigationController.getInstance().createImprintFragment(null);
                }
            }
            // Fallback for any position not matched above, so an unexpected position still yields
            // a page.
            return NavigationController.getInstance().createImprintFragment(null);
        }

        @Override
        public int getItemCount() {
            // The count must agree with createFragment's cases and the tab titles; the mediator
            // builds one tab per item.
            if (!containsImprint) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    /**
     * Animates the pager's matchConstraintMaxHeight from its current value (1 after initViews
     * collapses it) up to the root view's height. Example: with a 1920 px root on a phone, it runs
     * 1→1920 over 200 ms.
     */
    private void expandLegals() {
        if (!areLegalsExpaned) {
            areLegalsExpaned = true;
            ValueAnimator animator;
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) legalContainerViewPager.getLayoutParams();
            // Falls back to the screen height when the root view is missing or not yet laid out
            // (height 0).
            int height = getView() == null || getView().getHeight() <= 0 ? legalContainerViewPager.getResources().getDisplayMetrics().heightPixels : getView().getHeight();
            animator = ValueAnimator.ofInt(layoutParams.matchConstraintMaxHeight, height);
            // Tablets get a longer animation that overshoots; phones get a short ease-in-out.
            if (legalContainerViewPager.getContext().getResources().getBoolean(R.bool.isTablet)) {
                animator.setDuration(400);
                animator.setInterpolator(new OvershootInterpolator());
            } else {
                animator.setDuration(200);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            animator.addUpdateListener(animation -> {
                // Each frame writes the new max height back through setLayoutParams so the pager
                // is laid out again.
                if (animation.getAnimatedValue() instanceof Integer) {
                    layoutParams.matchConstraintMaxHeight = (Integer) animation.getAnimatedValue();
                    legalContainerViewPager.setLayoutParams(layoutParams);
                }
            });
            animator.start();
            legalContainerViewPager.setVisibility(View.VISIBLE);
            // Resetting the text to its plain string drops the clickable span and the highlight,
            // so the link stops reacting after the expansion.
            legalCheckboxTerms.setText(legalCheckboxTerms.getText().toString());
        }
    }

    private void initViews(@NonNull final View view) {

        // Returns early when the activity is gone or the fragment is leaving; the inflated view is
        // then returned with no adapter or listeners.
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || getLifecycleActivity().isDestroyed() || isDetached() || isRemoving()) {
            return;
        }

        TabLayout tabLayout = view.findViewById(R.id.legal_container_fragment_tabLayout);
        legalContainerViewPager = view.findViewById(R.id.legal_container_fragment_viewPager);
        TextView acceptTitle = view.findViewById(R.id.legal_container_fragment_accept_legal_title);
        TextView acceptSubtitle = view.findViewById(R.id.legal_container_fragment_accept_legal_subtitle);
        ConstraintLayout acceptContainer = view.findViewById(R.id.legal_container_fragment_accept_legal_container);
        Button acceptButton = view.findViewById(R.id.legal_container_fragment_accept_legals);
        Button declineButton = view.findViewById(R.id.legal_container_fragment_decline_legals);
        legalCheckboxTerms = view.findViewById(R.id.legal_container_fragment_check_terms);
        CheckBox notificationCheckbox = view.findViewById(R.id.legal_container_fragment_check_notifications);

        // The adapter is set only while MainActivity is active; otherwise the pager stays empty.
        if (MainActivity.getInstance().isActive()) {
            PagerAdapter pagerAdapter = new PagerAdapter(new WeakReference<Fragment>(this).get());
            legalContainerViewPager.setAdapter(pagerAdapter);
        }
        // Keeps one page on each side of the visible one alive, so neighbouring WebViews load
        // ahead of a swipe.
        legalContainerViewPager.setOffscreenPageLimit(1);
        legalContainerViewPager.setCurrentItem(shownTab, false);

        tabLayout.setEnabled(false);

        tabLayout.setSelected(false);

        //noinspection ConstantConditions
        new TabLayoutMediator(tabLayout, legalContainerViewPager, (tab, position) -> {
            // Titles follow the same positions as PagerAdapter; an unknown position gets an empty
            // title.
            String title = "";

            if (!containsImprint) {

                switch (position) {
                    case 0:
                        title = getString(R.string.terms);
                        break;
                    case 1:
                        title = getString(R.string.privacy);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        title = getString(R.string.terms);
                        break;
                    case 1:
                        title = getString(R.string.privacy);
                        break;
                    case 2:
                        title = getString(R.string.imprint);
                        break;
                }
            }

            tab.setText(title);

        }).attach();

        if (isPopup) {

            // The accept button shows its background only while the terms box is checked. This is
            // only a visual cue: clicks still arrive either way, and the click handler checks the
            // box itself.
            CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
                if (isChecked) {
                    acceptButton.setBackground(legalButtonAcceptDrawable);
                } else {
                    acceptButton.setBackground(null);
                }
            };

            String s1 = view.getContext().getString(R.string.regflow_consent_overlay_optin_tandc);

            String s2link = view.getContext().getString(R.string.regflow_consent_overlay_optin_tandc_link);

            StringBuilder text = new StringBuilder(s1);

            if (!s1.endsWith(" ")) {
                text.append(" ");
            }

            text.append(s2link);

            text.append(" ");

            String message = text.toString();

            //if legals expanded just set the text, otherwise make the link openening legals on click
            if (areLegalsExpaned) {
                // If the pager is already expanded, for example when the view is built again, the
                // label is set as plain text with no link.
                legalCheckboxTerms.setText(message);
            } else {
                // use the app's typeface if it was loaded, otherwise the checkbox's own
                Typeface tf = MyApplication.getInstance().customTypeface != null ? MyApplication.getInstance().customTypeface : legalCheckboxTerms.getTypeface();
                // Wraps the label with the chosen typeface so the link part can be highlighted and
                // given a span.
                StyledSpannableString style = new StyledSpannableString(message, tf);

                // Highlight the link
                style.highlight(s2link);

                // Start of the link text inside the label; the span below covers exactly its
                // length.
                int start = text.toString().indexOf(s2link);
                // Make the link clickable.
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Resets the checkbox drawable so tapping the link leaves the box visually
                        // unchecked. The listener is detached while toggle runs, so the accept
                        // button background is not changed by these internal steps.
                        if (legalCheckboxTerms.getButtonDrawable() != null) {
                            // tapping the link shouldn't toggle the checkbox

                            legalCheckboxTerms.setOnCheckedChangeListener(null);

                            // first make it unchecked
                            legalCheckboxTerms.getButtonDrawable().setState(new int[]{-android.R.attr.state_checked});
                            // next, toggle the button to recreate it in correct state
                            legalCheckboxTerms.toggle();
                            // now make it unchecked again
                            legalCheckboxTerms.getButtonDrawable().setState(new int[]{-android.R.attr.state_checked});
                            // set drawables to correct state
                            legalCheckboxTerms.jumpDrawablesToCurrentState();

                            legalCheckboxTerms.setOnCheckedChangeListener(listener);
                        }

                        // The pager expands on a link tap even when the checkbox has no button
                        // drawable.
                        expandLegals();

                    }

                }, start, start + s2link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                legalCheckboxTerms.setText(style);

                // LinkMovementMethod is what routes taps on a ClickableSpan to its onClick.
                legalCheckboxTerms.setMovementMethod(LinkMovementMethod.getInstance());

                // A transparent highlight removes the coloured background normally drawn behind a
                // pressed link.
                legalCheckboxTerms.setHighlightColor(Color.TRANSPARENT);

                // Collapses the pager to a 1 px max height until expandLegals runs. The same
                // params object is mutated in place and read back by expandLegals as its start
                // value.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) legalContainerViewPager.getLayoutParams();
                layoutParams.matchConstraintMaxHeight = 1;

                // The first tab selection or reselection also expands the pager; the listener
                // removes itself, so this happens at most once.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        tabLayout.removeOnTabSelectedListener(this);
                        expandLegals();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        tabLayout.removeOnTabSelectedListener(this);
                        expandLegals();
                    }
                });
            }

            // Shows the consent form and the status-bar spacer only in popup mode.
            acceptTitle.setVisibility(View.VISIBLE);
            acceptSubtitle.setVisibility(View.VISIBLE);
            acceptContainer.setVisibility(View.VISIBLE);
            view.findViewById(R.id.status_bar_top_margin).setVisibility(View.VISIBLE);

            // The background is captured only once, so it survives later rebuilds of the view
            // where the button may already hold null.
            if (legalButtonAcceptDrawable == null) {
                legalButtonAcceptDrawable = acceptButton.getBackground();
            }

            // Matches the background to the box's current state, since the listener only reacts to
            // later changes.
            if (legalCheckboxTerms.isChecked()) {
                acceptButton.setBackground(legalButtonAcceptDrawable);
            } else {
                acceptButton.setBackground(null);
            }

            legalCheckboxTerms.setOnCheckedChangeListener(listener);

            // Writes 1 or 0 on every change of the box; nothing is written if the user never
            // touches it.
            notificationCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                FeatureFlags.getInstance().notificationsOptIn = isChecked ? 1 : 0;
            });

            // Does nothing unless the terms box is checked, the device is connected and no legal
            // page failed to load; all three must hold.
            acceptButton.setOnClickListener(v -> {

                if (legalCheckboxTerms.isChecked() && NetworkUtils.isConnected((ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)) && !MyApplication.getInstance().isLegalsLoadFailed()) {

                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                    LocationPermissions.getInstance().setConsentGiven(true);

                    // commit() is asynchronous, so the steps below run before the removal has
                    // taken effect.
                    MainActivity.getInstance().getSupportFragmentManager().beginTransaction().remove(this)
                            .commit();

                    // Clears the load-failure flag so the next display of the legal pages starts
                    // fresh.
                    MyApplication.getInstance().setLegalsLoadFailed(false);

                    // Posting instead of calling runs the callback after this click handler
                    // returns.
                    if (acceptRunnable != null) {
                        new Handler(Looper.getMainLooper()).post(acceptRunnable);
                    }

                    // A first id of 0 means no redirect. The second id is tried only when
                    // MainActivity is active and the first view is not found. Example: ids {0} →
                    // nothing; ids {A, B} with A missing → B is clicked.
                    if (redirectButtonId.length > 0 && redirectButtonId[0] != 0) {
                        View buttonToBePressed = MainActivity.getInstance().findViewById(redirectButtonId[0]);

                        if (MainActivity.getInstance().isActive()) {
                            if (buttonToBePressed == null && redirectButtonId.length >= 2 && redirectButtonId[1] != 0) {
                                buttonToBePressed = MainActivity.getInstance().findViewById(redirectButtonId[1]);
                            }

                            if (buttonToBePressed != null) {
                                buttonToBePressed.performClick();
                            }

                        }
                    }
                }
            });

            // Declining needs no checks: it removes the overlay, clears the failure flag and posts
            // Notification_CloseApp with empty args.
            declineButton.setOnClickListener(v -> {

                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                MainActivity.getInstance().getSupportFragmentManager().beginTransaction().remove(this).commit();

                MyApplication.getInstance().setLegalsLoadFailed(false);

                HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance().getArgsBuilder().emptyArgs();
                NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Notification_CloseApp, args);
            });

            // Consumes every touch on the root so taps do not fall through the overlay to the
            // views behind it.
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //consume event
                    return true;
                }
            });

        } else {
            // Outside popup mode the consent form and spacer are hidden, and no accept or decline
            // handlers are set.
            acceptTitle.setVisibility(View.GONE);
            acceptSubtitle.setVisibility(View.GONE);
            acceptContainer.setVisibility(View.GONE);
            view.findViewById(R.id.status_bar_top_margin).setVisibility(View.GONE);
        }

    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (isPopup) {
            if (enter) {
                Animation animation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.slide_in_bottom);
                if (useStartOffset) {
                    animation.setStartOffset(400);
                }
                return animation;
            } else {
                return AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.slide_out_bottom);
            }
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onToolbarInitialization() {
        // toolbar comes from MyFragmentBase; the title is set only when it exists.
        super.onToolbarInitialization();

        if (toolbar != null) {
            String name = getString(R.string.legal_view_title);
            toolbar.setTitle(name);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if(args.containsKey(LegalContainerFragment.PARAMETER_HAS_IMPRINT_IDENTIFIER)) {
            containsImprint = args.getBoolean(LegalContainerFragment.PARAMETER_HAS_IMPRINT_IDENTIFIER);
            setHasOptionsMenu(true);
        }
        if(args.containsKey(LegalContainerFragment.PARAMETER_SELECTION_IDENTIFIER)) {
            this.shownTab = args.getInt(LegalContainerFragment.PARAMETER_SELECTION_IDENTIFIER);
        }
        if (args.containsKey(LegalContainerFragment.PARAMETER_ANCHOR)) {
            this.anchor = args.getString(LegalContainerFragment.PARAMETER_ANCHOR);
        }
    }
}
