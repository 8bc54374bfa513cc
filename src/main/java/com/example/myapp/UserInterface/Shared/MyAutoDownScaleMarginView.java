/*
 * Shrinks a spacer view's fixed layout size when a one-time check of the real display metrics
 * classes the screen as large. detectLargeScreen caches its answer in static fields for the whole
 * process, and the constructors call it so the cache is filled early. setLayoutParams then applies
 * a 0.70 factor, or a factor given by a string tag, to a positive height and width.
 */
package com.example.myapp.UserInterface.Shared;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.BooleanResources;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;

public class MyAutoDownScaleMarginView extends View {

    /**
     * Set once detection has run; it then never runs again, even if it failed partway through.
     */
    private static boolean detectionDone = false;
    private static boolean largeScreen = false;

    @SuppressWarnings("unused")
    public MyAutoDownScaleMarginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        shouldDownScale();
    }

    public static boolean detectLargeScreen(){
        try {

            // When the disableAutoDownScale resource is true, detection is skipped and the cached
            // largeScreen, false by default, is returned.
            if(!detectionDone && !MyApplication.getInstance().getResources().getBoolean(BooleanResources.disableAutoDownScale)) {
                detectionDone = true;
                DisplayMetrics dm = new DisplayMetrics();
                MainActivity.getInstance().getWindowManager().getDefaultDisplay().getRealMetrics(dm);

                float realHeight = dm.heightPixels;
                float realWidth = dm.widthPixels;

                float screenRatio = realHeight / realWidth;

                float fontScaling = dm.scaledDensity / dm.density;

                // A height of 1280 px or less counts as large. Taller screens count as not large
                // only when height/width is at least 1.78, or at least 1.76 with density above 3,
                // and font scaling is below 1.4. A 1080x1920 screen gives 1.7778, so at density 3
                // it counts as large, while 1080x2400 at font scale 1.0 does not.
                if(realHeight <= 1280f) { //720p
                    largeScreen = true;
                }
                else if(screenRatio >= 1.76  && (screenRatio >= 1.78 || dm.density > 3) && fontScaling < 1.4){ // 16:9
                    largeScreen = false;
                }
                else{
                    largeScreen = true;
                }
            }
        }
        catch (Throwable e){
            ErrorReporter.logException(e);
        }
        return largeScreen;
    }

    private boolean shouldDownScale(){
        // A GONE view skips detection and returns whatever is cached.
        if(getVisibility() != View.GONE) {
            return detectLargeScreen();
        }
        else{
            return largeScreen;
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Only positive pixel sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative and
        // pass through. The params object is changed in place, so passing the same object again
        // scales it again.
        if(layoutParams != null && layoutParams.height > 0 && shouldDownScale()){
            float multiplier = shouldDownScale() ? 0.70f : 1.0f;

            if(getTag() instanceof String){
                try{
                    float tagValue = Float.parseFloat((String)getTag());
                    // A tag such as "0.5" turns a 100 px height into 50; tags that are not numeric
                    // or lie outside [0, 1) keep 0.70.
                    if(tagValue >= 0.0f && tagValue < 1.0f){
                        multiplier = tagValue;
                    }
                }
                catch (Throwable ignored){}
            }

            layoutParams.height = (int)(layoutParams.height * multiplier);
            if(layoutParams.width > 0) {
                layoutParams.width = (int) (layoutParams.width * multiplier);
            }
        }
        super.setLayoutParams(layoutParams);
    }

    @SuppressWarnings("unused")
    public MyAutoDownScaleMarginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shouldDownScale();
    }

}
