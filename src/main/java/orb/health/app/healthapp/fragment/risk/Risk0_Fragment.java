/*
 * Shows the CVD or T2D risk screen chosen by the "riskId" argument, where "1" means CVD. onCreate
 * starts a Risk download with this fragment as the listener. onActivityCreated draws whatever is
 * held at that point, and a successful, visible result later redraws it through init. init finds
 * the matching risk category and fills the panels, keeping the test ids and seek bars in two
 * parallel lists. Scrolling animates the seek bars that are on screen, and tapping a panel opens
 * the lab view with the whole test id list. The empty protected hooks do the drawing in a
 * subclass.
 */
package orb.health.app.healthapp.fragment.risk;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.sytalix.snappingseekbar.library.views.SnappingSeekBar;
import com.sytalix.snappingseekbar.library.views.SeekBarItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.activity.ZoomImageActivity;
import orb.health.app.healthapp.custom.CustomScrollView;
import orb.health.app.healthapp.data.Risk;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.data.sub.RiskData;
import orb.health.app.healthapp.fragment.bodyreport.LearnMore1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabView1_Fragment;

public class Risk0_Fragment extends BaseFragment implements CustomScrollView.ScrollViewListener {

    private String mRiskId;
    private Risk mRisk;
    private ArrayList<String> mTestIdList;
    private ArrayList<SnappingSeekBar> mSnapSeekbarList;
    /**
     * Each panel view must carry its RiskData as its tag. The lab view gets every test id and the
     * tapped one, and the host activity must be a PanelActivity.
     */
    View.OnClickListener panelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            RiskData p = (RiskData) v.getTag();

            LabView1_Fragment labDetailFragment = new LabView1_Fragment();
            Bundle args = new Bundle();
            args.putStringArrayList("testIdList", mTestIdList);
            args.putString("currTestId", p.getTestId());
            labDetailFragment.setArguments(args);
            ((PanelActivity) getActivity()).replaceFragment(labDetailFragment, null);

        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mRisk is always null here, so the progress call below always runs before the download
        // starts.
        mRisk = null;
        mTestIdList = new ArrayList<>();
        mSnapSeekbarList = new ArrayList<>();

        if (mRisk == null) {
            performDataTransferProgress(-1);
        }
        new Risk().getDataFromServer(this);

        // The "riskId" argument must be present, since onActivityCreated and the click handlers
        // call equals on it.
        mRiskId = getArguments().getString("riskId");
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        handleBodyFunctionImage();
        // mRisk may still be null if the download has not finished, in which case init shows the
        // no-related-lab state.
        init(mRisk);
        displayActionBarTitle(mRiskId.equals("1") ? "CVD RISK" : "T2D RISK");
    }

    private void handleBodyFunctionImage() {
        // Only the exact value "Female" gives "f"; any other value gives "m".
        String sex = (new User().getUserInformation(getActivity()).getSex().equals("Female")) ? "f" : "m";
        if (mRiskId.equals("1"))
            displayCVDImageAnimation(sex);
        else
            displayT2DImageAnimation(sex);
    }


    @Override
    public void onDataTransferResultHandler(boolean isOK, String error, String errorId, Object result, String flag) {
        super.onDataTransferResultHandler(isOK, error, errorId, result, flag);
        // Results are ignored unless the fragment is visible, and a failed transfer leaves the
        // current screen as it is.
        if (isOK && isVisible()) {
            if (result != null) {
                mRisk = (Risk) result;
                if (mRisk != null) init(mRisk);
            }
        }
    }

    private void handlePanel(Risk.Data riskData) {
        // Both lists are cleared so that a redraw does not add duplicate entries; they stay in
        // step, so index i in each refers to the same RiskData.
        mTestIdList.clear();
        mSnapSeekbarList.clear();

        // A null or empty list of lab items shows the no-related-lab error instead of panels.
        if (riskData.riskData == null || riskData.riskData.size()<1){
            displayNoRelatedLabError();
        }else{
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            SnappingSeekBar snappingSeekBar;

            for (RiskData rd : riskData.riskData) {
                mTestIdList.add(rd.getTestId());
                snappingSeekBar = displayPanel(rd, inflater);
                mSnapSeekbarList.add(snappingSeekBar);
            }
        }
    }

    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (mSnapSeekbarList != null && mSnapSeekbarList.size()>0) {
            // getLocalVisibleRect writes into this rectangle, so one instance is reused for every
            // seek bar.
            Rect scrollBounds = new Rect();

            for (int c=0; c<mSnapSeekbarList.size(); c++) {
                // Only seek bars currently on screen are animated to their progress value
                // holder.
                if (mSnapSeekbarList.get(c).getLocalVisibleRect(scrollBounds)) {
                    mSnapSeekbarList.get(c).animateToProgress(mSnapSeekbarList.get(c).getProgressValueHolder());
                }
            }
        }
    }

    private void init(Risk risk) {
        if (risk != null) {

            Risk.Data riskData = null;
            // Takes the first category whose id equals mRiskId; if none matches, riskData stays
            // null.
            for(Risk.Data rd : risk.getData()) {
                if(rd.riskCategory.getId().equals(mRiskId)) {
                    riskData = rd;
                    break;
                }
            }
            // The report date is shown before the category check, so it appears even when no
            // related lab is found.
            displayRiskDate("Updated " + risk.getLabInfo().getReportDateFormat());

            if(riskData == null) {
                hideNotifyAndDisplayNoRelatedLab();
                return;
            }

            handlePanel(riskData);
            displayRiskInfo(riskData, mRiskId);

        }else
            hideNotifyAndDisplayNoRelatedLab();
    }

    public void onImageClick(View view, String sex) {
        Intent i = new Intent(getActivity(), ZoomImageActivity.class);
        // The view's tag, as a string, names the image resource to zoom.
        i.putExtra("resName", String.valueOf(view.getTag()));
        i.putExtra("sex", sex);
        getActivity().startActivity(i);
    }

    public void onLearnMoreClick() {
        Bundle bundleLearnMore = new Bundle();
        // A riskId of "1" gives "cvd" and bodyName "CVD RISK"; any other id gives "t2d" and "T2D
        // RISK".
        String id = (mRiskId.equals("1")) ? "cvd" : "t2d";
        bundleLearnMore.putString("bodyName", (id+" RISK").toUpperCase(Locale.US));
        bundleLearnMore.putString("bodyshortName", id);
        LearnMore1_Fragment learnMoreFragment = new LearnMore1_Fragment();
        learnMoreFragment.setArguments(bundleLearnMore);
        ((PanelActivity) getActivity()).replaceFragment(learnMoreFragment, null);
    }

    /**
     * These hooks draw nothing here; a subclass overrides them to update its views.
     */
    protected void hideNotifyAndDisplayNoRelatedLab() { }
    protected void displayRiskDate(String updatedDate) { }
    protected void displayRiskInfo(Risk.Data riskData, String riskId) { }

    protected void displayNoRelatedLabError() { }

    protected void displayCVDImageAnimation(String sex) { }
    protected void displayT2DImageAnimation(String sex) { }

    protected void displayActionBarTitle(String type) { }

    protected SnappingSeekBar createSnappingSeekBarProgrammatically(SeekBarItem[] seekBarItems, String seekBarUnit, int seekBarMarker,
                                                                    boolean showOutOfMaxMin) { return null; }

    /**
     * Should return the seek bar built for the panel, which handlePanel keeps for the scroll
     * animation; this base version returns null.
     */
    protected SnappingSeekBar displayPanel(RiskData rd, LayoutInflater inflater) { return null; }

}
