/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads), which no registry here serves.
 * The parameters of an ad request; the ads wrappers only pass it on.
 */
package com.huawei.hms.ads;

public class AdParam {
}
