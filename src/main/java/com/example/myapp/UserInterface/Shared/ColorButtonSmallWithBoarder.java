/*
 * Bordered small colour button that inflates its layout into itself, gives the label a colour from
 * resources at construction time, and exposes setters for text, colour, font, icon and a progress
 * indicator. Most setters find their child view by id per call and skip when it is absent. The
 * tint methods recolour one layer of a freshly loaded layered drawable and put it on the outer
 * container. progressAnimator carries the running progress animation between calls so that a later
 * toggle can cancel it before starting another.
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

public class ColorButtonSmallWithBoarder extends RelativeLayout
{
    /**
     * Non-null only while the progress indicator animates. The toggle reads it to cancel the
     * previous animator.
     */
    private ObjectAnimator progressAnimator;

    public ColorButtonSmallWithBoarder(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public ColorButtonSmallWithBoarder(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * Runs from both constructors after inflation, because setTextColor and the progress lookup
     * need the inflated children. MainActivity.getInstance() must already return an instance here,
     * or construction fails when the default text colour is read. The bar is hidden so a fresh
     * button shows no indicator.
     */
    private View initLayout(@NonNull Context context) {
        View layout = inflate(context, R.layout.lov_color_button_small_with_boarder, this);
        ProgressBar pb = findViewById(R.id.lov_colorbutton_progressView);
        pb.setVisibility(GONE);
        setTextColor(MainActivity.getInstance().getResources().getColor(R.color.lov_color_complementary_two));
        return layout;
    }

    private void startProgressAnimation(ProgressBar progressBar) {

        // Progress climbs from 0 to 500 over 3.5 s with a decelerating curve, then runs back down,
        // repeating without end. The animator is stored so it can be cancelled later.
        ObjectAnimator animation = ObjectAnimator.ofInt (progressBar, "progress", 0, 500 );
        animation.setDuration (3500 );
        animation.setInterpolator( new DecelerateInterpolator());
        animation.setRepeatMode(ObjectAnimator.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.start();
        progressAnimator = animation;

        // The bar rotates once about its centre every 3.5 s at constant speed and is drawn at 80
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
            // The tint goes on the container view rather than the inner wrapper, so the colour
            // fills the outer shape.
            LinearLayout boarder = findViewById(R.id.lov_colorbutton_cardview_wrapper_container);
            if (boarder != null)
            {
                int cpf = color.toArgb();
                // Each call loads a new LayerDrawable and tints only its holding_view layer.
                // mutate() keeps this filter off other drawables loaded from the same resource.
                // With SRC_OVER an opaque colour covers the layer, and a translucent one is
                // blended over it.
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
     * Same flow as the Color overload, but the packed ARGB int is used as given.
     */
    public void setColor(int color)
    {
        try
        {
            LinearLayout boarder = findViewById(R.id.lov_colorbutton_cardview_wrapper_container);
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
            // Resolves the path inside the app's assets folder and creates a new typeface on every
            // call.
            view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetsPathToFont));
        }
    }

    public void setIcon(@NonNull Drawable icon)
    {
        ImageView iconImageView = findViewById(R.id.lov_colorbutton_icon_imageview);
        // A null drawable is ignored.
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
            // No theme is passed, so themed attributes in the drawable are not resolved.
            Drawable d = getResources().getDrawable(resourceid, null);
            if (d != null)
            {
                iconImageView.setImageDrawable(d);
            }
        }
    }

    public void setProgressViewVisibility(boolean visible) {
        ProgressBar pb = findViewById(R.id.lov_colorbutton_progressView);
        // Clears the current rotation and cancels the stored animator first, so repeated calls
        // replace the animations rather than stacking them. Unlike the other setters, this does
        // not check for a missing progress view.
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
     * Called from initLayout during construction, so it runs before any caller can set a colour. A
     * later call replaces that default.
     */
    public void setTextColor(int newTextColor)
    {
        TextView textView = findViewById(R.id.lov_colorbutton_textfield);
        if (textView != null)
        {
            textView.setTextColor(newTextColor);
        }
    }

    /**
     * newSize is read by TextView in sp.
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
