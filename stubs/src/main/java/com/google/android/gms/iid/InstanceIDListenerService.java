/*
 * Stand-in for Play services Instance ID (com.google.android.gms.iid), which no registry
 * serves: the service told when tokens must be renewed. Local tokens never expire, so
 * onTokenRefresh only runs when something starts the service (e.g. a test).
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
