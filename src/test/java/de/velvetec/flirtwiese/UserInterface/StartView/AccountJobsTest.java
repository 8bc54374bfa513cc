/*
 * Drives the app through Screens as a user would, covering mail registration and confirmation,
 * mail and Facebook login, and password reset. It checks both the screen the app reaches and what
 * the server stored, read through AppTestSupport.server().findUserByEmail. The client side is
 * checked through the data service's app settings and current user. Each test starts its own
 * activity, and the @After hook stops it, so every test begins with a fresh activity and view
 * manager. Facebook cannot be reached, so one test hands the SDK a token through reflection and
 * another sends FacebookManager's finished-login broadcast directly.
 */
package de.velvetec.flirtwiese.UserInterface.StartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.JsonNode;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.FacebookLoginFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.LoginFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.ResetPasswordFragment;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/**
 * Jobs 2 and 4: register with e-mail, confirm, log in with e-mail and password or Facebook, reset
 * the password; the stored token takes the next start to the main screen.
 */
@RunWith(FlirtTestRunner.class)
public class AccountJobsTest
{
    /**
     * Runs after every test, including failed ones, so a test that breaks off midway still leaves
     * no running activity or signed-in token for the next test.
     */
    @After
    public void stopActivity()
    {
        Screens.stop();
        // the Facebook sign-in of one test stays no further
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void registerWithMailConfirmWithTokenAndStartAgainLoggedIn()
    {
        Screens.start();
        // The address is typed with spaces around it, but the server is later searched for the
        // bare address, so the test passes only if the app trims the mail before registering.
        Screens.type(R.id.startfragment_mail_control, " acctnew@example.org ");
        Screens.type(R.id.startfragment_password_control, "secret12");
        // With an address the server does not know, the start screen's login button leads into the
        // basic setup steps, which Screens.basicSetup walks through and finishes by sending the
        // hometown.
        Screens.click(R.id.startfragment_login_colorbutton);
        Screens.basicSetup("acctnew", "Hamburg");

        // The new account is not confirmed yet, so after setup the app returns to the login screen
        // and shows the advice notice rather than going to the main screen.
        Screens.waitFor(ViewNavigationState.DisplaysLogin, LoginFragment.class);
        Screens.waitForNotice(Screens.text(R.string.IDS_LOGIN_PASSWORD_RESET_USER_ADVICE));
        JsonNode user = AppTestSupport.server().findUserByEmail("acctnew@example.org");
        assertEquals("acctnew", user.get("username").asText());
        assertEquals("Hamburg", user.get("city").asText());
        // The account stays unconfirmed until the link carrying the server's confirmation_token is
        // opened.
        assertFalse(user.get("confirmed").asBoolean());

        // the link of the confirmation mail opens the program
        Screens.openLink("/register/" + user.get("confirmation_token").asText());
        // Opening the confirmation link logs in directly: the app reaches the main screen, the
        // server marks the user confirmed, and an API key is stored in the app settings.
        Screens.waitFor(ViewNavigationState.DisplaysMain, MainFragment.class);
        assertTrue(AppTestSupport.server().findUserByEmail("acctnew@example.org").get("confirmed").asBoolean());
        assertNotNull(AppTestSupport.dataService().getAppSettings().getApiKey());

        // Stopping and starting again acts as a new launch; the stored API key alone must lead to
        // the main screen, with no typing.
        Screens.stop();
        Screens.start();
        Screens.waitFor(ViewNavigationState.DisplaysMain, MainFragment.class);
        assertEquals("acctnew", AppTestSupport.dataService().getCurrentUser().getUsername());
    }

    @Test
    public void logInWithMailAndPasswordFromTheStartScreen()
    {
        AppTestSupport.createUser("acctlogin", "secret12", 0, "Bremen");
        Screens.start();
        Screens.type(R.id.startfragment_mail_control, "acctlogin@example.org");
        Screens.type(R.id.startfragment_password_control, "secret12");
        // The "already there" text switches to the login screen and carries over the mail and
        // password typed on the start screen, so the login button is pressed without typing again.
        Screens.click(R.id.startfragment_already_there_textview);

        // the login screen comes filled with what the start screen held
        Screens.waitFor(ViewNavigationState.DisplaysLogin, LoginFragment.class);
        Screens.click(R.id.loginfragment_login_colorbutton);

        Screens.waitFor(ViewNavigationState.DisplaysMain, MainFragment.class);
        assertEquals("acctlogin", AppTestSupport.dataService().getCurrentUser().getUsername());
        // A mail-and-password login must be recorded as LoginType.Flirtwiese, not Facebook.
        assertEquals(DataServiceGlobals.LoginType.Flirtwiese, AppTestSupport.dataService().getAppSettings().getLoginType());
    }

    @Test
    public void logInWithAnEmptyFieldOrAWrongPasswordShowsTheErrorAndStays()
    {
        // The password is left empty first. The device refuses this with
        // IDS_LOGIN_BUTTON_EMPTY_NOTE before anything is sent.
        AppTestSupport.createUser("acctwrong", "secret12", 1, "Kiel");
        Screens.start();
        Screens.click(R.id.startfragment_already_there_textview);
        Screens.waitFor(ViewNavigationState.DisplaysLogin, LoginFragment.class);

        Screens.type(R.id.loginfragment_mail_username_control, "acctwrong@example.org");
        Screens.click(R.id.loginfragment_login_colorbutton);
        Screens.waitForNotice(Screens.text(R.string.IDS_LOGIN_BUTTON_EMPTY_NOTE));
        // The first notice must be confirmed, because the next one only shows after it.
        Screens.confirmNotice();

        // "secret13" differs from the stored "secret12" by one character, so the server rejects
        // the login. The screen stays on login, and no API key is stored.
        Screens.type(R.id.loginfragment_password_control, "secret13");
        Screens.click(R.id.loginfragment_login_colorbutton);
        Screens.waitForNotice(Screens.text(R.string.IDS_LOGIN_ERROR));
        assertEquals(ViewNavigationState.DisplaysLogin, FwViewManager.getInstance().getCurrentNavigationState());
        assertNull(AppTestSupport.dataService().getAppSettings().getApiKey());
    }

    @Test
    public void facebookLoginTakesTheTokenOfTheSdkSignInAndAsksFacebookForTheProfile() throws Exception
    {
        Screens.start();
        Screens.click(R.id.startfragment_facebooklogin_colorbutton);
        Screens.waitFor(ViewNavigationState.DisplaysFacebookLoginFromStart, FacebookLoginFragment.class);
        // Submitting on the Facebook login screen makes the SDK start its own FacebookActivity for
        // a result on the host activity. Robolectric records that start instead of running the
        // activity.
        Screens.click(R.id.facebook_login_fragment_submit_colorbutton);

        // the SDK opens its sign-in screen; the test answers in its place with a token
        ShadowActivity host = shadowOf(Screens.controller.get());
        // getNextStartedActivityForResult hands back the recorded start and takes it off the
        // shadow's queue.
        Intent signIn = host.getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
        // The SDK's request object is taken from the intent, so the answer built below matches the
        // request the SDK is waiting for.
        Object request = signIn.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token carries the SDK's own application id and grants email, birthday and location.
        // The remaining constructor arguments are left null.
        AccessToken token = new AccessToken("fbtoken-acct", FacebookSdk.getApplicationId(), "fb-acct",
                Arrays.asList("email", "user_birthday", "user_location"), null, null, null, null, null);
        // LoginClient.Result.createTokenResult is not public, so it is found by name and made
        // accessible. It is static, which is why invoke gets null as its target.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // receiveResult delivers RESULT_OK to the host's onActivityResult, with the result
        // parcelled under the key the SDK reads back. The SDK then takes the token as its current
        // access token.
        host.receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));

        // FacebookManager then asks Facebook's graph for the profile, which cannot be reached here:
        // the program's own error handling ends the attempt
        assertEquals("fbtoken-acct", AccessToken.getCurrentAccessToken().getToken());
        // waitForNotice retries several times, because the failed profile lookup can take longer
        // than a single wait.
        Screens.waitForNotice(Screens.text(R.string.lov_string_notification_action_generel_error_content));
        // The failed attempt leaves the app on the Facebook login screen it started from.
        assertEquals(ViewNavigationState.DisplaysFacebookLoginFromStart, FwViewManager.getInstance().getCurrentNavigationState());
    }

    @Test
    public void aFacebookUserWhoSetUpBeforeLogsInStraightToTheMainScreen()
    {
        // The account is prepared through the server API: facebook_auth returns an API key for the
        // Facebook id, and basic_setup with terms_accepted completes the profile under that key.
        String apiKey = AppTestSupport.api("POST", "/v1/facebook_auth/fb-acctold", null, "{\"access_token\":\"fbtoken-old\"}").get("api_key").asText();
        AppTestSupport.api("POST", "/v1/basic_setup", apiKey, "{\"username\":\"acctfbold\",\"gender\":1,\"dob\":\"1990-05-17\",\"city\":\"Kiel\",\"terms_accepted\":true}");
        Screens.start();
        Screens.click(R.id.startfragment_facebooklogin_colorbutton);
        Screens.waitFor(ViewNavigationState.DisplaysFacebookLoginFromStart, FacebookLoginFragment.class);
        // Reports a finished Facebook sign-in with the same id the server already knows. Because
        // that account already has a profile, no setup steps follow.
        Screens.facebookSignedIn("fbtoken-old", "fb-acctold");

        Screens.waitFor(ViewNavigationState.DisplaysMain, MainFragment.class);
        assertEquals("acctfbold", AppTestSupport.dataService().getCurrentUser().getUsername());
        // A Facebook login must be recorded as LoginType.Facebook.
        assertEquals(DataServiceGlobals.LoginType.Facebook, AppTestSupport.dataService().getAppSettings().getLoginType());
    }

    @Test
    public void resetThePasswordWithTheMailedTokenLogsIn()
    {
        AppTestSupport.createUser("acctreset", "secret12", 1, "Essen");
        // The hash is read before the reset, so that afterwards a changed hash shows that the new
        // password was stored.
        String oldHash = AppTestSupport.server().findUserByEmail("acctreset@example.org").get("password_hash").asText();
        Screens.start();
        Screens.type(R.id.startfragment_mail_control, "acctreset@example.org");
        Screens.click(R.id.startfragment_already_there_textview);
        Screens.waitFor(ViewNavigationState.DisplaysLogin, LoginFragment.class);
        // The reset request uses the mail carried over from the start screen. The server stores a
        // reset_token, and the app shows the advice notice.
        Screens.click(R.id.loginfragment_reset_password_textview);
        Screens.waitForNotice(Screens.text(R.string.IDS_LOGIN_PASSWORD_RESET_USER_ADVICE));

        // the link of the reset mail opens the program
        String resetToken = AppTestSupport.server().findUserByEmail("acctreset@example.org").get("reset_token").asText();
        // Opening the link with that token leads to the reset screen, where the new password is
        // typed twice.
        Screens.openLink("/reset-password/" + resetToken);
        Screens.waitFor(ViewNavigationState.DisplaysPasswordReset, ResetPasswordFragment.class);
        Screens.type(R.id.reset_password_fragment_newpassword_control, "newsecret1");
        Screens.type(R.id.reset_password_fragment_newpassword_repeat_control, "newsecret1");
        Screens.click(R.id.reset_password_fragment_submit_colorbutton);

        // Submitting logs the user in. On the server, the hash changes and reset_token becomes
        // JSON null, so the same link cannot work twice.
        Screens.waitFor(ViewNavigationState.DisplaysMain, MainFragment.class);
        JsonNode user = AppTestSupport.server().findUserByEmail("acctreset@example.org");
        assertNotEquals(oldHash, user.get("password_hash").asText());
        assertTrue(user.get("reset_token").isNull());
        assertEquals("acctreset", AppTestSupport.dataService().getCurrentUser().getUsername());
    }
}
