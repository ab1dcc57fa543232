/*
 * Base for the Robolectric tests. Before each test it loads a JSON data file from the test
 * classpath, starts a RestServer on a port the system picks and points ServerConfig at it; after
 * the test it stops the server. Subclasses drive screens with the helpers here: signIn goes
 * through the login form and returns the dashboard intent, and start builds an activity from an
 * intent. waitUntil and settle pump the main looper so that replies and posted work get delivered.
 * Every test runs on a 360 by 640 dp screen at xhdpi density.
 */
package orb.health.app.healthapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.activity.MainActivity;
import orb.health.app.healthapp.common.ServerConfig;
import standin.RestServer;

/**
 * Runs each test against the server stand-in, started in-process on a free port with the test data file
 * (src/test/resources/test-data.json unless a test class names another).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    /**
     * signIn types these into the login form and then requires the dashboard to start, so the data
     * file has to accept this pair.
     */
    public static final String EMAIL = "patient@example.com";
    public static final String PASSWORD = "Password1";

    protected RestServer server;

    /**
     * Subclasses override this to load another file. The leading slash makes getResourceAsStream
     * resolve the name from the classpath root, not from the test's package.
     */
    protected String dataFile() {
        return "/test-data.json";
    }

    @Before
    public void startServer() throws Exception {
        // The \A delimiter makes next() return the whole stream as one token. A missing resource
        // gives a null stream and an empty file gives no token; either one throws here, so the
        // test fails before it starts.
        try (InputStream in = getClass().getResourceAsStream(dataFile())) {
            server = new RestServer(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
        // Port 0 lets the system choose a free port, so the URLs are known only after start and
        // are then copied into ServerConfig's static fields.
        server.start(0);
        ServerConfig.BASE_URL = server.baseUrl();
        ServerConfig.OTHER_HOST_URL = server.otherHostUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and the clock) until the condition holds, as the device would. */
    protected static void waitUntil(Callable<Boolean> condition) {
        // Gives up after 15 seconds of wall time. Each round advances the main looper clock by 50
        // ms, checks the condition, then sleeps 10 ms so that other threads can deliver replies.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            } catch (Exception e) {
                // An exception from the condition ends the wait as a test failure at once. An
                // AssertionError thrown inside the condition is not caught here and passes through
                // unchanged.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Lets pending work (replies, animations) settle for the given time. */
    protected static void settle(long millis) {
        // Unlike waitUntil, this always runs for the full time, because there is no condition to
        // end it early.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the login screen and returns the intent it starts (DashBoardActivity). */
    protected Intent signIn() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(PASSWORD);
        login.findViewById(R.id.login_submit).performClick();
        // peek leaves the intent queued so the next line can take it; getNextStartedActivity
        // inside the loop would consume it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts an activity with the intent given, as the system would. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent intentFor(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The fragment shown in the activity's main_content (or fr). */
    protected static Fragment shownFragment(FragmentActivity activity, int containerId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
        assertNotNull("no fragment shown", fragment);
        return fragment;
    }

    /** Waits for the fragment of this type to show in main_content, with its view. */
    protected static <T extends Fragment> T waitFor(FragmentActivity activity, Class<T> type) {
        // Both checks are needed because the fragment can already sit in main_content before its
        // view is created, and callers read views from it.
        waitUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.main_content))
                && activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getView() != null);
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
    }
}
