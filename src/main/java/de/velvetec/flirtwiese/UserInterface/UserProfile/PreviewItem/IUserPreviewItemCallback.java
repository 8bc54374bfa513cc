package de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem;

/**
 * This interface can be used by subscribers to be notified when something happens to an user preview item.
 */
public interface IUserPreviewItemCallback {
    /**
     * Receives the id that was passed with the clicked preview item.
     */
    void onUserProfileClicked(int userProfileId);
}
