/*
 * E-mail checks: isValidEmail matches the whole text against Android's Patterns.EMAIL_ADDRESS, and
 * isAnonymousEmail treats a missing or blank address as anonymous.
 */
package utils;

import android.util.Patterns;

/**
 * E-mail address checks.
 */
public class EmailUtils
{
  private EmailUtils()
  {
  }

  public static boolean isValidEmail(String email)
  {
    return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  /** An account without an e-mail address of its own (none given) is anonymous. */
  public static boolean isAnonymousEmail(String email)
  {
    // Because of trim(), a text of only spaces also counts as anonymous.
    return email == null || email.trim().isEmpty();
  }
}
