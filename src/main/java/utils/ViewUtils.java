/*
 * Static helpers grouped by topic: text pass-throughs, SHA-256 hashing and clickable links; date
 * and price parsing; bitmaps, drawables, fonts and the soft keyboard; the device's country and
 * fixed configuration answers; and page openers that only log. The only state is two static fields
 * written by setters. Each alias method delegates to a single implementation, so changing that
 * implementation changes both names.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.example.myapp.MainActivity;
import com.example.myapp.DataServices.DataModel.UserProfile;

import Log2.DateTextFormatter;
import Log2.Logger;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for views, texts, dates, prices and device state.
 * The later version's pages are not joined to any navigation in this build, so the open/show
 * methods only log the request, and no legal-page URL is configured (the getters return null).
 */
public class ViewUtils
{
  /**
   * Log tag for every Logger call in this class.
   */
  private static final String TAG = "ViewUtils";

  /**
   * Static and never reset in this class, so a value stays for the life of the process.
   */
  private static String loadedLegalUrl = null;
  private static boolean legalsOverlayVisible = false;

  private ViewUtils()
  {
  }

  // ---- texts -------------------------------------------------------------------------------

  /** The text as it is; the view scales it to its text size. */
  public static CharSequence formatText(CharSequence text, float textSize)
  {
    // Returned unchanged whatever the text size; formatDescription and styleText both route here.
    return text;
  }

  public static CharSequence formatDescription(CharSequence text, float textSize)
  {
    return formatText(text, textSize);
  }

  public static CharSequence styleText(CharSequence text, float textSize)
  {
    return formatText(text, textSize);
  }

  /** SHA-256 of the text as lower-case hex. */
  public static String hashString(String text)
  {
    try
    {
      // The UTF-8 bytes are hashed, so the digest does not depend on the device's default charset.
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
      // Signum 1 reads the digest as a positive number, and %064x pads it back to 64 hex digits;
      // without padding, a digest starting with a zero byte would print as 62 digits.
      return String.format("%064x", new BigInteger(1, digest));
    } catch (Exception e)
    {
      Logger.error(TAG, e.getMessage(), e);
      // Any failure, including a null text, is logged and gives null.
      return null;
    }
  }

  /** Makes linkText inside the text view's text clickable with the given span. */
  public static void applyClickableLink(TextView textView, String text, String linkText, ClickableSpan span, boolean underline)
  {
    SpannableString spannable = new SpannableString(text);
    // Only the first occurrence of linkText gets the span; if it is absent, the plain text is
    // still set, without a link.
    int start = text.indexOf(linkText);
    if (start >= 0)
    {
      // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
      spannable.setSpan(span, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    textView.setText(spannable);
    // LinkMovementMethod is what lets a ClickableSpan receive taps; without it the link shows but
    // does nothing.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  // ---- dates and prices --------------------------------------------------------------------

  public static String formatDate(Date date, String pattern)
  {
    // A new SimpleDateFormat on each call, so callers on different threads never share one.
    return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
  }

  /** Null if the text does not parse. */
  public static Date parseDate(String text, String pattern)
  {
    try
    {
      // parse reads from the start and ignores trailing text; a null text or null pattern is
      // caught as a NullPointerException and gives null, the same as unparsable text.
      return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
    } catch (ParseException | NullPointerException e)
    {
      return null;
    }
  }

  /** A price given as number or text; 0 if it is neither. */
  public static double parsePrice(Object price)
  {
    // Numbers are converted directly and keep any fractional part.
    if (price instanceof Number)
    {
      return ((Number) price).doubleValue();
    }
    try
    {
      // Only digits, dots and commas are kept, so currency signs, spaces and letters vanish; null
      // becomes the text "null", which empties to "" and then gives 0.
      String text = String.valueOf(price).replaceAll("[^0-9.,]", "");
      // The last dot or comma is the decimal separator and all earlier ones are grouping marks.
      // Example: "1.234,56 €" keeps "1.234,56", and the comma at index 5 is the last separator.
      int sep = Math.max(text.lastIndexOf(','), text.lastIndexOf('.'));
      if (sep >= 0)
      {
        // Continuing the example: the part before the comma drops its dot to become "1234", and
        // the result "1234.56" parses to 1234.56; "12 €" has no separator and gives 12.0.
        text = text.substring(0, sep).replaceAll("[.,]", "") + "." + text.substring(sep + 1);
      }
      return Double.parseDouble(text);
    } catch (NumberFormatException e)
    {
      // Text that still does not parse, such as an empty one, gives 0 instead of an error.
      return 0;
    }
  }

  public static String formatPrice(Object price)
  {
    // Formats with the default locale's number format, so 1234.56 may show as "1,234.56" or
    // "1.234,56" depending on the device.
    return NumberFormat.getInstance().format(parsePrice(price));
  }

  // ---- resources and views -----------------------------------------------------------------

  public static Bitmap decodeBitmap(Resources resources, int resId)
  {
    // BitmapFactory returns null when the resource cannot be decoded; loadBitmap makes this same
    // call.
    return BitmapFactory.decodeResource(resources, resId);
  }

  public static Bitmap loadBitmap(Resources resources, int resId)
  {
    return decodeBitmap(resources, resId);
  }

  /** The drawable resource of that name, null if there is none. */
  public static Drawable getDrawableByName(Context context, String name)
  {
    // getIdentifier returns 0 when the app's package has no drawable of that name, and that gives
    // null here.
    int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    return id == 0 ? null : ContextCompat.getDrawable(context, id);
  }

  public static Drawable loadDrawable(Context context, String name)
  {
    return getDrawableByName(context, name);
  }

  public static void setFont(TextView textView, int fontResId)
  {
    // Loads the font resource for the view's own context and sets it as the typeface.
    textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), fontResId));
  }

  /** Keeps the card's elevation (elevated) or lays it flat. */
  public static void applyCardStyle(View card, boolean elevated)
  {
    // Only the flat case changes the view; an elevated card keeps whatever elevation it already
    // has.
    if (!elevated)
    {
      card.setElevation(0);
    }
  }

  public static void hideKeyboard()
  {
    Activity activity = MainActivity.getInstance();
    // With no activity from MainActivity.getInstance(), or no focused view, nothing happens.
    View focus = activity == null ? null : activity.getCurrentFocus();
    if (focus != null)
    {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hiding needs the window token of the view that has focus; flags 0 hides the keyboard
      // however it was shown.
      imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
  }

  public static boolean isHardwareAccelerationSupported()
  {
    return true;
  }

  public static void onFragmentViewCreated()
  {
    // Creating a fragment's view closes the soft keyboard.
    hideKeyboard();
  }

  // ---- device and configuration ------------------------------------------------------------

  public static boolean isNetworkAvailable()
  {
    // The answer comes entirely from DateTextFormatter.isNetworkAvailable.
    return DateTextFormatter.isNetworkAvailable();
  }

  /** Country of the mobile network, upper case (or lower case if lowerCase); null if unknown. */
  public static String getCountryFromMcc(Context context, boolean lowerCase)
  {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // getNetworkCountryIso gives the current operator's ISO country code, or an empty text when
    // there is no network, for example without a SIM; both empty and null give null.
    String iso = tm == null ? null : tm.getNetworkCountryIso();
    if (iso == null || iso.isEmpty())
    {
      return null;
    }
    // Locale.US keeps the case change free of locale-specific rules such as the Turkish dotless i.
    // Example: "de" becomes "DE", or stays "de" when lowerCase is set.
    return lowerCase ? iso.toLowerCase(Locale.US) : iso.toUpperCase(Locale.US);
  }

  public static String getCountryFromLocale(Locale locale)
  {
    return locale == null ? null : locale.getCountry();
  }

  /** No payment, offerwall or sync switch is configured in this build. */
  public static boolean isPaymentEnabled()
  {
    return true;
  }

  public static boolean isOfferwallEnabled()
  {
    return false;
  }

  public static boolean isSyncNeeded()
  {
    return false;
  }

  public static boolean shouldHideCrossPlatformNote()
  {
    return false;
  }

  public static String getGeneralTermsUrl()
  {
    return null;
  }

  public static String getDataPrivacyUrl()
  {
    return null;
  }

  public static String getImprintUrl()
  {
    return null;
  }

  public static void setLoadedLegalUrl(String url)
  {
    loadedLegalUrl = url;
  }

  public static void setLegalsOverlayVisible(boolean visible)
  {
    legalsOverlayVisible = visible;
  }

  // ---- pages -------------------------------------------------------------------------------

  public static void openCasinoTerms(boolean animated)
  {
    Logger.debug(TAG, "openCasinoTerms");
  }

  public static void openUserProfile(UserProfile user)
  {
    // Logs the user's slug, or "null" when no user is given; nothing is opened.
    Logger.debug(TAG, "openUserProfile " + (user == null ? null : user.getSlug()));
  }

  public static void openMatchGame()
  {
    Logger.debug(TAG, "openMatchGame");
  }

  public static void openRadar()
  {
    Logger.debug(TAG, "openRadar");
  }

  public static void handleUserListItemClick(UserProfile user)
  {
    // Uses the same logging pattern as openUserProfile; the tap opens nothing.
    Logger.debug(TAG, "user list item clicked: " + (user == null ? null : user.getSlug()));
  }
}
