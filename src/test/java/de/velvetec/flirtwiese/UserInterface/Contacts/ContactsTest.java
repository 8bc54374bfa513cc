package de.velvetec.flirtwiese.UserInterface.Contacts;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
public class ContactsTest
{
    static String slug(String name)
    {
        return AppTestSupport.server().findUserByEmail(name + "@example.org").get("slug").asText();
    }

    static String firstName(MainActivity activity, int listId)
    {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        waitFor("list item", () -> list.getChildCount() > 0);
        return ((TextView) list.getChildAt(0).findViewById(R.id.userprofile_preview_item_first_detail_textview)).getText().toString();
    }

    @Test
    public void matchesAndVisitsShowOnTheirTabs()
    {
        String me = createUser("ctme", "secret1", 1, "Hamburg");
        String match = createUser("ctmatch", "secret1", 0, "Berlin");
        String visitor = createUser("ctvisitor", "secret1", 0, "Bonn");
        api("POST", "/v1/profile/" + slug("ctme") + "/bookmarks/" + slug("ctmatch"), me, null);
        api("POST", "/v1/profile/" + slug("ctmatch") + "/bookmarks/" + slug("ctme"), match, null);
        api("GET", "/v1/profiles/" + slug("ctme") + "?is_visit=1", visitor, null);

        MainActivity activity = AppTestSupport.startLoggedIn(me).get();
        activity.onNavigationDesired(NavigationDrawerControllerAction.Contacts);
        waitFor("contacts", () -> FwViewManager.getInstance().getCurrentNavigationState() == ViewNavigationState.DisplaysContacts);

        assertEquals("ctmatch,", firstName(activity, R.id.matches_recyclerview));
        assertEquals("ctvisitor,", firstName(activity, R.id.visits_recyclerview));
    }
}
