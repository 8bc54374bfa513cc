/*
 * Declares a receiver that is bound to both SDKs and carries its own conversion helpers. Each
 * implementation supplies three getters. The static to helpers reach the SDK object either by
 * unwrapping an XGettable box (G, H) or by calling those getters (Z), and the unwrap and select
 * helpers forward to them.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XGettable;
import org.norvevik.g.utils.XInterface;

/**
 * Receiver of mediation extras. The static helpers turn any implementation into the SDK object of
 * each environment: only an XGettable carries one, so any other implementation yields null. The
 * unwrap and select names do the same as the to names.
 */
public interface MediationExtrasReceiver extends XInterface {
    /**
     * toZInstance calls this getter and the H getter directly, so an implementation must return
     * its SDK object from them even when it is not XGettable.
     */
    com.google.android.gms.ads.mediation.MediationExtrasReceiver getGInstanceMediationExtrasReceiver();

    Object getHInstanceMediationExtrasReceiver();

    Object getZInstanceMediationExtrasReceiver();

    /**
     * Static interface methods are not inherited, so this is called as
     * MediationExtrasReceiver.toGInstance and not through an implementing class.
     */
    static com.google.android.gms.ads.mediation.MediationExtrasReceiver toGInstance(MediationExtrasReceiver receiver) {
        // A null receiver fails instanceof and yields null; a boxed G object of the wrong type
        // throws ClassCastException.
        return receiver instanceof XGettable
                ? (com.google.android.gms.ads.mediation.MediationExtrasReceiver) ((XGettable) receiver).getGInstance()
                : null;
    }

    static Object toHInstance(MediationExtrasReceiver receiver) {
        // The H object is returned uncast, so the caller owns the cast to its HMS type.
        return receiver instanceof XGettable ? ((XGettable) receiver).getHInstance() : null;
    }

    /**
     * The environment is checked on each call; a null receiver throws NullPointerException.
     */
    static Object toZInstance(MediationExtrasReceiver receiver) {
        // This uses the declared getters, not the box, so it answers for any implementation.
        return GlobalEnvSetting.isHms()
                ? receiver.getHInstanceMediationExtrasReceiver()
                : receiver.getGInstanceMediationExtrasReceiver();
    }

    /**
     * Forwarding here means that a change to toGInstance also changes this method.
     */
    static com.google.android.gms.ads.mediation.MediationExtrasReceiver unwrapGInstance(MediationExtrasReceiver receiver) {
        return toGInstance(receiver);
    }

    static Object unwrapHInstance(MediationExtrasReceiver receiver) {
        return toHInstance(receiver);
    }

    static Object selectInstance(MediationExtrasReceiver receiver) {
        return toZInstance(receiver);
    }
}
