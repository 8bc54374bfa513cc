/*
 * Binds one hearts-package tile in a RecyclerView and sizes it for the screen. The constructor
 * looks up the value, subinfo and price text views into public fields for the adapter to fill, and
 * sizes the root container to a quarter of the screen width and 180dp tall. makeItemSpecial
 * restyles the same container as a highlighted package: red background, extra width read from a
 * dimension resource, 200dp tall and no padding.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

public class HeartsPackageItem extends RecyclerView.ViewHolder {
	public TextView packageValueTextView;
	public TextView packagePriceTextView;
	public TextView packageSubinfoTextView;
	
	public HeartsPackageItem(View itemview, Context context) {
		super(itemview);
		
		// itemView is the superclass field that super(itemview) set, so these lookups search the
		// passed row view.
		packageValueTextView = (TextView) itemView.findViewById(R.id.hearts_package_value_text_view);
		packageSubinfoTextView = (TextView) itemView.findViewById(R.id.hearts_package_subinfo_textview);
		packagePriceTextView = (TextView) itemView.findViewById(R.id.hearts_package_price_textview);
		RelativeLayout rootContainer =(RelativeLayout) itemView.findViewById(R.id.hearts_package_root_container);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Tiles are a quarter of the screen width; on a 1080px wide screen this gives 270px.
		int width= metrics.widthPixels / 4;
		int height;
		float scale = context.getResources().getDisplayMetrics().density;
		// Converts 180dp to pixels, rounded to the nearest pixel: at density 2.0 this is 360.5,
		// truncated to 360.
		int dpAsPixels = (int) (180 *scale + 0.5f);
		
		height = dpAsPixels;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( width, height);
		// Margins and padding below are raw pixels, not dp, so their visual size changes with
		// screen density.
		layoutParams.setMargins(10, 0, 25, 0);
		rootContainer.setLayoutParams(layoutParams);
		
		itemView.setPadding(0, 25, 0, 25);
	}
	
	public void makeItemSpecial(Context context) {

		RelativeLayout rootContainer =(RelativeLayout) itemView.findViewById(R.id.hearts_package_root_container);
		rootContainer.setBackgroundColor(Color.parseColor("#D0121C"));

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		

		int height;
		float scale = metrics.density;
		TypedValue value = new TypedValue();
		// The extra width is read as a float resource, and true resolves references to the final
		// value.
		context.getResources().getValue(R.dimen.lov_vip_package_spezial_extra_space, value , true);
		float percentageOverAverageSpace = value.getFloat();
		int padding = 0;
		// The float is truncated and added as pixels: 270 + 20.7 gives a width of 290.
		int width = metrics.widthPixels / 4 + (int)percentageOverAverageSpace;	
		int dpAsPixels = (int) (200 *scale + 0.5f);
		height = dpAsPixels;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( width, height);
		layoutParams.setMargins(10, 0, 25, 0);
		rootContainer.setLayoutParams(layoutParams);
		
		// Zero padding replaces the 25px top and bottom padding the constructor set.
		itemView.setPadding(padding, padding, padding, padding);
	}
}
