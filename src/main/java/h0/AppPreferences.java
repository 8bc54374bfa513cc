/*
 * Gives screens one entry point to the user's settings and the app version by forwarding each call
 * to the SessionManager singleton; nothing is cached here, so every answer is current.
 */
package h0;

import managers.SessionManager;

/**
 * The user's settings and the app's version, see {@link SessionManager}.
 */
public class AppPreferences
{
  private static AppPreferences instance = null;

  public static synchronized AppPreferences getInstance()
  {
    if (instance == null)
    {
      instance = new AppPreferences();
    }
    return instance;
  }

  public SessionManager.UserSettings getUserSettings()
  {
    // May be null while the session holds no settings, so callers must check before reading a
    // flag.
    return SessionManager.getInstance().getUserSettings();
  }

  public SessionManager.AppInfo getAppInfo()
  {
    return SessionManager.getInstance().getAppInfo();
  }
}
