/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads), which no registry here serves.
 * Listener of an ad's events; every callback does nothing unless overridden.
 */
package com.huawei.hms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdLeave() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
