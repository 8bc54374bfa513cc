/*
 * Holds the views of one radar list row and sizes them to the screen. layout makes the row half
 * the screen width tall and places a half-width content block on the left or right, showing the
 * arrow on the opposite side. Clicking anywhere on the row passes the two strings stored by
 * setClickData back to the listener.
 */
package com.example.myapp.UserInterface.FlirtRadar.List;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.velvetec.lovidoo.R;

public class FlirtRadarListItem extends RecyclerView.ViewHolder implements View.OnClickListener {

	//<editor-fold desc="### Properties ###" defaultstate="collapsed">

	private RadarItemClickListener clickListener;
    private LinearLayout overlayItem;
    private RelativeLayout leftArrow;
    private RelativeLayout rightArrow;
    private RelativeLayout backgroundContainer;
    private LinearLayout contentContainer;


	public TextView distanceText;
	public TextView nameText;
	public TextView ageText;

	public ImageView leftImage;
	public ImageView rightImage;
    public ImageView onlineIndicator;

    /**
     * These are passed back unchanged on click and stay null until setClickData runs.
     */
    private String firstArg;
    private String secondArg;


    /**
     * Chooses which side of the row holds the content block.
     */
    public enum OverlayPosition {
		Left,
		Right;
	}

	//</editor-fold>


	//<editor-fold desc="### Initialization ###" defaultstate="collapsed">

	public FlirtRadarListItem(final View rootView) {
		
		super(rootView);

		// The whole row, not just a child view, is the click target.
		rootView.setOnClickListener(this);

        overlayItem = itemView.findViewById(R.id.overlay_item);
        backgroundContainer = itemView.findViewById(R.id.overlay_item_background_container);
		leftArrow = itemView.findViewById(R.id.overlay_item_left_arrow);
		rightArrow = itemView.findViewById(R.id.overlay_item_right_arrow);
        contentContainer = itemView.findViewById(R.id.overlay_item_content_container);


		distanceText = itemView.findViewById(R.id.overlay_item_distance_textview);
		nameText = itemView.findViewById(R.id.overlay_item_name_textview);
		ageText = itemView.findViewById(R.id.overlay_item_age_textview);

		leftImage = itemView.findViewById(R.id.lov_flirtradar_list_item_left_imageview);
		rightImage = itemView.findViewById(R.id.lov_flirtradar_list_item_right_imageview);
        onlineIndicator = itemView.findViewById(R.id.userprofile_preview_item_detail_online_indicator);
	}

	//</editor-fold>


	//<editor-fold desc="### Methods ###" defaultstate="collapsed">

	public void setClickData(RadarItemClickListener clickListener, String firstArg, String secondArg) {

		// Each call replaces the earlier values, so a recycled holder reports the item that was
		// bound to it most recently.
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.clickListener = clickListener;
	}

    public interface RadarItemClickListener {

		void onItemClicked(final String firstArg, final String secondArg);
    }

    public void layout(final OverlayPosition overlayPosition, final DisplayMetrics metrics) {

        // The row takes the full width and a height of half the screen width; for example, 1080
        // pixels wide gives a row 540 pixels tall.
        RelativeLayout.LayoutParams rootLayoutParms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                metrics.widthPixels / 2
        );


        // The content and its background are half the screen width wide and as tall as the row.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                metrics.widthPixels / 2,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

		LinearLayout.LayoutParams backgroundContainerParams = new LinearLayout.LayoutParams(
                metrics.widthPixels / 2,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );


        itemView.setLayoutParams(rootLayoutParms);

        // Left aligns the content left and shows only the right arrow; Right mirrors this. With
        // any other value, such as null, the arrows keep their earlier visibility and no alignment
        // rule is added.
        if (overlayPosition == OverlayPosition.Left) {

			leftArrow.setVisibility(View.GONE);
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			overlayItem.setGravity(Gravity.LEFT);
			rightArrow.setVisibility(View.VISIBLE);

		} else if (overlayPosition == OverlayPosition.Right) {

			overlayItem.setGravity(Gravity.RIGHT);
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		this.backgroundContainer.setLayoutParams(backgroundContainerParams);
        contentContainer.setLayoutParams(contentParams);
    }

	@Override
	public void onClick(View view) {
		// A click before setClickData, or with a null listener, is ignored.
		if (clickListener != null) clickListener.onItemClicked(firstArg, secondArg);
	}

	//</editor-fold>
}
