/*
 * Converts a custom event listener into an SDK listener object. The as methods unwrap an XGettable
 * box, while the select method calls the listener's own getters and chooses one with
 * GlobalEnvSetting.isHms() on each call.
 */
package org.norvevik.g.ads.mediation.customevent;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;

/**
 * Turns each CustomEventListener into the SDK object of each environment. Only an XGettable
 * carries one (the boxed GMS or HMS object), so any other implementation yields null.
 */
public class CustomEventListenerAccessor {
    public static com.google.android.gms.ads.mediation.customevent.CustomEventListener asGCustomEventListener(CustomEventListener inst) {
        // A null listener fails instanceof, so the method returns null instead of throwing.
        if (inst instanceof XGettable) {
            // A G object that is not a GMS CustomEventListener throws ClassCastException at this
            // cast.
            return (com.google.android.gms.ads.mediation.customevent.CustomEventListener) ((XGettable) inst).getGInstance();
        }
        return null;
    }

    public static Object asHCustomEventListener(CustomEventListener inst) {
        if (inst instanceof XGettable) {
            return ((XGettable) inst).getHInstance();
        }
        return null;
    }

    /**
     * The environment is checked on each call, not cached. A null inst throws
     * NullPointerException.
     */
    public static Object selectCustomEventListenerInstance(CustomEventListener inst) {
        // This uses the interface getters, so listeners that are not XGettable still answer here.
        return GlobalEnvSetting.isHms() ? inst.getHInstanceCustomEventListener() : inst.getGInstanceCustomEventListener();
    }
}
