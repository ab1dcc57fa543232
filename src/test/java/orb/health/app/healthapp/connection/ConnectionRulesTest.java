/*
 * Covers the branches and error paths behind the connection tasks: cached lists while the server
 * is down, a denied web sign-in, paging the chart and switching it to a month, metric and subtype
 * choices, a metric with no timeline, and customize when its settings are not cached or cannot
 * load. It uses the same inherited harness as the job tests, with server.stop() standing in for a
 * network failure. Errors are checked through the dialog fragment tagged Alert_Dialog and its
 * dialog_mesg text, and chart contents through chartShown and the bar values read by values.
 */
package orb.health.app.healthapp.connection;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;

import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.fragment.bodyreport.Body1_Fragment;
import orb.health.app.healthapp.fragment.connection.AddConnection1_Fragment;
import orb.health.app.healthapp.fragment.connection.CT1_Fragment;
import orb.health.app.healthapp.fragment.connection.CTMenu1_Fragment;
import orb.health.app.healthapp.fragment.connection.ConnectionWebViewFragment;
import orb.health.app.healthapp.fragment.connection.Customize1_Fragment;
import orb.health.app.healthapp.fragment.connection.MiniReport1_Fragment;
import orb.health.app.healthapp.fragment.dashboard.DashBoard1_Fragment;

/** The rules, branches and error paths the connection jobs rest on. */
public class ConnectionRulesTest extends ConnectionTestBase {

    @Test
    public void withTheServerDownConnectionsShowTheCachedListsAndSaySo() {
        // The first open fills the caches, so the second activity, started after the server stops,
        // has something to show.
        ConnectionActivity first = openConnections();
        server.stop();
        ConnectionActivity a = start(ConnectionActivity.class, first.getIntent());
        assertEquals(asList("Fitbit", "Tracking 3 metrics"), texts(a.findViewById(R.id.connection_container)));
        assertTrue(texts(a.findViewById(R.id.provider_container)).contains("DR. SMITH"));
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("Alert_Dialog") != null);
        View told = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Alert_Dialog")).getView();
        // Even with the cached lists shown, the failed fetch is still reported to the user.
        assertEquals("Fail to connect ! Please try again", text(told, R.id.dialog_mesg));
    }

    @Test
    public void aDeniedConnectionGoesBackToTheAppsAndAConnectedAppOpensItsReport() {
        ConnectionActivity a = openConnections();
        click(a, R.id.connection_db_add);
        View apps = waitFor(a, AddConnection1_Fragment.class).getView();
        waitUntil(() -> withText(apps, "Jawbone") != null);
        tile(apps, "Jawbone").performClick();
        WebView web = waitFor(a, ConnectionWebViewFragment.class).getView().findViewById(R.id.my_web_view);
        WebViewClient browser = shadowOf(web).getWebViewClient();
        // A denial URL followed by the app's own callback URL must bring the user back to the apps
        // list, not to Jawbone's report.
        browser.shouldOverrideUrlLoading(web, "https://jawbone.example.com/auth?error=access_denied");
        browser.shouldOverrideUrlLoading(web, "orbhealth://connected?app=jawbone");
        View again = waitFor(a, AddConnection1_Fragment.class).getView();
        waitUntil(() -> withText(again, "Fitbit") != null);

        // An app that is already connected skips the web sign-in and opens its report directly.
        tile(again, "Fitbit").performClick();
        assertEquals("FITBIT", text(waitFor(a, MiniReport1_Fragment.class).getView(), R.id.ab_title));
    }

    @Test
    public void chartPagesToTheEarlierRangeBackAndSwitchesToMonth() {
        ConnectionActivity a = openConnections();
        openMiniReport(a);
        View ct = openChart(a).getView();
        // The newest range is shown first, so there is nothing later to page to.
        assertFalse(ct.findViewById(R.id.chart_next).isEnabled());
        ct.findViewById(R.id.chart_prev).performClick();
        // The earlier range is three days, Nov 22 to Nov 24.
        waitUntil(() -> "NOV 22 - NOV 24".equals(text(ct, R.id.chart_title)));
        assertEquals(asList("Sun", "Mon", "Tue"), chartShown(ct).getData().getXVals()); // "Today" only in the newest range

        ct.findViewById(R.id.chart_next).performClick();
        waitUntil(() -> "NOV 25 - DEC 1".equals(text(ct, R.id.chart_title)));
        assertEquals("Today", chartShown(ct).getData().getXVals().get(6));

        ct.findViewById(R.id.month).performClick();
        // Month view gives eight date labels, Nov 24 through Today, and disables its own button
        // while week becomes pressable.
        waitUntil(() -> "NOV 24 - DEC 1".equals(text(ct, R.id.chart_title)));
        assertEquals(asList("Nov 24", "Nov 25", "Nov 26", "Nov 27", "Nov 28", "Nov 29", "Nov 30", "Today"),
                chartShown(ct).getData().getXVals());
        assertFalse(ct.findViewById(R.id.month).isEnabled());
        assertTrue(ct.findViewById(R.id.week).isEnabled());
    }

    @Test
    public void metricAndSubtypeChoicesReloadTheChartAndABodySystemOpensItsReport() {
        ConnectionActivity a = openConnections();
        openMiniReport(a);
        View ct = openChart(a).getView();
        // Picking the second metric in the gallery loads Distance, which has subtypes, over a
        // three-day range.
        item(ct, R.id.metric_gallery, 1).performClick();
        waitUntil(() -> "NOV 29 - DEC 1".equals(text(ct, R.id.chart_title)));
        assertEquals("Distance", text(ct, R.id.metric_name));
        assertEquals(View.VISIBLE, ct.findViewById(R.id.metric_subtype_content).getVisibility());
        assertEquals(asList(2f, 4f, 3f), values(ct)); // the walk series

        item(ct, R.id.metric_subtype_gallery, 1).performClick();
        // Picking the second subtype swaps in its series while keeping the range.
        waitUntil(() -> asList(1f, 0f, 5f).equals(values(ct))); // the run series

        // Tapping the Cardiovascular body system opens the body report at position 0.
        tap(((View) withText(ct.findViewById(R.id.support_pager), "Cardiovascular").getParent())
                .findViewById(R.id.ct_item_img));
        assertEquals(0, waitFor(a, Body1_Fragment.class).getArguments().getInt("currentBodyPosition"));
    }

    @Test
    public void aRangeWithNoSeriesForTheChosenSubtypeShowsTheFirstSeries() {
        ConnectionActivity a = openConnections();
        openMiniReport(a);
        View ct = openChart(a).getView();
        item(ct, R.id.metric_gallery, 1).performClick();
        waitUntil(() -> asList(2f, 4f, 3f).equals(values(ct))); // walk
        ct.findViewById(R.id.month).performClick();
        // Switching to month keeps Distance and its chosen walk subtype.
        waitUntil(() -> "NOV 1 - DEC 1".equals(text(ct, R.id.chart_title)));
        assertEquals(asList(6f, 9f), values(ct)); // the month has only a run series
    }

    @Test
    public void aMetricTheServerHasNoTimelineForSaysSoAndLeavesNothingToPage() {
        ConnectionActivity a = openConnections();
        openMiniReport(a);
        openChart(a).getView().findViewById(R.id.other_metric).performClick();
        ExpandableListView menu = waitFor(a, CTMenu1_Fragment.class).getView().findViewById(R.id.menu_list);
        waitUntil(() -> texts(menu).contains("Weight"));
        menu.performItemClick(menu.getChildAt(4), 4, menu.getItemIdAtPosition(4)); // header, Sleep, Sleep, Weight, its Weight
        View ct = waitFor(a, CT1_Fragment.class).getView();
        // The chart fragment still opens with its title; the failure is told in the dialog.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("Alert_Dialog") != null);
        View told = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Alert_Dialog")).getView();
        assertEquals("Data is missing or no longer available.", text(told, R.id.dialog_mesg));
        assertEquals("WEIGHT", text(ct, R.id.ab_title));
        // Without a timeline there is no range to page, so both arrows are disabled.
        assertFalse(ct.findViewById(R.id.chart_prev).isEnabled());
        assertFalse(ct.findViewById(R.id.chart_next).isEnabled());
    }

    @Test
    public void customizeFromTheDashboardsButtonFetchesTheSettingsWhenNoneAreCached() {
        // Starting on the dashboard straight after sign-in skips the connections screen, so no
        // customize settings are cached and the fragment must fetch them.
        DashBoardActivity d = start(DashBoardActivity.class, signIn());
        View dashboard = waitFor(d, DashBoard1_Fragment.class).getView();
        dashboard.findViewById(R.id.ab_customize_360).performClick();
        View list = waitFor(d, Customize1_Fragment.class).getView().findViewById(R.id.customize_list);
        waitUntil(() -> texts(list).containsAll(asList("FITNESS", "SLEEP")));
    }

    @Test
    public void saveBeforeTheSettingsCouldLoadDoesNothing() {
        DashBoardActivity d = start(DashBoardActivity.class, signIn());
        View dashboard = waitFor(d, DashBoard1_Fragment.class).getView();
        // The server stops before customize opens, so loading its settings fails and shows the
        // alert.
        server.stop();
        dashboard.findViewById(R.id.ab_customize_360).performClick();
        Customize1_Fragment customize = waitFor(d, Customize1_Fragment.class);
        waitUntil(() -> d.getSupportFragmentManager().findFragmentByTag("Alert_Dialog") != null);
        customize.getView().findViewById(R.id.ab_done).performClick();
        settle(200);
        // With no settings loaded, Done neither saves nor navigates, so the same fragment instance
        // stays shown.
        assertSame(customize, shownFragment(d, R.id.main_content));
    }

    /** The gallery's item view at the position. */
    private static View item(View root, int galleryId, int position) {
        // The gallery's first child is a container whose children are the item views, one per
        // position.
        return ((ViewGroup) ((ViewGroup) root.findViewById(galleryId)).getChildAt(0)).getChildAt(position);
    }

    private static List<Float> values(View ct) {
        List<Float> out = new ArrayList<>();
        // Bar heights of the first data set, in order, for comparing whole series at once.
        for (BarEntry e : chartShown(ct).getData().getDataSets().get(0).getYVals()) {
            out.add(e.getVal());
        }
        return out;
    }
}
