/*
 * Categories of login failure: wrong credentials, or a missing email or password.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.Login;

public enum LoginFragmentError
{
    WRONG_CREDENTIALS,
    NO_EMAIL_OR_PASSWORD
}
