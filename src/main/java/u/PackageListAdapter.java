/*
 * Adapter that shows heart packages, one text row per package holding its description; it also
 * keeps the chosen payment method and picks the row to scroll to.
 */
package u;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.HeartsPackageCard;

import java.util.List;

import adapters.TextItemHolder;

/**
 * The heart packages of one payment method, one row with the package's description each.
 */
public class PackageListAdapter extends RecyclerView.Adapter<TextItemHolder>
{
  private final List<HeartsPackageCard> items;
  private final String selectedMethod;

  public PackageListAdapter(List<HeartsPackageCard> items, String selectedMethod)
  {
    this.items = items;
    this.selectedMethod = selectedMethod;
  }

  public List<HeartsPackageCard> getItems()
  {
    return items;
  }

  /** The payment method the packages are for. */
  public String getSelectedMethod()
  {
    return selectedMethod;
  }

  /** The row to scroll to: the first special package, else the first row. */
  public int getScrollPosition()
  {
    // Scans from the top and returns the first index whose entry is non-null and special, skipping
    // null entries. Example: [plain, special, special] gives 1, and an empty list or one with no
    // special entry gives 0.
    for (int i = 0; i < items.size(); i++)
    {
      if (items.get(i) != null && items.get(i).isSpecial())
      {
        return i;
      }
    }
    return 0;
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
    // Binds straight from the list passed to the constructor, so the rows show the caller's list
    // as it is at bind time.
    holder.text.setText(items.get(position).getDescription());
  }

  @Override
  public int getItemCount()
  {
    // A null list gives zero rows instead of an exception.
    return items == null ? 0 : items.size();
  }
}
