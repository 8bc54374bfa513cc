/*
 * Declares an adapter type that adds a three-argument initialize taking a Context, a listener and
 * a List on top of the rewarded video mediation adapter, plus an XImpl that holds an SDK object in
 * an XBox through XObject. Every adapter and lifecycle method of XImpl throws a RuntimeException
 * with the message Not Supported, so calling any of them fails at runtime and only its accessors
 * return. The G, H and Z accessors for each of the four inherited interface levels pass this to
 * the matching Bridge or interface helper. Only the G accessors have an SDK return type; the H and
 * Z accessors are typed Object.
 */
package org.norvevik.g.ads.reward.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

public interface InitializableMediationRewardedVideoAdAdapter extends org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapter, org.norvevik.g.utils.XInterface{
    /**
     * The List parameter is raw, so the compiler enforces no element type.
     */
    void initialize( android.content.Context context,  org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdListener listener,  java.util.List list);

    com.google.android.gms.ads.reward.mediation.InitializableMediationRewardedVideoAdAdapter getGInstanceInitializableMediationRewardedVideoAdAdapter();


    /**
     * This accessor is typed Object rather than an SDK type, so callers get no compile-time class
     * from it.
     */
    java.lang.Object getHInstanceInitializableMediationRewardedVideoAdAdapter();


    java.lang.Object getZInstanceInitializableMediationRewardedVideoAdAdapter();


    class XImpl 
                    extends XObject                     implements org.norvevik.g.ads.reward.mediation.InitializableMediationRewardedVideoAdAdapter {


        public XImpl(XBox box) {
            super(box);
        }

        /**
         * Two initialize overloads coexist: this three-argument one from this interface and the
         * six-argument one inherited from MediationRewardedVideoAdAdapter. Both throw, as do
         * loadAd, showVideo, isInitialized and the lifecycle callbacks, so isInitialized cannot be
         * used to probe state.
         */
        @Override
        public void initialize(android.content.Context context, org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdListener listener, java.util.List list) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        @Override
        public void initialize(android.content.Context context, org.norvevik.g.ads.mediation.MediationAdRequest request, java.lang.String value, org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdListener listener, android.os.Bundle firstBundle, android.os.Bundle secondBundle) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        @Override
        public void loadAd(org.norvevik.g.ads.mediation.MediationAdRequest request, android.os.Bundle firstBundle, android.os.Bundle secondBundle) {
            throw new java.lang.RuntimeException("Not Supported");
        }

        @Override
        public void showVideo() {
            throw new java.lang.RuntimeException("Not Supported");
        }

        @Override
        public boolean isInitialized() {
            throw new java.lang.RuntimeException("Not Supported");
        }

        @Override
        public void onDestroy() {
            throw new java.lang.RuntimeException("Not Supported");
        }

        @Override
        public void onPause() {
            throw new java.lang.RuntimeException("Not Supported");
        }

        @Override
        public void onResume() {
            throw new java.lang.RuntimeException("Not Supported");
        }



        /**
         * Each interface level in the hierarchy gets its own trio of G, H and Z accessors, and
         * each passes this along unchanged. A caller holding any of the four views can therefore
         * ask for that view's SDK counterpart, and what comes back is decided in the helper
         * classes.
         */
        @Override
        public com.google.android.gms.ads.mediation.MediationAdapter getGInstanceMediationAdapter() {
            return org.norvevik.g.ads.mediation.MediationAdapterBridge.unwrapGInstance( this);
        }

        public java.lang.Object getHInstanceMediationAdapter() {
            return org.norvevik.g.ads.mediation.MediationAdapterBridge.unwrapHInstance( this);
        }

        @Override
        public java.lang.Object getZInstanceMediationAdapter() {
            return org.norvevik.g.ads.mediation.MediationAdapterBridge.selectInstance( this);
        }

        @Override
        public com.google.android.gms.ads.mediation.MediationExtrasReceiver getGInstanceMediationExtrasReceiver() {
            return org.norvevik.g.ads.mediation.MediationExtrasReceiver.unwrapGInstance( this);
        }

        public java.lang.Object getHInstanceMediationExtrasReceiver() {
            return org.norvevik.g.ads.mediation.MediationExtrasReceiver.unwrapHInstance( this);
        }

        @Override
        public java.lang.Object getZInstanceMediationExtrasReceiver() {
            return org.norvevik.g.ads.mediation.MediationExtrasReceiver.selectInstance( this);
        }

        @Override
        public com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter getGInstanceMediationRewardedVideoAdAdapter() {
            return org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapterBridge.unwrapGInstance( this);
        }

        public java.lang.Object getHInstanceMediationRewardedVideoAdAdapter() {
            return org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapterBridge.unwrapHInstance( this);
        }

        @Override
        public java.lang.Object getZInstanceMediationRewardedVideoAdAdapter() {
            return org.norvevik.g.ads.reward.mediation.MediationRewardedVideoAdAdapterBridge.selectInstance( this);
        }

        @Override
        public com.google.android.gms.ads.reward.mediation.InitializableMediationRewardedVideoAdAdapter getGInstanceInitializableMediationRewardedVideoAdAdapter() {
            return org.norvevik.g.ads.reward.mediation.InitializableMediationRewardedVideoAdAdapterBridge.unwrapGInstance( this);
        }

        public java.lang.Object getHInstanceInitializableMediationRewardedVideoAdAdapter() {
            return org.norvevik.g.ads.reward.mediation.InitializableMediationRewardedVideoAdAdapterBridge.unwrapHInstance( this);
        }

        /**
         * selectInstance picks the side. The result is typed Object, so callers cast it according
         * to the active environment.
         */
        @Override
        public java.lang.Object getZInstanceInitializableMediationRewardedVideoAdAdapter() {
            return org.norvevik.g.ads.reward.mediation.InitializableMediationRewardedVideoAdAdapterBridge.selectInstance( this);
        }
    }
}
