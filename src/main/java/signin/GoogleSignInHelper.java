/*
 * Lazily created singleton whose signIn() writes one debug log line and starts no sign-in flow.
 */
package signin;

import Log2.Logger;

/**
 * Signs the user in with Google. Google sign-in is not joined in this build, so signing in only logs.
 */
public class GoogleSignInHelper
{
  private static GoogleSignInHelper instance = null;

  /**
   * Synchronized so that two threads calling at the same moment cannot each create an instance;
   * the first call creates it.
   */
  public static synchronized GoogleSignInHelper getInstance()
  {
    if (instance == null)
    {
      instance = new GoogleSignInHelper();
    }
    return instance;
  }

  public void signIn()
  {
    Logger.debug("GoogleSignInHelper", "signIn: not available");
  }
}
