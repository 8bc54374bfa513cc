package com.example.myapp.UserInterface.Shared;

import android.view.View;

/**
 * Controls the card in a page that asks the user to complete the registration; the card's views
 * live in the given container.
 */
public class FullRegCardController {

    private final View container;
    private final boolean onMainPage;
    private final boolean onPromoPage;

    public FullRegCardController(View container, boolean onMainPage, boolean onPromoPage) {
        this.container = container;
        this.onMainPage = onMainPage;
        this.onPromoPage = onPromoPage;
    }

    /**
     * Shows the card; with animated it fades in.
     */
    public void v(View scrollView, boolean animated) {
        container.setVisibility(View.VISIBLE);
        if (animated) {
            container.setAlpha(0f);
            container.animate().alpha(1f).setDuration(200);
        } else {
            container.setAlpha(1f);
        }
    }
}
