/*
 * Holds a process-wide counter shared through a public static field.
 */
package logging;

/**
 * Values that go into log and error messages.
 */
public class LogTags
{
  /** A running number that tells log entries apart. */
  public static int idCounter = 0;

  private LogTags()
  {
  }
}
