/*
 * Stand-in for Play services GCM (com.google.android.gms.gcm), which no registry serves. There
 * is no push server to subscribe at: subscribe() only logs the token's topic.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class GcmPubSub {
    private static final String TAG = GcmPubSub.class.getSimpleName();
    private static GcmPubSub _instance;

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (_instance == null) {
            _instance = new GcmPubSub();
        }
        return _instance;
    }

    /**
     * Never throws and sends nothing, unlike the real call, which registers the topic with the
     * server and can fail with IOException.
     */
    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        Log.d(TAG, "no push server: subscription to " + topic + " stays local");
    }
}
