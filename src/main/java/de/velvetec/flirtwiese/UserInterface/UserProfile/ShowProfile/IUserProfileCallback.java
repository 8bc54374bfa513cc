package de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile;

import android.app.Dialog;

import java.util.HashMap;

/**
 * For reacting on user actions such as clicks to the appropriate screens need to be reached we use a callback function.
 * Each action can provide more data that is represented in a dynamic list of arguments;
 */
public interface IUserProfileCallback {

	/**
	 * For reacting on user actions in the UserProfileFragment such as clicks to the appropriate screens.
	 */
	void handleUserProfileFragmentAction(UserProfileAction action, HashMap<UserProfileFragmentArg, Object> args);
	/**
	 * The fragment builds the dialog for when location is needed, and the host decides how to show
	 * it. The two close callbacks below let the host refresh after an edit.
	 */
	void handleGpsRequiredInUserProfileFragment(Dialog dialog);

	//Callbacks for Update requests
	void handleHometownDialogClosed();
	void handleSloganDialogClosed();

}
