/*
 * Forwards both calls unchanged to ErrorReporter, so the output is the same error log lines.
 */
package com.example.myapp.Analytics;

/**
 * Short form of {@link ErrorReporter} used by some requests and services.
 */
public class ErrorLogger
{
  private ErrorLogger()
  {
  }

  public static void report(Throwable throwable)
  {
    ErrorReporter.report(throwable);
  }

  public static void reportResponse(Object response)
  {
    ErrorReporter.reportResponse(response);
  }
}
