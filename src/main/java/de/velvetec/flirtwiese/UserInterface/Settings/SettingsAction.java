/*
 * Actions a settings fragment asks its host activity to carry out.
 */
package de.velvetec.flirtwiese.UserInterface.Settings;

public enum SettingsAction {
    FAQDesired,
    deleteProfile
}
