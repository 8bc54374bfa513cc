/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads), which no registry here serves.
 * A reason why the user dislikes a native ad; the ads wrappers only pass it on.
 */
package com.huawei.hms.ads.nativead;

public interface DislikeAdReason {
}
