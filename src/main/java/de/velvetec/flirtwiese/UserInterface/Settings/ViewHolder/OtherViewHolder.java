/*
 * Caches the two text views of the settings item with the profile-deletion and version entries,
 * looked up once from the passed view.
 */
package de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder;

import android.view.View;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

public class OtherViewHolder extends SettingViewHolderBase {
    public TextView deleteProfileTextView;
    public TextView appVersionTextView;
    public OtherViewHolder(View v) {
        super(v);
        deleteProfileTextView = (TextView) v.findViewById(R.id.settings_delete_profile_text_view);
        appVersionTextView = (TextView) v.findViewById(R.id.settings_version_text_view);
    }
}
