/*
 * Holds a single process-wide settings object whose only value, the user's profile URL, starts as
 * null and is never assigned by the code here.
 */
package instagram;

/**
 * Settings of the Instagram connection. No Instagram address is configured in this build, so the
 * profile URL is null.
 */
public class InstagramSettings
{
  private static InstagramSettings instance = null;

  private String userProfileUrl = null;

  public static synchronized InstagramSettings getInstance()
  {
    if (instance == null)
    {
      instance = new InstagramSettings();
    }
    return instance;
  }

  public String getUserProfileUrl()
  {
    // Callers must handle a null URL.
    return userProfileUrl;
  }
}
