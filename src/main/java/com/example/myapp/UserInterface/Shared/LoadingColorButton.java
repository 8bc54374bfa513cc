/*
 * Colour button with a loading indicator that reuses the standard colour-button layout but drives
 * the progress bar with id progressBar. It exposes setters for text, tint, font and icon, each of
 * which looks the child up by id per call and skips when it is absent. setColor builds a new
 * layered background and tints one layer of it. progressAnimator keeps the running progress
 * animation so that toggling the indicator off, or on again, can cancel it first.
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

public class LoadingColorButton extends RelativeLayout
{
    /**
     * Null until the indicator is first shown and again after each cancel.
     * setProgressViewVisibility checks it before cancelling.
     */
    private ObjectAnimator progressAnimator;

    public LoadingColorButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public LoadingColorButton(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initLayout(context);
    }


    /**
     * Inflates into this view and hides the bar with id progressBar, so the shared layout must
     * contain that id for construction to succeed.
     */
    private View initLayout(@NonNull Context context) {
        View layout = inflate(context, R.layout.lov_color_button, this);
        ProgressBar pb = findViewById(R.id.progressBar);
        pb.setVisibility(GONE);
        return layout;
    }

    private void startProgressAnimation(ProgressBar progressBar) {

        // Progress moves 0 to 500 in 3.5 s, then back to 0 because of REVERSE, repeating forever.
        // The decelerating curve slows each leg near its end.
        ObjectAnimator animation = ObjectAnimator.ofInt (progressBar, "progress", 0, 500 );
        animation.setDuration (3500 );
        animation.setInterpolator( new DecelerateInterpolator());
        animation.setRepeatMode(ObjectAnimator.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.start();
        progressAnimator = animation;

        // One constant-speed turn about the bar's centre every 3.5 s, with the bar drawn at 80
        // percent opacity.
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
                // A fresh LayerDrawable is loaded on every call and only the holding_view layer is
                // tinted. mutate() gives that layer its own state so other drawables from this
                // resource keep their look. Under SRC_OVER an opaque colour covers the fill, and
                // partial alpha blends over it.
                LayerDrawable d = (LayerDrawable) MainActivity.getInstance().getResources().getDrawable(R.drawable.background_card_green_colorbutton);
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
     * Same steps as the Color overload, taking the ARGB value directly.
     */
    public void setColor(int color)
    {
        try
        {
            LinearLayout boarder = findViewById(R.id.lov_colorbutton_cardview_wrapper);
            if (boarder != null)
            {
                LayerDrawable d = (LayerDrawable) MainActivity.getInstance().getResources().getDrawable(R.drawable.background_card_green_colorbutton);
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
            // The path is relative to the app's assets folder, and the typeface is created on
            // every call.
            view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetsPathToFont));
        }
    }

    public void setIcon(@NonNull Drawable icon)
    {
        ImageView iconImageView = findViewById(R.id.lov_colorbutton_icon_imageview);
        // A null drawable leaves the current icon in place.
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
            // Loaded without a theme, so theme attributes in the drawable stay unresolved.
            Drawable d = getResources().getDrawable(resourceid, null);
            if (d != null)
            {
                iconImageView.setImageDrawable(d);
            }
        }
    }
    public void setProgressViewVisibility(boolean visible) {
        ProgressBar pb = findViewById(R.id.progressBar);
        // Drops the old rotation and cancels the stored animator before deciding, so a second call
        // to show restarts both animations from zero instead of running two at once.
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
     * TextView treats newSize as sp.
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
