/*
 * Holds one RecyclerView row that previews a user profile: a picture, a not-viewed marker, an
 * icon, three detail texts, and VIP and online markers. The constructor makes the row root
 * clickable and caches the two public image views. The other setters look their view up by id on
 * each call and do nothing when the view is missing. setCallback should run each time the row is
 * bound, because onClick reports only the id and callback it last stored.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

/**
 * This is a single preview item. In conjunction with some recycler view this class represents one entry in the list of user profiles.
 * A user of this class can define the text displayed here as well as the icon. No other user interaction is implemented, except for a click.
 * Upon click a callback function is executed to notify the subscribed class.
 */
public class UserProfilePreviewItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The layout root must be a RelativeLayout, because the constructor's cast throws
     * ClassCastException for any other root type.
     */
    private RelativeLayout _rootView = null;
    /**
     * Id reported on click. It means something only after setCallback, because until then
     * _callback is null and clicks are dropped.
     */
    private int _id;
    private IUserProfilePreviewItemCallback _callback = null; // local reference to the callback

    /**
     * Public so the binding code can set images directly. It is null if the layout lacks the id.
     */
    public ImageView userImageView = null;
    public ImageView notViewedIndicatorImageView = null;

    public UserProfilePreviewItem(View itemView) {
        super(itemView);
        _rootView = (RelativeLayout)this.itemView;
        _rootView.setOnClickListener(this);
        userImageView = (ImageView)_rootView.findViewById(R.id.userprofile_preview_item_background_imageview);
        this.notViewedIndicatorImageView = (ImageView)_rootView.findViewById(R.id.userprofile_preview_item_notviewed_indicator_imageview);
    }

    /**
     * Binding again overwrites both values, so a recycled holder reports the row it now shows
     * rather than an earlier one.
     */
    public void setCallback(IUserProfilePreviewItemCallback callback, int id) {
        _id = id;
        _callback = callback;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, the click is consumed and nothing is reported.
        if (_callback != null) {
            _callback.onClick(_id);
        }
    }

    public void setIconDrawable(Drawable iconDrawable) {
        if (_rootView != null) {
            ImageView iconImageView = (ImageView) _rootView.findViewById(R.id.userprofile_preview_item_icon_imageview);
            if (iconImageView != null) {
                // A null drawable leaves the current image, which on a recycled holder may be the
                // icon from an earlier binding.
                if (iconDrawable != null) {
                    iconImageView.setImageDrawable(iconDrawable);
                }
            }
        }
    }

    public void setFirstDetailText(String detailText) {
        if (_rootView != null) {
            TextView tv = (TextView) _rootView.findViewById(R.id.userprofile_preview_item_first_detail_textview);
            if (tv != null) {
                tv.setText(detailText);
            }
        }
    }

    public void setSecondDetailText(String detailText) {
        if (_rootView != null) {
            TextView tv = (TextView) _rootView.findViewById(R.id.userprofile_preview_item_second_detail_textview);
            if (tv != null) {
                tv.setText(detailText);
            }
        }
    }

    public void setSubDetailText(String detailText) {
        if (_rootView != null) {
            TextView tv = (TextView) _rootView.findViewById(R.id.userprofile_preview_item_sub_detail_textview);
            if (tv != null) {
                tv.setText(detailText);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden VIP icon gives up its space in the layout.
     */
    public void showVipIcon(boolean showIt) {
        if (_rootView != null) {
            ImageView iv = (ImageView) _rootView.findViewById(R.id.userprofile_preview_item_vip_imageview);
            if (iv != null) {
                if (showIt) {
                    iv.setVisibility(View.VISIBLE);
                }
                else {
                    iv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same visibility rule as showVipIcon, applied to the online indicator.
     */
    public void showOnlineIndicator(boolean showIt) {
        if (_rootView != null) {
            ImageView iv = (ImageView) _rootView.findViewById(R.id.userprofile_preview_item_detail_online_indicator);
            if (iv != null) {
                if (showIt) {
                    iv.setVisibility(View.VISIBLE);
                }
                else {
                    iv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Receives the id stored by setCallback when the row is clicked.
     */
    public interface IUserProfilePreviewItemCallback {
        void onClick(int id);
    }
}
