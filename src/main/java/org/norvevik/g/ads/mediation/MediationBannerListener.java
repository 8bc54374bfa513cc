/*
 * Declares the event listener for a banner adapter. Each event (loaded, failed with an int error
 * code, opened, closed, clicked, left application) passes the MediationBannerAdapter it concerns,
 * so the callee can tell which adapter raised it. Conversions yield the com.google.android.gms.ads
 * listener type or two Object-typed forms. XImpl wraps an XBox, throws RuntimeException from every
 * event method, and sends each conversion through MediationBannerListenerBridge with this.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface MediationBannerListener extends XInterface {

    com.google.android.gms.ads.mediation.MediationBannerListener getGInstanceMediationBannerListener();

    Object getHInstanceMediationBannerListener();

    Object getZInstanceMediationBannerListener();

    void onAdClicked(MediationBannerAdapter mediationBannerAdapter);

    void onAdClosed(MediationBannerAdapter mediationBannerAdapter);

    /**
     * This is the only event that carries extra data: an int errorCode whose values are set by the
     * caller, not by this interface.
     */
    void onAdFailedToLoad(MediationBannerAdapter mediationBannerAdapter, int errorCode);

    void onAdLeftApplication(MediationBannerAdapter mediationBannerAdapter);

    void onAdLoaded(MediationBannerAdapter mediationBannerAdapter);

    void onAdOpened(MediationBannerAdapter mediationBannerAdapter);

    /**
     * A subclass that overrides only some events still throws from the rest, so implementers need
     * to cover every event their adapter may raise.
     */
    class XImpl extends XObject implements MediationBannerListener {

        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public void onAdClicked(MediationBannerAdapter mediationBannerAdapter) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onAdClosed(MediationBannerAdapter mediationBannerAdapter) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onAdFailedToLoad(MediationBannerAdapter mediationBannerAdapter, int errorCode) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onAdLeftApplication(MediationBannerAdapter mediationBannerAdapter) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onAdLoaded(MediationBannerAdapter mediationBannerAdapter) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onAdOpened(MediationBannerAdapter mediationBannerAdapter) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public com.google.android.gms.ads.mediation.MediationBannerListener getGInstanceMediationBannerListener() {
            return MediationBannerListenerBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceMediationBannerListener() {
            return MediationBannerListenerBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceMediationBannerListener() {
            return MediationBannerListenerBridge.toZInstance(this);
        }
    }
}
