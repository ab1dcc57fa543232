/*
 * Fetches the whole celebration list in one server request at offset 0 with a count of 9999, and
 * keeps it in a list that the subclass's adapter also holds. Each successful result replaces that
 * list's contents in place, and the subclass is then told to redraw. The progress and list hooks
 * do nothing here and are overridden. Tapping an entry opens NoPanelAcitivity with that entry as
 * the "celebDetail" extra.
 */
package orb.health.app.healthapp.fragment.celebration;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.activity.NoPanelAcitivity;
import orb.health.app.healthapp.data.Celebration;
import orb.health.app.healthapp.data.CelebrationDetail;

public class CelebrationList0_Fragment extends BaseFragment {

    private int offset;
    private ArrayList<CelebrationDetail> celebList;

    public CelebrationList0_Fragment(){
        offset = 0;
    }

    private void handleListData(ArrayList<CelebrationDetail> list) {
        // The list is cleared and refilled rather than replaced, because initListView handed this
        // same object to the adapter.
        celebList.clear();
        celebList.addAll(list);
        invalidateList();
    }

    protected void showProgress() {

    }

    protected void hideProgress(){

    }

    protected ProgressBar getProgressBarView() {
        return null;
    }

    protected void invalidateList(){

    }

    protected void initListView(ArrayList<CelebrationDetail> arr) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created before the request goes out, so invalidateList has something to
        // refresh when the result arrives.
        initListView(celebList);
        showProgress();
        Celebration.getInstance().getCelebrationFromServer(this, offset, 9999);
    }

    public void onCelebrationListClick(CelebrationDetail celebrationDetail) {
        Intent intent = new Intent(getActivity(), NoPanelAcitivity.class);
        intent.putExtra("celebDetail", celebrationDetail);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        celebList = new ArrayList<CelebrationDetail>();
    }

    @Override
    public void onDataTransferResultHandler(boolean success, String login, String extra, Object dataObj, String error) {
        // Progress is hidden on every result, including failures and results that arrive while the
        // fragment is not visible.
        hideProgress();
        if (isVisible() && success) {
            if (dataObj != null) {
                Celebration celebration = (Celebration) dataObj;
                if(celebration.getCelebList() != null){
                    handleListData(celebration.getCelebList());
                }
            }
        }
    }

}
