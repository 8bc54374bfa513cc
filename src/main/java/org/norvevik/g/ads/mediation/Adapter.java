/*
 * Abstract base for mediation adapters: subclasses supply version info and initialize(). They may
 * also override the four load methods for the banner, interstitial, native and rewarded formats,
 * each of which otherwise throws RuntimeException. As a MediationExtrasReceiver, an adapter
 * converts itself through the static toGInstance, toHInstance and toZInstance methods on that
 * interface. XImpl fills the three abstract methods with throwing bodies and is built from an
 * XBox, and dynamicCast and isInstance also throw.
 */
package org.norvevik.g.ads.mediation;

import android.content.Context;

import java.util.List;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

public abstract class Adapter extends XObject
        implements MediationExtrasReceiver {
    public Adapter (XBox xbox){
        super(xbox);
    }

    /**
     * The no-argument constructor passes null as the XBox to XObject, so such an instance carries
     * no box; how a null box is handled is decided in XObject.
     */
    public Adapter(){
        super(null);
    }

    public void loadBannerAd(MediationBannerAdConfiguration configuration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        throw new RuntimeException("Not Supported");
    }

    public void loadInterstitialAd(MediationInterstitialAdConfiguration configuration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        throw new RuntimeException("Not Supported");
    }

    /**
     * Native loading uses UnifiedNativeAdMapper as its ad type, whereas the other three formats
     * each take a matching Mediation…Ad type paired with that format's callback.
     */
    public void loadNativeAd(MediationNativeAdConfiguration configuration, MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        throw new RuntimeException("Not Supported");
    }

    public void loadRewardedAd(MediationRewardedAdConfiguration configuration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        throw new RuntimeException("Not Supported");
    }

    @Override
    public com.google.android.gms.ads.mediation.MediationExtrasReceiver getGInstanceMediationExtrasReceiver() {
        return MediationExtrasReceiver.toGInstance(this);
    }

    @Override
    public Object getHInstanceMediationExtrasReceiver() {
        return MediationExtrasReceiver.toHInstance(this);
    }

    @Override
    public Object getZInstanceMediationExtrasReceiver() {
        return MediationExtrasReceiver.toZInstance(this);
    }

    public abstract VersionInfo getSDKVersionInfo();

    public abstract VersionInfo getVersionInfo();

    /**
     * Subclasses receive the Context, an InitializationCompleteCallback whose
     * onInitializationSucceeded or onInitializationFailed reports the outcome, and the list of
     * MediationConfiguration entries.
     */
    public abstract void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> configurations);

    public static class XImpl extends Adapter{
        public XImpl(XBox xbox){
            super(xbox);
        }

        @Override
        public VersionInfo getSDKVersionInfo() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public VersionInfo getVersionInfo() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> configurations) {
            throw new RuntimeException("Not Supported");
        }
    }

    public static Adapter dynamicCast(Object obj) {
        throw new RuntimeException("Not Supported");
    }

    public static boolean isInstance(Object obj) {
        throw new RuntimeException("Not Supported");
    }
    
}
