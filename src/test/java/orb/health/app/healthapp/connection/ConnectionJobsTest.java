package orb.health.app.healthapp.connection;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.mikephil.charting.charts.BarChart;
import com.mobeta.android.dslv.DragSortListView;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.adapter.MyActivityExpandListAdapter;
import orb.health.app.healthapp.common.Constant;
import orb.health.app.healthapp.database.CTMenuDB;
import orb.health.app.healthapp.database.ConnectionDB;
import orb.health.app.healthapp.database.DashBoardDB;
import orb.health.app.healthapp.database.DoctorDB;
import orb.health.app.healthapp.fragment.connection.AddConnection1_Fragment;
import orb.health.app.healthapp.fragment.connection.CT1_Fragment;
import orb.health.app.healthapp.fragment.connection.CTMenu1_Fragment;
import orb.health.app.healthapp.fragment.connection.ConnectionDashBoard1_Fragment;
import orb.health.app.healthapp.fragment.connection.ConnectionWebViewFragment;
import orb.health.app.healthapp.fragment.connection.Customize1_Fragment;
import orb.health.app.healthapp.fragment.connection.MiniReport1_Fragment;
import orb.health.app.healthapp.fragment.dashboard.DashBoard1_Fragment;

/** One test per job, each from its start to what the user sees. */
public class ConnectionJobsTest extends ConnectionTestBase {

    @Test
    public void connectionsListAppsAndDoctorsAndReloadOnPull() throws Exception {
        ConnectionActivity a = openConnections();
        // The freshly opened screen shows one connected app with its metric count, and one doctor
        // with a date.
        assertEquals(asList("Fitbit", "Tracking 3 metrics"), texts(a.findViewById(R.id.connection_container)));
        assertEquals(asList("DR. SMITH", "Dec 13, 2015"), texts(a.findViewById(R.id.provider_container)));

        // Jawbone is connected on the server only, so the list on screen stays stale until a
        // reload fetches it again.
        api(server.baseUrl(), "registerApp", "app", "jawbone"); // connected meanwhile, elsewhere
        SwipeRefreshLayout pull = a.findViewById(R.id.swipe_container);
        // Drags from y 20 down to y 900 at x 100, far enough for the layout to enter its
        // refreshing state.
        touch(pull, 100, 20, 100, 900, 0);
        assertTrue(pull.isRefreshing());
        // the spinner hands on to the screen once its settle animation ends in a drawn frame, and
        // Robolectric draws none: end it as that frame would
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Waits for both conditions, because the reload must add Jawbone and also stop the
        // spinner.
        waitUntil(() -> texts(a.findViewById(R.id.connection_container)).contains("Jawbone") && !pull.isRefreshing());
    }

    @Test
    public void connectingAnAppOpensItsReportAndResetsTheDashboardCache() throws Exception {
        ConnectionActivity a = openConnections();
        click(a, R.id.connection_db_add);
        // Add opens the catalogue of apps, and its tiles only arrive once the catalogue has
        // loaded.
        AddConnection1_Fragment add = waitFor(a, AddConnection1_Fragment.class);
        waitUntil(() -> withText(add.getView(), "Jawbone") != null);
        assertTrue(texts(add.getView()).contains("Fitness"));
        // An activated tile marks an app that is already connected; Fitbit is connected and
        // Jawbone is not.
        assertTrue(tile(add.getView(), "Fitbit").isActivated());
        View jawbone = tile(add.getView(), "Jawbone");
        assertFalse(jawbone.isActivated()); // greyed: not yet connected

        jawbone.performClick();
        WebView web = waitFor(a, ConnectionWebViewFragment.class).getView().findViewById(R.id.my_web_view);
        // Plays the end of the web sign-in: the page-end URL that redirect derives from the last
        // loaded page goes straight to the WebViewClient, and no page is actually loaded.
        String pageEnd = redirect(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pageEnd);
        MiniReport1_Fragment report = waitFor(a, MiniReport1_Fragment.class);
        assertEquals("JAWBONE", text(report.getView(), R.id.ab_title));
        // The newly connected app has no metrics yet, so the description shows the no-metric
        // string instead of a date.
        waitUntil(() -> a.getString(R.string.mini_report_no_metric).equals(text(report.getView(), R.id.mini_desc)));

        // The dashboard cache is still there while the report is open; only the way back clears
        // it, so the dashboard is fetched again with the new app.
        assertNotNull(new DashBoardDB(a).getJsonString());
        report.getView().findViewById(R.id.ab_back_btn).performClick();
        waitFor(a, ConnectionDashBoard1_Fragment.class);
        assertNull(new DashBoardDB(a).getJsonString());
        waitUntil(() -> texts(a.findViewById(R.id.connection_container)).contains("Jawbone"));
    }

    @Test
    public void appReportShowsRingsPerCategoryAndSyncsInPlace() {
        ConnectionActivity a = openConnections();
        View page = openMiniReport(a).getView();
        // An app with data shows its date in the description, where a new app shows the no-metric
        // text.
        assertEquals("Nov 1, 2015", text(page, R.id.mini_desc));
        ViewGroup cards = page.findViewById(R.id.mini_container);
        assertEquals(2, cards.getChildCount());
        View fitness = cards.getChildAt(0);
        assertEquals("Fitness", text(fitness, R.id.connection_sub_title));
        assertTrue(texts(fitness).containsAll(asList("6500 steps", "Steps", "3.1 mi", "Distance")));
        HoloCircularProgressBar steps = fitness.findViewById(R.id.activity01);
        // Polls until the ring reaches 0.65, the fraction shown for 6500 steps, since the progress
        // is not set in one step.
        waitUntil(() -> steps.getProgress() == 0.65f);
        // Checks that the ring really drew in the connection orange, not just that its progress
        // value is set.
        assertTrue(pixels(steps, a.getResources().getColor(R.color.conn_orange)) > 0);
        assertEquals(View.VISIBLE, fitness.findViewById(R.id.status01).getVisibility());
        assertEquals(View.GONE, fitness.findViewById(R.id.status02).getVisibility());

        TextView title = fitness.findViewById(R.id.connection_sub_title);
        // Blanking the title lets the test see the card rebound after sync, and the count staying
        // at 2 shows that sync replaced the cards rather than appending new ones.
        title.setText("");
        page.findViewById(R.id.sync).performClick();
        waitUntil(() -> "Fitness".equals(title.getText().toString()));
        assertEquals(2, cards.getChildCount());
    }

    @Test
    public void removingAnAppAsksFirstThenDropsItFromTheList() {
        ConnectionActivity a = openConnections();
        openMiniReport(a).getView().findViewById(R.id.remove).performClick();
        // The remove button first opens a confirm dialog tagged Alert_Dialog; nothing is removed
        // until OK is pressed.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("Alert_Dialog") != null);
        View ask = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Alert_Dialog")).getView();
        assertEquals("Are you sure you want to remove this connection?", text(ask, R.id.dialog_mesg));
        ask.findViewById(R.id.dialog_ok).performClick();
        waitFor(a, ConnectionDashBoard1_Fragment.class);
        // With its only app gone, the list shows just the no-connection string.
        waitUntil(() -> texts(a.findViewById(R.id.connection_container)).equals(asList(a.getString(R.string.no_connection))));
    }

    @Test
    public void chartShowsTheWeeksBarsBodySystemsGoalAndStreak() {
        ConnectionActivity a = openConnections();
        openMiniReport(a);
        View ct = openChart(a).getView();
        assertEquals("FITNESS", text(ct, R.id.ab_title));
        BarChart chart = chartShown(ct);
        // Week view has seven labels, oldest first, and the newest one reads Today instead of a
        // weekday.
        assertEquals(asList("Wed", "Thu", "Fri", "Sat", "Sun", "Mon", "Today"), chart.getData().getXVals());
        // Each bar gets its own colour, so the list also fixes the order of the seven bars.
        assertEquals(asList(Constant.COLOR_RED_DARK, Constant.COLOR_ORANGE_DARK, Constant.COLOR_GREEN_DARK,
                Constant.COLOR_GREEN_DARK, Constant.COLOR_BLUE_DARK, Constant.COLOR_ORANGE_DARK, Constant.COLOR_ORANGE_DARK),
                chart.getData().getDataSets().get(0).getColors());
        // Lets the chart's drawing finish before its pixels are counted.
        settle(1600);
        assertTrue(pixels(chart, Constant.COLOR_RED_DARK) > 0 && pixels(chart, Constant.COLOR_GREEN_DARK) > 0);
        assertTrue(texts(ct.findViewById(R.id.support_pager)).containsAll(asList("Cardiovascular", "Blood")));
        assertEquals("Steps", text(ct, R.id.metric_name));

        SeekBar goal = ct.findViewById(R.id.goal_seekbar);
        assertEquals(View.VISIBLE, ct.findViewById(R.id.daily_goal_container).getVisibility());
        // For Steps the goal slider runs up to 20000 and starts at a goal of 10000.
        assertEquals(asList(20000, 10000), asList(goal.getMax(), goal.getProgress()));
        assertTrue(((ToggleButton) ct.findViewById(R.id.ct_goal_on_off)).isChecked());
        assertTrue(ct.findViewById(R.id.gain).isActivated());
        // Total goals met, the current streak and the best record day, as they stand for the week
        // shown.
        assertEquals(asList("4", "2", "Nov 28"), asList(text(ct, R.id.total_goals_result),
                text(ct, R.id.goal_streak_result), text(ct, R.id.best_record_text)));
        assertTrue(text(ct, R.id.total_goals_text).contains("in 7 days"));
    }

    @Test
    public void otherMetricFromTheMenuReloadsTheChart() {
        ConnectionActivity a = openConnections();
        openMiniReport(a);
        openChart(a).getView().findViewById(R.id.other_metric).performClick();
        ExpandableListView menu = waitFor(a, CTMenu1_Fragment.class).getView().findViewById(R.id.menu_list);
        // Each group shows a header row and then its metric, which is why Sleep and Weight each
        // appear twice.
        waitUntil(() -> texts(menu).equals(asList("Sleep", "Sleep", "Weight", "Weight")));
        // The menu is also cached in CTMenuDB, so a later visit can show it without a fetch.
        assertTrue(new CTMenuDB(a).getJsonString()[0].contains("Weight"));

        menu.performItemClick(menu.getChildAt(2), 2, menu.getItemIdAtPosition(2)); // header, Sleep, its Sleep
        View ct = waitFor(a, CT1_Fragment.class).getView();
        // Sleep has a two-day range, so its title and labels are shorter than the Steps week.
        waitUntil(() -> "NOV 30 - DEC 1".equals(text(ct, R.id.chart_title)));
        assertEquals(asList("SLEEP", "Sleep"), asList(text(ct, R.id.ab_title), text(ct, R.id.metric_name)));
        assertEquals(asList("Mon", "Today"), chartShown(ct).getData().getXVals());
        // Sleep has no daily goal, so the goal controls are hidden.
        assertEquals(View.GONE, ct.findViewById(R.id.daily_goal_container).getVisibility());
    }

    @Test
    public void settingAGoalRecoloursTheBarsIsStoredAndClearsTheCaches() {
        ConnectionActivity connections = openConnections(); // caches the apps and doctors
        click(connections, R.id.dashboard_btn);
        // Robolectric records the activity start without running it, so the started intent is
        // replayed here to bring up the dashboard.
        DashBoardActivity d = start(DashBoardActivity.class, shadowOf(connections).getNextStartedActivity());
        waitUntil(() -> d.findViewById(R.id.connection_expand_list).findViewById(R.id.activity01) != null);
        d.findViewById(R.id.connection_expand_list).findViewById(R.id.activity01).performClick();
        View ct = waitFor(d, CT1_Fragment.class).getView();
        waitUntil(() -> "NOV 25 - DEC 1".equals(text(ct, R.id.chart_title)));

        SeekBar goal = ct.findViewById(R.id.goal_seekbar);
        // X of a quarter of the track: left padding plus a quarter of the width inside both
        // paddings; with a max of 20000 that gives a progress of about 5000, hence the window from
        // 4000 to 6000.
        float quarter = goal.getPaddingLeft() + (goal.getWidth() - goal.getPaddingLeft() - goal.getPaddingRight()) / 4f;
        TextView streak = ct.findViewById(R.id.total_goals_result);
        // Blanked so that only the server's answer to the new goal can fill it again.
        streak.setText("");
        touch(goal, quarter, goal.getHeight() / 2f, quarter, goal.getHeight() / 2f, 0);
        int set = goal.getProgress();
        assertTrue(set > 4000 && set < 6000);
        List<Integer> colors = chartShown(ct).getData().getDataSets().get(0).getColors();
        // The colours are recomputed at once from the new goal of about 5000: the first bar turns
        // orange and the fifth blue.
        assertEquals(asList(Constant.COLOR_ORANGE_DARK, Constant.COLOR_BLUE_DARK), asList(colors.get(0), colors.get(4)));
        waitUntil(() -> "4".equals(streak.getText().toString())); // the streak the server returns

        ct.findViewById(R.id.ct_goal_on_off).performClick();
        // Turning the goal off also disables the slider.
        assertFalse(goal.isEnabled());
        ct.findViewById(R.id.loss).performClick();
        assertEquals(Constant.COLOR_GREEN_DARK, (int) colors.get(0)); // loss scores goal / value: 5000 / 3000
        // Gives the goal, toggle and gain/loss saves time to finish before the caches are checked.
        settle(500);
        assertTrue(new ConnectionDB(d).getJsonString() != null && new DoctorDB(d).getJsonString() != null);
        ct.findViewById(R.id.ab_back_btn).performClick();
        // Leaving the chart after a goal change drops all three caches, so the dashboard and the
        // connections screen refetch with the new goal.
        assertNull(new DashBoardDB(d).getJsonString());
        assertNull(new ConnectionDB(d).getJsonString());
        assertNull(new DoctorDB(d).getJsonString());

        waitFor(d, DashBoard1_Fragment.class);
        waitUntil(() -> d.findViewById(R.id.connection_expand_list).findViewById(R.id.activity01) != null);
        d.findViewById(R.id.connection_expand_list).findViewById(R.id.activity01).performClick();
        View again = waitFor(d, CT1_Fragment.class).getView();
        waitUntil(() -> "NOV 25 - DEC 1".equals(text(again, R.id.chart_title)));
        // On reopening, the stored goal, the goal-off toggle and the loss choice all come back
        // from storage rather than from defaults.
        assertEquals(set, ((SeekBar) again.findViewById(R.id.goal_seekbar)).getProgress());
        assertFalse(((ToggleButton) again.findViewById(R.id.ct_goal_on_off)).isChecked());
        assertTrue(again.findViewById(R.id.loss).isActivated());
    }

    @Test
    public void customizeReordersByDragTogglesAMetricAndTheDashboardShowsTheChoice() {
        ConnectionActivity a = openConnections();
        click(a, R.id.connection_db_customize);
        Customize1_Fragment customize = waitFor(a, Customize1_Fragment.class);
        DragSortListView list = customize.getView().findViewById(R.id.customize_list);
        waitUntil(() -> texts(list).containsAll(asList("FITNESS", "SLEEP")));
        View fitness = list.getChildAt(1);
        View distance = fitness.findViewById(R.id.customize_metric_container02);
        fitness.findViewById(R.id.customize_activity02).performClick();
        // A metric turned off stays in the list but is dimmed to half alpha.
        assertEquals(0.5f, distance.getAlpha(), 0f);

        View sleep = list.getChildAt(2);
        // Drags the middle of the Sleep row up to just below the top of the Fitness row, so Sleep
        // moves above Fitness.
        touch(list, 50, sleep.getTop() + sleep.getHeight() / 2f, 50, fitness.getTop() + 5, 700);
        waitUntil(() -> "SLEEP".equals(text(list.getChildAt(1), R.id.customize_title)));
        assertEquals("FITNESS", text(list.getChildAt(2), R.id.customize_title));

        customize.getView().findViewById(R.id.ab_done).performClick();
        // Done saves the choice and then starts the dashboard; the wait covers the save finishing.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        DashBoardActivity d = start(DashBoardActivity.class, shadowOf(a).getNextStartedActivity());
        ExpandableListView groups = d.findViewById(R.id.connection_expand_list);
        waitUntil(() -> groups.getExpandableListAdapter() != null);
        MyActivityExpandListAdapter shown = (MyActivityExpandListAdapter) groups.getExpandableListAdapter();
        // The dashboard follows the new order, and Fitness keeps only Steps because Distance was
        // turned off.
        assertEquals(asList("Sleep", "Fitness"), asList(shown.getGroup(0).getName(), shown.getGroup(1).getName()));
        assertEquals(1, shown.getGroup(1).getItems().size());
        assertEquals("Steps", shown.getGroup(1).getItems().get(0).getName());
    }
}
