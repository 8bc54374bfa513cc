/*
 * TextView that trims overflowing text itself and keeps the untrimmed text in fullText. Every
 * onMeasure restores that text and measures it. If the layout has more lines than maxLines or is
 * taller than the padded height, it rewrites the text to end at the last fully visible line,
 * followed by an ellipsis and the last suffixLength characters. The trimming walks back by code
 * points and never cuts inside a CharacterStyle span. The trackingText flag is off during the
 * rewrite, so the view's own setText calls do not replace fullText.
 */
package com.example.myapp.UserInterface.Shared;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.myapp.CustomBackgroundAttrs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyEllipsizeTextView extends AppCompatTextView {

    /**
     * Mirrors the value passed to setMaxLines; 0 or less means no line limit is checked.
     */
    private int maxLines;
    private CharSequence fullText;
    private boolean trackingText = true;
    /**
     * Recorded in onMeasure; when true, each setText requests a new layout so trimming is redone
     * for the new text.
     */
    private boolean exactWidth;
    /**
     * Number of trailing characters of fullText kept after the ellipsis, read from the
     * suffixLength attribute; 0 keeps none.
     */
    private int suffixLength;
    private CharSequence ellipsis;

    public MyEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullText = getText();
        TypedArray ta = context.obtainStyledAttributes(attrs, CustomBackgroundAttrs.MyEllipsizeTextView);
        suffixLength = ta.getInt(CustomBackgroundAttrs.MyEllipsizeTextView_suffixLength, 0);
        // Falls back to three dots when the attribute is absent.
        ellipsis = ta.getText(CustomBackgroundAttrs.MyEllipsizeTextView_ellipsis);
        if (ellipsis == null)
            ellipsis = "...";
        ta.recycle();
    }

    private void ellipsizeToFit(Layout layout) {
        // Throws if suffixLength exceeds the text length; onMeasure swallows that, and the text
        // stays as measured.
        CharSequence suffix = fullText.subSequence(fullText.length() - suffixLength, fullText.length());
        int targetWidth = layout.getWidth() - getPaddingLeft() - getPaddingRight();
        // Index of the last line whose bottom fits, never below 0: if three lines fit this is 2,
        // and if none fit it is 0.
        int lastFullyVisibleLineNumber = Math.max(1, getVisibleLineCount(layout)) - 1;
        int lastFullyVisibleLineWidth = (int) layout.getLineWidth(lastFullyVisibleLineNumber);
        int lastFullyVisibleLineEndIndex = layout.getLineEnd(lastFullyVisibleLineNumber);
        // Width of the ellipsis plus the suffix, truncated to an int and padded by one pixel.
        int suffixWidth = (int) (Layout.getDesiredWidth(ellipsis, getPaint()) + Layout.getDesiredWidth(suffix, getPaint())) + 1;
        // Tracking is off until the rewrite ends, so setText and the appends below leave fullText
        // untrimmed.
        trackingText = false;
        int desiredLineWidth = lastFullyVisibleLineWidth + suffixWidth;
        if (desiredLineWidth > targetWidth) {
            // the current text is too large to fit in the required space
            // we need to figure out how many characters to omit from the end
            // of fullText so that the last line fits within the required space

            // remove the last Nth character from the last fully-visible line and then measure it,
            // and repeat until the resulting string can fit
            int pos = lastFullyVisibleLineEndIndex - computeTrimOffset(desiredLineWidth - targetWidth, fullText.subSequence(0, lastFullyVisibleLineEndIndex));

            CharSequence newText = fullText.subSequence(0, pos);
            setText(newText);
            append(ellipsis);
            append(suffix);
        } else {
            // The text fits as it is: keep everything through the end of that line, then add the
            // ellipsis and the suffix.
            CharSequence substring = fullText.subSequence(0, lastFullyVisibleLineEndIndex);
            setText(substring);
            append(ellipsis);
            append(suffix);
        }
        trackingText = true;
    }

    /**
     * Linear search that returns the first range containing index, or null when the list is null,
     * empty or has no match.
     */
    private Range findRange(List ranges, int index)
    {
        if(ranges != null && !ranges.isEmpty())
        {
            Iterator iterator = ranges.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Range range = (Range)iterator.next();
                if(range.contains(index))
                    return range;
            } while(true);
        }
        return null;
    }

    /**
     * Collects one half-open [start, end) Range per CharacterStyle span in text; returns an empty
     * list when there are none.
     */
    private List getSpanRanges(CharSequence text)
    {
        SpannableStringBuilder spanned = SpannableStringBuilder.valueOf(text);
        CharacterStyle spans[] = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
        if(spans == null || spans.length == 0)
            return Collections.EMPTY_LIST;
        java.util.ArrayList ranges = new ArrayList();
        for(int j = 0; j < spans.length; j++)
        {
            CharacterStyle span = spans[j];
            ranges.add(new Range(Integer.valueOf(spanned.getSpanStart(span)), Integer.valueOf(spanned.getSpanEnd(span))));
        }

        return ranges;
    }

    /**
     * Counts the lines whose bottom lies within the content height; for a 100 px content height
     * and line bottoms at 40, 80 and 120 it returns 2.
     */
    private int getVisibleLineCount(Layout layout) {

        int specHeight;
        int textViewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < layout.getLineCount(); i++) {
            specHeight = layout.getLineBottom(i);
            if (textViewHeight < specHeight) {
                return i;
            }
        }
        return layout.getLineCount();
    }

    /**
     * Returns how many chars to drop from the end of lastFullyVisibleLineChars so that the dropped
     * tail is at least lineWidthDelta px wide, or all of them if that width is never reached;
     * empty input returns 0.
     */
    private int computeTrimOffset(int lineWidthDelta, CharSequence lastFullyVisibleLineChars) {
        if (TextUtils.isEmpty(lastFullyVisibleLineChars))
            return 0;

        List ranges;
        // Computing spans ranges for ensure of absence of trimming inside span.
        ranges = getSpanRanges(lastFullyVisibleLineChars);
        String str = lastFullyVisibleLineChars.toString();
        int numCodePoints = lastFullyVisibleLineChars.length();
        numCodePoints = str.codePointCount(0, lastFullyVisibleLineChars.length());
        int totalRemovedWidth = 0;
        int currPos;
        // Each step moves one code point left, so surrogate pairs stay whole, and then measures
        // the whole tail from there to the end.
        while (numCodePoints > 0 && lineWidthDelta > totalRemovedWidth) {

            // searching for code point position
            numCodePoints--;
            currPos = str.offsetByCodePoints(0, numCodePoints);

            // finding range consisting current position if exists
            Range range = findRange(ranges, currPos);
            if (range != null) {

                // range found, setting code point position to range lower bound to guarantee span absence after trimming
                currPos = (Integer)range.getLower();
                numCodePoints = str.codePointCount(0, currPos);
            }
            totalRemovedWidth = (int)Layout.getDesiredWidth(lastFullyVisibleLineChars.subSequence(currPos, lastFullyVisibleLineChars.length()), getPaint());
        }

        // Converts the final code point count back to a char offset; the remaining length is the
        // number of chars to cut.
        return lastFullyVisibleLineChars.length() - str.offsetByCodePoints(0, numCodePoints);
    }

    private boolean exceedsMaxLines(Layout layout)
    {
        return layout.getLineCount() > maxLines && maxLines > 0;
    }

    private boolean exceedsHeight(Layout layout) {
        // Compares the full text height with the height left after vertical padding.
        return layout.getHeight() > getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Restores the untrimmed text first, so each measure starts from fullText rather than from
        // a previous trimmed result.
        setText(fullText);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Any failure during trimming is ignored, and the text is left as it stands.
        try {
            exactWidth = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY;
            Layout layout = getLayout();
            if (layout != null) {
                if (exceedsMaxLines(layout) || exceedsHeight(layout)) {
                    ellipsizeToFit(layout);
                }
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Stores the limit only when it changes, so repeated calls with the same value do nothing.
        if (this.maxLines != maxLines) {
            super.setMaxLines(maxLines);
            this.maxLines = maxLines;
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (trackingText) {
            fullText = text;
        }
        super.setText(text, type);
        if (exactWidth) {
            requestLayout();
        }
    }

    public final static class Range {

        /**
         * Rejects lower greater than upper; the two bounds must be comparable to each other, as
         * the Integer positions from getSpanRanges are.
         */
        public Range(Comparable lower, Comparable upper) {
            this.lower = lower;
            this.upper = upper;
            if (lower.compareTo(upper) > 0)
                throw new IllegalArgumentException("lower must be less than or equal to upper");
        }

        /**
         * Half-open test: Range(3, 7) contains 3 through 6 but not 7.
         */
        public boolean contains(Comparable value) {
            boolean greaterLower = value.compareTo(lower) >= 0;
            boolean lessUpper = value.compareTo(upper) < 0;
            return greaterLower && lessUpper;
        }

        public Comparable getLower() {
            return lower;
        }

        private final Comparable lower;
        private final Comparable upper;
    }
}
