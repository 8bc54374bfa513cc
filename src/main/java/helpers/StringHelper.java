/*
 * Static text checks where null always yields false instead of an exception.
 */
package helpers;

import android.util.Patterns;

/**
 * Null-safe text checks.
 */
public class StringHelper
{
  private StringHelper()
  {
  }

  public static boolean isNotEmpty(String text)
  {
    // Whitespace counts as content, so " " is not empty.
    return text != null && !text.isEmpty();
  }

  public static boolean isValidUrl(String url)
  {
    // matches() needs the whole text to be a URL, so words around a URL make it fail.
    return url != null && Patterns.WEB_URL.matcher(url).matches();
  }
}
