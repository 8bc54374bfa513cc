/*
 * Keys of the argument map sent with each action; the values are the strings taken from the input
 * fields.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.Login;

public enum LoginFragmentArg
{
    PASSWORD,
    EMAIL,
    USERNAME,
    TOKEN
}
