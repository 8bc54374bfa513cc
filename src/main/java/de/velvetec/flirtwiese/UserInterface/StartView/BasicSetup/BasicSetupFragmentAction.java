/*
 * Single action value for requesting the basic profile setup.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup;

public enum BasicSetupFragmentAction {

    DO_BASIC_SETUP,
}
