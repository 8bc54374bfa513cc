/*
 * Translates hearts history reference strings into an icon and a localized label. Both methods run
 * the same chain: exact matches are checked first, then prefix matches for identifiers that can
 * carry a suffix. Some identifiers deliberately have no icon. A null context, a null reference or
 * an unknown reference gives a null icon and an empty label.
 */
package de.velvetec.flirtwiese.Controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import de.velvetec.flirtwiese.R;

public class HeartsHistoryController implements IHeartsHistoryProvider {

    /**
     * Used to resolve drawables and strings. If it is null, both methods return their empty
     * results.
     */
    private Context _context;

    public HeartsHistoryController(Context context){
        this._context = context;
    }

    /**
     * Only daily_login, facebook_connect and google_play_store_credits, plus references starting
     * with redeem_profile_image_unlock or send_message, get an icon. Every other reference returns
     * null.
     */
    @Override
    public Drawable getIconForHistoryIdentifier(String referenceString) {

        Drawable resultDrawable = null;

        if (_context != null && referenceString != null)
        {
            // The empty branches keep known identifiers in the chain explicitly, even though their
            // result is the same null as for an unknown reference.
            if (referenceString.equals("daily_login")){
                resultDrawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_heart);
            }
            else if (referenceString.equals("fyber")){
                // no icon
            }
            else if (referenceString.equals("facebook_connect")){
                resultDrawable = ContextCompat.getDrawable(_context, R.drawable.ic_action_facebook);
            }
            else if (referenceString.equals("promotion")){
                // no icon
            }
            else if (referenceString.equals("email_verify")){
                // no icon
            }
            else if (referenceString.equals("profile_verify")){
                // no icon
            }
            else if (referenceString.equals("vip")){
                // no icon
            }
            else if (referenceString.equals("paypal")){
                // no icon
            }
            else if (referenceString.equals("redeem_eyecatcher")){
                // no icon
            }
            else if (referenceString.equals("google_play_store_credits")){
                resultDrawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_heart);
            }
            else if (referenceString.startsWith("apple_credits")){
                // no icon
            }
            else if (referenceString.startsWith("redeem_gift")){
                // no icon
            }
            else if (referenceString.startsWith("redeem_profile_image_unlock")){
                // Prefix match, so "redeem_profile_image_unlock" followed by any suffix gets this
                // icon. An exact match would miss such references.
                resultDrawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_left_down_2);
            }
            else if (referenceString.startsWith("send_message")){
                // For example, "send_message" followed by an id still maps to the chat icon.
                resultDrawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_chat);
            }
        }

        return resultDrawable;
    }

    /**
     * Every identifier listed gets a label. Several share one: fyber and promotion share the promo
     * text, and google_play_store_credits and apple_credits share the device purchase text.
     */
    @Override
    public String getHistoryActionStringForHistoryIdentifier(String referenceString) {

        // The fallback is an empty string, never null, so callers can display the result directly.
        String resultString = "";

        if (_context != null && referenceString != null)
        {
            if (referenceString.equals("daily_login")){
                resultString = _context.getString(R.string.lov_string_hearts_for_daily_login);
            }
            else if (referenceString.equals("fyber")){
                // fyber has no icon but shares its label with promotion.
                resultString = _context.getString(R.string.lov_string_hearts_for_promoaction);
            }
            else if (referenceString.equals("facebook_connect")){
                resultString = _context.getString(R.string.lov_string_hearts_for_facebook_connect);
            }
            else if (referenceString.equals("promotion")){
                resultString = _context.getString(R.string.lov_string_hearts_for_promoaction);
            }
            else if (referenceString.equals("email_verify")){
                resultString = _context.getString(R.string.lov_string_hearts_for_mail_verify);
            }
            else if (referenceString.equals("profile_verify")){
                resultString = _context.getString(R.string.lov_string_hearts_for_profile_verify);
            }
            else if (referenceString.equals("vip")){
                resultString = _context.getString(R.string.lov_string_hearts_for_vip);
            }
            else if (referenceString.equals("paypal")){
                resultString = _context.getString(R.string.lov_string_buy_credits_paypal);
            }
            else if (referenceString.equals("redeem_eyecatcher")){
                resultString = _context.getString(R.string.lov_string_hearts_for_eyecatcher);
            }
            else if (referenceString.equals("google_play_store_credits")){
                resultString = _context.getString(R.string.lov_string_buy_credits_with_device);
            }
            else if (referenceString.startsWith("apple_credits")){
                // Prefix match, so any reference starting with apple_credits gets the device
                // purchase label.
                resultString = _context.getString(R.string.lov_string_buy_credits_with_device);
            }
            else if (referenceString.startsWith("redeem_gift")){
                resultString = _context.getString(R.string.lov_string_hearts_for_gift);
            }
            else if (referenceString.startsWith("redeem_profile_image_unlock")){
                // The label text comes from the profile-visit string although the identifier
                // refers to image unlocking.
                resultString = _context.getString(R.string.lov_string_hearts_for_profilevisit);
            }
            else if (referenceString.startsWith("send_message")){
                resultString = _context.getString(R.string.lov_string_hearts_for_send_message);
            }
        }

        return resultString;
    }

}
