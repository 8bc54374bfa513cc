/*
 * Smaller variant of the colour button: it inflates its own compact layout into itself and lets
 * callers set text, font, icon, background tint and an animated progress indicator. The text, icon
 * and tint setters look the child view up by id on every call and skip when it is missing.
 * setColor builds a fresh layered background from the small drawable and tints one layer of it.
 * The progress toggle cancels whatever progressAnimator holds before starting new animations, then
 * asks for a new layout pass.
 */
package com.example.myapp.UserInterface.Shared;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.myapp.MainActivity;

import de.velvetec.lovidoo.R;

public class ColorButtonSmall extends RelativeLayout
{
    /**
     * Set only while the progress indicator animates. It is null otherwise, so the toggle can tell
     * whether an animator needs cancelling.
     */
    private ObjectAnimator progressAnimator;

    public ColorButtonSmall(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public ColorButtonSmall(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initLayout(context);
    }


    /**
     * Both constructors call this. The layout must provide the progress view id, because the bar
     * is looked up and hidden here without a null check so the button first appears without the
     * indicator.
     */
    private View initLayout(@NonNull Context context) {
        View layout = inflate(context, R.layout.lov_color_button_small, this);
        ProgressBar pb = findViewById(R.id.lov_colorbutton_progressView);
        pb.setVisibility(GONE);
        return layout;
    }

    private void startProgressAnimation(ProgressBar progressBar) {

        // Progress runs 0 to 500 in 3.5 s, then 500 back to 0, repeating indefinitely.
        // DecelerateInterpolator slows each leg toward its end.
        ObjectAnimator animation = ObjectAnimator.ofInt (progressBar, "progress", 0, 500 );
        animation.setDuration (3500 );
        animation.setInterpolator( new DecelerateInterpolator());
        animation.setRepeatMode(ObjectAnimator.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.start();
        progressAnimator = animation;

        // A linear full turn around the bar's centre every 3.5 s. The alpha of 0.8 keeps the
        // spinning bar slightly see-through.
        RotateAnimation rotation = new RotateAnimation( 0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(3500);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(rotation);
        progressBar.setAlpha(0.8f);
    }

    //¦ Public interface ¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦¦

    public String getText()
    {
        TextView textView = findViewById(R.id.lov_colorbutton_textfield);
        // Returns null only when the text view is absent from the layout.
        return (textView != null) ? textView.getText().toString() : null;
    }

    public void setColor(@NonNull Color color)
    {
        try
        {
            LinearLayout boarder = findViewById(R.id.lov_colorbutton_cardview_wrapper);
            if (boarder != null)
            {
                int cpf = color.toArgb();
                // A new LayerDrawable is loaded per call and only its holding_view layer is
                // tinted. mutate() keeps the filter from affecting other drawables built from the
                // same resource. An opaque colour replaces the layer's fill under SRC_OVER, and
                // partial alpha blends over it.
                LayerDrawable d = (LayerDrawable) MainActivity.getInstance().getResources().getDrawable(R.drawable.background_card_green_small_colorbutton);
                Drawable shape = d.findDrawableByLayerId(R.id.holding_view);
                shape.mutate();
                shape.setColorFilter(cpf, PorterDuff.Mode.SRC_OVER);
                boarder.setBackground(d);
                boarder.invalidate();
            }
        }
        catch (Exception e)
        {
            ;
        }
    }

    /**
     * Identical flow to the Color overload, without the ARGB conversion.
     */
    public void setColor(int color)
    {
        try
        {
            LinearLayout boarder = findViewById(R.id.lov_colorbutton_cardview_wrapper);
            if (boarder != null)
            {
                LayerDrawable d = (LayerDrawable) MainActivity.getInstance().getResources().getDrawable(R.drawable.background_card_green_small_colorbutton);
                Drawable shape = d.findDrawableByLayerId(R.id.holding_view);
                shape.mutate();
                shape.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
                boarder.setBackground(d);
                boarder.invalidate();
            }
        }
        catch (Exception e)
        {
            ;
        }
    }

    public void setFont(@NonNull String assetsPathToFont)
    {
        TextView view = findViewById(R.id.lov_colorbutton_textfield);
        if (view != null)
        {
            // The path is relative to the app's assets folder, and the typeface is loaded again on
            // every call.
            view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetsPathToFont));
        }
    }

    public void setIcon(@NonNull Drawable icon)
    {
        ImageView iconImageView = findViewById(R.id.lov_colorbutton_icon_imageview);
        // Passing null leaves the current icon unchanged.
        if (iconImageView != null && icon != null)
        {
            iconImageView.setImageDrawable(icon);
        }
    }

    public void setIcon(@DrawableRes int resourceid)
    {
        ImageView iconImageView = findViewById(R.id.lov_colorbutton_icon_imageview);
        if (iconImageView != null)
        {
            // Loaded with no theme, so theme attributes inside the drawable are not resolved.
            Drawable d = getResources().getDrawable(resourceid, null);
            if (d != null)
            {
                iconImageView.setImageDrawable(d);
            }
        }
    }
    public void setProgressViewVisibility(boolean visible) {
        ProgressBar pb = findViewById(R.id.lov_colorbutton_progressView);
        // Drops the previous rotation and progress animator so repeated calls do not stack.
        pb.setAnimation(null);
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (visible) {
            pb.setVisibility(VISIBLE);
            startProgressAnimation(pb);
        } else {
            pb.setVisibility(GONE);
        }
        // Requests a fresh measure and layout of the whole button after the bar was shown or
        // removed.
        this.requestLayout();
    }

    public void setText(@NonNull String text)
    {
        TextView textView = findViewById(R.id.lov_colorbutton_textfield);
        if (textView != null)
        {
            textView.setText(text);
        }
    }

    /**
     * newSize is interpreted by TextView in sp.
     */
    public void setTextSize(float newSize)
    {
        TextView textView = findViewById(R.id.lov_colorbutton_textfield);
        if (textView != null)
        {
            textView.setTextSize(newSize);
        }
    }

}
