/*
 * Extends RecyclerView with top and bottom indicator views whose alpha follows the scroll
 * position, with per-axis scroll switches, and with touch and click blocking read from XML
 * attributes. setIndicatorViews finds the indicators and hides them. attachScrollListener makes
 * every onScrolled call updateIndicators, which computes the target alphas. requestIndicatorUpdate
 * either nudges the list by one pixel so that listener fires, or runs the update directly or
 * posted. Alpha jumps larger than 0.2 fade through two lazily created 200 ms ValueAnimators, and
 * smaller ones are set at once. onInterceptTouchEvent and onTouchEvent apply the blocking flags,
 * and for click blocking they consult the page reported by PageNavigator.
 */
package com.example.myapp.UserInterface.Shared;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.MainActivity;
import com.example.myapp.PageNavigator;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.CustomBackgroundAttrs;

public class MyRecyclerView extends RecyclerView {

    // Views
    private View topIndicator, bottomIndicator;

    // Animators
    private ValueAnimator topAnimator, bottomAnimator;

    // Listeners
    private RecyclerView.OnScrollListener scrollListener;

    // Variables
    private boolean verticalScrollEnabled = true, horizontalScrollEnabled = true;
    /**
     * Recomputed by each updateIndicators call; true only when the content is longer than the
     * visible extent.
     */
    private boolean scrollable;
    /**
     * Set by topAnimatorListener. Together with isStarted, it decides whether updateIndicators
     * retargets the running animator or starts a new fade.
     */
    private boolean topAnimationFinished;
    private boolean bottomAnimationFinished;

    /**
     * Copies each animated float into the top indicator's alpha and requests a layout on every
     * frame; non-float values are ignored.
     */
    private final ValueAnimator.AnimatorUpdateListener topAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (topIndicator != null) {
                if (valueAnimator.getAnimatedValue() instanceof Float) {
                    topIndicator.setAlpha((float) valueAnimator.getAnimatedValue());
                    topIndicator.requestLayout();
                }
            }
        }
    };

    private final ValueAnimator.AnimatorUpdateListener bottomAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (bottomIndicator != null) {
                if (valueAnimator.getAnimatedValue() instanceof Float) {
                    bottomIndicator.setAlpha((float) valueAnimator.getAnimatedValue());
                    bottomIndicator.requestLayout();
                }
            }
        }
    };

    /**
     * A cancel counts as finished, like a normal end, so the next update never tries to retarget
     * an animator that has stopped.
     */
    private final Animator.AnimatorListener topAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(@NonNull Animator animation) {
            topAnimationFinished = false;
        }

        @Override
        public void onAnimationEnd(@NonNull Animator animation) {
            topAnimationFinished = true;
        }

        @Override
        public void onAnimationCancel(@NonNull Animator animation) {
            topAnimationFinished = true;
        }

        @Override
        public void onAnimationRepeat(@NonNull Animator animation) {

        }
    };

    /**
     * Same bookkeeping as topAnimatorListener, for bottomAnimationFinished.
     */
    private final Animator.AnimatorListener bottomAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(@NonNull Animator animation) {
            bottomAnimationFinished = false;
        }

        @Override
        public void onAnimationEnd(@NonNull Animator animation) {
            bottomAnimationFinished = true;
        }

        @Override
        public void onAnimationCancel(@NonNull Animator animation) {
            bottomAnimationFinished = true;
        }

        @Override
        public void onAnimationRepeat(@NonNull Animator animation) {

        }
    };

    /**
     * Both flags come from the style attributes in the constructor, default to false, and can be
     * changed later through the setters.
     */
    private boolean blockTouches;
    private boolean blockClicks;

    /**
     * Reads the two blocking flags. If obtaining or reading the attributes throws, the error is
     * reported and both flags keep their default of false.
     */
    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, CustomBackgroundAttrs.ATTRIBUTES, defStyleAttr, 0);

            // Fill values
            blockTouches = typedArray.getBoolean(CustomBackgroundAttrs.BLOCK_TOUCHES, false);
            blockClicks = typedArray.getBoolean(CustomBackgroundAttrs.BLOCK_CLICKS, false);

            typedArray.recycle();

        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so only the attributes given in the layout XML apply.
        this(context, attrs, 0);
    }

    /**------------------------------------------------------------
    /**------------------------------------------------------------
                        MY METHODS
    /**------------------------------------------------------------
     ------------------------------------------------------------**/

    private void animateTopIndicator(float start, float end) {
        // The animator is built once, on the first call. The listeners are added only here, so
        // repeated calls never register them twice.
        if (topAnimator == null) {
            topAnimator = ValueAnimator.ofFloat(start, end).setDuration(200);
            topAnimator.addUpdateListener(topAlphaListener);
            topAnimator.addListener(topAnimatorListener);
        }

        // While a fade is running this call does nothing; updateIndicators retargets a running
        // animator itself instead of calling here.
        if (!topAnimator.isStarted()) {
            topAnimator.setFloatValues(start, end);
            topAnimator.start();
        }
    }

    /**
     * Mirror of animateTopIndicator for the bottom indicator and its own animator and listeners.
     */
    private void animateBottomIndicator(float start, float end) {
        if (bottomAnimator == null) {
            bottomAnimator = ValueAnimator.ofFloat(start, end).setDuration(200);
            bottomAnimator.addUpdateListener(bottomAlphaListener);
            bottomAnimator.addListener(bottomAnimatorListener);
        }

        if (!bottomAnimator.isStarted()) {
            bottomAnimator.setFloatValues(start, end);
            bottomAnimator.start();
        }
    }

    /**
     * Derives both indicator alphas from the vertical scroll offset, extent and range. It hides
     * both indicators when the content fits, and otherwise shows them with alpha rising from 0
     * over a fade zone at each end.
     */
    private void updateIndicators() {
        int offset = computeVerticalScrollOffset();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();

        // For example, extent 800 and range 2000 make the list scrollable, while extent 800 and
        // range 800, or a zero value before layout, do not.
        scrollable = (extent > 0) && (range > 0) && (extent < range);

        if (!scrollable) {
            if (topIndicator != null) {
                topIndicator.setVisibility(GONE);
            }

            if (bottomIndicator != null) {
                bottomIndicator.setVisibility(GONE);
            }

            return;
        }

        float referencePercentage = 0.1f;

        if (getAdapter() != null) {
            int itemCount = getAdapter().getItemCount();
            // The fade-zone fraction shrinks by 0.0006 per adapter item and never drops below
            // 0.01. For example, 50 items give 0.1 - 0.03 = 0.07, and 150 or more items give the
            // floor of 0.01.
            referencePercentage = Math.max(referencePercentage - (itemCount * 0.0006f), 0.01f);
        }

        // ### Top |||
        float indicatorTop_Height = (range * referencePercentage);

        if (topIndicator != null) {

            float currentAlpha = topIndicator.getAlpha();

            // With range 2000 and fraction 0.07, the zone is 140, so offset 70 gives alpha 0.5,
            // offset 0 gives 0, and any offset of 140 or more gives 1.
            float expectedAlpha = (offset >= indicatorTop_Height)?
                    1f : offset / indicatorTop_Height;

            boolean layoutNeedsUpdate = false;

            if (topIndicator.getVisibility() != VISIBLE) {
                topIndicator.setVisibility(VISIBLE);
                layoutNeedsUpdate = true;
            }

            // Going from fully transparent to partly visible also needs a layout pass, not only a
            // change of visibility.
            if (currentAlpha == 0 && currentAlpha != expectedAlpha) {
                layoutNeedsUpdate = true;
            }

            if (currentAlpha != expectedAlpha) {
                // Update alpha
                if (topAnimator != null && topAnimator.isStarted() && !topAnimationFinished) {
                    // A running fade is retargeted from the present alpha and restarted at play
                    // time 0, instead of a second animation being started.
                    topAnimator.setFloatValues(currentAlpha, expectedAlpha);
                    topAnimator.setCurrentPlayTime(0);
                } else {
                    // For example, a jump from alpha 0 to 1 fades over 200 ms, while a change from
                    // 0.5 to 0.6 is applied immediately.
                    if (Math.abs(expectedAlpha - currentAlpha) > 0.2f) {
                        animateTopIndicator(currentAlpha, expectedAlpha);
                    } else {
                        topIndicator.setAlpha(expectedAlpha);
                        if (layoutNeedsUpdate) {
                            topIndicator.requestLayout();
                        }
                    }
                }
            }
        }

        // ### Bottom |||
        float indicatorBottom_Height = indicatorTop_Height;

        // Bottom alpha stays 1 until the offset passes this value. With range 2000, extent 800 and
        // zone 140, that value is 1060: offset 1130 gives 1 - 70/140 = 0.5, and offset 1200, the
        // end of the list, gives 0.
        float indicatorBottom_MaxOffset = range - extent - indicatorBottom_Height;

        if (bottomIndicator != null) {

            float currentAlpha = bottomIndicator.getAlpha();

            float expectedAlpha = (offset <= indicatorBottom_MaxOffset)?
                    1f : (1f - ((offset - indicatorBottom_MaxOffset) / indicatorBottom_Height));

            boolean layoutNeedsUpdate = false;

            if (bottomIndicator.getVisibility() != VISIBLE) {
                bottomIndicator.setVisibility(VISIBLE);
                layoutNeedsUpdate = true;
            }

            if (currentAlpha == 0 && currentAlpha != expectedAlpha) {
                layoutNeedsUpdate = true;
            }

            if (currentAlpha != expectedAlpha) {
                // Update alpha
                if (bottomAnimator != null && bottomAnimator.isStarted() && !bottomAnimationFinished) {
                    bottomAnimator.setFloatValues(currentAlpha, expectedAlpha);
                    bottomAnimator.setCurrentPlayTime(0);
                } else {
                    if (Math.abs(expectedAlpha - currentAlpha) > 0.2f) {
                        animateBottomIndicator(currentAlpha, expectedAlpha);
                    } else {
                        bottomIndicator.setAlpha(expectedAlpha);
                        if (layoutNeedsUpdate) {
                            bottomIndicator.requestLayout();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Scrolling on an axis needs both the local switch and the normal RecyclerView check to
        // allow it. Returning false also stops the layout manager from scrolling on that axis.
        return horizontalScrollEnabled && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return verticalScrollEnabled && super.canScrollVertically(direction);
    }

    /**------------------------------------------------------------
     /**------------------------------------------------------------
                            PUBLIC METHODS
     /**------------------------------------------------------------
     ------------------------------------------------------------**/

    public void attachScrollListener() {
        // The listener object is created only once and is reused on later calls.
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Every scroll step, including the one-pixel nudge from
                    // requestIndicatorUpdate, recalculates both indicators.
                    updateIndicators();
                }
            };
        }

        addOnScrollListener(scrollListener);
    }

    /**
     * Indicators are searched in the parent's parent, so this view needs two attached ancestors
     * before the call. An id of 0 skips that side and keeps its previous reference. Found views
     * start hidden at alpha 0, so the first update brings them in from transparent.
     */
    public void setIndicatorViews(int topIndicatorId, int bottomIndicatorId) {
        if (topIndicatorId != 0) {
            topIndicator = ((ViewGroup) getParent().getParent()).findViewById(topIndicatorId);

            if (topIndicator != null) {
                topIndicator.setVisibility(GONE);
                topIndicator.setAlpha(0);
            }
        }

        if (bottomIndicatorId != 0) {
            bottomIndicator = ((ViewGroup) getParent().getParent()).findViewById(bottomIndicatorId);

            if (bottomIndicator != null) {
                bottomIndicator.setVisibility(GONE);
                bottomIndicator.setAlpha(0);
            }
        }

        updateIndicators();
    }

    // Uses the smooth scrolling of MyLinearLayoutManager or MyGridLayoutManager when one of them is set.
    // Else, the default method "super.smoothScrollToPosition()" is called
    public void smoothScrollToPositionWithLayoutManager(int position) {
        if (getLayoutManager() instanceof MyLinearLayoutManager) {
            MyLinearLayoutManager myLayoutManager = (MyLinearLayoutManager) getLayoutManager();
            myLayoutManager.scrollToPositionSmoothVertical(this, position);
        } else if (getLayoutManager() instanceof MyGridLayoutManager) {
            MyGridLayoutManager myGridLayoutManager = (MyGridLayoutManager) getLayoutManager();
            myGridLayoutManager.scrollSmoothlyToPosition(this, position);
        } else {
            super.smoothScrollToPosition(position);
        }
    }

    /**
     * Does nothing unless MainActivity has an instance and reports it is active. With
     * requestsLayout true, the one-pixel nudge only reaches updateIndicators if
     * attachScrollListener has added the listener. The posted fallback runs on a later pass of the
     * message queue, after the current layout.
     */
    public void requestIndicatorUpdate(boolean requestsLayout) {
        if ((MainActivity.getInstance() != null) && MainActivity.getInstance().isActive()) {
            if (requestsLayout) {
                if (!isInLayout() && !isComputingLayout() && getLayoutManager() != null
                        && getLayoutManager().isAttachedToWindow() && !getLayoutManager().isSmoothScrolling()) {
                    // Scroll by one pixel so that the scroll listener refreshes the indicators
                    smoothScrollBy(0, 1, null, 1);
                } else {
                    // Post the update if the list can't be scrolled right now
                    post(this::updateIndicators);
                }
            } else {
                updateIndicators();
            }
        }
    }

    /**------------------------------------------------------------
     /**------------------------------------------------------------
                        EVENT LISTENERS
     /**------------------------------------------------------------
     ------------------------------------------------------------**/

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept the event so that the children don't receive it
        if (blockTouches) {
            // Returning true sends later events of the gesture to this view's onTouchEvent, which
            // also consumes them while blockTouches is set.
            return true;
        }

        if (blockClicks) {
            // A null page is treated as the initial app start page, which is in the
            // always-intercept list below.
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
                    // On these pages, click blocking intercepts every event, scrolls included.
                    return true;

                default:
                    // On any other page, multi-touch events are intercepted, and so are release
                    // and button events. Down and move events fall through to the normal
                    // RecyclerView interception, so single-finger scrolling keeps working.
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
                            // Leaves the switch, so super.onInterceptTouchEvent decides.
                            break;
                        }
                    }
                    return true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Layout exceptions are caught and reported, never rethrown. When the adapter, activity and
     * layout manager are all in a usable state and no layout or smooth scroll is running,
     * notifyDataSetChanged asks the adapter to rebuild its items. Any failure in that recovery is
     * reported separately.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Throwable throwable) {
            try {
                if (!isInEditMode() && (getAdapter() != null) && MainActivity.getInstance().isActive() && MainActivity.getInstance().isLayoutReady() && getContext() != null && getLayoutManager() != null && getLayoutManager().isAttachedToWindow()) {
                    if (!isInLayout() && !isComputingLayout() && !getLayoutManager().isSmoothScrolling()) {
                        getAdapter().notifyDataSetChanged();
                    }
                }
            } catch (Throwable throwable2) {
                ErrorReporter.report(throwable2);
            }

            ErrorReporter.report(throwable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consume the event and prevent it from being passed to the parent
        if (blockTouches) {
            // Consumes every event so that neither scrolling nor the parent reacts.
            return true;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * The flag is read on each new intercept call, so a change applies from the next touch event.
     */
    public void setBlockClicks(boolean blockClicks) {
        this.blockClicks = blockClicks;
    }

    public void setBlockTouches(boolean blockTouches) {
        this.blockTouches = blockTouches;
    }

    /**
     * Read by canScrollHorizontally on every check; no layout is requested here.
     */
    public void setCanScrollHorizontally(boolean canScroll) {
        this.horizontalScrollEnabled = canScroll;
    }

    public void setCanScrollVertically(boolean canScroll) {
        this.verticalScrollEnabled = canScroll;
    }
}
