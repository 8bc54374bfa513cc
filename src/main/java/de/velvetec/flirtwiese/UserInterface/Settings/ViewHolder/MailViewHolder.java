/*
 * Caches the views of the mail and password settings item: two EditTextFieldControl inputs and a
 * switch, resolved once from the passed view. A missing id leaves the matching field null.
 */
package de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder;

import android.view.View;
import android.widget.Switch;

import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;

public class MailViewHolder extends SettingViewHolderBase {
    public EditTextFieldControl mailTextField;
    public EditTextFieldControl pwTextField;
    public Switch pwClearTextSwitch;
    public MailViewHolder(View v) {
        super(v);
        mailTextField = (EditTextFieldControl) v.findViewById(R.id.user_mail_edittextfieldcontrol);
        pwTextField = (EditTextFieldControl) v.findViewById(R.id.user_pw_edittextfieldcontrol);
        pwClearTextSwitch = (Switch) v.findViewById(R.id.pw_clear_switch);
    }
}
