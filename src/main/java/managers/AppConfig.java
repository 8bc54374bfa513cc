/*
 * Process-wide holder of server configuration values behind read-only getters; the fields keep
 * their initial values because nothing here assigns them.
 */
package managers;

/**
 * Configuration the server sends. None is loaded in this build: Facebook is not disabled and the
 * birthday change interval is 0.
 */
public class AppConfig
{
  private static AppConfig instance = null;

  private boolean facebookDisabled = false;
  private long birthdayChangeIntervalMinutes = 0;

  public static synchronized AppConfig getInstance()
  {
    if (instance == null)
    {
      instance = new AppConfig();
    }
    return instance;
  }

  public boolean isFacebookDisabled()
  {
    return facebookDisabled;
  }

  /** Minutes after a birthday change before the next one is allowed. */
  public long getBirthdayChangeIntervalMinutes()
  {
    // Same unit as ElapsedTimeSource.getElapsedMinutes().
    return birthdayChangeIntervalMinutes;
  }
}
