/*
 * Loads the user's sync settings, from the local database first and from the server only when
 * nothing is cached, and passes the setting list to displayMetricData for a subclass to show.
 * mSyncData holds those settings for both display and saving. A save turns them into a list of
 * category ids plus one parameter map per metric and sends them with setCustomize360. A successful
 * set360 reply opens DashBoardActivity and finishes the current activity.
 */
package orb.health.app.healthapp.fragment.connection;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.data.SyncData;
import orb.health.app.healthapp.data.sub.MetricItem;
import orb.health.app.healthapp.data.sub.SyncAppMetric;

public class Customize0_Fragment extends BaseFragment {

    private SyncData mSyncData;

    protected void displayMetricData(ArrayList<SyncAppMetric> mSyncAppMetrics) {
    }

    public void handleMetricData(SyncData mSyncData){
        if (mSyncData != null) {

            displayMetricData(mSyncData.getSettingList());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Draws cached settings straight away; when onCreate started a server fetch instead, the
        // syncData reply calls handleMetricData later.
        handleMetricData(mSyncData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSyncData = SyncData.getInstance().getSyncAppDataFromDB(getActivity());

        if(mSyncData==null){
            // The progress dialog and fetch run only when no settings are cached.
            performDataTransferProgress(-1);
            SyncData.getInstance().getSyncAppDataFromServer(this, "all", "0");
        }
    }

    @Override
    public void onDataTransferResultHandler(boolean isSuccessful, String msg,
                                            String code, Object responseObject, String identifierPath) {
        super.onDataTransferResultHandler(isSuccessful, msg, code, responseObject, identifierPath);
        if (isVisible()) {
            if (isSuccessful && identifierPath.equals("set360")) {

                startActivity(new Intent(getActivity(), DashBoardActivity.class));
                getActivity().finish();
            }else if(isSuccessful && identifierPath.equals("syncData")){
                mSyncData = (SyncData) responseObject;

                if(mSyncData!=null){
                    handleMetricData((SyncData)responseObject);
                }
            }
        }
    }

    /**
     * Does nothing until the settings have loaded: their fetch may still run, or have failed.
     */
    public void onSaveClick(){
        if (mSyncData == null) {
            return;
        }

        performDataTransferProgress(-1);

        ArrayList<SyncAppMetric> mSyncMetrics = mSyncData.getSettingList();

        if (mSyncData.getSettingList() != null) {


            ArrayList<String> mCategoryList = new ArrayList<String>();
            ArrayList<HashMap<String, String>> mSubMetricList = new ArrayList<HashMap<String, String>>();

            // Order follows the setting list: two categories holding 3 and 2 metrics give 2
            // category ids and 5 maps.
            for (SyncAppMetric mSyncAppMetric : mSyncMetrics) {

                ArrayList<MetricItem> mMetrics = mSyncAppMetric.getItemList();
                mCategoryList.add(mSyncAppMetric.getCategoryId());

                for (MetricItem mMetricItem : mMetrics) {

                    HashMap<String, String> mParams = new HashMap<String, String>();
                    // Each map flags dashboard inclusion as 1 or 0, sets id to the customize
                    // metric id and leaves source empty.
                    mParams.put("on360", mMetricItem.isOnDashBoard() == true ? "1" : "0");
                    mParams.put("id", mMetricItem.getCustomizeMetricId());
                    mParams.put("source", "");


                    mSubMetricList.add(mParams);
                }
            }



            SyncData.getInstance().setCustomize360(this, mCategoryList, mSubMetricList);
        }
    }
}
