/*
 * Shows the badge image while the fly-in animation that CardAnimationListener starts for it runs,
 * but only while the fragment's badge_visible flag is set.
 */
package com.example.myapp.UserInterface.Hearts.Overlays;

import android.view.View;
import android.view.animation.Animation;

class BadgeAnimationListener implements Animation.AnimationListener {
    final CardAnimationListener cardListener;

    BadgeAnimationListener(CardAnimationListener cardListener) {

        this.cardListener = cardListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (cardListener.fragment.badge_visible) {
            cardListener.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Repeats the start check when the animation ends, this time also guarding against a null
        // view.
        if (cardListener.fragment.badge_visible && cardListener.view != null) {
            cardListener.view.setVisibility(View.VISIBLE);
        }
    }
}
