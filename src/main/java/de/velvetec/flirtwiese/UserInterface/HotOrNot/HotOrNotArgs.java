/*
 * Keys for the argument map passed along with each card-game action.
 */
package de.velvetec.flirtwiese.UserInterface.HotOrNot;

public enum HotOrNotArgs
{
    ProfileIdForVisit,
    MatchedUserProfile,
    MatchedUserProfileIsHot,
    SearchProfileCriteriaRequestDto,
    Offset
}
