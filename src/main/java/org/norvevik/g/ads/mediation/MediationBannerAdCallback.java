/*
 * Declares the banner-specific ad callback: everything in MediationAdCallback plus
 * onAdLeftApplication. XImpl wraps an XBox and must satisfy two conversion families. Its own three
 * getters go through MediationBannerAdCallbackBridge, while the inherited MediationAdCallback
 * getters go through MediationAdCallbackBridge, so the same object converts to either type. All
 * five event methods throw RuntimeException.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface MediationBannerAdCallback extends XInterface, MediationAdCallback {

    com.google.android.gms.ads.mediation.MediationBannerAdCallback getGInstanceMediationBannerAdCallback();

    Object getHInstanceMediationBannerAdCallback();

    Object getZInstanceMediationBannerAdCallback();

    void onAdLeftApplication();

    /**
     * XImpl extends XObject directly rather than MediationAdCallback.XImpl, so it re-declares the
     * four inherited event methods itself.
     */
    class XImpl extends XObject implements MediationBannerAdCallback {

        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public void onAdLeftApplication() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onAdClosed() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onAdOpened() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void reportAdClicked() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void reportAdImpression() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public com.google.android.gms.ads.mediation.MediationBannerAdCallback getGInstanceMediationBannerAdCallback() {
            return MediationBannerAdCallbackBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceMediationBannerAdCallback() {
            return MediationBannerAdCallbackBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceMediationBannerAdCallback() {
            return MediationBannerAdCallbackBridge.toZInstance(this);
        }

        /**
         * Passing this to MediationAdCallbackBridge yields the base-callback view of a banner
         * callback, which differs from getGInstanceMediationBannerAdCallback because that method
         * uses the banner bridge.
         */
        @Override
        public com.google.android.gms.ads.mediation.MediationAdCallback getGInstanceMediationAdCallback() {
            return MediationAdCallbackBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceMediationAdCallback() {
            return MediationAdCallbackBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceMediationAdCallback() {
            return MediationAdCallbackBridge.toZInstance(this);
        }

    }


}
