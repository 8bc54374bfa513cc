/*
 * Shows the list it was given, held by reference, so changes to that list appear only after a
 * notify call. Each row's click handler reads the listener when tapped, so a listener set after
 * binding still gets taps.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.DataServices.DataModel.PaymentCard;

import java.util.List;

/**
 * The payment methods, one row with the method's title each; a tap on a row goes to the
 * listener. Whether dividers are wanted is kept; these plain rows draw none.
 */
public class PaymentCardAdapter extends RecyclerView.Adapter<TextItemHolder>
{
  /** Told which row was tapped. */
  public interface ItemClickListener
  {
    void onItemClick(View view, int position);
  }

  private final Context context;
  private final List<PaymentCard> cards;
  private boolean showDividers;
  private ItemClickListener listener = null;

  public PaymentCardAdapter(Context context, List<PaymentCard> cards, boolean showDividers)
  {
    this.context = context;
    this.cards = cards;
    this.showDividers = showDividers;
  }

  public void setItemClickListener(ItemClickListener listener)
  {
    this.listener = listener;
  }

  public void setShowDividers(boolean showDividers)
  {
    this.showDividers = showDividers;
    // Rebinds every row after the flag changes.
    notifyDataSetChanged();
  }

  public PaymentCard getItem(int position)
  {
    // Throws IndexOutOfBoundsException for a position outside the list.
    return cards.get(position);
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
    holder.text.setText(cards.get(position).getTitle());
    // The listener is read when the row is tapped, not when it is bound.
    holder.itemView.setOnClickListener(v -> {
      if (listener != null)
      {
        // getAdapterPosition gives the row's current place, which can differ from position after
        // moves, and is NO_POSITION (-1) during some layout changes.
        listener.onItemClick(v, holder.getAdapterPosition());
      }
    });
  }

  @Override
  public int getItemCount()
  {
    return cards.size();
  }
}
