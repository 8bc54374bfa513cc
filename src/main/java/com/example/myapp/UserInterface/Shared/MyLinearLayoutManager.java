/*
 * Linear layout manager that logs and swallows exceptions from layout and scrolling and turns off
 * predictive item animations. It reports auto-measure only as last set through
 * setAutoMeasureEnabled. The two scroll methods each build a fresh smooth scroller that lines the
 * target up with the start edge, one on the horizontal axis and one on the vertical.
 */
package com.example.myapp.UserInterface.Shared;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.Analytics.ErrorReporter;

public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * False until setAutoMeasureEnabled(true) is called, so by default this manager reports
     * auto-measure off, unlike LinearLayoutManager, whose default is on.
     */
    private boolean autoMeasureEnabled;
    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return autoMeasureEnabled;
    }

    /**
     * Builds a new scroller on each call; recyclerView supplies only the context.
     */
    public void scrollToPositionSmoothHorizontal(final RecyclerView recyclerView, int position) {
        RecyclerView.SmoothScroller smoothScroller = new HorizontalSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public void scrollToPositionSmoothVertical(final RecyclerView recyclerView, int position) {
        RecyclerView.SmoothScroller smoothScroller = new VerticalSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        }
        catch (Throwable e){
            // Logged and not rethrown, so a failed layout does not propagate to RecyclerView.
            ErrorReporter.logException(e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stays 0 when the superclass throws, so a failed scroll reports no movement.
        int scrolledX = 0;
        try {
            scrolledX = super.scrollHorizontallyBy(dx, recycler, state);
        }catch (Throwable e){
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

    @Override
    public void setAutoMeasureEnabled(boolean enabled) {
        // Passes the value to the superclass and keeps a copy, which isAutoMeasureEnabled returns.
        super.setAutoMeasureEnabled(enabled);
        autoMeasureEnabled = enabled;
    }

    @SuppressWarnings("unused")
    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("unused")
    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Horizontal scroller: aligns the target's start edge with the list's start.
     */
    private class HorizontalSmoothScroller extends LinearSmoothScroller {
        public HorizontalSmoothScroller(Context context){
            super(context);
        }
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates the direction lookup to the outer manager.
            return MyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
        @Override
        protected int getHorizontalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }

    /**
     * Vertical counterpart: aligns the target's top with the list's top.
     */
    private class VerticalSmoothScroller extends LinearSmoothScroller {
        public VerticalSmoothScroller(Context context){
            super(context);
        }
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return MyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
