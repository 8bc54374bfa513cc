/*
 * Gives a ConstraintLayout a BackgroundDrawer background that is painted on an extra child layout
 * rather than on the layout itself. The full constructor records the inflation attrs and
 * defStyleAttr, then readAttributes fills the private fields and, when the custom background is
 * on, builds a child of this same class with addBackgroundView false, copies the fields into it
 * and inserts it at index 0, stretched over the padding. The color setters and updateBackground
 * then draw on that child when it exists and on this view otherwise; with the custom background
 * off, updateBackground may apply a fallback resource instead.
 */
package com.example.myapp.Shared

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity

import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.example.myapp.CustomBackgroundAttrs

class CustomBackgroundConstraintLayout : ConstraintLayout {
    /**
     * All shorter constructors end in the four-argument one with addBackgroundView true; false is
     * used only for the inner background child, which then skips reading attributes.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, true)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, addBackgroundView: Boolean) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Kept so readAttributes can later build the background child with the same inflation
        // arguments.
        this.attrs = attrs
        this.defStyleAttr = defStyleAttr
        val a: TypedArray =
            context.theme.obtainStyledAttributes(attrs, CustomBackgroundAttrs.CustomBackgroundViews, 0, 0)
        readAttributes(a, addBackgroundView)
    }

    /**
     * Each read with the custom background enabled builds a new background child in place of the
     * old one.
     */
    fun applyStyle(@StyleRes styleResId: Int) {
        val a: TypedArray = context.obtainStyledAttributes(styleResId, CustomBackgroundAttrs.CustomBackgroundViews)
        readAttributes(a, true)
    }

    /**
     * Does nothing when addBackgroundView is false. Each read falls back to the field's current
     * value, so applyStyle overrides only what its style defines; an exception from a read
     * propagates after the finally recycles the array.
     */
    fun readAttributes(typedArray: TypedArray, addBackgroundView: Boolean) {
        if (addBackgroundView) {
            try {
                useCustomBackground =
                    typedArray.getBoolean(
                        CustomBackgroundAttrs.useCustomBackground,
                        useCustomBackground
                    )
                shadowColor =
                    typedArray.getColor(CustomBackgroundAttrs.shadowColor, shadowColor)
                shadowGravity = typedArray.getInteger(
                    CustomBackgroundAttrs.shadowGravity,
                    shadowGravity
                )
                cornerRadius =
                    typedArray.getDimension(CustomBackgroundAttrs.cornerRadius, cornerRadius)
                elevation =
                    typedArray.getDimension(CustomBackgroundAttrs.elevation, elevation)
                backgroundColor =
                    typedArray.getColor(CustomBackgroundAttrs.backgroundColor, backgroundColor)
                borderWidth =
                    typedArray.getDimension(CustomBackgroundAttrs.borderWidth, borderWidth)
                borderColor =
                    typedArray.getColor(CustomBackgroundAttrs.borderColor, borderColor)
                rippleColor =
                    typedArray.getColor(CustomBackgroundAttrs.rippleColor, rippleColor)
                rippleResId =
                    typedArray.getResourceId(CustomBackgroundAttrs.rippleColor, rippleResId)
                borderDrawableRes =
                    typedArray.getResourceId(
                        CustomBackgroundAttrs.borderDrawable,
                        borderDrawableRes
                    )
                fallbackBackgroundRes =
                    typedArray.getResourceId(
                        CustomBackgroundAttrs.fallbackBackground,
                        borderDrawableRes
                    )
                resetBackgroundOnDisable =
                    typedArray.getBoolean(
                        CustomBackgroundAttrs.resetBackgroundOnDisable,
                        resetBackgroundOnDisable
                    )
            } finally {
                typedArray.recycle()
            }
            // With the custom background off no child is created or removed here; updateBackground
            // may set the fallback resource instead.
            if (!useCustomBackground) {
                updateBackground()
            } else {
                // The custom background is drawn by a child layout that fills this one, padding
                // included. A child from an earlier read is replaced.
                removeView(backgroundLayout)
                // Built with addBackgroundView false so it reads no attributes of its own; its
                // fields are copied from this view just below.
                backgroundLayout = CustomBackgroundConstraintLayout(
                    context,
                    attrs,
                    defStyleAttr,
                    false
                )
                backgroundLayout!!.useCustomBackground =
                    useCustomBackground
                backgroundLayout!!.shadowColor = shadowColor
                backgroundLayout!!.shadowGravity = shadowGravity
                backgroundLayout!!.cornerRadius = cornerRadius
                backgroundLayout!!.elevation = elevation
                backgroundLayout!!.backgroundColor = backgroundColor
                backgroundLayout!!.borderWidth = borderWidth
                backgroundLayout!!.borderColor = borderColor
                backgroundLayout!!.rippleColor = rippleColor
                backgroundLayout!!.rippleResId = rippleResId
                backgroundLayout!!.borderDrawableRes =
                    borderDrawableRes
                backgroundLayout!!.fallbackBackgroundRes =
                    fallbackBackgroundRes
                backgroundLayout!!.resetBackgroundOnDisable =
                    resetBackgroundOnDisable
                // MATCH_CONSTRAINT with all four edges tied to the parent stretches the child over
                // the content area, and the negative margins push it out by the padding: with
                // paddingStart 16 px the start margin is -16, so the child reaches the parent's
                // start edge. Padding is read only here, so later padding changes do not move the
                // child.
                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                )
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                params.marginStart = -paddingStart
                params.marginEnd = -paddingEnd
                params.topMargin = -paddingTop
                params.bottomMargin = -paddingBottom
                // Index 0 makes it the first child, so it is drawn beneath all the others.
                addView(
                    backgroundLayout,
                    0,
                    params
                )
                // The child has no child of its own, so this draws on the child itself with the
                // copied values.
                backgroundLayout!!.updateBackground()
            }
        }
    }

    private var useCustomBackground = false
    private var shadowColor: Int = Color.BLACK
    private var cornerRadius = 0f
    private var shadowGravity: Int = Gravity.BOTTOM
    private var elevation = 4f

    private var backgroundColor = Color.WHITE
    private var borderWidth = 0f
    private var borderColor = 0
    private var rippleColor = 0
    private var rippleResId = 0

    private var borderDrawableRes = 0
    private var useNotClippingElevation = false
    /**
     * Updates both this view and the child, so either one's later redraw uses the new colors, then
     * redraws through the child when present and through this view otherwise; with the custom
     * background off the redraw goes to the fallback branch.
     */
    fun setBorderShadowRippleColors(
        borderColorValue: Int,
        shadowColorValue: Int,
        rippleColorValue: Int
    ) {
        this.borderColor = borderColorValue
        this.shadowColor = shadowColorValue
        this.rippleColor = rippleColorValue
        if (backgroundLayout != null) {
            backgroundLayout!!.borderColor = borderColorValue
        }
        if (backgroundLayout != null) {
            backgroundLayout!!.shadowColor = shadowColorValue
        }
        if (backgroundLayout != null) {
            backgroundLayout!!.rippleColor = rippleColorValue
        }
        if (backgroundLayout == null) {
            updateBackground()
        } else if (backgroundLayout != null) {
            backgroundLayout!!.updateBackground()
        }
    }

    /**
     * Same as setBorderShadowRippleColors, with the fill color added.
     */
    fun setBackgroundBorderShadowRippleColors(
        backgroundColorValue: Int,
        borderColorValue: Int,
        shadowColorValue: Int,
        rippleColorValue: Int
    ) {
        this.backgroundColor = backgroundColorValue
        this.borderColor = borderColorValue
        this.shadowColor = shadowColorValue
        this.rippleColor = rippleColorValue
        if (backgroundLayout != null) {
            backgroundLayout!!.backgroundColor = backgroundColorValue
        }
        if (backgroundLayout != null) {
            backgroundLayout!!.borderColor = borderColorValue
        }
        if (backgroundLayout != null) {
            backgroundLayout!!.shadowColor = shadowColorValue
        }
        if (backgroundLayout != null) {
            backgroundLayout!!.rippleColor = rippleColorValue
        }
        if (backgroundLayout == null) {
            updateBackground()
        } else if (backgroundLayout != null) {
            backgroundLayout!!.updateBackground()
        }
    }

    /**
     * Set only by readAttributes; non-null means drawing targets this child rather than the layout
     * itself.
     */
    private var backgroundLayout: CustomBackgroundConstraintLayout? = null
    /**
     * Draws with this instance's fields; when a child exists the child is the target. With the
     * custom background off it applies fallbackBackgroundRes only when resetBackgroundOnDisable is
     * true and the id is non-zero, and otherwise leaves the background as it is.
     */
    fun updateBackground() {
        if (useCustomBackground) {
            if (backgroundLayout == null) {
                BackgroundDrawer.applyBackground(this, shadowColor, cornerRadius, elevation, useNotClippingElevation, shadowGravity, backgroundColor, borderColor, borderWidth, rippleColor, borderDrawableRes)
            } else if (backgroundLayout != null) {
                BackgroundDrawer.applyBackground(backgroundLayout!!, shadowColor, cornerRadius, elevation, useNotClippingElevation, shadowGravity, backgroundColor, borderColor, borderWidth, rippleColor, borderDrawableRes)
            }
        } else {
            if (resetBackgroundOnDisable && fallbackBackgroundRes != 0)
                setBackgroundResource(fallbackBackgroundRes)
        }
    }

    /**
     * Acts only when the background child exists; otherwise nothing is drawn. The resource ids are
     * passed through without updating the fields, so a later color setter redraws from the stored
     * values.
     */
    fun applyShadowStyle(shadowColorRes: Int, cornerRadiusRes: Int, elevationRes: Int,
                         shadowGravity: Int, backgroundColorRes: Int, borderColorRes: Int, borderWidthRes: Int) {
        if (backgroundLayout != null) {
            BackgroundDrawer.applyBackgroundFromResources(backgroundLayout!!, shadowColorRes, cornerRadiusRes, elevationRes, useNotClippingElevation,
                shadowGravity, backgroundColorRes, borderColorRes,
                borderWidthRes, rippleResId, borderDrawableRes)
        }
    }

    /**
     * Only stores the flag; it takes effect at the next updateBackground or applyShadowStyle on
     * this instance and is not copied to the child.
     */
    fun setUseNotClippingElevation(useNotClippingElevation: Boolean) {
        this.useNotClippingElevation = useNotClippingElevation
    }

    fun getCustomBackgroundElevation(): Float {
        return elevation
    }

    private var attrs: AttributeSet? = null
    private var defStyleAttr = 0
    /**
     * After setting this view's background, clears the child's, because the child covers this
     * background from index 0 and would otherwise hide it.
     */
    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        if (backgroundLayout != null && backgroundLayout != null) backgroundLayout!!.setBackgroundResource(
            0
        )
    }

    /**
     * When true, updateBackground applies fallbackBackgroundRes while the custom background is
     * off.
     */
    private var resetBackgroundOnDisable = true
    /**
     * 0 means no fallback, and updateBackground then leaves the background unchanged.
     */
    private var fallbackBackgroundRes = 0
}
