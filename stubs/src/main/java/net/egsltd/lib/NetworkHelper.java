/*
 * Stand-in for the net.egsltd.lib helper library, which no registry serves: whether a network is a
 * connected Wi-Fi network.
 */
package net.egsltd.lib;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    public static boolean isWifiConnected(NetworkInfo info) {
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
