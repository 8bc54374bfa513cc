/*
 * Names for the setting card views: looking for, mail, hometown, purchase and Facebook.
 */
package de.velvetec.flirtwiese.UserInterface.Settings;

/**
 * Setting views
 */
public enum AppSettingsViewIdentifier {

    LookingForView,
    ChangeMailView,
    HometownView,
    InAppPurchaseAndFacebookView
}
