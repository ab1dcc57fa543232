/*
 * Walks the body-system report, Body1_Fragment, and its learn-more pages, reached from the
 * dashboard or from the lab tab of a user without labs. openCardio finds the cardiovascular system
 * as the view tagged with the BodyCategories whose id is "1", taps it and waits for the report.
 * Each test then drives the report's image pager, date arrows, tagged lab bubbles or learn-more
 * pager. After every step it waits for text, because the screens fill from server replies.
 */
package orb.health.app.healthapp.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.activity.ZoomImageActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.TouchImageView;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.fragment.bodyreport.Body1_Fragment;
import orb.health.app.healthapp.fragment.bodyreport.LearnMore1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabDashBoardNoLab1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabView1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabViewNoLab1_Fragment;
import orb.health.app.healthapp.fragment.labreport.SingleLabList1_Fragment;

/** A body system's report (from the dashboard, or the lab tab of a user without labs) and its learn-more pages. */
public class BodyReportTest extends LabTestBase {

    /** Taps the cardiovascular system on the screen shown and waits for its body report. */
    private static Body1_Fragment openCardio(PanelActivity activity) {
        // The screen in main_content depends on the caller: the dashboard, or the no-lab lab
        // dashboard; both tag a view with each system's BodyCategories.
        View shown = shownFragment(activity, R.id.main_content).getView();
        waitUntil(() -> tagged(shown, t -> t instanceof BodyCategories && ((BodyCategories) t).getId().equals("1")) != null);
        // The view is looked up again because the waitUntil predicate only tells whether it
        // exists.
        tagged(shown, t -> t instanceof BodyCategories && ((BodyCategories) t).getId().equals("1")).performClick();
        return waitFor(activity, Body1_Fragment.class);
    }

    @Test
    public void bodySystemShowsImageAndRelatedLabsThatOpen() {
        DashBoardActivity dashboard = openDashboard(null);
        Body1_Fragment body = openCardio(dashboard);
        assertEquals("Cardio", text(body.getView(), R.id.ab_title));
        // The newest report date appears once the report has loaded, and later steps rely on that.
        waitForText(body, "Updated Dec 01, 2015");

        // The body image is tagged with the system name. Tapping it queues a start of the zoom
        // screen; that intent is taken from the shadow and started here, carrying the user's sex
        // as "f".
        tagged(body.getView(), "cardio"::equals).performClick();
        Intent zoomIntent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("f", zoomIntent.getStringExtra("sex"));
        ZoomImageActivity zoom = start(ZoomImageActivity.class, zoomIntent);
        settle(200);
        TouchImageView image = (TouchImageView) zoom.findViewById(R.id.snoop);
        assertEquals(R.drawable.cardio_base_f, shadowOf(image.getDrawable()).getCreatedFromResId());
        float[] matrix = new float[9];
        image.getImageMatrix().getValues(matrix);
        // The drawn width, scale times intrinsic width, must exceed the view's width, so the image
        // opens zoomed in rather than fitted.
        assertTrue(matrix[Matrix.MSCALE_X] * image.getDrawable().getIntrinsicWidth() > image.getWidth());

        // Lab bubbles are tagged by test id, and 501 opens Cholesterol here.
        tagged(body.getView(), "501"::equals).performClick();
        LabView1_Fragment test = waitFor(dashboard, LabView1_Fragment.class);
        waitUntil(() -> text(test.getView(), R.id.ab_title).equals("Cholesterol"));
        // Popping the back stack returns to the body report, whose doctor row then opens that
        // report's list.
        dashboard.getSupportFragmentManager().popBackStackImmediate();
        tapBeside(waitForText(waitFor(dashboard, Body1_Fragment.class), "Dr. Smith"), R.id.lab_doctor_ic);
        waitForText(waitFor(dashboard, SingleLabList1_Fragment.class), "Lipid Panel");
    }

    /** A test whose colour has no bubble of its own (gray, in the oldest report) shows in a red one. */
    @Test
    public void testOfAnotherColourShowsInARedBubble() {
        DashBoardActivity dashboard = openDashboard(null);
        Body1_Fragment body = openCardio(dashboard);
        waitForText(body, "Updated Dec 01, 2015");
        // Each tap of the previous arrow steps one report back, six months apart, from Dec 01,
        // 2015 to the oldest, Dec 01, 2013.
        for (String date : new String[] {"Jun 01, 2015", "Dec 01, 2014", "Jun 01, 2014", "Dec 01, 2013"}) {
            body.getView().findViewById(R.id.related_labs_time_prev).performClick();
            waitForText(body, "Updated " + date);
        }
        waitUntil(() -> tagged(body.getView(), "501"::equals) != null);
        ImageView bubble = (ImageView) tagged(body.getView(), "501"::equals);
        // The bubble is compared pixel for pixel with one drawn by Util.writeOnDrawableToBitmap on
        // the red bubble with value and unit, so both colour and text must match.
        assertTrue(((BitmapDrawable) bubble.getDrawable()).getBitmap().sameAs(Util.writeOnDrawableToBitmap(
                dashboard, R.drawable.lab_bubble_red, "185\nmg/dL", 255, 20, 14, false)));
    }

    /** The image pager wraps from its last system to the first; the arrows page to older and newer reports. */
    @Test
    public void imagesWrapAroundAndArrowsPageThroughReports() {
        DashBoardActivity dashboard = openDashboard(null);
        Body1_Fragment body = openCardio(dashboard);
        View root = body.getView();
        waitForText(body, "Updated Dec 01, 2015");
        root.findViewById(R.id.related_labs_time_prev).performClick();
        waitForText(body, "Updated Jun 01, 2015");
        root.findViewById(R.id.related_labs_time_next).performClick();
        waitForText(body, "Updated Dec 01, 2015");
        // On the newest report the next arrow is disabled.
        assertFalse(root.findViewById(R.id.related_labs_time_next).isEnabled());

        root.findViewById(R.id.body_next).performClick();
        waitUntil(() -> text(root, R.id.ab_title).equals("Liver"));
        root.findViewById(R.id.body_next).performClick();
        waitUntil(() -> text(root, R.id.ab_title).equals("Cardio"));
        assertEquals(0, ((ViewPager) root.findViewById(R.id.body_image_pager)).getCurrentItem());
        // After the wrap the pager is back on item 0, where the previous button is disabled.
        assertFalse(root.findViewById(R.id.body_prev).isEnabled());
    }

    @Test
    public void labBubbleOfUserWithoutLabsOpensTheTestInItsBodySystem() {
        // NO_LAB_EMAIL signs in the user without labs, so the tab shows
        // LabDashBoardNoLab1_Fragment instead of the report dashboard.
        PanelActivity lab = openLabTab(NO_LAB_EMAIL);
        waitFor(lab, LabDashBoardNoLab1_Fragment.class);
        Body1_Fragment body = openCardio(lab);
        waitUntil(() -> tagged(body.getView(), "501"::equals) != null);
        tagged(body.getView(), "501"::equals).performClick();
        LabViewNoLab1_Fragment test = waitFor(lab, LabViewNoLab1_Fragment.class);
        // For this user the test screen takes the system as its title and the test as its
        // subtitle.
        assertEquals("Cardio", text(test.getView(), R.id.ab_title));
        assertEquals("Cholesterol", text(test.getView(), R.id.ab_title_desc));
        lab.getSupportFragmentManager().popBackStackImmediate();
        View root = waitFor(lab, Body1_Fragment.class).getView();
        root.findViewById(R.id.body_next).performClick();
        waitUntil(() -> text(root, R.id.ab_title).equals("Liver"));
        // The pause after paging lets the Liver page's bubbles take the place of the Cardio ones
        // before 501 is tapped; the same id then opens under Liver.
        settle(1000);
        tagged(root, "501"::equals).performClick();
        assertEquals("Liver", text(waitFor(lab, LabViewNoLab1_Fragment.class).getView(), R.id.ab_title));
    }

    @Test
    public void learnMorePagesThroughTheBodySystemTexts() {
        DashBoardActivity dashboard = openDashboard(null);
        openCardio(dashboard).getView().findViewById(R.id.learn_more).performClick();
        LearnMore1_Fragment learnMore = waitFor(dashboard, LearnMore1_Fragment.class);
        assertEquals("Cardiovascular", text(learnMore.getView(), R.id.ab_title));
        waitForText(learnMore, "Heart and Vessels");
        ViewPager pager = (ViewPager) learnMore.getView().findViewById(R.id.learn_more_pager);
        // The next button sits inside the first page's view, reached through the pager's child 0.
        pager.getChildAt(0).findViewById(R.id.learn_more_next).performClick();
        waitUntil(() -> pager.getCurrentItem() == 1);
        waitForText(learnMore, "Your Lab Tests");
    }
}
