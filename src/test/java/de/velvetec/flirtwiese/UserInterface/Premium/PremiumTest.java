/*
 * Drives the premium screens of a running app against the test server and checks both the screen
 * and the server's record of the user. Helpers open the hearts page and wait for its package
 * cards, tap a package card, read a user's hearts from the server and count failed purchase
 * broadcasts. Each test creates its own user, so server state never carries over. The VIP switch
 * on FWApplication is static and shared by every test of the JVM, so tests that turn it on rely on
 * the @After method to turn it off; close() then ends the app so the next test starts fresh.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.dataService;
import static de.velvetec.flirtwiese.AppTestSupport.idle;
import static de.velvetec.flirtwiese.AppTestSupport.server;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.close;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.findText;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.settle;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.start;
import static de.velvetec.flirtwiese.UserInterface.ScreenSupport.waitForNotification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billing.util.IabHelper;
import com.android.billing.util.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.DataServices.InAppPurchaseManager;
import de.velvetec.flirtwiese.FWApplication;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.ProfileTestSupport;

/**
 * Premium: VIP state, VIP packages and heart packages through the billing stand-in (which answers
 * unpaid), hearts history, the offer wall stand-in and the eye-catcher slot. A tall screen lets
 * the hearts history show below the packages.
 */
@RunWith(FlirtTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PremiumTest
{
    /**
     * This product id is recorded as bought on the server and is also named in the receipt that
     * the VIP test posts, so the two match.
     */
    private static final String VIP_PACKAGE = "de.velvetec.flirtwiese.vippackage.abo.01";

    @After
    public void closeApp()
    {
        // Reset before close() because the flag is static and would otherwise still be true for
        // the next test in this JVM.
        FWApplication.isVipInAppActive = false;
        close();
    }

    private static int credits(String name)
    {
        // Reads the hearts balance from the server's own record, found by the mail address
        // createUser gives the name, not from what the screen shows.
        return server().findUserByEmail(name + "@example.org").get("credits").asInt();
    }

    /** Opens the hearts page from the main screen, as the buy-credits notification action does. */
    private static MainActivity openHearts(String apiKey)
    {
        MainActivity activity = start(apiKey);
        activity.buyCredits();
        // Only the right-hand container is checked: once it holds its one card, the package cards
        // have been built and later lookups of the containers are not empty.
        waitFor("three heart packages", () -> activity.findViewById(R.id.buy_hearts_package_right) != null
                && ((ViewGroup) activity.findViewById(R.id.buy_hearts_package_right)).getChildCount() == 1);
        return activity;
    }

    /** Counts the failed purchases the in-app purchase manager reports from now on. */
    private static int[] countFailedPurchases(Context context)
    {
        // A one-element array lets the anonymous receiver raise a count that the caller still
        // holds. The caller reads count[0] after acting, so only failures after registration are
        // counted.
        int[] count = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent intent)
            {
                count[0]++;
            }
        }, new IntentFilter(InAppPurchaseManager.Notification_IapProducts_Failed_Purchase));
        return count;
    }

    /**
     * Clicks the container's first child, which is the package card, then idles so the click's
     * work runs before the caller checks anything.
     */
    private static void tapPackage(MainActivity activity, int containerId)
    {
        ((ViewGroup) activity.findViewById(containerId)).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void vipStateComesFromTheServer()
    {
        String apiKey = createUser("premvip", "secret1", 1, "Berlin");
        // The profile slug comes from the ping answer and forms the payment path below.
        String slug = api("GET", "/v1/ping", apiKey, null).get("profile").get("slug").asText();
        server().recordPurchase("premvip@example.org", VIP_PACKAGE);
        // The receipt is a JSON string nested inside JSON. It names the same product the server
        // has just recorded as bought for this user, and it is posted through the API before the
        // app starts.
        api("POST", "/v1/profiles/" + slug + "/payment/android", apiKey, "{\"receipt\":\"{\\\"productId\\\":\\\"" + VIP_PACKAGE + "\\\"}\"}");
        // Turned on so that the VIP page is offered; the @After method turns it off again.
        FWApplication.isVipInAppActive = true;
        MainActivity activity = start(apiKey);

        activity.becomeVip();

        // The expected text is the single-month string formatted with 1.
        String oneMonth = String.format(activity.getString(R.string.lov_string_premium_member_singlemonth), 1);
        waitFor("VIP duration", () -> activity.findViewById(R.id.vip_state_fragment_vip_duration_textview) != null
                && oneMonth.contentEquals(((TextView) activity.findViewById(R.id.vip_state_fragment_vip_duration_textview)).getText()));
        assertEquals(ViewNavigationState.DisplaysPremium, FwViewManager.getInstance().getCurrentNavigationState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_state_fragment_vip_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vip_state_fragment_no_vip_container).getVisibility());
        View remainDays = activity.findViewById(R.id.vip_state_fragment_remrain_vipdays_view);
        int daysLeft = Integer.parseInt(((TextView) remainDays.findViewById(R.id.remain_value_text_view)).getText().toString());
        // The third argument selects the double overload with a delta of 1, so 29, 30 or 31
        // remaining days all pass.
        assertEquals(30, daysLeft, 1);
    }

    @Test
    public void heartsPageShowsTheServersHeartsHistoryAndPackages()
    {
        MainActivity activity = openHearts(createUser("premhearts", "secret1", 1, "Berlin"));

        assertEquals(ViewNavigationState.DisplaysPremium, FwViewManager.getInstance().getCurrentNavigationState());
        View remainHearts = activity.findViewById(R.id.hearts_fragment_remrain_hearts_view);
        // A new user made with these arguments starts with 20 hearts, which the history below
        // lists as "+ 20" for the mail verification.
        assertEquals("20", ((TextView) remainHearts.findViewById(R.id.remain_value_text_view)).getText().toString());
        View history = activity.findViewById(R.id.hearts_fragment_hearts_history_container);
        waitFor("history entry", () -> findText(history, activity.getString(R.string.lov_string_hearts_for_mail_verify)) != null);
        assertNotNull(findText(history, "+ 20"));
        // The package container's root view is searched so that all three price texts are found
        // wherever the cards sit. waitOnDevice moves the emulated clock, which the fade-in needs
        // and which plain waitFor does not do.
        View packages = activity.findViewById(R.id.buy_hearts_package_left_container).getRootView();
        // the cards fade in one after another
        ProfileTestSupport.waitOnDevice("three prices", () -> findText(packages, "9.99€") != null
                && findText(packages, "19.99€") != null && findText(packages, "29.99€") != null);
    }

    @Test
    public void promoActionAsksTheOfferWallWhichHasNoOffer()
    {
        MainActivity activity = openHearts(createUser("prempromo", "secret1", 1, "Berlin"));

        activity.findViewById(R.id.hearts_fragment_hearts_promoaction_color_button).performClick();
        idle();

        // No activity was launched, and the navigation state stays on the premium page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(ViewNavigationState.DisplaysPremium, FwViewManager.getInstance().getCurrentNavigationState());
    }

    /** No screen of this version asks for an eye-catcher slot: the test asks the data service. */
    @Test
    public void aPurchaseTheTestRecordsBuysHeartsThatPayForAnEyeCatcherSlot() throws Exception
    {
        MainActivity activity = openHearts(createUser("prempaid", "secret1", 0, "Berlin"));
        String product = "de.velvetec.lovidoo.hearts.08";
        // The billing helper now reports this product as bought, and the server records it too, so
        // the purchase counts as paid on both sides.
        IabHelper.recordPurchaseForTest(new Purchase("{\"packageName\":\"de.velvetec.flirtwiese\",\"productId\":\"" + product + "\"}"));
        server().recordPurchase("prempaid@example.org", product);

        tapPackage(activity, R.id.buy_hearts_package_special);
        // 290 is the 20 hearts the user starts with plus the 270 hearts the special package adds.
        waitFor("270 hearts on the server", () -> credits("prempaid") == 290);

        dataService().requestBuyEyeCatcherSlotForCurrentLoggedUser();
        waitFor("eye-catcher slot", () -> server().findUserByEmail("prempaid@example.org").get("eyecatcher").asBoolean());
        // The slot costs 30 hearts: the balance goes from 290 to 260.
        assertEquals(260, credits("prempaid"));
    }

    // rules and error paths

    @Test
    public void anUnpaidHeartsPurchaseAddsNoHearts()
    {
        MainActivity activity = openHearts(createUser("premunpaid", "secret1", 1, "Berlin"));
        // Registered only after the page is open, so the count holds just the failures caused by
        // the tap below.
        int[] failedPurchases = countFailedPurchases(activity);

        tapPackage(activity, R.id.buy_hearts_package_right);
        // Waits a second so that a late answer which might still add hearts would arrive before
        // the asserts.
        settle();

        assertEquals(1, failedPurchases[0]);
        // The balance is still the starting 20, both on the server and on the screen.
        assertEquals(20, credits("premunpaid"));
        View remainHearts = activity.findViewById(R.id.hearts_fragment_remrain_hearts_view);
        assertEquals("20", ((TextView) remainHearts.findViewById(R.id.remain_value_text_view)).getText().toString());
    }

    @Test
    public void anUnpaidVipPurchaseLeavesTheUserWithoutVip()
    {
        String apiKey = createUser("premnovip", "secret1", 1, "Berlin");
        FWApplication.isVipInAppActive = true;
        MainActivity activity = start(apiKey);
        activity.becomeVip();
        waitFor("four VIP packages", () -> activity.findViewById(R.id.vip_fragment_package_listview) != null
                && ((ListView) activity.findViewById(R.id.vip_fragment_package_listview)).getChildCount() == 4);
        // Counting starts once the four packages show, so only the click's failure is counted.
        int[] failedPurchases = countFailedPurchases(activity);

        ((ListView) activity.findViewById(R.id.vip_fragment_package_listview)).getChildAt(0).performClick();
        settle();

        assertEquals(1, failedPurchases[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_state_fragment_no_vip_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vip_state_fragment_vip_pending_textview).getVisibility());
        // Neither the screen nor the stored app settings mark a VIP purchase as pending, and the
        // server never set the user to VIP.
        assertFalse(dataService().getAppSettings().isVipStatePending());
        assertFalse(server().findUserByEmail("premnovip@example.org").get("vip").asBoolean());
    }

    @Test
    public void anEyeCatcherSlotNeedsEnoughHearts()
    {
        // With 20 hearts, this user has fewer than the 30 that a slot cost in the paid test above.
        MainActivity activity = start(createUser("prempoor", "secret1", 1, "Berlin"));

        dataService().requestBuyEyeCatcherSlotForCurrentLoggedUser();

        waitForNotification(activity, activity.getString(R.string.IDS_CREDITS_VIEW_FAILURE_NOT_ENOUGH_CREDITS_TO_BUY_EYE_CATCHER_SLOT));
        // A refused slot leaves both the hearts and the eyecatcher flag untouched on the server.
        assertEquals(20, credits("prempoor"));
        assertFalse(server().findUserByEmail("prempoor@example.org").get("eyecatcher").asBoolean());
    }
}
