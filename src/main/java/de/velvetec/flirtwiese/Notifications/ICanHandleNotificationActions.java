package de.velvetec.flirtwiese.Notifications;

/**
 * Actions a host implements so that notifications and dialogs can trigger them. Methods taking a
 * profileId act on that user.
 */
public interface ICanHandleNotificationActions {
    void takePhotoWithCameraDesired();
    void takePhotoFromGalleryDesired();

    // user interactions
    void startChatWithUser(int profileId);
    void showMatch(int profileId);
    void showFeed();
    void visitUser(int profileId);

    // dialogs
    void useCredits(boolean withoutWarning);
    void becomeVip();
    void buyCredits();
    void deleteDefiniteAccepted();
    void deleteAccepted();
    void deleteImage(int imageId);

    // application closing behavior
    void closeApp();
    void reportError();

    // open stuff from local app
    void completeProfileDesired();

    // open other screens or apps
    void creditOverviewDesired();
    void openMailApp();

    // allow activating dialog
    void activateGps();

    // unlock user
    void unlockUser(int profileId);
}
