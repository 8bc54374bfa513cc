/*
 * Draws the normal text, then one line over it from the bottom-left to the top-right corner of the
 * padded content area. The line's colour starts as the text colour at construction and can be
 * changed with setDiagonalStrokeColor.
 */
package com.example.myapp.UserInterface.Hearts.Overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text is struck through by a diagonal line (e.g. an old amount).
 */
public class DiagonalStrokeTextView extends AppCompatTextView {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiagonalStrokeTextView(Context context) {
        this(context, null);
    }

    public DiagonalStrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 2dp in pixels, e.g. 4px at density 2.
        strokePaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        // Read once; later text colour changes do not change the line.
        strokePaint.setColor(getCurrentTextColor());
    }

    public void setDiagonalStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After super, so the line is drawn over the text.
        canvas.drawLine(getPaddingLeft(), getHeight() - getPaddingBottom(),
                getWidth() - getPaddingRight(), getPaddingTop(), strokePaint);
    }
}
