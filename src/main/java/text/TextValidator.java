/*
 * Null-safe emptiness check: only null and "" count as empty, so a text made of spaces is not
 * empty.
 */
package text;

/**
 * Null-safe text check.
 */
public class TextValidator
{
  private TextValidator()
  {
  }

  /** True for null or "". */
  public static boolean isEmpty(String text)
  {
    return text == null || text.isEmpty();
  }
}
