/*
 * Converts an initializable rewarded video adapter into an SDK adapter object. The unwrap methods
 * read the XGettable box, and selectInstance calls the adapter's own getters, switching on
 * GlobalEnvSetting.isHms() per call. These carry the unwrap and select names only, with no to
 * methods.
 */
package org.norvevik.g.ads.reward.mediation;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each InitializableMediationRewardedVideoAdAdapter into the SDK object of each environment.
 * Only an XGettable carries one (the boxed GMS or HMS object), so any other implementation yields
 * null.
 */
public class InitializableMediationRewardedVideoAdAdapterBridge {
    public static com.google.android.gms.ads.reward.mediation.InitializableMediationRewardedVideoAdAdapter unwrapGInstance(InitializableMediationRewardedVideoAdAdapter inst) {
        // A null adapter fails instanceof, so the method returns null rather than throwing.
        if (inst instanceof XGettable) {
            // A boxed G object that is not of this GMS adapter type throws ClassCastException
            // here.
            return (com.google.android.gms.ads.reward.mediation.InitializableMediationRewardedVideoAdAdapter) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object unwrapHInstance(InitializableMediationRewardedVideoAdAdapter inst) {
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object selectInstance(InitializableMediationRewardedVideoAdAdapter inst) {
        // This uses the interface getters, so adapters that are not XGettable still answer here.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceInitializableMediationRewardedVideoAdAdapter() : inst.getGInstanceInitializableMediationRewardedVideoAdAdapter();
    }
}
