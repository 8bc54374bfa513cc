/*
 * Groups one handler per settings section. The implementer hands out each handler through the four
 * getters, and the settings card calls the matching method with the new value.
 */
package callbacks;

import com.example.myapp.DataServices.DataModel.NotificationSettings;

import java.util.Date;

/**
 * Takes the changes made on the app settings card.
 */
public interface SettingsCallbacks
{
  BirthdayCallback getBirthdayCallback();

  PasswordCallback getPasswordCallback();

  SwitchCallbacks getSwitchCallbacks();

  NotificationSettingsCallback getNotificationSettingsCallback();

  interface BirthdayCallback
  {
    void onBirthdayChanged(Date birthday);
  }

  interface PasswordCallback
  {
    /**
     * Receives the e-mail and the new password together in one call.
     */
    void onPasswordChanged(String email, String password);
  }

  interface SwitchCallbacks
  {
    void onAutoRedeemChanged(boolean enabled);

    void onLocationServicesChanged(boolean enabled);

    void onProfileVisibilityChanged(boolean visible);
  }

  interface NotificationSettingsCallback
  {
    void onNotificationSettingsChanged(NotificationSettings settings);
  }
}
