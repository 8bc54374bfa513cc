/*
 * Walks the basic setup steps of gender, age, birthday, name and hometown, reached either from a
 * Facebook sign-in or from a mail registration. It checks the profile the server ends up with and
 * the input checks each step makes. Screens.waitForStep moves forward only when a step's fragment
 * is shown and the activity reports that step's progress (20, 40, 60, 80 and 100), so every click
 * lands on a step that is fully set up. A refused input raises a notice, which must be confirmed
 * before the user can retry. The GPS test switches Robolectric's location provider off and then on
 * to drive the app's automatic hometown lookup.
 */
package de.velvetec.flirtwiese.UserInterface.StartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.triggertrap.seekarc.SeekArc;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.IGoogleApiClient;
import de.velvetec.flirtwiese.UserInterface.ScreenSupport;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragment;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupAgeFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupBirthdayFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupGenderFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupHometownFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupNameFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.FacebookLoginFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.LoginFragment;

import java.time.Duration;
import java.time.LocalDate;

import net.talrelia.helper.HelperFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 4: basic setup of name, gender, birthday and hometown, sent to the server, then the main
 * screen; and the checks each step makes.
 */
@RunWith(FlirtTestRunner.class)
public class BasicSetupTest
{
    /**
     * Stops the activity after every test, so the next test starts a fresh one.
     */
    @After
    public void stopActivity()
    {
        Screens.stop();
    }

    @Test
    public void newFacebookUserSetsUpNameGenderBirthdayAndHometownThenSeesTheMainScreen()
    {
        Screens.start();
        Screens.click(R.id.startfragment_facebooklogin_colorbutton);
        Screens.waitFor(ViewNavigationState.DisplaysFacebookLoginFromStart, FacebookLoginFragment.class);
        // The Facebook id is new to the server, so the app continues with the setup steps instead
        // of going to the main screen.
        Screens.facebookSignedIn("fbtoken-setup", "fb-setup");
        Screens.basicSetup("setupfb", "Leipzig");

        // sent to /v1/basic_setup, which the server takes only with the terms accepted
        Screens.waitFor(ViewNavigationState.DisplaysMain, MainFragment.class);
        // The ping call, made with the API key the app stored, returns the profile as the server
        // holds it. The checks below compare it with what basicSetup entered.
        JsonNode profile = AppTestSupport.api("GET", "/v1/ping", AppTestSupport.dataService().getAppSettings().getApiKey(), null).get("profile");
        assertEquals("setupfb", profile.get("username").asText());
        // basicSetup taps the female button, which reaches the server as gender 0.
        assertEquals(0, profile.get("gender").asInt());
        // The age and birthday steps are left as shown, which gives age 18.
        assertEquals(18, profile.get("age").asInt());
        assertEquals("Leipzig", profile.get("city").asText());
        // basicSetup types 20095 as the zip code, and the server stores it as text.
        assertEquals("20095", profile.get("zip_code").asText());
        // The profile counts as Facebook-connected because the account was created through the
        // Facebook sign-in.
        assertTrue(profile.get("fb_connected").asBoolean());
        assertEquals(DataServiceGlobals.LoginType.Facebook, AppTestSupport.dataService().getAppSettings().getLoginType());
    }

    @Test
    public void eachStepChecksItsInputBeforeTheNextShows()
    {
        // This user exists only so that the name "setuptaken" is already in use when the name step
        // is tried.
        AppTestSupport.createUser("setuptaken", "secret12", 1, "Kiel");
        Screens.start();
        Screens.type(R.id.startfragment_mail_control, "setupcheck@example.org");
        Screens.type(R.id.startfragment_password_control, "secret12");
        Screens.click(R.id.startfragment_login_colorbutton);
        // A new mail address with a password starts registration. Each waitForStep below also
        // waits for that step's progress value.
        Screens.waitForStep(ViewNavigationState.DisplaysBasicSetupGender, BasicSetupGenderFragment.class, 20);
        Screens.click(R.id.basicsetupfragment_male_colorbutton);
        Screens.waitForStep(ViewNavigationState.DisplaysBasicSetupAge, BasicSetupAgeFragment.class, 40);
        // The age step is submitted unchanged, so the age stays at 18.
        Screens.click(R.id.basicsetupagefragment_submit_colorbutton);

        // the step's title can be read on the title bar
        Screens.waitForStep(ViewNavigationState.DisplaysBasicSetupBirthday, BasicSetupBirthdayFragment.class, 60);
        Toolbar bar = (Toolbar) Screens.controller.get().findViewById(R.id.toolbar);
        TextView title = ScreenSupport.findText(bar, Screens.text(R.string.lov_string_basicsetup_birthday_title));
        // Checks that the title text has a contrast ratio of at least 4.5 against the bar's
        // background, the WCAG minimum for normal text. The cast requires the toolbar background
        // to be a plain ColorDrawable.
        assertTrue("title contrast", ColorUtils.calculateContrast(title.getCurrentTextColor(), ((ColorDrawable) bar.getBackground()).getColor()) >= 4.5);
        // aged 18 with the birthday tomorrow: born 19 years before tomorrow, which the server takes
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        ((SeekArc) Screens.shown().getView().findViewById(R.id.basicsetup_birthdayfragment_month_seekarc)).setProgress(tomorrow.getMonthValue());
        ((SeekArc) Screens.shown().getView().findViewById(R.id.basicsetup_birthdayfragment_day_seekarc)).setProgress(tomorrow.getDayOfMonth());
        // The arcs were set directly rather than by touch, so the step reads month and day from
        // their progress when next is pressed.
        Screens.click(R.id.basicsetup_birthdayfragment_next_colobutton);

        // a name shorter than 6 characters is refused on the device, a taken one by the server
        Screens.waitForStep(ViewNavigationState.DisplaysBasicSetupName, BasicSetupNameFragment.class, 80);
        Screens.type(R.id.basicsetup_name_fragment_username_control, "shrt");
        Screens.click(R.id.basicsetup_name_fragment_next_colorbutton);
        // The notice text is formatted with 6 and 30 so that it matches the app's message exactly;
        // "shrt" has only 4 characters.
        Screens.waitForNotice(Screens.text(R.string.IDS_USER_PROFILE_USERNAME_TO_SHORT, 6, 30));
        Screens.confirmNotice();
        Screens.type(R.id.basicsetup_name_fragment_username_control, "setuptaken");
        Screens.click(R.id.basicsetup_name_fragment_next_colorbutton);
        // This name passes the device's length check but is refused by the server, because it is
        // already taken.
        Screens.waitForNotice(Screens.text(R.string.lov_string_error_date_of_username_already_existis));
        Screens.confirmNotice();
        // After the refusal the name step stays on screen, so a new name can be typed in the same
        // field.
        assertTrue(Screens.shown() instanceof BasicSetupNameFragment);
        Screens.type(R.id.basicsetup_name_fragment_username_control, "setupcheck");
        Screens.click(R.id.basicsetup_name_fragment_next_colorbutton);

        // every hometown field must be filled
        Screens.waitForStep(ViewNavigationState.DisplaysBasicSetupHomeTown, BasicSetupHometownFragment.class, 100);
        Screens.type(R.id.basicsetup_hometown_fragment_hometown_control, "Kiel");
        Screens.click(R.id.basicsetup_hometown_fragment_next_colorbutton);
        // Only the hometown is filled; country and zip are still empty, so the step refuses to
        // continue. The notice text is compared literally.
        Screens.waitForNotice("Bitte ausfüllen");
        // No user exists on the server for this mail, which shows that the registration goes out
        // only after the hometown step succeeds.
        assertNull(AppTestSupport.server().findUserByEmail("setupcheck@example.org"));
    }

    @Test
    public void hometownFromTheLocationAsksForGpsAndThenWaitsForPlayServices()
    {
        Screens.start();
        Screens.type(R.id.startfragment_mail_control, "setupgps@example.org");
        Screens.type(R.id.startfragment_password_control, "secret12");
        Screens.click(R.id.startfragment_login_colorbutton);
        // Stops on the hometown step, before anything is sent.
        Screens.basicSetupUpToHometown("setupgps");
        MainActivity activity = Screens.controller.get();
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The shadow location manager reports GPS as switched off, which sends the automatic fill
        // into its "turn on GPS" path.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        // without GPS the program asks to switch it on and opens the location settings
        Screens.click(R.id.basicsetup_hometown_fragment_fill_automatically_textview);
        Screens.waitForNotice(Screens.text(R.string.lov_string_notification_action__gps_for_hometown_content));
        // Confirming the notice is what starts the system's location settings screen, as an
        // activity for a result.
        Screens.confirmNotice();
        ShadowActivity host = shadowOf(activity);
        Intent settings = host.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // back with GPS on, it looks for the current place through the Google API client, which
        // never connects: Play services are not there under Robolectric, so it keeps waiting
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The settings screen is left with RESULT_CANCELED and no data, the way the back key
        // leaves it. The app goes on only because GPS now reports as on.
        host.receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Advances the main looper's clock by three seconds, so delayed tasks run, including any
        // the app posts while looking for a place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(((IGoogleApiClient) HelperFactory.getInstance().getService(IGoogleApiClient.class)).isConnected());
        EditTextFieldControl hometown = (EditTextFieldControl) Screens.shown().getView().findViewById(R.id.basicsetup_hometown_fragment_hometown_control);
        // With no place found, the hometown field stays empty.
        assertEquals("", hometown.getEditTextField().getText().toString());

        // so the user types the hometown, and the registration goes out
        Screens.type(R.id.basicsetup_hometown_fragment_country_control, Screens.text(R.string.lov_string_county_option_germany));
        // The user fills in country, zip and hometown by hand.
        Screens.type(R.id.basicsetup_hometown_fragment_zipcode_control, "04109");
        Screens.type(R.id.basicsetup_hometown_fragment_hometown_control, "Leipzig");
        Screens.click(R.id.basicsetup_hometown_fragment_next_colorbutton);
        // A mail registration ends on the login screen, because the account still needs
        // confirming. The server already holds the typed city.
        Screens.waitFor(ViewNavigationState.DisplaysLogin, LoginFragment.class);
        assertEquals("Leipzig", AppTestSupport.server().findUserByEmail("setupgps@example.org").get("city").asText());
    }
}
