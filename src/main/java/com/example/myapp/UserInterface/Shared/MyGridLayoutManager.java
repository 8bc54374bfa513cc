/*
 * Grid layout manager that logs and swallows exceptions from layout and scrolling, turns off
 * predictive item animations, and can shrink the span count to match the item count.
 * initialSpanCount is fixed at construction. When clampToItemCount is set, each onMeasure compares
 * it with the current item count, sets the span count to the smaller of the two, and restores it
 * once there are enough items. scrollSmoothlyToPosition builds a new scroller on each call that
 * brings the target row to the top.
 */
package com.example.myapp.UserInterface.Shared;

import logging.LogTags;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.Analytics.ErrorReporter;

public class MyGridLayoutManager extends GridLayoutManager {
    /**
     * Off by default; the span count is then never changed by this class.
     */
    private boolean clampToItemCount;
    private final int initialSpanCount;
    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // For the XML constructor the span count comes from attributes, so it is read back after
        // super.
        initialSpanCount = getSpanCount();
    }

    public void setClampToItemCount( boolean clampToItemCount){
        this.clampToItemCount = clampToItemCount;
    }

    /**
     * Builds a fresh GridSmoothScroller on each call; recyclerView is used only for its context.
     */
    public void scrollSmoothlyToPosition(RecyclerView recyclerView, int position) {
        RecyclerView.SmoothScroller smoothScroller = new GridSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Throwable e){
            // The logged message carries the current LogTags.idCounter value alongside the
            // original message; the error is not rethrown.
            ErrorReporter.logException(new Exception("ID_COUNTER " + LogTags.idCounter + "- " + e.getMessage(), e));
        }
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);

        // Runs after super.onMeasure, so the measure just finished used the previous span count.
        // With initialSpanCount 4, two items set it to 2 and six items restore 4; zero items leave
        // it unchanged.
        if(clampToItemCount && initialSpanCount > 0){
            int count = getItemCount();
            if(count > 0){
                int currentSpanCount = getSpanCount();
                if(count < initialSpanCount) {
                    if(currentSpanCount != count){
                        setSpanCount(count);
                    }
                }
                else if (currentSpanCount != initialSpanCount){
                    setSpanCount(initialSpanCount);
                }
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stays 0 if the superclass throws, so RecyclerView sees no movement.
        int scrolledX = 0;
        try {
            scrolledX = super.scrollHorizontallyBy(dx, recycler, state);
        }catch (Throwable e){
            // Logged and not rethrown; the same applies to vertical scrolling below.
            ErrorReporter.logException(e);
        }
        return scrolledX;

    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolledY = 0;
        try {
            scrolledY = super.scrollVerticallyBy(dy, recycler, state);
        }catch (Throwable e){
            ErrorReporter.logException(e);
        }
        return scrolledY;
    }

    @SuppressWarnings("unused")
    public MyGridLayoutManager(Context context, int spanCount){
        super(context, spanCount);
        initialSpanCount = spanCount;
    }

    @SuppressWarnings("unused")
    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout){
        super(context, spanCount, orientation, reverseLayout);
        initialSpanCount = spanCount;
    }

    private class GridSmoothScroller extends LinearSmoothScroller {

        public GridSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager for the direction toward the target.
            return MyGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
        @Override
        protected int getVerticalSnapPreference() {
            // Aligns the target's top with the list's top.
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
