/*
 * Converts an adapter status into an SDK object. The G and H paths unwrap the box through
 * XGettable, and the Z path uses the status's own getters, chosen by GlobalEnvSetting.isHms().
 */
package org.norvevik.g.ads.initialization;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each AdapterStatus into the SDK object of each environment. Only an XGettable carries one
 * (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class AdapterStatusBridge {
    public static com.google.android.gms.ads.initialization.AdapterStatus toGInstance(AdapterStatus inst) {
        // A null inst is not an instance of anything, so it falls through to the null result.
        if (inst instanceof XGettable) {
            // A G object that is not a GMS AdapterStatus throws ClassCastException at this cast.
            return (com.google.android.gms.ads.initialization.AdapterStatus) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object toHInstance(AdapterStatus inst) {
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object toZInstance(AdapterStatus inst) {
        // This relies on the interface getters, not on XGettable, so non-boxed implementations
        // still answer.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceAdapterStatus() : inst.getGInstanceAdapterStatus();
    }
}
