/*
 * Converts signal callbacks into an SDK callbacks object. The as methods unwrap an XGettable box,
 * and the select method calls the callbacks' own getters, chosen by GlobalEnvSetting.isHms() at
 * each call.
 */
package org.norvevik.g.ads.mediation.rtb;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each SignalCallbacks into the SDK object of each environment. Only an XGettable carries
 * one (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class SignalCallbacksAccessor {
    public static com.google.android.gms.ads.mediation.rtb.SignalCallbacks asGSignalCallbacks(SignalCallbacks inst) {
        // A null inst fails instanceof and yields null.
        if (inst instanceof XGettable) {
            // A G object of the wrong type makes this cast throw ClassCastException.
            return (com.google.android.gms.ads.mediation.rtb.SignalCallbacks) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object asHSignalCallbacks(SignalCallbacks inst) {
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object selectSignalCallbacksInstance(SignalCallbacks inst) {
        // This works through the interface getters, so non-XGettable implementations still give
        // their own objects.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceSignalCallbacks() : inst.getGInstanceSignalCallbacks();
    }
}
