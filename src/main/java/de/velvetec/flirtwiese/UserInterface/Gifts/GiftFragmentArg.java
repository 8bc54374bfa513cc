/*
 * Keys of the argument map sent with gift actions.
 */
package de.velvetec.flirtwiese.UserInterface.Gifts;

public enum GiftFragmentArg {
    userProfile,
    gift
}
