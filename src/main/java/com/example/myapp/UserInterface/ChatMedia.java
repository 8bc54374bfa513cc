/*
 * Draws a circular progress counter straight onto a Canvas in one static call. It fits a square
 * frame into the target, draws a faint full ring, then a solid arc over it from 12 o'clock, and
 * optionally text in the middle. Nothing is cached; each call creates its own paints.
 */
package com.example.myapp.UserInterface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Drawing code for the chat screen's graphics.
 */
public class ChatMedia {

    /**
     * How a drawing is fitted into its target frame.
     */
    public enum ResizingBehavior {
        AspectFit,
    }

    /**
     * Draws the letter counter into targetFrame: a ring with an arc from the top over the given
     * angle (degrees) and, when text is not null, the text in its middle. With AspectFit the
     * drawing is a centred square as large as the shorter side.
     */
    public static void drawCircularCounter(Canvas canvas, Context context, RectF targetFrame, ResizingBehavior resizing, float angle, String text) {
        // A copy, so targetFrame is not changed; without AspectFit the frame stays the target, and
        // a non-square target gives an oval ring.
        RectF frame = new RectF(targetFrame);
        if (resizing == ResizingBehavior.AspectFit) {
            float side = Math.min(targetFrame.width(), targetFrame.height());
            // e.g. a 200×100 target centred at (100, 50) gives the square 50..150 × 0..100.
            frame.set(targetFrame.centerX() - side / 2f, targetFrame.centerY() - side / 2f,
                    targetFrame.centerX() + side / 2f, targetFrame.centerY() + side / 2f);
        }

        float strokeWidth = frame.width() / 10f;
        RectF ring = new RectF(frame);
        // Inset by half the stroke so its outer edge touches the frame, e.g. width 100: stroke 10,
        // ring 5..95.
        ring.inset(strokeWidth / 2f, strokeWidth / 2f);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Black at alpha 0x33 (about 20%) for the track under the arc.
        paint.setColor(0x33000000);
        canvas.drawOval(ring, paint);

        paint.setColor(0xFF000000);
        // -90 degrees is 12 o'clock; positive angles run clockwise, 360 closes the ring and
        // negative angles run counter-clockwise.
        canvas.drawArc(ring, -90f, angle, false, paint);

        if (text != null) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(frame.height() / 2.5f);
            textPaint.setColor(0xFF000000);
            // ascent is negative and descent positive, so subtracting half their sum lowers the
            // baseline until the glyphs' middle sits on centerY.
            float baseline = frame.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, frame.centerX(), baseline, textPaint);
        }
    }
}
