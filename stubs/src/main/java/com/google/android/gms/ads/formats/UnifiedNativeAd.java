/*
 * Stand-in for UnifiedNativeAd of the Google Mobile Ads SDK (com.google.android.gms.ads.formats):
 * the served play-services-ads-lite 19.0.1 holds this class without the nested MediaContent that
 * the ads wrappers (org.norvevik.g) use, and no served version has it. Everything else of the SDK
 * comes from the served AAR. A loaded native ad with the members the ads wrappers call; nothing
 * here loads an ad.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.MuteThisAdListener;
import com.google.android.gms.ads.MuteThisAdReason;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getPrice();

    public abstract VideoController getVideoController();

    public abstract NativeAd.AdChoicesInfo getAdChoicesInfo();

    public abstract String getMediationAdapterClassName();

    public abstract boolean isCustomMuteThisAdEnabled();

    public abstract List<MuteThisAdReason> getMuteThisAdReasons();

    public abstract void muteThisAd(MuteThisAdReason reason);

    public abstract void setMuteThisAdListener(MuteThisAdListener listener);

    public abstract Bundle getExtras();

    public abstract void destroy();

    public abstract void cancelUnconfirmedClick();

    public abstract void enableCustomClickGesture();

    public abstract boolean isCustomClickGestureEnabled();

    public abstract void recordCustomClickGesture();

    public abstract void performClick(Bundle clickData);

    public abstract boolean recordImpression(Bundle impressionData);

    public abstract void reportTouchEvent(Bundle touchEventData);

    public abstract MediaContent getMediaContent();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public interface UnconfirmedClickListener {
        void onUnconfirmedClickReceived(String assetName);

        void onUnconfirmedClickCancelled();
    }

    /** The main image or video of a native ad. */
    public interface MediaContent {
        /**
         * The SDK's own MediaContent, the top-level com.google.android.gms.ads.MediaContent, also
         * has hasVideoContent() and getVideoController(). This nested interface offers only aspect
         * ratio and main image.
         */
        float getAspectRatio();

        void setMainImage(Drawable image);

        Drawable getMainImage();
    }
}
