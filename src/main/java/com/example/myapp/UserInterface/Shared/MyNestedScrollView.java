/*
 * NestedScrollView that reports no overlapping rendering and logs, instead of rethrowing, any
 * exception raised while handling a size change.
 */
package com.example.myapp.UserInterface.Shared;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.example.myapp.Analytics.ErrorReporter;

public class MyNestedScrollView extends NestedScrollView {

    @SuppressWarnings("unused")
    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // False tells the framework it may apply alpha to this view directly, without first
        // drawing it into an offscreen layer.
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            // If the superclass throws, the error is logged and the size-change handling stops at
            // that point.
            super.onSizeChanged(w, h, oldw, oldh);
        }catch (Throwable e){
            ErrorReporter.logException(e);
        }
    }


    @SuppressWarnings("unused")
    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
