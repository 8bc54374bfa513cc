/*
 * Static table of drawable resource ids under fixed names, so callers refer to an icon by field
 * even where the drawable file is named otherwise.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Icons of the later version, by name: each field is the id of a drawable resource.
 */
public final class IconResources {

    public static final int backIcon = R.drawable.back_icon;
    public static final int ic_credit_entry_default = R.drawable.ic_credit_entry_default;
    public static final int ic_credit_entry_negative = R.drawable.ic_credit_entry_negative;
    public static final int ic_credits = R.drawable.ic_credits;
    public static final int ic_daily_login = R.drawable.ic_daily_login;
    /**
     * This field, ic_message (ic_chat) and notificationIcon (ic_push) differ from their drawable
     * names, so renaming one of those drawables means updating these fields.
     */
    public static final int ic_facebook = R.drawable.ic_action_facebook;
    public static final int ic_message = R.drawable.ic_chat;
    public static final int ic_profile_unlocked = R.drawable.ic_profile_unlocked;
    public static final int ic_sticker = R.drawable.ic_sticker;
    public static final int ic_voucher = R.drawable.ic_voucher;
    public static final int notificationIcon = R.drawable.ic_push;
    public static final int titleIndicatorDefault = R.drawable.title_indicator_default;
    public static final int titleIndicatorPrimary = R.drawable.title_indicator_primary;
    public static final int titleIndicatorSecondary = R.drawable.title_indicator_secondary;
    public static final int webLoginIcon = R.drawable.web_login_icon;

    /**
     * Private constructor: the class only holds constants.
     */
    private IconResources() {
    }
}
