/*
 * Converts the library's unconfirmed-click listener into an SDK listener object. toGInstance and
 * toHInstance read the box through XGettable, while toZInstance asks the listener's own getters
 * and chooses between them with GlobalEnvSetting.isHms().
 */
package org.norvevik.g.ads.formats;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each UnconfirmedClickListener into the SDK object of each environment. Only an XGettable
 * carries one (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class UnconfirmedClickListenerBridge {
    public static com.google.android.gms.ads.formats.UnifiedNativeAd.UnconfirmedClickListener toGInstance(UnifiedNativeAd.UnconfirmedClickListener inst) {
        // A null inst fails instanceof, so it returns null instead of throwing.
        if (inst instanceof XGettable) {
            // If the boxed G object is of another type, this throws ClassCastException.
            return (com.google.android.gms.ads.formats.UnifiedNativeAd.UnconfirmedClickListener) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object toHInstance(UnifiedNativeAd.UnconfirmedClickListener inst) {
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object toZInstance(UnifiedNativeAd.UnconfirmedClickListener inst) {
        // Unlike the two methods above, this one uses the interface getters, so it also works for
        // implementations that are not XGettable.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceUnconfirmedClickListener() : inst.getGInstanceUnconfirmedClickListener();
    }
}
