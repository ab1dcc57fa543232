/*
 * Checks the risk screens reached from the lab dashboard. Each test signs in as the default user,
 * opens the lab tab, waits for the lab dashboard to show its data, taps one risk icon and waits
 * for Risk1_Fragment. It then reads that screen's name, date, advice, status drawable and, for a
 * risk with tests, the slider's labels and thumb.
 */
package orb.health.app.healthapp.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.sytalix.snappingseekbar.library.views.SnappingSeekBar;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.LabActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.fragment.labreport.LabDashBoard1_Fragment;
import orb.health.app.healthapp.fragment.risk.Risk1_Fragment;

/**
 * Native graphics make Robolectric draw real pixels, so the sameAs comparison of the slider's
 * thumb bitmap compares what was drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RiskTest extends LabTestBase {

    /**
     * A null email makes openDashboard use AppTestBase's signIn. Waiting for a text that the lab
     * data fills in means the icon is tapped only after the dashboard has shown its reports.
     */
    private Risk1_Fragment openRisk(int icon) {
        LabActivity lab = openLabTab(null);
        waitForText(waitFor(lab, LabDashBoard1_Fragment.class), "Dr. Smith");
        lab.findViewById(icon).performClick();
        return waitFor(lab, Risk1_Fragment.class);
    }

    @Test
    public void cvdIconShowsTheRiskAndASliderPerTest() {
        Risk1_Fragment risk = openRisk(R.id.cvd);
        View root = risk.getView();
        waitForText(risk, "High risk of heart disease");
        assertEquals("Updated Dec 01, 2015", text(root, R.id.risk_date));
        assertEquals("CVD", text(root, R.id.risk_name));
        assertEquals("Talk to your doctor.", text(root, R.id.risk_suggest));
        assertEquals(R.drawable.main_pink_alert, shadowOf(((ImageView) root.findViewById(R.id.risk_icon))
                .getDrawable()).getCreatedFromResId());
        SnappingSeekBar slider = (SnappingSeekBar) root.findViewById(R.id.panel_seek_bar);
        // The labels alternate between range bounds and range names (0, Low, 200, Medium, 240,
        // High, 300). The two end values carry the unit on a second line. Each label is waited for
        // because the slider may draw its labels after the fragment shows.
        for (String label : new String[] {"0\nmg/dL", "Low", "200", "Medium", "240", "High", "300\nmg/dL"}) {
            waitUntil(() -> !texts(slider, label).isEmpty());
        }
        // The thumb is the pink bubble with the value "212" written on it. The test rebuilds the
        // same bitmap from the same arguments and compares the two pixel by pixel.
        assertTrue(((BitmapDrawable) slider.getThumb()).getBitmap().sameAs(Util.writeOnDrawableToBitmap(
                risk.getActivity(), R.drawable.slider_bubble_pink, "212", 255, 0, 0, false)));
    }

    /** A risk with no related test says so, with its own name and status icon. */
    @Test
    public void t2dWithoutTestsSaysSo() {
        Risk1_Fragment risk = openRisk(R.id.t2d);
        View root = risk.getView();
        waitForText(risk, "Some risk of diabetes");
        assertEquals("T2D", text(root, R.id.risk_name));
        // With no related test, the date line shows the app's no-data string instead of an update
        // date.
        assertEquals(risk.getString(R.string.risk_lab_no_data), text(root, R.id.risk_date));
        assertEquals(R.drawable.main_yellow_alert, shadowOf(((ImageView) root.findViewById(R.id.risk_icon))
                .getDrawable()).getCreatedFromResId());
    }
}
