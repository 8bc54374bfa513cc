/*
 * Turns settings-screen events into notifications. ArgsFactory builds the argument maps with
 * NotificationCenter's shared Args builder, and show hands a map plus its identifier to the
 * NotificationCenter singleton, which stores its own copy. Maps from the factory are passed to
 * show.
 */
package k0;

import com.example.myapp.constants.Identifiers.NotificationIdentifier;

import de.velvetec.flirtwiese.Notifications.NotificationArgs;

import java.util.HashMap;

import notifications.NotificationCenter;

/**
 * Shows the settings dialogs; they go to the {@link NotificationCenter}.
 */
public class DialogManager
{
  private static DialogManager instance = null;

  /**
   * Created once per DialogManager; its field initializer fetches NotificationCenter's builder, so
   * the NotificationCenter singleton exists from then on.
   */
  private final ArgsFactory argsFactory = new ArgsFactory();

  public static synchronized DialogManager getInstance()
  {
    if (instance == null)
    {
      instance = new DialogManager();
    }
    return instance;
  }

  public void show(NotificationIdentifier identifier, HashMap<NotificationArgs, Object> arguments)
  {
    // NotificationCenter copies the arguments, so the caller may reuse or change the map
    // afterwards.
    NotificationCenter.getInstance().postNotification(identifier, arguments);
  }

  public ArgsFactory getNotificationArgsFactory()
  {
    return argsFactory;
  }

  /** Builds the arguments of the settings dialogs, see {@link NotificationCenter.Args}. */
  public static class ArgsFactory
  {
    private final NotificationCenter.Args args = NotificationCenter.getInstance().getNotificationFactory();

    public HashMap<NotificationArgs, Object> birthdayChangeArgs(String age, Runnable onConfirm)
    {
      // The age is joined into the content text: age "25" gives "birthday_change 25", with
      // onConfirm as the first button's action.
      return args.kind("birthday_change " + age, onConfirm);
    }

    /** daysLeft: days until the birthday may be changed again. */
    public HashMap<NotificationArgs, Object> birthdayLockedArgs(int daysLeft)
    {
      // For example, 30 gives the content "birthday_change_blocked 30".
      return args.createBirthdayChangeBlocked(daysLeft);
    }

    public HashMap<NotificationArgs, Object> passwordChangeArgs(Runnable onConfirm)
    {
      return args.createPasswordChangeConfirmation(onConfirm);
    }

    public HashMap<NotificationArgs, Object> passwordChangedArgs()
    {
      return args.createPasswordChangedInfo();
    }
  }
}
