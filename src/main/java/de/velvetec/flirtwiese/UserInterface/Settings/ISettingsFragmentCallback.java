package de.velvetec.flirtwiese.UserInterface.Settings;

import java.util.HashMap;

/**
 * actionArgs may be null; SettingsFragment passes null for FAQDesired.
 */
public interface ISettingsFragmentCallback {
    /**
     * Callback for settings fragment actions.
     * The parent activity implements this interface to handle actions from the settings fragment.
     */
    void handleSettingsFragmentAction(SettingsAction action, HashMap<SettingsFragmentArgs, Object> actionArgs);
}
