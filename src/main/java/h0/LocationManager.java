/*
 * Answers two location questions: whether the GPS provider is switched on, read from the platform
 * location service, and whether the user turned location off inside the app, taken from
 * LocationPermissions.
 */
package h0;

import android.content.Context;

import com.example.myapp.MyApplication;

import w.LocationPermissions;

/**
 * Whether the device can give the user's location.
 */
public class LocationManager
{
  private static LocationManager instance = null;

  public static synchronized LocationManager getInstance()
  {
    if (instance == null)
    {
      instance = new LocationManager();
    }
    return instance;
  }

  public boolean isGpsProviderEnabled()
  {
    // The class name clashes with the platform type, so the platform one is fully qualified.
    android.location.LocationManager manager = (android.location.LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    // A missing system service counts as disabled instead of throwing.
    return manager != null && manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
  }

  /** True if the user denied the location in the app. */
  public boolean isLocationDisabledByUser()
  {
    return LocationPermissions.getInstance().isLocationDenied();
  }
}
