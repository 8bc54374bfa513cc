/*
 * Drives the running app as one logged-in user while other users act through the REST API, then
 * checks that the socket events those actions cause show up as in-app notices and in the data
 * service. slug reads a user's own profile slug from the ping endpoint so request paths can be
 * built, and noticeSays waits until the notice shows exactly a given text. Each test keeps its
 * ActivityController in _controller so finishActivity can tear the activity down afterwards.
 */
package de.velvetec.flirtwiese.DataServices;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.dataService;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController.NavigationDrawerControllerAction;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.ProfileTestSupport;
import de.velvetec.flirtwiese.UserInterface.ScreenSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** Events that other users cause reach the running program over its socket connection. */
@RunWith(FlirtTestRunner.class)
public class SocketEventsTest
{
    /**
     * Set by each test as soon as the activity is started; it stays null if a test fails before
     * that, and finishActivity then skips the teardown.
     */
    private ActivityController<MainActivity> _controller;

    @After
    public void finishActivity()
    {
        if (_controller != null)
        {
            // Runs the lifecycle all the way down to destroy, so the next test begins with no live
            // activity.
            _controller.pause().stop().destroy();
        }
    }

    private static String slug(String apiKey)
    {
        // The ping answer carries the caller's own profile, so this returns the slug that belongs
        // to apiKey.
        return api("GET", "/v1/ping", apiKey, null).get("profile").get("slug").asText();
    }

    private static void noticeSays(MainActivity activity, String text)
    {
        // Polls until the notification_content view exists and shows exactly the given text; a
        // missing view counts as not yet.
        waitFor("notice " + text, () -> {
            TextView notice = activity.findViewById(R.id.notification_content);
            return notice != null && notice.getText().toString().equals(text);
        });
    }

    @Test
    public void messageVisitBookmarkAndMatchOfOthersUpdateTheProgram()
    {
        String anna = createUser("sockanna", "secret1", 0, "Berlin");
        String ben = createUser("sockben", "secret1", 1, "Berlin");
        String carl = createUser("sockcarl", "secret1", 1, "Berlin");
        String annaSlug = slug(anna);
        // anna bookmarks carl before the app starts, so carl's later bookmark of anna is mutual
        // and arrives as a match rather than a plain follow.
        api("POST", "/v1/profile/" + annaSlug + "/bookmarks/" + slug(carl), anna, null);
        _controller = AppTestSupport.startLoggedIn(anna);
        MainActivity activity = _controller.get();
        activity.onNavigationDesired(NavigationDrawerControllerAction.Contacts);
        // Opening the contacts first makes the chat list exist, so the new conversation can be
        // counted in its adapter.
        waitFor("chat list", () -> activity.findViewById(R.id.chatList) != null);

        // ben writes to anna for the first time; the socket event must add one conversation, one
        // unread message and the bubble variant of the menu icon.
        api("POST", "/v1/me/chat/conversation/" + annaSlug + "/send-message", ben, "{\"message\":\"Hallo\"}");
        noticeSays(activity, "sockben hat dir geschrieben.");
        RecyclerView chats = activity.findViewById(R.id.chatList);
        assertEquals(1, chats.getAdapter().getItemCount());
        assertEquals(1, dataService().getChatConversationManager().getUnreadMessageCount());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The Robolectric shadow records which drawable resource built the navigation icon, which
        // is how the unread badge is checked.
        assertEquals(R.drawable.ic_menu_with_bubble, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());

        // The is_visit=1 query makes this profile fetch count as a visit, which reaches anna as a
        // visit event.
        api("GET", "/v1/profiles/" + annaSlug + "?is_visit=1", ben, null);
        noticeSays(activity, "sockben sieht sich gerade dein Profil an.");
        assertEquals("sockben", dataService().getVisitsOfCurrentUser()[0].getVisitor().getUsername());

        // ben bookmarks anna with no bookmark back, so this is a follow, and ben heads the list
        // from getVoteListForCurrentUser.
        api("POST", "/v1/profile/" + slug(ben) + "/bookmarks/" + annaSlug, ben, null);
        noticeSays(activity, "sockben folgt dir jetzt.");
        assertEquals("sockben", dataService().getVoteListForCurrentUser().get(0).getUserProfile().getUsername());

        // Completes the mutual bookmark set up at the start, giving the match notice and carl at
        // the head of getMyVoteListForCurrentUser.
        api("POST", "/v1/profile/" + slug(carl) + "/bookmarks/" + annaSlug, carl, null);
        noticeSays(activity, "Du und sockcarl mögt euch!");
        assertEquals("sockcarl", dataService().getMyVoteListForCurrentUser().get(0).getUserProfile().getUsername());

        // the live match notice's "Chat starten" opens the conversation with the match, "Später" closes it
        assertNotNull(ScreenSupport.findText(activity.getWindow().getDecorView(), activity.getString(R.string.IDS_HotOrNot_Match_Later)));
        ProfileTestSupport.clickButton(activity, activity.getString(R.string.IDS_HotOrNot_Match_StartChat));
        ProfileTestSupport.waitForState(ViewNavigationState.DisplaysChatConversation);
        // Passes once any conversation route the manager knows has carl as its partner.
        waitFor("conversation with sockcarl", () -> dataService().getChatConversationManager().getConversations().values().stream()
                .anyMatch(route -> route.getWithUserProfile().getUsername().equals("sockcarl")));
    }

    @Test
    public void messageOfAConversationMissedWhileStoppedIsDropped()
    {
        String anna = createUser("dropanna", "secret1", 0, "Berlin");
        String ben = createUser("dropben", "secret1", 1, "Berlin");
        String annaSlug = slug(anna);
        _controller = AppTestSupport.startLoggedIn(anna);
        MainActivity activity = _controller.get();

        // stopped, the program is off the socket and misses the new conversation
        _controller.pause().stop();
        // This first message opens a conversation that the app never hears of while stopped.
        api("POST", "/v1/me/chat/conversation/" + annaSlug + "/send-message", ben, "{\"message\":\"Eins\"}");
        _controller.start().resume();
        // A one-element array gives the lambda a counter it can change.
        int[] polls = {0};
        waitFor("socket back", () -> {
            // Re-sends a visit on polls 0, 50, 100 and so on, so a visit event is always on its
            // way when the socket reconnects; seeing any visit proves the socket is back.
            if (polls[0]++ % 50 == 0)
            {
                api("GET", "/v1/profiles/" + annaSlug + "?is_visit=1", ben, null);
            }
            return dataService().getVisitsOfCurrentUser().length > 0;
        });

        // Sent after reconnecting, into the conversation that was missed.
        api("POST", "/v1/me/chat/conversation/" + annaSlug + "/send-message", ben, "{\"message\":\"Zwei\"}");
        api("POST", "/v1/profile/" + slug(ben) + "/bookmarks/" + annaSlug, ben, null);
        // The follow notice is caused after the second message and serves as the point by which
        // that message's event is taken as handled.
        noticeSays(activity, "dropben folgt dir jetzt.");

        // The message in the unknown conversation is dropped: no route with the sender appears and
        // the unread count stays at zero.
        assertFalse(dataService().getChatConversationManager().getConversations().values().stream()
                .anyMatch(route -> route.getWithUserProfile().getUsername().equals("dropben")));
        assertEquals(0, dataService().getChatConversationManager().getUnreadMessageCount());
    }
}
