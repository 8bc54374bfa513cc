/*
 * Action kinds passed to handleLoginFragmentAction; each one tells which user request the argument
 * map belongs to.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.Login;

public enum LoginFragmentAction
{
    LOGIN,
    FACEBOOKLOGIN,
    REQUEST_PASSWORD,
    RESET_PASSWORD,
    REGISTER
}
