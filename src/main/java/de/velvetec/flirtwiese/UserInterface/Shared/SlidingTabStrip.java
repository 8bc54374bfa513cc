/*
 * Stores the pager position and scroll fraction that SlidingTabLayout pushes in. On every draw it
 * paints a thin bar along its bottom edge, placed between the current tab and the next one. The
 * colors cycle through the set array by tab index.
 */
package de.velvetec.flirtwiese.UserInterface.Shared;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside SlidingTabLayout. It draws the selection indicator under the
 * selected tab and slides it along while the pager scrolls.
 */
public class SlidingTabStrip extends LinearLayout {

    private final Paint _indicatorPaint = new Paint();
    private final int _indicatorThickness;
    private int[] _indicatorColors = {0xFF33B5E5};
    private int _selectedPosition;
    private float _selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default, and this turns it on so the indicator gets
        // painted.
        setWillNotDraw(false);
        // This converts 3 dp to pixels, for example 6 px at a density of 2.0.
        _indicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Tab i uses colors[i % colors.length].
     */
    void setSelectedIndicatorColors(int... colors) {
        _indicatorColors = colors;
        invalidate();
    }

    /**
     * offset runs from 0 to 1 while the pager moves from position to position + 1.
     */
    void onViewPagerPageChanged(int position, float offset) {
        _selectedPosition = position;
        _selectionOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This covers the time before tabs exist or after they were removed, when the stored
        // position points past the last child.
        if (_selectedPosition >= getChildCount()) {
            return;
        }
        View selectedTab = getChildAt(_selectedPosition);
        float left = selectedTab.getLeft();
        float right = selectedTab.getRight();
        // On the last tab, or with no scroll offset, the indicator keeps exactly the selected
        // tab's bounds.
        if (_selectionOffset > 0f && _selectedPosition < getChildCount() - 1) {
            View nextTab = getChildAt(_selectedPosition + 1);
            // This is a linear blend: a left of 0, a next left of 200 and an offset of 0.25 give a
            // left of 50.
            left += _selectionOffset * (nextTab.getLeft() - left);
            right += _selectionOffset * (nextTab.getRight() - right);
        }
        // For example, with two colors, tab 3 uses colors[1].
        _indicatorPaint.setColor(_indicatorColors[_selectedPosition % _indicatorColors.length]);
        canvas.drawRect(left, getHeight() - _indicatorThickness, right, getHeight(), _indicatorPaint);
    }
}
