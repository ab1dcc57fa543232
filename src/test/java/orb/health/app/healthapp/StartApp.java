/*
 * Runs the app once outside a test suite. main passes its arguments through system properties into
 * a JUnit run of the single start test. That test starts a RestServer from the given data file,
 * launches MainActivity, pumps the main looper, draws the window into a PNG and prints the visible
 * texts. The finally block stops the server even when drawing or saving fails.
 */
package orb.health.app.healthapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import orb.health.app.healthapp.activity.MainActivity;
import orb.health.app.healthapp.common.ServerConfig;
import standin.RestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: not a test. Starts the server stand-in with the data file given, launches the launcher
 * MainActivity under Robolectric, lets the intro run, saves a PNG of the screen and prints its texts.
 * Usage: StartApp <data file> [png file]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore creates the test instance itself, so the arguments can reach start only
        // through system properties; both have defaults.
        System.setProperty("start.data", args.length > 0 ? args[0] : "stubs/standin/example-data.json");
        System.setProperty("start.png", args.length > 1 ? args[1] : "target/screen.png");
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the run succeeded, and it is set after each failure's stack
        // trace has been printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        RestServer server = RestServer.fromFile(new File(System.getProperty("start.data")));
        server.start(0);
        ServerConfig.BASE_URL = server.baseUrl();
        ServerConfig.OTHER_HOST_URL = server.otherHostUrl();
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // 50 rounds of 100 ms advance the looper clock by 5 seconds. The 20 ms sleeps add
            // about 1 second of real time, which gives server replies time to come back.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which follows the 360 by 640 dp
            // xhdpi screen set in @Config.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("start.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
            System.out.println("Texts on the screen:");
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all its children, so texts inside
        // hidden or gone groups are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint. A hint is printed, in brackets, only when the view has no text,
            // as with an empty EditText.
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
