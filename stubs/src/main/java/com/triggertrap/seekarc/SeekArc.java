/*
 * Stand-in for the SeekArc library (com.triggertrap.seekarc), which no registry serves.
 * A round slider: the progress 0..max runs clockwise around a circle from the top. Dragging on
 * the view sets it (listener told with fromUser = true, between onStartTrackingTouch and
 * onStopTrackingTouch); setProgress sets it from code (fromUser = false).
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint _trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF _arcRect = new RectF();
    private int _max = 100;
    private int _progress = 0;
    private OnSeekArcChangeListener _listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads no SeekArc attributes from attrs and draws no thumb, only a light grey full
     * circle with the darker progress arc over it. The library's SeekArc takes its arc width,
     * start and sweep angles, direction and thumb drawable from XML attributes.
     */
    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _trackPaint.setStyle(Paint.Style.STROKE);
        _trackPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        _trackPaint.setColor(Color.LTGRAY);
        _progressPaint.set(_trackPaint);
        _progressPaint.setColor(Color.DKGRAY);
    }

    public int getProgress() {
        return _progress;
    }

    public void setProgress(int progress) {
        _updateProgress(progress, false);
    }

    public void setMax(int max) {
        _max = Math.max(1, max);
        _progress = Math.min(_progress, _max);
        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        _listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = _trackPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        _arcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(_arcRect, 0, 360, false, _trackPaint);
        canvas.drawArc(_arcRect, -90, 360f * _progress / _max, false, _progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (_listener != null) {
                    _listener.onStartTrackingTouch(this);
                }
                _updateFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                _updateFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (_listener != null) {
                    _listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void _updateFromTouch(MotionEvent event) {
        // Angle clockwise from the top of the circle's centre, 0..360 degrees.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (angle < 0) {
            angle += 360;
        }
        int progress = (int) Math.round(angle / 360 * _max);
        if (progress != _progress) {
            _updateProgress(progress, true);
        }
    }

    private void _updateProgress(int progress, boolean fromUser) {
        _progress = Math.max(0, Math.min(progress, _max));
        invalidate();
        if (_listener != null) {
            _listener.onProgressChanged(this, _progress, fromUser);
        }
    }
}
