/*
 * Holds the ids of eight colour resources as int constants so callers can refer to them through
 * one class; the private constructor keeps it from being instantiated.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Colours of the later version, by name: each field is the id of the colour resource of the same name.
 */
public final class AppColors {

    /**
     * Each value is a resource id to pass to a colour lookup, not an ARGB colour itself.
     */
    public static final int disabledBackground = R.color.disabledBackground;
    public static final int disabledColor = R.color.disabledColor;
    public static final int notificationColor = R.color.notificationColor;
    public static final int sendButtonDisabled = R.color.sendButtonDisabled;
    public static final int sendButtonEnabled = R.color.sendButtonEnabled;
    public static final int sliderBorderColor = R.color.sliderBorderColor;
    public static final int sliderRippleColor = R.color.sliderRippleColor;
    public static final int stickersNotFoundBackground = R.color.stickersNotFoundBackground;

    private AppColors() {
    }
}
