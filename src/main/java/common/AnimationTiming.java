/*
 * Supplies a wait, in milliseconds, as long as the platform's short animation.
 */
package common;

import android.content.res.Resources;

/**
 * Delays that wait for an animation (e.g. the keyboard opening) to finish, based on the system's
 * short animation time.
 */
public class AnimationTiming
{
  private AnimationTiming()
  {
  }

  public static long getDelay()
  {
    // System resources need no Context, so any caller can read this value.
    return Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime);
  }

}
