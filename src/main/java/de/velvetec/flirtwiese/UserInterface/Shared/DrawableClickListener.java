package de.velvetec.flirtwiese.UserInterface.Shared;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Reports a press on one compound drawable of an EditText. The drawable is captured in the
 * constructor, so an icon set later is not seen.
 */
abstract class DrawableClickListener implements View.OnTouchListener
{

    private Drawable drawable = null;

    /**
     * These values follow the getCompoundDrawables order: left, top, right, bottom.
     */
    protected static final int LEFT_DRAWABLE = 0;
    protected static final int TOP_DRAWABLE = 1;
    protected static final int RIGHT_DRAWABLE = 2;
    protected static final int BOTTOM_DRAWABLE = 3;



    /**
     * drawableIndex must lie in 0..3, or indexing the array throws.
     */
    public DrawableClickListener(EditText view, final int drawableIndex)
    {

        Drawable[] drawables = view.getCompoundDrawables();
        if (drawables != null && drawables.length == 4)
        {
            // Stays null when that slot holds no drawable, and then onTouch ignores every event.
            this.drawable = drawables[drawableIndex];
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only ACTION_DOWN is examined. Returning false lets the EditText process the touch as
        // usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null)
        {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final Rect bounds = drawable.getBounds();
            if (isClickOnDrawable(x, y, v, bounds))
            {
                return onDrawableClick();
            }
        }
        return false;
    }

    /**
     * Return if the click is on the selected {@link Drawable} (right, left, top or bottom)
     *
     * @param x x-coordinate of the current touch position
     * @param y y-coordinate of the current touch position
     * @param v view has been touched
     * @param drawableBounds bounds of the {@link Drawable}
     * @return true if the touch position lies on the drawable
     */
    public abstract boolean isClickOnDrawable(final int x, final int y, final View v,
                                              final Rect drawableBounds);
    /**
     * Called when Drawable is clicked.
     * @return if true, consume the event
     */
    public abstract boolean onDrawableClick();


}
