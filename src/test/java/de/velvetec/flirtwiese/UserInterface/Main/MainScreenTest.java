/*
 * Checks the main screen in a small 320 by 470 dp configuration. It covers the new-matches list,
 * the last-chats list, the not-viewed marks on drawer items and the drawer's navigation to the
 * feed. Server state is arranged through the API before or while the app runs, and the test waits
 * on the UI for each effect. After each drawer open or item click, slide steps the drawer until it
 * comes to rest.
 */
package de.velvetec.flirtwiese.UserInterface.Main;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.firstName;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.slug;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController.NavigationItemsIds;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.ProfileTestSupport;
import de.velvetec.flirtwiese.UserInterface.ScreenSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(FlirtTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class MainScreenTest
{
    @After
    public void finish()
    {
        AppTestSupport.stopApp();
    }

    @Test
    public void mainScreenShowsTheMatchWithItsMarkAndTheDrawerOpensTheFeed()
    {
        String me = createUser("msme", "secret1", 1, "Hamburg");
        String match = createUser("msmatch", "secret1", 0, "Berlin");
        api("POST", "/v1/profile/" + slug("msme") + "/bookmarks/" + slug("msmatch"), me, null);
        // With bookmarks in both directions, msme and msmatch become a match.
        api("POST", "/v1/profile/" + slug("msmatch") + "/bookmarks/" + slug("msme"), match, null);
        // Sent with msmatch's key into the conversation with msme, so msme has a chat to list.
        api("POST", "/v1/me/chat/conversation/" + slug("msme") + "/send-message", match, "{\"message\":\"Hallo\"}");

        MainActivity activity = ScreenSupport.start(me);

        String title = activity.getString(R.string.lov_string_main_new_matches);
        // The new-matches title is searched under fragment_container, so the test waits until the
        // main fragment shows it.
        waitFor(title, () -> ScreenSupport.findText(activity.findViewById(R.id.fragment_container), title) != null);
        assertEquals("msmatch,", firstName(activity, R.id.mainfragment_matches_recyclerview));
        // The server still counts one new match after the screen has shown it, so displaying the
        // list does not mark the match as seen.
        assertEquals(1, api("GET", "/v1/profiles/" + slug("msme") + "/counter", me, null).get("new_matches").asInt());
        waitFor("contacts mark", () -> marked(activity, NavigationItemsIds.Contacts));
        assertFalse(marked(activity, NavigationItemsIds.Feed));
        // on a small screen the chat with the match has room too
        RecyclerView chats = (RecyclerView) activity.findViewById(R.id.mainfragment_lastchats_recyclerview);
        ProfileTestSupport.waitOnDevice("chat shown", () -> chats.getChildCount() == 1);

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // 40 steps of 20 ms give 800 ms of clock, which lets the open finish before the header is
        // read.
        slide(drawer);
        // the header names the user, who has no profile picture
        assertEquals("msme", ((TextView) activity.findViewById(R.id.navigationdrawer_header_title_textview)).getText().toString());
        // Clicking the feed item must both navigate and close the drawer. slide lets the close
        // finish before isDrawerOpen is checked.
        item(activity, NavigationItemsIds.Feed).performClick();
        slide(drawer);
        waitForState(ViewNavigationState.DisplaysFeed);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void anotherUsersVisitAndBookmarkShowNotViewedMarks()
    {
        String me = createUser("msnvme", "secret1", 0, "Hamburg");
        String fan = createUser("msnvfan", "secret1", 1, "Berlin");
        MainActivity activity = ScreenSupport.start(me);
        assertFalse(marked(activity, NavigationItemsIds.Contacts));

        // Fetching the profile with is_visit=1 under msnvfan's key records a visit, which marks
        // the contacts item and not the feed.
        api("GET", "/v1/profiles/" + slug("msnvme") + "?is_visit=1", fan, null);
        waitFor("contacts mark", () -> marked(activity, NavigationItemsIds.Contacts));
        assertFalse(marked(activity, NavigationItemsIds.Feed));

        // A bookmark from msnvfan adds a follower for msnvme, which then marks the feed item.
        api("POST", "/v1/profile/" + slug("msnvfan") + "/bookmarks/" + slug("msnvme"), fan, null);
        waitFor("feed mark", () -> marked(activity, NavigationItemsIds.Feed));
    }

    /** Robolectric draws nothing, so the drawer's slide is stepped here as drawn frames step it. */
    private static void slide(DrawerLayout drawer)
    {
        for (int i = 0; i < 40; i++)
        {
            // Each pass advances the clock 20 ms and then lets computeScroll apply the scroller's
            // new position.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private static android.view.View item(MainActivity activity, NavigationItemsIds id)
    {
        // The item is found by position, so the enum's ordinal must equal the item's index among
        // the RecyclerView's current children. That holds only while every item up to it is laid
        // out.
        return ((RecyclerView) activity.findViewById(R.id.navigationdrawer_item_container)).getChildAt(id.ordinal());
    }

    /** The drawer item shows the not-viewed bubble. */
    private static boolean marked(MainActivity activity, NavigationItemsIds id)
    {
        // The bubble is added as a child of the decoration container, so any child means marked
        // and an empty container means no mark.
        return ((ViewGroup) item(activity, id).findViewById(R.id.navigation_item_logo_decoration)).getChildCount() > 0;
    }
}
