/*
 * Feeds navigation drawer rows to a RecyclerView from an in-memory list of
 * NavigationItemDescription objects and tracks which one is checked through a stored index. The
 * selection changes either by id through setItemChecked or by a tap on a row. Both paths set the
 * new item's flag, clear the flag of the item at the stored index and then store the new index. A
 * tap also reports the item to the optional listener and rebinds every row. Decorations are edited
 * by id and forwarded to the matching description.
 */
package de.velvetec.flirtwiese.UserInterface.Shared.NavigationDrawer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.R;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

public class NavigationViewAdapter extends RecyclerView.Adapter<NavigationViewItem> {
    private ArrayList<NavigationItemDescription>    _navigationItems;
    /**
     * Position in _navigationItems of the item last marked checked. It starts at 0, so the first
     * selection of any other item clears item 0's flag, whether or not that flag was set.
     */
    private int                                     _selectedNavigationItemDescriptionIndex;
    private NavigationViewItemSelectedListener      _navigationViewItemSelectedListener;

    public interface NavigationViewItemSelectedListener {
        void onNavigationItemSelected(NavigationItemDescription selectedItem);
    }

    public NavigationViewAdapter() {
       _navigationItems = new ArrayList<>();
       _selectedNavigationItemDescriptionIndex = 0;
    }

    public void addNavigationItemDescription(NavigationItemDescription navigationItemDescription) {
        _navigationItems.add(navigationItemDescription);
    }

    public void setNavigationViewItemSelectedListener(NavigationViewItemSelectedListener listener) {
        this._navigationViewItemSelectedListener = listener;
    }

    /**
     *
     * @param naviItemDecId id of the item to check; the previously checked item gets unchecked.
     */
    public void setItemChecked(int naviItemDecId) {
        // With ids 10, 20, 30 and index 0, calling this with 30 checks item 2, unchecks item 0 and
        // stores 2. Only the flags change here; rows show the new state when they are next bound.
        for (int i=0; i<_navigationItems.size(); i++) {
            NavigationItemDescription navigationItemDescription = _navigationItems.get(i);
            if(navigationItemDescription.getId() == naviItemDecId) {
                // An already checked match is left alone and the loop continues, so nothing
                // changes when the id is already the current selection.
                if(!navigationItemDescription.isChecked()) {
                    navigationItemDescription.setChecked(true);
                    if (_selectedNavigationItemDescriptionIndex != i) {
                         _navigationItems.get(_selectedNavigationItemDescriptionIndex).setChecked(false);
                    }

                    _selectedNavigationItemDescriptionIndex = i;
                    break;
                }
            }
        }
    }

    public void addNavigationItemDecorationOnNavigationItem(int navigationItemDescriptionId, int iconRes) {
        NavigationItemDescription navigationItemDescription = null;
        int itemDescriptionIndex = -1;

        // The loop has no break, so if several items share the id, the last one is used.
        for (int i=0; i<_navigationItems.size(); i++) {
            if(_navigationItems.get(i).getId() == navigationItemDescriptionId) {
                navigationItemDescription = _navigationItems.get(i);
                itemDescriptionIndex = i;
            }
        }

        if(navigationItemDescription != null) {
            navigationItemDescription.addIconDecoration(iconRes);
        }

        // Rebinding just this row makes the view holder rebuild its decoration icons.
        this.notifyItemChanged(itemDescriptionIndex);
    }

    public void removeNavigationItemDecorationOnNavigationItem(int navigationItemDescriptionId, int iconRes) {
        NavigationItemDescription navigationItemDescription = null;
        // As in the add method, the last item with a matching id wins. Only the model changes
        // here, so the row shows the removal on its next bind.
        for (NavigationItemDescription naviItemDesc : _navigationItems) {
            if(naviItemDesc.getId() == navigationItemDescriptionId)
                navigationItemDescription = naviItemDesc;
        }

        if(navigationItemDescription != null) {
            navigationItemDescription.removeIconDecoration(iconRes);
        }
    }

    @Override
    public NavigationViewItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the context supplied by the helper service rather than the parent's
        // context.
        IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);

        View v = ((LayoutInflater)contextHelper.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.navigation_item_layout, parent, false);

        NavigationViewItem viewItem = new NavigationViewItem(v);
        // Title and icon share one color state list that reacts to the selected state the holder
        // sets on its item view. The tint is stored before any icon exists, so the setIcon call in
        // onBindViewHolder applies it.
        viewItem.setTitleColor(R.color.navigationdrawer_color_state_list);
        viewItem.setIconTintColor(R.color.navigationdrawer_color_state_list);

        return viewItem;
    }

    @Override
    public void onBindViewHolder(final NavigationViewItem holder, int position) {
        final NavigationItemDescription itemDescription = _navigationItems.get(position);
        holder.setTitle(itemDescription.getTitle());
        holder.setIcon(itemDescription.getIcon());
        holder.setItemChecked(itemDescription.isChecked());
        holder.setIconDecoration(itemDescription.getIconDecorations());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors setItemChecked but works by position. It reads
                // holder.getAdapterPosition() at click time, because the position passed to this
                // bind can be outdated after the list changes.
                itemDescription.setChecked(true);
                holder.setItemChecked(true);
                // Tapping the row that is already selected skips the uncheck but still informs the
                // listener and refreshes.
                if (_selectedNavigationItemDescriptionIndex != holder.getAdapterPosition()) {
                    _navigationItems.get(_selectedNavigationItemDescriptionIndex).setChecked(false);
                }

                _selectedNavigationItemDescriptionIndex = holder.getAdapterPosition();

                if (_navigationViewItemSelectedListener != null) {
                    _navigationViewItemSelectedListener.onNavigationItemSelected(itemDescription);
                }

                // Rebinding all rows is what removes the selected look from the previously checked
                // row, whose holder is not touched above.
                NavigationViewAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return _navigationItems.size();
    }
}
