/*
 * Converts a rewarded video adapter into an SDK adapter object. The unwrap methods read the
 * XGettable box, and selectInstance defers to the adapter's own getters, picked by
 * GlobalEnvSetting.isHms() on every call.
 */
package org.norvevik.g.ads.reward.mediation;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each MediationRewardedVideoAdAdapter into the SDK object of each environment. Only an
 * XGettable carries one (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class MediationRewardedVideoAdAdapterBridge {
    public static com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter unwrapGInstance(MediationRewardedVideoAdAdapter inst) {
        // A null adapter is not XGettable, so the result is null.
        if (inst instanceof XGettable) {
            // If the boxed G object is of another type, this cast throws ClassCastException.
            return (com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object unwrapHInstance(MediationRewardedVideoAdAdapter inst) {
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object selectInstance(MediationRewardedVideoAdAdapter inst) {
        // Only the interface getters are used, so any implementation answers, boxed or not.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceMediationRewardedVideoAdAdapter() : inst.getGInstanceMediationRewardedVideoAdAdapter();
    }
}
