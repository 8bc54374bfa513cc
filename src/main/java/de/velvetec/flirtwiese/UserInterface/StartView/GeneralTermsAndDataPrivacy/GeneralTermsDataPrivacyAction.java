/*
 * Actions the terms and privacy screen forwards to its host callback.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy;

public enum GeneralTermsDataPrivacyAction {

    SendMail,
    Logout
}
