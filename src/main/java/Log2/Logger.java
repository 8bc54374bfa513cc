/*
 * Static wrappers over android.util.Log, one per priority: debug, info, verbose through log, and
 * error with the throwable's stack trace.
 */
package Log2;

import android.util.Log;

/**
 * Static logging helpers that write to the device log.
 */
public class Logger
{
  private Logger()
  {
  }

  public static void debug(String tag, String message)
  {
    Log.d(tag, message);
  }

  public static void info(String tag, String message)
  {
    Log.i(tag, message);
  }

  public static void log(String tag, String message)
  {
    Log.v(tag, message);
  }

  public static void error(String tag, String message, Throwable throwable)
  {
    Log.e(tag, message, throwable);
  }
}
