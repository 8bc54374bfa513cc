/*
 * Extends ScrollView with top and bottom indicator views whose alpha follows scrollY, plus the
 * same touch and click blocking attributes as the other shared views. setIndicatorsAndHide or
 * setIndicatorsAndHideAfterDelay finds the indicators in the parent and hides them after a delay.
 * attachListeners adds a layout listener, which measures the first child and sets scrollable, and
 * a scroll listener; both feed updateIndicators. Until the layout listener has run, scrollable is
 * false, so updateIndicators keeps both indicators hidden. Alpha is set directly, with no
 * animation.
 */
package com.example.myapp.UserInterface.Shared;

import Log2.DateTextFormatter;
import Log2.Logger;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.PageNavigator;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.CustomBackgroundAttrs;

public class MyScrollView extends ScrollView {

    // Views
    private View topIndicator, bottomIndicator;

    // Listeners
    private OnLayoutChangeListener layoutChangeListener;

    // Variables
    private int childHeightCap;

    /**
     * Starts false and is written only by the layout listener.
     */
    private boolean scrollable;

    private boolean blockTouches;
    private boolean blockClicks;

    /**
     * Reads the two blocking flags; if that throws, the error is reported and both stay false.
     */
    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, CustomBackgroundAttrs.ATTRIBUTES, defStyleAttr, defStyleRes);

            // Fill values
            blockTouches = typedArray.getBoolean(CustomBackgroundAttrs.BLOCK_TOUCHES, false);
            blockClicks = typedArray.getBoolean(CustomBackgroundAttrs.BLOCK_CLICKS, false);

            typedArray.recycle();

        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**------------------------------------------------------------
     /**------------------------------------------------------------
     PUBLIC METHODS
     /**------------------------------------------------------------
     ------------------------------------------------------------**/

    /**
     * Attaches the layout change and scroll change listeners that update the indicators.
     */
    public void attachListeners() {
        attachListeners(null);
    }

    /**
     * Attaches the layout change and scroll change listeners that update the indicators.
     */
    public void attachListeners(MotionLayout motionLayout) {
        // The layout listener object is created once and reused, so detachListeners can remove the
        // same instance.
        if (layoutChangeListener == null) {
            layoutChangeListener = (view, leftNew, topNew, rightNew, bottomNew, leftOld, topOld, rightOld, bottomOld) -> {
                // Store height value
                childHeightCap = getChildAt(0).getHeight();
                // For example, height 1000 with a 1200 child and no padding is scrollable, while a
                // 900 child is not.
                scrollable = (getHeight() < (childHeightCap + getPaddingTop() + getPaddingBottom()));
                Logger.log("MyScrollView", "verifyDebug:    layoutChangeListener() - childHeightCap = " + childHeightCap + " | isScrollable = " + scrollable + " | height = " + getHeight());
                updateIndicators(getScrollY());
            };
        }

        // Attach listeners
        addOnLayoutChangeListener(layoutChangeListener);
        // setOnScrollChangeListener replaces any scroll listener set before, and detachListeners
        // clears it with null.
        setOnScrollChangeListener((View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> updateIndicators(scrollY));
    }

    public void detachListeners() {
        // Detach listeners
        if (layoutChangeListener != null) {
            removeOnLayoutChangeListener(layoutChangeListener);
        }
        setOnScrollChangeListener(null);
    }

    /**------------------------------------------------------------------------------
    /**------------------------------------------------------------------------------
                               INDICATOR VIEWS TOGGLING METHODS
     /**------------------------------------------------------------------------------
     ------------------------------------------------------------------------------**/

    public void setIndicatorsAndHide(int indicatorTop_Id, int indicatorBottom_Id) {
        // SECOND_IN_MILLIS / 5 gives a delay of 200 ms.
        setIndicatorsAndHideAfterDelay(indicatorTop_Id, indicatorBottom_Id, DateUtils.SECOND_IN_MILLIS/5);
    }

    /**
     * Looks up the indicators in the parent view and hides them after the given delay.
     */
    public void setIndicatorsAndHideAfterDelay(int indicatorTop_Id, int indicatorBottom_Id, long delayMillis) {
        // Store Indicators
        topIndicator = ((ViewGroup) getParent()).findViewById(indicatorTop_Id);
        // Looked up in the direct parent. A missing id gives null, and later code skips that side.
        bottomIndicator = ((ViewGroup) getParent()).findViewById(indicatorBottom_Id);

        // Hides indicators (after delay)
        postDelayed(() -> {
            if (topIndicator != null) {
                topIndicator.setVisibility(GONE);
                topIndicator.setAlpha(0f);
            }
            if (bottomIndicator != null) {
                bottomIndicator.setVisibility(GONE);
                bottomIndicator.setAlpha(0f);
            }
            // Runs as if at the top, so when scrollable the top indicator stays at alpha 0 and the
            // bottom one goes to 1.
            updateIndicators(0);
        }, delayMillis);
    }

    /**
     * Posts a layout request to each indicator.
     */
    public void requestIndicatorsLayout() {
        if (topIndicator != null) {
            // Posted to the indicator's queue, so the layout request runs after the current pass
            // instead of inside it.
            topIndicator.post(() -> topIndicator.requestLayout());
        }

        if (bottomIndicator != null) {
            bottomIndicator.post(() -> bottomIndicator.requestLayout());
        }
    }

    /**
     * Shows or hides both indicators for the given scrollY. The top indicator fades in over the
     * first topCap of scrolling, and the bottom one fades out over the last topCap before the
     * child's end.
     */
    public void updateIndicators(int scrollY) {

        if (!scrollable) {
            Logger.log("MyScrollView", "verifyDebug:    toggleScrollViewIndicators() - isScrollable == false");
            // The scroll bar is shown only while the content can scroll.
            setVerticalScrollBarEnabled(false);

            if (topIndicator != null) {
                Logger.log("MyScrollView", "verifyDebug:    toggleScrollViewIndicators() - isScrollable == false | topIndicator != null");
                topIndicator.setVisibility(GONE);
            }

            if (bottomIndicator != null) {
                Logger.log("MyScrollView", "verifyDebug:    toggleScrollViewIndicators() - isScrollable == false | bottomIndicator != null");
                bottomIndicator.setVisibility(GONE);
            }

            return;
        }

        Logger.log("MyScrollView", "verifyDebug:    toggleScrollViewIndicators() - isScrollable == true");
        setVerticalScrollBarEnabled(true);

        // Get dimensions
        float topCap = DateTextFormatter.dpToPx(24.0f);
        // For example, a child of 1200 in a 1000 view with topCap 60 gives bottomCap 140. scrollY
        // 170 then gives bottom alpha 1 - 30/60 = 0.5, and scrollY 200 gives 0. Padding is not
        // counted here.
        float bottomCap = childHeightCap - getHeight() - topCap;

        // Update indicators
        // ### Top |||
        if (topIndicator != null) {
            Logger.log("MyScrollView", "verifyDebug:    toggleScrollViewIndicators() - isScrollable == true | topIndicator != null | topCap = " + topCap + " | scrollY = " + scrollY);

            float currentAlpha = topIndicator.getAlpha();

            if (scrollY < topCap) {
                // With topCap 60, scrollY 30 gives alpha 0.5, and scrollY 0 gives 0.
                topIndicator.setAlpha((scrollY / topCap));
            } else {
                topIndicator.setAlpha(1f);
            }

            boolean layoutNeedsUpdate = false;

            if (topIndicator.getVisibility() != VISIBLE) {
                topIndicator.setVisibility(VISIBLE);
                layoutNeedsUpdate = true;
            }

            // The alpha was just written above, so this compares the old value with the new one. A
            // move away from fully transparent needs a layout pass.
            if (currentAlpha == 0 && currentAlpha != topIndicator.getAlpha()) {
                layoutNeedsUpdate = true;
            }

            if (layoutNeedsUpdate) {
                topIndicator.requestLayout();
            }
        }

        // ### Bottom |||
        if (bottomIndicator != null) {
            Logger.log("MyScrollView", "verifyDebug:    toggleScrollViewIndicators() - isScrollable == true | bottomIndicator != null | bottomCap = " + bottomCap + " | scrollY = " + scrollY);

            float currentAlpha = bottomIndicator.getAlpha();

            if (scrollY > bottomCap) {
                // Uses topCap as the fade length for the bottom indicator as well, so both ends
                // fade over the same distance.
                float height = (1f - ((scrollY - bottomCap) / topCap));
                bottomIndicator.setAlpha(height);
            } else {
                bottomIndicator.setAlpha(1f);
            }

            boolean layoutNeedsUpdate = false;

            if (bottomIndicator.getVisibility() != VISIBLE) {
                bottomIndicator.setVisibility(VISIBLE);
                layoutNeedsUpdate = true;
            }

            if (currentAlpha == 0 && currentAlpha != bottomIndicator.getAlpha()) {
                layoutNeedsUpdate = true;
            }

            if (layoutNeedsUpdate) {
                bottomIndicator.requestLayout();
            }
        }
    }

    /**------------------------------------------------------------
                                EVENT LISTENERS
    /**------------------------------------------------------------**/

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept the event so that the children don't receive it
        if (blockTouches) {
            // Same blocking rules as MyRecyclerView: blockTouches takes every event. With
            // blockClicks, the listed pages take every event, and other pages take multi-touch,
            // release and button events.
            return true;
        }

        if (blockClicks) {
            Identifiers.PageIdentifier currentPage = PageNavigator.getInstance().getCurrentPage();
            currentPage = (currentPage == null)? Identifiers.PageIdentifier.PAGE_INITIAL_APP_START : currentPage;

            switch (currentPage) {
                case PAGE_REGISTRATION_LOCATION:
                case Page_Settings:
                case PAGE_CHATS_AND_MATCHES_CONTAINER:
                case Page_Chat:
                case PAGE_LEGAL_CONTAINER:
                case PAGE_REGISTRATION_GENDER:
                case PAGE_REGISTRATION_AGE:
                case PAGE_REGISTRATION_FACEBOOK_OVERVIEW:
                case PAGE_MARKETING_MESSAGES:
                case PAGE_LOGIN:
                case PAGE_INITIAL_APP_START:
                case Page_MatchGame:
                case PAGE_FORGOT_PASSWORD:
                    return true;

                default:
                    if (ev.getPointerCount() > 1) {
                        return true;
                    }

                    // Release and button actions are intercepted as well
                    int actionMasked = ev.getActionMasked();
                    if (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_POINTER_UP
                            && actionMasked != MotionEvent.ACTION_BUTTON_PRESS && actionMasked != MotionEvent.ACTION_BUTTON_RELEASE) {
                        int action = ev.getAction();
                        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP
                                && action != MotionEvent.ACTION_BUTTON_PRESS && action != MotionEvent.ACTION_BUTTON_RELEASE) {
                            break;
                        }
                    }
                    return true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consume the event and prevent it from being passed to the parent
        if (blockTouches) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Declares the content has no overlapping drawing, so the framework can apply alpha
        // without an offscreen buffer.
        return false;
    }

    /**
     * Read on the next intercept call; no other state changes.
     */
    public void setBlockClicks(boolean blockClicks) {
        this.blockClicks = blockClicks;
    }

    public void setBlockTouches(boolean blockTouches) {
        this.blockTouches = blockTouches;
    }
}
