/*
 * The two requests the quick view sends to its host activity.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView;

public enum UserProfileQuickViewAction {

    showUserProfile,

    dismissQuickView,

}
