/*
 * Writes to android.util.Log by priority: log at VERBOSE, logDebug at DEBUG, and logError and
 * logException at ERROR, where logException also records the throwable's stack trace.
 */
package utils;

import android.util.Log;

/**
 * Static logging helpers that write to the device log.
 */
public class AppLogger
{
  private AppLogger()
  {
  }

  public static void log(String tag, String message)
  {
    Log.v(tag, message);
  }

  public static void logDebug(String tag, String message)
  {
    Log.d(tag, message);
  }

  public static void logError(String tag, String message)
  {
    Log.e(tag, message);
  }

  public static void logException(String tag, String message, Throwable throwable)
  {
    Log.e(tag, message, throwable);
  }
}
