/*
 * A Toolbar that places its own title and subtitle TextViews itself, either centered on the
 * display width or beside a group of left icons, and shows or hides icon views inflated elsewhere
 * depending on the page PageNavigator reports. applyTitle and applySubtitle create those text
 * views when they first get non-empty text, attach or detach them, and onLayout positions them
 * after the base Toolbar has laid out. bindViews must run before the non-auth path of
 * toggleIconsAndTitle and before the non-centered onLayout paths, because those dereference the
 * bound views without null checks. Most visibility changes are skipped while MainActivity reports
 * it is not active.
 */
package com.example.myapp.Shared;

import Log2.DateTextFormatter;
import Log2.Logger;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.SessionManager;
import com.example.myapp.DimenResources;
import com.example.myapp.IconResources;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.PageNavigator;
import com.example.myapp.RawResources;
import com.example.myapp.StyleResources;
import com.example.myapp.UserInterface.Shared.MyCircularFrameLayout;
import com.example.myapp.ViewIds;
import com.example.myapp.constants.Identifiers;

import java.util.concurrent.atomic.AtomicBoolean;

import notifications.InAppMessageQueue;

public class CenteredTitleToolbar extends Toolbar {

    public static String TAG = "CenteredTitleToolbar";
    public static final String LOG_TAG = "CenteredTitleToolbar";

    /**
     * Only the vertical bits of this value are read, in onLayout. As initialized they select the
     * CENTER_VERTICAL case. Horizontal placement is decided by titlesCentered and the layout
     * direction instead.
     */
    private static int defaultGravity = Gravity.START | Gravity.CENTER_VERTICAL;

    /**
     * Created on the first non-empty title or subtitle. When the text later becomes empty they are
     * detached but kept, so the next non-empty text re-attaches the same view with its listener
     * and styling.
     */
    private TextView titleView;
    private TextView subtitleView;

    private AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Hold the last values given to applyTitle and applySubtitle, including null or empty ones.
     * getTitle and getSubtitle return these rather than the views' text.
     */
    private CharSequence title;
    private CharSequence subtitle;

    /**
     * Holds [left, right] title-margin overflow. onLayout zeroes both entries before computing its
     * local ld from them, so each ends as max(0, -titleMarginStart). That is non-zero only when
     * the start margin is negative.
     */
    private int[] insets;

    private ColorStateList titleTextColor;
    private ColorStateList subtitleTextColor;

    /**
     * Style resource ids, seeded in loadStyleResources. The title and subtitle ids can be replaced
     * through the text-appearance setters. A subtitle id of 0 means no appearance is applied when
     * the view is created.
     */
    private int titleTextAppearance;
    private int subtitleTextAppearance;
    private int profileTitleTextAppearance;
    private int secondaryTextAppearance;
    private int tertiaryTextAppearance;
    private int heartsTextAppearance;

    /**
     * Read once, when the toolbar is constructed. The max widths subtract the side margin on both
     * sides. For example, a 1080 px screen with a 48 px margin gives 1080 - 96 = 984 px.
     */
    private float screenWidth;
    private float titleMaxWidth;
    private float subtitleMaxWidth;
    /**
     * Lower clamp for every computed left edge in onLayout, so a title wider than the screen
     * starts at x = 0 instead of a negative offset.
     */
    private final int minTitleLeft;

    /**
     * Defaults to true, so onLayout centers the texts unless setTitlesCentered(false) has been
     * called.
     */
    private boolean titlesCentered = true;

    /**
     * Cached by setAndCacheLeftIcon. updateLeftIcon shows it, and that only happens on list pages.
     */
    private Drawable leftIconDrawable;

    private View leftIconsWrapper;
    private MyCircularFrameLayout leftIconFrame;
    private ImageView leftIcon;
    private MyCircularFrameLayout innerLeftIconFrame;
    private LottieAnimationView innerLeftAnimation;
    private ImageView secondaryIcon;

    private ImageView innerRightIcon;

    private ViewGroup creditsWrapper;
    private TextView heartsCountView;
    private LottieAnimationView heartsAnimation;
    private ImageView heartsIcon;

    private View.OnClickListener titleClickListener;
    private View.OnClickListener leftIconClickListener;
    private View.OnClickListener creditsClickListener;

    /**
     * The last subtitle of two or more characters. applySubtitle compares against it so that
     * setting the same text again does not replay the fade-in, and clears it when the subtitle is
     * a single space.
     */
    private CharSequence lastSubtitle;

    /**
     * 4 dp converted to whole pixels. At a density of 2.75 that is 11 px. showLeftIconResource
     * applies it on all sides of the left icon, and updateLeftIcon resets it to 0.
     */
    private final int iconPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));

    /**
     * Two-argument constructor used when the toolbar is inflated from XML. Both constructors zero
     * the insets, fix minTitleLeft at 0 and load widths and style ids. The field initializer for
     * iconPadding has already run after super returned.
     */
    public CenteredTitleToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        insets = new int[]{0,0};

        minTitleLeft = 0;

        loadStyleResources();
    }

    public CenteredTitleToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        insets = new int[]{0,0};

        minTitleLeft = 0;

        loadStyleResources();
    }

    /**
     * Returns the default display's size in pixels from WindowManager. Only the x value is used,
     * as the reference width for centering.
     */
    private Point getScreenSize() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        return size;
    }

    private void loadStyleResources()
    {
        this.screenWidth = this.getScreenSize().x;

        // Title and subtitle get the same limit. adjustTitleWidth applies titleMaxWidth to the
        // title view; the subtitle limit is not applied in this class.
        this.titleMaxWidth = this.screenWidth - this.getResources().getDimensionPixelSize(DimenResources.toolbarSideMargin) * 2;
        this.subtitleMaxWidth = this.screenWidth - this.getResources().getDimensionPixelSize(DimenResources.toolbarSideMargin) * 2;

        this.titleTextAppearance = StyleResources.toolbarTitle;
        this.secondaryTextAppearance = StyleResources.toolbarSecondary;
        this.profileTitleTextAppearance = StyleResources.toolbarProfileTitle;
        this.subtitleTextAppearance = StyleResources.toolbarSubtitle;
        this.heartsTextAppearance = StyleResources.toolbarHearts;
        this.tertiaryTextAppearance = StyleResources.toolbarTertiary;
    }

    /**
     * True only when the view is a direct child of this toolbar. The attach paths check it before
     * addView, because adding a view that already has a parent throws IllegalStateException.
     */
    private boolean isChildView(View child) { return child.getParent() == this; }

    /**
     * True for 13 page ids. On these pages the left icon shows the cached drawable and a
     * title-area click opens the user's own profile. A null current page yields false.
     */
    private static boolean isListPage() {

        Identifiers.PageIdentifier currentPageIdentifier = PageNavigator.getInstance().getCurrentPageIdentifier();

        boolean result = currentPageIdentifier == Identifiers.PageIdentifier.PAGE_MAIN ||
                currentPageIdentifier == Identifiers.PageIdentifier.Page_MatchGame ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_SEARCH ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_RADAR_CIRCULAR ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_RADAR_LIST ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_CONTACTS_CONTAINER ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_LIKE_LIST ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_LIKE_ME_LIST ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_VISITORS_LIST ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_FAVORITES_LIST ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_MATCHES_LIST ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_CHATS_AND_MATCHES_CONTAINER ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_CONVERSATIONS_LIST;

        return result;
    }

    // Pages on which the toolbar icons are hidden
    private boolean isAuthPage()
    {
        Identifiers.PageIdentifier currentPageIdentifier = PageNavigator.getInstance().getCurrentPageIdentifier();

        // Matches 14 page ids; a null current page yields false. toggleIconsAndTitle uses it to
        // choose the fully hidden icon state.
        boolean result = currentPageIdentifier == Identifiers.PageIdentifier.Page_PasswordReset ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_FORGOT_PASSWORD ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_INITIAL_APP_START ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_LOGIN ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_REGISTRATION_AGE ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_REGISTRATION_GENDER ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_REGISTRATION_LOCATION ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_REGISTRATION_USERNAME ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_REGISTRATION_LEGAL_CONSENT ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_REGISTRATION_EMAIL_VERIFICATION ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_REGISTRATION_FACEBOOK_OVERVIEW ||
                currentPageIdentifier == Identifiers.PageIdentifier.Page_BonusCredits ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_PROMO_TILE_FULLSCREEN ||
                currentPageIdentifier == Identifiers.PageIdentifier.Page_UserGallery;

        return result;
    }

    public static boolean shouldShowCredits() {

        Identifiers.PageIdentifier currentPageIdentifier = PageNavigator.getInstance().getCurrentPageIdentifier();

        // && binds tighter than ||, so this reads as (a list page other than the two radar pages
        // and the other excluded ids) OR one of the three purchase-related pages. Example:
        // PAGE_RADAR_LIST is a list page but is excluded, so the result is false. Page_BuyCredits
        // is not a list page but matches the second clause, so the result is true. Of the excluded
        // ids, only the two radar pages are list pages.
        boolean result = isListPage() && currentPageIdentifier != Identifiers.PageIdentifier.PAGE_RADAR_CIRCULAR &&
                currentPageIdentifier != Identifiers.PageIdentifier.PAGE_RADAR_LIST &&
                currentPageIdentifier != Identifiers.PageIdentifier.Page_Settings &&
                currentPageIdentifier != Identifiers.PageIdentifier.Page_BonusCredits &&
                currentPageIdentifier != Identifiers.PageIdentifier.PAGE_PROMO_TILE_FULLSCREEN ||
                currentPageIdentifier == Identifiers.PageIdentifier.Page_BuyCredits ||
                currentPageIdentifier == Identifiers.PageIdentifier.Page_RedeemCoupon ||
                currentPageIdentifier == Identifiers.PageIdentifier.Page_Micropayments_Browser;

        return result;
    }

    /**
     * Gates which text views onLayout positions. INVISIBLE views still pass, so they keep their
     * slot, while detached or GONE views are skipped.
     */
    private boolean shouldLayout(View view) { return view != null && view.getParent() == this && view.getVisibility() != View.GONE; }

    /**
     * Sets the title view's max width and horizontal shift for the current page. Called at the end
     * of toggleIconsAndTitle; does nothing before the title view exists.
     */
    private void adjustTitleWidth() {

        if (this.titleView == null) return;

        // Own-profile page with a display name of 25 or more characters. The title is narrowed to
        // the screen minus three side margins and nudged left by 0.3 margin. With a 1080 px screen
        // and a 48 px margin, the max width becomes 936 px and the shift -14 px.
        if(PageNavigator.getInstance().getCurrentPageIdentifier() == Identifiers.PageIdentifier.Page_Profile_Own &&
                SessionManager.getInstance().getOwnProfile() != null &&
                SessionManager.getInstance().getOwnProfile().getDisplayName() != null &&
                SessionManager.getInstance().getOwnProfile().getDisplayName().length() >= 25) {

            this.titleView.setMaxWidth((int)(this.screenWidth - getResources().getDimension(DimenResources.toolbarSideMargin) * 3));
            this.titleView.setTranslationX((int)-(getResources().getDimension(DimenResources.toolbarSideMargin) * 0.3f));
        } else {

            // The int max width is compared against the float limit. The translation is reset
            // together with it, which undoes the own-profile shift when leaving that case.
            if(this.titleView.getMaxWidth() != this.titleMaxWidth) {
                this.titleView.setMaxWidth((int) this.titleMaxWidth);
                this.titleView.setTranslationX(0);
            }
        }
    }

    /**
     * Hides with GONE, so the view releases its space; hideIconWithMode(view, false) uses
     * INVISIBLE instead.
     */
    public void hideIcon2(View icon) { hideIconWithMode(icon, true); }

    public TextView getHeartsCount() { return this.heartsCountView; }

    @Override
    public CharSequence getSubtitle() { return this.subtitle; }

    @Override
    public CharSequence getTitle() { return this.title; }

    /**
     * Before any title view exists, falls back to the dimension resource, so callers get a size
     * even without a title.
     */
    public float getTitleTextSize() { return this.titleView != null ? this.titleView.getTextSize() : MyApplication.getInstance().getResources().getDimension(DimenResources.toolbarTitleTextSize); }

    public void hideIconWithMode(final View icon, final boolean gone) {

        // Acts only on fully opaque, VISIBLE views. An icon that is mid-fade already has alpha
        // below 1, so a second call during the fade is ignored. An icon already hidden is left
        // alone.
        if (icon == null || icon.getAlpha() != 1 || icon.getVisibility() != View.VISIBLE || !MainActivity.getInstance().isActive()) return;

        Identifiers.PageIdentifier currentPageIdentifier = PageNavigator.getInstance().getCurrentPageIdentifier();

        // On these two pages, and for the view with the static toolbar icon id, the icon is hidden
        // at once with no fade.
        if(currentPageIdentifier == Identifiers.PageIdentifier.Page_BonusCredits ||
                currentPageIdentifier == Identifiers.PageIdentifier.PAGE_PROMO_TILE_FULLSCREEN ||
                ViewIds.staticToolbarIcon == icon.getId()) {

            icon.setAlpha(0);

            if (gone) icon.setVisibility(View.GONE);
            else icon.setVisibility(View.INVISIBLE);

            return;
        }

        // Otherwise the icon fades to alpha 0 over 50 ms, and its visibility changes 50 ms after
        // that. The activity is re-checked at both steps. A cancelled fade goes through the same
        // end path, so the icon still ends hidden. Alpha stays 0 afterwards, which is why
        // showIcon2 resets it to 1.
        icon.animate().alpha(0).setDuration(50).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }
            @Override
            public void onAnimationEnd(Animator animation) {
                if(MainActivity.getInstance().isActive()) {
                    icon.postDelayed(() -> {
                        if(!MainActivity.getInstance().isActive()) return;
                        if (gone) icon.setVisibility(View.GONE);
                        else icon.setVisibility(View.INVISIBLE);
                        Logger.debug(TAG, "toolbarIconsDebug:      - hideIcon() - setting icon GONE");
                    }, 50);
                }
            }
            @Override public void onAnimationCancel(Animator animation) { onAnimationEnd(animation); }
            @Override public void onAnimationRepeat(Animator animation) { }
        });
    }

    /**
     * Connects views inflated outside the toolbar. leftIconView, secondaryIconView and
     * creditsWrapper must be non-null because they get listeners here. The secondary icon receives
     * whatever title listener is set at this moment; setTitleAreaOnClickListener updates it later.
     */
    public void bindViews(View leftIconsWrapper,
                          MyCircularFrameLayout leftIconFrame,
                          ImageView leftIconView,
                          MyCircularFrameLayout innerLeftIconFrame,
                          LottieAnimationView innerLeftAnimationView,
                          ImageView secondaryIconView,
                          ImageView innerRightIconView,
                          ViewGroup creditsWrapper,
                          TextView heartsCountView,
                          ImageView heartsIconView) {

        this.leftIconsWrapper = leftIconsWrapper;
        this.leftIconFrame = leftIconFrame;
        this.leftIcon = leftIconView;
        this.innerLeftIconFrame = innerLeftIconFrame;
        this.innerLeftAnimation = innerLeftAnimationView;
        this.secondaryIcon = secondaryIconView;
        this.secondaryIcon.setOnClickListener(this.titleClickListener);
        this.innerRightIcon = innerRightIconView;
        this.creditsWrapper = creditsWrapper;
        this.heartsCountView = heartsCountView;
        this.heartsIcon = heartsIconView;

        // The Lottie view is looked up inside creditsWrapper and is optional. When it is absent,
        // updateHeartsCount only changes the number.
        this.heartsAnimation = creditsWrapper.findViewById(ViewIds.heartsAnimationView);

        if(this.heartsAnimation != null) {

            this.heartsAnimation.setAnimation(RawResources.heartsAnimation);
            this.heartsAnimation.setProgress(0);
            this.heartsAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {}
                // Rewinds to frame 0 when playback ends. The idle state then shows the first
                // frame, and the next playAnimation starts from the beginning.
                @Override public void onAnimationEnd(Animator animation) {
                    heartsAnimation.setProgress(0);
                }
                @Override public void onAnimationCancel(Animator animation) {}
                @Override public void onAnimationRepeat(Animator animation) {}
            });
        }

        // Passing true to setInteractionEnabled makes all toolbar controls unclickable for 250 ms,
        // which absorbs repeated taps. The haptic feedback and the title action run only while the
        // activity is active.
        this.leftIconClickListener = view -> {

            setInteractionEnabled(true);

            if(MainActivity.getInstance().isActive()) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                onTitleClick();
            }
        };

        this.leftIcon.setOnClickListener(leftIconClickListener);

        // Same tap guard and haptic feedback as the left icon. The click is then passed to
        // DateTextFormatter.openCreditsPage(false).
        this.creditsClickListener = view -> {

            setInteractionEnabled(true);

            if(MainActivity.getInstance().isActive()) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                DateTextFormatter.openCreditsPage(false);
            }
        };

        this.creditsWrapper.setOnClickListener(creditsClickListener);
    }

    /**
     * Calls prepareNavigation at once, and decides the action 100 ms later. Because the page
     * checks run after the delay, a page change in between decides the outcome. On list pages it
     * opens the own profile unless InAppMessageQueue already holds that page. Elsewhere, unless
     * navigation is blocked, it closes the chat on the chat page or performs a back press.
     */
    public void onTitleClick() {

        PageNavigator.getInstance().prepareNavigation();

        postDelayed(() -> {
            if(isListPage()) {

                UserProfile userProfile = SessionManager.getInstance().getOwnProfile();

                if(userProfile != null && InAppMessageQueue.findPage(Identifiers.PageIdentifier.Page_Profile_Own) == null)
                    DateTextFormatter.openProfile(userProfile.getSlug(), userProfile.getDisplayName(), true);
            }
            else if(MainActivity.getInstance().isActive()) {

                if(!PageNavigator.getInstance().isNavigationBlocked()) {

                    if(MainActivity.getInstance().isActive()) {
                        if (PageNavigator.getInstance().getCurrentPageIdentifier() == Identifiers.PageIdentifier.Page_Chat) PageNavigator.getInstance().closeChat();
                        else MainActivity.getInstance().onBackPressed();
                    }
                }
            }
        }, 100);
    }

    /**
     * Empties the secondary and inner-right images and hides the inner frame as INVISIBLE. The
     * hidden frame keeps its slot, and the LTR branch of onLayout subtracts that width when
     * placing the title.
     */
    public void resetInnerLeftIcon2() {

        Logger.debug(TAG, "toolbarIconsDebugLayout:      - resetInnerLeftIcon()");

        if(this.innerLeftIconFrame != null) this.innerLeftIconFrame.setVisibility(View.INVISIBLE);

        if(this.secondaryIcon != null) this.secondaryIcon.setImageDrawable(null);

        if(this.innerRightIcon != null) {
            this.innerRightIcon.setImageDrawable(null);
            this.innerRightIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // The base layout runs first. The code below then overrides the positions of the two text
        // views this class added as children.
        super.onLayout(changed, left, top, right, bottom);

        Logger.debug(TAG, "toolbarIconsDebugLayout:      onLayout()");

        final boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        final int width = this.getWidth();
        final int height = this.getHeight();
        final int paddingLeft = this.getPaddingLeft();
        final int paddingRight = this.getPaddingRight();
        final int paddingTop = this.getPaddingTop();
        final int paddingBottom = this.getPaddingBottom();
        int titleTop = 0;
        int titleBottom = 0;
        int subtitleTop = 0;
        int subtitleBottom = 0;
        int titleLeft = 0;
        int subtitleLeft = 0;
        int subtitleRight = 0;
        // Right edge used for the title. Every horizontal branch below replaces this starting
        // value: width minus right padding.
        int width2 = width - paddingRight;
        this.insets[1] = 0;
        this.insets[0] = 0;
        final boolean layoutTitle = shouldLayout(this.titleView);
        final boolean layoutSubtitle = shouldLayout(this.subtitleView);

        Logger.debug(TAG, "toolbarIconsDebugLayout:      onLayout() - layoutTitle = " + layoutTitle + " | layoutSubtitle = " + layoutSubtitle);

        Toolbar.LayoutParams titleLayoutParams = layoutTitle ? (Toolbar.LayoutParams) this.titleView.getLayoutParams() : null;
        Toolbar.LayoutParams subtitleLayoutParams = layoutSubtitle ? (Toolbar.LayoutParams) this.subtitleView.getLayoutParams() : null;

        // Heights include top and bottom margins. A view that is not laid out counts as 0, so
        // bothHeight is just the height of the view that is present.
        int titleHeight = layoutTitle && titleLayoutParams != null ? titleLayoutParams.topMargin + this.titleView.getMeasuredHeight() + titleLayoutParams.bottomMargin : 0;
        int subtitleHeight = layoutSubtitle && subtitleLayoutParams != null ? subtitleLayoutParams.topMargin + this.subtitleView.getMeasuredHeight() + subtitleLayoutParams.bottomMargin : 0;

        int bothHeight = titleHeight + subtitleHeight;

        if (!layoutTitle && !layoutSubtitle) return; // none of Title/Subtitle should be laid out

        // 1 when at least one laid-out text has a measured width above zero. Only then is the
        // title start margin used in the side-aligned branches.
        int space = (layoutTitle && this.titleView.getMeasuredWidth() > 0) || (layoutSubtitle && this.subtitleView.getMeasuredWidth() > 0) ? 1 : 0;
        final int vgrav = defaultGravity & Gravity.VERTICAL_GRAVITY_MASK;

        switch (vgrav) {

            default:
            case Gravity.CENTER_VERTICAL:

                // bothHeight2 is the inner height. Example: height 56, no padding, title only with
                // height 30: diff = (56 - 30) / 2 = 13, so the title spans 13..43.
                int bothHeight2 = height - paddingTop - paddingBottom;

                if (bothHeight2 >= bothHeight) {

                    int diff = (bothHeight2 - bothHeight) / 2;
                    int subtitleDiff = diff;

                    // the subtitle offset is based on its font height instead of its measured height
                    if (layoutTitle && layoutSubtitle) {
                        // With both texts, the subtitle is offset using its font height (descent -
                        // ascent) rather than its measured height. Example: inner height 112,
                        // title 40, font height 30 gives subtitleDiff = (112 - 40 - 30) / 2 = 21,
                        // so the subtitle bottom is 112 - 21 = 91.
                        subtitleDiff = (bothHeight2 - titleHeight - (this.subtitleView.getPaint().getFontMetricsInt().descent - this.subtitleView.getPaint().getFontMetricsInt().ascent)) / 2;
                    }

                    if (layoutTitle && titleLayoutParams != null) {
                        titleTop = paddingTop + diff + titleLayoutParams.topMargin;
                        titleBottom = titleTop + titleHeight;
                    }

                    if (layoutSubtitle && subtitleLayoutParams != null) {
                        subtitleBottom = height - paddingBottom - subtitleDiff - subtitleLayoutParams.bottomMargin;
                        subtitleTop = subtitleBottom - subtitleHeight;
                    }
                } else {

                    // Taken when the texts do not fit. With both texts, the title is pinned to the
                    // top margin and the subtitle to the bottom margin. A lone subtitle is pinned
                    // to the top, and a lone title is pinned to the top as well.
                    if (layoutSubtitle || titleLayoutParams == null) {

                        if (layoutTitle || subtitleLayoutParams == null) {

                            if (titleLayoutParams != null) {
                                titleTop = paddingTop + getTitleMarginTop() + titleLayoutParams.topMargin;
                                titleBottom = titleTop + titleHeight;
                            }

                            if (subtitleLayoutParams != null) {
                                subtitleBottom = (height - getTitleMarginBottom()) - paddingBottom - subtitleLayoutParams.bottomMargin;
                                subtitleTop = subtitleBottom - subtitleHeight;
                            }
                        } else {
                            subtitleTop = paddingTop + getTitleMarginTop() + subtitleLayoutParams.topMargin;
                            subtitleBottom = subtitleTop + subtitleHeight;
                        }
                    } else {
                        titleTop = paddingTop + getTitleMarginTop() + titleLayoutParams.topMargin;
                        titleBottom = titleTop + titleHeight;
                    }
                }
                break;
            // Title from the top edge, with the subtitle stacked directly under it.
            case Gravity.TOP:

                if (layoutTitle && titleLayoutParams != null) {
                    titleTop = paddingTop + getTitleMarginTop() + titleLayoutParams.topMargin;
                    titleBottom = titleTop + titleHeight;
                }

                if (!layoutSubtitle || subtitleLayoutParams == null) break;
                subtitleTop = layoutTitle ? titleBottom + subtitleLayoutParams.topMargin : paddingTop + getTitleMarginTop() + subtitleLayoutParams.topMargin;
                subtitleBottom = subtitleTop + subtitleHeight;
                break;
            // Subtitle on the bottom edge, with the title stacked directly above it.
            case Gravity.BOTTOM:

                if (layoutSubtitle && subtitleLayoutParams != null) {
                    subtitleBottom = (height - getTitleMarginBottom()) - paddingBottom - subtitleLayoutParams.bottomMargin;
                    subtitleTop = subtitleBottom - subtitleHeight;
                }

                if (!layoutTitle || titleLayoutParams == null) break;
                titleBottom = layoutSubtitle ? subtitleTop - titleLayoutParams.bottomMargin : (height - getTitleMarginBottom()) - paddingBottom - titleLayoutParams.bottomMargin;
                titleTop = titleBottom - titleHeight;
                break;
        }

        if (this.titlesCentered) {

            Logger.debug(TAG, "toolbarIconsDebugLayout:      onLayout() - _centerTitles == true");

            if (layoutTitle) {
                // Centers on the display width, not the toolbar's own width. Example: 1080 px
                // screen and a 300 px title give left 390 and right 690. The right edge goes into
                // width2 for the title.
                titleLeft = Math.max(minTitleLeft, (int) ((this.screenWidth - this.titleView.getMeasuredWidth()) / 2f));
                width2 = titleLeft + this.titleView.getMeasuredWidth();
            }

            if (layoutSubtitle) {
                subtitleLeft = Math.max(minTitleLeft, (int) ((this.screenWidth - this.subtitleView.getMeasuredWidth()) / 2f));
                subtitleRight = subtitleLeft + this.subtitleView.getMeasuredWidth();
            }

        } else if (isRtl) {

            Logger.debug(TAG, "toolbarIconsDebugLayout:      onLayout() - isRtl == true");

            // RTL: the right edge is pulled in by the start margin and by the full width of the
            // left icon group. Example: width 1080, no padding, margin 16, group 144: edge 920, so
            // a 300 px title spans 620..920. Needs leftIconsWrapper to be bound.
            int ld = (space != 0 ? getTitleMarginStart() : 0) - this.insets[1];
            width2 = width2 - Math.max(0, ld);

            int leftIconsWrapperWidth = this.leftIconsWrapper.getWidth();
            if (leftIconsWrapperWidth >= 0) width2 = width2 - Math.max(0, leftIconsWrapperWidth);

            this.insets[1] = Math.max(0, -ld);

            if (layoutTitle) {
                titleLayoutParams = (Toolbar.LayoutParams) this.titleView.getLayoutParams();
                titleLeft = Math.max(minTitleLeft, width2 - this.titleView.getMeasuredWidth());
            }

            if (layoutSubtitle) {
                subtitleLayoutParams = (Toolbar.LayoutParams) this.subtitleView.getLayoutParams();
                subtitleLeft = Math.max(minTitleLeft, width2 - this.subtitleView.getMeasuredWidth());
                subtitleRight = width2;
            }

        } else {

            int ld = (space != 0 ? getTitleMarginStart() : 0) - this.insets[0];

            // LTR: starts after the padding and the start margin. The code below adds the width of
            // the left icon group.
            int leftBound = paddingLeft + Math.max(0, ld);

            int leftIconsWrapperWidth = this.leftIconsWrapper.getWidth();
            // When the inner left frame is INVISIBLE, its width is subtracted, so the title moves
            // into that empty slot. Example: margin 16, group 200, invisible frame 56: leftBound =
            // 16 + 144 = 160. Needs both views bound.
            if (leftIconsWrapperWidth >= 0)
                leftBound = leftBound + Math.max(0, leftIconsWrapperWidth - (this.innerLeftIconFrame.getVisibility() == View.INVISIBLE ?
                        this.innerLeftIconFrame.getWidth() : 0));

            Logger.debug(TAG, "toolbarIconsDebugLayout:      onLayout() - left bound | leftIconsWrapperWidth = " + leftIconsWrapperWidth + " | ld = " + ld + " | left = " + leftBound);

            this.insets[0] = Math.max(0, -ld);
            // Title and subtitle share the same left edge. Their right edges follow their measured
            // widths.
            titleLeft = Math.max(minTitleLeft, leftBound);
            subtitleLeft = Math.max(minTitleLeft, leftBound);

            if (layoutTitle) {
                titleLayoutParams = (Toolbar.LayoutParams) this.titleView.getLayoutParams();
                width2 = titleLeft + this.titleView.getMeasuredWidth();
            }

            if (layoutSubtitle) {
                subtitleLayoutParams = (Toolbar.LayoutParams) this.subtitleView.getLayoutParams();
                subtitleRight = subtitleLeft + this.subtitleView.getMeasuredWidth();
            }
        }

        if (layoutTitle) {
            Logger.debug(TAG, "toolbarIconsDebugLayout:      onLayout() - layoutTitle: titleViewLeft = " + titleLeft);
            // Positions are in this toolbar's coordinates. A title that was not laid out keeps its
            // previous frame.
            this.titleView.layout(titleLeft, titleTop, width2, titleBottom);
        }

        if (layoutSubtitle) {
            Logger.debug(TAG, "toolbarIconsDebugLayout:      onLayout() - layoutSubtitle: subtitleViewLeft = " + subtitleLeft);
            this.subtitleView.layout(subtitleLeft, subtitleTop, subtitleRight, subtitleBottom);
        }

        // Logs the group's width 500 ms later, after any deferred width change. It does not affect
        // layout.
        this.postDelayed(() -> {

            int leftIconsWrapperWidth = this.leftIconsWrapper.getWidth();

            Logger.debug(TAG, "toolbarIconsDebugLayout:      onLayout() - delayed: leftIconsWrapperWidth = " + leftIconsWrapperWidth);
        }, 500);
    }

    /**
     * Passes the animate flag through, with no secondary style and icon type 2.
     */
    public void setSubtitleText(CharSequence title, boolean animate) { this.applySubtitle(title, animate, false, 2); }

    /**
     * Attaches or detaches the subtitle view according to whether the text is empty, then updates
     * its text only when the content differs. The given value is always stored in the subtitle
     * field, even when null.
     */
    public void applySubtitle(CharSequence subTitle, boolean animate, boolean secondary, int iconType) {

        Logger.debug(TAG, "toolbarSubtitlesDebug:      - setSubtitle() - subTitle = " + subTitle);

        if (!TextUtils.isEmpty(subTitle)) {

            Logger.debug(TAG, "toolbarSubtitlesDebug:      - setSubtitle() - !subTitle.isEmpty()");

            if (subtitleView == null) {

                Logger.debug(TAG, "toolbarSubtitlesDebug:      - setSubtitle() - txtvSubtitle == null");

                final Context context = getContext();

                this.subtitleView = new AppCompatTextView(context);

                this.subtitleView.setOnClickListener(this.titleClickListener);

                this.subtitleView.setSingleLine();
                this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);

                if (this.subtitleTextAppearance != 0) this.subtitleView.setTextAppearance(this.subtitleTextAppearance);
                if (this.subtitleTextColor != null) this.subtitleView.setTextColor(this.subtitleTextColor);
            }

            if (!isChildView(this.subtitleView)) {

                Logger.debug(TAG, "toolbarSubtitlesDebug:     setSubtitle() - !isChild(txtvSubtitle)");

                addView(this.subtitleView);
            }

        } else {
            // Empty or null text detaches the view but keeps the instance. Its text is still
            // updated below.
            if (this.subtitleView != null && isChildView(this.subtitleView)) {

                Logger.debug(TAG, "toolbarSubtitlesDebug:     setSubtitle() - subTitle.isEmpty()");

                removeView(this.subtitleView);
            }
        }

        // TextUtils.equals compares content and accepts null, so re-setting equal text skips the
        // fade and drawable logic.
        if (this.subtitleView != null && !TextUtils.equals(this.subtitleView.getText(), subTitle)) {

            Logger.debug(TAG, "toolbarSubtitlesDebug:     setSubtitle() - txtvSubtitle != null --> setting text to: " + subTitle);

            if (subTitle != null && subTitle.length() >= 2) {
                // Fades in over 250 ms only when the caller asks for it, the text differs from
                // lastSubtitle, and the view currently shows nothing or one character. Example: "
                // " to "online" fades in. "typing" to "online" does not, because the current text
                // is longer than one character.
                if (animate && !TextUtils.equals(this.lastSubtitle, subTitle) && (this.subtitleView.getText() == null || this.subtitleView.getText().length() <= 1)) {
                    this.subtitleView.setAlpha(0);
                    this.subtitleView.animate().alpha(1).setDuration(250);
                }
                this.lastSubtitle = subTitle;
            }

            this.subtitleView.setText(subTitle);

            // A single space never sets lastSubtitle, because its length is 1. Clearing it here
            // means a following "online", even one equal to the earlier text, can fade in again.
            if ((" ").equals(subTitle)) this.lastSubtitle = null;

            if(secondary) {
                this.subtitleView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
            else {
                this.subtitleView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }

        this.subtitle = subTitle;
    }

    /**
     * Creates and attaches the title view on non-empty text and detaches it on empty text. It
     * re-applies the profile/chat or default text appearance on every call, so that appearance
     * follows the current page.
     */
    public void applyTitle(CharSequence title, boolean show, int iconType) {

        Identifiers.PageIdentifier currentPageIdentifier = PageNavigator.getInstance().getCurrentPageIdentifier();

        boolean isProfileOrChat = currentPageIdentifier == Identifiers.PageIdentifier.Page_Profile || currentPageIdentifier == Identifiers.PageIdentifier.Page_Chat;

        if (!TextUtils.isEmpty(title)) {

            if (this.titleView == null) {

                final Context context = getContext();

                this.titleView = new AppCompatTextView(context);

                this.titleView.setOnClickListener(this.titleClickListener);

                this.titleView.setSingleLine();
                this.titleView.setEllipsize(TextUtils.TruncateAt.END);

                if (this.titleTextColor != null) this.titleView.setTextColor(this.titleTextColor);
            }

            // Applied after the creation-time color. If the appearance defines a text color, that
            // color replaces titleTextColor.
            if(isProfileOrChat) this.titleView.setTextAppearance(this.profileTitleTextAppearance);
            else this.titleView.setTextAppearance(this.titleTextAppearance);

            if (!isChildView(this.titleView)) addView(this.titleView);

        } else {
            if (this.titleView != null && isChildView(this.titleView)) removeView(this.titleView);
        }

        if (this.titleView != null) {

            // Null is always set, which clears the text. Other values are set only when they
            // differ from the current text.
            if(title == null || !title.equals(this.titleView.getText())) this.titleView.setText(title);

            if(show) {
                int icon = 0;
                // Type 0 selects the primary indicator, type 1 the secondary one, and any other
                // value the default. setTitle passes 2 but with show false, so no indicator is
                // drawn.
                if(iconType != 0) icon = iconType == 1 ? IconResources.titleIndicatorSecondary : IconResources.titleIndicatorDefault;
                else icon = IconResources.titleIndicatorPrimary;
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon,0);
            }
            else this.titleView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }

        this.title = title;
    }

    /**
     * Caches the drawable and applies it now only on list pages. Otherwise it waits for the next
     * toggleIconsAndTitle on a list page.
     */
    public void setAndCacheLeftIcon(Drawable icon) {

        this.leftIconDrawable = icon;

        if(isListPage()) updateLeftIcon();
    }

    /**
     * Routes string resources through applySubtitle without calling the base Toolbar, so Toolbar's
     * own subtitle view is never created.
     */
    @Override
    public void setSubtitle(@StringRes int resId) {

        Logger.debug(TAG, "toolbarSubtitlesDebug:      - setSubtitle(resId)");

        this.applySubtitle(getContext().getText(resId), false, false, 2);
    }

    /**
     * The context argument is not used. Zero is ignored, so the current appearance stays.
     */
    @Override
    public void setSubtitleTextAppearance(Context context, int resId) {
        if (resId != 0) {
            this.subtitleTextAppearance = resId;
            if (this.subtitleView != null) this.subtitleView.setTextAppearance(resId);
        }
    }

    /**
     * Wraps the single color and stores it through the ColorStateList overload, which also covers
     * views created later.
     */
    @Override
    public void setSubtitleTextColor(@ColorInt int color) { this.setSubtitleTextColor(ColorStateList.valueOf(color)); }

    @Override
    public void setTitle(@StringRes int resId) { this.setTitle(getContext().getText(resId)); }

    /**
     * Applies the listener to the views that already exist. Title and subtitle views created later
     * pick it up when they are created. The left icon keeps its own listener from bindViews.
     */
    public void setTitleAreaOnClickListener(View.OnClickListener titleClickListener) {

        this.titleClickListener = titleClickListener;

        if (this.titleView != null) this.titleView.setOnClickListener(this.titleClickListener);

        if (this.subtitleView != null) this.subtitleView.setOnClickListener(this.titleClickListener);

        if (this.secondaryIcon != null) this.secondaryIcon.setOnClickListener(this.titleClickListener);
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        if (resId != 0) {
            this.titleTextAppearance = resId;
            if (this.titleView != null) this.titleView.setTextAppearance(resId);
        }
    }

    @Override
    public void setTitleTextColor(@NonNull ColorStateList color) {
        this.titleTextColor = color;
        if (this.titleView != null) this.titleView.setTextColor(color);
    }

    /**
     * requestLayout makes onLayout run again with the new placement mode.
     */
    public void setTitlesCentered(boolean shouldCenter) {
        this.titlesCentered = shouldCenter;
        requestLayout();
    }

    /**
     * Needs an active activity and the bound icon views. With a cached drawable, it shows the
     * drawable unpadded and fades the frame out to GONE. Without one, it clears the image and
     * shows the frame. Either way the tint is cleared and the icon is made visible.
     */
    public void updateLeftIcon() {

        if(!MainActivity.getInstance().isActive() || this.innerLeftIconFrame == null || this.leftIcon == null) return;

        if(this.leftIconDrawable != null) {

            this.leftIcon.setPadding(0, 0, 0, 0);
            this.leftIcon.setImageDrawable(this.leftIconDrawable);
            hideIconWithMode(this.leftIconFrame, true);
        }
        else {
            this.leftIcon.setImageDrawable(null);
            showIcon2(this.leftIconFrame, null);
        }

        this.leftIcon.setImageTintList(null);

        showIcon2(this.leftIcon, null);
    }

    /**
     * The menu argument is not read. Alpha is reset because hideIconWithMode leaves it at 0, and
     * the view is shown at once, without a fade.
     */
    public void showIcon2(View actionItem, Menu menu) {

        Logger.debug(TAG, "toolbarIconsDebug:      - showIcon()");

        if(!MainActivity.getInstance().isActive() || actionItem == null) return;

        Logger.debug(TAG, "toolbarIconsDebug:      - showIcon() - should be visible now");

        actionItem.setAlpha(1);
        actionItem.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the frame immediately rather than with a fade, pads the icon by 4 dp and shows it. A
     * tint of 0 removes tinting; any other value, such as the -1 passed by toggleIconsAndTitle,
     * becomes a single-color tint.
     */
    public void showLeftIconResource(int iconResource, int iconTintColor) {

        if (!MainActivity.getInstance().isActive()) return;

        if (this.leftIconFrame == null || this.innerLeftIconFrame == null || this.leftIcon == null) return;

        this.leftIconFrame.setVisibility(View.GONE);
        this.leftIcon.setImageResource(iconResource);
        this.leftIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        if(iconTintColor == 0) this.leftIcon.setImageTintList(null);
        else this.leftIcon.setImageTintList(ColorStateList.valueOf(iconTintColor));

        showIcon2(this.leftIcon, null);
    }

    /** Sets the toolbar up for the current page: its icons and title. */
    public void initMenu(Menu menu) {
        toggleIconsAndTitle(menu);
    }

    /**
     * On auth pages every icon is hidden, with the inner left frame set INVISIBLE so it keeps its
     * slot. Otherwise it shows or hides credits, picks the cached, web-login or back icon for the
     * left slot, styles the hearts count and hides the inner icons. Both paths end with
     * adjustTitleWidth.
     */
    public void toggleIconsAndTitle(Menu testParameterMenu) {

        Logger.debug(TAG, "toolbarIconsDebugLayout:      - toogleIconsAndTitleText()");

        boolean hiddenLayout = isAuthPage();

        if (hiddenLayout) {

            Logger.debug(TAG, "toolbarIconsDebugLayout:      - toogleIconsAndTitleText() - toolbar is hidden");

            hideIcon2(this.creditsWrapper);
            hideIcon2(this.leftIcon);
            hideIcon2(this.leftIconFrame);
            hideIconWithMode(this.innerLeftIconFrame, false);
            hideIcon2(this.innerLeftAnimation);
            hideIcon2(this.innerRightIcon);

        } else {

            Identifiers.PageIdentifier currentPageIdentifier = PageNavigator.getInstance().getCurrentPageIdentifier();

            boolean shouldShowCredits = shouldShowCredits();

            if (shouldShowCredits) showIcon2(this.creditsWrapper, testParameterMenu);
            else hideIcon2(this.creditsWrapper);

            Logger.debug(TAG, "toolbarIconsDebugLayout:      - toogleIconsAndTitleText() - toolbar is not hidden  | shouldShowCreditsCount = " + shouldShowCredits);

            if(isListPage()) updateLeftIcon();
            else if(currentPageIdentifier == Identifiers.PageIdentifier.PAGE_WEB_LOGIN) showLeftIconResource(IconResources.webLoginIcon, -1);
            else showLeftIconResource(IconResources.backIcon, -1);

            int heartsTextAppearance = this.heartsTextAppearance;

            if (currentPageIdentifier != null) {
                switch (currentPageIdentifier) {
                    case Page_Chat:
                    case PAGE_MARKETING_MESSAGES:
                    case Page_Settings:
                        break;
                    default:
                        this.heartsCountView.setTextAppearance(heartsTextAppearance);
                        break;
                }
            }

            this.heartsCountView.setTextAppearance(heartsTextAppearance);

            // Must follow setTextAppearance, so that the hearts icon takes the text color just
            // applied and matches the number.
            this.heartsIcon.setImageTintList(this.heartsCountView.getTextColors());

            Logger.debug(TAG, "toolbarIconsDebug:      - toogleIconsAndTitleText() - hiding inner left icon");

            hideIconWithMode(this.innerLeftIconFrame, false);
            hideIcon2(this.innerLeftAnimation);
            hideIcon2(this.innerRightIcon);

            // Disabled only on the buy-credits page, so the wrapper ignores taps there; on every
            // other page it is re-enabled.
            this.creditsWrapper.setEnabled(currentPageIdentifier != Identifiers.PageIdentifier.Page_BuyCredits ? true : false);
        }

        adjustTitleWidth();
    }

    /**
     * Passing true makes the five controls unclickable and schedules a call with false 250 ms
     * later, which restores them. Example: a tap at t = 0 blocks further taps until about t = 250
     * ms. Passing false restores them at once and schedules nothing.
     */
    public void setInteractionEnabled(boolean disabled) {

        if (disabled) {
            if (this.leftIcon != null) this.leftIcon.setClickable(false);
            if (this.creditsWrapper != null) this.creditsWrapper.setClickable(false);
            if (this.titleView != null) this.titleView.setClickable(false);
            if (this.subtitleView != null) this.subtitleView.setClickable(false);
            if (this.secondaryIcon != null) this.secondaryIcon.setClickable(false);

            this.postDelayed(() -> setInteractionEnabled(false), 250);
        }
        else {
            if (this.leftIcon != null) this.leftIcon.setClickable(true);
            if (this.creditsWrapper != null) this.creditsWrapper.setClickable(true);
            if (this.titleView != null) this.titleView.setClickable(true);
            if (this.subtitleView != null) this.subtitleView.setClickable(true);
            if (this.secondaryIcon != null) this.secondaryIcon.setClickable(true);
        }
    }

    public void updateHeartsCount(boolean smallAnim) {

        String heartsCount = String.valueOf(ChatDataManager.getInstance().getHeartsBalance());

        // A negative balance or an inactive activity leaves the count unchanged.
        if (ChatDataManager.getInstance().getHeartsBalance() < 0 || !MainActivity.getInstance().isActive()) return;

        // When the shown text already matches, nothing is updated and no animation plays, so the
        // animation marks a real change.
        if (this.heartsCountView == null || this.heartsCountView.getText().equals(heartsCount)) return;

        this.heartsCountView.setText(heartsCount);

        if(smallAnim && this.heartsAnimation != null) this.heartsAnimation.playAnimation();
    }

    /**
     * Stored so that a subtitle view created later gets the same color. An existing view is
     * updated now.
     */
    @Override
    public void setSubtitleTextColor(@NonNull ColorStateList color) {

        this.subtitleTextColor = color;

        if (this.subtitleView != null) this.subtitleView.setTextColor(color);
    }

    /**
     * Plain titles get no indicator drawable. Icon type 2 selects the default indicator only when
     * show is true.
     */
    @Override
    public void setTitle(CharSequence title) { this.applyTitle(title, false, 2); }

    /**
     * Uses no animation, so the subtitle appears without the 250 ms fade-in.
     */
    @Override
    public void setSubtitle(CharSequence subTitle) { this.applySubtitle(subTitle, false, false, 2); }
}
