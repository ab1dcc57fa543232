package orb.health.app.healthapp.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import orb.health.app.healthapp.AppTestBase;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.fragment.connection.CT1_Fragment;
import orb.health.app.healthapp.fragment.connection.ConnectionDashBoard1_Fragment;
import orb.health.app.healthapp.fragment.connection.MiniReport1_Fragment;
import orb.health.app.healthapp.fragment.dashboard.DashBoard1_Fragment;

/** Connections, activity charts, goals and the 360 screen against data-connection.json. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ConnectionTestBase extends AppTestBase {

    @Override
    protected String dataFile() {
        return "/data-connection.json";
    }

    /** Signs in, then taps the dashboard's connection tab; waits for the apps and doctors. */
    protected ConnectionActivity openConnections() {
        DashBoardActivity dashboard = start(DashBoardActivity.class, signIn());
        waitUntil(() -> shownFragment(dashboard, R.id.main_content) instanceof DashBoard1_Fragment);
        click(dashboard, R.id.connection_btn);
        Intent tab = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), tab.getComponent().getClassName());
        ConnectionActivity activity = start(ConnectionActivity.class, tab);
        waitUntil(() -> texts(activity.findViewById(R.id.connection_container)).contains("Fitbit")
                && texts(activity.findViewById(R.id.provider_container)).contains("DR. SMITH"));
        return activity;
    }

    /** Taps the Fitbit row and waits for its metric cards. */
    protected static MiniReport1_Fragment openMiniReport(ConnectionActivity activity) {
        tap(withText(activity.findViewById(R.id.connection_container), "Fitbit"));
        MiniReport1_Fragment report = waitFor(activity, MiniReport1_Fragment.class);
        waitUntil(() -> texts(report.getView()).contains("6500 steps"));
        return report;
    }

    /** Taps the Steps ring of the first card and waits for its chart. */
    protected static CT1_Fragment openChart(ConnectionActivity activity) {
        waitFor(activity, MiniReport1_Fragment.class).getView().findViewById(R.id.activity01).performClick();
        CT1_Fragment chart = waitFor(activity, CT1_Fragment.class);
        waitUntil(() -> "NOV 25 - DEC 1".equals(text(chart.getView(), R.id.chart_title)));
        return chart;
    }

    /** The texts of the shown text views under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view under root whose text is the one given. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest view around it that takes clicks. */
    protected static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** How many pixels of the view, drawn as the screen would, have the colour. */
    protected static int pixels(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    /** A finger down, moved and lifted over the view, at points relative to its top left. */
    protected static void touch(View view, float x0, float y0, float x1, float y1, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x1, y1, 0));
        settle(100);
    }

    /** Calls the server stand-in as the app does (form POST with the session token); returns the reply. */
    protected static JSONObject api(String base, String endpoint, String... params) throws Exception {
        StringBuilder form = new StringBuilder("token=" + Util.getDataFromPreferences(RuntimeEnvironment.getApplication(), "token"));
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Where the page at url sends the browser (its redirect). */
    protected static String redirect(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        return c.getHeaderField("Location");
    }

    /** The chart on the page the chart pager shows. */
    protected static BarChart chartShown(View ct) {
        ViewPager pager = ct.findViewById(R.id.chart_pager);
        waitUntil(() -> {
            frame(pager);
            return pageShown(pager) != null && ((BarChart) pageShown(pager).findViewById(R.id.chart)).getData() != null;
        });
        return pageShown(pager).findViewById(R.id.chart);
    }

    /** Draws the view in its parent once, as a screen frame would: a pager's scroll moves on in frames. */
    protected static void frame(View view) {
        View parent = (View) view.getParent();
        parent.draw(new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    protected static View pageShown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The app's tile image (what takes the tap) by the app's name under it. */
    protected static View tile(View root, String name) {
        return ((View) withText(root, name).getParent()).findViewById(R.id.conn_item_bg);
    }
}
