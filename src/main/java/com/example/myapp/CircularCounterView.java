/*
 * Draws a circular counter that shows how much of a letters limit, held in the SessionManager
 * singleton, has been used. setLettersCount reduces the count modulo that limit, turns the
 * remainder into an arc angle between 0 and 360 degrees, and requests a redraw. onDraw fits the
 * bounds to the view and passes the angle and an optional number label to
 * ChatMedia.drawCircularCounter.
 */
package com.example.myapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.velvetec.lovidoo.R;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.SessionManager;
import com.example.myapp.UserInterface.ChatMedia;

public class CircularCounterView extends View {
    private int remainderCount = 0;
    private int lettersCount = 0;
    private float sweepAngle;
    /**
     * Built during construction, before layout, so it starts as an empty rectangle; onDraw resets
     * all four edges on every frame.
     */
    RectF bounds = new RectF(0, 0, getWidth(), getHeight());

    public CircularCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public CircularCounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        try {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomBackground, defStyle, 0);
            this.sweepAngle = attributes.getFloat(R.styleable.CustomBackground_sweepAngle, 0f);
            attributes.recycle();
        } catch (Throwable e) {
            ErrorReporter.logException(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {

            if (bounds == null) {
                bounds = new RectF(0, 0, getWidth(), getHeight());
            } else {
                bounds.top = 0;
                bounds.left = 0;
                bounds.right = getWidth();
                bounds.bottom = getHeight();
            }
            int shownCount;
            // With a limit of 100 and remainderCount 85, lettersLeft is 15, so "15" is drawn.
            int lettersLeft = SessionManager.getInstance().getLettersLimit() - remainderCount;

            // A positive count that is an exact multiple of the limit leaves a remainder of 0, so
            // with limit 100 and 200 letters the label reads 0 rather than 100.
            if (remainderCount == 0 && this.lettersCount > 0) {
                shownCount = 0;
            } else {
                shownCount = lettersLeft;
            }
            // Only show the remaining number when it is below 20
            String text = shownCount < 20 ? String.valueOf(shownCount).trim() : null;
            // The angle passed is 90 minus sweepAngle, so a sweepAngle of 306 gives -216.
            ChatMedia.drawCircularCounter(canvas, getContext(), bounds, ChatMedia.ResizingBehavior.AspectFit, (sweepAngle - 90) * -1, text);
        }
    }

    public void setLettersCount(int lettersCount) {
        this.lettersCount = lettersCount;
        // Avoid a zero divisor below
        if (SessionManager.getInstance().getLettersLimit() == 0) {
            // This writes to shared session state, so onDraw and every other reader of the limit
            // see 10000 from then on.
            SessionManager.getInstance().setLettersLimit(10000);
        }
        if (lettersCount == 0) {
            remainderCount = 0;
            sweepAngle = 0f;
        } else {
            remainderCount = lettersCount % SessionManager.getInstance().getLettersLimit();
            // Positive counts reach the full 360-degree branch only when the remainder is 0, for
            // example 200 letters with limit 100.
            if (remainderCount <= SessionManager.getInstance().getLettersLimit() && remainderCount > 0) {
                // The cast covers the product before dividing, so the division is in float:
                // remainder 85 with limit 100 yields 306.0.
                sweepAngle = (float) (360 * remainderCount) / SessionManager.getInstance().getLettersLimit();
            } else {
                sweepAngle = 360f;
            }
        }
        invalidate();
    }
}
