/*
 * Every text lookup ends in lookupTranslation. It maps a key to a string resource of the same name
 * in the app's package and stamps lastReadTime. The getters differ only in whether a missing key
 * is logged, whether a default replaces null, and whether the text is passed to String.format.
 * Both update entry points answer at once, on the caller's thread, that no update is needed. This
 * class never changes lastUpdateTime.
 */
package Log2;

import android.content.Context;

import com.example.myapp.MyApplication;

/**
 * Texts looked up by their translation key. No over-the-air translation service is joined in this
 * build: a key is looked up among the app's string resources, and an update answers that none is
 * needed.
 */
public class LokaliseUpdater
{
  /** When texts were last read and last updated (millis since 1970). */
  public static long lastReadTime = 0;
  public static long lastUpdateTime = 0;

  private LokaliseUpdater()
  {
  }

  public interface LokaliseOtaUpdateCallback
  {
    void onUpdated();

    void onUpdateNotNeeded();

    void onUpdateFailed();
  }

  public interface UpdateListener
  {
    void onUpdated();

    void onUpdateFailed();

    void onUpdateNotNeeded();
  }

  public static void checkForUpdate(LokaliseOtaUpdateCallback callback)
  {
    // Answers at once on the calling thread; no network request is made.
    callback.onUpdateNotNeeded();
  }

  public static void update(UpdateListener listener)
  {
    // Answers at once on the calling thread, like checkForUpdate.
    listener.onUpdateNotNeeded();
  }

  /** The text of the key, null if there is none. */
  public static String lookupTranslation(String key, boolean logMissing)
  {
    // Stamped before the lookup, so a missing key also counts as a read.
    lastReadTime = System.currentTimeMillis();
    Context context = MyApplication.getInstance();
    // getIdentifier finds a resource by name and gives 0 when none exists; a null key maps to 0
    // without a lookup.
    int id = key == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
    if (id == 0)
    {
      if (logMissing)
      {
        Logger.debug("LokaliseUpdater", "no text for " + key);
      }
      return null;
    }
    return context.getString(id);
  }

  public static String getCachedTranslation(String key, boolean logMissing)
  {
    return lookupTranslation(key, logMissing);
  }

  public static String getCachedString(String key, boolean logMissing)
  {
    return lookupTranslation(key, logMissing);
  }

  public static String getString(String key)
  {
    return lookupTranslation(key, false);
  }

  /** The text of the key, or defaultText if there is none. */
  public static String getTranslation(String key, String defaultText)
  {
    String text = lookupTranslation(key, false);
    return text != null ? text : defaultText;
  }

  /** The format arguments for a text. */
  public static Object[] parseFormatParams(String[] params)
  {
    // Returns a copy of the array, so later writes to params do not reach the result; null gives
    // an empty array.
    return params == null ? new Object[0] : params.clone();
  }

  public static String getCachedFormattedString(String key, boolean logMissing, Object[] formatArgs)
  {
    String text = lookupTranslation(key, logMissing);
    // A missing key gives null without formatting. String.format uses the default locale and
    // throws an IllegalFormatException when the placeholders do not fit the arguments.
    return text == null ? null : String.format(text, formatArgs);
  }

  public static String getFormattedString(String key, Object[] formatArgs)
  {
    return getCachedFormattedString(key, false, formatArgs);
  }
}
