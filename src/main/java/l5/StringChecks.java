/*
 * Static checks that accept any object and judge it by its String.valueOf text, so numbers and
 * other types work as well as strings.
 */
package l5;

import java.util.Objects;

/**
 * Null-safe checks on texts and values.
 */
public class StringChecks
{
  private StringChecks()
  {
  }

  /** True for a value written as a text with at least one non-blank character. */
  public static boolean hasText(Object value)
  {
    // trim drops spaces and control characters, so " " fails while Integer 0 passes as "0".
    return value != null && String.valueOf(value).trim().length() > 0;
  }

  /** True for a value that is not null and not written as an empty text. */
  public static boolean isNotEmpty(Object value)
  {
    return value != null && String.valueOf(value).length() > 0;
  }

  public static boolean matches(Object a, Object b)
  {
    // Objects.equals treats two nulls as matching and one null as not matching.
    return Objects.equals(a, b);
  }
}
