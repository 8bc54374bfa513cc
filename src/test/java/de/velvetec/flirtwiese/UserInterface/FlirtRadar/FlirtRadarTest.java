/*
 * Checks the flirt radar with a simulated device location. The position goes to both the shadow
 * LocationManager and MainActivity's listener, and the test waits until the server has stored it.
 * It then opens the radar and reads which users sit on each FlirtRadarCircle and the distance the
 * list view shows. The second test disables the GPS provider and expects a notification and an
 * empty radar. The circle view fragment is reached through the radar fragment's child fragment
 * manager, whose container is filled asynchronously, hence the waits.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.slug;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.ScreenSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FlirtTestRunner.class)
public class FlirtRadarTest
{
    @After
    public void finish()
    {
        AppTestSupport.stopApp();
    }

    @Test
    public void deviceLocationIsSentAndANearbyProfileShowsOnTheRadarAndInTheList()
    {
        String me = createUser("frme", "secret1", 1, "Hamburg");
        String near = createUser("frnear", "secret1", 0, "Berlin");
        // frnear sits 0.01 degrees north and east of the simulated position 47.9/106.9. That is
        // about 1.11 km north and, at that latitude, about 0.75 km east, so roughly 1.34 km away,
        // which the list must show as starting with 1.3.
        api("POST", "/v1/profiles/" + slug("frnear") + "/location", near, "{\"lat\":47.91,\"lon\":106.91}");
        // six results in all: the farthest ends the first ring, as the rings past it do
        for (int i = 1; i <= 5; i++)
        {
            String far = createUser("frfar" + i, "secret1", 0, "Berlin");
            // For i from 1 to 5 the latitude is 47.91 plus i/100, so 47.92 up to 47.96. Each user
            // is a step farther away than frnear at the same longitude.
            api("POST", "/v1/profiles/" + slug("frfar" + i) + "/location", far, "{\"lat\":" + (47.91 + i / 100.0) + ",\"lon\":106.91}");
        }
        MainActivity activity = ScreenSupport.start(me);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.9);
        here.setLongitude(106.9);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        activity.onLocationChanged(here); // as the fused location provider reports it
        // The check compares the stored latitude with exactly 47.9, the value set on this
        // Location, so the upload must carry it unrounded.
        waitFor("location on the server", () -> AppTestSupport.server().findUserByEmail("frme@example.org").path("lat").asDouble() == 47.9);

        activity.findViewById(R.id.teaser_radar_button).performClick();
        waitForState(ViewNavigationState.DisplaysRadar);
        FlirtRadarFragment radar = (FlirtRadarFragment) activity.getSupportFragmentManager().findFragmentByTag(FlirtRadarFragment.TAG);
        // The circle view fragment is added to the container asynchronously, and casting before it
        // exists would dereference null.
        waitFor("radar", () -> radar.getChildFragmentManager().findFragmentById(R.id.flirtradar_fragment_container) != null);
        FlirtRadarView view = ((FlirtRadarAsCircleViewFragment) radar.getChildFragmentManager()
                .findFragmentById(R.id.flirtradar_fragment_container)).getRadarView();
        // Waits until the nearest and the farthest user both appear. The loop then requires each
        // of the six to sit on exactly one circle, so no user is duplicated across rings or
        // dropped.
        waitFor("all on the circles", () -> onCircles(view, "frnear") > 0 && onCircles(view, "frfar5") > 0);
        for (String name : new String[] {"frnear", "frfar1", "frfar2", "frfar3", "frfar4", "frfar5"})
        {
            assertEquals(name, 1, onCircles(view, name));
        }

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_flirtradar_item, 0);
        TextView[] name = new TextView[1];
        // The one-element array lets the lambda store the TextView it found, since a lambda can
        // only capture effectively final locals.
        waitFor("frnear in the list", () -> (name[0] = ScreenSupport.findText(activity.findViewById(R.id.flirtradar_list), "frnear")) != null);
        // findContainingItemView climbs from the name text to its row, so the distance is read
        // from frnear's own row.
        View row = ((RecyclerView) activity.findViewById(R.id.flirtradar_list)).findContainingItemView(name[0]);
        String distance = ((TextView) row.findViewById(R.id.overlay_item_distance_textview)).getText().toString();
        // Checking only the leading 1.3 and the trailing km keeps the test independent of how many
        // decimals are printed; the distance text doubles as the failure message.
        assertTrue(distance, distance.startsWith("1.3") && distance.endsWith(" km"));
    }

    @Test
    public void withGpsOffTheRadarAsksForGpsAndSearchesNothing()
    {
        String me = createUser("frgpsme", "secret1", 1, "Hamburg");
        MainActivity activity = ScreenSupport.start(me);
        ScreenSupport.settle(); // the main screen's own radar search has answered
        // GPS is switched off only after the main screen's search has settled, so only the radar's
        // own search sees the provider disabled.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        activity.findViewById(R.id.teaser_radar_button).performClick();
        waitForState(ViewNavigationState.DisplaysRadar);
        // The expected text is read from resources, so the check follows the active locale.
        ScreenSupport.waitForNotification(activity, activity.getString(R.string.lov_string_notification_action__gps_for_radar_search_content));
        ScreenSupport.settle();
        FlirtRadarFragment radar = (FlirtRadarFragment) activity.getSupportFragmentManager().findFragmentByTag(FlirtRadarFragment.TAG);
        // A count of zero on the radar view shows that no search result reached the circles while
        // GPS was off.
        assertEquals(0, ((FlirtRadarAsCircleViewFragment) radar.getChildFragmentManager()
                .findFragmentById(R.id.flirtradar_fragment_container)).getRadarView().getCountOfUsers());
    }

    /** On how many circles the user shows. */
    private static int onCircles(FlirtRadarView view, String name)
    {
        int circles = 0;
        for (int i = 0; i < view.getChildCount(); i++)
        {
            // Children that are not FlirtRadarCircle, and circles whose profile list is still
            // null, are skipped, so an unfilled circle counts as zero. Every matching entry
            // counts, so a user listed twice on one circle would count 2.
            if (view.getChildAt(i) instanceof FlirtRadarCircle && ((FlirtRadarCircle) view.getChildAt(i)).getUserProfiles() != null)
            {
                for (UserProfile profile : ((FlirtRadarCircle) view.getChildAt(i)).getUserProfiles())
                {
                    if (name.equals(profile.getUsername()))
                    {
                        circles++;
                    }
                }
            }
        }
        return circles;
    }
}
