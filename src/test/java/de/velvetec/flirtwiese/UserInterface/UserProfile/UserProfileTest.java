/*
 * Tests the profile screens against the server: seeing and visiting another profile, the quick
 * view, unlocking followers and visitors with hearts, falling back to buying hearts, and editing
 * the own profile. Setup mostly goes straight to the server through api (bookmarks, visits,
 * spending hearts), then the app is started as one user and driven through its activity and views.
 * The outcome is checked on both sides: on the server through api or server(), and in the app
 * through AppTestSupport.dataService. Every new user's mail is its name at example.org, which
 * server().findUserByEmail relies on.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.idle;
import static de.velvetec.flirtwiese.AppTestSupport.server;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.clickButton;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.clickFirst;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.slug;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.start;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.view;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController.NavigationDrawerControllerAction;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.BodyIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.UserCharacteristicsIdentifier;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.ProfileTestSupport;
import de.velvetec.flirtwiese.UserInterface.ScreenSupport;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;
import de.velvetec.flirtwiese.UserInterface.Shared.HometownDialogFragment;
import de.velvetec.flirtwiese.UserInterface.Shared.LookingForSettingsDialogFragment;
import de.velvetec.flirtwiese.UserInterface.Shared.SloganEditDialogFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView.UserProfileQuickView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FlirtTestRunner.class)
public class UserProfileTest
{
    @After
    public void finish()
    {
        // Ends the activity that ProfileTestSupport.start opened in the test.
        ProfileTestSupport.finish();
    }

    /** Visits of a user as the server lists them to that user. */
    static String visitors(String apiKey, String name)
    {
        // findValuesAsText gathers every "username" field in the reply, nested ones too, and
        // toString turns the list into text such as "[upme]". Callers check it with contains.
        return api("GET", "/v1/profiles/" + slug(name) + "/visits", apiKey, null).findValuesAsText("username").toString();
    }

    /** Starts on the contacts screen of a user whom visitor has visited. */
    static MainActivity startWithVisitor(String me, String meName, String visitor)
    {
        // A profile request made as the visitor with is_visit=1 records the visit, so it is
        // already there when the app loads the contacts.
        api("GET", "/v1/profiles/" + slug(meName) + "?is_visit=1", visitor, null);
        MainActivity activity = start(me);
        activity.onNavigationDesired(NavigationDrawerControllerAction.Contacts);
        waitForState(ViewNavigationState.DisplaysContacts);
        return activity;
    }

    @Test
    public void anotherProfileShowsAndTheVisitReachesTheServer()
    {
        String me = createUser("upme", "secret1", 1, "Hamburg");
        String other = createUser("upother", "secret1", 0, "Ulm");
        api("PUT", "/v1/profiles/" + slug("upother"), other, "{\"slogan\":\"Hallo Welt\"}");
        MainActivity activity = startWithVisitor(me, "upme", other);

        // Opens the profile of the first visitor; opening it as me must record my visit on the
        // other user's side.
        clickFirst(activity, R.id.visits_recyclerview);
        waitForState(ViewNavigationState.DisplaysProfile);

        // The visit is listed by the visited user, so the check asks as other about "upother".
        waitFor("visit on the server", () -> visitors(other, "upother").contains("upme"));
        assertEquals("upother", ((TextView) activity.findViewById(R.id.user_profile_fragment_name_textview)).getText().toString());
        assertEquals("Ulm", ((TextView) activity.findViewById(R.id.user_profile_fragment_hometown_textview)).getText().toString());
        assertEquals("Hallo Welt", ((TextView) activity.findViewById(R.id.user_profile_fragment_slogan_textview)).getText().toString());
    }

    @Test
    public void quickViewShowsTheProfileAndItsShowButtonRequestsIt()
    {
        String me = createUser("upqme", "secret1", 1, "Hamburg");
        String other = createUser("upqother", "secret1", 0, "Ulm");
        MainActivity activity = startWithVisitor(me, "upqme", other);
        Bundle args = new Bundle();
        // The quick view is fed the first visit profile the data service holds, the same object
        // type the app would pass.
        args.putSerializable(UserProfileQuickView.UserProfileArgumentKey,
                AppTestSupport.dataService().getVisitProfilesOfCurrentUser()[0]);
        UserProfileQuickView quickView = new UserProfileQuickView();
        quickView.setArguments(args);
        // commitNow attaches the fragment at once, so its views can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, quickView, UserProfileQuickView.class.getName()).commitNow();

        assertEquals("upqother", ((TextView) activity.findViewById(R.id.userProfileQuickViewHeadingTextView)).getText().toString());
        view(activity, R.id.userProfileQuickViewShowButton).performClick();
        // Lets the main looper run the tasks the click queued before checking that the fragment is
        // gone.
        idle();

        // The fragment was added with its class name as tag, so a null here means the show button
        // removed it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(UserProfileQuickView.class.getName()));
        waitFor("visit on the server", () -> visitors(other, "upqother").contains("upqme"));
    }

    @Test
    public void unlockingAFollowerCostsHeartsAndOpensTheProfile()
    {
        String me = createUser("upume", "secret1", 1, "Hamburg");
        String fan = createUser("upufan", "secret1", 0, "Ulm");
        // fan bookmarks me, which makes fan a follower in my feed.
        api("POST", "/v1/profile/" + slug("upufan") + "/bookmarks/" + slug("upume"), fan, null);
        MainActivity activity = start(me);
        activity.onNavigationDesired(NavigationDrawerControllerAction.Feed);
        waitForState(ViewNavigationState.DisplaysFeed);

        clickFirst(activity, R.id.followers_recyclerview);
        // The first tap on a locked follower only asks for confirmation; the unlock is sent on
        // this button.
        clickButton(activity, activity.getString(R.string.lov_string_notification_action_unlock));
        waitFor("unlock on the server", () -> unlocked(me, "upufan"));
        // A new user has 20 hearts; the unlock takes its price, 5 in the server config, leaving
        // 15.
        assertEquals(15, server().findUserByEmail("upume@example.org").get("credits").asInt());
        // the program takes the unlock from the server's answer, which may still be on its way
        ScreenSupport.settle();

        // Tapping again must now open the profile directly, with no unlock notice.
        clickFirst(activity, R.id.followers_recyclerview);
        waitForState(ViewNavigationState.DisplaysProfile);
    }

    @Test
    public void unlockingAVisitorWhoNeverFollowedAddsNoFollower()
    {
        String me = createUser("upvme", "secret1", 1, "Hamburg");
        String visitor = createUser("upvvisitor", "secret1", 0, "Ulm");
        MainActivity activity = startWithVisitor(me, "upvme", visitor);
        // The visit list loads after the contacts screen appears, so the test waits before reading
        // its first entry.
        waitFor("the visitor", () -> AppTestSupport.dataService().getVisitProfilesOfCurrentUser().length > 0);

        // Calls the activity's unlock directly with the visitor's profile id instead of going
        // through a view.
        activity.unlockUser(AppTestSupport.dataService().getVisitProfilesOfCurrentUser()[0].getProfileId());
        waitFor("the unlocked visitor", () -> AppTestSupport.dataService().getVisitProfilesOfCurrentUser()[0].isUnlocked());
        // Unlocking a visitor must not put that visitor into the current user's vote list.
        assertTrue(AppTestSupport.dataService().getVoteListForCurrentUser().isEmpty());
    }

    /** Spends all 20 hearts of a new user on a gift. */
    static void spendAllHearts(String apiKey, String toName)
    {
        // A champagne gift costs 20 hearts in the server config, so a new user's balance drops to
        // 0.
        api("POST", "/v1/me/chat/conversation/" + slug(toName) + "/send-gift", apiKey, "{\"gift_id\":\"champagne\"}");
    }

    static boolean unlocked(String apiKey, String name)
    {
        // Asks for the profile as apiKey's owner, because is_unlocked is worked out for whoever
        // asks.
        return api("GET", "/v1/profiles/" + slug(name), apiKey, null).get("profile").get("is_unlocked").asBoolean();
    }

    @Test
    public void withTooFewHeartsAFollowerLeadsToBuyingHearts()
    {
        String me = createUser("uphme", "secret1", 1, "Hamburg");
        String fan = createUser("uphfan", "secret1", 0, "Ulm");
        api("POST", "/v1/profile/" + slug("uphfan") + "/bookmarks/" + slug("uphme"), fan, null);
        // The hearts are spent before the app starts, so the app knows the balance is 0 from the
        // beginning.
        spendAllHearts(me, "uphfan");
        MainActivity activity = start(me);
        activity.onNavigationDesired(NavigationDrawerControllerAction.Feed);
        waitForState(ViewNavigationState.DisplaysFeed);

        clickFirst(activity, R.id.followers_recyclerview);
        // With no hearts the tap leads straight to buying hearts, without the unlock notice.
        waitForState(ViewNavigationState.DisplaysBuyHearts);
        assertFalse(unlocked(me, "uphfan"));
    }

    @Test
    public void anUnlockTheServerRefusesLeadsToBuyingHearts()
    {
        String me = createUser("uprme", "secret1", 1, "Hamburg");
        String fan = createUser("uprfan", "secret1", 0, "Ulm");
        api("POST", "/v1/profile/" + slug("uprfan") + "/bookmarks/" + slug("uprme"), fan, null);
        MainActivity activity = start(me);
        activity.onNavigationDesired(NavigationDrawerControllerAction.Feed);
        waitForState(ViewNavigationState.DisplaysFeed);
        // Here the hearts are spent only after the feed is shown, so the unlock notice still
        // appears and the refusal comes from the server.
        spendAllHearts(me, "uprfan");

        clickFirst(activity, R.id.followers_recyclerview);
        clickButton(activity, activity.getString(R.string.lov_string_notification_action_unlock));
        // The server's refusal must also lead to buying hearts, and the follower stays locked.
        waitForState(ViewNavigationState.DisplaysBuyHearts);
        assertFalse(unlocked(me, "uprfan"));
    }

    static AlertDialog dialog(MainActivity activity, String tag)
    {
        // Runs the looper first so the dialog fragment that the last click showed is attached and
        // can be found by its tag.
        idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void editingTheOwnProfileReachesTheServerAndReadsBack()
    {
        String me = createUser("upeme", "secret1", 1, "Hamburg");
        MainActivity activity = start(me);
        activity.completeProfileDesired();
        waitForState(ViewNavigationState.DisplaysProfile);
        // Rows are taken by the ordinal of UserCharacteristicsIdentifier, so the list must have
        // one child per identifier in that order. Figure is set through the spinner at position 2,
        // which the server stores as body 2 and the app reads as Slim1.
        ListView characteristics = (ListView) view(activity, R.id.user_profile_fragment_characteristics_list);

        ((Spinner) characteristics.getChildAt(UserCharacteristicsIdentifier.Figure.ordinal()).findViewById(R.id.characteristics_item_spinner)).setSelection(2);
        // each edit sends the whole profile as the program holds it: the next edit waits until it has the answer
        waitFor("body on the server and taken", () -> server().findUserByEmail("upeme@example.org").path("body").asInt() == 2
                && AppTestSupport.dataService().getCurrentUser().getBodyIdentifier() == BodyIdentifier.Slim1);

        view(activity, R.id.user_profile_fragment_slogan_textview).performClick();
        AlertDialog dialog = dialog(activity, SloganEditDialogFragment.TAG);
        ((TextView) dialog.findViewById(R.id.slogan_edit_fragment_edit_text)).setText("Neu hier");
        // The slogan is saved by the dialog's positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("slogan on the server and taken", () -> server().findUserByEmail("upeme@example.org").path("slogan").asText().equals("Neu hier")
                && "Neu hier".equals(AppTestSupport.dataService().getCurrentUser().getSlogan()));

        characteristics.getChildAt(UserCharacteristicsIdentifier.Hometown.ordinal()).findViewById(R.id.characteristics_item_content_edit_icon).performClick();
        dialog = dialog(activity, HometownDialogFragment.TAG);
        ((EditTextFieldControl) dialog.findViewById(R.id.settings_hometown_fragment_hometown_control)).getEditTextField().setText("Kiel");
        // The hometown is stored as "city" on the server and read back as getHometown in the app.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("city on the server and taken", () -> server().findUserByEmail("upeme@example.org").path("city").asText().equals("Kiel")
                && "Kiel".equals(AppTestSupport.dataService().getCurrentUser().getHometown()));

        characteristics.getChildAt(UserCharacteristicsIdentifier.LookingFor.ordinal()).findViewById(R.id.characteristics_item_content_edit_icon).performClick();
        dialog = dialog(activity, LookingForSettingsDialogFragment.TAG);
        ((CheckBox) dialog.findViewById(R.id.settings_looking_for_female_checkbox)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.settings_looking_for_male_checkbox)).setChecked(true);
        // Ticking both female and male must give looking_for 3 in the settings, which the app
        // holds as Both.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looking-for choice lives in the settings, not in the profile, so it is checked
        // through /v2/me/settings.
        waitFor("looking for both on the server", () -> api("GET", "/v2/me/settings", me, null).path("looking_for").asInt() == 3);

        // Read again after all the edits: a later edit that sent an older copy of the profile
        // would show here as a lost body, slogan or hometown.
        assertEquals(BodyIdentifier.Slim1, AppTestSupport.dataService().getCurrentUser().getBodyIdentifier());
        assertEquals(LookingForIdentifier.Both, AppTestSupport.dataService().getAppSettings().getFlirtFinderDesiredGenderOfMyOwn());
        assertEquals("Neu hier", AppTestSupport.dataService().getCurrentUser().getSlogan());
        assertEquals("Kiel", AppTestSupport.dataService().getCurrentUser().getHometown());
        assertEquals("Kiel", ((TextView) activity.findViewById(R.id.user_profile_fragment_hometown_textview)).getText().toString());
    }
}
