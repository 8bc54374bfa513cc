/*
 * Static drawing helper: drawLoadingHeart fits a centred square into the target frame and draws
 * two filled heart paths into it, orange first so that red paints over it. Each call builds new
 * Path and Paint objects and keeps no state, so an animation just passes new scales for every
 * frame.
 */
package com.example.myapp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws the loading heart: an orange heart and a red heart in front of it, each scaled about the
 * centre by its own factor (0 = not drawn, 1 = full size).
 */
public class LoadingHeart {

    /** How the square drawing is fitted into the target rectangle. */
    public enum ResizingBehavior {
        /** As large as fits, keeping the square shape, centred. */
        AspectFit
    }

    private static final int ORANGE = Color.rgb(255, 165, 0);

    public static void drawLoadingHeart(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, float redScale, float orangeScale) {
        // The shorter side sets the square, e.g. a 200x100 frame gives a 100x100 square centred on
        // the frame's centre.
        float size = Math.min(targetFrame.width(), targetFrame.height());
        RectF square = new RectF(
                targetFrame.centerX() - size / 2f, targetFrame.centerY() - size / 2f,
                targetFrame.centerX() + size / 2f, targetFrame.centerY() + size / 2f);
        drawHeart(canvas, square, orangeScale, ORANGE);
        drawHeart(canvas, square, redScale, Color.RED);
    }

    private static void drawHeart(Canvas canvas, RectF square, float scale, int color) {
        // Zero or negative scale skips the heart, so either one can be hidden.
        if (scale <= 0f) return;
        // Side of the heart's box, e.g. scale 0.5 in a 100px square gives a 50px box centred in
        // the square.
        float s = square.width() * scale;
        float left = square.centerX() - s / 2f;
        float top = square.centerY() - s / 2f;
        Path heart = new Path();
        // Starts at the bottom tip, draws the left lobe up to the notch at a quarter of the
        // height, then the right lobe back down; control points at -0.1 and 1.1 let the lobes
        // bulge slightly past the box.
        heart.moveTo(left + s / 2f, top + s);
        heart.cubicTo(left - s * 0.1f, top + s * 0.55f, left + s * 0.05f, top - s * 0.05f, left + s / 2f, top + s * 0.25f);
        heart.cubicTo(left + s * 0.95f, top - s * 0.05f, left + s * 1.1f, top + s * 0.55f, left + s / 2f, top + s);
        heart.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(heart, paint);
    }
}
