/*
 * Clips this layout and all its children to an oval that fills its bounds, by giving the view an
 * oval outline and turning on clipping to that outline.
 */
package com.example.myapp.UserInterface.Shared;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A frame layout that clips itself and its children to a circle (e.g. a round toolbar icon).
 */
public class MyCircularFrameLayout extends FrameLayout {

    public MyCircularFrameLayout(Context context) {
        this(context, null);
    }

    public MyCircularFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the current size on each query, so the oval follows any resize; equal
                // width and height give a circle.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without clipping, the outline would only shape the shadow, and children would still draw
        // into the corners.
        setClipToOutline(true);
    }
}
