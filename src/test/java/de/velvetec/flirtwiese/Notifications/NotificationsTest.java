/*
 * Checks how the app turns outside events into notices: a push broadcast becomes a system
 * notification only while the activity is not in front, its tap navigates to the link it carries,
 * and a lost network shows a notice that stays until its confirm button is pressed. start logs in
 * a fresh user and keeps the controller for finishActivity, setNetwork fakes a connectivity
 * change, confirm presses the notice's last button and notice reads the current notice text.
 * Notices live in the ViewFlipper viewFlipperMessageContainer, which shows child 1 while a notice
 * is up and child 0 once it is gone.
 */
package de.velvetec.flirtwiese.Notifications;

import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController.NavigationDrawerControllerAction;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.ProfileTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(FlirtTestRunner.class)
public class NotificationsTest
{
    private ActivityController<MainActivity> _controller;

    @After
    public void finishActivity()
    {
        if (_controller != null)
        {
            _controller.pause().stop().destroy();
        }
    }

    private MainActivity start(String name)
    {
        // createUser returns the new user's API key, which startLoggedIn takes to bring the
        // activity up already logged in.
        _controller = AppTestSupport.startLoggedIn(createUser(name, "secret1", 0, "Berlin"));
        return _controller.get();
    }

    private static void setNetwork(boolean connected)
    {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState detail = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Replaces the mobile network info in the shadow ConnectivityManager, always available but
        // connected only when asked, then broadcasts CONNECTIVITY_ACTION so the app's receivers
        // read the new state.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, connected));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void confirm(MainActivity activity)
    {
        ViewGroup buttons = activity.findViewById(R.id.notification_root);
        // The confirm button is taken to be the last child of notification_root; idling afterwards
        // lets the notice close before the caller checks the flipper.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        AppTestSupport.idle();
    }

    private static String notice(MainActivity activity)
    {
        TextView notice = activity.findViewById(R.id.notification_content);
        // Returns an empty string while no notice view exists, so callers can compare with equals
        // without a null check.
        return notice == null ? "" : notice.getText().toString();
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheChats()
    {
        start("pushanna");
        // as GCM delivers it: an ordered broadcast for this package
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(RuntimeEnvironment.getApplication().getPackageName());
        // Title and body travel as notification extras and the target as link; the assertions
        // below check that title, body and link reach the posted notification and its tap.
        push.putExtra("gcm.notification.title", "Neue Nachricht");
        push.putExtra("gcm.notification.body", "Ben hat dir geschrieben.");
        push.putExtra("link", "https://www.example.org/app/chats");
        android.app.NotificationManager system = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // in front, the program keeps the push from the system's notifications
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(push, null);
        AppTestSupport.idle();
        // The shadow NotificationManager counts posted notifications; zero means the push was held
        // back while the activity was in front.
        assertEquals(0, shadowOf(system).size());

        // Once paused, the activity is no longer in front, so the next pushes must reach the
        // system notifications.
        _controller.pause();
        // a newer push replaces an older one, and its tap follows the newer link
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent(push).putExtra("link", "https://www.example.org/app/chat/gone"), null);
        AppTestSupport.idle();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(push, null);
        AppTestSupport.idle();
        // Only index 0 is read, and its tap below leads to the chats, not to the older link's
        // chat, which shows the second push took the first one's place.
        Notification notification = shadowOf(system).getAllNotifications().get(0);
        assertEquals("Neue Nachricht", shadowOf(notification).getContentTitle().toString());
        assertEquals("Ben hat dir geschrieben.", shadowOf(notification).getContentText().toString());

        // The intent saved inside the PendingIntent is what a tap delivers; passing it to
        // newIntent and resuming acts as the user's tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        _controller.newIntent(tap).resume();
        // A chats link ends on the contacts screen, which holds the chat list.
        waitFor("chats", () -> FwViewManager.getInstance().getCurrentNavigationState() == ViewNavigationState.DisplaysContacts);

        // coming back to the program later does not follow the push's link again
        _controller.get().onNavigationDesired(NavigationDrawerControllerAction.Main);
        waitFor("main", () -> FwViewManager.getInstance().getCurrentNavigationState() == ViewNavigationState.DisplaysMain);
        // Pause and resume run the activity's resume path again, which must not act on the link it
        // already handled.
        _controller.pause().resume();
        AppTestSupport.idle();
        assertEquals(ViewNavigationState.DisplaysMain, FwViewManager.getInstance().getCurrentNavigationState());

        // a link to one chat opens it; leaving it before the partner's profile has come is no fault
        _controller.pause().newIntent(new Intent(tap).putExtra("link", "https://www.example.org/app/chat/gone")).resume();
        // Waits for the message field as well, so the chat's view exists before the pause and
        // resume below leave it.
        waitFor("chat", () -> FwViewManager.getInstance().getCurrentNavigationState() == ViewNavigationState.DisplaysChatConversation
                && _controller.get().findViewById(R.id.chatview_fragment_message_edit_textfield) != null);
        _controller.pause().resume();
    }

    @Test
    public void lostNetworkShowsANoticeUntilConfirmed()
    {
        MainActivity activity = start("netanna");
        ViewFlipper notices = activity.findViewById(R.id.viewFlipperMessageContainer);

        // The notice appears only after the broadcast has been handled, so it is waited for.
        setNetwork(false);
        waitFor("notice", () -> notice(activity).equals(activity.getString(R.string.IDS_ERROR_NO_NETWORK)));
        assertEquals(1, notices.getDisplayedChild());
        // Restoring the network alone does not clear the notice; only the confirm below takes the
        // flipper back to child 0.
        setNetwork(true);
        confirm(activity);

        assertEquals(0, notices.getDisplayedChild());
    }

    @Test
    public void alertTakesOverAShowingNoticeAndIsNotRepeated()
    {
        MainActivity activity = start("alertanna");
        ViewFlipper notices = activity.findViewById(R.id.viewFlipperMessageContainer);
        String ben = createUser("alertben", "secret1", 1, "Berlin");
        AppTestSupport.api("POST", "/v1/me/chat/conversation/" + AppTestSupport.dataService().getCurrentUser().getSlug() + "/send-message",
                ben, "{\"message\":\"Hallo\"}");
        // A chat notice is already showing before the network drops.
        waitFor("chat notice", () -> notice(activity).equals("alertben hat dir geschrieben."));

        setNetwork(false);
        // A plain idle is enough here because the network notice replaces the chat notice at once.
        AppTestSupport.idle();
        assertEquals(activity.getString(R.string.IDS_ERROR_NO_NETWORK), notice(activity));
        // A second loss report while the notice already shows, then a reconnect; after one confirm
        // the flipper must be back at child 0, so neither a repeat of the alert nor the replaced
        // chat notice comes back.
        setNetwork(false);
        setNetwork(true);
        confirm(activity);

        assertEquals(0, notices.getDisplayedChild());

        // the next chat notice's "Antworten" opens the conversation
        AppTestSupport.api("POST", "/v1/me/chat/conversation/" + AppTestSupport.dataService().getCurrentUser().getSlug() + "/send-message",
                ben, "{\"message\":\"Hallo?\"}");
        waitFor("chat notice", () -> notice(activity).equals("alertben hat dir geschrieben."));
        // The notice's reply button opens the conversation, whose list must then hold both
        // messages the other user sent.
        ProfileTestSupport.clickButton(activity, activity.getString(R.string.lov_string_notification_action_new_chat_chat));
        ProfileTestSupport.waitForState(ViewNavigationState.DisplaysChatConversation);
        waitFor("both messages", () -> activity.findViewById(R.id.chatMessageList) != null
                && ((RecyclerView) activity.findViewById(R.id.chatMessageList)).getAdapter().getItemCount() == 2);
    }
}
