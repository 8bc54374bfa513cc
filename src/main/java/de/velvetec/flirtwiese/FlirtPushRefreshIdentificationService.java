package de.velvetec.flirtwiese;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Restarts token registration whenever InstanceID issues a new token, so the server keeps the
 * current one.
 */
public class FlirtPushRefreshIdentificationService extends InstanceIDListenerService
{
    @Override
    public void onTokenRefresh() {
        // This callback is invoked when the InstanceID token is updated.
        // This method calls FlirtPushIdentificationService to refresh the token and subscribe it
        Intent intent = new Intent(this, FlirtPushIdentificationService.class);
        startService(intent);
    }
}
