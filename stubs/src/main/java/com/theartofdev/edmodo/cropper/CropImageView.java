/*
 * Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), which no registry serves.
 * Shows the bitmap fitted into the view with a crop frame over it (drawn as a rectangle or an
 * oval). Dragging inside the frame moves it, dragging a corner resizes it (kept square when the
 * aspect ratio is fixed). getCroppedImageAsync cuts the framed part out of the bitmap on a worker
 * thread and hands it to the listener on the main thread.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public interface OnGetCroppedImageCompleteListener {
        void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error);
    }

    private static final int MOVE = 4;

    private Bitmap _bitmap;
    private CropShape _cropShape = CropShape.RECTANGLE;
    private boolean _fixedAspectRatio;
    private OnGetCroppedImageCompleteListener _listener;
    /** The crop frame in bitmap pixels. */
    private final RectF _frame = new RectF();
    /** Maps bitmap pixels to view pixels; set in onDraw. */
    private final Matrix _matrix = new Matrix();
    private final RectF _viewFrame = new RectF();
    private final Paint _dimPaint = new Paint();
    private final Paint _framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Corner 0..3 (clockwise from top left) being dragged, MOVE for the whole frame, -1 for none. */
    private int _dragged = -1;
    private float _lastX;
    private float _lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs and defStyle reach only View here, because this stub reads no crop attributes from
     * XML. The library's CropImageView takes options such as the crop shape and a fixed aspect
     * ratio from its layout attributes, so in this stub only setCropShape and setFixedAspectRatio
     * change them.
     */
    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _dimPaint.setColor(0x99000000);
        _framePaint.setStyle(Paint.Style.STROKE);
        _framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        _framePaint.setColor(Color.WHITE);
    }

    public void setCropShape(CropShape cropShape) {
        _cropShape = cropShape;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        _fixedAspectRatio = fixedAspectRatio;
        _resetFrame();
    }

    public void setImageBitmap(Bitmap bitmap) {
        _bitmap = bitmap;
        _resetFrame();
    }

    public void setOnGetCroppedImageCompleteListener(OnGetCroppedImageCompleteListener listener) {
        _listener = listener;
    }

    public void getCroppedImageAsync() {
        final Bitmap bitmap = _bitmap;
        final Rect area = new Rect();
        _frame.round(area);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
                } catch (Exception ex) {
                    return ex;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (_listener != null) {
                    _listener.onGetCroppedImageComplete(CropImageView.this,
                            result instanceof Bitmap ? (Bitmap) result : null,
                            result instanceof Exception ? (Exception) result : null);
                }
            }
        }.execute();
    }

    /** Starts with a centred frame over 80% of the image (square when the ratio is fixed). */
    private void _resetFrame() {
        if (_bitmap != null) {
            float width = _bitmap.getWidth() * 0.8f;
            float height = _bitmap.getHeight() * 0.8f;
            if (_fixedAspectRatio) {
                width = height = Math.min(width, height);
            }
            float left = (_bitmap.getWidth() - width) / 2;
            float top = (_bitmap.getHeight() - height) / 2;
            _frame.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (_bitmap == null) {
            return;
        }
        _matrix.setRectToRect(new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight()),
                new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()),
                Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(_bitmap, _matrix, null);

        RectF f = _viewFrame;
        _matrix.mapRect(f, _frame);
        canvas.drawRect(0, 0, getWidth(), f.top, _dimPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), _dimPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, _dimPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, _dimPaint);
        if (_cropShape == CropShape.OVAL) {
            canvas.drawOval(f, _framePaint);
        } else {
            canvas.drawRect(f, _framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix toBitmap = new Matrix();
        if (_bitmap == null || !_matrix.invert(toBitmap)) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        toBitmap.mapPoints(p);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touchRadius = 24 * getResources().getDisplayMetrics().density / _matrix.mapRadius(1f);
                _dragged = -1;
                for (int corner = 0; corner < 4; corner++) {
                    if (Math.hypot(p[0] - _cornerX(corner), p[1] - _cornerY(corner)) <= touchRadius) {
                        _dragged = corner;
                    }
                }
                if (_dragged < 0 && _frame.contains(p[0], p[1])) {
                    _dragged = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (_dragged == MOVE) {
                    float dx = Math.max(-_frame.left, Math.min(p[0] - _lastX, _bitmap.getWidth() - _frame.right));
                    float dy = Math.max(-_frame.top, Math.min(p[1] - _lastY, _bitmap.getHeight() - _frame.bottom));
                    _frame.offset(dx, dy);
                } else if (_dragged >= 0) {
                    _resize(_dragged, p[0], p[1]);
                }
                invalidate();
                break;
            default:
                _dragged = -1;
                break;
        }
        _lastX = p[0];
        _lastY = p[1];
        return _dragged >= 0;
    }

    private float _cornerX(int corner) {
        return corner == 1 || corner == 2 ? _frame.right : _frame.left;
    }

    private float _cornerY(int corner) {
        return corner >= 2 ? _frame.bottom : _frame.top;
    }

    /** Moves one corner to (x, y) inside the bitmap; the opposite corner stays. */
    private void _resize(int corner, float x, float y) {
        float dirX = corner == 1 || corner == 2 ? 1 : -1;
        float dirY = corner >= 2 ? 1 : -1;
        float fixedX = _cornerX((corner + 2) % 4);
        float fixedY = _cornerY((corner + 2) % 4);
        float width = (Math.max(0, Math.min(x, _bitmap.getWidth())) - fixedX) * dirX;
        float height = (Math.max(0, Math.min(y, _bitmap.getHeight())) - fixedY) * dirY;
        if (_fixedAspectRatio) {
            width = height = Math.min(width, height);
        }
        float minSize = Math.min(_bitmap.getWidth(), _bitmap.getHeight()) / 10f;
        if (width < minSize || height < minSize) {
            return;
        }
        float otherX = fixedX + dirX * width;
        float otherY = fixedY + dirY * height;
        _frame.set(Math.min(fixedX, otherX), Math.min(fixedY, otherY), Math.max(fixedX, otherX), Math.max(fixedY, otherY));
    }
}
