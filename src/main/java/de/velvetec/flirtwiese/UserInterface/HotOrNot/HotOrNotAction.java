/*
 * Kinds of request the card fragment sends to its hosting activity.
 */
package de.velvetec.flirtwiese.UserInterface.HotOrNot;

public enum HotOrNotAction
{
    RequestForUserProfils,
    RequestForAddVote,
    ShowMatchView,
    NoResultsForSearchCriteria,
    UserProfileVisitDesired
}
