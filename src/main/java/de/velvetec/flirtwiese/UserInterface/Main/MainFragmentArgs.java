/*
 * Key for the argument map sent with MainFragment actions; UserProfileId carries an int profile
 * id.
 */
package de.velvetec.flirtwiese.UserInterface.Main;

public enum MainFragmentArgs {
    UserProfileId
}
