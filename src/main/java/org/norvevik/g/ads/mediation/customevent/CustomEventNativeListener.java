/*
 * Declares a listener for native custom-event ads that extends CustomEventListener with an
 * impression callback, two onAdLoaded overloads (one taking a NativeAdMapper, one a
 * UnifiedNativeAdMapper) and three getters that expose the listener under its G, H and Z views.
 * XImpl holds an XBox through XObject. Its event callbacks all throw RuntimeException, and its
 * getters pass the object to CustomEventListenerAccessor or CustomEventNativeListenerAccessor to
 * build each view. The inherited getters and the native-specific getters come in matching pairs,
 * so a caller can ask for either the general view or the native view of the same object.
 */
package org.norvevik.g.ads.mediation.customevent;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface CustomEventNativeListener extends XInterface, org.norvevik.g.ads.mediation.customevent.CustomEventListener {
    void onAdImpression();

    /**
     * Both overloads take one reference argument, so a call with a bare null literal does not
     * compile; the argument must be typed as NativeAdMapper or UnifiedNativeAdMapper to pick one.
     */
    void onAdLoaded(org.norvevik.g.ads.mediation.NativeAdMapper nativeAdMapper);

    void onAdLoaded(org.norvevik.g.ads.mediation.UnifiedNativeAdMapper unifiedNativeAdMapper);

    com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener getGInstanceCustomEventNativeListener();

    Object getHInstanceCustomEventNativeListener();

    Object getZInstanceCustomEventNativeListener();

    class XImpl extends XObject implements CustomEventNativeListener {
        public XImpl(XBox xBox) {
            super(xBox);
        }


        @Override
        public void onAdClicked() {
            throw new RuntimeException("Not Supported");
        }


        @Override
        public void onAdClosed() {
            throw new RuntimeException("Not Supported");
        }



        @Override
        public void onAdFailedToLoad(int errorCode) {
            throw new RuntimeException("Not Supported");
        }


        @Override
        public void onAdImpression() {
            throw new RuntimeException("Not Supported");
        }


        @Override
        public void onAdLeftApplication() {
            throw new RuntimeException("Not Supported");
        }


        @Override
        public void onAdLoaded(org.norvevik.g.ads.mediation.NativeAdMapper nativeAdMapper) {
            throw new RuntimeException("Not Supported");
        }


        @Override
        public void onAdOpened() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onAdLoaded(org.norvevik.g.ads.mediation.UnifiedNativeAdMapper unifiedNativeAdMapper) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public com.google.android.gms.ads.mediation.customevent.CustomEventListener getGInstanceCustomEventListener() {
            return org.norvevik.g.ads.mediation.customevent.CustomEventListenerAccessor.asGCustomEventListener(this);
        }

        @Override
        public com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener getGInstanceCustomEventNativeListener() {
            return org.norvevik.g.ads.mediation.customevent.CustomEventNativeListenerAccessor.asGCustomEventNativeListener(this);
        }

        @Override
        public Object getHInstanceCustomEventListener() {
            return org.norvevik.g.ads.mediation.customevent.CustomEventListenerAccessor.asHCustomEventListener(this);
        }

        @Override
        public Object getHInstanceCustomEventNativeListener() {
            return org.norvevik.g.ads.mediation.customevent.CustomEventNativeListenerAccessor.asHCustomEventNativeListener(this);
        }

        @Override
        public Object getZInstanceCustomEventListener() {
            // The Z view is not fixed to G or H here:
            // CustomEventListenerAccessor.selectCustomEventListenerInstance chooses it. The
            // native-specific counterpart below uses the native accessor's own selector instead.
            return org.norvevik.g.ads.mediation.customevent.CustomEventListenerAccessor.selectCustomEventListenerInstance(this);
        }

        @Override
        public Object getZInstanceCustomEventNativeListener() {
            return org.norvevik.g.ads.mediation.customevent.CustomEventNativeListenerAccessor.selectCustomEventNativeListenerInstance(this);
        }

    }

}
