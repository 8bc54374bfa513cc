/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads), which no registry here serves.
 * Listener for a native ad that the user dislikes; the ads wrappers only pass it on.
 */
package com.huawei.hms.ads.nativead;

public interface DislikeAdListener {
}
