/*
 * Answers whether a location fix is possible by reading the system LocationManager through the
 * application context on every call. isEnabled and isLocationEnabled only delegate to
 * isLocationProviderEnabled, so all three always agree.
 */
package com.example.myapp;

import android.content.Context;
import android.location.LocationManager;

/**
 * The device location for the registration and settings screens: whether a location provider is
 * on.
 */
public class DeviceLocationManager {

    private Context context() {
        return MyApplication.getAppContext();
    }

    public boolean isLocationProviderEnabled() {
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // False when the service cannot be obtained; otherwise true if either the GPS or the
        // network provider is on, so a device with only network location still counts as enabled.
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean isEnabled() {
        return isLocationProviderEnabled();
    }

    public boolean isLocationEnabled() {
        return isLocationProviderEnabled();
    }
}
