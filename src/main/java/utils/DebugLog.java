/*
 * Writes to android.util.Log by priority: log at VERBOSE, debug and d at DEBUG, logInfo at INFO,
 * and logError at ERROR together with the throwable's stack trace.
 */
package utils;

import android.util.Log;

/**
 * Static debug-logging helpers that write to the device log.
 */
public class DebugLog
{
  private DebugLog()
  {
  }

  public static void log(String tag, String message)
  {
    Log.v(tag, message);
  }

  public static void debug(String tag, String message)
  {
    Log.d(tag, message);
  }

  /** Same as {@link #debug(String, String)}. */
  public static void d(String tag, String message)
  {
    // Routes through debug, so both names always log in the same way.
    debug(tag, message);
  }

  public static void logInfo(String tag, String message)
  {
    Log.i(tag, message);
  }

  public static void logError(String tag, String message, Throwable throwable)
  {
    Log.e(tag, message, throwable);
  }
}
