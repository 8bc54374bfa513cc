/*
 * Converts a custom event native listener into an SDK listener object. asG and asH unwrap the
 * XGettable box, and the select method defers to the listener's own getters, picked per call by
 * GlobalEnvSetting.isHms().
 */
package org.norvevik.g.ads.mediation.customevent;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each CustomEventNativeListener into the SDK object of each environment. Only an XGettable
 * carries one (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class CustomEventNativeListenerAccessor {
    public static com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener asGCustomEventNativeListener(CustomEventNativeListener inst) {
        // A null listener is not XGettable, so the result is null.
        if (inst instanceof XGettable) {
            // If the boxed G object is of another type, this cast throws ClassCastException.
            return (com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object asHCustomEventNativeListener(CustomEventNativeListener inst) {
        // The H object is returned uncast, so any boxed object passes through as it is.
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object selectCustomEventNativeListenerInstance(CustomEventNativeListener inst) {
        // Only the interface getters are used, so any implementation answers, boxed or not.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceCustomEventNativeListener() : inst.getGInstanceCustomEventNativeListener();
    }
}
