/*
 * Contract for a profile list entry that exposes and refreshes its view.
 */
package de.velvetec.flirtwiese.Shared;

import android.view.View;

@Deprecated
public interface IUserProfileItem {
    public View getView();
    public void updateView();
}
