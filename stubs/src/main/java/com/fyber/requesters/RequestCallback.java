/*
 * Stand-in for the Fyber SDK (com.fyber), which no registry serves: the callback an ad request
 * answers through. The stand-in only ever calls onAdNotAvailable.
 */
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {
    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat adFormat);

    void onRequestError(RequestError requestError);
}
