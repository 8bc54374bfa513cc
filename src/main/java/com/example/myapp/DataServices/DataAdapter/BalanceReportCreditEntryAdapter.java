/*
 * Turns the key and info strings of a credit balance report entry into what the UI shows: an icon
 * Drawable, a readable title and a readable payment-channel label. Each of the three static
 * methods is a string switch over the constants declared here. Each method looks up resources
 * through the MyApplication singleton, so that instance must exist before any call. A key or info
 * that no case names falls through to a fallback: either a sign-based default icon or the input
 * string returned unchanged. The class keeps no state, so calls need no particular order.
 */
package com.example.myapp.DataServices.DataAdapter;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.example.myapp.IconResources;
import com.example.myapp.MyApplication;
import com.example.myapp.StringResources;

public class BalanceReportCreditEntryAdapter
{
    /**
     * Key identifiers compared with the key argument of getEntryIconDrawable and
     * getReadableKeyString. Matching is exact and case-sensitive, so a value that differs in case
     * or spelling lands in the default branches. Java rejects two equal case labels in one switch,
     * so giving two constants that share a switch the same value would stop the class compiling.
     */
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_IDISLIKE = "idislike";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_REGISTERBONUS = "registerbonus";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_MESSAGE_SENT = "message_sent";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_PROMO_EVENT = "promo_event";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_CREDITS_LOST = "credits_lost";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_GALLERY_UNLOCKED = "gallery_unlocked";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_STICKER_SENT = "sticker_sent";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_LETTER = "letter";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_CREDITS_WON = "credits_won";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_PROFILE_UNLOCKED = "profile_unlocked";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_EYECATCHER_BOUGHT = "eyecatcher_bought";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_PAYMENT_SUCCESSFUL = "payment_successful";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_IAM = "iam";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_SUPPORT_VOUCHER = "support_voucher";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_AD_WATCHED = "ad_watched";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_DAILY_LOGIN = "daily_login";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_PHOTO = "photo";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_WELCOMEBONUS = "welcomebonus";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_GIFT_REDEEMED = "gift_redeemed";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_PAYMENT_REFUNDED = "payment_refunded";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_PREFERENCES = "preferences";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_PAYMENT_CANCELED = "payment_canceled";
    /**
     * The stored value is send_media, not media_sent, so an entry key must carry exactly that text
     * to reach the MEDIA_SENT branches.
     */
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_MEDIA_SENT = "send_media";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_STICKERS_BOUGHT = "stickers_bought";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_PLATFORM_CONNECTED = "platform_connected";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_VOUCHER_REDEEMED = "voucher_redeemed";
    public static final String CREDIT_ENTRY_KEY_IDENTIFIER_ILIKE = "ilike";

    /**
     * Info identifiers, compared with the info argument. getReadableInfoString maps each of them
     * to a label. getEntryIconDrawable looks only at CREDIT_ENTRY_INFO_IDENTIFIER_FACEBOOK, and
     * only for platform_connected entries.
     */
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_FACEBOOK = "facebook";
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_PAYPAL = "paypal";
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_APPLE = "apple";
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_GOOGLE = "google";
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_SAMSUNG = "samsung";

    /**
     * The mp_ identifiers get no icon handling; getReadableInfoString translates each of them to
     * its own string resource.
     */
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_MP_CALL2PAY = "mp_call2pay";
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_MP_DEBIT = "mp_debit";
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_MP_CREDITCARD = "mp_creditcard";
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_MP_PREPAY = "mp_prepay";
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_MP_HANDYPAY = "mp_handypay";
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_MP_PAYSAFECARD = "mp_paysafecard";
    public static final String CREDIT_ENTRY_INFO_IDENTIFIER_MP_INSTANTPAY = "mp_instantpay";

    /**
     * Chooses the icon for one entry. key selects the branch, info matters only for
     * platform_connected, and value matters only for keys handled by the default branch. A null
     * key throws NullPointerException, because a Java string switch calls hashCode on its operand.
     * Every branch assigns result, so the return value is whatever ContextCompat.getDrawable
     * yields for the chosen resource.
     */
    public static Drawable getEntryIconDrawable(String key, String info, int value)
    {
        // Starts as null, but every path through the switch overwrites it, because default catches
        // any key not listed.
        Drawable result = null;

        switch (key)
        {
            /**
             * Write out all present keys explicit, also if we don't do any specific handling for these especially.
             * Like this we can keep track of our needs.
             */
            case CREDIT_ENTRY_KEY_IDENTIFIER_AD_WATCHED:
            case CREDIT_ENTRY_KEY_IDENTIFIER_EYECATCHER_BOUGHT:
            case CREDIT_ENTRY_KEY_IDENTIFIER_GALLERY_UNLOCKED:
            case CREDIT_ENTRY_KEY_IDENTIFIER_GIFT_REDEEMED:
            case CREDIT_ENTRY_KEY_IDENTIFIER_IDISLIKE:
            case CREDIT_ENTRY_KEY_IDENTIFIER_ILIKE:
            case CREDIT_ENTRY_KEY_IDENTIFIER_LETTER:
            case CREDIT_ENTRY_KEY_IDENTIFIER_PHOTO:
            case CREDIT_ENTRY_KEY_IDENTIFIER_PAYMENT_CANCELED:
            case CREDIT_ENTRY_KEY_IDENTIFIER_PAYMENT_REFUNDED:
            case CREDIT_ENTRY_KEY_IDENTIFIER_PAYMENT_SUCCESSFUL:
            case CREDIT_ENTRY_KEY_IDENTIFIER_PREFERENCES:
            case CREDIT_ENTRY_KEY_IDENTIFIER_PROMO_EVENT:
            case CREDIT_ENTRY_KEY_IDENTIFIER_REGISTERBONUS:
            case CREDIT_ENTRY_KEY_IDENTIFIER_SUPPORT_VOUCHER:
            case CREDIT_ENTRY_KEY_IDENTIFIER_WELCOMEBONUS:
            // default shares this block with the listed keys, so iam, an unknown string or any
            // other key not named elsewhere also gets the sign-based icon.
            default:
            {
                // Zero counts as non-negative. A value of 0 or 25 gives ic_credit_entry_default,
                // and a value of -3 gives ic_credit_entry_negative.
                if(value >= 0)
                {
                    result =  ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_credit_entry_default);
                }
                else
                {
                    result = ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_credit_entry_negative);
                }

                break;
            }

            // Lost and won credits share one icon and ignore value, so a credits_lost entry of -10
            // still shows ic_credits rather than the negative icon.
            case CREDIT_ENTRY_KEY_IDENTIFIER_CREDITS_LOST:
            case CREDIT_ENTRY_KEY_IDENTIFIER_CREDITS_WON:
            {
                result = ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_credits);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_DAILY_LOGIN:
            {
                result = ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_daily_login);

                break;
            }

            // Unlike the default branch, send_media always uses the default icon, even when value
            // is negative.
            case CREDIT_ENTRY_KEY_IDENTIFIER_MEDIA_SENT:
            {
                result = ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_credit_entry_default);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_MESSAGE_SENT:
            {
                result = ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_message);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_PLATFORM_CONNECTED:
            {
                // The null check comes first because equals is called on info. A null info, or any
                // other info, falls back to the default icon without looking at value.
                if(info != null && info.equals(CREDIT_ENTRY_INFO_IDENTIFIER_FACEBOOK))
                {
                    result = ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_facebook);
                }
                else
                {
                    result = ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_credit_entry_default);
                }

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_PROFILE_UNLOCKED:
            {
                result = ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_profile_unlocked);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_STICKER_SENT:
            case CREDIT_ENTRY_KEY_IDENTIFIER_STICKERS_BOUGHT:
            {
                result = ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_sticker);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_VOUCHER_REDEEMED:
            {
                result = ContextCompat.getDrawable(MyApplication.getInstance(), IconResources.ic_voucher);

                break;
            }
        }

        return result;
    }

    /**
     * Returns a display label for a payment or platform identifier. info must not be null, because
     * the string switch would throw NullPointerException; unlike getEntryIconDrawable, this method
     * has no null guard. Any unmatched value is returned unchanged, so "mp_unknown" comes back as
     * "mp_unknown".
     */
    public static String getReadableInfoString(String info)
    {
        switch (info)
        {
            case CREDIT_ENTRY_INFO_IDENTIFIER_APPLE:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_apple);
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_FACEBOOK:
            {
                // This case returns a fixed literal instead of a string resource, so its text is
                // the same in every locale.
                return "Facebook";
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_GOOGLE:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_google);
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_PAYPAL:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_paypal);
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_SAMSUNG:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_samsung);
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_MP_CALL2PAY:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_call2pay);
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_MP_DEBIT:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_debit);
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_MP_CREDITCARD:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_creditcard);
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_MP_PREPAY:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_prepay);
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_MP_HANDYPAY:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_handypay);
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_MP_INSTANTPAY:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_instantpay);
            }

            case CREDIT_ENTRY_INFO_IDENTIFIER_MP_PAYSAFECARD:
            {
                return MyApplication.getInstance().getString(StringResources.credit_entry_info_paysafecard);
            }

            default:
            {
                return info;
            }
        }
    }


    /**
     * Returns the title for an entry key. result starts as the key itself, so any key without a
     * case comes back unchanged: idislike, ilike, letter, photo, iam, preferences or unknown text.
     * A null key throws NullPointerException in the switch.
     */
    public static String getReadableKeyString(String key)
    {
        String result = key;

        switch (key)
        {
            case CREDIT_ENTRY_KEY_IDENTIFIER_AD_WATCHED:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_ad_watched);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_CREDITS_LOST:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_credits_lost);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_CREDITS_WON:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_credits_won);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_DAILY_LOGIN:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_daily_login);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_EYECATCHER_BOUGHT:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_eyecatcher_bought);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_GALLERY_UNLOCKED:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_gallery_unlocked);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_GIFT_REDEEMED:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_gift_redeemed);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_MESSAGE_SENT:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_message_sent);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_PAYMENT_CANCELED:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_payment_canceled);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_PAYMENT_REFUNDED:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_payment_refunded);

                break;
            }

            // The plain payment_successful key reads this resource with no format argument, unlike
            // the store-specific cases below, which supply one.
            case CREDIT_ENTRY_KEY_IDENTIFIER_PAYMENT_SUCCESSFUL:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_payment_successful);

                break;
            }

            // These three labels are matched as keys even though the first is declared as an info
            // identifier. The German phrase is an exact literal, so any change to its spelling or
            // umlauts stops it matching. All three format credit_entry_key_payment_successful with
            // the readable google info label as the argument.
            case CREDIT_ENTRY_INFO_IDENTIFIER_GOOGLE:
            case "Herzen über Dein Gerät gekauft":
            case "google_play_store":
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_payment_successful, MyApplication.getInstance().getString(StringResources.credit_entry_info_google));
                break;
            }

            // Store-specific keys reuse the same payment-successful text and pass the matching
            // store's info label as the format argument. google_play_store_credits below produces
            // exactly the same string as the three google cases above.
            case "samsung_galaxy_store_credits":
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_payment_successful, MyApplication.getInstance().getString(StringResources.credit_entry_info_samsung));
                break;
            }

            case "google_play_store_credits":
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_payment_successful, MyApplication.getInstance().getString(StringResources.credit_entry_info_google));
                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_STICKER_SENT:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_sticker_sent);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_PLATFORM_CONNECTED:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_platform_connected);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_PROFILE_UNLOCKED:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_profile_unlocked);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_PROMO_EVENT:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_promo_event);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_REGISTERBONUS:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_registerbonus);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_MEDIA_SENT:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_media_sent);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_STICKERS_BOUGHT:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_stickers_bought);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_SUPPORT_VOUCHER:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_support_voucher);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_VOUCHER_REDEEMED:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_voucher_redeemed);

                break;
            }

            case CREDIT_ENTRY_KEY_IDENTIFIER_WELCOMEBONUS:
            {
                result = MyApplication.getInstance().getString(StringResources.credit_entry_key_welcomebonus);

                break;
            }

            // Nothing to do here: result already holds the untranslated key.
            default:
            {
                break;
            }
        }

        return result;
    }
}
