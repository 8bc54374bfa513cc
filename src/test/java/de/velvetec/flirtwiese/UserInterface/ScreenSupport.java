/*
 * Start, stop and screen-reading helpers for the UI tests. start sets touch mode, starts the app
 * logged in with an API key and waits until the main fragment is resumed. findText walks the view
 * tree depth first for an exact text, and waitForNotification applies it to the notification
 * container. settle lets a second pass before tests check that nothing changed.
 */
package de.velvetec.flirtwiese.UserInterface;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragment;

/**
 * Reads the screen as a user does: the view showing a text, the in-app notification shown.
 */
public final class ScreenSupport
{
    private ScreenSupport()
    {
    }

    /** Starts logged in, in touch mode as a phone used by finger is, and waits for the main fragment. */
    public static MainActivity start(String apiKey)
    {
        // Set before the activity starts, so its views are made in touch mode.
        new Instrumentation().setInTouchMode(true);
        MainActivity activity = AppTestSupport.startLoggedIn(apiKey).get();
        String tag = MainFragment.class.getSimpleName();
        // The fragment is looked up with its class's simple name as the tag. It must be resumed,
        // not just added, before the test acts.
        AppTestSupport.waitFor("main fragment", () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return activity;
    }

    /** Ends the program, so that the next test's start builds a new view manager. */
    public static void close()
    {
        AppTestSupport.stopApp();
    }

    /** The shown view under root whose text is exactly text, or null. */
    public static TextView findText(View root, String text)
    {
        // An invisible or gone view ends the search for its whole subtree, so texts inside hidden
        // parents are never found.
        if (root == null || root.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        // contentEquals compares against any CharSequence, such as styled text, and requires the
        // whole text to match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
        {
            return (TextView) root;
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the in-app notification shows text. */
    public static void waitForNotification(Activity activity, String text)
    {
        // Only the notification container is searched, so the same text elsewhere on screen does
        // not count.
        AppTestSupport.waitFor("notification '" + text + "'",
                () -> findText(activity.findViewById(R.id.notifcation_view_container), text) != null);
    }

    /** Lets background requests that might still come answer before asserting that nothing changed. */
    public static void settle()
    {
        // A fixed wall-clock second, passed inside waitFor rather than in a plain sleep.
        long end = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor("a second", () -> System.currentTimeMillis() > end);
    }
}
