/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads), which no registry here serves.
 * There is no ad service behind it: a load answers that no ad is available, so the ad is never
 * loaded and show() has nothing to show. The listener, data and user id are kept and read back.
 */
package com.huawei.hms.ads.reward;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    /** The SDK's error code for "no ad available". */
    private static final int NO_AD = 3;

    private RewardAdListener rewardAdListener;
    private String data;
    private String userId;

    /**
     * The ad id and parameters are ignored; the failure is reported at once, and only to a
     * listener set before this call.
     */
    public void loadAd(String adId, AdParam adParam) {
        if (rewardAdListener != null) {
            rewardAdListener.onRewardAdFailedToLoad(NO_AD);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /** No ad is loaded, so there is no metadata. */
    public Bundle getMetadata() {
        return new Bundle();
    }

    /** No ad is loaded, so the metadata never changes. */
    public void setOnMetadataChangedListener(OnMetadataChangedListener listener) {
    }

    public void setRewardAdListener(RewardAdListener listener) {
        rewardAdListener = listener;
    }

    public RewardAdListener getRewardAdListener() {
        return rewardAdListener;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** No ad is shown, so there is no full-screen mode to set. */
    public void setImmersive(boolean immersive) {
    }

    public void pause() {
    }

    public void pause(Context context) {
    }

    public void resume() {
    }

    public void resume(Context context) {
    }

    public void destroy() {
    }

    public void destroy(Context context) {
    }
}
