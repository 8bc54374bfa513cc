/*
 * Holds the icon, title and value views of one history row, looked up once when the holder is
 * built so a RecyclerView adapter can rebind them without searching the row again.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

public class HeartsHistoryItem extends RecyclerView.ViewHolder {
    // for each data item
    public ImageView iconImageView;
    public TextView titleTextView;
    public TextView valueTextView;

    public HeartsHistoryItem(View v) {
        super(v);

        // Each lookup yields null if the row layout lacks that id.
        iconImageView = (ImageView) v.findViewById(R.id.history_icon_imageview);
        titleTextView = (TextView) v.findViewById(R.id.history_title_textview);
        valueTextView = (TextView) v.findViewById(R.id.history_value_textview);
    }
}
