/*
 * Stand-in for the net.egsltd.lib helper library, which no registry serves: a SpannableString set in
 * a typeface, whose highlighted parts are bold.
 */
package net.egsltd.lib;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

public class StyledSpannableString extends SpannableString {

    public StyledSpannableString(CharSequence text, Typeface typeface) {
        super(text);
        if (typeface != null) {
            setSpan(new TypefaceSpan(typeface), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Makes the first occurrence of the part bold. */
    public void highlight(String part) {
        int start = toString().indexOf(part);
        if (start >= 0) {
            setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
