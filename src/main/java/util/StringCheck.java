/*
 * Checks whether a text has content; the whole answer comes from l5.StringChecks.hasText.
 */
package util;

/**
 * Null-safe text check.
 */
public class StringCheck
{
  private StringCheck()
  {
  }

  /** True for a text with at least one non-blank character. */
  public static boolean hasText(String text)
  {
    return l5.StringChecks.hasText(text);
  }
}
