package de.velvetec.flirtwiese.Utils;

import com.google.android.gms.maps.model.LatLng;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.Shared.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class UserHelper implements IUserHelper
{
    @Override
    public boolean isOnline(final UserProfile user)
    {
        boolean isOnline = false;

        // Determine if the given user is online. If the last online action is less than an hour
        // ago, we consider the user to be online.
        if(user != null && user.getLastOnlineActionAt() != null)
        {
            Date currentDate = new Date();
            long hour = 3600 * 1000;                       // one hour in milliseconds
            // An action exactly one hour ago is not "after", so it counts as offline.
            currentDate.setTime(currentDate.getTime() - hour);  // subtract the milliseconds from the current date

            // The user was online in the last hour
            isOnline = user.getLastOnlineActionAt().after(currentDate);
        }

        return isOnline;
    }

    @Override
    public boolean isReportable(String strLastReportTime)
    {
        boolean returnValue;

        // strLastReportTime must not be null; an empty string means no earlier report.
        if( !strLastReportTime.isEmpty() )
        {
            // Reporting is allowed again once more than a day has passed since the last report
            returnValue = _isTimeDifferenceGreaterThanOneDay(strLastReportTime);
        }
        else
        {
            // No previous report, so reporting is allowed
            returnValue = true;
        }

        return returnValue;
    }

    @Override
    public double calculateDistanceToUser(UserProfile userProfile, LatLng myLocation)
    {
        // -1.0 is returned when no distance was calculated. myLocation must not be null.
        double distanceToReturn = -1.0;

        // Use the current location of the other user if one exists, otherwise
        // the home location. The lat / lng values are not nullable and 0 can't
        // represent a valid location
        double validLatitudeOtherUser = _validLatitude(userProfile);
        double validLongitudeOtherUser = _validLongitude(userProfile);

        // Calculate the distance between the user and the other user only, if the latitude and
        // longitude values are both valid.
        if(validLatitudeOtherUser != 0.0 || validLongitudeOtherUser != 0.0 )
        {
            distanceToReturn = _calculateDistance(myLocation.latitude, myLocation.longitude, validLatitudeOtherUser, validLongitudeOtherUser);
        }

        return distanceToReturn;
    }

    @Override
    public double calculateDistanceToHomeTownOfOtherUser(UserProfile userProfile, LatLng myLocation)
    {
        // Uses the home location only, never the current location.
        double latitudeOtherUser = userProfile.getLocationLat();
        double longitudeOtherUser = userProfile.getLocationLng();

        return _calculateDistance(myLocation.latitude, myLocation.longitude, latitudeOtherUser, longitudeOtherUser);
    }

    @Override
    public int getBirthdayYearForAge(final int age)
    {
        final Calendar cal = Calendar.getInstance();
        final int currentYear = cal.get(Calendar.YEAR);
        // The year of a birthday that has passed this year; the birthday step takes one year off
        // for a birthday still to come.
        return currentYear - age;
    }

    @Override
    public int getDaysOfMonthForBirthdayYear(int year, int month)
    {
        int returnValue;

        // Initialize the month, days array as a gregorian calendar - 1 is sent since
        // the gregorian calendar counts the months of a year from 0 (January) to 11 (December)
        final GregorianCalendar gregorCal = new GregorianCalendar(year, month - 1, 1);
        returnValue = gregorCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        return returnValue;
    }

    @Override
    public Date createBirthdayDate(int year, int month, int day)
    {
        // Starts from the current instant and overwrites every field, giving midnight local time.
        // The calendar is lenient, so day 31 with month 4 rolls over to the first of the following
        // month.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    @Override
    public List<Map.Entry<Integer, Double>> getSortedDistancesForUserProfiles(final UserProfile userProfile,
                                                                              final UserProfile[] profiles)
    {
        List<Map.Entry<Integer, Double>> sortedDistancesValues;

        // First create an unsorted distance lists for the extracted profiles,
        // we sort this list and use it as a base to return the sorted user profile list
        List<Map.Entry<Integer, Double>> unsortedDistancesValues = new ArrayList<>();
        // The own position does not change between iterations; only the other profile does.
        for (UserProfile tmpUserProfile : profiles)
        {
            // Use the current location if the lat/lng value is different from 0.
            // Alternatively, we use the home town location, if the current location value is 0.0
            double selfLat = userProfile.getCurrentLocationLat();
            double selfLng = userProfile.getCurrentLocationLng();
            // The own position falls back to the home location only when both current coordinates
            // are 0.0. The other profile is always measured by its home location.
            if (selfLat == 0.0 && selfLng == 0.0)
            {
                selfLat = userProfile.getLocationLat();
                selfLng = userProfile.getLocationLng();
            }

            final LatLng selfLatLng = new LatLng(selfLat, selfLng);
            double distance = calculateDistanceToHomeTownOfOtherUser(tmpUserProfile, selfLatLng);

            // Assign the profile id as key, distance as value to the list, we sort later
            final Map.Entry<Integer, Double> entry = new AbstractMap.SimpleEntry<>(tmpUserProfile.getProfileId(), distance);
            unsortedDistancesValues.add(entry);
        }

        sortedDistancesValues = _getSortedDistances(unsortedDistancesValues);
        return sortedDistancesValues;
    }

    @Override
    public ArrayList<UserProfile> sortUserProfilesByDistanceList(UserProfile[] profilesToSort,
                                                                 List<Map.Entry<Integer, Double>> distanceList)
    {
        ArrayList<UserProfile> returnValue = new ArrayList<>();

        // Now sort the users profiles based on the sorted distance list
        if(distanceList != null)
        {
            // In the next step we have to sort the user profiles, based on the distance profiles list,
            // which is already sorted
            for(Map.Entry<Integer, Double> entry : distanceList)
            {
                final int profileId = entry.getKey();

                // Search for the user profile in the user profile array
                for(UserProfile userProfile : profilesToSort)
                {
                    // Add the user profile to the final return value list, which has the identified profile id
                    if(userProfile.getProfileId() == profileId)
                    {
                        returnValue.add(userProfile);
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Sorts the given list in place and returns that same list. The sort is stable, so equal
     * distances keep their input order.
     */
    private List<Map.Entry<Integer, Double>> _getSortedDistances(List<Map.Entry<Integer, Double>> sortedEntries)
    {
        // Sort the unsorted distance lists for the extracted profiles in ascending way
        Collections.sort(sortedEntries, new Comparator<Map.Entry<Integer, Double>>()
        {
            @Override
            public int compare(final Map.Entry<Integer, Double> e1,
                               final Map.Entry<Integer, Double> e2)
            {
                return e1.getValue().compareTo(e2.getValue());
            }
        });

        return sortedEntries;
    }

  @Override
  public void cleanUp()
  {}


    /**
     * Calculate the great-circle distance between two positions given in degrees.
     *
     * @return The distance in kilometres, rounded to two decimal places.
     */
    private double _calculateDistance(double pFromLatitude, double pFromLongitude,
                                            double pToLatitude, double pToLongitude)
    {
        double distanceToReturn = 0;

        double dist;
        double lat1 = pFromLatitude;
        double lon1 = pFromLongitude;
        double lat2 = pToLatitude;
        double lon2 = pToLongitude;

        // Calculate the distance based on latitude and longitude
        final int earthRadiusKm = 6371;

        lat1 = _degreesToRadians(lat1);
        lon1 = _degreesToRadians(lon1);
        lat2 = _degreesToRadians(lat2);
        lon2 = _degreesToRadians(lon2);

        // Takes the shorter way round the globe: longitudes 179 and -179 differ by 358 degrees
        // raw, which becomes 2 degrees.
        double longDiff = Math.abs(lon1 - lon2);
        if (longDiff > Math.PI)
            longDiff = 2.0f * Math.PI - longDiff;

        // Spherical law of cosines: the central angle in radians, multiplied by the earth radius
        // below to give kilometres.
        double angleCalculation = Math.acos(Math.sin(lat2) * Math.sin(lat1)
                + Math.cos(lat2) * Math.cos(lat1) * Math.cos(longDiff));

        dist = earthRadiusKm * angleCalculation;

        // Round the distance by two decimal places
        dist = (double) Math.round(dist * 100) / 100;

        distanceToReturn = dist;

        return distanceToReturn;
    }


    private double _degreesToRadians(final double pDegrees)
    {
        return pDegrees * Math.PI / 180;
    }

    @Override
    public VoteIdentifier predictVoteStateForUser(UserProfile user, boolean voted)
    {
        VoteIdentifier state = VoteIdentifier.NoVote;
        if (user != null)
        {
            final VoteIdentifier currentVoteState = user.getVoteState();

            // Default state is to stay equal
            state = user.getVoteState();

            // New state can be determined by the rules below
            if (currentVoteState == VoteIdentifier.ProfileHasVotedMe && voted)
                state = VoteIdentifier.Match;
            else if (currentVoteState == VoteIdentifier.Match && !voted)
                state = VoteIdentifier.ProfileHasVotedMe;
            else if (currentVoteState == VoteIdentifier.IHaveVotedThisProfile)
                state = VoteIdentifier.NoVote;
            else if (currentVoteState == VoteIdentifier.NoVote)
                state = VoteIdentifier.IHaveVotedThisProfile;
        }
        return state;
    }

    /**
     * Internal helper method that checks if more than 24 hours have passed since the given
     * date time. If the given date time string can't be parsed it will return false.
     *
     * @param strDateToCheck the lastReportTime of the user whose profile
     *                      the user has selected.
     * @return true, if more than 1 day has already passed
     */
    private boolean _isTimeDifferenceGreaterThanOneDay(String strDateToCheck)
    {
        boolean returnValue = false;

        Date dateToCheck = null;
        try
        {
            // Parses with the default locale's short date and time style, so the stored string
            // must be in that same format or it counts as not reportable.
            dateToCheck = DateFormat.getInstance().parse(strDateToCheck);
        }
        catch (ParseException e)
        {
            // An unparsable date leaves dateToCheck null and the result false
            e.printStackTrace();
        }

        // Calculate the time diff
        if( dateToCheck != null )
        {
            final Date dateTimeNow = new Date();
            final long mills = dateTimeNow.getTime() - dateToCheck.getTime();
            final long hours = mills / (1000 * 60 * 60);

            // hours is a whole number from integer division, so "more than 24" means at least 25
            // full hours: 24 h 59 min gives 24 and returns false.
            if( hours > Constants.reportUserWaitingTimeInHours )
            {
                returnValue = true;
            }
        }

        return returnValue;
    }

    /**
     * Helper to determine the latitude in any case. Since the current latitude can be zero
     * the home latitude value will be taken.
     *
     * @param userProfile the user profile used as a source
     * @return the latitude for the current or home location of the given user.
     * @pre The user has set the current location or home location.
     */
    private double _validLatitude(final UserProfile userProfile)
    {
        double latitude = 0.0;

        if(userProfile != null)
        {
            // Check if the current latitude is available. If it is not available the home latitude
            // will be returned as a fallback
            if (userProfile.getCurrentLocationLat() != 0.0)
            {
                latitude = userProfile.getCurrentLocationLat();
            }
            else
            {
                // Fallback scenario and return the home latitude
                latitude = userProfile.getLocationLat();
            }
        }

        return latitude;
    }

    /**
     * Helper to determine the longitude in any case. Since the current longitude can be zero
     * the home longitude value will be taken.
     *
     * @param userProfile the user profile used as a source
     * @return the longitude for the current or home location of the given user.
     * @pre The user has set the current location or home location.
     */
    private double _validLongitude(final UserProfile userProfile)
    {
        double longitude = 0.0;

        if(userProfile != null)
        {
            // Check if the current longitude is available. If it is not available the home longitude
            // will be returned as a fallback
            if (userProfile.getCurrentLocationLng() != 0.0)
            {
                longitude = userProfile.getCurrentLocationLng();
            }
            else
            {
                // Fallback scenario and return the home longitude
                longitude = userProfile.getLocationLng();
            }
        }

        return longitude;
    }
}
