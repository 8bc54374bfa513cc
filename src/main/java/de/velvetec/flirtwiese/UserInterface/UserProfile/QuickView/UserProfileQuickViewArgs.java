/*
 * Keys for the argument map sent with quick view actions.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView;

public enum  UserProfileQuickViewArgs {

    userProfile,

}
