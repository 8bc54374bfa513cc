/*
 * Tests reporting and blocking by starting logged in as one user, going straight to a second
 * user's profile and driving its menu items through Robolectric's activity shadow. Outcomes are
 * checked on screen, through notifications and visibility changes, and on the server, through the
 * reported user's report counter and the API's block list. openProfile stores the own API key in a
 * field that the block test reads afterwards, so openProfile must run first in each test.
 */
package de.velvetec.flirtwiese.UserInterface.ReportUser;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.server;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.close;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.findText;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.settle;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.start;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.waitForNotification;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationEventArgs;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationEventId;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;

/**
 * Reporting another user from the profile's menu, and blocking and unblocking that user.
 */
@RunWith(FlirtTestRunner.class)
public class ReportAndBlockTest
{
    /**
     * Set by openProfile for the logged-in user; blockAndUnblockReachTheServer reads it for its
     * API calls.
     */
    private String _apiKey;

    @After
    public void closeApp()
    {
        close();
    }

    /** Starts logged in as me and shows the profile of another user, both made for the test. */
    private MainActivity openProfile(String me, String other)
    {
        // The other user is created first. Only its slug is kept, taken from the ping answer for
        // that user's key.
        String otherSlug = api("GET", "/v1/ping", createUser(other, "secret1", 0, "Köln"), null).get("profile").get("slug").asText();
        _apiKey = createUser(me, "secret1", 1, "Berlin");
        MainActivity activity = start(_apiKey);
        // Navigation goes through the view manager's event, with the slug as the argument, rather
        // than through a tap in a list.
        FwViewManager.getInstance().handleEvent(ViewNavigationEventId.ProfileDesired, new ViewNavigationEventArgs("USER_SLUG", otherSlug));
        // The profile counts as shown once the toolbar title equals the other user's name;
        // String.valueOf turns a null title into the text "null" instead of failing.
        waitFor("profile of " + other, () -> other.contentEquals(String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle())));
        return activity;
    }

    /** Opens the report screen from the profile menu, fills it in and sends it. */
    private static void report(MainActivity activity, String message)
    {
        // Order matters: the report screen must exist before its text field and reason can be set,
        // and the send menu item is clicked only after both.
        shadowOf(activity).clickMenuItem(R.id.menu_profile_report);
        waitFor("report screen", () -> activity.findViewById(R.id.report_user_fragment_additional_reason_edittext) != null);
        ((EditText) activity.findViewById(R.id.report_user_fragment_additional_reason_edittext)).setText(message);
        // A reason is always picked before sending, so the message is the only thing the
        // empty-message test leaves out.
        activity.findViewById(R.id.report_user_fragment_reason_fake_user).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_report);
    }

    private static int reportsReceived(String name)
    {
        // This counter is kept by the server for the reported user.
        return server().findUserByEmail(name + "@example.org").get("reports_received").asInt();
    }

    @Test
    public void aReportReachesTheServer()
    {
        MainActivity activity = openProfile("repme", "repother");

        report(activity, "fake photos");

        waitForNotification(activity, activity.getString(R.string.IDS_REPORT_MESSAGE));
        // The notification can show before the server has stored the report, so the count is
        // awaited as well.
        waitFor("report stored", () -> reportsReceived("repother") == 1);
    }

    @Test
    public void blockAndUnblockReachTheServer()
    {
        MainActivity activity = openProfile("blockme", "blockother");
        // The block list lives under the own profile's slug, which comes from a ping with the own
        // key.
        String blocks = "/v1/profiles/" + api("GET", "/v1/ping", _apiKey, null).get("profile").get("slug").asText() + "/blocks";

        shadowOf(activity).clickMenuItem(R.id.menu_profile_block);

        View blocked = activity.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
        waitFor("blocked mode", () -> blocked.getVisibility() == View.VISIBLE);
        // There is exactly one entry after blocking the other user.
        assertEquals(1, api("GET", blocks, _apiKey, null).get("blocks").size());

        activity.findViewById(R.id.user_profile_fragment_action_button_unblock).performClick();

        waitFor("unblocked mode", () -> blocked.getVisibility() == View.GONE);
        // Unblocking empties the list again.
        assertEquals(0, api("GET", blocks, _apiKey, null).get("blocks").size());
    }

    // rules and error paths

    @Test
    public void aReportNeedsAMessage()
    {
        MainActivity activity = openProfile("repnomsg", "repnomsgother");

        report(activity, "");

        // The hint is matched by its literal text, not by a string resource.
        waitFor("hint", () -> findText(activity.getWindow().getDecorView(), "Bitte gib eine zusätzliche Nachricht an.") != null);
        // A second passes so that a report sent anyway would reach the server before the count is
        // checked.
        settle();
        assertEquals(0, reportsReceived("repnomsgother"));
    }

    @Test
    public void aUserIsReportedOnlyOnceADay()
    {
        MainActivity activity = openProfile("reptwice", "reptwiceother");
        report(activity, "spam");
        waitFor("report stored", () -> reportsReceived("reptwiceother") == 1);
        // Lets the first report's remaining work finish before the second report starts.
        settle();

        report(activity, "spam again");

        // The notification names the reported user, and the server count stays at one.
        waitForNotification(activity, activity.getString(R.string.IDS_REPORT_EXISTS_MESSAGE, "reptwiceother"));
        settle();
        assertEquals(1, reportsReceived("reptwiceother"));
    }
}
