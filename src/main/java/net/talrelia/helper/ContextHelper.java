package net.talrelia.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * An implementation of the {@link IContextHelper} interface.
 * This class is intended to encapsulate some global methods or shared resources to avoid
 * direct references to an instance of the Android Context object.
 */
public class ContextHelper implements IContextHelper {

    /**
     * After cleanUp this is null, and every other method here then throws NullPointerException.
     */
    private Context _context;

    /**
     * Creates an instance of this class.
     * @param context The instance of the Android Context.
     */
    public ContextHelper(Context context) {
        this._context = context;
    }

    @Override
    public String getString(int resourceId) {
        return this._context.getString(resourceId);
    }

    @Override
    public Context getContext() {
        return this._context;
    }

    @Override
    public boolean isNetworkAvaliable() {
        boolean isConnectedToInternet = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)this._context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile and wifi are checked, so other network types count as disconnected.
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mobileNetworkInfo != null) {
            isConnectedToInternet = mobileNetworkInfo.isConnected();
        }

        // Wifi is consulted only when mobile is not connected. Missing info for either is treated
        // as disconnected.
        if (!isConnectedToInternet && wifiNetworkInfo != null) {
            isConnectedToInternet = wifiNetworkInfo.isConnected();
        }

        return isConnectedToInternet;
    }

    @Override
    public void cleanUp() {

        this._context = null;
    }
}
