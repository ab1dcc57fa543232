/*
 * Shows the metric report of one connected app and lets the user resync or remove that connection.
 * The app id, name and source come from the fragment arguments. Data is fetched through the
 * SyncData singleton and arrives in onDataTransferResultHandler under the "syncData" or
 * "removeApp" tag. The protected hooks are empty here and are filled in by a subclass, which
 * builds one pager per metric category and registers it through addMetricToGlobalVar so a later
 * sync can refresh it in place. When the data has changed, leaving the screen flags the dashboard
 * fragment for reload and deletes the stored dashboard.
 */
package orb.health.app.healthapp.fragment.connection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.adapter.MyActivityDisplayConnPagerAdapter;
import orb.health.app.healthapp.connection.OrbRestClient;
import orb.health.app.healthapp.data.SyncData;
import orb.health.app.healthapp.data.sub.MetricItem;
import orb.health.app.healthapp.data.sub.SyncAppMetric;
import orb.health.app.healthapp.data.sub.SyncDataApp;
import orb.health.app.healthapp.database.ConnectionDB;
import orb.health.app.healthapp.database.DashBoardDB;
import orb.health.app.healthapp.fragment.CustomFragmentDialog;

public class MiniReport0_Fragment extends BaseFragment {

    protected void setActionBarTitleForMiniReport(String actionbarTitle) {}

    protected void setNoMetricDisplay(String noMetricMsg) {}

    protected void setTrackingSince(String trackingSince) {}

    protected void displayMiniReport(int position, SyncAppMetric syncAppMetric) {}

    protected void clearAppContainer() {}

    /**
     * Last sync result. When it is null on activity creation, a server fetch is started instead of
     * drawing from memory.
     */
    private SyncData mSyncData;
    private String appId;
    public boolean isPerformBackStack;
    /**
     * True when the screen was opened after adding a connection. The first successful sync then
     * marks the dashboard for reload.
     */
    private boolean isAddConnection;
    /**
     * The four lists below are parallel and indexed by metric position. addMetricToGlobalVar adds
     * one entry to each.
     */
    private ArrayList<MyActivityDisplayConnPagerAdapter> appPagerAdapterList;
    private ArrayList<ViewPager> appPagerList;
    private ArrayList<ArrayList<MetricItem>> adapterItemList;
    private ArrayList<TextView> appTitleView;
    /**
     * Set when the action bar back button has already run the dashboard reset, so onPause skips
     * it.
     */
    private boolean isActionBarBackPress;
    /**
     * When true, resetDashBoardData flags the dashboard fragment to reload and deletes its stored
     * data.
     */
    private boolean isReset360Data;
    private String appSource;
    private String appName;

    /**
     * The reset runs before popBackStack() is called on the returned manager, so the dashboard is already
     * flagged for reload. The flag also stops onPause from resetting a second time.
     */
    @Override
    public void onActionBarBackPress() {
        isActionBarBackPress = true;
        resetDashBoardData().popBackStack();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both flags are cleared here, so each new view starts without a pending dashboard reset.
        isActionBarBackPress = false;
        isReset360Data = false;

        // Fresh lists mean pagers registered for an earlier view are never refreshed by a later
        // sync.
        appPagerAdapterList = new ArrayList<>();
        appPagerList = new ArrayList<>();
        adapterItemList = new ArrayList<>();
        appTitleView = new ArrayList<>();

        appId = getArguments().getString("appId");
        appName = getArguments().getString("appName");
        appSource = getArguments().getString("appSource");
        setActionBarTitleForMiniReport(appName);

        // With data already in memory, the report is drawn without a request. Otherwise a fetch
        // starts and the result is drawn in onDataTransferResultHandler.
        if (mSyncData != null) {
            handleMiniReportData(appId, mSyncData.getAppList());
        } else {
            getServerData(appSource);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAddConnection = false;
        // getBoolean gives false when the key is missing, so only an explicit true marks the
        // add-connection case.
        isAddConnection = getArguments().getBoolean("isAddConnection");
        isPerformBackStack = false;
    }

    @Override
    public void onDataTransferResultHandler(boolean isSuccess, String errorMessage, String code, Object result, String dataHolderTag) {
        super.onDataTransferResultHandler(isSuccess, errorMessage, code, result, dataHolderTag);
        // After a removal, the flag makes resetDashBoardData flag the dashboard for reload and
        // delete its stored data. If popBackStackImmediate() throws, the connection list is reopened and this activity
        // is finished instead.
        if (isSuccess && dataHolderTag.equals("removeApp")) {
            isReset360Data = true;
            try {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                startActivity(new Intent(getActivity(), ConnectionActivity.class));
                getActivity().finish();
            }
        } else if (isSuccess && dataHolderTag.equals("syncData") && isVisible()) {
            // Reached only while the fragment is visible, so results that arrive while it is
            // hidden are dropped. A null result leaves the current report unchanged.
            if (result != null) {
                mSyncData = (SyncData) result;
                handleMiniReportData(appId, mSyncData.getAppList());
                // Only the first sync after adding a connection sets the reset flag. Clearing
                // isAddConnection stops later syncs from setting it again.
                if (isAddConnection) {
                    isReset360Data = true;
                }
                isAddConnection = false;
            }
        }
    }

    @Override
    public void onPause() {
        if (!isActionBarBackPress) {
            resetDashBoardData();
        }
        super.onPause();
    }

    private void getServerData(String appSource) {
        // Shows a progress indicator and requests the app's data. The cached connection data and
        // the connection dashboard's static copy are both discarded at the same time.
        performDataTransferProgress(-1);
        SyncData.getInstance().getSyncAppDataFromServer(this, appSource, "1");
        new ConnectionDB(getActivity()).deleteAppData();
        ConnectionDashBoard0_Fragment.mSyncData = null;
    }

    /**
     * Stops at the first app whose id equals appId. Positions past the registered pagers get a new
     * view from displayMiniReport, and positions that already have one are refilled in place. For
     * example, with three pagers and four metrics, positions 0 to 2 are refreshed and position 3
     * is built. A null list does nothing.
     */
    private void handleMiniReportData(String appId, ArrayList<SyncDataApp> appList) {
        if (appList != null) {

            for (SyncDataApp syncDataApp : appList) {
                if (appId.equals(syncDataApp.getAppId())) {
                    int position = 0;
                    for (SyncAppMetric syncAppMetric : syncDataApp.getMetricList()) {
                        // Reuse an existing pager for this position, otherwise build a new one
                        if (appPagerList.size() == 0 || appPagerList.size() - 1 < position) {
                            displayMiniReport(position, syncAppMetric);
                        } else {
                            adapterItemList.get(position).clear();
                            adapterItemList.get(position).addAll(syncAppMetric.getItemList());
                            appPagerAdapterList.get(position).notifyDataSetChanged();
                            appTitleView.get(position).setText(syncAppMetric.getCategoryName());
                            appPagerList.get(position).invalidate();
                        }
                        position++;
                    }
                    // An app with no metrics shows the no-metric message. Otherwise the tracking
                    // start text is shown.
                    if (syncDataApp.getMetricList().size() < 1) {
                        setNoMetricDisplay(syncDataApp.getStartTimeDisplay());
                    } else {
                        setTrackingSince(syncDataApp.getStartTimeDisplay());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Resets only when isReset360Data is set, and flags the dashboard only when this fragment is
     * hosted by DashBoardActivity. DashBoard0_Fragment.onResume reads the isReloadData argument.
     * The manager is returned so callers can pop the back stack after the reset.
     */
    private FragmentManager resetDashBoardData() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (getActivity() instanceof DashBoardActivity && isReset360Data) {
            Bundle arg = manager.findFragmentByTag("dashboard_fragment").getArguments();
            arg.putBoolean("isReloadData", true);
        }

        if (isReset360Data) {
            new DashBoardDB(getActivity()).deleteDashBoard();
        }
        return manager;
    }

    /**
     * Called by the subclass after it builds a pager. The item list is inserted at position while
     * the others are appended, so the lists stay aligned only when positions arrive in increasing
     * order from 0, as handleMiniReportData supplies them.
     */
    public void addMetricToGlobalVar(int position, ArrayList<MetricItem> item, ViewPager pager, MyActivityDisplayConnPagerAdapter adapter, TextView title) {
        adapterItemList.add(position, item);
        appPagerList.add(pager);
        appPagerAdapterList.add(adapter);
        appTitleView.add(title);
    }

    public void onRemoveClick() {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The confirm listener cancels pending requests for this context before removing the app.
        // It finds the dialog again by the tag it is shown with, then dismisses it.
        CustomFragmentDialog dialog = CustomFragmentDialog.newInstance(getString(R.string.dialog_title), "Are you sure you want to remove this connection?", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrbRestClient.cancelRequest(getActivity().getBaseContext());
                CustomFragmentDialog dialog = (CustomFragmentDialog) fragmentManager.findFragmentByTag("Alert_Dialog");
                dialog.dismiss();
                performDataTransferProgress(-1);
                SyncData.getInstance().removeApp(MiniReport0_Fragment.this, appSource);
            }
        });
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
        dialog.show(fragmentManager, "Alert_Dialog");
    }

    public void onSyncClick() {
        // Clearing the held data forces a server fetch. The result then redraws the existing
        // pagers in place.
        mSyncData = null;
        getServerData(appSource);
    }

}
