/*
 * Receives quick view actions with an argument map that is empty when dismissing.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView;

import java.util.HashMap;

public interface IUserProfileQuickViewCallback {

    void handleUserProfileQuickViewActionCallback(UserProfileQuickViewAction action, HashMap<UserProfileQuickViewArgs, Object> args);
}
