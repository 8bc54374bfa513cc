/*
 * Plays the hot-or-not match game against the test server. Setup uploads photos for the candidates
 * and adds a bookmark from the future match to the player. It also passes on every other dealt
 * profile, so the test's own cards come first. The test then clicks dismiss and check, stepping
 * the main looper after each so the card animation ends. It waits both for server state and for
 * the on-screen match notice, whose button leads into the chat. The second test empties the deck
 * and expects the no-result notice with the vote button hidden.
 */
package de.velvetec.flirtwiese.UserInterface.HotOrNot;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.slug;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitForState;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController.NavigationDrawerControllerAction;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.ProfileTestSupport;
import de.velvetec.flirtwiese.UserInterface.ScreenSupport;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FlirtTestRunner.class)
public class HotOrNotTest
{
    @After
    public void finish()
    {
        AppTestSupport.stopApp();
    }

    @Test
    public void voteNoThenAMutualYesShowsTheMatch() throws IOException
    {
        String me = createUser("honme", "secret1", 1, "Hamburg");
        String no = createUser("honno", "secret1", 0, "Bonn");
        String match = createUser("honmatch", "secret1", 0, "Berlin");
        uploadPhoto("honno", no);
        uploadPhoto("honmatch", match);
        // honmatch has already bookmarked honme, so honme's yes vote completes a mutual match and
        // the server's matches counter reaches 1.
        api("POST", "/v1/profile/" + slug("honmatch") + "/bookmarks/" + slug("honme"), match, null);
        // Every dealt profile whose name lacks the "hon" prefix is voted "not", leaving this
        // test's users at the front of the deck.
        passOnOthers(me, "hon");
        MainActivity activity = ScreenSupport.start(me);

        activity.findViewById(R.id.teaser_play_matchgame_button).performClick();
        waitForState(ViewNavigationState.DisplaysMatchGame);
        View cards = activity.findViewById(R.id.swipeAdapterView_matching_card);
        waitFor("card honno", () -> ScreenSupport.findText(cards, "honno") != null);

        // Dismissing honno sends a "not" vote. Once the server no longer deals honno, the next
        // card, honmatch, must appear.
        activity.findViewById(R.id.imgBtn_vote_dismiss).performClick();
        runAnimations();
        waitFor("honno passed on the server", () -> !dealt(me).contains("honno"));
        waitFor("card honmatch", () -> ScreenSupport.findText(cards, "honmatch") != null);

        activity.findViewById(R.id.imgBtn_vote_check).performClick();
        runAnimations();
        // The expected notice is the resource string formatted with the match's user name.
        ScreenSupport.waitForNotification(activity, activity.getString(R.string.IDS_HotOrNot_Match_VoteForYouText, "honmatch"));
        waitFor("match on the server", () -> api("GET", "/v1/profiles/" + slug("honme") + "/counter", me, null).get("matches").asInt() == 1);

        // the notice's "Chat starten" opens the conversation with the match
        ProfileTestSupport.clickButton(activity, activity.getString(R.string.IDS_HotOrNot_Match_StartChat));
        waitForState(ViewNavigationState.DisplaysChatConversation);
        // The conversations are kept by the chat conversation manager; the test waits until one of
        // them is with honmatch.
        waitFor("conversation with honmatch", () -> AppTestSupport.dataService().getChatConversationManager().getConversations().values().stream()
                .anyMatch(route -> route.getWithUserProfile().getUsername().equals("honmatch")));

        // on the main screen, the conversation without messages is listed
        activity.onNavigationDesired(NavigationDrawerControllerAction.Main);
        waitForState(ViewNavigationState.DisplaysMain);
        RecyclerView chats = (RecyclerView) ProfileTestSupport.view(activity, R.id.mainfragment_lastchats_recyclerview);
        // A conversation with no messages must still produce one row in the last-chats list.
        ProfileTestSupport.waitOnDevice("chat shown", () -> chats.getChildCount() == 1);
    }

    @Test
    public void withNoProfileLeftTheGameSaysSo()
    {
        String me = createUser("honeme", "secret1", 0, "Hamburg");
        // The prefix is the user's own name, so every other dealt profile is passed and the deck
        // is empty when the game opens.
        passOnOthers(me, "honeme");
        MainActivity activity = ScreenSupport.start(me);

        activity.findViewById(R.id.teaser_play_matchgame_button).performClick();
        waitForState(ViewNavigationState.DisplaysMatchGame);
        ScreenSupport.waitForNotification(activity, activity.getString(R.string.IDS_HotOrNot_NoResult_Message));
        // With no card left, the check button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgBtn_vote_check).getVisibility());
    }

    /** The user names the game deals the user next. */
    private static String dealt(String apiKey)
    {
        // Each name is followed by a space, and the caller runs a contains check on the whole
        // string. limit=1000 fetches the deck in one request.
        StringBuilder names = new StringBuilder();
        for (JsonNode profile : api("GET", "/v2/hot_or_not?limit=1000", apiKey, null).get("profiles"))
        {
            names.append(profile.get("username").asText()).append(' ');
        }
        return names.toString();
    }

    /** Votes "not" on every dealt profile of other test classes, so this test's profiles come first. */
    private static void passOnOthers(String apiKey, String prefix)
    {
        // One vote request per profile without the prefix; the vote body names the profile by its
        // slug with hot set to false.
        for (JsonNode profile : api("GET", "/v2/hot_or_not?limit=1000", apiKey, null).get("profiles"))
        {
            if (!profile.get("username").asText().startsWith(prefix))
            {
                api("POST", "/v2/hot_or_not", apiKey, "{\"slug\":\"" + profile.get("slug").asText() + "\",\"hot\":false}");
            }
        }
    }

    /** Runs the main looper through a second of clock time, so the card's fling animation ends. */
    private static void runAnimations()
    {
        // idleFor advances the shadow clock by one second and runs every main-looper task that
        // falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Gives the user a profile photo, uploaded as the photo gallery does (multipart/form-data). */
    private static void uploadPhoto(String name, String apiKey) throws IOException
    {
        // The upload opens its own HttpURLConnection to the test server's base URL and
        // authenticates with the X-API-KEY header.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().getBaseUrl()
                + "/v1/profiles/" + slug(name) + "/images").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("X-API-KEY", apiKey);
        // The boundary b declared here must match the --b delimiters and the closing --b-- written
        // in the body.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream())
        {
            // One part named image, with file name p.jpg and a four-byte body. The multipart
            // format requires the CRLF line ends.
            out.write(("--b\r\nContent-Disposition: form-data; name=\"image\"; filename=\"p.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\nJPEG\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply; any status but 200 fails the
        // test.
        assertEquals(200, connection.getResponseCode());
    }
}
