/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads), which no registry here serves.
 * The video controls of an ad; the ads wrappers only pass it on.
 */
package com.huawei.hms.ads;

public abstract class VideoOperator {
}
