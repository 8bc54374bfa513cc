/*
 * Tests the flirt finder's result list by calling the data service's searches directly and
 * inspecting the ListView that MainActivity's result receiver shows. That list ends with a "more"
 * footer. The criteria test builds 21 matching users of age 94 and one non-matching user, so the
 * first page of 20 is full and a second page is needed. The name test covers a one-page result and
 * an empty one. The deletion test expects a failing search to return to the start screen with no
 * current user. In every test, search must run before the request so the receiver is registered
 * when the result arrives.
 */
package de.velvetec.flirtwiese.UserInterface.Flirtfinder;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.slug;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.FlirtAppSettings;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.FlirtFinderListFragment;
import de.velvetec.flirtwiese.UserInterface.ScreenSupport;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The search form of the flirt finder is not part of this program version: each test does what
 * that form does, registering MainActivity's one-shot result receiver and asking the data service.
 */
@RunWith(FlirtTestRunner.class)
public class FlirtFinderTest
{
    @After
    public void finish()
    {
        AppTestSupport.stopApp();
    }

    @Test
    public void criteriaSearchPagesAndOpensAProfile()
    {
        String me = createUser("ffme", "secret1", 1, "Hamburg");
        // Ninety-four years and ten days before today gives age 94, away from a birthday boundary.
        // That lies inside the 93 to 95 window set below, and rows show it as (94).
        String dob = LocalDate.now().minusYears(94).minusDays(10).toString();
        String[] keys = new String[21];
        for (int i = 0; i < 21; i++)
        {
            // %02d pads to two digits, so the 21st user is named ffcrit21, the one profile the
            // second page must show.
            String name = String.format("ffcrit%02d", i + 1);
            keys[i] = createUser(name, "secret1", 0, "Bonn");
            api("PUT", "/v1/profiles/" + slug(name), keys[i], "{\"dob\":\"" + dob + "\"}");
        }
        String man = createUser("ffcritman", "secret1", 1, "Bonn"); // same age, not the gender looked for
        api("PUT", "/v1/profiles/" + slug("ffcritman"), man, "{\"dob\":\"" + dob + "\"}");
        MainActivity activity = ScreenSupport.start(me);
        FlirtAppSettings settings = AppTestSupport.dataService().getAppSettings();
        // The age bounds go into the app settings first and the DTO reads them back. The desired
        // gender is taken from the settings unchanged.
        settings.setFlirtFinderLowerAgeValue(93);
        settings.setFlirtFinderUpperAgeValue(95);
        SearchProfileCriteriaRequestDto dto = new SearchProfileCriteriaRequestDto(SearchProfileCriteriaRequestDto.RequestIdentifier.FromFlirtFinder);
        dto.setSearchMinAge(settings.getFlirtFinderLowerAgeValue());
        dto.setSearchMaxAge(settings.getFlirtFinderUpperAgeValue());
        dto.setSearchLookingFor(settings.getFlirtFinderDesiredGenderOfMyOwn());

        search(activity);
        // Asks for 20 results from offset 0; with 21 matches, the server has one more than this
        // page holds.
        AppTestSupport.dataService().requestFlirtFinderListByCriteria(dto, 20, 0);
        ListView list = list(activity);
        // 20 profile rows plus the "more" footer make 21 adapter entries.
        assertEquals(21, list.getAdapter().getCount());
        // Position 20 is the footer. Clicking it loads the next page, after which the adapter
        // holds 21 rows plus the footer, 22 in all.
        View more = list.getAdapter().getView(20, null, list);
        more.performClick();
        waitFor("second page", () -> list.getAdapter().getCount() == 22);
        // Item 20 is now ffcrit21. The footer view clicked above hides its "more" container once
        // no results remain.
        assertEquals("ffcrit21", ((UserProfile) list.getAdapter().getItem(20)).getUsername());
        assertEquals(View.GONE, more.findViewById(R.id.flirtFinderLastElementContainer).getVisibility());

        View row = list.getAdapter().getView(0, null, list);
        // The row shows the user name with the age in parentheses, 94 from the dob set above.
        assertEquals("ffcrit01(94)", ((TextView) row.findViewById(R.id.flirtFinderProfileNameTextView)).getText().toString());
        row.findViewById(R.id.flirtFinderShowProfileImageView).performClick();
        waitForState(ViewNavigationState.DisplaysProfile);
        // Opening the profile records a visit on the server, read with ffcrit01's own key; exactly
        // one visit means the tap counted once.
        waitFor("visit on the server", () -> api("GET", "/v1/profiles/" + slug("ffcrit01") + "/visits", keys[0], null)
                .get("visits").size() == 1);
    }

    @Test
    public void aSearchFailingForADeletedAccountEndsTheSession()
    {
        String me = createUser("ffdelme", "secret1", 1, "Hamburg");
        MainActivity activity = ScreenSupport.start(me);
        // The account is deleted on the server while the app still holds its session, so the next
        // search is made for a user that no longer exists.
        api("DELETE", "/v1/profiles/" + slug("ffdelme"), me, null);

        search(activity);
        AppTestSupport.dataService().requestFlirtFinderListBySearchTerm("ffnamex", 20, 0);
        // The failed search must bring the app back to the start screen and clear the current
        // user.
        waitForState(ViewNavigationState.DisplaysStart);
        assertNull(AppTestSupport.dataService().getCurrentUser());
    }

    @Test
    public void nameSearchShowsOnePageWithoutMoreButtonAndAnUnknownNameShowsNoResults()
    {
        String me = createUser("ffnme", "secret1", 1, "Hamburg");
        createUser("ffnamexa", "secret1", 0, "Bonn");
        createUser("ffnamexb", "secret1", 0, "Bonn");
        MainActivity activity = ScreenSupport.start(me);

        search(activity);
        AppTestSupport.dataService().requestFlirtFinderListBySearchTerm("ffnamex", 20, 0);
        ListView list = list(activity);
        // Two matching users plus the footer give 3 entries. With both results on one page, the
        // footer at position 2 hides its "more" container.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.flirtFinderLastElementContainer).getVisibility());

        // Goes back to the main screen, so the second search starts with no result list open.
        activity.onBackPressed();
        waitForState(ViewNavigationState.DisplaysMain);
        // The receiver is registered anew, because one registration serves one result.
        search(activity);
        AppTestSupport.dataService().requestFlirtFinderListBySearchTerm("ffnobody", 20, 0);
        ScreenSupport.waitForNotification(activity, activity.getString(R.string.IDS_FLIRTFINDER_MESSAGE_NO_RESULTS));
        // With no results, only the notification appears and no list fragment is added under its
        // class-name tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FlirtFinderListFragment.class.getName()));
    }

    /** Registers MainActivity's one-shot receiver that shows the result list, as the search form does. */
    private static void search(MainActivity activity)
    {
        ScreenSupport.settle(); // the main screen's own radar search has answered
        try
        {
            // The receiver is a private field of MainActivity, so it is read by reflection. A
            // renamed field makes getDeclaredField throw, which surfaces as an AssertionError.
            java.lang.reflect.Field field = MainActivity.class.getDeclaredField("_handleFlirtfinderResultReceived");
            field.setAccessible(true);
            // The receiver listens on the local broadcast action
            // NOTIF_Search_UserProfiles_Finished. Registering it before the request is what lets
            // the result reach the screen.
            LocalBroadcastManager.getInstance(activity).registerReceiver((BroadcastReceiver) field.get(activity),
                    new IntentFilter("NOTIF_Search_UserProfiles_Finished"));
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /** The result list once shown; its adapter counts the rows plus the "more" footer. */
    private static ListView list(MainActivity activity)
    {
        // The list counts as shown only when it exists and isShown is true, meaning it and all its
        // ancestors are visible and attached to a window.
        waitFor("result list", () -> activity.findViewById(R.id.flirtFinderListView) != null
                && activity.findViewById(R.id.flirtFinderListView).isShown());
        return (ListView) activity.findViewById(R.id.flirtFinderListView);
    }
}
