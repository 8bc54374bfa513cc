/*
 * Caches the views of the looking-for settings item: two gender checkboxes, two SeekArc dials for
 * the lower and upper age, and a text view for each age. The constructor resolves all six once
 * from the passed view, so an adapter can read and set them through the public fields.
 */
package de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;

import de.velvetec.flirtwiese.R;

public class LookingForViewHolder extends SettingViewHolderBase {
    public CheckBox femaleCheckBox;
    public CheckBox maleCheckBox;
    public SeekArc lookingForAgeFromSeekArc;
    public SeekArc lookingForAgeUntilSeekArc;
    public TextView fromAgeValueTextView;
    public TextView untilAgeValueTextView;
    public LookingForViewHolder(View v) {
        super(v);
        femaleCheckBox = (CheckBox) v.findViewById(R.id.settings_looking_for_female_checkbox);
        maleCheckBox = (CheckBox) v.findViewById(R.id.settings_looking_for_male_checkbox);
        lookingForAgeFromSeekArc = (SeekArc) v.findViewById(R.id.settings_looking_for_age_from_seekarc);
        lookingForAgeUntilSeekArc = (SeekArc) v.findViewById(R.id.settings_looking_for_age_until_seekarc);
        fromAgeValueTextView = (TextView) v.findViewById(R.id.settings_looking_for_age_from_textview);
        untilAgeValueTextView = (TextView) v.findViewById(R.id.settings_looking_for_age_until_textview);
    }
}
