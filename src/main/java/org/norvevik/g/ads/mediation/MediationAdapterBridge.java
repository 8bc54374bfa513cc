/*
 * Converts a mediation adapter into an SDK adapter object. The to methods do the work: G and H
 * unwrap an XGettable box, and Z calls the adapter's own getters, picked by
 * GlobalEnvSetting.isHms(). The unwrap and select methods only forward to them.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each MediationAdapter into the SDK object of each environment. Only an XGettable carries
 * one (the boxed GMS or HMS object), so any other implementation yields null. The unwrap and
 * select names do the same as the to names.
 */
public class MediationAdapterBridge {
    public static com.google.android.gms.ads.mediation.MediationAdapter toGInstance(MediationAdapter inst) {
        // A null adapter fails instanceof and yields null.
        if (inst instanceof XGettable) {
            // If the boxed G object is of another type, this throws ClassCastException.
            return (com.google.android.gms.ads.mediation.MediationAdapter) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object toHInstance(MediationAdapter inst) {
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object toZInstance(MediationAdapter inst) {
        // The interface getters are used, so adapters that are not XGettable still answer here.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceMediationAdapter() : inst.getGInstanceMediationAdapter();
    }

    /**
     * This delegates to toGInstance, so any change there also changes this method.
     */
    public static com.google.android.gms.ads.mediation.MediationAdapter unwrapGInstance(MediationAdapter inst) {
        return toGInstance(inst);
    }

    public static Object unwrapHInstance(MediationAdapter inst) {
        return toHInstance(inst);
    }

    /**
     * Through toZInstance, this inherits its NullPointerException on a null adapter.
     */
    public static Object selectInstance(MediationAdapter inst) {
        return toZInstance(inst);
    }
}
