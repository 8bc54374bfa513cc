/*
 * Counts completed years between a birthday and now, using the device's default calendar and time
 * zone.
 */
package age;

import java.util.Calendar;
import java.util.Date;

/**
 * Works out the age from a birthday.
 */
public class AgeCalculator
{
  private AgeCalculator()
  {
  }

  /** The age today in whole years; null for no birthday. */
  public static AgeResult calculate(Date birthday)
  {
    if (birthday == null)
    {
      return null;
    }
    Calendar birth = Calendar.getInstance();
    birth.setTime(birthday);
    Calendar today = Calendar.getInstance();
    // One year is subtracted while this year's birthday is still ahead. Born on the 20th of a
    // month and checked on the 10th of that month, the month difference is 0 and day 10 is below
    // 20, so years drops by one.
    int years = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
    int month = today.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
    if (month < 0 || (month == 0 && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
    {
      years--;
    }
    return new AgeResult(years);
  }
}
