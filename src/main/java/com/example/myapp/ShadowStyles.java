package com.example.myapp;

import android.view.Gravity;

/**
 * Shadow styles of the CustomBackground views: the side on which the shadow falls.
 */
public final class ShadowStyles {

    /** The shadow below the view, as the CustomBackground views have it by default. */
    public static final int defaultShadow = Gravity.BOTTOM;

    private ShadowStyles() {
    }
}
