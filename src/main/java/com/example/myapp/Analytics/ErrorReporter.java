/*
 * The report and log entry points collapse onto three writers: a throwable with an optional
 * message, a response object, and a plain message. Each writes an error-level line, except
 * logMessage, which logs at info level. The memory value, user key and account flag are kept in
 * static fields but never added to a log line.
 */
package com.example.myapp.Analytics;

import android.util.Log;

/**
 * Reports handled errors and failed server responses. There is no crash-reporting service joined
 * here, so every report goes to the device log under the tag "ErrorReporter".
 */
public class ErrorReporter
{
  private static final String TAG = "ErrorReporter";

  private static long freeMemory = 0;
  private static String userKey = null;
  private static boolean accountFlag = false;

  private ErrorReporter()
  {
  }

  public static void report(Throwable throwable)
  {
    // String.valueOf gives "null" for a null throwable instead of throwing; the throwable's stack
    // trace follows the line.
    Log.e(TAG, String.valueOf(throwable), throwable);
  }

  public static void report(Throwable throwable, String message)
  {
    Log.e(TAG, message, throwable);
  }

  /** Reports a failed server response; the response's toString() describes it. */
  public static void report(Object response)
  {
    // Overloads are picked by static type. An argument typed Throwable takes the methods above,
    // but one typed Object lands here and is printed by toString without a stack trace.
    Log.e(TAG, "failed response: " + response);
  }

  public static void reportResponse(Object response)
  {
    report(response);
  }

  public static void reportResponseError(Object response)
  {
    report(response);
  }

  public static void reportFailedResponse(Object response)
  {
    report(response);
  }

  public static void logFailedResponse(Object response)
  {
    report(response);
  }

  public static void reportException(Throwable throwable)
  {
    report(throwable);
  }

  public static void reportException(Throwable throwable, String message)
  {
    report(throwable, message);
  }

  public static void reportThrowable(Throwable throwable)
  {
    report(throwable);
  }

  public static void reportMessage(String message)
  {
    // Logs at error level, unlike logMessage below, which logs at info level.
    Log.e(TAG, message);
  }

  public static void logException(Throwable throwable)
  {
    report(throwable);
  }

  public static void logException(Throwable throwable, String message)
  {
    report(throwable, message);
  }

  public static void logError(Throwable throwable)
  {
    report(throwable);
  }

  public static void logMessage(String message)
  {
    Log.i(TAG, message);
  }

  /** The free memory saved last by {@link #saveFreeMemory(long)}, 0 if none was saved. */
  public static long getFreeMemory()
  {
    return freeMemory;
  }

  public static void saveFreeMemory(long bytes)
  {
    // Overwrites any earlier value.
    freeMemory = bytes;
  }

  /** The key that identifies the user in later reports. */
  public static void setUserKey(String key)
  {
    userKey = key;
  }

  public static void setAccountFlag(boolean flag)
  {
    accountFlag = flag;
  }
}
