/*
 * Stand-in for the GMA Next-Gen SDK (com.google.android.libraries.ads.mobile.sdk), which no
 * registry here serves: a loaded native ad. No ad is ever loaded here.
 */
package com.google.android.libraries.ads.mobile.sdk.nativead;

public interface NativeAd {
}
