/*
 * Checks the contacts screen's two tabs, matches and visits, against what other users did through
 * the REST API before the app started. Each test sets up bookmarks and visits as those users, logs
 * in through ProfileTestSupport.start, opens contacts from the navigation drawer and reads a tab's
 * first row label with firstName. A match is a pair of bookmarks in both directions, and a profile
 * fetch with is_visit=1 records a visit. ProfileTestSupport.finish tears everything down after
 * each test.
 */
package de.velvetec.flirtwiese.UserInterface.Contacts;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.dataService;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.clickButton;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.clickFirst;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.firstName;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.slug;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.start;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.view;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitOnDevice;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitForState;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitForTeaser;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import de.velvetec.flirtwiese.Controller.NavigationDrawerController.NavigationDrawerControllerAction;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.ProfileTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FlirtTestRunner.class)
public class ContactsTest
{
    @After
    public void finish()
    {
        ProfileTestSupport.finish();
    }

    @Test
    public void matchesAndVisitsShowOnTheirTabs()
    {
        String me = createUser("ctme", "secret1", 1, "Hamburg");
        String match = createUser("ctmatch", "secret1", 0, "Berlin");
        String visitor = createUser("ctvisitor", "secret1", 0, "Bonn");
        // Two bookmarks, one each way, make a match; the third user's visit fills the visits tab.
        api("POST", "/v1/profile/" + slug("ctme") + "/bookmarks/" + slug("ctmatch"), me, null);
        api("POST", "/v1/profile/" + slug("ctmatch") + "/bookmarks/" + slug("ctme"), match, null);
        api("GET", "/v1/profiles/" + slug("ctme") + "?is_visit=1", visitor, null);

        MainActivity activity = start(me);
        // the main screen's fresh request for the votes is still out when the contacts open
        dataService().requestVotesForUserProfile(dataService().getCurrentUser().getProfileId());
        activity.onNavigationDesired(NavigationDrawerControllerAction.Contacts);
        waitForState(ViewNavigationState.DisplaysContacts);

        // firstName returns the row's label, which here is the name followed by a comma.
        assertEquals("ctmatch,", firstName(activity, R.id.matches_recyclerview));
        assertEquals("ctvisitor,", firstName(activity, R.id.visits_recyclerview));
    }

    @Test
    public void bookmarkingAVisitorBackMakesAMatchAndUnbookmarkingEndsIt()
    {
        String me = createUser("ctbme", "secret1", 1, "Hamburg");
        String fan = createUser("ctbfan", "secret1", 0, "Bonn");
        // The fan already bookmarks me, so bookmarking back from the visits tab completes a match.
        api("POST", "/v1/profile/" + slug("ctbfan") + "/bookmarks/" + slug("ctbme"), fan, null);
        api("GET", "/v1/profiles/" + slug("ctbme") + "?is_visit=1", fan, null);
        // The counter endpoint reports the match count the server holds, used to see each change
        // land.
        String counter = "/v1/profiles/" + slug("ctbme") + "/counter";
        MainActivity activity = start(me);
        activity.onNavigationDesired(NavigationDrawerControllerAction.Contacts);
        waitForState(ViewNavigationState.DisplaysContacts);

        clickFirst(activity, R.id.visits_recyclerview);
        waitForState(ViewNavigationState.DisplaysProfile);
        // The add-contact button toggles: here it adds the bookmark, below it removes it.
        view(activity, R.id.user_profile_fragment_action_button_add_contact).performClick();
        waitFor("match on the server", () -> api("GET", counter, me, null).get("matches").asInt() == 1);
        // The match notice is dismissed with its Later button before going back.
        clickButton(activity, activity.getString(R.string.IDS_HotOrNot_Match_Later));
        activity.onBackPressed();
        waitForState(ViewNavigationState.DisplaysContacts);
        assertEquals("ctbfan,", firstName(activity, R.id.matches_recyclerview));

        // The same user now opens from the matches tab.
        clickFirst(activity, R.id.matches_recyclerview);
        waitForState(ViewNavigationState.DisplaysProfile);
        view(activity, R.id.user_profile_fragment_action_button_add_contact).performClick();
        waitFor("no match on the server", () -> api("GET", counter, me, null).get("matches").asInt() == 0);
        activity.onBackPressed();
        waitForState(ViewNavigationState.DisplaysContacts);
        RecyclerView matches = (RecyclerView) view(activity, R.id.matches_recyclerview);
        // Waits for the matches tab to drop its row once the bookmark is gone.
        waitOnDevice("empty matches", () -> matches.getAdapter().getItemCount() == 0);
    }

    @Test
    public void unlockingAMatchWhileTheVisitsTabShowsItsTeaserIsNoFault()
    {
        String me = createUser("ctume", "secret1", 1, "Hamburg");
        String match = createUser("ctumatch", "secret1", 0, "Berlin");
        api("POST", "/v1/profile/" + slug("ctume") + "/bookmarks/" + slug("ctumatch"), me, null);
        api("POST", "/v1/profile/" + slug("ctumatch") + "/bookmarks/" + slug("ctume"), match, null);
        MainActivity activity = start(me);
        activity.onNavigationDesired(NavigationDrawerControllerAction.Contacts);
        waitForState(ViewNavigationState.DisplaysContacts);
        // With a match but no visits, the visits tab shows its teaser overlay while the match is
        // listed.
        waitForTeaser(activity, R.id.visits_recyclerview, R.id.teaser_overlay_root);
        assertEquals("ctumatch,", firstName(activity, R.id.matches_recyclerview));

        boolean[] answered = new boolean[1];
        // A local broadcast receiver flags when the unlock's finish notice is sent; the array
        // gives the anonymous class a slot it can write.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                answered[0] = true;
            }
        }, new IntentFilter("NOTIF_Unlock_UserProfile_Finished"));
        // The match's profile_id, read as me, is passed to unlockUser, and the test passes once
        // the finish broadcast arrives while the teaser shows.
        activity.unlockUser(api("GET", "/v1/profiles/" + slug("ctumatch"), me, null).get("profile").get("profile_id").asInt());
        waitFor("the unlock's answer", () -> answered[0]);
    }

    @Test
    public void withoutMatchesAndVisitsBothTabsShowTeasersLeadingToTheMatchGame()
    {
        MainActivity activity = start(createUser("ctnone", "secret1", 1, "Hamburg"));
        activity.onNavigationDesired(NavigationDrawerControllerAction.Contacts);
        waitForState(ViewNavigationState.DisplaysContacts);

        // A new user with no bookmarks or visits gets teasers on both tabs, and the play button in
        // the matches teaser leads to the match game.
        waitForTeaser(activity, R.id.visits_recyclerview, R.id.teaser_overlay_root);
        waitForTeaser(activity, R.id.matches_recyclerview, R.id.teaser_overlay_root).findViewById(R.id.teaser_play_matchgame_button).performClick();
        waitForState(ViewNavigationState.DisplaysMatchGame);
    }
}
