/*
 * Extends WebView with the shared touch and click blocking attributes, read through readAttributes
 * from both constructors. With blockTouches set, every event is intercepted and consumed. With
 * blockClicks set, onInterceptTouchEvent applies the page-based rules, and onTouchEvent hands the
 * intercepted events to the page only as a cancel. markPageFinished sets a flag.
 */
package com.example.myapp.UserInterface.Shared;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.PageNavigator;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.CustomBackgroundAttrs;

public class MyWebView extends WebView {

    private boolean blockTouches;
    private boolean blockClicks;

    // Flags
    private boolean pageFinished;

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Passes 0 for both style arguments, so only XML attributes apply.
        readAttributes(context, attrs, 0, 0);
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr, 0);
    }

    /**------------------------------------------------------------
     /**------------------------------------------------------------
                        CONSTRUCTOR METHODS
     /**------------------------------------------------------------
     ------------------------------------------------------------**/

    private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Any failure while reading is reported, and both flags keep their default of false.
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, CustomBackgroundAttrs.ATTRIBUTES, defStyleAttr, defStyleRes);

            // Fill values
            blockTouches = typedArray.getBoolean(CustomBackgroundAttrs.BLOCK_TOUCHES, false);
            blockClicks = typedArray.getBoolean(CustomBackgroundAttrs.BLOCK_CLICKS, false);

            typedArray.recycle();

        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    /**------------------------------------------------------------
     /**------------------------------------------------------------
                        MY METHODS
     /**------------------------------------------------------------
     ------------------------------------------------------------**/

    public void markPageFinished() {
        pageFinished = true;
    }

    /**------------------------------------------------------------
     /**------------------------------------------------------------
                        EVENT LISTENERS
     /**------------------------------------------------------------
     ------------------------------------------------------------**/

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept the event so that the children don't receive it
        if (blockTouches) {
            return true;
        }

        if (blockClicks) {
            // A null page counts as the initial app start page, which is always intercepted.
            Identifiers.PageIdentifier currentPage = PageNavigator.getInstance().getCurrentPage();
            currentPage = (currentPage == null)? Identifiers.PageIdentifier.PAGE_INITIAL_APP_START : currentPage;

            switch (currentPage) {
                case PAGE_REGISTRATION_LOCATION:
                case Page_Settings:
                case PAGE_CHATS_AND_MATCHES_CONTAINER:
                case Page_Chat:
                case PAGE_LEGAL_CONTAINER:
                case PAGE_REGISTRATION_GENDER:
                case PAGE_REGISTRATION_AGE:
                case PAGE_REGISTRATION_FACEBOOK_OVERVIEW:
                case PAGE_MARKETING_MESSAGES:
                case PAGE_LOGIN:
                case PAGE_INITIAL_APP_START:
                case Page_MatchGame:
                case PAGE_FORGOT_PASSWORD:
                    return true;

                default:
                    // On other pages, multi-touch, release and button events are intercepted,
                    // while single-finger down and move events go to the WebView's normal
                    // handling.
                    if (ev.getPointerCount() > 1) {
                        return true;
                    }

                    // Release and button actions are intercepted as well
                    int actionMasked = ev.getActionMasked();
                    if (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_POINTER_UP
                            && actionMasked != MotionEvent.ACTION_BUTTON_PRESS && actionMasked != MotionEvent.ACTION_BUTTON_RELEASE) {
                        int action = ev.getAction();
                        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP
                                && action != MotionEvent.ACTION_BUTTON_PRESS && action != MotionEvent.ACTION_BUTTON_RELEASE) {
                            break;
                        }
                    }
                    return true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consume the event and prevent it from being passed to the parent
        if (blockTouches) {
            return true;
        }

        // Events that click blocking intercepts reach the page only as a cancel, like the children
        // of MyRecyclerView and MyScrollView, so no tap completes and no press is left open
        if (blockClicks && onInterceptTouchEvent(ev)) {
            // Works on a copy, so the event passed in stays unchanged for the caller. The copy is
            // recycled once the WebView has handled it.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Lets alpha changes on this view skip the offscreen buffer.
        return false;
    }

    public void setBlockClicks(boolean blockClicks) {
        this.blockClicks = blockClicks;
    }

    /**
     * Applies from the next touch event; the flag is checked first in both touch handlers.
     */
    public void setBlockTouches(boolean blockTouches) {
        this.blockTouches = blockTouches;
    }

}
