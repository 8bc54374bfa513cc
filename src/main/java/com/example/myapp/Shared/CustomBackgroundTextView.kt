/*
 * A text view that can draw a custom background with shadow, border, stroke and elevation through
 * BackgroundDrawer.applyCustomBackground. Construction reads styled attributes into fields, and
 * every later redraw passes those fields back to the drawer. setCbColors and setCbElevation
 * overwrite fields and redraw only when hasCustomBackground is set, while the enable and
 * translation paths redraw without checking that flag. Disabling draws shadow, background and
 * border in one disabled color. The fading-edge getters substitute a fixed strength wherever the
 * superclass would draw an edge.
 */
package com.example.myapp.Shared

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.example.myapp.AppColors
import com.example.myapp.CustomBackgroundAttrs
import com.example.myapp.MyApplication
import com.example.myapp.Shared.BackgroundDrawer.applyCustomBackground

class CustomBackgroundTextView : AppCompatTextView {
    /**
     * Gates the redraws in readAttributes, setCbColors and setCbElevation.
     */
    private var hasCustomBackground = false
    private var borderWidth = 0f
    private var strokeWidth = 0f
    // Resolved lazily the first time the view is disabled
    private var disabledColor = -0x1
    private var borderColor = 0
    private var outlineColor = 0
    private var outlineColorResId = 0
    private var backgroundResId = 0
    private var shadowColor = -0x1000000
    private var shadowAlpha = 80
    private var backgroundColor = -0x1
    /**
     * Used as-is when the attribute is absent, whereas attribute values come through getDimension
     * and so arrive already converted to pixels.
     */
    private var cbElevation = 4f
    // -1 keeps the default fading edge strength
    private var fadingEdgeStrength = -1f

    /**
     * Passes a defStyleAttr of 0, so only the XML attributes and the theme supply values.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * loadStyleAttributes runs after the superclass constructor and after the field initializers,
     * so the defaults above already hold when attributes are read.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadStyleAttributes(attrs)
    }

    /**
     * Each getter falls back to the current field value, so a missing attribute keeps its default
     * and a second call keeps the values from the first.
     */
    fun readAttributes(typedArray: TypedArray) {
        // If any read throws, the fields read before it keep their new values and the rest keep
        // their old ones.
        try {
            hasCustomBackground = typedArray.getBoolean(
                CustomBackgroundAttrs.hasCustomBackground,
                hasCustomBackground
            )
            shadowColor = typedArray.getColor(CustomBackgroundAttrs.shadowColor, shadowColor)
            shadowAlpha = typedArray.getInteger(
                CustomBackgroundAttrs.shadowAlpha,
                shadowAlpha
            )
            borderWidth = typedArray.getDimension(
                CustomBackgroundAttrs.borderWidth,
                borderWidth
            )
            cbElevation = typedArray.getDimension(
                CustomBackgroundAttrs.elevation,
                cbElevation
            )
            backgroundColor = typedArray.getColor(CustomBackgroundAttrs.backgroundColor, backgroundColor)
            strokeWidth = typedArray.getDimension(CustomBackgroundAttrs.strokeWidth, strokeWidth)
            borderColor = typedArray.getColor(CustomBackgroundAttrs.borderColor, borderColor)
            outlineColor = typedArray.getColor(CustomBackgroundAttrs.outlineColor, outlineColor)
            // Reads the same outlineColor index as a resource id, which stays at its previous
            // value when the attribute holds a literal color rather than a reference.
            outlineColorResId = typedArray.getResourceId(
                CustomBackgroundAttrs.outlineColor,
                outlineColorResId
            )
            backgroundResId = typedArray.getResourceId(CustomBackgroundAttrs.backgroundRes, backgroundResId)
            fadingEdgeStrength = typedArray.getFloat(
                CustomBackgroundAttrs.fadingEdgeStrength,
                fadingEdgeStrength
            )
        } catch (ignored: Throwable) {
        }
        // Recycled after the try block, so the array is released even when a read failed, and it
        // must not be used afterwards.
        typedArray.recycle()
        if (hasCustomBackground) {
            applyCustomBackground(
                this, shadowColor, borderWidth, cbElevation, false,
                shadowAlpha, backgroundColor, borderColor, strokeWidth, outlineColor, backgroundResId
            )
        }
    }

    fun loadStyleAttributes(attrs: AttributeSet?) {
        // Both default style arguments are 0, so no style from the view's theme attribute is
        // applied.
        val typedArray = context.theme.obtainStyledAttributes(attrs, CustomBackgroundAttrs.customBackgroundViews, 0, 0)
        readAttributes(typedArray)
    }

    fun setCbColors(borderColorValue: Int, shadowColorValue: Int, backgroundColorValue: Int) {
        this.borderColor = borderColorValue
        this.shadowColor = shadowColorValue
        this.backgroundColor = backgroundColorValue
        if (hasCustomBackground) {
            applyCustomBackground(
                this,
                shadowColorValue,
                borderWidth,
                cbElevation,
                false,
                shadowAlpha,
                backgroundColorValue,
                borderColorValue,
                strokeWidth,
                backgroundColorValue,
                backgroundResId
            )
        }
    }

    /**
     * Calls the superclass first so that isEnabled already reports the new state; when
     * changeCustomBackground is false, only the enabled state changes.
     */
    fun setEnabledWithBackground(enabled: Boolean, changeCustomBackground: Boolean) {
        super.setEnabled(enabled)
        if (changeCustomBackground) {
            if (enabled) {
                applyCustomBackground(
                    this,
                    shadowColor,
                    borderWidth,
                    cbElevation,
                    false,
                    shadowAlpha,
                    backgroundColor,
                    borderColor,
                    strokeWidth,
                    outlineColor,
                    backgroundResId
                )
            } else {
                // -1 marks an unresolved color, so if the resource itself resolves to -1 the
                // lookup repeats on every disable.
                if (disabledColor == -0x1) {
                    disabledColor =
                        ContextCompat.getColor(MyApplication.getInstance(), AppColors.disabledColor)
                }
                // The disabled color replaces the shadow, background and border colors, while the
                // stroke, outline and elevation stay the same.
                applyCustomBackground(
                    this, disabledColor, borderWidth, cbElevation,
                    false, shadowAlpha, disabledColor, disabledColor, strokeWidth, outlineColor, backgroundResId
                )
            }
        }
    }

    /**
     * Every plain setEnabled call also redraws the background, even when hasCustomBackground is
     * false.
     */
    override fun setEnabled(enabled: Boolean) {
        setEnabledWithBackground(enabled, true)
    }

    /**
     * With fadingEdgeStrength 0.5, a superclass strength of 0.3 gives 0.5 and a strength of 0
     * stays 0, so no edge appears where the superclass draws none.
     */
    override fun getBottomFadingEdgeStrength(): Float {
        val superStrength = super.getBottomFadingEdgeStrength()
        return if (fadingEdgeStrength == -1f) {
            superStrength
        } else {
            if (superStrength > 0f) fadingEdgeStrength else superStrength
        }
    }

    fun getCbColor(): Int {
        return backgroundColor
    }

    fun getCbShadowColor(): Int {
        return shadowColor
    }

    override fun getLeftFadingEdgeStrength(): Float {
        val superStrength = super.getLeftFadingEdgeStrength()
        return if (fadingEdgeStrength == -1f) {
            superStrength
        } else {
            if (superStrength > 0f) fadingEdgeStrength else superStrength
        }
    }

    override fun getRightFadingEdgeStrength(): Float {
        val superStrength = super.getRightFadingEdgeStrength()
        return if (fadingEdgeStrength == -1f) {
            superStrength
        } else {
            if (superStrength > 0f) fadingEdgeStrength else superStrength
        }
    }

    override fun getTopFadingEdgeStrength(): Float {
        val superStrength = super.getTopFadingEdgeStrength()
        return if (fadingEdgeStrength == -1f) {
            superStrength
        } else {
            if (superStrength > 0f) fadingEdgeStrength else superStrength
        }
    }

    /**
     * Stored as the base elevation, so later redraws and setCbTranslationZ build on it.
     */
    fun setCbElevation(backgroundElevationValue: Float) {
        cbElevation = backgroundElevationValue
        if (hasCustomBackground) {
            applyCustomBackground(
                this, shadowColor, borderWidth, backgroundElevationValue, false,
                shadowAlpha, backgroundColor, borderColor, strokeWidth, outlineColor, backgroundResId
            )
        }
    }

    /**
     * The translation is not stored: with cbElevation 4 and a translation of 2 the drawing uses 6,
     * and the next redraw from another method returns to 4. Nothing is drawn while the view is
     * disabled.
     */
    fun setCbTranslationZ(cbTranslationZ: Float) {
        if (isEnabled) {
            applyCustomBackground(
                this,
                shadowColor,
                borderWidth,
                cbElevation + cbTranslationZ,
                false,
                shadowAlpha,
                backgroundColor,
                borderColor,
                strokeWidth,
                outlineColor,
                backgroundResId
            )
        }
    }
}
