/*
 * Wraps one EditText in a RelativeLayout. The constructors inflate a dark or normal layout, picked
 * by a boolean styled attribute, and _init keeps the inner field found by tag. The setters forward
 * hint, text, input type and icons to that field, and do nothing when it was not found.
 * RightDrawableClickListener reports touches on the right-hand icon set by setIconsToRightAndLeft.
 */
package de.velvetec.flirtwiese.UserInterface.Shared;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import de.velvetec.flirtwiese.R;

public class EditTextFieldControl extends RelativeLayout {

    private EditText _editText;

    public EditTextFieldControl(Context context) {
        super(context);

        _init(context, false);

    }

    public EditTextFieldControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.EditTextFieldControl);

        // Index 0 is the first attribute of the EditTextFieldControl styleable. True selects the
        // dark layout; an absent attribute gives false and the normal layout.
        boolean style = a.getBoolean(0, false);

        _init(context, style);
    }

    public EditTextFieldControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.EditTextFieldControl);

        boolean style = a.getBoolean(0, false);

        _init(context, style);
    }

    /**
     * Both icons must be non-null, or nothing changes. With intrinsic bounds, each drawable's
     * bounds equal its own size, which is the width the right-icon hit test measures.
     */
    public void setIconsToRightAndLeft(Drawable iconLeft, Drawable iconRight, int colorLeft, int colorRight){

        if (_editText != null && iconLeft != null && iconRight != null) {
            iconLeft.setColorFilter(colorLeft, PorterDuff.Mode.SRC_ATOP);
            iconRight.setColorFilter(colorRight, PorterDuff.Mode.SRC_ATOP);
            _editText.setCompoundDrawablesWithIntrinsicBounds(iconLeft, null, iconRight, null);
        }
    }
    public void setIcon(Drawable icon){
        if (_editText != null && icon != null) {
            _editText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }
    public void setIcon(Drawable icon, int color){
        if (_editText != null && icon != null) {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            _editText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }
    public void setHint(String string){
        if (_editText != null)
        {
            _editText.setHint(string);
        }
    }
    public String getHint(){
        String string = null;
        if (_editText != null)
        {
            // The result is null when the inner field is missing or has no hint.
            string = _editText.getHint() == null ? null : _editText.getHint().toString();
        }
        return string;
    }
    public void setText(String string){
        if (_editText != null)
        {
            _editText.setText(string);
        }
    }
    public void setEditTextFieldAsPasswordField(){
        if (_editText != null)
        {
            // The password variation masks typed characters; setEditTextFieldAsTextField removes
            // it by setting the bare text class.
            _editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
    public void setEditTextFieldAsTextField(){
        if (_editText != null)
        {
            _editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
    public EditText getEditTextField(){
        return _editText;
    }

    private View _init(Context context, boolean style){

        View rootView = null;
        if (style) {
            rootView = inflate(context, R.layout.lov_edittextfield_control_dark, this);
        }
        else {
            rootView = inflate(context, R.layout.lov_edittextfield_control, this);
        }

        // The search starts at this view, so each inflated layout must tag its EditText with this
        // exact string. Otherwise _editText stays null and the setters do nothing.
        _editText = (EditText) rootView.findViewWithTag("EDITTEXTFIELDCONTROL");

        return rootView;
    }

    //Listener classes
    public static abstract class RightDrawableClickListener extends DrawableClickListener
    {

        /**
         * The superclass reads the right compound drawable only once, here, so set icons before
         * building this listener. A listener built while the field had no right icon never reports
         * a click, and later icon changes are not seen.
         */
        public RightDrawableClickListener(EditText view)
        {
            super(view, DrawableClickListener.RIGHT_DRAWABLE);
        }


        @Override
        public boolean isClickOnDrawable(final int x, final int y, final View v,
                                         final Rect drawableBounds)
        {
            // The hit area is an icon-wide strip inside the right padding, spanning the padded
            // height. For example, width 300, right padding 10 and a 24-pixel icon accept x from
            // 266 to 290; height 48 with top and bottom padding 8 accepts y from 8 to 40.
            final int minXBounds = v.getWidth() - v.getPaddingRight() - drawableBounds.width();
            final int minYBounds = v.getPaddingTop();
            final int maxYBounds = v.getHeight() - v.getPaddingBottom();
            boolean isDrawableClick = (x >= minXBounds && x <= v.getWidth() - v.getPaddingRight())
                    && (y >= minYBounds && y <= maxYBounds);
            return isDrawableClick;
        }

    }


}
