/*
 * Reports whole minutes since boot from SystemClock.elapsedRealtime, a clock that keeps running in
 * deep sleep and ignores changes to the wall clock.
 */
package h0;

import android.os.SystemClock;

/**
 * Elapsed time since the device started, which also counts while it sleeps.
 */
public class ElapsedTimeSource
{
  private static ElapsedTimeSource instance = null;

  public static synchronized ElapsedTimeSource getInstance()
  {
    if (instance == null)
    {
      instance = new ElapsedTimeSource();
    }
    return instance;
  }

  public long getElapsedMinutes()
  {
    // Integer division truncates, so 119999 ms gives 1, not 2.
    return SystemClock.elapsedRealtime() / 60000;
  }
}
