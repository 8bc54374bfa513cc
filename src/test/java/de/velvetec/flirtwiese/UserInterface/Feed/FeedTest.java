/*
 * Instrumented tests of the feed screen, run on FlirtTestRunner. Each test creates users with
 * createUser, sets up bookmarks on the server with api calls, starts the activity as one user,
 * asks for the feed through onNavigationDesired and waits for DisplaysFeed before checking the
 * followers and my-follows lists. The tests expect a bookmark from one user to another to list the
 * first under the second's followers and the second under the first's follows, and an empty list
 * to show a teaser overlay instead. The After hook runs ProfileTestSupport.finish after every
 * test.
 */
package de.velvetec.flirtwiese.UserInterface.Feed;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.clickFirst;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.firstName;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.slug;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.start;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.view;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitOnDevice;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitForState;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitForTeaser;
import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velvetec.flirtwiese.Controller.NavigationDrawerController.NavigationDrawerControllerAction;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.ProfileTestSupport;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FlirtTestRunner.class)
public class FeedTest
{
    @After
    public void finish()
    {
        ProfileTestSupport.finish();
    }

    @Test
    public void followersAndMyFollowsShowOnTheirTabs()
    {
        String me = createUser("fdme", "secret1", 1, "Hamburg");
        String fan = createUser("fdfan", "secret1", 0, "Bonn");
        createUser("fdidol", "secret1", 0, "Ulm");
        // The path names the owner first and the target second and is sent with the string
        // createUser returned for the owner, so fan bookmarks me here and me bookmarks idol on the
        // next line.
        api("POST", "/v1/profile/" + slug("fdfan") + "/bookmarks/" + slug("fdme"), fan, null);
        api("POST", "/v1/profile/" + slug("fdme") + "/bookmarks/" + slug("fdidol"), me, null);

        MainActivity activity = start(me);
        activity.onNavigationDesired(NavigationDrawerControllerAction.Feed);
        waitForState(ViewNavigationState.DisplaysFeed);

        // firstName is expected to return the shown first name with its trailing comma, so the
        // expected values carry it too.
        assertEquals("fdfan,", firstName(activity, R.id.followers_recyclerview));
        assertEquals("fdidol,", firstName(activity, R.id.myfollows_recyclerview));
    }

    @Test
    public void unbookmarkingFromMyFollowsRemovesTheBookmarkAndEmptiesTheList()
    {
        String me = createUser("fdume", "secret1", 1, "Hamburg");
        String idol = createUser("fduidol", "secret1", 0, "Ulm");
        api("POST", "/v1/profile/" + slug("fdume") + "/bookmarks/" + slug("fduidol"), me, null);
        // The votes of the bookmarked user are read with that user's own string, and an empty
        // votes array is taken as the sign that the bookmark is gone on the server.
        String votes = "/v1/profiles/" + slug("fduidol") + "/votes";
        MainActivity activity = start(me);
        activity.onNavigationDesired(NavigationDrawerControllerAction.Feed);
        waitForState(ViewNavigationState.DisplaysFeed);

        clickFirst(activity, R.id.myfollows_recyclerview);
        waitForState(ViewNavigationState.DisplaysProfile);
        // The same button that adds a contact is expected to remove the bookmark when the profile
        // is already bookmarked.
        view(activity, R.id.user_profile_fragment_action_button_add_contact).performClick();
        waitFor("bookmark gone on the server", () -> api("GET", votes, idol, null).get("votes").size() == 0);
        activity.onBackPressed();
        waitForState(ViewNavigationState.DisplaysFeed);
        // Back on the feed, my follows must now be empty, so the test waits for its teaser overlay
        // instead of an item.
        waitForTeaser(activity, R.id.myfollows_recyclerview, R.id.follower_teaser_overlay);
    }

    @Test
    public void withoutFollowersAndBookmarksBothListsStayEmptyAndMyFollowsLeadsToTheRadar()
    {
        MainActivity activity = start(createUser("fdnone", "secret1", 1, "Hamburg"));
        activity.onNavigationDesired(NavigationDrawerControllerAction.Feed);
        waitForState(ViewNavigationState.DisplaysFeed);

        RecyclerView followers = (RecyclerView) view(activity, R.id.followers_recyclerview);
        // The adapter is only set once the server has answered, so counting items before this wait
        // would meet a null adapter.
        waitOnDevice("answered followers", () -> followers.getAdapter() != null);
        assertEquals(0, followers.getAdapter().getItemCount());
        // The radar button lives inside the teaser that stands in for the empty my-follows list.
        waitForTeaser(activity, R.id.myfollows_recyclerview, R.id.follower_teaser_overlay).findViewById(R.id.teaser_radar_button).performClick();
        waitForState(ViewNavigationState.DisplaysRadar);
    }

    @Test
    public void theFollowersTeaserStandsInForAnEmptyListUntilARefreshBringsAFollower() throws Exception
    {
        String me = createUser("fdtme", "secret1", 1, "Hamburg");
        String fan = createUser("fdtfan", "secret1", 0, "Bonn");
        MainActivity activity = start(me);
        activity.onNavigationDesired(NavigationDrawerControllerAction.Feed);
        waitForState(ViewNavigationState.DisplaysFeed);
        RecyclerView followers = (RecyclerView) view(activity, R.id.followers_recyclerview);
        // The teaser is not inside the list but two levels above it, so it is looked up from the
        // list's grandparent.
        View teaser = ((View) followers.getParent().getParent()).findViewById(R.id.follower_teaser_overlay);
        waitOnDevice("answered followers", () -> followers.getAdapter() != null);
        assertEquals("after the empty answer", View.VISIBLE, teaser.getVisibility());

        api("POST", "/v1/profile/" + slug("fdtfan") + "/bookmarks/" + slug("fdtme"), fan, null);
        // pull to refresh, as the refresh gesture hands it on
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(activity, R.id.followers_swipe_to_refresh_widget))).onRefresh();
        assertEquals("fdtfan,", firstName(activity, R.id.followers_recyclerview));
        // Once the list holds a follower the teaser is hidden as GONE, not merely INVISIBLE.
        waitOnDevice("teaser gone", () -> teaser.getVisibility() == View.GONE);
    }
}
