/*
 * Common RecyclerView.ViewHolder supertype for the settings item holders; it only hands the item
 * view upward.
 */
package de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SettingViewHolderBase extends RecyclerView.ViewHolder {
    public SettingViewHolderBase(View v) {
        super(v);
    }
}
