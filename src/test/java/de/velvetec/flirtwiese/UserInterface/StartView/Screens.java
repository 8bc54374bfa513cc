/*
 * Acts on the screen the app shows, as a user would, and is shared by the StartView tests. start
 * and startLoggedIn store the running activity's controller in a static field; every other method
 * reads that field, so it may only be called between a start and a stop. Clicks and link openings
 * idle the app afterwards, so their effects run before the test checks anything. The waiting
 * methods repeat a check through AppTestSupport.waitFor until it holds. Notices are read as the
 * joined texts of every TextView in the notification container.
 */
package de.velvetec.flirtwiese.UserInterface.StartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Social.FacebookManager;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupAgeFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupBirthdayFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupGenderFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupHometownFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupNameFragment;

import org.robolectric.android.controller.ActivityController;

/**
 * Acts on the screen the program shows in its fragment container, as a user would.
 */
final class Screens
{
    /**
     * Holds the controller for the current test's activity; it is null before the first start and
     * after stop. It is static, so only one test activity can run at a time.
     */
    static ActivityController<MainActivity> controller;

    private Screens()
    {
    }

    static MainActivity start()
    {
        controller = AppTestSupport.startApp();
        return controller.get();
    }

    static MainActivity startLoggedIn(String apiKey)
    {
        controller = AppTestSupport.startLoggedIn(apiKey);
        return controller.get();
    }

    /** Ends the activity, so the next start builds a new view manager for the new activity. */
    static void stop()
    {
        AppTestSupport.stopApp();
        controller = null;
    }

    /**
     * Opens a link of a mail the server sent, as the browser hands it on: the system finds the
     * activity through the manifest's filters and gives it the link.
     */
    static void openLink(String path)
    {
        // Adds CATEGORY_BROWSABLE, which a browser adds when it passes on a link, so only intent
        // filters that accept links from a browser match.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.datingservice.example" + path)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = controller.get().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY also requires the DEFAULT category in the filter. The assertion
        // message is the path, and a link that resolves to nothing, or to another activity, fails
        // here.
        assertEquals(path, MainActivity.class.getName(), target == null ? null : target.activityInfo.name);
        // The link reaches the running activity through onNewIntent, between pause and resume,
        // which is the order the system uses for an activity already on screen.
        controller.pause().newIntent(link).resume();
        AppTestSupport.idle();
    }

    /**
     * What FacebookManager reports once Facebook's sign-in and profile have answered: the user's
     * token and id. Facebook is not reached here (see AccountJobsTest).
     */
    static void facebookSignedIn(String accessToken, String facebookId)
    {
        // LocalBroadcastManager delivers the broadcast on the main thread. Callers therefore wait
        // for the resulting screen rather than checking it right away.
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent(FacebookManager.FacebookManager_Login_Finished)
                .putExtra("success", true).putExtra("accessToken", accessToken).putExtra("facebookId", facebookId));
    }

    static Fragment shown()
    {
        // Returns the fragment in the main container, or null if none is there yet.
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static <T extends Fragment> T waitFor(ViewNavigationState state, Class<T> screen)
    {
        // All three conditions must hold at once: the manager's state, the fragment's type, and
        // that fragment being resumed. This keeps the wait from accepting the previous screen
        // while a switch is still under way.
        AppTestSupport.waitFor(state + " with " + screen.getSimpleName(), () -> FwViewManager.getInstance().getCurrentNavigationState() == state
                && screen.isInstance(shown()) && shown().isResumed());
        return screen.cast(shown());
    }

    /** Waits for a basic setup step: shown, and its controller attached (it then sets the progress). */
    static <T extends Fragment> T waitForStep(ViewNavigationState state, Class<T> screen, int progress)
    {
        T step = waitFor(state, screen);
        // The activity sets the progress only after the step's controller is attached, so waiting
        // for it makes sure a click reaches a step that can handle it.
        AppTestSupport.waitFor("progress " + progress, () -> controller.get().getBasicSetupProgress() == progress);
        return step;
    }

    /** Goes through the basic setup steps: female, 18 years, 1 January, name, hometown. */
    static void basicSetup(String name, String city)
    {
        basicSetupUpToHometown(name);
        // Zip 20095 and the country option Germany are fixed; only the city changes from test to
        // test.
        type(R.id.basicsetup_hometown_fragment_country_control, text(R.string.lov_string_county_option_germany));
        type(R.id.basicsetup_hometown_fragment_zipcode_control, "20095");
        type(R.id.basicsetup_hometown_fragment_hometown_control, city);
        click(R.id.basicsetup_hometown_fragment_next_colorbutton);
    }

    static void basicSetupUpToHometown(String name)
    {
        waitForStep(ViewNavigationState.DisplaysBasicSetupGender, BasicSetupGenderFragment.class, 20);
        // Taps female. The age, birthday and name steps then get only what the test needs; age and
        // birthday are left as they come.
        click(R.id.basicsetupfragment_female_colorbutton);
        waitForStep(ViewNavigationState.DisplaysBasicSetupAge, BasicSetupAgeFragment.class, 40);
        click(R.id.basicsetupagefragment_submit_colorbutton);
        waitForStep(ViewNavigationState.DisplaysBasicSetupBirthday, BasicSetupBirthdayFragment.class, 60);
        click(R.id.basicsetup_birthdayfragment_next_colobutton);
        waitForStep(ViewNavigationState.DisplaysBasicSetupName, BasicSetupNameFragment.class, 80);
        type(R.id.basicsetup_name_fragment_username_control, name);
        click(R.id.basicsetup_name_fragment_next_colorbutton);
        waitForStep(ViewNavigationState.DisplaysBasicSetupHomeTown, BasicSetupHometownFragment.class, 100);
    }

    /**
     * Sets the text directly, with no key events, and throws ClassCastException if the id is not
     * an EditTextFieldControl.
     */
    static void type(int controlId, String text)
    {
        ((EditTextFieldControl) shown().getView().findViewById(controlId)).getEditTextField().setText(text);
    }

    static void click(int viewId)
    {
        // performClick returns true only when a click listener ran, so a view that would ignore
        // the tap fails the test.
        assertTrue(shown().getView().findViewById(viewId).performClick());
        AppTestSupport.idle();
    }

    static String text(int stringId, Object... args)
    {
        // Formats the resource with the given arguments, so messages with placeholders can be
        // matched exactly.
        return controller.get().getString(stringId, args);
    }

    /**
     * Waits until the notification area shows the given text. A notice may follow a failed lookup
     * of a host outside this machine, which can outlast one wait.
     */
    static void waitForNotice(String expected)
    {
        // Each waitFor that times out throws AssertionError. The first three are ignored and the
        // fourth is rethrown, so the notice gets up to four full waits. The loop ends as soon as
        // the text shows, including in the moment between two waits.
        for (int tries = 1; !notice().contains(expected); tries++)
        {
            try
            {
                AppTestSupport.waitFor("notice \"" + expected + "\"", () -> notice().contains(expected));
            }
            catch (AssertionError e)
            {
                if (tries == 4)
                {
                    throw e;
                }
            }
        }
    }

    /** Taps the first button of the shown notice (its OK), which lets the next queued notice show. */
    static void confirmNotice()
    {
        // Presses the first Button found depth-first in the notification container. A notice with
        // no button fails with a NullPointerException.
        View button = first(controller.get().findViewById(R.id.notifcation_view_container), Button.class);
        assertTrue(button.performClick());
        AppTestSupport.idle();
    }

    /**
     * Searches depth-first, checking the view itself before its children. It returns null when
     * nothing matches, including when the view passed in is null.
     */
    static <T extends View> T first(View view, Class<T> type)
    {
        if (type.isInstance(view))
        {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    static String notice()
    {
        // Each text ends with a newline; callers use contains, so a notice only needs to include
        // the expected text.
        StringBuilder texts = new StringBuilder();
        collect(controller.get().findViewById(R.id.notifcation_view_container), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts)
    {
        // Buttons are TextViews too, so button labels end up in the collected text as well.
        if (view instanceof TextView)
        {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
