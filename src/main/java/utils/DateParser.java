/*
 * Parses server date text; every call goes to DateTextFormatter.parseDate, so all callers parse
 * the same way.
 */
package utils;

import java.util.Date;

import Log2.DateTextFormatter;

/**
 * Parses the dates the server sends.
 */
public class DateParser
{
  private DateParser()
  {
  }

  /** Null if the text does not parse, see {@link DateTextFormatter#parseDate(String)}. */
  public static Date parseDate(String text)
  {
    return DateTextFormatter.parseDate(text);
  }
}
