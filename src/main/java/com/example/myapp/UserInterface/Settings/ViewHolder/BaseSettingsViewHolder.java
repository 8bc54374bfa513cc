/*
 * Abstract holder for settings cards. It only hands itemView to RecyclerView.ViewHolder, keeps a
 * bound flag that subclasses manage, and leaves onBind to them.
 */
package com.example.myapp.UserInterface.Settings.ViewHolder;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A card of the settings list. The subclass fills its views in onBind and sets bound.
 */
public abstract class BaseSettingsViewHolder extends RecyclerView.ViewHolder {

    protected boolean bound;

    public BaseSettingsViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * state may be null, e.g. when there is nothing saved to restore.
     */
    public abstract void onBind(@Nullable Bundle state);
}
