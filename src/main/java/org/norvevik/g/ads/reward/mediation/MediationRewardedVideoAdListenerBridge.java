/*
 * Converts a rewarded video listener into an SDK listener object. The unwrap methods read the
 * XGettable box, while selectInstance calls the listener's own getters and chooses between them
 * with GlobalEnvSetting.isHms() at each call.
 */
package org.norvevik.g.ads.reward.mediation;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each MediationRewardedVideoAdListener into the SDK object of each environment. Only an
 * XGettable carries one (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class MediationRewardedVideoAdListenerBridge {
    public static com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener unwrapGInstance(MediationRewardedVideoAdListener inst) {
        // A null listener fails this test, so the method returns null quietly.
        if (inst instanceof XGettable) {
            // A G object of the wrong type makes this cast throw ClassCastException.
            return (com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object unwrapHInstance(MediationRewardedVideoAdListener inst) {
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object selectInstance(MediationRewardedVideoAdListener inst) {
        // This relies on the interface getters, so listeners that are not XGettable still give
        // their own objects.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceMediationRewardedVideoAdListener() : inst.getGInstanceMediationRewardedVideoAdListener();
    }
}
