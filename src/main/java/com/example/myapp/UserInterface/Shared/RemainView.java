/*
 * Inflates a layout with a text view and an animated view into this RelativeLayout. It sets the
 * text from a string resource fitted to the text size, picks a hardware or software layer, and
 * attaches a looping animation, all while the view is being constructed.
 */
package com.example.myapp.UserInterface.Shared;

import Log2.DateTextFormatter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.myapp.AnimationIds;
import com.example.myapp.ViewIds;
import com.example.myapp.LayoutIds;
import com.example.myapp.StringResources;

public class RemainView extends RelativeLayout {

    public RemainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        View rootView = View.inflate(context, LayoutIds.REMAIN_VIEW, this);

        TextView remainText = rootView.findViewById(ViewIds.REMAIN_TEXT);
        View remainAnimated = rootView.findViewById(ViewIds.REMAIN_ANIMATED);

        // Setup view layer
        if (DateTextFormatter.useHardwareLayer()) {
            // The choice follows DateTextFormatter.useHardwareLayer.
            remainAnimated.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            remainAnimated.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Setup text
        if (remainText != null) {

            String remainString = context.getString(StringResources.REMAIN_MESSAGE);
            // The text is fitted to the view's present text size, so it is computed once here and
            // not again.
            CharSequence remainFormatted = DateTextFormatter.fitText(remainString, remainText.getTextSize());

            remainText.setText(remainFormatted);
        }

        // Setup animation
        Animation rotation = AnimationUtils.loadAnimation(getContext(), AnimationIds.REMAIN_ANIMATION);

        // Update animation repeat count
        rotation.setRepeatCount(Animation.INFINITE);

        // Attach animation
        remainAnimated.setAnimation(rotation);
    }
}
