/*
 * Caches the controls of the hometown settings item so an adapter can bind them without searching
 * the view tree again. The constructor looks them up once per holder inside the passed item view:
 * three EditTextFieldControl inputs, a text view and a switch.
 */
package de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;

public class HometownViewHolder extends SettingViewHolderBase{
    public EditTextFieldControl countryEditTextFieldControl;
    public EditTextFieldControl zipCodeEditTextFieldControl;
    public EditTextFieldControl townEditTextFieldControl;
    public TextView autoCompleteTextView;
    public Switch geoTaggingSwitch;
    public HometownViewHolder(View v) {
        super(v);
        // A missing id leaves its field null, and a view of another type makes the cast throw
        // ClassCastException.
        countryEditTextFieldControl = (EditTextFieldControl) v.findViewById(R.id.settings_hometown_fragment_country_control);
        zipCodeEditTextFieldControl = (EditTextFieldControl) v.findViewById(R.id.settings_hometown_fragment_zipcode_control);
        townEditTextFieldControl = (EditTextFieldControl) v.findViewById(R.id.settings_hometown_fragment_hometown_control);
        autoCompleteTextView = (TextView) v.findViewById(R.id.settings_hometown_fragment_fill_automatically_textview);
        geoTaggingSwitch = (Switch) v.findViewById(R.id.settings_geo_tagging_switch);
    }
}
