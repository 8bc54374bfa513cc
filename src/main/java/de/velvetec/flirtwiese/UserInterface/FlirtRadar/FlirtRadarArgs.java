/*
 * Keys of the parameter map sent along with a FlirtRadarAction.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

public enum FlirtRadarArgs {
    Location,
    UserProfileId,
    userProfile;
}
