/*
 * Declares the events a custom event ad reports. The three getters are what
 * CustomEventListenerAccessor's select method calls to reach the SDK object for the active
 * environment.
 */
package org.norvevik.g.ads.mediation.customevent;

import org.norvevik.g.utils.XInterface;

/**
 * Events of a custom event ad, plus accessors for the matching G, H and Z instance.
 */
public interface CustomEventListener extends XInterface {
    void onAdClicked();

    void onAdClosed();

    /**
     * The error code arrives as a plain int and is not range-checked here.
     */
    void onAdFailedToLoad(int errorCode);

    void onAdLeftApplication();

    void onAdOpened();

    com.google.android.gms.ads.mediation.customevent.CustomEventListener getGInstanceCustomEventListener();

    Object getHInstanceCustomEventListener();

    Object getZInstanceCustomEventListener();
}
