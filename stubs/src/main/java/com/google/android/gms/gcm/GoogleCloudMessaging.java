/*
 * Stand-in for Play services GCM (com.google.android.gms.gcm), which no registry serves: the
 * scope under which InstanceID hands out push tokens.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
