/*
 * Test harness that starts and stops MainActivity through Robolectric, runs the main looper until
 * a condition holds, and talks to the test server over HTTP through api. startLoggedIn first
 * fetches the profile with api and saves it in the settings of the data service, then calls
 * startApp and waits for the main screen. createUser registers and confirms further users through
 * api. startApp calls stopApp itself, so timers and singletons from one run do not reach the next.
 */
package de.velvetec.flirtwiese;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;

import net.talrelia.helper.HelperFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Starts the program as Android does (the manifest's Application, then the launcher activity) and
 * lets the main looper run until the background requests have answered.
 */
public final class AppTestSupport
{
    private AppTestSupport()
    {
    }

    public static StubServer server()
    {
        // The server kept by FlirtTestRunner; every api call builds its URL from that server's
        // base URL.
        return FlirtTestRunner.server;
    }

    /**
     * The controller of the current start, or null when nothing is running; it is static, so it is
     * shared across tests in the same JVM.
     */
    private static ActivityController<MainActivity> _running;

    /** A second start in the same test first ends the activity of the first one. */
    public static ActivityController<MainActivity> startApp()
    {
        // Tears down any earlier run first, so only one activity is alive at a time.
        stopApp();
        // setup() runs create, start, post-create, resume and visible, so the activity is fully
        // shown before idling.
        _running = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the main-looper work that the start queued, such as posted UI updates.
        idle();
        return _running;
    }

    /** Ends the started activity: its view manager is a singleton that the next test's start must not find. */
    public static void stopApp()
    {
        ActivityController<MainActivity> running = _running;
        // Cleared before teardown, so even if destroying throws, the next start does not try to
        // stop the same controller again.
        _running = null;
        // A test may have destroyed the activity already; the lifecycle is then not run a second
        // time.
        if (running != null && !running.get().isDestroyed())
        {
            running.pause().stop().destroy();
        }
        if (running != null)
        {
            // the in-app notifications time out on a timer thread of their own, which would fire
            // into the next test
            try
            {
                // The timer is reached by field name through reflection; if a name changes, the
                // reflection error becomes an AssertionError and the test fails loudly instead of
                // leaving the timer running.
                Object notifications = field(running.get(), MainActivity.class, "_notificationManager");
                if (notifications != null)
                {
                    ((Timer) field(notifications, notifications.getClass(), "_notificationTimer")).cancel();
                }
            }
            catch (ReflectiveOperationException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    public static IFlirtDataService dataService()
    {
        // Looked up from HelperFactory by its interface and cast back to it.
        return (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
    }

    /**
     * Stores the user's account and token through the program's settings, as a finished login
     * leaves them, then starts the program, which pings the server and shows the main screen.
     */
    public static ActivityController<MainActivity> startLoggedIn(String apiKey)
    {
        try
        {
            // The ping answer carries the account's profile under "profile"; the account is stored
            // before startApp so that the program finds it when it starts.
            JsonNode profile = api("GET", "/v1/ping", apiKey, null).get("profile");
            // Jackson maps the JSON tree onto UserProfile; a mapping failure is an IOException and
            // fails the test.
            dataService().getAppSettings().saveUserAccount(new ObjectMapper().treeToValue(profile, UserProfile.class), apiKey);
        }
        catch (java.io.IOException e)
        {
            throw new AssertionError(e);
        }
        ActivityController<MainActivity> controller = startApp();
        // Finishes once the view manager reports DisplaysMain; otherwise the test fails after
        // waitFor's 15 seconds.
        waitFor("main screen", () -> FwViewManager.getInstance().getCurrentNavigationState() == ViewNavigationState.DisplaysMain);
        return controller;
    }

    public static void idle()
    {
        // Runs every task on the main looper that is due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier condition)
    {
        // A wall-clock deadline of 15 seconds; the condition is checked at least once, even when
        // the deadline has already passed.
        long end = System.currentTimeMillis() + 15000;
        while (true)
        {
            // Idling first lets the main-thread callbacks of finished background requests run
            // before the check.
            idle();
            if (condition.getAsBoolean())
            {
                return;
            }
            if (System.currentTimeMillis() > end)
            {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try
            {
                // A 20 ms pause gives background threads time to progress; a condition that
                // becomes true after 300 ms is met after about 15 rounds.
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException
    {
        Field field = type.getDeclaredField(name);
        // setAccessible lets a private field be read.
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Another user, made on the stand-in server over its REST API as another device would:
     * registered, confirmed and set up. Returns that user's API key; the e-mail is name@example.org.
     */
    public static String createUser(String name, String password, int gender, String city)
    {
        String email = name + "@example.org";
        // Registers the account without reading the answer; the confirmation token is then taken
        // from the server's own record of the user.
        api("POST", "/v2/registration", null, "{\"email\":\"" + email + "\",\"username\":\"" + name
                + "\",\"plainPassword\":\"" + password + "\",\"gender\":" + gender
                + ",\"dob\":\"1990-05-17\",\"city\":\"" + city + "\",\"zip_code\":\"10115\",\"country\":\"DE\"}");
        // The token comes from the server's stored user found by e-mail, and confirming with it
        // returns the new user's API key.
        String token = server().findUserByEmail(email).get("confirmation_token").asText();
        return api("GET", "/v2/registration/confirm/" + token, null, null).get("api_key").asText();
    }

    /** One REST call to the stand-in server; answers the parsed JSON body, whatever the status. */
    public static JsonNode api(String method, String path, String apiKey, String jsonBody)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json");
            if (apiKey != null)
            {
                connection.setRequestProperty("X-API-KEY", apiKey);
            }
            if (jsonBody != null)
            {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream())
                {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Statuses of 400 and above are read from the error stream, so error bodies parse as
            // well instead of getInputStream throwing.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // A new ObjectMapper on each call; readTree parses the whole body into a tree.
            return new ObjectMapper().readTree(in);
        }
        catch (java.io.IOException e)
        {
            // Any I/O error, such as a refused connection, fails the test at once.
            throw new AssertionError(e);
        }
    }
}
