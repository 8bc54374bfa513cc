/*
 * Static helpers that reach the app through MyApplication.getInstance(). Server dates are parsed
 * against a fixed list of patterns. Text helpers read string resources, and device helpers read
 * display metrics, connectivity and notification state. The download helper copies a URL into a
 * file on a thread of its own. The page helpers either hand a page id to NavigationController or
 * only write a debug line. No call order is needed, but every helper that uses context() depends
 * on the application instance being set.
 */
package Log2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.constants.Identifiers.PageIdentifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for dates, texts, media files and the device state.
 * The later version's pages are not joined to any navigation in this build, so the open/show
 * methods only log the request.
 */
public class DateTextFormatter
{
  private static final String TAG = "DateTextFormatter";

  /** The date formats the server sends, tried in this order. */
  private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ssZZZZZ", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

  /** A user whose last action is less than an hour ago counts as online. */
  private static final long ONLINE_MILLIS = 3600 * 1000L;

  /** Online state: 0 online, 1 offline. */
  private static final int STATE_ONLINE = 0;
  private static final int STATE_OFFLINE = 1;

  private static boolean loading = false;

  /** Text style of the app; it has no settings here. */
  public static class Style
  {
  }

  /**
   * Private, so the class is used only through its static methods.
   */
  private DateTextFormatter()
  {
  }

  /**
   * Every helper below that needs resources or system services goes through this, so they all
   * depend on MyApplication.getInstance() returning the running application.
   */
  private static Context context()
  {
    return MyApplication.getInstance();
  }

  // ---- dates -------------------------------------------------------------------------------

  private static Date parse(String text, TimeZone timeZone)
  {
    // A null text returns null before any formatter is built.
    if (text == null)
    {
      return null;
    }
    // The first pattern that parses wins. A plain date string fails the first two patterns at the
    // 'T' and at the space, so it lands on the third. A full timestamp is matched by an earlier
    // pattern before the date-only one can take it.
    for (String pattern : DATE_PATTERNS)
    {
      // A new formatter is built per pattern and per call because SimpleDateFormat keeps mutable
      // state and is not thread-safe. Locale.US keeps parsing independent of the device language.
      SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
      // The zone applies only to text without an offset; the offset read by the first pattern's
      // ZZZZZ takes precedence.
      format.setTimeZone(timeZone);
      try
      {
        return format.parse(text);
      } catch (ParseException e)
      {
        // try the next pattern
      }
    }
    // Null when none of the three patterns parses the text.
    return null;
  }

  /** Parses a server date in the device's time zone; null if it does not parse. */
  public static Date parseDate(String text)
  {
    return parse(text, TimeZone.getDefault());
  }

  /** Parses a server date in UTC; null if it does not parse. */
  public static Date parseDateTime(String text)
  {
    return parse(text, TimeZone.getTimeZone("UTC"));
  }

  /**
   * Same as parseDate: the device's time zone, not UTC.
   */
  public static Date parse(String text)
  {
    return parseDate(text);
  }

  public static Date toDate(long unixMillis)
  {
    return new Date(unixMillis);
  }

  /**
   * Builds a new formatter per call; Locale.US makes names and digits come out the same on every
   * device.
   */
  public static String format(Date date, String pattern)
  {
    return new SimpleDateFormat(pattern, Locale.US).format(date);
  }

  /** The date and time in the device's short format. */
  public static String formatTimestamp(Context context, Date date)
  {
    // A missing date gives an empty string rather than null.
    if (date == null)
    {
      return "";
    }
    // The date and time parts follow the user's system settings, such as the 24-hour clock, and
    // are joined by one space.
    return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
        + android.text.format.DateFormat.getTimeFormat(context).format(date);
  }

  /** 0 if the last action is less than an hour ago (online), else 1 (offline). */
  public static int getOnlineStateIdentifier(Date lastActionAt)
  {
    // A null time counts as offline. Example: 59 minutes ago gives 3,540,000 ms, below 3,600,000,
    // so 0; exactly 60 minutes gives 1. A future time gives a negative difference and also counts
    // as online.
    if (lastActionAt != null && System.currentTimeMillis() - lastActionAt.getTime() < ONLINE_MILLIS)
    {
      return STATE_ONLINE;
    }
    return STATE_OFFLINE;
  }

  // ---- texts -------------------------------------------------------------------------------

  public static String getString(int resId, Object... formatArgs)
  {
    // The resource is read through the application context, so the text follows the app's current
    // locale configuration.
    return context().getString(resId, formatArgs);
  }

  /** True when fields (a collection, an array or a single name) holds the given field name. */
  public static boolean matches(Object fields, String field)
  {
    // A collection uses its own contains, so equals decides. An array is wrapped as a list for the
    // same check.
    if (fields instanceof Collection)
    {
      return ((Collection<?>) fields).contains(field);
    }
    if (fields instanceof Object[])
    {
      return Arrays.asList((Object[]) fields).contains(field);
    }
    // Any other value, including null, is compared by equality; field itself must not be null or
    // equals throws.
    return field.equals(fields);
  }

  public static String decodeBase64(String encoded)
  {
    // Base64.DEFAULT accepts the standard alphabet with line breaks, and the bytes are read as
    // UTF-8. Malformed input makes decode throw IllegalArgumentException.
    return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
  }

  /** The country of the device's locale, null if it has none. */
  public static String getCountryCode(boolean upperCase)
  {
    // Only the region of the default locale counts, not its language; a language-only locale has
    // an empty country and gives null.
    String country = Locale.getDefault().getCountry();
    if (country == null || country.isEmpty())
    {
      return null;
    }
    // Locale.US makes the case change free of locale-specific rules such as the Turkish dotless i.
    return upperCase ? country.toUpperCase(Locale.US) : country.toLowerCase(Locale.US);
  }

  // ---- device ------------------------------------------------------------------------------

  public static float dpToPx(float dp)
  {
    // Multiplies by display density without rounding: 16 dp at density 2.0 gives 32.0 px.
    return dp * context().getResources().getDisplayMetrics().density;
  }

  public static boolean isNetworkAvailable()
  {
    // The manager may be null, so it is checked before the active network is asked for.
    ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    // Both no active network and a network still connecting count as unavailable.
    return info != null && info.isConnected();
  }

  public static boolean canLoadImages()
  {
    return isNetworkAvailable();
  }

  public static boolean canShowNotifications()
  {
    // Reflects the app-level notification switch the user controls in system settings.
    return NotificationManagerCompat.from(context()).areNotificationsEnabled();
  }

  public static void setLoading(boolean isLoading)
  {
    loading = isLoading;
  }

  // ---- media -------------------------------------------------------------------------------

  /** Image URLs (png, jpg, jpeg, webp, gif) can be shown as media. */
  public static boolean isSupportedMediaUrl(String url)
  {
    // A null URL is rejected first so toLowerCase cannot throw.
    if (url == null)
    {
      return false;
    }
    // Lowercasing lets ".JPG" match too. Only the very end of the URL is checked, so a URL with a
    // query after the extension is not matched.
    String lower = url.toLowerCase(Locale.US);
    return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp") || lower.endsWith(".gif");
  }

  /** Downloads url into file on a background thread, then runs onDone (if given). */
  public static void download(String url, File file, Runnable onDone)
  {
    // Returns at once. The copy runs on a new plain thread, and onDone also runs on that
    // background thread, not the UI thread.
    new Thread(() -> {
      try
      {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // try-with-resources closes both streams before finally drops the connection;
        // FileOutputStream writes the file from the start.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file))
        {
          // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the count
          // read each time.
          byte[] buffer = new byte[8192];
          int read;
          while ((read = in.read(buffer)) != -1)
          {
            out.write(buffer, 0, read);
          }
        } finally
        {
          connection.disconnect();
        }
        // Reached only when the copy finished without an exception; on failure onDone is skipped
        // and the log line below is the only trace.
        if (onDone != null)
        {
          onDone.run();
        }
      } catch (Exception e)
      {
        Logger.error(TAG, e.getMessage(), e);
      }
    }).start();
  }

  public static void downloadFile(String url, File file, Runnable onDone)
  {
    // Same as download, including the background thread and the callback rules.
    download(url, file, onDone);
  }

  // ---- pages -------------------------------------------------------------------------------

  public static void openCreditsPage(boolean animated)
  {
    // Goes to the credits page by its page id; animated has no effect here.
    NavigationController.getInstance().navigateTo(PageIdentifier.Page_BuyCredits, null);
  }

  public static void openProfile(String slug, String displayName, boolean animated)
  {
    // Only logs the slug; no page is opened.
    Logger.debug(TAG, "openProfile " + slug);
  }

  public static void startFacebookLogin(Fragment fragment, boolean register)
  {
    // Only logs; no login starts.
    Logger.debug(TAG, "startFacebookLogin");
  }

  public static void showTerms(boolean animated)
  {
    // Goes to the general terms page by its page id.
    NavigationController.getInstance().navigateTo(PageIdentifier.Page_Legal_GeneralTerms, null);
  }

  public static void showPrivacyPolicy(boolean animated)
  {
    // Goes to the data privacy page by its page id.
    NavigationController.getInstance().navigateTo(PageIdentifier.Page_Legal_DataPrivacy, null);
  }

  public static void showCsaePolicy(boolean animated)
  {
    // Only logs; no page is opened.
    Logger.debug(TAG, "showCsaePolicy");
  }

  public static void showHelp()
  {
    // Only logs; no help page is opened.
    Logger.debug(TAG, "showHelp");
  }
}
