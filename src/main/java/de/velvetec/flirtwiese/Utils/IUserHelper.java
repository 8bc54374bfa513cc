/*
 * Declares user-profile helpers for distance calculation and sorting, online and report checks,
 * building birthday dates, and predicting a vote state. The list returned by
 * getSortedDistancesForUserProfiles has the type that sortUserProfilesByDistanceList takes as its
 * second argument, so one can feed the other.
 */
package de.velvetec.flirtwiese.Utils;

import com.google.android.gms.maps.model.LatLng;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.talrelia.helper.IInterfaceImplementation;

public interface IUserHelper extends IInterfaceImplementation {

    public List<Map.Entry<Integer, Double>> getSortedDistancesForUserProfiles(UserProfile userProfileFrom, UserProfile[] userProfilesTo);

    ArrayList<UserProfile> sortUserProfilesByDistanceList(UserProfile[] userProfiles, List<Map.Entry<Integer, Double>> sortedEntrySet);

    /**
     * Both distance methods measure from the current user's position: this one to the other user,
     * the next to that user's home town.
     */
    double calculateDistanceToUser(UserProfile otherUser, LatLng currentUserLocation);

    double calculateDistanceToHomeTownOfOtherUser(UserProfile otherUser, LatLng currentUserLocation);

    boolean isOnline(UserProfile user);

    boolean isReportable(String strLastReportTime);

    int getBirthdayYearForAge(int userAge);

    int getDaysOfMonthForBirthdayYear(int year, int month);

    Date createBirthdayDate(int year, int month, int day);

    VoteIdentifier predictVoteStateForUser(UserProfile userFrom, boolean isMutual);
}
