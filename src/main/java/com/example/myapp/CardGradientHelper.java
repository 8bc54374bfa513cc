/*
 * Replaces a card's background with a two-colour linear gradient that is built anew on each call.
 */
package com.example.myapp;

import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

/**
 * Gives a card a vertical gradient background from its top colour to its bottom colour.
 */
public class CardGradientHelper {

    public static void applyGradient(RelativeLayout card, boolean topToBottom, int topColor, int bottomColor) {
        // With topToBottom false the orientation flips, so topColor, the first colour, is drawn at
        // the bottom.
        GradientDrawable gradient = new GradientDrawable(
                topToBottom ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{topColor, bottomColor});
        card.setBackground(gradient);
    }
}
