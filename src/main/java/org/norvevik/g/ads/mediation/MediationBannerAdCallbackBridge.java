/*
 * Converts a banner ad callback into an SDK callback object. The G and H methods unwrap the
 * XGettable box, and the Z method uses the callback's own getters, chosen per call by
 * GlobalEnvSetting.isHms().
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each MediationBannerAdCallback into the SDK object of each environment. Only an XGettable
 * carries one (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class MediationBannerAdCallbackBridge {
    public static com.google.android.gms.ads.mediation.MediationBannerAdCallback toGInstance(MediationBannerAdCallback inst) {
        // A null callback fails instanceof and returns null without throwing.
        if (inst instanceof XGettable) {
            // A G object that is not a GMS MediationBannerAdCallback throws ClassCastException
            // here.
            return (com.google.android.gms.ads.mediation.MediationBannerAdCallback) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object toHInstance(MediationBannerAdCallback inst) {
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object toZInstance(MediationBannerAdCallback inst) {
        // This uses the interface getters, so the result does not depend on the callback being
        // XGettable.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceMediationBannerAdCallback() : inst.getGInstanceMediationBannerAdCallback();
    }
}
