/*
 * Loads the connection dashboard's two datasets, the user's connected apps (SyncData) and the
 * provider list (ListDoctor), and passes them to display hooks that do nothing here and are
 * overridden by a subclass. When no data is held, it first draws any copies cached in the local
 * database and then asks the server for both. Replies arrive through onDataTransferResultHandler
 * and are told apart by screenIdentifier. taskCount counts deliveries, so the progress dialog and
 * refresh spinner are cleared only after a reply comes in while an earlier delivery is on record.
 * mSyncData is static and shared by all instances, and onCreate clears it.
 */
package orb.health.app.healthapp.fragment.connection;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.MainActivity;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.data.SyncData;
import orb.health.app.healthapp.data.sub.SyncDataApp;
import orb.health.app.healthapp.fragment.chat.Chat1_Fragment;

public class ConnectionDashBoard0_Fragment extends BaseFragment {

	private ArrayList<ListDoctor> listDoctor;
	/**
	 * Static, so all instances share it; onCreate resets it so that a new dashboard starts without
	 * another's sync data.
	 */
	public static SyncData mSyncData;
	private boolean isAddConnectionClick;
    /**
     * Number of datasets delivered since the last reset; cached data adds up to 2 and each server
     * reply adds 1.
     */
    private int taskCount;

	protected void disableRefreshIcon() {

	}

	// Overridden by subclasses
	protected void displayMyConnections(ArrayList<SyncDataApp> mSyncApp) {
	}

	protected void displayProviders(ArrayList<ListDoctor> listDoctors) {
	}
	
	protected void displayNoData(String message, boolean isConnection) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Both are set only when the view is rebuilt for an instance whose onCreate already ran
		// and whose data arrived, as when it returns from the back stack; the held data is redrawn
		// and no request is sent.
		if (mSyncData != null && listDoctor != null) {

			handleDisplayData(listDoctor, mSyncData);
		} else {

            // Fetch local data;
            listDoctor = new ArrayList<ListDoctor>();

            mSyncData = SyncData.getInstance().getSyncAppDataFromDB(getActivity());
            listDoctor = ListDoctor.getInstance().getDoctorFromDb(getActivity());

            handleDisplayData(listDoctor, mSyncData);

            // The blocking progress dialog appears only when a cached dataset is missing or the
            // cached provider list is empty, and not when the screen was opened in order to jump
            // to chat.
            if ((listDoctor == null || mSyncData == null || listDoctor.size() < 1) && (!getArguments().getBoolean("isJumpToChat", false))) {

                performDataTransferProgress(-1);
            }
            // The server refresh runs even when cached data was already drawn.
            onSubmitApi();
        }
	}

	public void onAddConnectionClick() {
		AddConnection1_Fragment mAddConnection1 = new AddConnection1_Fragment();
		((PanelActivity) getActivity()).replaceFragment(mAddConnection1, null);
	}

	/**
	 * Opens the mini report for an existing connection; isAddConnection is false here, while
	 * ConnectionWebViewFragment passes true after a new connection.
	 */
	public void onAppClick(String appId, String appName, String appSource) {
		MiniReport1_Fragment miniReport = new MiniReport1_Fragment();
		Bundle args = new Bundle();
		args.putString("appId", appId);
		args.putString("appName", appName);
		args.putString("appSource", appSource);
		args.putBoolean("isAddConnection", false);
		miniReport.setArguments(args);

		((PanelActivity) getActivity()).replaceFragment(miniReport, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSyncData = null;
		listDoctor = null;
		taskCount = 0;
	}

	public void onCustomizeClick() {
		Customize1_Fragment mCustomize1 = new Customize1_Fragment();
		((PanelActivity) getActivity()).replaceFragment(mCustomize1, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataTransferResultHandler(boolean isSuccessful, String msg,
			String code, Object responseObject, String screenIdentifier) {

        // With no cache, the first reply finds taskCount 0, dismisses nothing and leaves it at 1;
        // the second reply finds 1, clears the dialog and spinner, resets to 0 and ends at 1, so a
        // later swipe refresh is cleared on its first reply.
        if (taskCount > 0) {

            disableRefreshIcon();
            dismissProgressDialog();
            taskCount = 0;
        }

        taskCount++;

        if (isVisible()) {

            if (!isSuccessful) {

                // A failure that carries the code COMMAND_SUCCESSFUL starts MainActivity in a
                // fresh task, clearing the current one, and finishes this activity; any other
                // failure shows msg only when it is not empty.
                if (code != null && (code.equals("COMMAND_SUCCESSFUL"))) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                } else if (!Util.isEmpty(msg)) {

                    displayDialogAfterAsynctask(msg, null);
                }
            } else {

                // Any identifier other than syncData is handled as the provider list reply.
                if (screenIdentifier.equals("syncData")) {

                    if (responseObject != null) {

                        mSyncData = (SyncData) responseObject;

                        if (mSyncData.getAppList() == null || mSyncData.getAppList().size() < 1) {

                            String noConnection = getResources().getString(R.string.no_connection);
                            displayNoData(noConnection, true);
                        } else {

                            displayMyConnections(mSyncData.getAppList());
                        }
                    } else {

                        String noConnection = getResources().getString(R.string.no_connection);
                        displayNoData(noConnection, true);
                    }
                } else {

                    if (responseObject != null) {

                        // The reply object is taken to be a list of ListDoctor; the cast is
                        // unchecked.
                        listDoctor = (ArrayList<ListDoctor>) responseObject;
                        if (listDoctor.size() < 1) {

                            String noProvider = getResources().getString(R.string.no_providers);
                            displayNoData(noProvider, false);
                        } else {

                            displayProviders(listDoctor);
                        }
                    } else {

                        String noProvider = getResources().getString(R.string.no_providers);
                        displayNoData(noProvider, false);
                    }
                }
            }
        }
    }

	public void onDoctorClick(ListDoctor mListDoctor) {
		Chat1_Fragment mChat1 = new Chat1_Fragment();
		Bundle args = new Bundle();
		args.putParcelable("doctor", mListDoctor);
		mChat1.setArguments(args);
		((PanelActivity) getActivity()).replaceFragment(mChat1, "");
	}

	/**
	 * Sends two independent requests whose replies may come back in either order; each one reaches
	 * onDataTransferResultHandler separately.
	 */
	public void onSubmitApi() {
		ListDoctor.getInstance().getDoctorListFromServer(this);
		SyncData.getInstance().getSyncAppDataFromServer(this, "all", "0");
	}

    /**
     * Draws whichever dataset is non-null and adds 1 to taskCount for each one, so with both
     * cached taskCount becomes 2 and the first server reply clears the progress.
     */
    private void handleDisplayData(ArrayList<ListDoctor> doctors, SyncData syncData) {

        if (doctors != null) {

            if (doctors.size() < 1) {

                String noProvider = getResources().getString(R.string.no_providers);
                displayNoData(noProvider, false);
            } else {

                displayProviders(doctors);
            }

            taskCount++;
        }

        if (syncData != null) {

            // No connection found
            if (mSyncData.getAppList().size() < 1) {

                String noConnection = getResources().getString(R.string.no_connection);
                displayNoData(noConnection, true);
            } else {

                displayMyConnections(syncData.getAppList());
            }

            taskCount++;
        }
    }
}
