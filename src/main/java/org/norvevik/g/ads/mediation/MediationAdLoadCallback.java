/*
 * Declares the result callback for loading a mediated ad, generic in both the ad type and the
 * per-ad callback type. onSuccess takes the loaded ad and returns that format's callback, while
 * onFailure takes a String error. Adapter's load methods pair types such as MediationBannerAd with
 * MediationBannerAdCallback. XImpl wraps an XBox, throws RuntimeException from both outcomes, and
 * sends each conversion through MediationAdLoadCallbackBridge.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface MediationAdLoadCallback<XMediationAdT, XMediationAdCallbackT> extends XInterface {

    <MediationAdT, MediationAdCallbackT> com.google.android.gms.ads.mediation.MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> getGInstanceMediationAdLoadCallback();

    Object getHInstanceMediationAdLoadCallback();

    Object getZInstanceMediationAdLoadCallback();

    void onFailure(String error);

    XMediationAdCallbackT onSuccess(XMediationAdT ad);

    class XImpl<XMediationAdT, XMediationAdCallbackT> extends XObject implements MediationAdLoadCallback<XMediationAdT, XMediationAdCallbackT> {

        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public void onFailure(String error) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public XMediationAdCallbackT onSuccess(XMediationAdT ad) {
            throw new RuntimeException("Not Supported");
        }

        /**
         * This override returns the raw com.google.android.gms.ads type, so a caller of the
         * generic interface method gets an unchecked conversion to whatever MediationAdT and
         * MediationAdCallbackT it asks for.
         */
        @Override
        public com.google.android.gms.ads.mediation.MediationAdLoadCallback getGInstanceMediationAdLoadCallback() {
            return MediationAdLoadCallbackBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceMediationAdLoadCallback() {
            return MediationAdLoadCallbackBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceMediationAdLoadCallback() {
            return MediationAdLoadCallbackBridge.toZInstance(this);
        }
    }
}
