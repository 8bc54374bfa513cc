/*
 * Checks network availability through IContextHelper on each broadcast it receives and relays the
 * result as an app-local broadcast, either ConnectionLost or ConnectionRecovered. The Recovered
 * broadcast goes out on every call that finds the network available, even when no loss came before
 * it.
 */
package de.velvetec.flirtwiese;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

public class NetworkConnectionLostReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
        if (!contextHelper.isNetworkAvaliable())
        {
            Intent i = new Intent("NOTIF_Intent_ConnectionLost");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
        else
        {
            Intent i = new Intent("NOTIF_Intent_ConnectionRecovered");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
    }
}
