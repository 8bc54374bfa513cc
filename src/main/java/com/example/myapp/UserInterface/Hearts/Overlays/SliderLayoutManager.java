/*
 * Lays out a RecyclerView slider whose items scale, fade and snap toward the centre as it scrolls.
 * Horizontal scrolling goes through scrollHorizontallyBy, which scrolls and then calls
 * scaleChildren. Vertical scrolling scales children inline in scrollVerticallyBy; in any other
 * orientation it scrolls nothing. Three lazily built SliderSmoothScroller instances share one
 * centring rule, set by the static snapDivisor. The density scroller serves
 * RecyclerView.smoothScrollToPosition, while scrollToPositionSmooth picks the fast or the slow
 * one. Each scroller is created on first use and kept for the manager's lifetime.
 */
package com.example.myapp.UserInterface.Hearts.Overlays;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.AppColors;
import com.example.myapp.MyApplication;
import com.example.myapp.Shared.CustomBackgroundConstraintLayout;
import com.example.myapp.ViewIds;

public class SliderLayoutManager extends LinearLayoutManager {

    /**
     * Static, so every instance and every scroller shares it; each constructor overwrites it, and
     * the last manager built decides how all of them align. A value of 2 aligns centres.
     */
    static int snapDivisor = 2;

    private SliderSmoothScroller fastScroller;
    private SliderSmoothScroller slowScroller;
    private SliderSmoothScroller densityScroller;

    /**
     * Time value that getDensityScroller divides by densityDpi to get the density scroller's
     * milliseconds per pixel.
     */
    private float speedFactor;
    /**
     * Distance in pixels over which scaleChildren shrinks and fades an item; zero or below
     * switches to the width-based formula, which does no fading.
     */
    private float scaleRange;

    boolean autoScale;

    private final float minScale = 0.25f;
    private final float maxScale = 1.5f;

    public SliderLayoutManager(Context context, int orientation, boolean reverseLayout, boolean autoScale, float speedFactor, int snapDivisor, float scaleRange){
        super(context, orientation, reverseLayout);
        this.autoScale = autoScale;
        this.speedFactor = speedFactor;
        SliderLayoutManager.snapDivisor = snapDivisor;
        this.scaleRange = scaleRange;

    }

    /**
     * Builds the scroller on first call by dividing speedFactor by the app's densityDpi, the same
     * form as the library's default per-pixel time, so a value covers the same physical distance
     * in the same time on any screen. For example, 25 at 480 dpi gives about 0.052 ms per pixel.
     * The density is read once here, not from the DisplayMetrics later passed to the scroller.
     */
    private SliderSmoothScroller getDensityScroller(){
        if(densityScroller == null){
            densityScroller = new SliderSmoothScroller(MyApplication.getInstance(), speedFactor / (MyApplication.getInstance().getResources().getDisplayMetrics().densityDpi));
        }
        return densityScroller;
    }

    private SliderSmoothScroller getFastScroller(){
        if(fastScroller == null){
            // On low-memory devices the per-pixel time is doubled, so the same distance takes
            // twice as long; the choice is fixed at the first call.
            float speedFactor = (MyApplication.getInstance().hasLowMemory() ? 0.20f : 0.1f);
            fastScroller = new SliderSmoothScroller(MyApplication.getInstance(), speedFactor);
        }
        return fastScroller;
    }

    private SliderSmoothScroller getSlowScroller(){
        if(slowScroller == null){
            // Ten times the fast scroller's per-pixel times. The first call fixes the value for
            // this manager.
            float speedFactor = (MyApplication.getInstance().hasLowMemory() ? 2.0f : 1.0f);
            slowScroller = new SliderSmoothScroller(MyApplication.getInstance(), speedFactor);
        }

        return slowScroller;
    }

    /**
     * Scroller that overrides where a target lands and how fast it travels; it reads the outer
     * class's static snapDivisor on every call, not a copy.
     */
    private static class SliderSmoothScroller extends LinearSmoothScroller {

        private float speedPerPixel;

        public SliderSmoothScroller(Context context, float speedPerPixel) {
            super(context);
            this.speedPerPixel = speedPerPixel;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            int boxCenter = boxStart + (boxEnd - boxStart) / snapDivisor;
            int viewCenter = viewStart + (viewEnd - viewStart) / snapDivisor;
            return boxCenter - viewCenter;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The value is milliseconds per pixel; zero falls back to the library default for the
            // given display metrics.
            return speedPerPixel == 0 ? super.calculateSpeedPerPixel(displayMetrics) : speedPerPixel;
        }
    }

    /**
     * For a horizontal manager with autoScale on, sets each attached child's scale, vertical pivot
     * and card border alpha from the distance between the child's centre and the list's horizontal
     * midpoint; in any other case it changes nothing.
     */
    public void scaleChildren() {

        if(autoScale && getOrientation() == LinearLayoutManager.HORIZONTAL){

            float halfWidth = this.getWidth() / 2.0f;
            // Distance at which the fallback formula reaches its smallest scale: one and a half
            // half-widths.
            float distanceCap = halfWidth * maxScale;

            for(int i = 0; i < this.getChildCount(); i++) {

                View child = this.getChildAt(i);

                if (child != null) {
                    // The child's horizontal centre in parent coordinates.
                    float childCenterX = (this.getDecoratedRight(child) + this.getDecoratedLeft(child)) / 2.0f;
                    float distanceFromCenter = Math.abs(halfWidth - childCenterX);
                    float alpha = 255;
                    float scaleFactor;
                    if(scaleRange > 0){
                        // Scale runs linearly from 1.12 at the centre down to 0.87 at scaleRange
                        // pixels and beyond, and alpha from 255 down to 0 over the same distance.
                        // With scaleRange 200 and a child 100 px off centre the ratio is 0.5,
                        // giving scale 0.995 and alpha 127.5, which the later cast turns into 127.
                        scaleFactor = Math.max(0.87f, 1.12f - Math.min(distanceFromCenter / scaleRange, 1) * 0.25f);
                        alpha = Math.max(0.0f, 1 * 255.0f - Math.min(distanceFromCenter / scaleRange, 1) * 255.0f);
                    }
                    else{
                        // Without scaleRange, alpha stays 255 and scale goes from 1.12 at the
                        // centre to 0.87 at distanceCap. A 1000 px wide list has a cap of 750, so
                        // a child 375 px off centre gets 1.12 - 0.25 * 0.5 = 0.995.
                        float distanceFromCenterCapped = Math.min(distanceCap, distanceFromCenter);
                        scaleFactor = -0.25f * (distanceFromCenterCapped - 0f) / (distanceCap - 0f) + 1.12f;
                    }

                    // Keeps the result within 0.5 to maxScale, whichever branch produced it.
                    if(scaleFactor < 0.5f){
                        scaleFactor = 0.5f;
                    }
                    else if(scaleFactor > maxScale){
                        scaleFactor = maxScale;
                    }

                    // A zero width makes distanceCap zero and the fallback division 0/0, which
                    // yields NaN; NaN passes both clamps unchanged, so this check leaves such
                    // children untouched.
                    if(!Float.isNaN(scaleFactor)) {
                        float pivotDistanceToTopFactor = 0.575f * 2 ;
                        // The pivot is 1.15 times the child's vertical centre in parent
                        // coordinates: with top 0 and bottom 200 the centre is 100 and the pivot
                        // 115.
                        float pivotY = ((this.getDecoratedBottom(child) + this.getDecoratedTop(child))/2.0f) * pivotDistanceToTopFactor;
                        child.setPivotY(pivotY);
                        child.setScaleX(scaleFactor);
                        child.setScaleY(scaleFactor);
                        // Border and shadow both take the slider border colour at the computed
                        // alpha; the ripple keeps its own colour at full opacity.
                        if(child.findViewById(ViewIds.sliderCardBackground) instanceof CustomBackgroundConstraintLayout) {
                            ((CustomBackgroundConstraintLayout) child.findViewById(ViewIds.sliderCardBackground)).setBorderShadowRippleColors(
                                    Color.argb((int) alpha, Color.red(ContextCompat.getColor(MyApplication.getInstance(), AppColors.sliderBorderColor)), Color.green(ContextCompat.getColor(MyApplication.getInstance(), AppColors.sliderBorderColor)), Color.blue(ContextCompat.getColor(MyApplication.getInstance(), AppColors.sliderBorderColor))),
                                    Color.argb((int) alpha, Color.red(ContextCompat.getColor(MyApplication.getInstance(), AppColors.sliderBorderColor)), Color.green(ContextCompat.getColor(MyApplication.getInstance(), AppColors.sliderBorderColor)), Color.blue(ContextCompat.getColor(MyApplication.getInstance(), AppColors.sliderBorderColor))),
                                    ContextCompat.getColor(MyApplication.getInstance(), AppColors.sliderRippleColor));
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a smooth scroll to targetPosition with the shared slow or fast scroller; the same
     * instance is retargeted on each call rather than rebuilt.
     */
    public void scrollToPositionSmooth(int targetPosition, boolean isSlowScroll) {

        if(isSlowScroll){
            getSlowScroller().setTargetPosition(targetPosition);
            startSmoothScroll(getSlowScroller());
        }
        else{
            SliderSmoothScroller scroller = getFastScroller();
            scroller.setTargetPosition(targetPosition);
            startSmoothScroll(scroller);
        }
    }

    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        // Only delegates; a layout pass by itself does not rescale children here.
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        // Stays zero if the superclass throws, so a failed scroll reports no movement to
        // RecyclerView.
        int scrolled = 0;
        try {
            scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            // Runs after the scroll so scales are computed from the children's new positions.
            scaleChildren();
        }
        catch (Throwable e){
            // Any failure, including one from scaleChildren, is logged and swallowed; in the
            // latter case the amount already scrolled is still returned.
            ErrorReporter.logException(e);
        }
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        // Vertical scrolling is honoured only in a vertical orientation; otherwise nothing scrolls
        // and 0 is returned.
        if(getOrientation() == LinearLayoutManager.VERTICAL ) {
            int scrolled = super.scrollVerticallyBy(dy, recycler, state);

            float halfHeight = this.getHeight() / 2.0f;
            float distanceCap = halfHeight * 1.5f;

            for (int i = 0; i < this.getChildCount(); i++) {

                View child = this.getChildAt(i);

                // Turns off clipping on each child and on its parent, so scaled content is drawn
                // without being cut to the child's or the list's bounds.
                if (child instanceof ViewGroup) {
                    ((ViewGroup) child).setClipChildren(false);
                    ((ViewGroup) child).setClipToPadding(false);

                    if (child.getParent() instanceof ViewGroup) {
                        ((ViewGroup) child.getParent()).setClipChildren(false);
                        ((ViewGroup) child.getParent()).setClipToPadding(false);
                    }
                }

                float childCenterY = (this.getDecoratedBottom(child) + this.getDecoratedTop(child)) / 2.0f;
                float distanceFromCenter = Math.abs(halfHeight - childCenterY);
                float distanceFromCenterCapped = Math.min(distanceCap, distanceFromCenter);
                // Scale goes from 1.0 at the vertical midpoint down to 0.75 at one and a half
                // half-heights. An 800 px tall list has a cap of 600, so a child centred at y =
                // 100 is 300 px away and gets 0.875.
                float scaleFactor = -0.25f * (distanceFromCenterCapped - 0f) / (distanceCap - 0f) + 1.0f;
                child.setScaleX(scaleFactor);
                child.setScaleY(scaleFactor);
            }
            return scrolled;
        }
        return 0;
    }

    /**
     * Path taken by RecyclerView.smoothScrollToPosition; it always uses the density-based scroller
     * and ignores the recyclerView and state arguments.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        SliderSmoothScroller scroller = getDensityScroller();
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
