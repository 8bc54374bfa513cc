/*
 * Provides a button-like compound view. Every constructor inflates one fixed layout into this
 * RelativeLayout, and the setters look up child views by id to change the icon, text and card
 * background color. No child references are kept, so each call searches the tree again. Most
 * setters do nothing when the looked-up view is absent.
 */
package de.velvetec.flirtwiese.UserInterface.Shared;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

public class ColorButton extends RelativeLayout {

	public ColorButton(Context context) {
		super(context);

		_init(context);

	}
	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		_init(context);
	}
	public ColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);


		_init(context);
	}

	public void setIcon(int resourceId){
		ImageView imageView = (ImageView) this.findViewById(R.id.lov_colorbutton_icon_imageview);

		if (imageView != null)
		{
			Drawable icon = null;
			// getDrawable(int, Theme) exists from Lollipop on, and passing null loads the drawable
			// without a theme; older versions fall back to the single-argument call.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				icon = this.getResources().getDrawable(resourceId, null);
			}
			else
			{
				icon = this.getResources().getDrawable(resourceId);
			}
			if(icon != null)
				imageView.setImageDrawable(icon);
		}
	}

	public void setIcon(Drawable icon){
		ImageView imageView = (ImageView) this.findViewById(R.id.lov_colorbutton_icon_imageview);
		if (imageView != null && icon != null)
			imageView.setImageDrawable(icon);
	}

	public void setIcon(Drawable icon, int color){
		ImageView imageView = (ImageView) this.findViewById(R.id.lov_colorbutton_icon_imageview);
		if (imageView != null && icon != null) {
			// SRC_ATOP paints the color only over the icon's non-transparent pixels, keeping its
			// shape; the filter is set on the passed Drawable object itself.
			icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			imageView.setImageDrawable(icon);
		}
	}

	public void setTextToLeftAndRightToIcon(String stringLeft, String stringRight, Drawable icon, int color){

		LinearLayout container = (LinearLayout) this.findViewById(R.id.lov_colorbutton_special_container);
		// This reveals the special container; the plain text field and icon are left as they are.
		container.setVisibility(VISIBLE);
		TextView textView = (TextView) container.findViewById(R.id.lov_colorbutton_textfield_special_left);
		textView.setText(stringLeft);
		TextView textViewRight = (TextView) container.findViewById(R.id.lov_colorbutton_textfield_special_right);
		textViewRight.setText(stringRight);
		ImageView imageView = (ImageView) container.findViewById(R.id.lov_colorbutton_icon_imageview_special);
		if (imageView != null && icon != null) {
			icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			imageView.setImageDrawable(icon);
		}
	}

	public void setText(String string){
		TextView textView = (TextView) this.findViewById(R.id.lov_colorbutton_textfield);
		if (textView != null)
		{
			textView.setText(string);
		}
	}
	/**
	 * Returns null when the text view is absent, otherwise its current text as a String.
	 */
	public String getText(){
		String string = null;
		TextView textView = (TextView) this.findViewById(R.id.lov_colorbutton_textfield);
		if (textView != null)
		{
			string = textView.getText().toString();
		}
		return string;
	}
    public void setColor(int color) {
        CardView rootElement = (CardView) this.findViewById(R.id.lov_colorbutton_cardview_wrapper);
		if (rootElement != null) {
            rootElement.setCardBackgroundColor(color);
		}
	}
    public void setColor(Color color) {
        CardView rootElement = (CardView) this.findViewById(R.id.lov_colorbutton_cardview_wrapper);
		if (rootElement != null) {
            // Converts the Color object to a packed ARGB int, then behaves like the int overload.
            int colorvalue = color.toArgb();
            rootElement.setCardBackgroundColor(colorvalue);
		}
	}
	
	/**
	 * Inflating with this view as root attaches the layout's children here, so the ids used by the
	 * setters resolve inside it; the returned root is ignored by the constructors.
	 */
	private View _init(Context context){
		View rootView = null;
        rootView = inflate(context, R.layout.lov_color_button, this);
		
		return rootView;
	}

}
