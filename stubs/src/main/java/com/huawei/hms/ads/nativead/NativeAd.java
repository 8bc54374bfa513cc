/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads), which no registry here serves.
 * A loaded native ad. No ad is ever loaded here, so nothing implements it.
 */
package com.huawei.hms.ads.nativead;

import android.os.Bundle;

import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.VideoOperator;

import java.util.List;

public abstract class NativeAd {
    public abstract String getTitle();

    public abstract String getDescription();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    public abstract String getCallToAction();

    public abstract String getMarket();

    public abstract String getPrice();

    public abstract Double getRating();

    public abstract String getAdSource();

    public abstract VideoOperator getVideoOperator();

    public abstract ChoicesInfo getChoicesInfo();

    public abstract MediaContent getMediaContent();

    public abstract Bundle getExtraBundle();

    public abstract boolean isCustomClickAllowed();

    public abstract void setAllowCustomClick();

    public abstract void recordClickEvent();

    public abstract boolean recordImpressionEvent(Bundle bundle);

    public abstract void recordTouchEvent(Bundle bundle);

    public abstract void triggerClick(Bundle bundle);

    public abstract boolean isCustomDislikeThisAdEnabled();

    public abstract void setDislikeAdListener(DislikeAdListener listener);

    public abstract void dislikeAd(DislikeAdReason reason);

    public abstract List<DislikeAdReason> getDislikeAdReasons();

    public abstract void destroy();

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** The ad choices icon and text; the ads wrappers only pass it on. */
    public interface ChoicesInfo {
    }
}
