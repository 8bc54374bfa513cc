/*
 * Tests the settings screens by starting logged in, opening the own profile through a
 * main-fragment action and its settings menu item, editing controls and pressing save. Results are
 * read back from the server, either through the API with the user's key or from the stored user
 * found by mail. Each step waits for the screen before it: the profile must be resumed before its
 * menu is clicked, and the settings fields exist only once the settings show. The logout and push
 * registration tests start from the main screen instead.
 */
package de.velvetec.flirtwiese.UserInterface.Settings;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.dataService;
import static de.velvetec.flirtwiese.AppTestSupport.idle;
import static de.velvetec.flirtwiese.AppTestSupport.server;
import static de.velvetec.flirtwiese.AppTestSupport.startApp;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.close;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.findText;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.settle;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.start;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.waitForNotification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import de.velvetec.flirtwiese.Controller.NavigationDrawerController.NavigationDrawerControllerAction;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.FlirtPushIdentificationService;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragmentAction;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragmentArgs;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.UserProfileFragment;

/**
 * Settings, reached from the own profile's menu: search settings, hometown, mail and password,
 * deleting the profile; and the push device registration and logout. A tall screen shows the
 * first settings cards at once.
 */
@RunWith(FlirtTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsTest
{
    @After
    public void closeApp()
    {
        // Ends the app so the next test starts with a new view manager.
        close();
    }

    private static JsonNode stored(String name)
    {
        // Returns null once no user has this mail address; the delete and mail tests rely on that.
        return server().findUserByEmail(name + "@example.org");
    }

    /** Starts logged in, opens the own profile from the main screen and its settings menu item. */
    private static MainActivity openSettings(String apiKey)
    {
        MainActivity activity = start(apiKey);
        HashMap<MainFragmentArgs, Object> args = new HashMap<>();
        // The profile id of the user logged in by start is passed, so the main activity opens the
        // own profile.
        args.put(MainFragmentArgs.UserProfileId, dataService().getCurrentUser().getProfileId());
        activity.handleMainFragmentAction(MainFragmentAction.SelfUserProfileDesired, args);
        return reopenSettings(activity);
    }

    /** Opens the settings from the own profile, once the profile shows. */
    private static MainActivity reopenSettings(MainActivity activity)
    {
        // The menu item is clicked only once the profile fragment is resumed; the mail control
        // appearing marks the settings screen as built.
        waitFor("own profile", () -> activity.getSupportFragmentManager().findFragmentByTag(UserProfileFragment.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(UserProfileFragment.TAG).isResumed());
        shadowOf(activity).clickMenuItem(R.id.menu_profile_self_settings);
        waitFor("settings", () -> activity.findViewById(R.id.user_mail_edittextfieldcontrol) != null);
        return activity;
    }

    /**
     * Sets the text on the control's inner EditText directly, without sending key events.
     */
    private static void type(MainActivity activity, int controlId, String text)
    {
        ((EditTextFieldControl) activity.findViewById(controlId)).getEditTextField().setText(text);
    }

    private static void save(MainActivity activity)
    {
        // Idles after the click so the save request has started before the caller waits.
        activity.findViewById(R.id.app_settings_save_button).performClick();
        idle();
    }

    @Test
    public void searchSettingsReachTheServer()
    {
        String apiKey = createUser("setsearch", "secret1", 1, "Berlin");
        MainActivity activity = openSettings(apiKey);

        // One click on the male box leaves the server looking for both, as checked below. The
        // switch turns the radar off.
        activity.findViewById(R.id.settings_looking_for_male_checkbox).performClick();
        activity.findViewById(R.id.settings_geo_tagging_switch).performClick();
        save(activity);

        // The notification confirms the save, and the API read that follows sees the new values.
        waitForNotification(activity, activity.getString(R.string.lov_string_notification_action_profile_updated_content));
        JsonNode settings = api("GET", "/v2/me/settings", apiKey, null);
        assertEquals(LookingForIdentifier.Both.ordinal(), settings.get("looking_for").asInt());
        assertFalse(settings.get("radar").asBoolean());

        // opened again, the settings show the radar off, and saving another value keeps it off
        activity.onBackPressed();
        // Going back leaves the settings for the own profile, from which they are opened again.
        reopenSettings(activity);
        // The reopened screen shows the radar off.
        assertFalse(((Switch) activity.findViewById(R.id.settings_geo_tagging_switch)).isChecked());
        // A second click unticks the male box, so looking_for becomes a value other than Both.
        activity.findViewById(R.id.settings_looking_for_male_checkbox).performClick();
        save(activity);
        // Waiting for the changed value shows that the second save has reached the server before
        // the radar is read.
        waitFor("looking for stored", () -> api("GET", "/v2/me/settings", apiKey, null).get("looking_for").asInt() != LookingForIdentifier.Both.ordinal());
        // Saving the other value has not turned the radar back on.
        assertFalse(api("GET", "/v2/me/settings", apiKey, null).get("radar").asBoolean());
    }

    @Test
    public void hometownReachesTheServer()
    {
        MainActivity activity = openSettings(createUser("settown", "secret1", 1, "Berlin"));

        type(activity, R.id.settings_hometown_fragment_zipcode_control, "20095");
        type(activity, R.id.settings_hometown_fragment_hometown_control, "Hamburg");
        save(activity);

        // City and zip code are fields of the server's stored user record.
        waitFor("hometown stored", () -> "Hamburg".equals(stored("settown").get("city").asText()));
        assertEquals("20095", stored("settown").get("zip_code").asText());
    }

    @Test
    public void mailAndPasswordChangeReachTheServer()
    {
        MainActivity activity = openSettings(createUser("setmail", "secret1", 1, "Berlin"));

        type(activity, R.id.user_mail_edittextfieldcontrol, "setmail.new@example.org");
        type(activity, R.id.user_pw_edittextfieldcontrol, "secret2");
        save(activity);

        // The server's user is now found under the new mail address.
        waitFor("new mail stored", () -> server().findUserByEmail("setmail.new@example.org") != null);
        // Logging in with the new mail and password returns an API key, and the old mail finds
        // nothing.
        waitFor("new password", () -> api("POST", "/v1/auth", null, "{\"user\":\"setmail.new@example.org\",\"password\":\"secret2\"}").has("api_key"));
        assertNull(stored("setmail"));
    }

    /**
     * Without Google Play services (as under Robolectric) the main activity does not start the
     * push identification service, so the test starts it as the system does.
     */
    @Test
    public void thePushDeviceIsRegisteredAtTheServer()
    {
        MainActivity activity = start(createUser("setpush", "secret1", 1, "Berlin"));

        // The intent service is built and its intent is handled at once on this thread.
        Robolectric.buildIntentService(FlirtPushIdentificationService.class, new Intent(activity, FlirtPushIdentificationService.class))
                .create().handleIntent();

        // The token is read only after the service has run.
        String token = dataService().getAppSettings().getGoogleGcmToken();
        // The server lists devices as "1/" plus the token; the whole devices node is searched as
        // text.
        waitFor("device stored", () -> stored("setpush").get("devices").toString().contains("\"1/" + token + "\""));
    }

    @Test
    public void deletingTheProfileRemovesItAndShowsTheStartScreen()
    {
        MainActivity activity = openSettings(createUser("setdelete", "secret1", 1, "Berlin"));
        ((RecyclerView) activity.findViewById(R.id.app_settings_recyclerlistview)).scrollToPosition(4);
        waitFor("delete entry", () -> activity.findViewById(R.id.settings_delete_profile_text_view) != null);

        activity.findViewById(R.id.settings_delete_profile_text_view).performClick();
        // The first OK confirms the delete request; a second notification then asks again.
        clickNotificationButton(activity, activity.getString(R.string.IDS_OK));
        waitForNotification(activity, activity.getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_DOUBLE_OPT_OUT));
        // Confirming the second notification deletes the profile on the server.
        clickNotificationButton(activity, activity.getString(R.string.IDS_OK));

        waitFor("profile deleted", () -> stored("setdelete") == null);
        // After the deletion, the app returns to the start screen.
        waitFor("start screen", () -> FwViewManager.getInstance().getCurrentNavigationState() == ViewNavigationState.DisplaysStart);
    }

    /** The drawer of this version lists no logout item; its controller's logout action is used. */
    @Test
    public void logoutRemovesTheTokenAndTheNextStartShowsTheStartScreen()
    {
        MainActivity activity = start(createUser("setlogout", "secret1", 1, "Berlin"));

        // Triggers the drawer controller's logout action directly.
        activity.onNavigationDesired(NavigationDrawerControllerAction.Logout);

        waitFor("token removed", () -> dataService().getAppSettings().getApiKey() == null);
        // A fresh start without a stored key lands on the start screen.
        startApp();
        assertEquals(ViewNavigationState.DisplaysStart, FwViewManager.getInstance().getCurrentNavigationState());
    }

    // rules and error paths

    @Test
    public void anEmptyMailIsRefused()
    {
        MainActivity activity = openSettings(createUser("setnomail", "secret1", 1, "Berlin"));

        // An empty mail string, followed by save.
        type(activity, R.id.user_mail_edittextfieldcontrol, "");
        save(activity);

        waitForNotification(activity, activity.getString(R.string.lov_string_notification_action_incorrect_email_content));
        // A second passes before the test checks that the user still exists.
        settle();
        assertNotNull(stored("setnomail"));
    }

    private static void clickNotificationButton(MainActivity activity, String text)
    {
        // Notification buttons are matched as TextViews by their exact text inside the
        // notification container. The array holds the match the lambda found, so the button does
        // not have to be searched for again.
        TextView[] button = new TextView[1];
        waitFor("button " + text, () -> (button[0] = findText(activity.findViewById(R.id.notifcation_view_container), text)) != null);
        button[0].performClick();
        idle();
    }
}
