/*
 * Caches the views of the settings item that holds the Facebook and purchase-related options. The
 * constructor finds two containers, two switches and a ColorButton in the passed view once, so an
 * adapter can bind them through the public fields.
 */
package de.velvetec.flirtwiese.UserInterface.Settings.ViewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;

public class InAppPurchaseAndFacebookViewHolder extends SettingViewHolderBase{
    public LinearLayout facebookContainer;
    public Switch unlockWithoutFeedbackSwitch;
    public Switch vipPeekModeSwitch;
    public ColorButton facebookButton;
    public RelativeLayout vipPeekContainer;
    public InAppPurchaseAndFacebookViewHolder(View v) {
        super(v);
        // Each cast must match the view type used in the item layout, or construction throws
        // ClassCastException.
        facebookContainer = (LinearLayout) v.findViewById(R.id.settings_facebook_container);
        unlockWithoutFeedbackSwitch = (Switch) v.findViewById(R.id.settings_hearts_without_feedback_switch);
        vipPeekModeSwitch = (Switch) v.findViewById(R.id.settings_hearts_vip_peek_switch);
        facebookButton = (ColorButton) v.findViewById(R.id.settings_facebook_connect);
        vipPeekContainer = (RelativeLayout) v.findViewById(R.id.settings_vip_switch_container);
    }
}
