package de.velvetec.flirtwiese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.StartFragment;

@RunWith(FlirtTestRunner.class)
public class StartTest
{
    @Test
    public void withoutStoredTokenTheStartScreenShows()
    {
        MainActivity activity = AppTestSupport.startApp().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof FWApplication);
        assertEquals(ViewNavigationState.DisplaysStart, FwViewManager.getInstance().getCurrentNavigationState());
        StartFragment start = (StartFragment) activity.getSupportFragmentManager().findFragmentByTag(StartFragment.TAG);
        assertNotNull(start);
        assertNotNull(activity.findViewById(R.id.startfragment_login_colorbutton));
    }

    @Test
    public void withStoredValidTokenTheMainScreenShows()
    {
        String apiKey = AppTestSupport.createUser("startmain", "secret1", 1, "Hamburg");

        MainActivity activity = AppTestSupport.startLoggedIn(apiKey).get();

        assertEquals("startmain", AppTestSupport.dataService().getCurrentUser().getUsername());
        assertNotNull(activity.findViewById(R.id.main_drawer_layout));
    }
}
