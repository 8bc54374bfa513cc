/*
 * Stand-in for LottieAnimationView of Lottie (com.airbnb.lottie): the served Lottie has no members
 * named g and s, which the later-version files call (adding an animator listener and playing).
 * It draws no animation: playing runs a plain animator from the set progress to the end, and the
 * added listeners get its start and end.
 */
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LottieAnimationView extends AppCompatImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the animation from a raw resource; nothing is drawn here, so it is not read. */
    public void setAnimation(int rawRes) {
    }

    /** Sets the progress, 0 to 1. */
    public void setProgress(float progress) {
        animator.setCurrentFraction(progress);
    }

    /** Adds a listener for the start, end, cancel and repeat of the animation. */
    public void g(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    /** Plays the animation. */
    public void s() {
        animator.start();
    }
}
