/*
 * Loads celebration entries three to a page into one list, which is pre-filled with null slots up
 * to the reported total, and passes that list to display hooks that a subclass overrides.
 * onActivityCreated hands the list to initViewPager, loads page 0 and shows the total points from
 * the arguments. Each load reads the local DB copy first and then always requests the same page
 * from the server. Server results come back through onDataTransferResultHandler and are merged by
 * handleCelebrationList in the same way. A forward swipe onto a page whose first slot is still
 * empty sets offset to that page and loads it.
 */
package orb.health.app.healthapp.fragment.celebration;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.Celebration;
import orb.health.app.healthapp.data.CelebrationDetail;

public class Celebration0_Fragment extends BaseFragment {
    /**
     * Latest Celebration from the DB or the server; its getTotal() sizes the list and caps which
     * slots a page may fill.
     */
    private Celebration mCeleb;
    private int offset;
    /**
     * The same list object goes to initViewPager, so it is changed in place and never replaced,
     * keeping the pager's view of it current.
     */
    private ArrayList<CelebrationDetail> celebList;

    private void handleCelebrationList(ArrayList<CelebrationDetail> list) {
        // fill with empty slots so the pager knows the full size up front
        if (celebList.size() < 1) {
            // This runs only while the list is empty. A new object array holds only nulls, so the
            // list gets getTotal() null slots, and the set() call below needs those indexes to
            // exist.
            CelebrationDetail[] arr = new CelebrationDetail[mCeleb.getTotal()];
            celebList.addAll(new ArrayList<CelebrationDetail>(Arrays.asList(arr)));
        }

        // each page holds 3 items
        int listPointer = offset * 3;

        // Example: offset 2 with total 7 gives listPointer 6 and max 9, which is clamped to 7, so
        // only slot 6 is filled.
        int max = listPointer + 3;
        if(max > mCeleb.getTotal()){
            max = mCeleb.getTotal();
        }

        // The loop stops when either the page's slots or the incoming items run out, so items past
        // the page end are ignored.
        for(int i = 0 ; listPointer < max && i <= list.size()-1 ; i++, listPointer++){
            CelebrationDetail celebDetail = list.get(i);
            celebList.set(listPointer, celebDetail);
        }
        displayCelebrationList(celebList, mCeleb.getTotal());

        
    }

    private void initData() {
        // A null result means nothing is cached, so progress is shown instead of a list.
        mCeleb = Celebration.getInstance().getCelebrationFromDB(this, offset);
        if (mCeleb != null) {
            handleCelebrationList(mCeleb.getCelebList());
        }else{
            performDataTransferProgress(-1);
        }
        // The server request is sent even when cached data was shown, and it always asks for 3
        // items at the current offset.
        Celebration.getInstance().getCelebrationFromServer(this, offset, 3);
    }

    protected void initViewPager(ArrayList<CelebrationDetail> list){

    }
    protected void displayTotalCelebration(String totalPoint){

    }
    protected void displayCelebrationList(ArrayList<CelebrationDetail> list, int total){

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager must exist before initData, because handleCelebrationList ends in
        // displayCelebrationList, which the subclass uses to refresh the adapter.
        initViewPager(celebList);
        initData();
        displayTotalCelebration(getArguments().getString("totalPoint"));
    }

    public void onPagerSelection(int i, boolean isSwipeNext) {
        if (isSwipeNext) {
            // i * 3 is the first slot of page i. If that slot is null or blank, the page is not
            // loaded yet, so page i is fetched.
            CelebrationDetail item = celebList.get(i * 3);
            if (item == null || (Util.isEmpty(item.getColor()) && Util.isEmpty(item.getPoint()) && Util.isEmpty(item.getType()))) {
                // The page index doubles as the fetch offset, so page i covers slots i*3 to i*3+2.
                offset = i;
                initData();
            }
        }
    }

    public void onCelebrationItemClick(CelebrationDetail celebrationDetail) {
        CelebrationDetail1_Fragment fragment = new CelebrationDetail1_Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("celebDetail", celebrationDetail);
        fragment.setArguments(bundle);
        ((PanelActivity) getActivity()).replaceFragment(fragment, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment starts at page 0 with an empty list, so the first load pre-fills it.
        offset = 0;
        celebList = new ArrayList<CelebrationDetail>();
    }

    @Override
    public void onDataTransferResultHandler(boolean success, String login, String extra, Object dataObj, String error) {
        super.onDataTransferResultHandler(success, login, extra, dataObj, error);
        // Results that arrive while the fragment is not visible, or that failed, are dropped.
        if (isVisible() && success) {
            if (dataObj != null) {
                mCeleb = (Celebration) dataObj;
                if(mCeleb.getCelebList() != null){
                    handleCelebrationList(mCeleb.getCelebList());
                }
            }
        }
    }
    @Override
    public void onDestroyView() {
        // Releases the Celebration instance used through getInstance() when the view goes away.
        Celebration.removeInstance();
        super.onDestroyView();
    }
}
