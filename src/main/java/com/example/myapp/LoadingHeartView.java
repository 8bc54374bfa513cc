/*
 * Draws a loading heart frame through LoadingHeart.drawLoadingHeart, scaled to fit the view while
 * keeping its aspect ratio. The red and orange scale values start from XML attributes and change
 * through the setters, each of which requests a redraw.
 */
package com.example.myapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.velvetec.lovidoo.R;

public class LoadingHeartView extends View {

    /**
     * Starts as an empty rectangle because the view has no size yet; onDraw replaces it on each
     * frame.
     */
    RectF bounds = new RectF(0, 0, getWidth(), getHeight());
    private float redScale;
    private float orangeScale;

    public LoadingHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public LoadingHeartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Both scales default to 0 when the attributes are absent.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingHeartView, defStyle, 0);
        this.orangeScale = attributes.getFloat(R.styleable.LoadingHeartView_orangeScale, 0f);
        this.redScale = attributes.getFloat(R.styleable.LoadingHeartView_redScale, 0f);
        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds = new RectF(0, 0, getWidth(), getHeight());
        LoadingHeart.drawLoadingHeart(canvas, bounds, LoadingHeart.ResizingBehavior.AspectFit, redScale, orangeScale);
    }

    /**
     * Each setter only stores the value and invalidates, so a caller stepping an animation sees
     * the change on the next frame.
     */
    public void setOrangeScale(float orangeScale) {
        this.orangeScale = orangeScale;
        invalidate();
    }

    public void setRedScale(float redScale) {
        this.redScale = redScale;
        invalidate();
    }
}
