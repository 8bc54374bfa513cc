/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads), which no registry here serves.
 * Listener for changed metadata of a rewarded ad; does nothing unless overridden.
 */
package com.huawei.hms.ads.reward;

public class OnMetadataChangedListener {
    public void onMetadataChanged() {
    }
}
