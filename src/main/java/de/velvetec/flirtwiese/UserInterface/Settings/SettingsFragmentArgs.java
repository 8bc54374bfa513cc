/*
 * Keys for the argument map sent with settings fragment actions.
 */
package de.velvetec.flirtwiese.UserInterface.Settings;

public enum SettingsFragmentArgs {
    userProfile
}
