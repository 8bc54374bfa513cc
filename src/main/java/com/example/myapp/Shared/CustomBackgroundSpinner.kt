/*
 * Gives an AppCompatSpinner a BackgroundDrawer background built once in the constructor from XML
 * and theme attributes, with no method to change it afterwards.
 */
package com.example.myapp.Shared

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatSpinner

import com.example.myapp.CustomBackgroundAttrs

class CustomBackgroundSpinner : AppCompatSpinner {
    private var shadowColor = Color.BLACK
    private var shadowGravity = Gravity.BOTTOM
    private var elevation = 4f
    private var backgroundColor = Color.WHITE
    private var fallbackColor = Color.WHITE
    private var useCustomBackground = false
    private var cornerRadius = 0f
    private var borderWidth = 0f
    private var borderColor = 0
    private var rippleColor = 0
    private var rippleResId = 0
    private var borderDrawableRes = 0

    /**
     * defStyleAttr 0 reaches only the spinner superclass; the custom attributes are read with no
     * default style either way.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Most reads below use literal defaults that equal the field initializers, so the outcome
        // matches falling back to the fields.
        val a: TypedArray =
            context.theme.obtainStyledAttributes(attrs, CustomBackgroundAttrs.CustomBackgroundViews, 0, 0)
        try {
            useCustomBackground = a.getBoolean(CustomBackgroundAttrs.useCustomBackground, false)
            shadowColor =
                a.getColor(CustomBackgroundAttrs.shadowColor, Color.BLACK)
            shadowGravity = a.getInteger(CustomBackgroundAttrs.shadowGravity, Gravity.BOTTOM)
            cornerRadius = a.getDimension(CustomBackgroundAttrs.cornerRadius, 0f)
            elevation = a.getDimension(CustomBackgroundAttrs.elevation, 4f)
            backgroundColor =
                a.getColor(CustomBackgroundAttrs.backgroundColor, Color.WHITE)
            borderWidth = a.getDimension(CustomBackgroundAttrs.borderWidth, 0f)
            borderColor = a.getColor(CustomBackgroundAttrs.borderColor, 0)
            rippleColor = a.getColor(CustomBackgroundAttrs.rippleColor, 0)
            rippleResId = a.getResourceId(CustomBackgroundAttrs.rippleColor, 0)
            borderDrawableRes =
                a.getResourceId(CustomBackgroundAttrs.borderDrawable, borderDrawableRes)
        } finally {
            // Recycled in finally, so this runs even when a read throws; the exception still
            // propagates.
            a.recycle()
        }
        // Drawn only when the attribute turns the custom background on; otherwise the existing
        // background is left in place.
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
}
