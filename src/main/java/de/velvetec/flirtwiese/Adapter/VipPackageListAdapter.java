/*
 * Feeds a ListView from a list of VIP package items: the row count is the list size, each row is
 * the item's own view, and a tap on a row hands that item's data item to the callback. The list is
 * kept by reference, so the adapter shows the caller's later changes once notifyDataSetChanged is
 * called.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.velvetec.flirtwiese.DataServices.DataModel.InAppPurchaseDataItem;
import de.velvetec.flirtwiese.UserInterface.Premium.VipPackageListItem;

import java.util.ArrayList;

/**
 * ListView adapter for the VIP packages. Each row is the view its VipPackageListItem has already
 * built; tapping a row asks the callback to buy that package.
 */
public class VipPackageListAdapter extends BaseAdapter {
    private ArrayList<VipPackageListItem> _list;
    private IVipPackageListAdapterCallback _callback;

    /**
     * The context is not needed here, because every item inflated its own view.
     */
    public VipPackageListAdapter(Context context, ArrayList<VipPackageListItem> list, IVipPackageListAdapterCallback callback) {
        _list = list;
        _callback = callback;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never calls getView or getItem.
        return _list != null ? _list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used: each item owns its view, and recycling another row's view into
        // this position would show the wrong package.
        final VipPackageListItem item = _list.get(position);
        View view = item.getView();
        // The listener is set again on every getView and replaces the one before; _callback is
        // read at tap time, and a null callback makes the tap do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_callback != null)
                    _callback.onVipPackageBuyDesired(item.getDataItem());
            }
        });
        return view;
    }

    public interface IVipPackageListAdapterCallback {
        void onVipPackageBuyDesired(InAppPurchaseDataItem selectedVipPackageListItem);
    }
}
