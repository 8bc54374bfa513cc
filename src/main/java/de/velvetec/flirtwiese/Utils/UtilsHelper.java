package de.velvetec.flirtwiese.Utils;

import de.velvetec.flirtwiese.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.talrelia.helper.IContextHelper;

/**
 * The class UtilsHelper provides date, distance and device related helper methods.
 */
public class UtilsHelper implements IUtilsHelper
{
  @Override
  public double convertKmToMeter(double kmValue)
  {
    return 1000 * kmValue;
  }

  @Override
  public int getElapsedDaysForGivenDate(Date date)
  {
    final Date now = new Date();
    // Integer division truncates toward zero: 1 day 23 hours gives 1. A future date gives a
    // negative or zero value.
    return (int) ((now.getTime() - date.getTime()) / (1000 * 60 * 60 * 24));
  }

  @Override
  public int getElapsedHoursForGivenDate(Date date)
  {
    final Date now = new Date();
    return (int) ((now.getTime() - date.getTime()) / (1000 * 60 * 60));
  }

  @Override
  public int getElapsedMinutesForGivenDate(Date date)
  {
    final Date now = new Date();
    return (int) ((now.getTime() - date.getTime()) / (1000 * 60));
  }

  @Override
  public int getLeftDaysForGivenDate(Date date)
  {
    // Negated elapsed value: a date 3 days 5 hours ahead gives elapsed -3, so 3 days are left.
    // Past dates give negative or zero values.
    return getElapsedDaysForGivenDate(date) * -1;
  }

  @Override
  public int getLeftHoursForGivenDate(Date date)
  {
    return getElapsedHoursForGivenDate(date) * -1;
  }

  @Override
  public int getLeftMinutesForGivenDate(Date date)
  {
    return getElapsedMinutesForGivenDate(date) * -1;
  }

  @Override
  public String stringify(final Date date)
  {
    String stringifiedDate = "";

    if (date != null)
    {
      // The date of the given date will be increased with one week. We take that date and determine
      // if the given date is in the future or in the past. We have to format the date to return
      // more friendly to the human user.
      final Calendar c = Calendar.getInstance();
      c.setTime(date);
      c.add(Calendar.DATE, 7);

      final Date today = new Date();
      // If the given date is in the same day of today's date, the time will be formated, else
      // if the new date with a week in plus is after today's date the weekday will be prompted
      // else the full date will be represented.
      SimpleDateFormat formatedDate = new SimpleDateFormat("yyyy-D", Locale.GERMANY);
      formatedDate.format(date);
      formatedDate.format(today);
      if( formatedDate.format(date).contentEquals(formatedDate.format(today)) )
      {
        // Show received time
        formatedDate = new SimpleDateFormat("HH:mm", Locale.GERMANY);
        stringifiedDate = formatedDate.format(date);
      }
      else
      {
        // The date plus 7 days is after now for anything within the last week, and for any future
        // date not on today.
        if ( c.getTime().after(today) )
        {
          // Show received day of week
          formatedDate = new SimpleDateFormat("EEEE", Locale.GERMANY);
          stringifiedDate = formatedDate.format(date);
        }
        else
        {
          // Show complete date
          formatedDate = new SimpleDateFormat("dd. LLL yyyy", Locale.GERMANY);
          stringifiedDate = formatedDate.format(date);
        }
      }
    }

    return stringifiedDate;
  }

  @Override
  public String getElapsedTimeAsString(IContextHelper contextHelper, final Date date)
  {
    String returnValue = "";

    if( date != null )
    {
      // Determine if we have to show the elapsed time in days or hours
      final int elapsedDays = getElapsedDaysForGivenDate(date);
      // Below one full day hours are shown; below one full hour minutes are shown. Each format
      // string receives the integer count.
      if( elapsedDays < 1 )
      {
        // We have hours to show
        final int elapsedHours = getElapsedHoursForGivenDate(date);
        returnValue = String.format(contextHelper.getString(R.string.lov_string_hours), elapsedHours );

        // The plural string is formatted first and replaced only for exactly one hour.
        if(elapsedHours == 1)
        {
          // Singular wording
          returnValue = String.format(contextHelper.getString(R.string.lov_string_hour), elapsedHours );
        }
        else if( elapsedHours == 0 )
        {
          // We have minutes to show
          final int elapsedMinutes = getElapsedMinutesForGivenDate(date);
          returnValue = String.format(contextHelper.getString(R.string.lov_string_minutes), elapsedMinutes );

          if(elapsedMinutes == 1)
          {
            // Singular wording
            returnValue = String.format(contextHelper.getString(R.string.lov_string_minute), elapsedMinutes );
          }
        }
      }
      else
      {
        // We have days to show
        if(elapsedDays == 1)
        {
          // Singular wording
          returnValue = String.format(contextHelper.getString(R.string.lov_string_day), elapsedDays );
        }
        else
        {
          returnValue = String.format(contextHelper.getString(R.string.lov_string_days), elapsedDays );
        }
      }
    }

    return returnValue;
  }

  @Override
  public boolean isHandsetDevice(IContextHelper contextHelper)
  {
    // We can determine if the device is a handset via static resources.
    return contextHelper.getContext().getResources().getBoolean(R.bool.isHandsetDevice);
  }

  @Override
  public void cleanUp()
  {}
}
