package de.velvetec.flirtwiese.UserInterface.Chat;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController.NavigationDrawerControllerAction;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FlirtTestRunner.class)
public class ChatTest
{
    private static String slug(String apiKey)
    {
        return api("GET", "/v1/ping", apiKey, null).get("profile").get("slug").asText();
    }

    @Test
    public void explore()
    {
        String anna = createUser("chatanna", "secret1", 0, "Berlin");
        String ben = createUser("chatben", "secret1", 1, "Berlin");
        api("POST", "/v1/me/chat/conversation/" + slug(anna) + "/send-message", ben, "{\"message\":\"Hallo Anna\"}");

        MainActivity activity = AppTestSupport.startLoggedIn(anna).get();
        activity.onNavigationDesired(NavigationDrawerControllerAction.Contacts);
        AppTestSupport.waitFor("chat list", () -> {
            RecyclerView list = activity.findViewById(R.id.chatList);
            return list != null && list.getAdapter().getItemCount() == 1;
        });
        RecyclerView list = activity.findViewById(R.id.chatList);
        System.out.println("EXPLORE children " + list.getChildCount() + " w=" + list.getWidth());
        AppTestSupport.waitFor("row", () -> list.getChildCount() == 1);
        TextView preview = list.getChildAt(0).findViewById(R.id.chatview_list_item_chatmessage_preview_textview);
        assertEquals("Hallo Anna", preview.getText().toString());
        list.getChildAt(0).performClick();
        AppTestSupport.waitFor("chat", () -> FwViewManager.getInstance().getCurrentNavigationState() == ViewNavigationState.DisplaysChatConversation);
        AppTestSupport.waitFor("messages", () -> {
            RecyclerView m = activity.findViewById(R.id.chatMessageList);
            return m != null && m.getAdapter().getItemCount() == 1;
        });
        AppTestSupport.waitFor("read on server", () -> !api("GET", "/v1/me/chat/messages/" + slug(anna), ben, null).get("messages").get(0).get("read_at").isNull());
        ((EditText) activity.findViewById(R.id.chatview_fragment_message_edit_textfield)).setText("Hi Ben");
        activity.findViewById(R.id.chatview_fragment_send_message_button).performClick();
        AppTestSupport.waitFor("sent", () -> api("GET", "/v1/me/chat/messages/" + slug(anna), ben, null).get("messages").size() == 2);
        JsonNode msgs = api("GET", "/v1/me/chat/messages/" + slug(anna), ben, null).get("messages");
        System.out.println("EXPLORE " + msgs);
        AppTestSupport.waitFor("own message shown", () -> ((RecyclerView) activity.findViewById(R.id.chatMessageList)).getAdapter().getItemCount() == 2);
    }
}
