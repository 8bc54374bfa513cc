/*
 * Converts an initialization status into an SDK object. toGInstance and toHInstance unwrap
 * XGettable boxes, and toZInstance calls the status's own per-SDK getter, picked at call time by
 * GlobalEnvSetting.isHms().
 */
package org.norvevik.g.ads.initialization;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each InitializationStatus into the SDK object of each environment. Only an XGettable
 * carries one (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class InitializationStatusBridge {
    public static com.google.android.gms.ads.initialization.InitializationStatus toGInstance(InitializationStatus inst) {
        // Passing null fails this test, so the method returns null quietly.
        if (inst instanceof XGettable) {
            // This is a checked cast: a boxed G object of any other type throws
            // ClassCastException.
            return (com.google.android.gms.ads.initialization.InitializationStatus) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object toHInstance(InitializationStatus inst) {
        // The H side stays typed as Object, so callers must cast it themselves.
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object toZInstance(InitializationStatus inst) {
        // The interface getters are used here, so the result does not depend on the instance being
        // XGettable.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceInitializationStatus() : inst.getGInstanceInitializationStatus();
    }
}
