/*
 * Adapter that lists the promo tile items held in UserListCache, one text row per item showing its
 * voucher code, and reports each tap to a PromoTileClickListener by row position.
 */
package u;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.DataServices.DataModel.PromoTileItem;
import com.example.myapp.UserInterface.Main.PromoTileClickListener;

import adapters.TextItemHolder;
import data.UserListCache;

/**
 * The items of the promo tile (from the {@link UserListCache}), one row with the voucher code
 * each; a tap on a row goes to the listener.
 */
public class PromoTileItemsListAdapter extends RecyclerView.Adapter<TextItemHolder>
{
  private final Context context;
  private final PromoTileClickListener listener;

  public PromoTileItemsListAdapter(Context context, PromoTileClickListener listener)
  {
    this.context = context;
    this.listener = listener;
  }

  /**
   * Reads the array from the cache on every call and keeps no copy, so getItemCount and
   * onBindViewHolder both see whatever array the cache holds at that moment.
   */
  private PromoTileItem[] items()
  {
    return UserListCache.F().S().getPromoTileItems();
  }

  @NonNull
  @Override
  public TextItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    return new TextItemHolder(parent);
  }

  @Override
  public void onBindViewHolder(@NonNull TextItemHolder holder, int position)
  {
    holder.text.setText(items()[position].getVoucherCode());
    // The position is read when the row is tapped, not when it was bound, so the listener gets the
    // row's current place even if rows moved without a rebind.
    holder.itemView.setOnClickListener(v -> listener.onPromoTileItemClicked(holder.getAdapterPosition()));
  }

  @Override
  public int getItemCount()
  {
    return items().length;
  }
}
