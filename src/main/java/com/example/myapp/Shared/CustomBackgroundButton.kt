/*
 * Gives an AppCompatButton a background drawn by BackgroundDrawer from shadow, corner, elevation,
 * fill, border and ripple values read from XML attributes or a style. The constructor reads the
 * inflation attributes into private fields through readThemeAttributes, and applyStyle can later
 * layer a style over them; both paths end in readAttributes, which redraws when the custom
 * background is on. setEnabled and the setCb setters redraw from the same fields, switching to
 * disabled colors while the view is disabled, and layout can clear text that gets ellipsized.
 */
package com.example.myapp.Shared

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity

import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.example.myapp.AppColors
import com.example.myapp.CustomBackgroundAttrs
import com.example.myapp.MyApplication

class CustomBackgroundButton : AppCompatButton {

    /**
     * Passes defStyleAttr 0 to the AppCompatButton constructor; the custom attributes are read
     * with no default style either way.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Property initializers have already run before this body, so the fields below hold their
        // defaults when readAttributes uses them as fallbacks.
        readThemeAttributes(attrs)
    }

    /**
     * Gates the redraws in readAttributes, updateEnabledState, setCbElevation and
     * setCbRippleColor; while false they leave the existing background in place.
     */
    private var useCustomBackground = false
    private var cornerRadius = 0f
    private var borderWidth = 0f
    private var borderColor = 0
    private var rippleColor = 0
    /**
     * Resource id behind the ripple color attribute, used only by applyShadowStyle; it keeps its
     * previous value (0 at first) when the attribute is absent or a literal color.
     */
    private var rippleResId = 0
    private var borderDrawableRes = 0
    /**
     * Text colors captured on the first updateEnabledState call made while a disabled text color
     * is set, and restored on re-enable; null means there is nothing to restore.
     */
    private var originalTextColors: ColorStateList? = null

    private var fixEllipsis = false
    private var shadowColor = Color.BLACK
    private var shadowGravity: Int = Gravity.BOTTOM
    /**
     * Default used when no attribute supplies one; attribute values arrive in pixels from
     * getDimension. It is also the base that setCbTranslationZ adds to.
     */
    private var elevation = 4f
    private var backgroundColor = Color.WHITE
    // -1337 marks a color that has not been set
    private var disabledBackgroundColor = -1337
    /**
     * Same unset marker; while it stays unset, enabling and disabling never touch the text color.
     */
    private var disabledTextColor = -1337

    /**
     * Sets the text color first, then reads only the attributes the given style defines; anything
     * the style leaves out keeps its current value because readAttributes uses each field as its
     * own default.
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
     * Each read falls back to the field's current value, so a call layers over earlier reads. An
     * exception in any read is caught and dropped: fields read before it keep their new values,
     * later ones keep their old values, and the array is still recycled before the optional
     * redraw.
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
            disabledBackgroundColor =
                typedArray.getColor(CustomBackgroundAttrs.disabledBackgroundColor, disabledBackgroundColor)
            disabledTextColor =
                typedArray.getColor(CustomBackgroundAttrs.disabledTextColor, disabledTextColor)
            borderDrawableRes =
                typedArray.getResourceId(CustomBackgroundAttrs.borderDrawable, borderDrawableRes)
            fixEllipsis = typedArray.getBoolean(CustomBackgroundAttrs.fixEllipsis, fixEllipsis)
        } catch (e: Throwable) {
        }
        // Placed after the try so it runs even when a read throws; the array must not be used
        // after this line.
        typedArray.recycle()

        if (useCustomBackground)
            BackgroundDrawer.applyBackground(this, shadowColor, cornerRadius, elevation, true, shadowGravity, backgroundColor, borderColor, borderWidth, rippleColor, borderDrawableRes)
    }

    fun readThemeAttributes(attrs: AttributeSet?) {
        // With defStyleAttr and defStyleRes both 0, values come only from the XML tag, its style
        // and the theme.
        val a: TypedArray = context.theme.obtainStyledAttributes(attrs, CustomBackgroundAttrs.CustomBackgroundViews, 0, 0)
        readAttributes(a)
    }

    /**
     * Draws from resource ids, not from the fields, and leaves the fields untouched, so the next
     * redraw from setEnabled or a setCb method returns to the stored values. Unlike the other
     * paths it passes false as the fifth argument and does not check useCustomBackground.
     */
    fun applyShadowStyle(shadowColorRes: Int, cornerRadiusRes: Int, elevationRes: Int,
                         shadowGravity: Int, backgroundColorRes: Int, borderColorRes: Int, borderWidthRes: Int) {
        BackgroundDrawer.applyBackgroundFromResources(this, shadowColorRes, cornerRadiusRes, elevationRes, false, shadowGravity, backgroundColorRes, borderColorRes, borderWidthRes, rippleResId, borderDrawableRes)
    }

    /**
     * Every enable change through this override also swaps the custom colors; updateEnabledState
     * with false changes only the enabled flag.
     */
    override fun setEnabled(enabled: Boolean) {
        updateEnabledState(enabled, true)
    }

    /**
     * Text colors are captured before super.setEnabled, on the first call only. Disabling with the
     * custom background on draws a transparent shadow and uses disabledBackgroundColor for both
     * fill and border, keeping corner radius, border width and elevation; enabling restores the
     * captured text colors and redraws from the normal fields.
     */
    fun updateEnabledState(enabled: Boolean, changeCustomBackground: Boolean) {
        if (disabledTextColor != -1337 && originalTextColors == null) {
            originalTextColors = textColors
        }
        super.setEnabled(enabled)
        if (changeCustomBackground) {
            if (enabled) {
                val colors = originalTextColors
                if (colors != null) {
                    setTextColor(colors)
                }
                if (useCustomBackground)
                    BackgroundDrawer.applyBackground(this, shadowColor, cornerRadius, elevation, true, shadowGravity, backgroundColor, borderColor, borderWidth, rippleColor, borderDrawableRes)
            } else {
                // Resolved on the first disable only when no attribute set it, then kept in the
                // field, so later disables skip the lookup.
                if (disabledBackgroundColor == -1337) {
                    disabledBackgroundColor = ContextCompat.getColor(
                        MyApplication.getAppContext(),
                        AppColors.disabledBackground
                    )
                }
                if (disabledTextColor != -1337) {
                    setTextColor(disabledTextColor)
                }
                if (useCustomBackground)
                    BackgroundDrawer.applyBackground(this, Color.TRANSPARENT, cornerRadius, this.elevation, true, shadowGravity, disabledBackgroundColor, disabledBackgroundColor, borderWidth, rippleColor, borderDrawableRes)
            }
        }
    }

    fun getCbShadowColor(): Int {
        return shadowColor
    }

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)

        // Clears the text when it does not fit and gets ellipsized
        if (fixEllipsis && text != null && text.isNotEmpty() && layout.getEllipsisCount(0) > 0) {
            post { text = "" }
        }
    }

    /**
     * Stores the new base elevation, so later redraws and setCbTranslationZ build on it, and
     * redraws at once when the custom background is on.
     */
    fun setCbElevation(backgroundElevationValue: Float) {
        elevation = backgroundElevationValue

        if (useCustomBackground)
            BackgroundDrawer.applyBackground(this, shadowColor, cornerRadius, elevation, true, shadowGravity, backgroundColor, borderColor, borderWidth, rippleColor, borderDrawableRes)
    }

    fun setCbRippleColor(rippleColorValue: Int) {
        rippleColor = rippleColorValue

        if (useCustomBackground)
            BackgroundDrawer.applyBackground(this, shadowColor, cornerRadius, elevation, true, shadowGravity, backgroundColor, borderColor, borderWidth, rippleColor, borderDrawableRes)
    }

    /**
     * Draws with elevation plus the offset without storing the sum: elevation 4 and offset 2 draw
     * at 6, and the next redraw from the fields returns to 4. Runs only while enabled and does not
     * check useCustomBackground.
     */
    fun setCbTranslationZ(cbTranslationZ: Float) {
        if (isEnabled)
            BackgroundDrawer.applyBackground(this, shadowColor, cornerRadius, elevation + cbTranslationZ, true, shadowGravity, backgroundColor, borderColor, borderWidth, rippleColor, borderDrawableRes)
    }
}
