/*
 * Stand-in for Play services GCM (com.google.android.gms.gcm), which no registry serves: the
 * base class of the app's push message receiver. There is no push server, so nothing sends it
 * messages except a test or a local broadcast; the subclass handles them in onReceive.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;

/**
 * Unlike the real receiver, this base does nothing itself with an incoming intent.
 */
public abstract class GcmReceiver extends BroadcastReceiver {
}
