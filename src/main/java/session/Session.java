/*
 * A static session flag; only false is ever written to it, so isActive() always answers false.
 */
package session;

/**
 * Whether a user session is running.
 */
public class Session
{
  private static boolean active = false;

  private Session()
  {
  }

  public static boolean isActive()
  {
    return active;
  }

  public static void stop()
  {
    active = false;
  }
}
