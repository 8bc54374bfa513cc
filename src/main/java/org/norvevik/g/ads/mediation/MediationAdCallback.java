/*
 * Declares the ad-lifecycle callback shared by the mediation formats: opened and closed events
 * plus click and impression reports. It also converts to the com.google.android.gms.ads type and
 * to two Object-typed forms. MediationBannerAdCallback extends it and reuses
 * MediationAdCallbackBridge for these same conversions. XImpl wraps an XBox; its four event
 * methods throw RuntimeException, and each conversion passes this to MediationAdCallbackBridge.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface MediationAdCallback extends XInterface {

    com.google.android.gms.ads.mediation.MediationAdCallback getGInstanceMediationAdCallback();

    Object getHInstanceMediationAdCallback();

    Object getZInstanceMediationAdCallback();

    void onAdClosed();

    void onAdOpened();

    void reportAdClicked();

    void reportAdImpression();

    /**
     * Subclasses override the event methods they need and inherit the bridge conversions
     * unchanged.
     */
    class XImpl extends XObject implements MediationAdCallback {

        public XImpl(XBox box) {
            super(box);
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
