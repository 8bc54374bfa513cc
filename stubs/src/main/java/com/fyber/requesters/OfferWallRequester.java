/*
 * Stand-in for the Fyber SDK (com.fyber), which no registry serves. There is no offer wall
 * service, so a request answers at once through the callback that no offer wall is available.
 */
package com.fyber.requesters;

import android.content.Context;

import com.fyber.ads.AdFormat;

public class OfferWallRequester {
    private final RequestCallback _callback;

    private OfferWallRequester(RequestCallback callback) {
        _callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    /**
     * The callback runs at once on the caller's thread, while the Fyber SDK answers
     * asynchronously.
     */
    public void request(Context context) {
        _callback.onAdNotAvailable(AdFormat.OFFER_WALL);
    }
}
