/*
 * Checks the celebration flows against the dashboard data: the dialog that appears after sign-in,
 * the paged screen opened from the dashboard's celebration tile, the side panel's list and the
 * detail screens. Each test signs in through dashboard() from DashboardTestBase, drives the
 * screens by clicks and then waits with waitUntil until the expected texts have reached the views.
 * celebrationPages is the shared step that opens the paged screen and waits for its first page.
 * One test swaps the user's celebrations with serveUserWith before signing in, and another stops
 * the server to check the stored page.
 */
package orb.health.app.healthapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.activity.NoPanelAcitivity;
import orb.health.app.healthapp.data.CelebrationDetail;
import orb.health.app.healthapp.fragment.celebration.Celebration1_Fragment;
import orb.health.app.healthapp.fragment.celebration.CelebrationDetail1_Fragment;
import orb.health.app.healthapp.fragment.celebration.CelebrationList1_Fragment;
import orb.health.app.healthapp.fragment.dashboard.DashBoard1_Fragment;

/** Celebrations: the dialog after sign-in, the paged screen, the side panel's list and the detail. */
public class CelebrationTest extends DashboardTestBase {

    @Test
    public void celebrationsPageThroughTheServersAndOpenTheirDetail() {
        DashBoardActivity a = dashboard();
        // dialog() waits until the DialogFragment under this tag exists and has a view.
        View celebrated = dialog(a, "celeration_Dialog");
        assertEquals("Welcome!", text(celebrated, R.id.celeb_dialog_title));
        // Only the end is compared, since the message comes last in the dialog's description.
        assertTrue(text(celebrated, R.id.celeb_dialog_desc).endsWith("You joined."));
        celebrated.findViewById(R.id.celeb_next).performClick();
        // The dialog's pager may not have moved yet when performClick returns, so the test waits
        // for item 1.
        waitUntil(() -> ((ViewPager) celebrated.findViewById(R.id.celeb_dialog_pager)).getCurrentItem() == 1);
        assertTrue(shows(celebrated, "First lab"));

        // The paged screen opens from the same activity after the dialog has been checked.
        View page = celebrationPages(a);
        assertEquals("15", text(page, R.id.celeb_point));
        // "Streak" belongs to the second page, which is not loaded before next is tapped.
        assertFalse(shows(page, "Streak"));
        page.findViewById(R.id.celeb_next).performClick();
        waitUntil(() -> shows(page, "Streak"));
        View streak = find(page, "Streak");
        // Climbs from the text to the pager's direct child, the page that holds it; the pager
        // keeps several pages with the same ids, so celeb_item_1 must be looked up inside this
        // page.
        while (!(streak.getParent() instanceof ViewPager)) {
            streak = (View) streak.getParent();
        }
        streak.findViewById(R.id.celeb_item_1).performClick();
        View detail = waitFor(a, CelebrationDetail1_Fragment.class).getView();
        // The detail's description joins the earned date and the message with a blank line between
        // them.
        assertEquals("Earned Dec 09, 2015\n\nA week of steps.", text(detail, R.id.celeb_dialog_desc));
    }

    /** Opens the paged celebrations from the dashboard, once the first page has come. */
    private View celebrationPages(DashBoardActivity a) {
        // The dashboard's celebration progress tile opens Celebration1_Fragment in the main
        // content.
        click(a, R.id.db_celeb_progress);
        View page = waitFor(a, Celebration1_Fragment.class).getView();
        // "Fitbit" shows only once the first page's data has been bound, so its presence means the
        // page is ready.
        waitUntil(() -> shows(page, "Fitbit"));
        return page;
    }

    /** A celebration of a colour the app has no ring colours for still shows in the dialog. */
    @Test
    public void celebrationOfAnotherColourShowsInTheDialog() {
        // Replaces the user's celebrations with a single yellow one before sign-in, so the dialog
        // is built from this entry alone.
        serveUserWith("{\"celebrations\": [{\"headerText\": \"Welcome!\", \"point\": \"5\", \"type\": \"Activity\","
                + " \"color\": \"yellow\", \"message\": \"You joined.\", \"syncText\": \"Joined\", \"format_dateUTC\": 1433152800}]}");
        // Only the title is checked: the point is that the dialog appears at all for this colour.
        assertEquals("Welcome!", text(dialog(dashboard(), "celeration_Dialog"), R.id.celeb_dialog_title));
    }

    /** Forward, back and forward again before the server answers: the second page still fills in. */
    @Test
    public void pagingBackAndForthBeforeTheReplyStillFillsThePage() {
        DashBoardActivity a = dashboard();
        View page = celebrationPages(a);
        // The three clicks follow each other with no wait in between, so the page changes again
        // before any reply has arrived.
        page.findViewById(R.id.celeb_next).performClick();
        page.findViewById(R.id.celeb_prev).performClick();
        page.findViewById(R.id.celeb_next).performClick();
        // The screen must still end on the second page's content after the back-and-forth.
        waitUntil(() -> shows(page, "Streak"));
    }

    @Test
    public void sidePanelListsThemAllAndOpensTheDetailOnItsOwn() {
        DashBoardActivity a = dashboard();
        // fragment() waits until the side panel's list fragment has a view.
        Fragment list = fragment(a, CelebrationList1_Fragment.class);
        View panel = list.getView();
        // Before view all is tapped, the list holds three rows.
        waitUntil(() -> ((ViewGroup) panel.findViewById(R.id.celeb_recycler_list)).getChildCount() == 3);
        panel.findViewById(R.id.celeb_list_view_all).performClick();
        // After view all, the items' messages show in the panel.
        waitUntil(() -> shows(panel, "A week of steps."));
        ((View) find(panel, "Your first lab arrived.").getParent()).performClick();
        // A row in the side panel starts NoPanelAcitivity instead of changing fragments;
        // Robolectric only records the intent, so the test starts the activity itself.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(NoPanelAcitivity.class.getName(), intent.getComponent().getClassName());
        NoPanelAcitivity alone = start(NoPanelAcitivity.class, intent);
        // The detail fragment goes into R.id.fr, and its view exists only after it has been
        // created.
        waitUntil(() -> alone.getSupportFragmentManager().findFragmentById(R.id.fr) != null
                && alone.getSupportFragmentManager().findFragmentById(R.id.fr).getView() != null);
        View detail = alone.getSupportFragmentManager().findFragmentById(R.id.fr).getView();
        assertEquals("Earned Dec 01, 2015\n\nYour first lab arrived.", text(detail, R.id.celeb_dialog_desc));

        // a colour with no colour resource of its name falls back to red
        ((CelebrationDetail) intent.getParcelableExtra("celebDetail")).setColor("purple");
        // The same intent is started again after its celebDetail extra was given the colour
        // purple.
        NoPanelAcitivity purple = start(NoPanelAcitivity.class, intent);
        waitUntil(() -> purple.getSupportFragmentManager().findFragmentById(R.id.fr).getView() != null);
        // With that colour the detail still renders its title.
        assertEquals("First lab", text(purple.getSupportFragmentManager().findFragmentById(R.id.fr).getView(), R.id.celeb_dialog_title));
    }

    /** Each page the server gives is stored; with the server down the stored page shows. */
    @Test
    public void storedPageShowsWhenTheServerIsDown() {
        DashBoardActivity a = dashboard();
        View page = celebrationPages(a);
        // With the server stopped, any content that shows afterwards has to come from what was
        // stored.
        server.stop();
        // popBackStackImmediate returns to the dashboard fragment before the next line runs.
        a.getSupportFragmentManager().popBackStackImmediate();
        waitFor(a, DashBoard1_Fragment.class);
        click(a, R.id.db_celeb_progress);
        // The wait requires a new view, not the earlier page, showing "Fitbit", so it passes only
        // when the reopened screen has filled from the stored page.
        waitUntil(() -> shown(a) instanceof Celebration1_Fragment && shown(a).getView() != page
                && shows(shown(a).getView(), "Fitbit"));
    }
}
