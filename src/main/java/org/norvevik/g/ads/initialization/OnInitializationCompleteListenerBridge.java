/*
 * Converts an initialization-complete listener into an SDK listener object. The G and H methods
 * unwrap the XGettable box, and toZInstance uses the listener's own getters, switching on
 * GlobalEnvSetting.isHms() at each call.
 */
package org.norvevik.g.ads.initialization;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each OnInitializationCompleteListener into the SDK object of each environment. Only an
 * XGettable carries one (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class OnInitializationCompleteListenerBridge {
    public static com.google.android.gms.ads.initialization.OnInitializationCompleteListener toGInstance(OnInitializationCompleteListener inst) {
        // A null listener fails instanceof and yields null rather than an exception.
        if (inst instanceof XGettable) {
            // If the boxed G object is not a GMS OnInitializationCompleteListener, this cast
            // throws ClassCastException.
            return (com.google.android.gms.ads.initialization.OnInitializationCompleteListener) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object toHInstance(OnInitializationCompleteListener inst) {
        // No cast is made on the H side, so any boxed object is returned as it is.
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object toZInstance(OnInitializationCompleteListener inst) {
        // This works through the interface getters, so non-XGettable listeners give their own
        // objects here instead of null.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceOnInitializationCompleteListener() : inst.getGInstanceOnInitializationCompleteListener();
    }
}
