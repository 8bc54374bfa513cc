/*
 * Single-line text entry control that inflates a light or dark layout, chosen by a styled boolean
 * attribute, into itself and keeps the EditText it finds there. Pressing Next or Go on the
 * keyboard submits through the shared ActionDispatcher instead of moving focus. The public methods
 * set hint, text, icon, size and maximum length on that stored field.
 */
package com.example.myapp.UserInterface.Shared;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.myapp.ActionDispatcher;
import com.example.myapp.StyleAttrs;

import de.velvetec.lovidoo.R;

public class EditTextFieldControl extends RelativeLayout
{
    /**
     * Set once by initView. Most methods check it for null, but setMaxLength and setTextSize use
     * it directly.
     */
    private EditText editTextField;

    public EditTextFieldControl(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleAttrs.EDIT_TEXT_ATTRS);
        // Index 0 of the EDIT_TEXT_ATTRS array is read as the dark flag, defaulting to false when
        // the attribute is not set in XML.
        boolean dark = array.getBoolean(0, false);
        initView(context, dark);
    }

    public EditTextFieldControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleAttrs.EDIT_TEXT_ATTRS);
        boolean dark = array.getBoolean(0, false);
        initView(context, dark);
    }

    private View initView(@NonNull Context context, boolean dark)
    {
        View layout;
        if (dark)
        {
            layout = View.inflate(context, R.layout.lov_edittextfield_control_dark, this);
        }
        else
        {
            layout = View.inflate(context, R.layout.lov_edittextfield_control, this);
        }
        // Both layouts must contain an EditText tagged EDITTEXTFIELDCONTROL, because the field is
        // found by tag rather than by id.
        editTextField = layout.findViewWithTag("EDITTEXTFIELDCONTROL");
        editTextField.setSingleLine();
        editTextField.setImeOptions(EditorInfo.IME_NULL);

        editTextField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        return layout;
    }

    private static boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Returning true consumes Next and Go, so the default focus move does not happen. Other
        // actions return false and keep their normal handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO)
        {
            ActionDispatcher actionDispatcher = ActionDispatcher.getInstance();
            if (actionDispatcher != null)
            {
                actionDispatcher.submit();
            }
            return true;
        }
        return false;
    }

    //¦ Public interface ¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦

    public EditText getEditTextField() {
        return editTextField;
    }

    public String getHint()
    {
        return (editTextField != null) ? editTextField.getHint().toString() : null;
    }
    public void setMaxLength(int maxLen) {
        // Replaces every existing input filter with a single length limit. For example, maxLen 20
        // rejects characters typed beyond the twentieth.
        editTextField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }
    public void setHint(String hint)
    {
        if (editTextField != null)
        {
            editTextField.setHint(hint);
        }
    }

    public void setIcon(@NonNull Drawable iconDrawable)
    {
        if (editTextField != null && iconDrawable != null)
        {
            // Places the icon on the left side at its intrinsic size and clears the other three
            // sides.
            editTextField.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        }
    }

    public void setText(@NonNull String text)
    {
        if (editTextField != null)
        {
            editTextField.setText(text);
        }
    }

    public void setTextSize( float sz)
    {
        // The size is given explicitly in sp, so 16 means 16 scaled pixels.
        editTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, sz);
    }
}
