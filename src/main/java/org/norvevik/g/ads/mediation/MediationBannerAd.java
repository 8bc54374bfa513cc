/*
 * Declares a loaded mediated banner that hands out its View, with conversions to the
 * com.google.android.gms.ads banner type and to two Object-typed forms. XImpl wraps an XBox,
 * throws RuntimeException from getView(), and routes each conversion through
 * MediationBannerAdBridge with this.
 */
package org.norvevik.g.ads.mediation;

import android.view.View;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface MediationBannerAd extends XInterface {

    com.google.android.gms.ads.mediation.MediationBannerAd getGInstanceMediationBannerAd();

    Object getHInstanceMediationBannerAd();

    /**
     * This is the ad type that Adapter.loadBannerAd's load callback receives on success.
     */
    View getView();

    Object getZInstanceMediationBannerAd();

    class XImpl extends XObject implements MediationBannerAd {

        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public View getView() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public com.google.android.gms.ads.mediation.MediationBannerAd getGInstanceMediationBannerAd() {
            return MediationBannerAdBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceMediationBannerAd() {
            return MediationBannerAdBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceMediationBannerAd() {
            return MediationBannerAdBridge.toZInstance(this);
        }
    }
}
