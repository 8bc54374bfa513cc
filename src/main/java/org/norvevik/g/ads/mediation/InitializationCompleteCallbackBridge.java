/*
 * Converts an initialization-complete callback into an SDK callback object. toGInstance and
 * toHInstance unwrap XGettable boxes, while toZInstance calls the callback's own getters and
 * chooses one with GlobalEnvSetting.isHms().
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each InitializationCompleteCallback into the SDK object of each environment. Only an
 * XGettable carries one (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class InitializationCompleteCallbackBridge {
    public static com.google.android.gms.ads.mediation.InitializationCompleteCallback toGInstance(InitializationCompleteCallback inst) {
        // A null callback fails this test, so the result is null.
        if (inst instanceof XGettable) {
            // A G object of the wrong type makes this cast throw ClassCastException.
            return (com.google.android.gms.ads.mediation.InitializationCompleteCallback) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object toHInstance(InitializationCompleteCallback inst) {
        // The H object is returned uncast, so the caller owns the cast to the HMS type.
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object toZInstance(InitializationCompleteCallback inst) {
        // Only the interface getters are used, so any implementation answers here, XGettable or
        // not.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceInitializationCompleteCallback() : inst.getGInstanceInitializationCompleteCallback();
    }
}
