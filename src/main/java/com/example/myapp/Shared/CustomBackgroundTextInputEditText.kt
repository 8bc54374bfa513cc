/*
 * Gives a Material TextInputEditText a BackgroundDrawer background from XML, theme or style
 * attributes, and lets callers override its autofill type. The constructor reads attributes
 * through readThemeAttributes, applyStyle layers a style on top, and both end in readAttributes,
 * which redraws when the custom background is on. The color helpers draw with resource colors
 * resolved on the spot but leave the stored fields unchanged, so a later readAttributes redraw
 * goes back to the stored values.
 */
package com.example.myapp.Shared

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity

import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.example.myapp.CustomBackgroundAttrs
import com.example.myapp.MyApplication
import com.google.android.material.R
import com.google.android.material.textfield.TextInputEditText

class CustomBackgroundTextInputEditText : TextInputEditText {
    /**
     * Uses the editTextStyle attribute as the default style for the superclass; the custom
     * attributes are still read with no default style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.editTextStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Property initializers have already run, so readAttributes falls back to the defaults
        // declared below.
        readThemeAttributes(attrs)
    }

    private var useCustomBackground = false
    private var cornerRadius = 0f
    private var borderWidth = 0f
    private var borderColor = 0
    private var rippleColor = 0
    private var rippleResId = 0

    private var borderDrawableRes = 0
    private var shadowColor = Color.BLACK
    private var shadowGravity = Gravity.BOTTOM
    private var elevation = 4f

    private var backgroundColor = Color.WHITE
    private var fallbackColor = Color.WHITE

    /**
     * Sets the text color first, then overrides only the attributes the given style defines.
     */
    fun applyStyle(@StyleRes styleResId: Int, @ColorRes textColorRes: Int) {
        this.setTextColor(
            ContextCompat.getColor(
                MyApplication.getAppContext(),
                textColorRes
            )
        )
        val a: TypedArray = context.obtainStyledAttributes(styleResId, CustomBackgroundAttrs.CustomBackgroundViews)
        readAttributes(a)
    }

    /**
     * Each read falls back to the field's current value. An exception in any read is caught and
     * dropped, leaving earlier fields updated and later ones unchanged, and the array is recycled
     * afterwards either way.
     */
    fun readAttributes(typedArray: TypedArray) {
        try {
            useCustomBackground =
                typedArray.getBoolean(CustomBackgroundAttrs.useCustomBackground, useCustomBackground)
            shadowColor = typedArray.getColor(CustomBackgroundAttrs.shadowColor, shadowColor)
            shadowGravity = typedArray.getInteger(CustomBackgroundAttrs.shadowGravity, shadowGravity)
            cornerRadius = typedArray.getDimension(CustomBackgroundAttrs.cornerRadius, cornerRadius)
            elevation = typedArray.getDimension(CustomBackgroundAttrs.elevation, elevation)
            backgroundColor = typedArray.getColor(CustomBackgroundAttrs.backgroundColor, backgroundColor)
            borderWidth = typedArray.getDimension(CustomBackgroundAttrs.borderWidth, borderWidth)
            borderColor = typedArray.getColor(CustomBackgroundAttrs.borderColor, borderColor)
            rippleColor = typedArray.getColor(CustomBackgroundAttrs.rippleColor, rippleColor)
            rippleResId = typedArray.getResourceId(CustomBackgroundAttrs.rippleColor, rippleResId)
            borderDrawableRes =
                typedArray.getResourceId(CustomBackgroundAttrs.borderDrawable, borderDrawableRes)
        } catch (e: Throwable) {
        }
        typedArray.recycle()
        if (useCustomBackground) {
            BackgroundDrawer.applyBackground(this, shadowColor, cornerRadius, elevation, false, shadowGravity, backgroundColor, borderColor, borderWidth, rippleColor, borderDrawableRes)
        }
    }

    fun readThemeAttributes(attrs: AttributeSet?) {
        val a: TypedArray = context.theme.obtainStyledAttributes(attrs, CustomBackgroundAttrs.CustomBackgroundViews, 0, 0)
        readAttributes(a)
    }

    /**
     * Draws whether or not useCustomBackground is set and does not store the two colors; the next
     * readAttributes or applyStyle redraw uses the stored border and shadow colors again.
     */
    fun applyShadowAndBorderColors(@ColorRes borderColorRes: Int, @ColorRes shadowColorRes: Int) {
        BackgroundDrawer.applyBackground(
            this,
            ContextCompat.getColor(MyApplication.getAppContext(), shadowColorRes),
            cornerRadius,
            elevation,
            false,
            shadowGravity,
            backgroundColor,
            ContextCompat.getColor(MyApplication.getAppContext(), borderColorRes),
            borderWidth,
            rippleColor,
            borderDrawableRes
        )
    }

    /**
     * Draws from resource ids only; the fields keep their values.
     */
    fun applyShadowStyle(shadowColorRes: Int, cornerRadiusRes: Int, elevationRes: Int,
                         shadowGravity: Int, backgroundColorRes: Int, borderColorRes: Int, borderWidthRes: Int) {
        BackgroundDrawer.applyBackgroundFromResources(this, shadowColorRes, cornerRadiusRes, elevationRes, false, shadowGravity, backgroundColorRes, borderColorRes, borderWidthRes, rippleResId, borderDrawableRes)
    }

    // -1 keeps the default autofill type of the view
    private var autofillType = -1
    /**
     * On API 26 and up, a stored value equal to one of the five listed types is returned as is;
     * -1, any other value and older versions all fall through to the superclass.
     */
    override fun getAutofillType(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            when (autofillType) {
                -1 -> {}
                AUTOFILL_TYPE_NONE -> return AUTOFILL_TYPE_NONE
                AUTOFILL_TYPE_DATE -> return AUTOFILL_TYPE_DATE
                AUTOFILL_TYPE_LIST -> return AUTOFILL_TYPE_LIST
                AUTOFILL_TYPE_TEXT -> return AUTOFILL_TYPE_TEXT
                AUTOFILL_TYPE_TOGGLE -> return AUTOFILL_TYPE_TOGGLE
            }
        }
        return super.getAutofillType()
    }

    /**
     * Stored without checking; a value outside the five handled types behaves like -1.
     */
    fun setAutoFillType(autoFillType: Int) {
        this.autofillType = autoFillType
    }

    /**
     * Like applyShadowAndBorderColors but keeps the stored shadow color; the border color is
     * resolved through the application context and is not stored.
     */
    fun setCbBorderColor(@ColorRes borderColorRes: Int) {
        BackgroundDrawer.applyBackground(
            this,
            shadowColor,
            cornerRadius,
            elevation,
            false,
            shadowGravity,
            backgroundColor,
            ContextCompat.getColor(
                MyApplication.getAppContext(),
                borderColorRes
            ),
            borderWidth, rippleColor,
            borderDrawableRes
        )
    }
}
