/*
 * Holds one Dialog and its type; showPopup shows it only when it exists, is not already showing
 * and MainActivity is active, so an early call does nothing.
 */
package com.example.myapp;

import android.app.Dialog;

/**
 * The one popup dialog that the main screen may hold back until it is resumed: its type, whether
 * it is showing, and showing it.
 */
public class PopupManager {

    private Dialog popup;
    /**
     * Starts at -1; no method here changes it.
     */
    private int popupType = -1;

    public int getPopupType() {
        return popupType;
    }

    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    public void showPopup() {
        if (popup != null && !popup.isShowing() && MainActivity.getInstance() != null && MainActivity.getInstance().isActive()) {
            popup.show();
        }
    }
}
