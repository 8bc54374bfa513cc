/*
 * Stand-in for Play services Instance ID (com.google.android.gms.iid), which no registry
 * serves. Tokens are made on the device, no server: a random token per sender and scope,
 * kept in the app's SharedPreferences so the same one comes back until the app data is cleared.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {
    private static final String PREFERENCES_NAME = "com.google.android.gms.iid.InstanceID";
    private static InstanceID _instance;
    private final SharedPreferences _preferences;

    private InstanceID(Context context) {
        _preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (_instance == null) {
            _instance = new InstanceID(context);
        }
        return _instance;
    }

    /**
     * Never blocks on the network or throws, unlike the real call; the extras are ignored, and the
     * key joins sender and scope with a bar.
     */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = _preferences.getString(key, null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            _preferences.edit().putString(key, token).apply();
        }
        return token;
    }
}
