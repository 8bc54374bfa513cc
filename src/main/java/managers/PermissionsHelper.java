/*
 * Reports whether location is on for the whole device. It asks LocationManagerCompat, which checks
 * the device-wide location switch rather than one provider, unlike the GPS check in
 * h0.LocationManager.
 */
package managers;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import com.example.myapp.MyApplication;

/**
 * Device settings the app needs.
 */
public class PermissionsHelper
{
  private static PermissionsHelper instance = null;

  public static synchronized PermissionsHelper getInstance()
  {
    if (instance == null)
    {
      instance = new PermissionsHelper();
    }
    return instance;
  }

  /** True if location is switched on for the device. */
  public boolean isLocationEnabled()
  {
    LocationManager manager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    // A missing system service yields false instead of a NullPointerException.
    return manager != null && LocationManagerCompat.isLocationEnabled(manager);
  }
}
