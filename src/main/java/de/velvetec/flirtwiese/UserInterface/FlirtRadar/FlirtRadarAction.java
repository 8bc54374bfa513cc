/*
 * Actions a radar fragment hands to its IFlirtRadarCallback host.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

public enum FlirtRadarAction {
    FlirtRadarRequestDesired,
    UserProfileVisitDesired,
    GPSRequired;
}
