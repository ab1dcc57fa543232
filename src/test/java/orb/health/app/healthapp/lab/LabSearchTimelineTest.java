/*
 * Tests the lab dashboard's search and a body system's timeline, each opened from
 * LabDashBoard1_Fragment and checked by waiting for text from the server's reply. search submits a
 * query through the dashboard's SearchView and returns the search screen. replyBeforeShown instead
 * builds LabActivity only up to create and places the fragment. It lets the fragment's request be
 * answered and only then starts and shows the activity, so the reply must still appear.
 */
package orb.health.app.healthapp.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.LabActivity;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.fragment.labreport.LabDashBoard1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabSearch1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabTimeline1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabView1_Fragment;

/** The search box and a body system's timeline on the lab dashboard. */
public class LabSearchTimelineTest extends LabTestBase {

    private LabSearch1_Fragment search(LabActivity lab, String query) {
        LabDashBoard1_Fragment dashboard = waitFor(lab, LabDashBoard1_Fragment.class);
        ((SearchView) dashboard.getView().findViewById(R.id.search_view)).setQuery(query, true);
        return waitFor(lab, LabSearch1_Fragment.class);
    }

    @Test
    public void searchListsTheHitsAndARowOpensTheTest() {
        LabActivity lab = openLabTab(null);
        LabSearch1_Fragment search = search(lab, "chol");
        // chol matches two tests, Cholesterol and HDL Cholesterol, and the count uses the plural
        // wording.
        waitForText(search, "2 results");
        waitForText(search, "HDL Cholesterol");
        ListView list = (ListView) search.getView().findViewById(R.id.lab_search_list);
        // Row 0 is clicked with its own item id, as a real tap would pass it.
        list.performItemClick(waitForText(search, "Cholesterol"), 0, list.getItemIdAtPosition(0));
        LabView1_Fragment test = waitFor(lab, LabView1_Fragment.class);
        waitUntil(() -> text(test.getView(), R.id.ab_title).equals("Cholesterol"));
    }

    @Test
    public void aSearchReplyArrivingBeforeTheScreenShowsIsShownWithIt() {
        Bundle args = new Bundle();
        args.putString("query", "chol");
        waitForText(replyBeforeShown(new LabSearch1_Fragment(), args), "2 results");
    }

    @Test
    public void searchCountsOneHitAndNone() {
        LabActivity lab = openLabTab(null);
        LabSearch1_Fragment search = search(lab, "glu");
        waitForText(search, "1 result");
        ((SearchView) search.getView().findViewById(R.id.search_view)).setQuery("xyz", true);
        // A count of zero keeps the singular wording, and the list is empty.
        waitForText(search, "0 result");
        assertEquals(0, ((ListView) search.getView().findViewById(R.id.lab_search_list)).getCount());
    }

    @Test
    public void bodySystemTimelinePagesThroughReportDates() {
        LabActivity lab = openLabTab(null);
        LabDashBoard1_Fragment dashboard = waitFor(lab, LabDashBoard1_Fragment.class);
        waitForText(dashboard, "Cardio");
        // The view tagged with the cardiovascular BodyCategories, id "1", opens that system's
        // timeline.
        tagged(dashboard.getView(), t -> t instanceof BodyCategories && ((BodyCategories) t).getId().equals("1"))
                .performClick();
        LabTimeline1_Fragment timeline = waitFor(lab, LabTimeline1_Fragment.class);
        View root = timeline.getView();
        waitForText(timeline, "Dec 01, 2014");
        // The first title shows the newest report date, and the page also shows Dec 01, 2014 and
        // the value 212.
        assertEquals("Dec 01, 2015", text(root, R.id.lab_timeline_title1));
        waitForText(timeline, "212");
        View prev = root.findViewById(R.id.ab_navigation_prev);
        View next = root.findViewById(R.id.ab_navigation_next);
        // On the newest page the previous arrow is off; each next tap steps the first title six
        // months back.
        assertFalse(prev.isEnabled());
        next.performClick();
        waitForText(timeline, "Jun 01, 2014");
        assertEquals("Jun 01, 2015", text(root, R.id.lab_timeline_title1));
        // Next is enabled again only after the new page loads, so the test waits before the second
        // tap.
        waitUntil(next::isEnabled);
        next.performClick();
        waitForText(timeline, "Dec 01, 2013");
        assertEquals("Dec 01, 2014", text(root, R.id.lab_timeline_title1));
        assertTrue(prev.isEnabled());
        // At Dec 01, 2014 there is no older page, so next is disabled and previous enabled.
        assertFalse(next.isEnabled());
        prev.performClick();
        waitForText(timeline, "Jun 01, 2014");
        assertEquals("Jun 01, 2015", text(root, R.id.lab_timeline_title1));
    }

    @Test
    public void aTimelineReplyArrivingBeforeTheScreenShowsIsShownWithIt() {
        Bundle args = new Bundle();
        args.putString("bodyId", "1");
        args.putString("bodyName", "Cardiovascular");
        waitForText(replyBeforeShown(new LabTimeline1_Fragment(), args), "Dec 01, 2015");
    }

    /** Opens the fragment on a lab screen that is created but not yet shown, lets its reply come, then shows it. */
    private <T extends Fragment> T replyBeforeShown(T fragment, Bundle args) {
        signIn();
        // create() alone leaves the activity unstarted, so the fragment's reply can arrive before
        // the screen is shown.
        ActivityController<LabActivity> lab = Robolectric.buildActivity(LabActivity.class, intentFor(LabActivity.class)).create();
        fragment.setArguments(args);
        lab.get().replaceFragment(fragment, null);
        // Running the transaction now attaches the fragment, so its request starts while the
        // activity is only created.
        lab.get().getSupportFragmentManager().executePendingTransactions();
        // The pause lets the reply arrive before the activity is started.
        settle(1500);
        // Runs the rest of the lifecycle; the fragment returned must then show the reply that came
        // earlier.
        lab.start().postCreate(null).resume().visible();
        // getClass returns a Class of some Fragment subtype, hence the cast to Class<T> for
        // waitFor.
        return waitFor(lab.get(), (Class<T>) fragment.getClass());
    }
}
