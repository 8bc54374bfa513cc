/*
 * Callbacks through which a settings screen hands work back to its owner. They ask for location
 * access, pass on password change, user profile and settings update requests, and report invalid
 * input by notification identifier.
 */
package de.velvetec.flirtwiese.Controller;

import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SettingsUpdateRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserPasswordChangeRequestDto;
import de.velvetec.flirtwiese.Notifications.NotificationIdentifier;

public interface ISettingsControllerCallback {

    void locationAccessInSettingsRequired();
    void newPasswordRequestRequired(UserPasswordChangeRequestDto newPasswordRequest);
    void handleSettingsInputFailure(NotificationIdentifier errorIdentifier);
    void updateUserRequestRequired(UserProfile user);
    void updateSettingsRequestRequired(SettingsUpdateRequestDto updateRequestDto);
}
