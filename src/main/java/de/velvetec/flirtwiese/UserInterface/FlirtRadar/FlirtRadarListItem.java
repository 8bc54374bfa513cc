/*
 * Holds the views of one radar list row and reports clicks anywhere on the row with the id given
 * to setCallback. setOverlayPosition sizes the row as a bubble on the left or right half of the
 * screen, showing only the arrow nearer the screen middle. The public views are filled in by
 * whoever binds the row.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

public class FlirtRadarListItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    public enum OverlayPosition {
        Left,
        Right
    }
    public TextView distanceTextView;
    public TextView ageTextView;
    public TextView nameTextView;
    public ImageView leftImageView;
    public ImageView rightImageView;

    // region Fields
    private LinearLayout _itemContainer;
    private RelativeLayout _itemBackground;
    private RelativeLayout _leftArrow;
    private RelativeLayout _rightArrow;
    private LinearLayout _contentContainer;

    /**
     * Stays 0 until setCallback, when there is no callback to report it to.
     */
    private int _id;
    private IFlirtRadarListItemCallback _callback;
    // endregion

    // region Constructor
    public FlirtRadarListItem(View view) {
        super(view);
        view.setOnClickListener(this);
        _itemContainer = (LinearLayout) itemView.findViewById(R.id.overlay_item);
        _itemBackground = (RelativeLayout) itemView.findViewById(R.id.overlay_item_background_container);
        _leftArrow = (RelativeLayout) itemView.findViewById(R.id.overlay_item_left_arrow);
        _rightArrow = (RelativeLayout) itemView.findViewById(R.id.overlay_item_right_arrow);
        _contentContainer = (LinearLayout) itemView.findViewById(R.id.overlay_item_content_container);

        this.distanceTextView = (TextView) itemView.findViewById(R.id.overlay_item_distance_textview);
        this.nameTextView = (TextView) itemView.findViewById(R.id.overlay_item_name_textview);
        this.ageTextView = (TextView) itemView.findViewById(R.id.overlay_item_age_textview);
        this.leftImageView = (ImageView) itemView.findViewById(R.id.lov_flirtradar_list_item_left_imageview);
        this.rightImageView = (ImageView) itemView.findViewById(R.id.lov_flirtradar_list_item_right_imageview);
    }
    // endregion

    public void setCallback(IFlirtRadarListItemCallback callback, int id) {
        _id = id;
        _callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (_callback != null) {
            _callback.onItemClicked(_id);
        }
    }

    /**
     * The row is half the screen width tall and the background and content are half the screen
     * wide: 1080 px gives a 540 px tall row with 540 px wide content. New params each call keep an
     * earlier alignment rule from carrying over to a reused holder; a null position changes only
     * the sizes.
     */
    public void setOverlayPosition(OverlayPosition position, DisplayMetrics dm) {

        // prepare Layout-Params
        RelativeLayout.LayoutParams relativeRootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dm.widthPixels / 2);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(dm.widthPixels / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(dm.widthPixels / 2, RelativeLayout.LayoutParams.MATCH_PARENT);

        itemView.setLayoutParams(relativeRootParams);

        if (position == OverlayPosition.Left) {
            // prepare sub-layout
            _leftArrow.setVisibility(View.GONE);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            _itemContainer.setGravity(Gravity.LEFT);
            _rightArrow.setVisibility(View.VISIBLE);
        } else if (position == OverlayPosition.Right) {
            _itemContainer.setGravity(Gravity.RIGHT);
            _leftArrow.setVisibility(View.VISIBLE);
            _rightArrow.setVisibility(View.GONE);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        _itemBackground.setLayoutParams(linearParam);
        _contentContainer.setLayoutParams(relativeParams);
    }

    public interface IFlirtRadarListItemCallback {
        void onItemClicked(int profileId);
    }
}
