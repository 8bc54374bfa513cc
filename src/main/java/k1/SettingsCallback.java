/*
 * Groups the changes from the account settings card into three handler interfaces that the host
 * returns: on/off preferences, the birthday, and the password.
 */
package k1;

import java.util.Date;

/**
 * Takes the changes made on the account settings card.
 */
public interface SettingsCallback
{
  PreferenceHandler getPreferenceHandler();

  BirthdayHandler getBirthdayHandler();

  PasswordHandler getPasswordHandler();

  interface PreferenceHandler
  {
    void setLocationServicesEnabled(boolean enabled);

    void setAutoRedeem(boolean enabled);

    void setProfileVisible(boolean visible);
  }

  interface BirthdayHandler
  {
    void updateBirthday(Date birthday);
  }

  interface PasswordHandler
  {
    void changePassword(String oldPassword, String newPassword);
  }
}
