/*
 * Backs a stack of VIP teaser cards, each showing a title and an image from a VipTeaserObject.
 * Views are recycled by storing a holder in each view's tag. Removing a card rotates it to the end
 * of the list instead of dropping it, so the card count never shrinks.
 */
package de.velvetec.flirtwiese.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Premium.VipTeaserObject;

import java.util.ArrayList;

public class VipTeaserAdapter extends BaseAdapter {
    private ArrayList<VipTeaserObject> _teaserList;
    private Activity _activity;
    /**
     * Holds the holder of the most recent getView call; each call reassigns it before use.
     */
    private TeaserViewHolder _viewHolder;
    private  int _height;

    public VipTeaserAdapter(Activity context, ArrayList<VipTeaserObject> teaserList) {
        this._activity = context;
        this._teaserList = teaserList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _teaserList.size();
    }

    @Override
    public VipTeaserObject  getItem(int position) {
        return _teaserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a card's id changes when the cards rotate.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = _activity.getLayoutInflater().inflate(R.layout.vip_teaser_card, parent, false);
            _viewHolder = new TeaserViewHolder();
            _viewHolder.teaserTitleTextView = (TextView) v.findViewById(R.id.vip_teaser_textview);
            _viewHolder.teaserImageView = (ImageView) v.findViewById(R.id.vip_teaser_imageview);
            v.setTag(_viewHolder);
        } else {
            _viewHolder = (TeaserViewHolder) v.getTag();
        }
        _viewHolder.teaserTitleTextView.setText(_teaserList.get(position).getTeaserTitle());
        _viewHolder.teaserImageView.setImageDrawable(_teaserList.get(position).getTeaserImage());

        return v;
    }

    public int getHeight(){
        return _height;
    }

    /**
     * Moves the card at the given position to the back. For example, [A, B, C] with position 0
     * becomes [B, C, A], and the count stays the same.
     */
    public void removeCardFromStack(int position){
        if(_teaserList.size() > 0){
            VipTeaserObject image = _teaserList.get(position);
            _teaserList.remove(position);
            this._teaserList.add(image);
            this.notifyDataSetChanged();
        }
    }

    private class TeaserViewHolder{
        TextView teaserTitleTextView;
        ImageView teaserImageView;
    }
}
