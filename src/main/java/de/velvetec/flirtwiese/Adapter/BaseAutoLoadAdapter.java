/*
 * Base RecyclerView adapter that calls a listener once binding reaches a set distance from the end
 * of the list; subclasses bind their rows in onBindAutoLoadViewHolder.
 */
package de.velvetec.flirtwiese.Adapter;

import android.support.v7.widget.RecyclerView;

public abstract class BaseAutoLoadAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

	private EndOfListReachedListener _listener = null;
	private int _threshold = 10;

	public void setThreshold(int threshold) {
		this._threshold = threshold;
	}

	public void setEndOfListReachedListener(EndOfListReachedListener listener) {
		_listener = listener;
	}

	@Override public void onBindViewHolder(T holder, int position) {
		// Fires only when the bound position equals count minus threshold, e.g. 50 items and
		// threshold 10 give position 40; it fires again whenever that position is rebound, and
		// never when count is below the threshold.
		if (getItemCount() - _threshold == position) {
			if (_listener != null) {
				_listener.endOfListReached();
			}
		}

		onBindAutoLoadViewHolder(holder, position);
	}

	public abstract void onBindAutoLoadViewHolder(T holder, int position);

	public interface EndOfListReachedListener {
		void endOfListReached();
	}

}
