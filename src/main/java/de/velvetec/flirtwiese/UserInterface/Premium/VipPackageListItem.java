/*
 * Builds and holds the row view for one VIP purchase package together with its data item. The
 * constructor inflates the row and fills the duration, optional subinformation and price text
 * views from the item. It highlights position 3 in red with an importance marker and sets a beam
 * bar whose width grows with the position. The no-argument constructor leaves both the view and
 * the data item null.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velvetec.flirtwiese.DataServices.DataModel.InAppPurchaseDataItem;
import de.velvetec.flirtwiese.R;

public class VipPackageListItem {

	private View _itemView;
	private InAppPurchaseDataItem _dataItem;

	public InAppPurchaseDataItem getDataItem() {
		return _dataItem;
	}


	public VipPackageListItem() {

	}

	public VipPackageListItem(Context context,
			InAppPurchaseDataItem inAppPurchaseDataItem, int pos) {

		_dataItem = inAppPurchaseDataItem;

		if (_itemView == null) {

			_itemView = View.inflate(context, R.layout.lov_vip_package_list_item, null);

			TextView durationTextView = (TextView) _itemView
					.findViewById(R.id.vip_package_duration_textview);
			TextView subinformationTextView = (TextView) _itemView
					.findViewById(R.id.vip_package_subinformation);
			TextView priceTextView = (TextView) _itemView
					.findViewById(R.id.vip_package_price_textview);

			String duration = inAppPurchaseDataItem.getTitle();
			String subinformation = inAppPurchaseDataItem.getDescription();
			String priceString = inAppPurchaseDataItem.getPriceString();

			// set only if not default value
			if (!(subinformation.startsWith("(") && subinformation.endsWith(")"))) {
				subinformationTextView.setText(subinformation);
			}

			// Only the row at position 3 gets the visible importance icon and the red background.
			if (pos == 3) {
				_itemView.findViewById(R.id.vip_package_important_imageview).setVisibility(View.VISIBLE);
				_itemView.findViewById(R.id.vip_package_background_container)
						.setBackgroundColor(Color.parseColor("#D0121C"));

			}

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();

			float scale = metrics.density;
			int dpAsPixels = (int) (50 * scale + 0.5f);
			int dpAsPixels5 = (int) (5 * scale + 0.5f);

			FrameLayout beam = (FrameLayout) _itemView
					.findViewById(R.id.vip_package_beam);

			// Uses the beam width as declared in the layout params, in pixels.
			int width = beam.getLayoutParams().width;

			// The beam width is declared width × 2 × pos, so a width of 20 at pos 3 gives 120px
			// and pos 0 gives zero width; the height is a fixed 10px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width * 2 * pos, 10);
			// The right margin is 50dp and the bottom margin is 5dp, converted with the same
			// rounding as above.
			layoutParams.setMargins(0, 0, dpAsPixels, dpAsPixels5);

			beam.setLayoutParams(layoutParams);

			durationTextView.setText(duration);

			priceTextView.setText(priceString);
		}

	}

	public View getView() {
		return _itemView;
	}

}
