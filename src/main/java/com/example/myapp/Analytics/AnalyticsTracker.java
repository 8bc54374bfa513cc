/*
 * Every tracking method ends in logEvent(eventId, data), which writes one info line. The other
 * methods are aliases, except the registration method, which replaces data with a slug text. The
 * flags and ipAddress are only stored and do not change what is logged.
 */
package com.example.myapp.Analytics;

import android.util.Log;

/**
 * Tracks app events by their event id (e.g. "EVENT_ID_MESSAGE_SENT"). No analytics service is
 * joined here, so events go to the device log under the tag "AnalyticsTracker".
 */
public class AnalyticsTracker
{
  private static final String TAG = "AnalyticsTracker";

  /** Resolves the user's consent values (1 granted, 0 denied, anything else unknown). */
  public static final Permissions permissions = new Permissions();

  private static AnalyticsTracker instance = null;

  private boolean initialized = false;
  private boolean facebookNotInitialized = false;
  private String ipAddress = null;

  public static synchronized AnalyticsTracker getInstance()
  {
    if (instance == null)
    {
      instance = new AnalyticsTracker();
    }
    return instance;
  }

  public void init()
  {
    // Only sets a flag; logging works the same before and after it.
    initialized = true;
  }

  public boolean hasIpAddress()
  {
    // Nothing in this class sets ipAddress, so this is always false.
    return ipAddress != null;
  }

  public void setFacebookNotInitialized(boolean notInitialized)
  {
    facebookNotInitialized = notInitialized;
  }

  public void logEvent(String eventId)
  {
    logEvent(eventId, null);
  }

  /** Logs the event; data, if given, is described by its toString(). */
  public void logEvent(String eventId, Object data)
  {
    Log.i(TAG, data == null ? eventId : eventId + " " + data);
  }

  public void logEventId(String eventId)
  {
    logEvent(eventId);
  }

  public void trackEvent(String eventId)
  {
    logEvent(eventId);
  }

  public void trackEvent(String eventId, Object data)
  {
    logEvent(eventId, data);
  }

  public void logRegistrationEvent(String eventId, Object data, String slug, boolean validated)
  {
    // The data argument is dropped. Slug "abc" with validated true logs the event id followed by
    // "slug abc validated".
    logEvent(eventId, "slug " + slug + (validated ? " validated" : ""));
  }

  public static class Permissions
  {
    /** Returns 1 or 0 as given; an unknown value falls back to defaultGranted. */
    public int resolve(int permission, boolean defaultGranted)
    {
      // Example: resolve(1, false) gives 1, resolve(-1, true) gives 1, and resolve(2, false) gives
      // 0.
      if (permission == 0 || permission == 1)
      {
        return permission;
      }
      return defaultGranted ? 1 : 0;
    }
  }
}
