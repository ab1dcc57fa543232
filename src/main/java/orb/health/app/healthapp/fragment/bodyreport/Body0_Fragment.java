/*
 * Drives a body-system report screen: it keeps the list of body categories, the selected position
 * and a related-labs cursor (position, lab id, action), and leaves drawing to subclasses through
 * the empty protected hooks. On start it reads the category list and position from the arguments,
 * then onActivityCreated sets up the pager and image and loads labs for the current category. Labs
 * are first read through TimeLine.getDataFromDb; on a miss a server request is started and its
 * result comes back through onDataTransferResultHandler. Both paths end in handleRelatedLabs,
 * which fills the shared mLabList and calls displayLabs or displayNoLab.
 */
package orb.health.app.healthapp.fragment.bodyreport;

import android.os.Bundle;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.data.TimeLine;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.data.sub.Lab;
import orb.health.app.healthapp.database.TimeLineDb;

public class Body0_Fragment extends BaseFragment {
    private int mCurrentPosition;
    ArrayList<BodyCategories> mBodyList;
    private ArrayList<Lab> mLabList;
    private int mRelatedLabsPosition;
    private String mSex;
    private String mLabId;
    private String mAction;

    /**
     * Empty hook; a subclass gets the first lab's id and two flags that say whether stepping in
     * time is possible.
     */
    protected void setThroughLabAction(String labId, boolean prev, boolean next){
        // implements in subclass
    }

    /**
     * A null from the local read starts an async server fetch whose TimeLine arrives in
     * onDataTransferResultHandler. A cached hit is shown at once. In both cases the stored lab id,
     * action and cursor position go with the query.
     */
    public void getRelatedLabsData(int currentPosition) {
        TimeLine timeLine = TimeLine.getDataFromDb(this, mBodyList.get(currentPosition).getId(),
                mLabId, mAction, mRelatedLabsPosition);
        if (timeLine == null) {
            // hit on server get data
            performDataTransferProgress(-1);
            TimeLine fromServer = new TimeLine();
            fromServer.getDataFromServer(this, mBodyList.get(currentPosition).getId(),
                    mLabId, mAction, "1", mRelatedLabsPosition);
        } else {
            handleRelatedLabs(timeLine);
        }

        // Saved after the request starts, so onLearnMoreClick and performNavigateRelatedLabsAction
        // use the category that was just loaded.
        mCurrentPosition = currentPosition;
    }

    protected void displayBodySystemImage(ArrayList<BodyCategories> bodyList, int currentPosition, String sex) {

    }

    protected void initRelatedLabsPager(ArrayList<Lab> labsList, BodyCategories bodyCategories) {

    }

    protected void displayLabs(ArrayList<Lab> labsList, String reportDateFormat) {

    }

    protected void displayNoLab() {

    }

    /**
     * The cursor moves up on the time-prev button and down on the other button. Zero is the
     * starting point that performNavigateRelatedLabsAction treats as "no lab or action".
     */
    public void onPrevClick() {
        mRelatedLabsPosition++;
    }

    public void onBackClick() {
        mRelatedLabsPosition--;
    }

    /**
     * Called when the body page changes, so the new category starts at position 0 with no lab id
     * or action.
     */
    public void resetRelatedLabsValue() {
        mRelatedLabsPosition = 0;
        mLabId = "";
        mAction = "";
    }

    public void onLearnMoreClick() {

        String shortNamePath = mBodyList.get(mCurrentPosition).getShortName();
        String bodyName = mBodyList.get(mCurrentPosition).getName();
        Bundle bundle = new Bundle();
        // For hormones the sex prefix is added, so a female user sends "f_hormones".
        // LearnMore0_Fragment builds array resource names from this key.
        if(shortNamePath.equals("hormones")) {
            bundle.putString("bodyshortName", mSex+"_"+shortNamePath);
        }else {
            bundle.putString("bodyshortName", shortNamePath);
        }
        bundle.putString("bodyName", bodyName);
        LearnMore1_Fragment newFrag = new LearnMore1_Fragment();
        newFrag.setArguments(bundle);
        ((PanelActivity) getActivity()).replaceFragment(newFrag, null);
    }

    public void performNavigateRelatedLabsAction(String labId, String action) {
        // Back at position 0 the lab id and action are dropped, so the query matches the first
        // load done by getRelatedLabsData.
        if (this.mRelatedLabsPosition == 0) {
            action = "";
            labId = "";
        }

        String bodyId = mBodyList.get(mCurrentPosition).getId();

        TimeLine timeLine = TimeLine.getDataFromDb(this, bodyId,
                labId, action, mRelatedLabsPosition);
        if (timeLine == null) {
            performDataTransferProgress(-1);
            TimeLine fromServer = new TimeLine();
            fromServer.getDataFromServer(this, bodyId, labId, action, "1", mRelatedLabsPosition);

        } else {
            handleRelatedLabs(timeLine);
        }

        // The values actually used in the query are stored, including the blanks set at position
        // 0.
        this.mLabId = labId;
        this.mAction = action;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager adapter is built on this same list and is never given a new one, so
        // handleRelatedLabs clears and refills it in place.
        mLabList = new ArrayList<>();
        mRelatedLabsPosition = 0;
        mLabId = "";
        mAction = "";
        mBodyList = getArguments().getParcelableArrayList("bodyList");
        // A copy of the first category goes on the end. Body1_Fragment treats that last page as a
        // wrap point and jumps back to index 0.
        if(mBodyList != null) mBodyList.add(mBodyList.get(0));
        mCurrentPosition = getArguments().getInt("currentBodyPosition");

        String tempSex = User.getInstance().getUserInformation(getActivity()).getSex();
        // Any value other than exactly "Female" maps to "m".
        mSex = (tempSex.equals("Female")) ? "f" : "m";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRelatedLabsPager(mLabList, mBodyList.get(mCurrentPosition));
        displayBodySystemImage(mBodyList, mCurrentPosition, mSex);
        getRelatedLabsData(mCurrentPosition);
    }

    @Override
    public void onDataTransferResultHandler(boolean isSuccess, String fragmentFrom, String status, Object result, String message) {
        super.onDataTransferResultHandler(isSuccess, fragmentFrom, status, result, message);
        // A result that arrives after the view is hidden is ignored. A successful result is
        // expected to be a TimeLine.
        if(isSuccess && isVisible()) {
            TimeLine timeLine = (TimeLine)result;
            handleRelatedLabs(timeLine);
        }
    }

    private void handleRelatedLabs(TimeLine timeLine){
        // Only the first entry of the lab list is used. Its labData fills mLabList and its report
        // date format goes to displayLabs.
        if (timeLine != null && timeLine.getLabList().size() >= 1) {
            // The action's next flag is passed as the prev argument and pre as next. This matches
            // Body1_Fragment, where the time-prev button sends the "Next" action.
            setThroughLabAction(timeLine.getLabList().get(0).labInfo.getLabId(),
                    timeLine.getAction().next, timeLine.getAction().pre);
            String reportDateFormat = timeLine.getLabList().get(0).labInfo.getReportDateFormat();
            mLabList.clear();
            mLabList.addAll(timeLine.getLabList().get(0).labData);

            displayLabs(mLabList, reportDateFormat);
        } else {
            displayNoLab();
        }
    }

    @Override
    public void onDestroyView() {
        // Calls delete on a TimeLineDb before the view is torn down, so the next screen does not
        // reuse what getDataFromDb found here.
        TimeLineDb tlDb = new TimeLineDb(getActivity());
        tlDb.delete();
        super.onDestroyView();
    }
}
