/*
 * Checks the lab tab's dashboard for a user with reports, for a user without labs, and for reports
 * fetched before the server stopped. Each test opens the tab through openLabTab or starts
 * LabActivity directly, waits for the expected fragment, and then reads text and drawables by view
 * id.
 */
package orb.health.app.healthapp.lab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.LabActivity;
import orb.health.app.healthapp.fragment.labreport.LabDashBoard1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabDashBoardNoLab1_Fragment;
import orb.health.app.healthapp.fragment.labreport.SingleLabList1_Fragment;

public class LabDashboardTest extends LabTestBase {

    @Test
    public void labTabShowsReportsBodySystemsAndRisks() {
        LabActivity lab = openLabTab(null);
        LabDashBoard1_Fragment dashboard = waitFor(lab, LabDashBoard1_Fragment.class);
        // The doctor row, the parent of the name's view, shows its date as relative text.
        assertEquals("2 weeks ago", text((View) waitForText(dashboard, "Dr. Smith").getParent(), R.id.lab_doctor_date));
        waitForText(dashboard, "Dr. Jones");
        waitForText(dashboard, "Cardio");
        assertEquals("Updated Dec 1, 2015", text(dashboard.getView(), R.id.lab_desc));
        assertEquals("Two risks found in your labs.", text(dashboard.getView(), R.id.myrisk_desc));
        // Risk icons are checked by the drawable they were made from: red for cvd and yellow for
        // t2d, matching the two risks in the description.
        assertEquals(R.drawable.cvd_red, shadowOf(((ImageView) lab.findViewById(R.id.cvd)).getDrawable())
                .getCreatedFromResId());
        assertEquals(R.drawable.t2d_yellow, shadowOf(((ImageView) lab.findViewById(R.id.t2d)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void userWithoutLabsGetsTheBodySystemsOnly() {
        LabActivity lab = openLabTab(NO_LAB_EMAIL);
        waitForText(waitFor(lab, LabDashBoardNoLab1_Fragment.class), "Liver");
    }

    /** The report list and a report come from LabReportDB and LabReportSingleDB when the server is away. */
    @Test
    public void cachedReportsShowWithoutTheServer() {
        LabActivity lab = openLabTab(null);
        // Opening Dr. Smith's report while the server runs has the list and that report stored
        // before the server is stopped.
        tapBeside(waitForText(waitFor(lab, LabDashBoard1_Fragment.class), "Dr. Smith"), R.id.lab_doctor_ic);
        waitForText(waitFor(lab, SingleLabList1_Fragment.class), "Lipid Panel");
        server.stop();
        LabActivity again = start(LabActivity.class, intentFor(LabActivity.class));
        waitForText(waitFor(again, LabDashBoard1_Fragment.class), "Dr. Jones");
        // specific_id 12 is the Dr. Smith report opened above, so with the server stopped its
        // Glucose Panel has to come from what was stored.
        Intent push = intentFor(LabActivity.class).putExtra("specific_id", "12");
        waitForText(waitFor(start(LabActivity.class, push), SingleLabList1_Fragment.class), "Glucose Panel");
    }
}
