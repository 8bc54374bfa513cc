package de.velvetec.flirtwiese.UserInterface.Premium;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

// a TextView with a diagonal strike line (instead of the horizontal that the strikethrough attribute in TextView gives)
public class DiagonalStrokeTextView extends TextView {

    private Paint _diagonalStrokePaint;
    /**
     * A value of 0 means "not set", so _setup then falls back to the text color.
     */
    private final int COLOR_NOT_DEFINED = 0;
    private int _diagonalStrokeColor = 0;


    public DiagonalStrokeTextView(Context context) {
        super(context);
        _setup();
    }

    public DiagonalStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _setup();
    }

    public DiagonalStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _setup();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DiagonalStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        _setup();
    }

    /**
     * The paint always exists after construction, so the color applies at the next draw.
     */
    public void setDiagonalStrokeColor(int color) {
        _diagonalStrokeColor = color;
        if (_diagonalStrokePaint != null) {
            _diagonalStrokePaint.setColor(_diagonalStrokeColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // dimension value
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int y = height / 2;
        // vertical offset of the line ends from the middle, in pixels
        int differenceHalf = 6;

        // The line rises 12 px from left to right across the middle of the canvas. For example,
        // with height 40 it runs from (0, 26) to (width, 14). The offset is in raw pixels, so it
        // is not scaled for screen density.
        canvas.drawLine(0, y + differenceHalf, width, y - differenceHalf, _diagonalStrokePaint);

    }

    /**
     * Runs from every constructor. At that point _diagonalStrokeColor is still 0, so the stroke
     * takes the text color current at construction. Later text color changes do not update it.
     */
    private void _setup() {
        // declaration is the pre requisite for drawing
        if (_diagonalStrokePaint == null) {

            _diagonalStrokePaint = new Paint();

            // default color is the current text color
            if (_diagonalStrokeColor != COLOR_NOT_DEFINED) {
                _diagonalStrokePaint.setColor(_diagonalStrokeColor);
            } else {
                _diagonalStrokePaint.setColor(getCurrentTextColor());
            }

            // Stroke width in raw pixels.
            _diagonalStrokePaint.setStrokeWidth(5);
        }

    }


}
