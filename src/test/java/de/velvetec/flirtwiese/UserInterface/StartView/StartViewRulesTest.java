/*
 * Drives the start screens through the static Screens helper. Each test starts the activity with
 * Screens.start and the @After method stops it, so every test begins on the start screen. Users
 * and registrations go straight to the server through AppTestSupport; the "rules" name prefix
 * keeps their mails apart from other tests. The three error helpers share one pattern: fill the
 * fields, tap the button, wait for a notice with the expected text, then confirm it so the next
 * step begins with no dialog open.
 */
package de.velvetec.flirtwiese.UserInterface.StartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.AccessToken;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupAgeFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupGenderFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.FacebookLoginFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.LoginFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.ResetPasswordFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.StartFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules and error paths of the start screens: input checks, the server's answers to
 * registration, confirmation and password reset, and the way back through these screens.
 */
@RunWith(FlirtTestRunner.class)
public class StartViewRulesTest
{
    @After
    public void stopActivity()
    {
        // Runs after every test, even a failed one, so a leftover activity cannot carry into the
        // next test.
        Screens.stop();
    }

    @Test
    public void registrationNeedsMailAndPasswordThatTheServerAccepts()
    {
        AppTestSupport.createUser("rulestaken", "secret12", 1, "Kiel");
        Screens.start();
        // Tapping with the mail field still empty must stop at the mail check, before the password
        // is looked at.
        Screens.click(R.id.startfragment_login_colorbutton);
        Screens.waitForNotice(Screens.text(R.string.lov_string_notification_action_incorrect_email_content));
        Screens.confirmNotice();
        // The padding spaces are deliberate: the assertion below expects the field to hold the
        // trimmed mail once the next tap has checked it.
        Screens.type(R.id.startfragment_mail_control, "  rulesnew@example.org ");
        Screens.click(R.id.startfragment_login_colorbutton);
        Screens.waitForNotice(Screens.text(R.string.lov_string_notification_action_incorrect_pw_content));
        Screens.confirmNotice();
        assertEquals("rulesnew@example.org", fieldText(R.id.startfragment_mail_control));

        // Each call overwrites both fields and changes one rule: a taken mail, a mail with no dot
        // after the @, and a five-character password (one short of six).
        registerWith("rulestaken@example.org", "secret12", R.string.lov_string_error_mail_already_exists);
        registerWith("rulesnew@example", "secret12", R.string.lov_string_error_mail_not_valid);
        registerWith("rulesnew@example.org", "12345", R.string.lov_string_error_password_not_valid);
        // None of the failed attempts may leave the start screen.
        assertEquals(ViewNavigationState.DisplaysStart, FwViewManager.getInstance().getCurrentNavigationState());
    }

    @Test
    public void aConfirmationLinkUsedBeforeShowsAlreadyConfirmed()
    {
        // Registers and confirms directly against the server, so the confirmation token is already
        // used before the app ever sees the link.
        AppTestSupport.api("POST", "/v2/registration", null, "{\"email\":\"rulesconfirm@example.org\",\"username\":\"rulesconfirm\","
                + "\"plainPassword\":\"secret12\",\"gender\":1,\"dob\":\"1990-05-17\",\"city\":\"Kiel\"}");
        // Reads the token from the server's store because the registration reply carries nothing.
        String token = AppTestSupport.server().findUserByEmail("rulesconfirm@example.org").get("confirmation_token").asText();
        AppTestSupport.api("GET", "/v2/registration/confirm/" + token, null, null);
        Screens.start();

        // Opening the used link must only give the notice: the app stays on the start screen and
        // no user is logged in.
        Screens.openLink("/register/" + token);
        Screens.waitForNotice(Screens.text(R.string.IDS_REGISTER_USER_STEP_2_ALREADY_CONFIRMED));
        assertEquals(ViewNavigationState.DisplaysStart, FwViewManager.getInstance().getCurrentNavigationState());
        assertNull(AppTestSupport.dataService().getCurrentUser());
    }

    @Test
    public void passwordResetChecksTheMailTheRequestAndTheNewPassword()
    {
        AppTestSupport.createUser("rulesreset", "secret12", 1, "Kiel");
        Screens.start();
        Screens.click(R.id.startfragment_already_there_textview);
        Screens.waitFor(ViewNavigationState.DisplaysLogin, LoginFragment.class);
        // "rulesreset" is a username, not a mail, so the request must be refused with the
        // missing-username text.
        requestReset("rulesreset", R.string.IDS_LOGIN_PASSWORD_RESET_USERNAME_MSSING);
        // A well-formed mail that belongs to no user.
        requestReset("nobody@example.org", R.string.IDS_LOGIN_PASSWORD_RESET_ERROR_MESSAGE);
        // The first valid request succeeds and shows advice instead of an error, so it does not
        // use requestReset.
        Screens.type(R.id.loginfragment_mail_username_control, "rulesreset@example.org");
        Screens.click(R.id.loginfragment_reset_password_textview);
        Screens.waitForNotice(Screens.text(R.string.IDS_LOGIN_PASSWORD_RESET_USER_ADVICE));
        // A second request while the first token is still open must give the pending error.
        requestReset("rulesreset@example.org", R.string.IDS_LOGIN_PASSWORD_RESET_ERROR_PENDING);

        // a link whose token the server does not know
        Screens.openLink("/reset-password/unknowntoken");
        // The reset screen opens even for an unknown token; the token is only checked when the new
        // password is sent.
        Screens.waitFor(ViewNavigationState.DisplaysPasswordReset, ResetPasswordFragment.class);
        // The length and match checks come first; only the third, valid pair reaches the server,
        // which rejects the unknown token.
        newPassword("short", "short", R.string.IDS_USER_PROFILE_PASSWORD_LENGTH_INVALID);
        newPassword("newsecret1", "newsecret2", R.string.IDS_USER_PROFILE_PASSWORDS_DO_NOT_MATCH);
        newPassword("newsecret1", "newsecret1", R.string.IDS_LOGIN_PASSWORD_RESET_ALREADY_DONE_ERROR_MESSAGE);
        // After every error the reset screen stays open.
        assertEquals(ViewNavigationState.DisplaysPasswordReset, FwViewManager.getInstance().getCurrentNavigationState());
    }

    @Test
    public void backLeadsFromEachStartScreenToTheOneBefore()
    {
        Screens.start();
        // no Facebook sign-in is stored on this device
        AccessToken.setCurrentAccessToken(null);
        Screens.click(R.id.startfragment_facebooklogin_colorbutton);
        // back() first waits for the given screen and then presses back, so each call checks the
        // screen that back leaves.
        back(ViewNavigationState.DisplaysFacebookLoginFromStart, FacebookLoginFragment.class);
        Screens.waitFor(ViewNavigationState.DisplaysStart, StartFragment.class);

        Screens.click(R.id.startfragment_already_there_textview);
        Screens.waitFor(ViewNavigationState.DisplaysLogin, LoginFragment.class);
        // Reached from login this time, so back must lead to login and then to start, not straight
        // to start.
        Screens.click(R.id.loginfragment_facebooklogin_colorbutton);
        back(ViewNavigationState.DisplaysFacebookLoginFromLogin, FacebookLoginFragment.class);
        back(ViewNavigationState.DisplaysLogin, LoginFragment.class);
        Screens.waitFor(ViewNavigationState.DisplaysStart, StartFragment.class);

        // A new mail and a valid password register and continue into the basic setup.
        Screens.type(R.id.startfragment_mail_control, "rulesback@example.org");
        Screens.type(R.id.startfragment_password_control, "secret12");
        Screens.click(R.id.startfragment_login_colorbutton);
        Screens.waitForStep(ViewNavigationState.DisplaysBasicSetupGender, BasicSetupGenderFragment.class, 20);
        // Choosing a gender advances to the age step; back from there must return to the gender
        // step, and back again to start.
        Screens.click(R.id.basicsetupfragment_male_colorbutton);
        back(ViewNavigationState.DisplaysBasicSetupAge, BasicSetupAgeFragment.class);
        Screens.waitForStep(ViewNavigationState.DisplaysBasicSetupGender, BasicSetupGenderFragment.class, 20);
        Screens.controller.get().onBackPressed();
        Screens.waitFor(ViewNavigationState.DisplaysStart, StartFragment.class);
    }

    /**
     * Tries one registration that must fail with errorTextId, then dismisses the notice so the
     * fields can be filled again.
     */
    private static void registerWith(String mail, String password, int errorTextId)
    {
        Screens.type(R.id.startfragment_mail_control, mail);
        Screens.type(R.id.startfragment_password_control, password);
        Screens.click(R.id.startfragment_login_colorbutton);
        Screens.waitForNotice(Screens.text(errorTextId));
        Screens.confirmNotice();
    }

    /**
     * Asks for a reset for mail on the login screen and expects the error notice errorTextId,
     * which it then dismisses.
     */
    private static void requestReset(String mail, int errorTextId)
    {
        Screens.type(R.id.loginfragment_mail_username_control, mail);
        Screens.click(R.id.loginfragment_reset_password_textview);
        Screens.waitForNotice(Screens.text(errorTextId));
        Screens.confirmNotice();
    }

    /**
     * Sends a new password and its repetition from the reset screen and expects errorTextId.
     */
    private static void newPassword(String password, String repeated, int errorTextId)
    {
        Screens.type(R.id.reset_password_fragment_newpassword_control, password);
        Screens.type(R.id.reset_password_fragment_newpassword_repeat_control, repeated);
        Screens.click(R.id.reset_password_fragment_submit_colorbutton);
        Screens.waitForNotice(Screens.text(errorTextId));
        Screens.confirmNotice();
    }

    /**
     * Waits until the given state and fragment are shown, then presses back on the controller's
     * activity.
     */
    private static void back(ViewNavigationState from, Class<? extends android.support.v4.app.Fragment> screen)
    {
        Screens.waitFor(from, screen);
        Screens.controller.get().onBackPressed();
    }

    private static String fieldText(int controlId)
    {
        // Reads the text of the EditText inside an EditTextFieldControl of the fragment on screen,
        // for checks the view itself cannot show.
        return ((EditTextFieldControl) Screens.shown().getView().findViewById(controlId)).getEditTextField().getText().toString();
    }
}
