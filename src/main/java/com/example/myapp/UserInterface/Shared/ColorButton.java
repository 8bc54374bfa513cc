/*
 * Compound button view that inflates a layout into itself and exposes setters for its text, font,
 * icon, background tint and a spinning progress indicator. Every accessor except the progress
 * toggle looks its child view up by id on each call and does nothing when that view is absent. The
 * tint methods load a fresh layered background, recolour one layer and install it on the wrapper.
 * progressAnimator is the only state kept between calls, so that a later toggle can cancel the
 * running animation.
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

public class ColorButton extends RelativeLayout
{
    /**
     * Holds the running progress animator while the indicator is shown. It is null before the
     * first start and after a cancel, which is how setProgressViewVisibility knows whether there
     * is anything to stop.
     */
    private ObjectAnimator progressAnimator;

    public ColorButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public ColorButton(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initLayout(context);
    }


    /**
     * Inflating with this view as parent makes the layout's children descendants that findViewById
     * can reach. The progress bar is hidden here so a new button starts without the indicator.
     * Both constructors run this, so the layout must contain the progress view id.
     */
    private View initLayout(@NonNull Context context) {
        View layout = inflate(context, R.layout.lov_color_button, this);
        ProgressBar pb = findViewById(R.id.lov_colorbutton_progressView);
        pb.setVisibility(GONE);
        return layout;
    }

    private void startProgressAnimation(ProgressBar progressBar) {

        // Drives the bar's progress property from 0 up to 500 over 3.5 s and then back down, since
        // the mode is REVERSE, forever. The decelerating curve makes each leg slow near its end.
        ObjectAnimator animation = ObjectAnimator.ofInt (progressBar, "progress", 0, 500 );
        animation.setDuration (3500 );
        animation.setInterpolator( new DecelerateInterpolator());
        animation.setRepeatMode(ObjectAnimator.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.start();
        progressAnimator = animation;

        // Turns the bar a full 360 degrees about its own centre every 3.5 s at constant speed,
        // running alongside the progress animation.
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

    public float getTextSize()
    {
        // Returns the size in pixels as TextView reports it, or 0 when the text view is not in the
        // layout.
        TextView textView = findViewById(R.id.lov_colorbutton_textfield);
        return (textView != null) ? textView.getTextSize() : 0;
    }

    public void setColor(@NonNull Color color)
    {
        try
        {
            LinearLayout boarder = findViewById(R.id.lov_colorbutton_cardview_wrapper);
            if (boarder != null)
            {
                int cpf = color.toArgb();
                // Each call loads a new LayerDrawable and recolours only the layer with id
                // holding_view. mutate() gives that layer its own state so the filter does not
                // reach other drawables loaded from the same resource. With SRC_OVER an opaque
                // colour such as 0xFF2196F3 covers the layer fill, and a translucent one is
                // blended over it.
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
     * Same steps as setColor(Color), but the ARGB int is passed straight to the filter.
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
            view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetsPathToFont));
        }
    }

    public void setIcon(@NonNull Drawable icon)
    {
        ImageView iconImageView = findViewById(R.id.lov_colorbutton_icon_imageview);
        // A null drawable is ignored and the current icon stays.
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
            Drawable d = getResources().getDrawable(resourceid, null);
            if (d != null)
            {
                iconImageView.setImageDrawable(d);
            }
        }
    }
    public void setProgressViewVisibility(boolean visible) {
        ProgressBar pb = findViewById(R.id.lov_colorbutton_progressView);
        // Clears the running rotation and progress animator first, so a repeated call replaces
        // them instead of leaving the old ones running.
        pb.setAnimation(null);
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (visible) {
            pb.setVisibility(VISIBLE);
            // Showing restarts both animations from progress 0 and angle 0. Hiding only removes
            // the bar from layout, because its animations were already stopped above.
            startProgressAnimation(pb);
        } else {
            pb.setVisibility(GONE);
        }
    }
    public void setText(@NonNull CharSequence text)
    {
        TextView textView = findViewById(R.id.lov_colorbutton_textfield);
        if (textView != null)
        {
            textView.setText(text);
        }
    }

    public void setTextColor(int newTextColor)
    {
        TextView textView = findViewById(R.id.lov_colorbutton_textfield);
        if (textView != null)
        {
            textView.setTextColor(newTextColor);
        }
    }

    /**
     * TextView takes newSize in scaled pixels (sp), while getTextSize reports pixels, so the two
     * numbers match only when one sp equals one pixel.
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
