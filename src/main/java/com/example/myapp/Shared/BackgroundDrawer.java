/*
 * Builds a view's background drawable in layers and sets its elevation, outline clipping and
 * shadow colour. applyBackground does the work from raw values. applyBackgroundFromResources first
 * turns resource ids into colours and pixel sizes. applyCustomBackground either sets a background
 * resource directly, or folds the shadow alpha into the shadow colour and passes the outline
 * colour as border before delegating. Each call creates new drawables and replaces whatever
 * background the view had.
 */
package com.example.myapp.Shared;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Draws the backgrounds of the CustomBackground views: a rounded shape in the background colour
 * with an optional border, an optional border drawable on top, a ripple when a ripple colour is
 * set, and the elevation with the shadow colour.
 */
public class BackgroundDrawer {

    /**
     * @param notClippingElevation when true, the view's outline does not clip its content
     * @param shadowGravity        side of the shadow; the platform shadow falls below the view
     */
    public static void applyBackground(View view, int shadowColor, float cornerRadius, float elevation,
                                       boolean notClippingElevation, int shadowGravity, int backgroundColor,
                                       int borderColor, float borderWidth, int rippleColor, int borderDrawableRes) {
        // The shape is always the bottom layer; the border drawable and ripple only wrap it, so
        // fill colour and corner radius always come from here.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(cornerRadius);
        shape.setColor(backgroundColor);
        // A zero or negative width draws no stroke; setStroke takes whole pixels, so the width is
        // rounded, e.g. 1.6f becomes 2.
        if (borderWidth > 0) {
            shape.setStroke(Math.round(borderWidth), borderColor);
        }

        Drawable background = shape;
        // Id 0 means no border drawable; a drawable that cannot be loaded (null) also leaves the
        // plain shape as background.
        if (borderDrawableRes != 0) {
            Drawable border = ContextCompat.getDrawable(view.getContext(), borderDrawableRes);
            if (border != null) {
                // Later layers draw on top, so the border covers the fill.
                background = new LayerDrawable(new Drawable[]{shape, border});
            }
        }
        // Colour 0 (fully transparent) means no ripple. The mask has the same corner radius so the
        // ripple stays inside the rounded shape; only the mask's alpha counts, hence opaque white.
        if (rippleColor != 0) {
            GradientDrawable mask = new GradientDrawable();
            mask.setCornerRadius(cornerRadius);
            mask.setColor(Color.WHITE);
            background = new RippleDrawable(ColorStateList.valueOf(rippleColor), background, mask);
        }
        view.setBackground(background);

        view.setElevation(elevation);
        // With clipping on, the view's content is cut to its outline, which follows the
        // background's rounded shape.
        view.setClipToOutline(!notClippingElevation);
        // Outline shadow colours exist only from API 28 (P); older devices keep the platform's
        // default shadow colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineAmbientShadowColor(shadowColor);
            view.setOutlineSpotShadowColor(shadowColor);
        }
    }

    /**
     * Same as applyBackground, with colours and sizes given as resource ids (0 = none).
     */
    public static void applyBackgroundFromResources(View view, int shadowColorRes, int cornerRadiusRes, int elevationRes,
                                                    boolean notClippingElevation, int shadowGravity, int backgroundColorRes,
                                                    int borderColorRes, int borderWidthRes, int rippleColorRes, int borderDrawableRes) {
        // Every id of 0 becomes colour 0 or size 0 through color and dimension, so a missing
        // ripple colour turns the ripple off and a missing border width draws no stroke.
        Context context = view.getContext();
        applyBackground(view,
                color(context, shadowColorRes),
                dimension(context, cornerRadiusRes),
                dimension(context, elevationRes),
                notClippingElevation,
                shadowGravity,
                color(context, backgroundColorRes),
                color(context, borderColorRes),
                dimension(context, borderWidthRes),
                color(context, rippleColorRes),
                borderDrawableRes);
    }

    /**
     * The background of the text views: a background resource when one is given, else a rounded
     * shape with fill, border (outline colour when set) and a shadow of the given alpha (0-255).
     */
    public static void applyCustomBackground(View view, int shadowColor, float cornerRadius, float elevation,
                                             boolean notClippingElevation, int shadowAlpha, int backgroundColor,
                                             int borderColor, float strokeWidth, int outlineColor, int backgroundResId) {
        // With a resource only the elevation is applied; clipping and shadow colour keep whatever
        // the view had.
        if (backgroundResId != 0) {
            view.setBackgroundResource(backgroundResId);
            view.setElevation(elevation);
            return;
        }
        // Keeps the RGB of shadowColor and replaces its alpha, e.g. 0xFF336699 with alpha 64 gives
        // 0x40336699.
        int shadow = Color.argb(shadowAlpha, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        // No ripple and no border drawable on this path; the outline colour wins over the border
        // colour when it is not 0.
        applyBackground(view, shadow, cornerRadius, elevation, notClippingElevation, 0, backgroundColor,
                outlineColor != 0 ? outlineColor : borderColor, strokeWidth, 0, 0);
    }

    /**
     * Resolves the id to an ARGB colour for the context's theme, or 0 for id 0.
     */
    private static int color(Context context, int res) {
        return res == 0 ? 0 : ContextCompat.getColor(context, res);
    }

    /**
     * getDimension returns pixels for the current display, e.g. 8dp at density 2 is 16f.
     */
    private static float dimension(Context context, int res) {
        return res == 0 ? 0f : context.getResources().getDimension(res);
    }
}
