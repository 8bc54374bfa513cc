/*
 * Declares date and unit helpers: elapsed and remaining days, hours and minutes for a UTC date, a
 * text form of a date, kilometers to meters, and a handset check. The methods that need resources
 * take an IContextHelper.
 */
package de.velvetec.flirtwiese.Utils;

import java.util.Date;

import net.talrelia.helper.IContextHelper;
import net.talrelia.helper.IInterfaceImplementation;

public interface IUtilsHelper extends IInterfaceImplementation {
    String  getElapsedTimeAsString(IContextHelper contextHelper, Date dateUTC);
    int     getElapsedDaysForGivenDate(Date dateUTC);
    int     getLeftDaysForGivenDate(Date dateUTC);
    int     getElapsedHoursForGivenDate(Date dateUTC);
    int     getLeftHoursForGivenDate(Date dateUTC);
    int     getElapsedMinutesForGivenDate(Date dateUTC);
    int     getLeftMinutesForGivenDate(Date dateUTC);
    String  stringify(Date dateUTC);
    double  convertKmToMeter(double km);

    boolean isHandsetDevice(IContextHelper contextHelper);

}
