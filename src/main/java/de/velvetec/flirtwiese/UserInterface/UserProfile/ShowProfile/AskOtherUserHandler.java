package de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile;

/**
 * Callbacks for asking the viewed user to fill in a missing characteristic.
 */
public interface AskOtherUserHandler {

	// ask other user to set characteristic value
	void handleAskOtherUserForIncome();
	void handleAskOtherUserForReligion();

	 
}
