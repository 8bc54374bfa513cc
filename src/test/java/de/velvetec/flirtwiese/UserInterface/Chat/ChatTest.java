/*
 * Drives the chat screens against the server: another user writes first through the REST API, then
 * the app's user opens, reads and answers the conversation, sends gifts paid with credits and
 * pages the conversation list. slug and messages read the server's side, say writes as another
 * user, list waits for a RecyclerView to reach a row count, openChat enters a conversation the way
 * the list does, sendGift picks a gift by name and write sends typed text. Results are checked on
 * the server through the API and server(), not only on screen.
 */
package de.velvetec.flirtwiese.UserInterface.Chat;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.dataService;
import static de.velvetec.flirtwiese.AppTestSupport.server;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController.NavigationDrawerControllerAction;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Gifts.GiftFragment;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(FlirtTestRunner.class)
public class ChatTest
{
    /**
     * Set by start; finishActivity tears the activity down through it.
     */
    private ActivityController<MainActivity> _controller;

    @After
    public void finishActivity()
    {
        // the view manager is a singleton: a later test needs this activity gone
        if (_controller != null)
        {
            _controller.pause().stop().destroy();
        }
    }

    private MainActivity start(String apiKey)
    {
        _controller = AppTestSupport.startLoggedIn(apiKey);
        return _controller.get();
    }

    private static String slug(String apiKey)
    {
        return api("GET", "/v1/ping", apiKey, null).get("profile").get("slug").asText();
    }

    private static JsonNode messages(String apiKey, String withSlug)
    {
        // Messages of the conversation with withSlug as apiKey sees them; the assertions read
        // index 0 as the first message sent and index 1 as the next.
        return api("GET", "/v1/me/chat/messages/" + withSlug, apiKey, null).get("messages");
    }

    private static void say(String fromKey, String toSlug, String text)
    {
        api("POST", "/v1/me/chat/conversation/" + toSlug + "/send-message", fromKey, "{\"message\":\"" + text + "\"}");
    }

    private static RecyclerView list(MainActivity activity, int id, int rows)
    {
        waitFor(rows + " rows", () -> {
            RecyclerView list = activity.findViewById(id);
            // Requires at least one laid-out child as well as the item count, so callers can take
            // getChildAt(0) straight away.
            return list != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0;
        });
        return activity.findViewById(id);
    }

    /** Opens the chat with the user of apiKey as the conversation list does (its route comes with the start). */
    private static void openChat(MainActivity activity, String apiKey) throws Exception
    {
        // The profile from the ping is mapped to UserProfile so the conversation manager can look
        // up its route by user.
        UserProfile user = new ObjectMapper().treeToValue(api("GET", "/v1/ping", apiKey, null).get("profile"), UserProfile.class);
        // The route is known only after the app has loaded its conversations at start, hence the
        // wait.
        waitFor("route", () -> dataService().getChatConversationManager().isConversationRouteKnownForUserProfile(user));
        HashMap<ChatConversationsArg, Object> args = new HashMap<>();
        args.put(ChatConversationsArg.conversationRoute, dataService().getChatConversationManager().getConversationRouteByUserProfile(user));
        // Passes the route just as a click in the conversation list would, then waits for the one
        // message the other user sent.
        activity.handleChatConversationsAction(ChatConversationsAction.ShowChat, args);
        list(activity, R.id.chatMessageList, 1);
    }

    /** Opens the gift selection from the chat and picks one gift. */
    private static void sendGift(MainActivity activity, String giftName)
    {
        // Three gifts are expected from the server, and the grid is filled only after they load.
        waitFor("gifts", () -> dataService().getGiftArray().length == 3);
        activity.findViewById(R.id.chatview_fragment_send_gift_button).performClick();
        waitFor("gift view", () -> activity.findViewById(R.id.giftContainerGridView) != null);
        ViewGroup grid = activity.findViewById(R.id.giftContainerGridView);
        waitFor("gift cells", () -> grid.getChildCount() == 3);
        // Clicks the cell whose name matches; if none matches, nothing is clicked and the caller's
        // later waits time out.
        for (int i = 0; i < 3; i++)
        {
            TextView name = grid.getChildAt(i).findViewById(R.id.giftItemNameTextView);
            if (name.getText().toString().equals(giftName))
            {
                name.performClick();
            }
        }
    }

    private static void write(MainActivity activity, String text)
    {
        ((EditText) activity.findViewById(R.id.chatview_fragment_message_edit_textfield)).setText(text);
        activity.findViewById(R.id.chatview_fragment_send_message_button).performClick();
    }

    @Test
    public void conversationIsListedOpenedMarkedReadAndAnswered()
    {
        String anna = createUser("chatanna", "secret1", 0, "Berlin");
        String ben = createUser("chatben", "secret1", 1, "Berlin");
        String annaSlug = slug(anna);
        say(ben, annaSlug, "Hallo Anna");

        MainActivity activity = start(anna);
        // The conversation exists before the start, so it comes with the first load of the list.
        activity.onNavigationDesired(NavigationDrawerControllerAction.Contacts);
        View row = list(activity, R.id.chatList, 1).getChildAt(0);
        assertEquals("Hallo Anna", ((TextView) row.findViewById(R.id.chatview_list_item_chatmessage_preview_textview)).getText().toString());

        row.performClick();
        assertEquals(ViewNavigationState.DisplaysChatConversation, FwViewManager.getInstance().getCurrentNavigationState());
        list(activity, R.id.chatMessageList, 1);
        // Opening the conversation marks the message read, and its read_at on the server turns
        // from null to a value.
        waitFor("read on the server", () -> !messages(ben, annaSlug).get(0).get("read_at").isNull());

        write(activity, "Hi Ben");
        waitFor("answer on the server", () -> messages(ben, annaSlug).size() == 2);
        assertEquals("Hi Ben", messages(ben, annaSlug).get(1).get("message").asText());
        // The field is emptied after the send.
        assertEquals("", ((EditText) activity.findViewById(R.id.chatview_fragment_message_edit_textfield)).getText().toString());
        list(activity, R.id.chatMessageList, 2);
    }

    @Test
    public void giftIsSentIntoTheConversation() throws Exception
    {
        String anna = createUser("giftanna", "secret1", 0, "Berlin");
        String ben = createUser("giftben", "secret1", 1, "Berlin");
        String annaSlug = slug(anna);
        say(ben, annaSlug, "Hallo");
        MainActivity activity = start(anna);
        openChat(activity, ben);

        sendGift(activity, "rose");

        // Once the gift view closes, the gift is the second message, with type 1 and the gift's
        // name as its text.
        waitFor("gift view closed", () -> activity.getSupportFragmentManager().findFragmentByTag(GiftFragment.class.getName()) == null);
        JsonNode gift = messages(ben, annaSlug).get(1);
        assertEquals(1, gift.get("type").asInt());
        assertEquals("rose", gift.get("message").asText());
        // The sender's credits on the server after paying for the rose.
        assertEquals(15, server().findUserByEmail("giftanna@example.org").get("credits").asInt());
        list(activity, R.id.chatMessageList, 2);
    }

    @Test
    public void placeholderIsNotSentAndTooFewHeartsKeepTheGift() throws Exception
    {
        String anna = createUser("rulesanna", "secret1", 0, "Berlin");
        String ben = createUser("rulesben", "secret1", 1, "Berlin");
        String annaSlug = slug(anna);
        say(ben, annaSlug, "Hallo");
        MainActivity activity = start(anna);
        openChat(activity, ben);

        // Sending the placeholder text is ignored, so only the next text reaches the server and
        // the count goes from 1 to 2, not 3.
        write(activity, activity.getString(R.string.IDS_CHAT_DEFAULT_MESSAGE_PLACEHOLDER));
        write(activity, "Hi");
        waitFor("message on the server", () -> messages(ben, annaSlug).size() == 2);
        assertEquals("Hi", messages(ben, annaSlug).get(1).get("message").asText());

        // 19 hearts left, the champagne costs 20
        sendGift(activity, "champagne");
        // The refusal shows the not-enough-credits notice, keeps the gift view open, sends nothing
        // and leaves the 19 credits untouched.
        waitFor("no-hearts notice", () -> {
            TextView notice = activity.findViewById(R.id.notification_content);
            return notice != null && notice.getText().toString().equals(activity.getString(R.string.IDS_CREDITS_VIEW_FAILURE_NOT_ENOUGH_CREDITS_TO_SEND_GIFT));
        });
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(GiftFragment.class.getName()));
        assertEquals(2, messages(ben, annaSlug).size());
        assertEquals(19, server().findUserByEmail("rulesanna@example.org").get("credits").asInt());
    }

    @Test
    public void conversationListLoadsMoreAtItsEnd()
    {
        String anna = createUser("pageanna", "secret1", 0, "Berlin");
        String annaSlug = slug(anna);
        // 31 conversations, one more than the 30 the first page shows.
        for (int i = 0; i < 31; i++)
        {
            say(createUser("pageuser" + i, "secret1", 1, "Berlin"), annaSlug, "Hallo " + i);
        }
        MainActivity activity = start(anna);
        activity.onNavigationDesired(NavigationDrawerControllerAction.Contacts);
        RecyclerView list = list(activity, R.id.chatList, 30);

        // Scrolling row by row to position 29, idling each time, brings the end of the list into
        // view, which asks for the next page holding the 31st conversation.
        for (int position = 0; position < 30; position++)
        {
            list.scrollToPosition(position);
            AppTestSupport.idle();
        }

        waitFor("next page", () -> list.getAdapter().getItemCount() == 31);
    }
}
