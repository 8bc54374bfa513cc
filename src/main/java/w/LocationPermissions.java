/*
 * Stores the user's location-permission answers as booleans in a private shared-preferences file,
 * reached through a lazily created singleton; every read and write fetches the preferences from
 * the application object again.
 */
package w;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.myapp.MyApplication;

/**
 * What the user answered when asked for the location permission, kept in shared preferences.
 */
public class LocationPermissions
{
  private static final String PREFERENCES = "location_permissions";
  private static final String KEY_CONSENT = "location_consent";
  private static final String KEY_DENIED = "location_denied";

  private static LocationPermissions instance = null;

  public static synchronized LocationPermissions getInstance()
  {
    if (instance == null)
    {
      instance = new LocationPermissions();
    }
    return instance;
  }

  public static SharedPreferences getPreferences()
  {
    return MyApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  private static void put(String key, boolean value)
  {
    // apply() writes to disk in the background but updates the in-memory values at once, so a read
    // right after sees the new value.
    getPreferences().edit().putBoolean(key, value).apply();
  }

  public void setLocationConsent(boolean consent)
  {
    put(KEY_CONSENT, consent);
  }

  public boolean isLocationDenied()
  {
    // A key that was never written reads as false.
    return getPreferences().getBoolean(KEY_DENIED, false);
  }

}
