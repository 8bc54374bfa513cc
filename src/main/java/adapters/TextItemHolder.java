/*
 * Builds its row in code rather than from a layout: a plain TextView as wide as the list and as
 * tall as its text, exposed as text for binding.
 */
package adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row showing one line of text.
 */
public class TextItemHolder extends RecyclerView.ViewHolder
{
  public final TextView text;

  public TextItemHolder(ViewGroup parent)
  {
    super(new TextView(parent.getContext()));
    text = (TextView) itemView;
    text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }
}
