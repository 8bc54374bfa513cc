/*
 * Animates a view's height by rewriting its layout height on every frame instead of through a
 * transformation matrix, then snaps to the exact target height when the animation ends.
 */
package de.velvetec.flirtwiese.Shared;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ChangeHeightAnimation extends Animation
{
    private final View view;

    private int heightDifference;
    private int currentHeight;
    /**
     * Own start time, -1 until the first frame; normalized time is computed from it rather than
     * from the base class's start time.
     */
    private long mStartTime;

    /**
     * The start height is read once here, so height changes before the animation starts are not
     * taken into account. An Animation holds a single listener, so a later setAnimationListener
     * call replaces this one and the final snap to targetHeight is lost.
     */
    public ChangeHeightAnimation(View v, int targetHeight)
    {
        this.view = v;
        this.mStartTime = -1;

        this.currentHeight = v.getLayoutParams().height;
        this.heightDifference = targetHeight - currentHeight;

        // set the exact target height when the animation ends
        this.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Each frame truncates the height and frames rarely land on the end time, so the
                // exact target is written here.
                view.getLayoutParams().height = targetHeight;
                view.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation t)
    {
        if (mStartTime == -1)
        {
            mStartTime = currentTime;
        }

        long startOffset = getStartOffset();
        long duration = getDuration();
        float normalizedTime;
        if (duration != 0)
        {
            normalizedTime = ((float) (currentTime - (mStartTime + startOffset))) / (float) duration;
        }
        else
        {
            // time is extended, assume done
            normalizedTime = currentTime < mStartTime ? 0.0f : 1.0f;
        }
        // Example: start 100, target 300, duration 200 ms, 50 ms after start: normalizedTime 0.25,
        // so 100 + (int)(200 × 0.25) = 150.
        int newHeight = currentHeight + (int)(heightDifference * normalizedTime);
        this.view.getLayoutParams().height = newHeight;
        view.requestLayout();

        return super.getTransformation(currentTime, t);
    }

    @Override
    public boolean willChangeBounds()
    {
        // Tells the animation framework the view's bounds change, so layout is redone while the
        // animation runs.
        return true;
    }

}
