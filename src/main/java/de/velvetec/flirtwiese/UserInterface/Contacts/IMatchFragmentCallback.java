/*
 * Four callbacks a match fragment's host implements: visit a profile, play, open radar, page
 * matches.
 */
package de.velvetec.flirtwiese.UserInterface.Contacts;

public interface IMatchFragmentCallback {
    void onVisitUserDesired(int profileId);
    void onPlayMatchGameDesired();
    void onRadarDesired();
    void onMatchesDesired(int startIndex);
}
