/*
 * Chains the special card's entrance into the badge's entrance. The fragment attaches this
 * listener to the middle container's animation; the listener shows that container when it starts.
 * When it ends, it loads the same fly-in animation for the badge and hands it to a
 * BadgeAnimationListener, which reads this listener's fields. Nothing happens at the end while the
 * fragment has no root view.
 */
package com.example.myapp.UserInterface.Hearts.Overlays;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.velvetec.lovidoo.R;

class CardAnimationListener implements Animation.AnimationListener {
    final NoCreditsFullsizePromptFragment fragment;
    final RelativeLayout layout;
    final ImageView view;

    CardAnimationListener(NoCreditsFullsizePromptFragment fragment, RelativeLayout layout,ImageView view) {

        this.fragment = fragment;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment._rootView != null) {

            try {
                final Animation badge_shop_in;
                badge_shop_in = AnimationUtils.loadAnimation(fragment.getLifecycleActivity(), R.anim.hearts_package_in);

                // after the special card has flown in, the badge follows
                badge_shop_in.setAnimationListener(new BadgeAnimationListener(CardAnimationListener.this));
                // Clears whatever animation is still attached to the badge before its own
                // animation starts.
                animation.cancel();
                view.clearAnimation();
                view.startAnimation(badge_shop_in);

                if (layout != null) {
                    // Removes the layer that the fragment set on the container for the duration of
                    // its animation.
                    layout.setLayerType(View.LAYER_TYPE_NONE, null);
                }

            } catch (Exception e) {

                // If loading or starting the badge animation throws, the badge is still shown
                // directly whenever the flag asks for it.
                if (fragment.badge_visible && view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
