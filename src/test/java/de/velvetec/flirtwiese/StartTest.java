/*
 * Checks the three ways the app's start can end: with no stored account the start screen shows,
 * with a valid stored key the main screen comes up for that user, and with a key the server
 * refuses the loading ends on the start screen with no current user. AppTestSupport.stopApp runs
 * after each test.
 */
package de.velvetec.flirtwiese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.UserInterface.StartView.Loading.LoadingFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.StartFragment;

@RunWith(FlirtTestRunner.class)
public class StartTest
{
    @After
    public void stop()
    {
        AppTestSupport.stopApp();
    }

    /** Also the README's start command: it leaves a picture of the start screen in target/. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutStoredTokenTheStartScreenShows() throws IOException
    {
        MainActivity activity = AppTestSupport.startApp().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof FWApplication);
        assertEquals(ViewNavigationState.DisplaysStart, FwViewManager.getInstance().getCurrentNavigationState());
        StartFragment start = (StartFragment) activity.getSupportFragmentManager().findFragmentByTag(StartFragment.TAG);
        assertNotNull(start);
        assertNotNull(activity.findViewById(R.id.startfragment_login_colorbutton));

        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw paint real pixels into the bitmap; the decor view must
        // already be laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must exist when the test runs;
        // the quality of 100 has no effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void withStoredValidTokenTheMainScreenShows()
    {
        String apiKey = AppTestSupport.createUser("startmain", "secret1", 1, "Hamburg");

        MainActivity activity = AppTestSupport.startLoggedIn(apiKey).get();

        assertEquals("startmain", AppTestSupport.dataService().getCurrentUser().getUsername());
        assertNotNull(activity.findViewById(R.id.main_drawer_layout));
    }

    @Test
    public void withATokenTheServerRefusesTheLoadingEndsOnTheStartScreen() throws IOException
    {
        // An account with only a name and an email, paired with a key the server never issued, so
        // the stored-login path is taken and then refused.
        UserProfile ghost = new ObjectMapper().readValue("{\"username\":\"ghost\",\"email\":\"ghost@example.org\"}", UserProfile.class);
        AppTestSupport.dataService().getAppSettings().saveUserAccount(ghost, "no-such-token");

        MainActivity activity = AppTestSupport.startApp().get();
        // The loading fragment stays while the ping is out; its removal marks that the refusal has
        // been handled.
        AppTestSupport.waitFor("the refused ping", () -> activity.getSupportFragmentManager().findFragmentByTag(LoadingFragment.class.getName()) == null);

        assertEquals(ViewNavigationState.DisplaysStart, FwViewManager.getInstance().getCurrentNavigationState());
        assertNull(AppTestSupport.dataService().getCurrentUser());
    }
}
