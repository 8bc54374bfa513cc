/*
 * Reports zero items, so RecyclerView never asks it to create or bind a row; the holder over a
 * bare View only fills the abstract methods.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An empty list, set on a list while its real content is loading.
 */
public class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    return new RecyclerView.ViewHolder(new View(parent.getContext()))
    {
    };
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
  {
  }

  @Override
  public int getItemCount()
  {
    return 0;
  }
}
