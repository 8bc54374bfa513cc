/*
 * Checks that the general terms, data privacy and FAQ pages each load their BuildConfig address in
 * the terms screen's web view. They are reached from the start screen, from the hometown setup
 * step and from a logged-in user's settings. shownPage waits for the expected navigation state,
 * finds the ViewPager's current page fragment by its tag, and reads the last URL that page's
 * WebView loaded. tapLink presses a ClickableSpan inside the hometown step's terms text directly,
 * the way a touch on that text would. Each test ends with Screens.stop in the @After hook.
 */
package de.velvetec.flirtwiese.UserInterface.StartView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.BuildConfig;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragmentAction;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragmentArgs;
import de.velvetec.flirtwiese.UserInterface.Settings.SettingsFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupHometownFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy.GeneralTermsAndDataPrivacyFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.StartFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.UserProfileFragment;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Job 3: the general terms, data privacy and FAQ pages open in the web view with their addresses,
 * from the start screen, from the last setup step (finishing it sends the terms as accepted, which
 * the server requires: BasicSetupTest) and from the settings.
 */
@RunWith(FlirtTestRunner.class)
public class GeneralTermsTest
{
    /**
     * Stops the activity after every test, so each test starts from a fresh launch.
     */
    @After
    public void stopActivity()
    {
        Screens.stop();
    }

    @Test
    public void termsAndPrivacyOpenFromTheStartScreen()
    {
        Screens.start();
        Screens.click(R.id.startfragment_generalterms_textview);
        // Terms and privacy share one navigation state and one screen; only the loaded address
        // tells them apart.
        assertEquals(BuildConfig.GeneralTermsUrl, shownPage(ViewNavigationState.DisplaysGeneralTermsFromStart));

        // Back returns to the start screen, so the privacy link can be tried from the same place.
        Screens.controller.get().onBackPressed();
        Screens.waitFor(ViewNavigationState.DisplaysStart, StartFragment.class);
        Screens.click(R.id.startfragment_dataprivacy_textview);
        assertEquals(BuildConfig.LegalUrl, shownPage(ViewNavigationState.DisplaysGeneralTermsFromStart));
    }

    @Test
    public void termsAndPrivacyOpenFromTheHometownStepAndBackReturnsToIt()
    {
        Screens.start();
        Screens.type(R.id.startfragment_mail_control, "termssetup@example.org");
        Screens.type(R.id.startfragment_password_control, "secret12");
        Screens.click(R.id.startfragment_login_colorbutton);
        Screens.basicSetupUpToHometown("termssetup");

        // Both links sit in one text on the hometown step and are told apart by their substrings.
        tapLink(R.string.lov_substring_basicsetup_dataprivacy);
        assertEquals(BuildConfig.LegalUrl, shownPage(ViewNavigationState.DisplaysGeneralTermsFromBasicSetup));
        Screens.controller.get().onBackPressed();
        // Back from the terms opened in setup returns to the hometown step, not to the start
        // screen, because the state records where the terms were opened from.
        Screens.waitFor(ViewNavigationState.DisplaysBasicSetupHomeTown, BasicSetupHometownFragment.class);
        tapLink(R.string.lov_substring_basicsetup_generalterms);
        assertEquals(BuildConfig.GeneralTermsUrl, shownPage(ViewNavigationState.DisplaysGeneralTermsFromBasicSetup));
    }

    @Test
    public void faqOpensFromTheSettingsOfTheLoggedInUser()
    {
        // a user who taps the screen puts it in touch mode, which the profile's list relies on
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // createUser returns the API key that startLoggedIn needs, so the app starts already
        // logged in as this user.
        MainActivity activity = Screens.startLoggedIn(AppTestSupport.createUser("termsfaq", "secret12", 1, "Bonn"));
        HashMap<MainFragmentArgs, Object> self = new HashMap<>();
        self.put(MainFragmentArgs.UserProfileId, AppTestSupport.dataService().getCurrentUser().getProfileId());
        // Asks the activity directly to show the user's own profile, passing the profile id in the
        // argument map the way the main screen does.
        activity.handleMainFragmentAction(MainFragmentAction.SelfUserProfileDesired, self);
        // The menu items are chosen by calling onOptionsItemSelected with a RoboMenuItem, without
        // opening any menu. Profile settings leads to the settings screen, and help there leads to
        // the FAQ.
        Screens.waitFor(ViewNavigationState.DisplaysProfile, UserProfileFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile_self_settings));
        Screens.waitFor(ViewNavigationState.DisplaysSettings, SettingsFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings_help));

        assertEquals(BuildConfig.FAQUrl, shownPage(ViewNavigationState.DisplaysFAQ));
    }

    /** Taps the link of the hometown step's terms text, as LinkMovementMethod does on a touch. */
    private static void tapLink(int linkTextId)
    {
        TextView terms = (TextView) Screens.shown().getView().findViewById(R.id.basicsetup_hometown_fragment_generalterms_textview);
        Spanned text = (Spanned) terms.getText();
        // Finds where the link's text starts. getSpans over the one character at that position
        // returns the ClickableSpan laid over it, and [0] takes the first.
        int at = text.toString().indexOf(Screens.text(linkTextId));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(terms);
        // Lets the navigation that the click triggers run, before the caller waits for the new
        // screen.
        AppTestSupport.idle();
    }

    /** The address loaded by the web view of the page the terms screen shows. */
    private static String shownPage(ViewNavigationState state)
    {
        // Waiting for the state first makes sure the terms fragment is resumed, so its view and
        // pager exist.
        GeneralTermsAndDataPrivacyFragment terms = Screens.waitFor(state, GeneralTermsAndDataPrivacyFragment.class);
        ViewPager pager = (ViewPager) terms.getView().findViewById(R.id.generalterms_dataprivacyfragment_viewPager);
        // Builds the tag FragmentPagerAdapter gives the page at a position: pager id 7 with
        // current item 0 gives android:switcher:7:0.
        String tag = "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem();
        // The page fragment is added only after the pager lays out, so the lookup has to be waited
        // for.
        AppTestSupport.waitFor("page " + tag, () -> terms.getChildFragmentManager().findFragmentByTag(tag) != null);
        Fragment page = terms.getChildFragmentManager().findFragmentByTag(tag);
        // The shadow of the first WebView in the page records the last address it was told to
        // load, without any network access.
        return shadowOf(Screens.first(page.getView(), WebView.class)).getLastLoadedUrl();
    }
}
