/*
 * Builds the developer payload of a store purchase by returning the given text unchanged, null
 * included.
 */
package utils;

/**
 * Builds the developer payload of a store purchase.
 */
public class PurchasePayloadHelper
{
  private PurchasePayloadHelper()
  {
  }

  /** The payload is the given text, unchanged. */
  public static String buildPayload(String text)
  {
    return text;
  }
}
