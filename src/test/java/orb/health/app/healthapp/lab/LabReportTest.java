/*
 * Covers one lab report from the lab tab: its tile, a panel's slider, picture, comment and
 * annotations, a test's history, and the PDF list with its download and error dialogs. openReport
 * opens the tab only on its first call in a test, keeping the activity in lab, and then taps a
 * doctor row. openPanel and panelSlider build on openReport, so a test that opens two reports
 * reuses one activity and its back stack. Native graphics mode is set so the bitmaps compared with
 * sameAs hold rendered pixels.
 */
package orb.health.app.healthapp.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sytalix.snappingseekbar.library.views.DragableSnappingSeekBar;
import com.sytalix.snappingseekbar.library.views.SnappingSeekBar;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.LabActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.database.LabReportPdfDB;
import orb.health.app.healthapp.fragment.labreport.LabDashBoard1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabPanel1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabView1_Fragment;
import orb.health.app.healthapp.fragment.labreport.PdfList1_Fragment;
import orb.health.app.healthapp.fragment.labreport.SingleLabList1_Fragment;

/** One report, its panels, a test's history and the report's PDF. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabReportTest extends LabTestBase {

    /**
     * Set by the first openReport call in a test and reused by later calls; JUnit makes a new
     * instance for each test, so it starts null every time.
     */
    private LabActivity lab;

    private SingleLabList1_Fragment openReport(String doctor) {
        if (lab == null) {
            lab = openLabTab(null);
        }
        // tapBeside receives the doctor's name view and the icon id, and the tap opens that
        // doctor's report.
        tapBeside(waitForText(waitFor(lab, LabDashBoard1_Fragment.class), doctor), R.id.lab_doctor_ic);
        return waitFor(lab, SingleLabList1_Fragment.class);
    }

    private LabPanel1_Fragment openPanel() {
        SingleLabList1_Fragment report = openReport("Dr. Smith");
        ListView list = (ListView) report.getView().findViewById(R.id.single_list);
        waitUntil(() -> list.getChildCount() > 0);
        // Clicks the first row through the list's item-click path, as a tap would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return waitFor(lab, LabPanel1_Fragment.class);
    }

    private static DialogFragment dialog(LabActivity activity) {
        // Returns the fragment that currently holds the Alert_Dialog tag; a later dialog under the
        // same tag takes its place, which the error test relies on.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Alert_Dialog") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Alert_Dialog");
    }

    @Test
    public void reportTileShowsDoctorDatePanelsAndPdfRow() {
        SingleLabList1_Fragment report = openReport("Dr. Smith");
        waitForText(report, "Lipid Panel");
        waitForText(report, "Glucose Panel");
        assertEquals("Dr. Smith", text(report.getView(), R.id.ab_title));
        assertEquals("Dec 01, 2015", text(report.getView(), R.id.ab_title_desc));
        assertEquals("Final Lab Report PDF", text(report.getView(), R.id.pdf_title));
    }

    @Test
    public void pushedAnnotationOpensItsPanel() {
        signIn();
        // The annotation extra names report 12 and panel 120, so the activity opens straight on
        // that panel.
        LabActivity pushed = start(LabActivity.class, intentFor(LabActivity.class).putExtra("specific_id", "12")
                .putExtra("annotation_data", "{\"lab_report_id\":\"12\",\"panel_id\":\"120\"}"));
        assertEquals("Lipid Panel", text(waitFor(pushed, LabPanel1_Fragment.class).getView(), R.id.ab_title_desc));
    }

    @Test
    public void panelShowsSliderPictureCommentAndAnnotations() {
        LabPanel1_Fragment panel = openPanel();
        ViewGroup rows = (ViewGroup) panel.getView().findViewById(R.id.lab_panel_content);
        SnappingSeekBar slider = (SnappingSeekBar) rows.getChildAt(0).findViewById(R.id.panel_seek_bar);
        // All five labels, bounds and range names, must be drawn on the slider before the thumb is
        // checked.
        for (String label : new String[] {"0", "Normal", "200\nmg/dL", "High", "300"}) {
            waitUntil(() -> !texts(slider, label).isEmpty());
        }
        // The thumb is compared pixel for pixel with the pink bubble carrying the value 212, drawn
        // by Util.writeOnDrawableToBitmap.
        assertTrue(((BitmapDrawable) slider.getThumb()).getBitmap().sameAs(Util.writeOnDrawableToBitmap(
                lab, R.drawable.slider_bubble_pink, "212", 255, 0, 0, false)));
        // The slider reaches its position by animation, so the test waits for progress 70 instead
        // of reading it at once.
        waitUntil(() -> slider.getProgress() == 70);
        ViewGroup picture = (ViewGroup) rows.getChildAt(1).findViewById(R.id.panel_content);
        assertTrue(((ImageView) picture.getChildAt(0)).getDrawable() != null);
        assertEquals("Fasting sample.", text(rows.getChildAt(2), R.id.panel_comment));

        ViewGroup annotations = (ViewGroup) panel.getView().findViewById(R.id.anno_container);
        waitForText(panel, "Please retest in 3 months.");
        // Only the newest annotation shows at first; expanding adds the older ones, and hiding
        // brings the count back to one.
        assertEquals(1, annotations.getChildCount());
        waitForText(panel, "See older annotations").performClick();
        waitForText(panel, "Diet looks good.");
        waitForText(panel, "Hide older annotations").performClick();
        assertEquals(1, annotations.getChildCount());
    }

    private SnappingSeekBar panelSlider() {
        ViewGroup rows = (ViewGroup) openPanel().getView().findViewById(R.id.lab_panel_content);
        SnappingSeekBar slider = (SnappingSeekBar) rows.getChildAt(0).findViewById(R.id.panel_seek_bar);
        // Waiting for 70 lets the panel's own move finish, so each test's moves start from a
        // settled slider.
        waitUntil(() -> slider.getProgress() == 70);
        return slider;
    }

    /** The listener hears the item nearest the progress (0, 25, 50, 75, 100 for five items) and its label. */
    @Test
    public void panelSliderTellsItsListenerTheNearestItem() {
        SnappingSeekBar slider = panelSlider();
        List<String> heard = new ArrayList<>();
        slider.setOnItemSelectionListener((index, label) -> heard.add(index + " " + label));
        // Progress 50 is exactly the position of item 2. A list with one entry shows the listener
        // fired once, with index 2 and the label 200\nmg/dL.
        slider.setProgress(50);
        assertEquals(Arrays.asList("2 200\nmg/dL"), heard);
    }

    @Test
    public void panelSliderAnimatesEachTimeItIsMoved() {
        SnappingSeekBar slider = panelSlider();
        // Index 1 lands on 25 and index 3 on 75, both by animation, so each move is awaited; the
        // second move checks that the animation runs again.
        slider.setProgressToIndexWithAnimation(1);
        waitUntil(() -> slider.getProgress() == 25);
        slider.setProgressToIndexWithAnimation(3);
        waitUntil(() -> slider.getProgress() == 75);
    }

    /** A slider from a layout's attributes, with no items, lays out; a click listener set afterwards hears a tap. */
    @Test
    public void sliderFromALayoutLaysOutAndTakesALaterClickListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty attribute set gives the slider no items, the case that must still lay out.
        DragableSnappingSeekBar slider = new DragableSnappingSeekBar(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(slider);
        settle(200);
        List<View> clicked = new ArrayList<>();
        // The listener is set after layout, and a tap on the inner seek bar must reach it with
        // that bar as the view.
        slider.setSeekBarClickEvent(clicked::add);
        slider.getSeekBar().performClick();
        assertEquals(Arrays.asList(slider.getSeekBar()), clicked);
    }

    @Test
    public void testRowShowsItsHistoryAndEvidence() {
        LabPanel1_Fragment panel = openPanel();
        ViewGroup rows = (ViewGroup) panel.getView().findViewById(R.id.lab_panel_content);
        waitUntil(() -> rows.getChildCount() > 0);
        // Clicking the first row's root opens that test's history.
        rows.getChildAt(0).findViewById(R.id.lab_panel_root).performClick();
        LabView1_Fragment history = waitFor(lab, LabView1_Fragment.class);
        assertEquals("Cholesterol", text(history.getView(), R.id.ab_title));
        waitForText(history, "Dec 01, 2015 09:00 AM");
        assertTrue(text(history.getView(), R.id.lab_view_content).startsWith("Total cholesterol measures"));
        ((View) waitForText(history, "SEE MORE").getParent()).performClick();
        // The row of the older entry is the grandparent of its date text, kept so the test can
        // check that it hides again.
        View older = (View) waitForText(history, "Jun 01, 2015 09:00 AM").getParent().getParent();
        ((View) waitForText(history, "SEE LESS").getParent()).performClick();
        assertFalse(older.isShown());
        waitForText(history, "SEE MORE");
    }

    @Test
    public void pdfRowDownloadsTheFileAndOpensAViewer() throws Exception {
        SingleLabList1_Fragment report = openReport("Dr. Smith");
        waitForText(report, "Final Lab Report PDF").performClick();
        PdfList1_Fragment pdfs = waitFor(lab, PdfList1_Fragment.class);
        ExpandableListView list = (ExpandableListView) pdfs.getView().findViewById(R.id.pdf_list);
        list.performItemClick(waitForText(pdfs, "Final Lab Report PDF"), 0, 0);
        // The viewer starts only after the download, so the test waits until an activity start is
        // queued before taking it.
        waitUntil(() -> shadowOf(lab).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(lab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer's URI is a file path, and the file's bytes begin with the PDF header, so real
        // content was saved.
        assertTrue(new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath())).startsWith("%PDF"));
        // The path LabReportPdfDB records for report 12, group Final and this file name must equal
        // the one given to the viewer.
        assertEquals(viewer.getData().getPath(),
                new LabReportPdfDB(lab).getFilePath("12", "Final", "report-12.pdf"));
    }

    @Test
    public void aPdfGroupWithNoFilesStartsNoDownload() {
        signIn();
        // Report 13 has a Corrected group with no files.
        LabActivity pushed = start(LabActivity.class, intentFor(LabActivity.class).putExtra("specific_id", "13"));
        waitForText(waitFor(pushed, SingleLabList1_Fragment.class), "Corrected Lab Report PDF").performClick();
        PdfList1_Fragment pdfs = waitFor(pushed, PdfList1_Fragment.class);
        ExpandableListView list = (ExpandableListView) pdfs.getView().findViewById(R.id.pdf_list);
        list.performItemClick(waitForText(pdfs, "Corrected Lab Report PDF"), 0, 0);
        settle(200);
        // No transfer_progress dialog appears and the PDF list stays visible, so no download
        // began.
        assertNull(pushed.getSupportFragmentManager().findFragmentByTag("transfer_progress"));
        assertTrue(pdfs.isVisible());
    }

    /** Without a PDF viewer, and for a file with no link, a dialog tells; a report without files has no PDF row. */
    @Test
    public void pdfErrorsShowDialogsAndReportsWithoutFilesHaveNoPdfRow() {
        SingleLabList1_Fragment jones = openReport("Dr. Jones");
        waitForText(jones, "Lipid Panel");
        // Dr. Jones's report has no files, so its PDF row is present but not shown.
        assertFalse(jones.getView().findViewById(R.id.pdf_title).isShown());
        lab.getSupportFragmentManager().popBackStackImmediate();
        waitForText(openReport("Dr. Smith"), "Final Lab Report PDF").performClick();
        PdfList1_Fragment pdfs = waitFor(lab, PdfList1_Fragment.class);
        ExpandableListView list = (ExpandableListView) pdfs.getView().findViewById(R.id.pdf_list);
        // checkActivities(true) makes starting an activity that nothing handles fail, as on a
        // device without a PDF viewer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(waitForText(pdfs, "Final Lab Report PDF"), 0, 0);
        DialogFragment noViewer = dialog(lab);
        waitUntil(() -> noViewer.getView() != null);
        assertEquals(lab.getString(R.string.view_pdf_err), text(noViewer.getView(), R.id.dialog_mesg));
        noViewer.dismissAllowingStateLoss();
        // The Preliminary group, at position 1, has a file without a link and gives the no-file
        // message.
        list.performItemClick(waitForText(pdfs, "Preliminary Lab Report PDF"), 1, 1);
        // The new dialog has the same tag, so the wait looks for a fragment other than the
        // dismissed one that also has its view.
        waitUntil(() -> dialog(lab) != noViewer && dialog(lab).getView() != null);
        assertEquals(lab.getString(R.string.nofile_download), text(dialog(lab).getView(), R.id.dialog_mesg));
    }
}
