/*
 * Process-wide session singleton holding the user's settings object and one AppInfo. AppInfo keeps
 * no data and queries the PackageManager anew on every call, so version texts always describe the
 * installed package.
 */
package managers;

import android.content.pm.PackageInfo;

import com.example.myapp.MyApplication;

/**
 * The settings of the logged-in user and facts about the installed app. No settings are loaded
 * in this build, so getUserSettings() answers null until some are stored.
 */
public class SessionManager
{
  private static SessionManager instance = null;

  private UserSettings userSettings = null;
  private final AppInfo appInfo = new AppInfo();

  public static synchronized SessionManager getInstance()
  {
    if (instance == null)
    {
      instance = new SessionManager();
    }
    return instance;
  }

  public UserSettings getUserSettings()
  {
    return userSettings;
  }

  public AppInfo getAppInfo()
  {
    return appInfo;
  }

  /** The user's settings as the server keeps them. */
  public static class UserSettings
  {
    /**
     * The getters return the stored flags; nothing here writes them, so a new instance reads all
     * false.
     */
    private boolean search_radar;
    private boolean redeemCreditsAutomatically;
    private boolean notification_email_daily;
    private boolean notification_email_message;
    private boolean notification_email_bookmark;
    private boolean notification_email_visit;

    public boolean isSearch_radar()
    {
      return search_radar;
    }

    public boolean redeemCreditsAutomatically()
    {
      return redeemCreditsAutomatically;
    }

    public boolean isNotification_email_daily()
    {
      return notification_email_daily;
    }

    public boolean isNotification_email_message()
    {
      return notification_email_message;
    }

    public boolean isNotification_email_bookmark()
    {
      return notification_email_bookmark;
    }

    public boolean isNotification_email_visit()
    {
      return notification_email_visit;
    }
  }

  /** Version of the installed app. */
  public static class AppInfo
  {
    /**
     * Any lookup failure, including a missing application instance, becomes null so the getters
     * can fall back to "".
     */
    private PackageInfo packageInfo()
    {
      try
      {
        MyApplication app = MyApplication.getInstance();
        // Flags 0 request only the basic package data, which includes the version name and code.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
      } catch (Exception e)
      {
        return null;
      }
    }

    /** E.g. "2.1.0"; "" if unknown. */
    public String getVersionName()
    {
      PackageInfo info = packageInfo();
      // A failed lookup and a package without a version name both give "".
      return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version name, with the version code in brackets if withCode. */
    public String getVersionText(boolean withCode)
    {
      PackageInfo info = packageInfo();
      if (info == null)
      {
        // A failed lookup gives "" whether or not the code was asked for.
        return "";
      }
      // For example, name "2.1.0" and code 42 give "2.1.0 (42)" with withCode and "2.1.0" without
      // it.
      return withCode ? info.versionName + " (" + info.versionCode + ")" : info.versionName;
    }
  }
}
