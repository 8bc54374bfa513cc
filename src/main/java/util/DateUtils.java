/*
 * Date helpers: format renders a date in the default locale with a DateFormat style, normalizeDate
 * cuts a date down to the start of its day, and hideKeyboard passes the call on to
 * utils.ViewUtils.
 */
package util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the settings screens.
 */
public class DateUtils
{
  private DateUtils()
  {
  }

  /** Formats with a {@link DateFormat} style (e.g. 1 = LONG, 2 = MEDIUM); "" for no date. */
  public static String format(Date date, int style)
  {
    // A null date gives "" without creating a formatter.
    return date == null ? "" : DateFormat.getDateInstance(style).format(date);
  }

  public static String formatDate(Date date, int style)
  {
    return format(date, style);
  }

  /** The same day at 00:00:00.000. */
  public static Date normalizeDate(Date date)
  {
    // Uses the default time zone, so the day boundary is the device's local midnight. Example:
    // 15:42:07.123 becomes 00:00:00.000 of the same local day.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  public static void hideKeyboard()
  {
    utils.ViewUtils.hideKeyboard();
  }
}
