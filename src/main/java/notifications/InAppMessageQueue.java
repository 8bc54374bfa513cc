/*
 * Collects in-app messages for later display. Every show and post call ends in enqueue, which
 * appends an Entry holding the kind and a string-keyed map under the instance lock and then logs
 * it. Messages builds those maps, and ChatData turns the current chat into one. All four builder
 * getters return the same Messages instance, which keeps no per-call state, so every builder call
 * returns a new map that the caller owns.
 */
package notifications;

import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.example.myapp.constants.Identifiers.PageIdentifier;

import de.velvetec.flirtwiese.Notifications.NotificationArgs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import Log2.Logger;

/**
 * Queue of the in-app messages (dialogs and banners) waiting to be shown. A message is a map
 * whose keys are the names of the program's {@link NotificationArgs}. No screen takes messages
 * from the queue in this build, so showing a message queues and logs it.
 */
public class InAppMessageQueue
{
  private static final String TAG = "InAppMessageQueue";

  private static InAppMessageQueue instance = null;

  /** A queued message: its kind and its content. */
  public static class Entry
  {
    public final NotificationIdentifier identifier;
    /**
     * Keys are NotificationArgs names as strings, not the enum values NotificationCenter uses, so
     * maps from the two classes are not interchangeable.
     */
    public final HashMap<String, Object> data;

    Entry(NotificationIdentifier identifier, HashMap<String, Object> data)
    {
      this.identifier = identifier;
      this.data = data;
    }
  }

  /**
   * Guarded by the instance lock in enqueue, which only appends; no method here removes entries.
   */
  private final List<Entry> queue = new ArrayList<>();
  private final Messages messages = new Messages();
  private final ChatData currentChatData = new ChatData();

  public static synchronized InAppMessageQueue getInstance()
  {
    if (instance == null)
    {
      instance = new InAppMessageQueue();
    }
    return instance;
  }

  /** The queued message that opens the given page; null, as no message opens a page here. */
  public static Entry findPage(PageIdentifier page)
  {
    // Static and ignores its argument, so callers always get null and must handle it.
    return null;
  }

  // ---- queue -------------------------------------------------------------------------------

  public synchronized void enqueue(NotificationIdentifier identifier, HashMap<String, Object> data)
  {
    queue.add(new Entry(identifier, data));
    // The log line uses the map's toString, so it includes every value, such as actions and
    // profiles.
    Logger.debug(TAG, "queued " + identifier + " " + data);
  }

  /**
   * show and post behave alike: both only enqueue.
   */
  public void show(NotificationIdentifier identifier, HashMap<String, Object> data)
  {
    enqueue(identifier, data);
  }

  public void post(NotificationIdentifier identifier, HashMap<String, Object> data)
  {
    enqueue(identifier, data);
  }

  /** Shows a marketing message (repeated: shown again although it was shown before). */
  public void show(MarketingMessageContent content, boolean repeated)
  {
    HashMap<String, Object> data = new HashMap<>();
    // The key is the enum constant's name, matching the other string-keyed maps here.
    data.put(NotificationArgs.NotificationContent.name(), content);
    enqueue(NotificationIdentifier.Unspecified, data);
  }

  public void showNotification(String title, String description, int color)
  {
    HashMap<String, Object> data = messages.message(title, description);
    // The color is added to the title and description, so the map carries three entries.
    data.put(NotificationArgs.NotificationColor.name(), color);
    enqueue(NotificationIdentifier.Unspecified, data);
  }

  // ---- message builders --------------------------------------------------------------------

  public Messages getDefaults()
  {
    return messages;
  }

  public Messages getMessageBuilder()
  {
    return messages;
  }

  public Messages getMessageFactory()
  {
    return messages;
  }

  public Messages getQueue()
  {
    return messages;
  }

  public ChatData getCurrentChatData()
  {
    return currentChatData;
  }

  /** The chat the user is in, as a message. */
  public static class ChatData
  {
    /**
     * Never assigned here, so toMap maps the partner key to null, which HashMap accepts.
     */
    private UserProfile chatPartner = null;

    public HashMap<String, Object> toMap()
    {
      HashMap<String, Object> data = new HashMap<>();
      data.put(NotificationArgs.UserProfileForInteraction.name(), chatPartner);
      return data;
    }
  }

  /**
   * Builds the content of the messages. The texts of a message are those given; a message that
   * names no text gets its kind under the key "message".
   */
  public static class Messages
  {
    /**
     * Package-private and used by showNotification and createEmergencyMessage; a null title or
     * description is stored as null.
     */
    HashMap<String, Object> message(String title, String description)
    {
      HashMap<String, Object> data = new HashMap<>();
      data.put(NotificationArgs.NotificationTitle.name(), title);
      data.put(NotificationArgs.NotificationContent.name(), description);
      return data;
    }

    /**
     * The key is a plain literal, not a NotificationArgs name, so lookups by those names will not
     * find the kind.
     */
    private HashMap<String, Object> kind(String kind)
    {
      HashMap<String, Object> data = new HashMap<>();
      data.put("message", kind);
      return data;
    }

    /**
     * Reuses kind(String) and adds the action under NotificationFirstAction.
     */
    private HashMap<String, Object> kind(String kind, Runnable onOk)
    {
      HashMap<String, Object> data = kind(kind);
      data.put(NotificationArgs.NotificationFirstAction.name(), onOk);
      return data;
    }

    /**
     * Returns a new empty map on every call, so callers can fill it freely.
     */
    public HashMap<String, Object> createExtras()
    {
      return new HashMap<>();
    }

    public HashMap<String, Object> buildDefault()
    {
      return new HashMap<>();
    }

    /**
     * For example, this gives {"message": "delayed", NotificationFirstAction: action}.
     */
    public HashMap<String, Object> buildDelayed(Runnable action)
    {
      return kind("delayed", action);
    }

    public HashMap<String, Object> buildImmediate(Runnable action)
    {
      return kind("immediate", action);
    }

    public HashMap<String, Object> createEmergencyMessage(String title, String description, Runnable onOk)
    {
      HashMap<String, Object> data = message(title, description);
      // Unlike the kind builders, this map has a title and description but no "message" key.
      data.put(NotificationArgs.NotificationFirstAction.name(), onOk);
      return data;
    }

    public HashMap<String, Object> getFailedPaymentMessage()
    {
      return kind("payment_failed");
    }

    public HashMap<String, Object> getPendingPaymentMessage()
    {
      return kind("payment_pending");
    }

    public HashMap<String, Object> getAbortedPaymentMessage()
    {
      return kind("payment_aborted");
    }

    /**
     * For example, 50 gives {"message": "credits_received", ReceivedCreditsCount: 50}.
     */
    public HashMap<String, Object> getCreditsMessage(int credits)
    {
      HashMap<String, Object> data = kind("credits_received");
      data.put(NotificationArgs.ReceivedCreditsCount.name(), credits);
      return data;
    }

  }
}
