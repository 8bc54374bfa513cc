/*
 * Circular image view that, the first time it receives a drawable, fades in hidden siblings
 * carrying the fadeInOnImageLoadTag tag. Siblings are searched only among the direct parent's
 * children. Each matching sibling gets alpha 0, becomes visible and animates to full opacity.
 */
package com.example.myapp.UserInterface.Shared;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.example.myapp.StringResources;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyCircleImageView extends CircleImageView {

    @SuppressWarnings("unused")
    public MyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable){

        // getDrawable() is read before super.setImageDrawable replaces it, so this fires only when
        // going from no drawable to one; clearing the image and setting a new one fires it again.
        if(drawable != null && getDrawable() == null) {
            if(getParent() instanceof ViewGroup) {

                String itemTag = getContext().getString(StringResources.fadeInOnImageLoadTag);

                for (int i = 0; i < ((ViewGroup) getParent()).getChildCount(); i++) {

                    if (((ViewGroup) getParent()).getChildAt(i) != null && itemTag.equals(((ViewGroup) getParent()).getChildAt(i).getTag())) {
                        View child = ((ViewGroup) getParent()).getChildAt(i);

                        if(child.getVisibility() != View.VISIBLE){
                            child.setAlpha(0f);
                            // A 900 ms fade after a 200 ms delay; only siblings not already
                            // VISIBLE are touched.
                            child.animate().alpha(1f).setDuration(900).setStartDelay(200);
                            child.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        super.setImageDrawable(drawable);
    }

    @SuppressWarnings("unused")
    public MyCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
