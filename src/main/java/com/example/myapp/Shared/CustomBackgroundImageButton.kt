/*
 * Gives an AppCompatImageButton a BackgroundDrawer background built in the constructor from XML
 * and theme attributes. The constructor fills the private fields, recycles the attributes and
 * draws only when the custom background is on. setCustomBackgroundColor redraws from the same
 * fields with a new fill, while applyShadowStyle draws from resource ids without touching the
 * fields.
 */
package com.example.myapp.Shared

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageButton

import com.example.myapp.CustomBackgroundAttrs

class CustomBackgroundImageButton : AppCompatImageButton {

    private var shadowColor: Int = Color.BLACK
    private var cornerRadius = 0f
    /**
     * Default used when no attribute supplies one; attribute values arrive in pixels from
     * getDimension.
     */
    private var elevation = 4f

    private var backgroundColor = Color.WHITE
    private var fallbackColor = Color.WHITE
    private var useCustomBackground = false
    private var borderWidth = 0f
    private var borderColor = 0
    private var rippleColor = 0
    private var rippleResId = 0
    private var borderDrawableRes = 0
    private var shadowGravity: Int = Gravity.BOTTOM

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Property initializers have already run, so each read below falls back to the field
        // default; with defStyleAttr and defStyleRes 0, only the tag, its style and the theme
        // supply values.
        val a: TypedArray =
            context.theme.obtainStyledAttributes(attrs, CustomBackgroundAttrs.CustomBackgroundViews, 0, 0)
        // The finally recycles the array even when a read throws, and the exception still leaves
        // the constructor.
        try {
            useCustomBackground = a.getBoolean(
                CustomBackgroundAttrs.useCustomBackground,
                useCustomBackground
            )
            shadowColor = a.getColor(CustomBackgroundAttrs.shadowColor, shadowColor)
            shadowGravity = a.getInteger(
                CustomBackgroundAttrs.shadowGravity,
                shadowGravity
            )
            cornerRadius =
                a.getDimension(CustomBackgroundAttrs.cornerRadius, cornerRadius)
            elevation = a.getDimension(CustomBackgroundAttrs.elevation, elevation)
            backgroundColor = a.getColor(CustomBackgroundAttrs.backgroundColor, backgroundColor)
            borderWidth = a.getDimension(CustomBackgroundAttrs.borderWidth, borderWidth)
            borderColor = a.getColor(CustomBackgroundAttrs.borderColor, borderColor)
            rippleColor = a.getColor(CustomBackgroundAttrs.rippleColor, rippleColor)
            // Resource id behind the ripple color attribute, kept for applyShadowStyle; it stays 0
            // when the value is absent or a literal color.
            rippleResId = a.getResourceId(CustomBackgroundAttrs.rippleColor, rippleResId)
            borderDrawableRes =
                a.getResourceId(CustomBackgroundAttrs.borderDrawable, borderDrawableRes)
        } finally {
            a.recycle()
        }
        if (useCustomBackground) BackgroundDrawer.applyBackground(
            this,
            shadowColor,
            cornerRadius,
            elevation,
            false,
            shadowGravity,
            backgroundColor,
            borderColor,
            borderWidth,
            rippleColor,
            borderDrawableRes
        )
    }

    /**
     * Draws from resource ids and leaves the fields as they are, so a later
     * setCustomBackgroundColor redraws from the attribute values with only the fill changed.
     */
    fun applyShadowStyle(shadowColorRes: Int, cornerRadiusRes: Int, elevationRes: Int,
                         shadowGravity: Int, backgroundColorRes: Int, borderColorRes: Int, borderWidthRes: Int) {
        BackgroundDrawer.applyBackgroundFromResources(this, shadowColorRes, cornerRadiusRes, elevationRes, false, shadowGravity, backgroundColorRes, borderColorRes, borderWidthRes, rippleResId, borderDrawableRes)
    }

    /**
     * The fill is stored either way but drawn only while useCustomBackground is true.
     */
    fun setCustomBackgroundColor(@ColorInt backgroundColorValue: Int) {
        this.backgroundColor = backgroundColorValue
        if (useCustomBackground) {
            BackgroundDrawer.applyBackground(
                this,
                shadowColor,
                cornerRadius,
                elevation,
                false,
                shadowGravity,
                backgroundColorValue,
                borderColor,
                borderWidth,
                rippleColor,
                borderDrawableRes
            )
        }
    }
}
