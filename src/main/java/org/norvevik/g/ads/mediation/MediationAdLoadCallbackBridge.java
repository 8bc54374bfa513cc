/*
 * Converts a mediation load callback into an SDK callback object. The G and H methods unwrap
 * XGettable boxes, and toZInstance defers to the callback's own getters, chosen by
 * GlobalEnvSetting.isHms().
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each MediationAdLoadCallback into the SDK object of each environment. Only an XGettable
 * carries one (the boxed GMS or HMS object), so any other implementation yields null. The GMS
 * callback has the type arguments that the caller asks for.
 */
public class MediationAdLoadCallbackBridge {
    public static <A, B> com.google.android.gms.ads.mediation.MediationAdLoadCallback<A, B> toGInstance(MediationAdLoadCallback<?, ?> inst) {
        // A null inst fails instanceof and returns null.
        if (inst instanceof XGettable) {
            // A and B are inferred at the call site and erased at run time, so only the raw GMS
            // type is checked; wrong type arguments show up later as ClassCastException where the
            // callback's values are used.
            return (com.google.android.gms.ads.mediation.MediationAdLoadCallback<A, B>) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object toHInstance(MediationAdLoadCallback<?, ?> inst) {
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object toZInstance(MediationAdLoadCallback<?, ?> inst) {
        // This calls the interface getters, so non-XGettable implementations still give their own
        // objects.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceMediationAdLoadCallback() : inst.getGInstanceMediationAdLoadCallback();
    }
}
