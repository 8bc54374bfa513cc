/*
 * Declares the mediation listener contract through which a rewarded video adapter reports
 * initialization, loading, opening, video progress, rewards, clicks, leaving the app, closing and
 * errors, with the reporting adapter passed as the first argument of every callback. XImpl holds
 * an SDK listener in an XBox through XObject, but unlike RewardedVideoAdListener.XImpl it does not
 * route callbacks to that listener. Each of its eleven callbacks throws a RuntimeException with
 * the message Not Supported. Its three accessors pass this to
 * MediationRewardedVideoAdListenerBridge to obtain the GMS, HMS or environment-selected
 * counterpart.
 */
package org.norvevik.g.ads.reward.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

public interface MediationRewardedVideoAdListener extends org.norvevik.g.utils.XInterface{
    /**
     * Every callback receives the adapter that raised it, so one listener can serve several
     * adapters and tell them apart.
     */
    void onAdClicked(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter);

    void onAdClosed(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter);

    void onAdFailedToLoad(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter, int errorCode);

    void onAdLeftApplication(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter);

    void onAdLoaded(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter);

    void onAdOpened(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter);

    void onInitializationFailed(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter, int errorCode);

    void onInitializationSucceeded(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter);

    /**
     * Unlike the other callbacks, onRewarded also takes the RewardItem wrapper from
     * org.norvevik.g.ads.reward. That is the same type RewardedVideoAdListener builds from SDK
     * rewards, where a null reward stays null.
     */
    void onRewarded(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter,  org.norvevik.g.ads.reward.RewardItem item);

    void onVideoCompleted(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter);

    void onVideoStarted(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter);

    com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener getGInstanceMediationRewardedVideoAdListener();


    /**
     * The H and Z accessors are typed Object, so only the G accessor gives a compile-time SDK
     * type.
     */
    java.lang.Object getHInstanceMediationRewardedVideoAdListener();


    java.lang.Object getZInstanceMediationRewardedVideoAdListener();


    /**
     * Any callback that reaches an XImpl through these methods fails. An XImpl therefore suits
     * code that only reads its accessors, not an adapter that will report events to it.
     */
    class XImpl 
                    extends XObject                     implements org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdListener {


        public XImpl(XBox box) {
            super(box);
        }

        public void onInitializationFailed(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter, int errorCode) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onInitializationSucceeded(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onAdLoaded(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onAdOpened(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onVideoStarted(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onVideoCompleted(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onRewarded(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter, org.norvevik.g.ads.reward.RewardItem item) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onAdClicked(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onAdLeftApplication(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onAdClosed(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onAdFailedToLoad(org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter adapter, int errorCode) {
            throw new java.lang.RuntimeException("Not Supported");
        }




        /**
         * The accessors add no logic of their own; the bridge's unwrap and select methods decide
         * what is returned.
         */
        @Override
        public com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener getGInstanceMediationRewardedVideoAdListener() {
            return org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdListenerBridge.unwrapGInstance( this);
        }

        public java.lang.Object getHInstanceMediationRewardedVideoAdListener() {
            return org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdListenerBridge.unwrapHInstance( this);
        }

        @Override
        public java.lang.Object getZInstanceMediationRewardedVideoAdListener() {
            return org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdListenerBridge.selectInstance( this);
        }
    }
}
