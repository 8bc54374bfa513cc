/*
 * Four callbacks a visits fragment's host implements: return a visit, play, open radar, page
 * visits.
 */
package de.velvetec.flirtwiese.UserInterface.Contacts;

public interface IVisitsFragmentCallback {
    void onReturnVisitDesired(int profileId);
    void onPlayMatchGameDesired();
    void onRadarDesired();
    void onVisitsDesired(int startIndex);
}
