/*
 * Shows purchasable hearts packages from a list of in-app purchase items, with price, title and
 * description in each row. A description ending in "!" marks the package as special: the holder is
 * restyled and the mark is removed before display. Tapping a row passes that row's purchase item
 * to an optional callback.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.DataServices.DataModel.InAppPurchaseDataItem;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartsPackageItem;

import java.util.ArrayList;

/**
 * Recyclerview adapter listing the hearts packages that can be bought
 */
public class HeartsPackageAdapter extends RecyclerView.Adapter<HeartsPackageItem> {
    /**
     * Stays null with the two-argument constructor until updateItemList runs, and getItemCount
     * returns 0 meanwhile.
     */
    private ArrayList<InAppPurchaseDataItem> _list;
    private Context _context;
    private IHeartsPackageCallback _callback;

    public HeartsPackageAdapter(Context context, IHeartsPackageCallback callback){
        _context = context;
        _callback = callback;
    }

    public HeartsPackageAdapter(Context context, ArrayList<InAppPurchaseDataItem> list, IHeartsPackageCallback callback){
        _context = context;
        _list = list;
        _callback = callback;
    }

    /**
     * Stores the given list itself, so later changes to it by the caller show after the next
     * notify.
     */
    public void updateItemList(ArrayList<InAppPurchaseDataItem> list){
        _list = list;
        notifyDataSetChanged();
    }

    @Override
    public HeartsPackageItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.lov_hearts_package,parent,false);
        return new HeartsPackageItem(view, _context);
    }

    @Override
    public void onBindViewHolder(HeartsPackageItem holder, int position) {
        if(_list!=null&&_list.get(position)!=null){
            final InAppPurchaseDataItem dataItem = _list.get(position);
            String description = dataItem.getDescription();
            // For example "Best value!" styles the row as special and shows "Best value".
            if(description.endsWith("!")){
                holder.makeItemSpecial(_context);
                description = description.substring(0, description.length()-1);
            }

            holder.packagePriceTextView.setText(dataItem.getPriceString());
            holder.packageSubinfoTextView.setText(description);
            holder.packageValueTextView.setText(dataItem.getTitle());

            // Set on every bind so a recycled row buys the package it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null callback makes taps do nothing.
                    if(_callback!=null)
                        _callback.onBuyHeartsPackageDesired(dataItem);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int returnValue =0;
        if(_list!=null)
            returnValue = _list.size();
        return returnValue;
    }


    public interface IHeartsPackageCallback {
        void onBuyHeartsPackageDesired(InAppPurchaseDataItem dataItem);

    }
}
