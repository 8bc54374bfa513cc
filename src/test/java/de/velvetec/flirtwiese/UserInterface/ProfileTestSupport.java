/*
 * Wait and tap helpers shared by the profile-related screen tests, built on
 * AppTestSupport.waitFor. Most waits go through waitOnDevice, which moves the emulated main-looper
 * clock 50 ms before each check so that layout, animations and posted delays can run. view,
 * firstName, clickFirst and waitForTeaser are built on it, and clickButton searches the whole
 * window for a shown button.
 */
package de.velvetec.flirtwiese.UserInterface;

import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the contacts, feed and profile tests. */
public final class ProfileTestSupport
{
    /**
     * Holds only static helpers, so no instances are made.
     */
    private ProfileTestSupport()
    {
    }

    /**
     * Delegates to ScreenSupport.start so that these tests share one way of starting logged in.
     */
    public static MainActivity start(String apiKey)
    {
        return ScreenSupport.start(apiKey);
    }

    /** Ends the activity; the next test of this JVM gets a new view manager even if ending fails. */
    public static void finish()
    {
        // The flag is set before stopApp runs, so it is already in place if stopApp throws.
        FwViewManager._activityIsDestroyed = true;
        AppTestSupport.stopApp();
    }

    public static String slug(String name)
    {
        // Looks the user up on the server by the mail address that createUser derives from the
        // name.
        return AppTestSupport.server().findUserByEmail(name + "@example.org").get("slug").asText();
    }

    /**
     * Like AppTestSupport.waitFor, but the emulated clock moves on 50 ms each round, as time
     * passes on a device: layout passes, animations and delayed work (such as the image loader's
     * batches) run.
     */
    public static void waitOnDevice(String what, BooleanSupplier condition)
    {
        waitFor(what, () -> {
            // The clock moves before the condition is read, so each round checks the state 50 ms
            // later than the last; ten rounds cover half a second of device time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    public static void waitForState(ViewNavigationState state)
    {
        // The state's name serves as the wait's description in a failure message.
        waitOnDevice(state.name(), () -> FwViewManager.getInstance().getCurrentNavigationState() == state);
    }

    /** The view with this id, once the screen has made it. */
    public static View view(Activity activity, int id)
    {
        // getResourceEntryName turns the id into its resource name for the failure message; an id
        // the resources do not know throws at this point.
        waitOnDevice("view " + activity.getResources().getResourceEntryName(id), () -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** The name shown in the first item of a list of profile previews, once the list has one. */
    public static String firstName(Activity activity, int listId)
    {
        RecyclerView list = (RecyclerView) view(activity, listId);
        // A RecyclerView gets its item views only in a layout pass, so the list existing is not
        // enough.
        waitOnDevice("item in list", () -> list.getChildCount() > 0);
        return ((TextView) list.getChildAt(0).findViewById(R.id.userprofile_preview_item_first_detail_textview)).getText().toString();
    }

    /** Waits until the teaser that stands in for an empty list of profile previews shows. */
    public static View waitForTeaser(Activity activity, int listId, int teaserId)
    {
        // The teaser is looked up under the list's grandparent, so it must sit under that view,
        // not under the list itself.
        View teaser = ((View) view(activity, listId).getParent().getParent()).findViewById(teaserId);
        waitOnDevice("teaser of an empty list", () -> teaser.getVisibility() == View.VISIBLE);
        return teaser;
    }

    public static void clickFirst(Activity activity, int listId)
    {
        // Called only for its waits; its return value is dropped.
        firstName(activity, listId);
        ((RecyclerView) activity.findViewById(listId)).getChildAt(0).performClick();
        AppTestSupport.idle();
    }

    /** Taps the button with this text in a notification the program shows. */
    public static void clickButton(Activity activity, String text)
    {
        Button[] found = new Button[1];
        // The one-element array lets the lambda keep the button it found, so the button does not
        // have to be searched for again after the wait.
        waitOnDevice("button " + text, () -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        found[0].performClick();
        AppTestSupport.idle();
    }

    private static Button find(View view, String text)
    {
        // isShown also requires every ancestor to be visible, so buttons in hidden parts of the
        // layout are skipped. The text must match exactly.
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText()))
        {
            return (Button) view;
        }
        // The instanceof test in the loop condition ends the search at once for plain views.
        // Children are tried in order, depth first, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            Button button = find(((ViewGroup) view).getChildAt(i), text);
            if (button != null)
            {
                return button;
            }
        }
        return null;
    }
}
