/*
 * Compound widget that inflates a remain layout into itself, shows an icon and a unit label, and
 * rotates the icon. Only the XML constructor path has attributes. In that path an integer remain
 * type picks the icon and unit: 0 is hearts, 1 is VIP. The icon also gets an endlessly repeating
 * rotation drawn on a hardware layer. Created from code without attributes, the widget shows only
 * the inflated layout.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

public class RemainView extends RelativeLayout {

	public RemainView(Context context) {
		super(context);
		_init(context, null);
	}

	public RemainView(Context context, AttributeSet attrs) {

		super(context, attrs);
		_init(context, attrs);
	}

	private void _init(Context pContext, AttributeSet pAttrs) {

		LayoutInflater.from(pContext);
		final View rootView = inflate(pContext, R.layout.lov_vip_remain, this);

		if (pAttrs != null) {
			TypedArray remainViewAttributes = pContext.obtainStyledAttributes(pAttrs,
					R.styleable.RemainView);

			// Reads the first attribute of the RemainView styleable; an absent attribute defaults
			// to 0, the hearts type.
			int remainTypeInt = remainViewAttributes.getInt(0, 0);

			TextView valueTextView = (TextView) rootView
					.findViewById(R.id.remain_value_text_view);
			TextView unitTextView = (TextView) rootView
					.findViewById(R.id.remain_unit_text_view);
			final ImageView imageView = (ImageView) rootView
					.findViewById(R.id.remain_image_view);

			Animation hyperspaceJump = AnimationUtils.loadAnimation(
					getContext(), R.anim.hearts_reamin_rotation);

			// An infinite repeat keeps the rotation going; onAnimationEnd is not reached by normal
			// repetition.
			hyperspaceJump.setRepeatCount(Animation.INFINITE);

			hyperspaceJump.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Drops the hardware layer once the animation ends, so the layer is held only
					// while the icon rotates.
					imageView.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});

			imageView.startAnimation(hyperspaceJump);
			// A hardware layer lets the rotation be drawn from a cached texture instead of being
			// redrawn every frame.
			imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

			Drawable drawableResource = null;
			String strRemainUnit = "";

			switch (remainTypeInt) {
			// hearts
			case 0:
				drawableResource = ContextCompat.getDrawable(pContext,
						R.drawable.ic_hearts_activ);
				strRemainUnit = pContext.getString(R.string.lov_string_cash_unit);
				break;



			// vip / premium
			case 1:
				drawableResource = ContextCompat.getDrawable(pContext,
						R.drawable.ic_premium_activ);
				strRemainUnit = pContext.getString(R.string.lov_string_premium_unit);

				break;

			}

			// A type other than 0 or 1 keeps the layout's own image; the unit text is then set to
			// an empty string.
			if (drawableResource != null) {

				imageView.setImageDrawable(drawableResource);
			}

			unitTextView.setText(strRemainUnit);

		}

	}

}
