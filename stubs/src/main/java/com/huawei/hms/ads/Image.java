/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads), which no registry here serves.
 * An image of a native ad; the ads wrappers only pass it on.
 */
package com.huawei.hms.ads;

public abstract class Image {
}
