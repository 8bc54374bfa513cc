/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads), which no registry here serves.
 * The reward that a rewarded ad grants.
 */
package com.huawei.hms.ads.reward;

public interface Reward {
    String getName();

    int getAmount();
}
