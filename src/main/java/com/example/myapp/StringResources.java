/*
 * Collects string resource ids under names that callers use instead of R. Each constant is an int
 * id, not a text, so it must be resolved with Context.getString or Resources.getString before
 * display. The constructor is private, so the class only holds constants.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Texts of the later version, by name: each field is the id of the string resource of the same name.
 */
public final class StringResources {

    public static final int REMAIN_MESSAGE = R.string.REMAIN_MESSAGE;
    public static final int apple = R.string.apple;
    public static final int continue_with = R.string.continue_with;
    /**
     * One info text id per payment method; the suffix of each name follows the method.
     */
    public static final int credit_entry_info_apple = R.string.credit_entry_info_apple;
    public static final int credit_entry_info_call2pay = R.string.credit_entry_info_call2pay;
    public static final int credit_entry_info_creditcard = R.string.credit_entry_info_creditcard;
    public static final int credit_entry_info_debit = R.string.credit_entry_info_debit;
    public static final int credit_entry_info_google = R.string.credit_entry_info_google;
    public static final int credit_entry_info_handypay = R.string.credit_entry_info_handypay;
    public static final int credit_entry_info_instantpay = R.string.credit_entry_info_instantpay;
    public static final int credit_entry_info_paypal = R.string.credit_entry_info_paypal;
    public static final int credit_entry_info_paysafecard = R.string.credit_entry_info_paysafecard;
    public static final int credit_entry_info_prepay = R.string.credit_entry_info_prepay;
    public static final int credit_entry_info_samsung = R.string.credit_entry_info_samsung;
    /**
     * One key text id per kind of credit entry; the suffix of each name follows the kind.
     */
    public static final int credit_entry_key_ad_watched = R.string.credit_entry_key_ad_watched;
    public static final int credit_entry_key_credits_lost = R.string.credit_entry_key_credits_lost;
    public static final int credit_entry_key_credits_won = R.string.credit_entry_key_credits_won;
    public static final int credit_entry_key_daily_login = R.string.credit_entry_key_daily_login;
    public static final int credit_entry_key_eyecatcher_bought = R.string.credit_entry_key_eyecatcher_bought;
    public static final int credit_entry_key_gallery_unlocked = R.string.credit_entry_key_gallery_unlocked;
    public static final int credit_entry_key_gift_redeemed = R.string.credit_entry_key_gift_redeemed;
    public static final int credit_entry_key_media_sent = R.string.credit_entry_key_media_sent;
    public static final int credit_entry_key_message_sent = R.string.credit_entry_key_message_sent;
    public static final int credit_entry_key_payment_canceled = R.string.credit_entry_key_payment_canceled;
    public static final int credit_entry_key_payment_refunded = R.string.credit_entry_key_payment_refunded;
    public static final int credit_entry_key_payment_successful = R.string.credit_entry_key_payment_successful;
    public static final int credit_entry_key_platform_connected = R.string.credit_entry_key_platform_connected;
    public static final int credit_entry_key_profile_unlocked = R.string.credit_entry_key_profile_unlocked;
    public static final int credit_entry_key_promo_event = R.string.credit_entry_key_promo_event;
    public static final int credit_entry_key_registerbonus = R.string.credit_entry_key_registerbonus;
    public static final int credit_entry_key_sticker_sent = R.string.credit_entry_key_sticker_sent;
    public static final int credit_entry_key_stickers_bought = R.string.credit_entry_key_stickers_bought;
    public static final int credit_entry_key_support_voucher = R.string.credit_entry_key_support_voucher;
    public static final int credit_entry_key_voucher_redeemed = R.string.credit_entry_key_voucher_redeemed;
    public static final int credit_entry_key_welcomebonus = R.string.credit_entry_key_welcomebonus;
    /**
     * Ids of the strings that make up deeplinks: scheme, host and two paths, resolved like any
     * other string id.
     */
    public static final int deeplinkHost = R.string.deeplinkHost;
    public static final int deeplinkPathButton = R.string.deeplinkPathButton;
    public static final int deeplinkPathNotification = R.string.deeplinkPathNotification;
    public static final int deeplinkScheme = R.string.deeplinkScheme;
    public static final int facebook = R.string.facebook;
    public static final int fadeInOnImageLoadTag = R.string.fadeInOnImageLoadTag;
    public static final int google = R.string.google;
    /**
     * Presence and hint texts of the chat; like every field here they are ids, so formatting
     * arguments, if any, are given at getString time.
     */
    public static final int last_action_at = R.string.last_action_at;
    public static final int marketing_message_expired = R.string.marketing_message_expired;
    public static final int marketing_message_unavailable = R.string.marketing_message_unavailable;
    public static final int message_hint = R.string.message_hint;
    public static final int message_hint_pending = R.string.message_hint_pending;
    public static final int stickers_not_found_message = R.string.stickers_not_found_message;
    public static final int stickers_not_found_title = R.string.stickers_not_found_title;
    public static final int tunnel_login = R.string.tunnel_login;
    public static final int user_blocked_message = R.string.user_blocked_message;
    public static final int user_blocked_title = R.string.user_blocked_title;
    public static final int user_just_left = R.string.user_just_left;
    public static final int user_online = R.string.user_online;

    private StringResources() {
    }
}
