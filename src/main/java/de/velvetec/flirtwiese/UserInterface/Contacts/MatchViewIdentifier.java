/*
 * Match view kinds; Count's ordinal equals the number of constants declared before it.
 */
package de.velvetec.flirtwiese.UserInterface.Contacts;

public enum MatchViewIdentifier {
    Unspecified,
    OnlyLatestMatchesView,
    AllMacthesView,
    Count
}
