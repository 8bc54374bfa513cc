/*
 * Lists credit balance report entries in an auto-loading recycler view, keeping its own list into
 * which incoming entries are merged by id. A controller turns each entry's reference name into a
 * title and an icon, and a signed amount is shown next to them. Taps on any row are forwarded,
 * without position or entry, to a callback that may be set after construction. A limited mode caps
 * the visible rows at five.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.Controller.HeartsHistoryController;
import de.velvetec.flirtwiese.DataServices.DataModel.BalanceReportCreditEntry;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartsHistoryItem;

import java.util.ArrayList;

public class HeartsHistoryAdapter extends BaseAutoLoadAdapter<HeartsHistoryItem> {
    private Context _context;
    ArrayList<BalanceReportCreditEntry> _items;
    HeartsHistoryController _controller;
    private IHeartsHistoryItemCallback _callback;
    /**
     * -1 means no cap; any other value makes getItemCount show at most five entries.
     */
    private int _maxCount = -1;

    public HeartsHistoryAdapter(Context context, int maxCountOfShowingEntries, HeartsHistoryController controller) {
        _controller = controller;
        _context = context;
        _maxCount = maxCountOfShowingEntries;
        _items = new ArrayList<>();
    }

    /**
     * Leaves _maxCount at -1, so every stored entry is counted.
     */
    public HeartsHistoryAdapter(Context context, HeartsHistoryController controller){
        _controller = controller;
        _context = context;
        _items=new ArrayList<>();
    }

    public HeartsHistoryAdapter(Context context, BalanceReportCreditEntry[] items, HeartsHistoryController controller){
        _context = context;
        // The list must exist before merging, because _addItemsToInternalList compares against its
        // current contents.
        _items = new ArrayList<>();
        _addItemsToInternalList(items);
        _controller = controller;
    }

    public void setCallback(IHeartsHistoryItemCallback callback){
        _callback = callback;
    }

    /**
     * Appends rather than replaces, so entries already shown stay and ones with a known id are
     * dropped.
     */
    public void updateItems(BalanceReportCreditEntry[] items){
        _addItemsToInternalList(items);
        notifyDataSetChanged();
    }


    @Override
    public HeartsHistoryItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.lov_heart_history_item, parent, false);

        HeartsHistoryItem item = new HeartsHistoryItem(view);
        // The callback is read at click time, so one set through setCallback after rows were
        // created still receives taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_callback!=null){
                    _callback.onItemClicked();
                }
            }
        });
        return item;
    }

    @Override
    public void onBindAutoLoadViewHolder(HeartsHistoryItem holder, int position) {

        // Without a controller or an entry, the holder keeps whatever a recycled row last showed.
        if(_items!=null&&_items.get(position)!=null&&_controller!=null){
            BalanceReportCreditEntry reportCreditEntry = _items.get(position);

            int amount = reportCreditEntry.getAmount();
            // Zero and positive amounts get a plus, while negatives already carry their minus, so
            // a space stands in: 5 becomes "+ 5" and -3 becomes "  -3".
            String strAmountSign = "+";
            if(amount<0)
                strAmountSign=" ";
            String strAmount = strAmountSign+" "+String.valueOf(amount);
            String strReferenceName = reportCreditEntry.getReferenceName();
            String strHistoryTitle = _controller.getHistoryActionStringForHistoryIdentifier(strReferenceName);
            Drawable drawableIcon = _controller.getIconForHistoryIdentifier(strReferenceName);

            holder.iconImageView.setImageDrawable(drawableIcon);
            holder.titleTextView.setText(strHistoryTitle);
            holder.valueTextView.setText(strAmount);
        }

    }

    @Override
    public int getItemCount() {
        // With a limit set and eight entries this returns 5; with _maxCount at -1 it returns 8.
        int returnValue = 0;
        if(_maxCount!=-1){
            if(_items!=null) {
                returnValue = _items.size();

                if(_items.size()>5){
                    returnValue=5;
                }
            }
        } else {
            if(_items!=null) {
                returnValue = _items.size();
            }
        }
        return returnValue;
    }

    /**
     * A null array is ignored; an entry whose id equals one already in the list, including one
     * added earlier in the same call, is skipped, and each new entry costs a scan of the whole
     * list.
     */
    private void _addItemsToInternalList(BalanceReportCreditEntry[] items){
        if (items!=null)
            for (BalanceReportCreditEntry item : items) {
                boolean itemIsNew = true;
                for (BalanceReportCreditEntry alreadyAddedItem : _items) {
                    if (alreadyAddedItem.getId() == item.getId()) {
                        itemIsNew = false;
                    }
                }
                if (itemIsNew) {
                    _items.add(item);
                }
            }
    }



    public interface IHeartsHistoryItemCallback {
        void onItemClicked();
    }
}
