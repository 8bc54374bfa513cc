/*
 * Passed to every radar ring, it receives the profile id of a clicked item.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

public interface IFlirtRadarCircleCallback {
    void onFlirtRadarCircleItemClicked(int userProfileId);
}
