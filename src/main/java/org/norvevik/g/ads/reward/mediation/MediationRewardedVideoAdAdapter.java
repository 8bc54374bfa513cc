/*
 * Declares the rewarded video mediation adapter contract: a six-argument initialize that takes a
 * request, a String, a listener and two Bundles, plus isInitialized, loadAd and showVideo, on top
 * of the lifecycle methods inherited from MediationAdapter. XImpl keeps an SDK object in an XBox
 * through XObject. Every contract and lifecycle method on it throws a RuntimeException with the
 * message Not Supported. Only the G, H and Z accessors for its three interface levels return
 * normally, each by passing this to the matching Bridge or interface helper.
 */
package org.norvevik.g.ads.reward.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

public interface MediationRewardedVideoAdAdapter extends org.norvevik.g.ads.mediation.MediationAdapter, org.norvevik.g.utils.XInterface{
    /**
     * loadAd repeats the request and the two Bundles, so a load can carry different values from
     * those given at initialize.
     */
    void initialize( android.content.Context context,  org.norvevik.g.ads.mediation.MediationAdRequest request,  java.lang.String value,  org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdListener listener,  android.os.Bundle firstBundle,  android.os.Bundle secondBundle);

    /**
     * On XImpl this throws rather than returning false, so it cannot be used as a guard before
     * loadAd or showVideo.
     */
    boolean isInitialized();

    void loadAd( org.norvevik.g.ads.mediation.MediationAdRequest request,  android.os.Bundle firstBundle,  android.os.Bundle secondBundle);

    void showVideo();

    com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter getGInstanceMediationRewardedVideoAdAdapter();


    java.lang.Object getHInstanceMediationRewardedVideoAdAdapter();


    java.lang.Object getZInstanceMediationRewardedVideoAdAdapter();


    /**
     * Because every behavior method throws, an XImpl is useful only where code needs one of its
     * SDK accessors; XObject holds the box.
     */
    class XImpl 
                    extends XObject                     implements org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter {


        public XImpl(XBox box) {
            super(box);
        }

        public void loadAd(org.norvevik.g.ads.mediation.MediationAdRequest request, android.os.Bundle firstBundle, android.os.Bundle secondBundle) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void showVideo() {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public boolean isInitialized() {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onDestroy() {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onPause() {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void onResume() {
            throw new java.lang.RuntimeException("Not Supported");
        }

        public void initialize(android.content.Context context, org.norvevik.g.ads.mediation.MediationAdRequest request, java.lang.String value, org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdListener listener, android.os.Bundle firstBundle, android.os.Bundle secondBundle) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        @Override
        public com.google.android.gms.ads.mediation.MediationAdapter getGInstanceMediationAdapter() {
            return org.norvevik.g.ads.mediation.MediationAdapterBridge.unwrapGInstance(this);
        }

        @Override
        public java.lang.Object getHInstanceMediationAdapter() {
            return org.norvevik.g.ads.mediation.MediationAdapterBridge.unwrapHInstance(this);
        }

        @Override
        public java.lang.Object getZInstanceMediationAdapter() {
            return org.norvevik.g.ads.mediation.MediationAdapterBridge.selectInstance(this);
        }

        @Override
        public com.google.android.gms.ads.mediation.MediationExtrasReceiver getGInstanceMediationExtrasReceiver() {
            return org.norvevik.g.ads.mediation.MediationExtrasReceiver.unwrapGInstance(this);
        }

        public java.lang.Object getHInstanceMediationExtrasReceiver() {
            return org.norvevik.g.ads.mediation.MediationExtrasReceiver.unwrapHInstance(this);
        }

        @Override
        public java.lang.Object getZInstanceMediationExtrasReceiver() {
            return org.norvevik.g.ads.mediation.MediationExtrasReceiver.selectInstance(this);
        }

        @Override
        public com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter getGInstanceMediationRewardedVideoAdAdapter() {
            return org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapterBridge.unwrapGInstance(this);
        }

        public java.lang.Object getHInstanceMediationRewardedVideoAdAdapter() {
            return org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapterBridge.unwrapHInstance(this);
        }

        public java.lang.Object getZInstanceMediationRewardedVideoAdAdapter() {
            return org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapterBridge.selectInstance(this);
        }
    }
}
