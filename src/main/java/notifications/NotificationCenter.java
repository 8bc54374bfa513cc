/*
 * Central collector of dialog notifications. postNotification copies the given arguments, stamps
 * the identifier into the copy and appends it to a list under the instance lock, then logs it.
 * Args builds the argument maps, each starting from kind, which puts the kind text under
 * NotificationContent. The four getters return the same stateless Args, and post is an alias for
 * postNotification.
 */
package notifications;

import com.example.myapp.constants.Identifiers.NotificationIdentifier;

import de.velvetec.flirtwiese.Notifications.NotificationArgs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import Log2.Logger;

/**
 * Takes the notifications (dialogs) posted by the screens, each a kind plus its arguments keyed
 * by the program's {@link NotificationArgs}. No screen shows them in this build, so a posted
 * notification is kept and logged.
 */
public class NotificationCenter
{
  private static final String TAG = "NotificationCenter";

  private static NotificationCenter instance = null;

  /**
   * Each entry is a private copy; nothing here removes entries.
   */
  private final List<HashMap<NotificationArgs, Object>> posted = new ArrayList<>();
  private final Args args = new Args();

  public static synchronized NotificationCenter getInstance()
  {
    if (instance == null)
    {
      instance = new NotificationCenter();
    }
    return instance;
  }

  public synchronized void postNotification(NotificationIdentifier identifier, HashMap<NotificationArgs, Object> arguments)
  {
    // Copying leaves the caller's map untouched and keeps its later changes out of the stored
    // notification; null becomes an empty map.
    HashMap<NotificationArgs, Object> notification = arguments == null ? new HashMap<>() : new HashMap<>(arguments);
    // Written after the copy, so it overrides any identifier the caller put into the arguments.
    notification.put(NotificationArgs.NotificationIdentifier, identifier);
    posted.add(notification);
    Logger.debug(TAG, "posted " + notification);
  }

  public void post(NotificationIdentifier identifier, HashMap<NotificationArgs, Object> arguments)
  {
    postNotification(identifier, arguments);
  }

  public Args getArgsFactory()
  {
    return args;
  }

  public Args getDispatcher()
  {
    return args;
  }

  public Args getMessageFactory()
  {
    return args;
  }

  public Args getNotificationFactory()
  {
    return args;
  }

  /**
   * Builds the arguments of the notifications. The values given go under their keys, an action
   * under NotificationFirstAction; a notification that names no text gets its kind as
   * NotificationContent.
   */
  public static class Args
  {
    public HashMap<NotificationArgs, Object> getArgumentsMap()
    {
      // Returns a fresh empty map for callers that fill in the arguments themselves.
      return new HashMap<>();
    }

    /** Arguments naming only the kind of notification. */
    public HashMap<NotificationArgs, Object> kind(String kind)
    {
      HashMap<NotificationArgs, Object> map = new HashMap<>();
      map.put(NotificationArgs.NotificationContent, kind);
      return map;
    }

    /** Arguments naming the kind of notification and the action of its first button. */
    public HashMap<NotificationArgs, Object> kind(String kind, Runnable action)
    {
      HashMap<NotificationArgs, Object> map = kind(kind);
      // Reuses kind(String), so the map holds NotificationContent and NotificationFirstAction.
      map.put(NotificationArgs.NotificationFirstAction, action);
      return map;
    }

    public HashMap<NotificationArgs, Object> createGeneralErrorArgs()
    {
      return kind("general_error");
    }

    public HashMap<NotificationArgs, Object> createCreditsWarning(Runnable onBuyCredits)
    {
      return kind("credits_warning", onBuyCredits);
    }

    public HashMap<NotificationArgs, Object> createWinMessage(int profit)
    {
      HashMap<NotificationArgs, Object> map = kind("win");
      // For example, profit 20 gives NotificationContent "win" and ReceivedCreditsCount 20.
      map.put(NotificationArgs.ReceivedCreditsCount, profit);
      return map;
    }

    /** changeFrequencyDays: after how many days the birthday may be changed again. */
    public HashMap<NotificationArgs, Object> createBirthdayChangeBlocked(int changeFrequencyDays)
    {
      // The number becomes part of the text: 30 gives "birthday_change_blocked 30".
      return kind("birthday_change_blocked " + changeFrequencyDays);
    }

    public HashMap<NotificationArgs, Object> createBirthdayChangeConfirmation(String birthdate, int changeFrequencyDays, Runnable onConfirm)
    {
      // The birthdate and days are joined with spaces after "birthday_change", and onConfirm
      // becomes the first button's action.
      return kind("birthday_change " + birthdate + " " + changeFrequencyDays, onConfirm);
    }

    public HashMap<NotificationArgs, Object> createPasswordChangeConfirmation(Runnable onConfirm)
    {
      return kind("password_change", onConfirm);
    }

    public HashMap<NotificationArgs, Object> createPasswordChangedInfo()
    {
      return kind("password_changed");
    }
  }
}
