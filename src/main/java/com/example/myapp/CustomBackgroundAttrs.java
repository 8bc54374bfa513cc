/*
 * Re-exports generated styleable arrays and attribute indexes under short names, so views can read
 * their XML attributes from a TypedArray. The constants form three groups: custom background,
 * touch blocking and ellipsizing text. Each index only has meaning together with the array of its
 * own group, and the private constructor keeps the class a pure holder of constants.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * The styleable attributes of the later version's own views, by the names those views use: the
 * CustomBackground views, the touch-blocking list and scroll views, MyEllipsizeTextView.
 */
public final class CustomBackgroundAttrs {

    /**
     * Both spellings point to the same array, so either can be passed to obtainStyledAttributes
     * and the indexes below work with both.
     */
    public static final int[] CustomBackgroundViews = R.styleable.CustomBackgroundViews;
    public static final int[] customBackgroundViews = R.styleable.CustomBackgroundViews;
    /**
     * These ints are positions inside the CustomBackgroundViews array, that is indexes into the
     * TypedArray obtained with it, not attribute ids; used with another array they would read the
     * wrong attribute.
     */
    public static final int useCustomBackground = R.styleable.CustomBackgroundViews_useCustomBackground;
    public static final int hasCustomBackground = R.styleable.CustomBackgroundViews_hasCustomBackground;
    public static final int shadowColor = R.styleable.CustomBackgroundViews_shadowColor;
    public static final int shadowAlpha = R.styleable.CustomBackgroundViews_shadowAlpha;
    public static final int shadowGravity = R.styleable.CustomBackgroundViews_shadowGravity;
    public static final int cornerRadius = R.styleable.CustomBackgroundViews_cornerRadius;
    public static final int elevation = R.styleable.CustomBackgroundViews_elevation;
    public static final int backgroundColor = R.styleable.CustomBackgroundViews_backgroundColor;
    public static final int backgroundRes = R.styleable.CustomBackgroundViews_backgroundRes;
    public static final int fallbackBackground = R.styleable.CustomBackgroundViews_fallbackBackground;
    public static final int resetBackgroundOnDisable = R.styleable.CustomBackgroundViews_resetBackgroundOnDisable;
    public static final int borderWidth = R.styleable.CustomBackgroundViews_borderWidth;
    public static final int borderColor = R.styleable.CustomBackgroundViews_borderColor;
    public static final int borderDrawable = R.styleable.CustomBackgroundViews_borderDrawable;
    public static final int strokeWidth = R.styleable.CustomBackgroundViews_strokeWidth;
    public static final int outlineColor = R.styleable.CustomBackgroundViews_outlineColor;
    public static final int rippleColor = R.styleable.CustomBackgroundViews_rippleColor;
    public static final int disabledBackgroundColor = R.styleable.CustomBackgroundViews_disabledBackgroundColor;
    public static final int disabledTextColor = R.styleable.CustomBackgroundViews_disabledTextColor;
    public static final int fixEllipsis = R.styleable.CustomBackgroundViews_fixEllipsis;
    public static final int fadingEdgeStrength = R.styleable.CustomBackgroundViews_fadingEdgeStrength;

    /**
     * ATTRIBUTES and the two BLOCK_ constants belong together: the indexes are positions inside
     * TouchBlockingView, not inside CustomBackgroundViews, so they must be used with the
     * TypedArray obtained from ATTRIBUTES.
     */
    public static final int[] ATTRIBUTES = R.styleable.TouchBlockingView;
    public static final int BLOCK_TOUCHES = R.styleable.TouchBlockingView_blockTouches;
    public static final int BLOCK_CLICKS = R.styleable.TouchBlockingView_blockClicks;

    /**
     * The MyEllipsizeTextView indexes must likewise be used with the TypedArray obtained from this
     * array; the fields keep the generated names, prefix included.
     */
    public static final int[] MyEllipsizeTextView = R.styleable.MyEllipsizeTextView;
    public static final int MyEllipsizeTextView_ellipsis = R.styleable.MyEllipsizeTextView_ellipsis;
    public static final int MyEllipsizeTextView_suffixLength = R.styleable.MyEllipsizeTextView_suffixLength;

    private CustomBackgroundAttrs() {
    }
}
