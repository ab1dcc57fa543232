package orb.health.app.healthapp.fragment.connection;

import android.os.Bundle;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.data.Connection;
import orb.health.app.healthapp.data.sub.App;

/**
 * Base for the add-connection screen: fetches app data on creation and hands results to
 * displayConnection, which subclasses override to draw.
 */
public class AddConnection0_Fragment extends BaseFragment {
	
	private ArrayList<Connection> serverData;
	
	protected void displayConnection(ArrayList<Connection> list){

	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// call parent class method
		super.onActivityCreated(savedInstanceState);

		// if data is fetchable display the connection
		if (serverData != null) {
			// An empty list is never displayed. Because onCreate resets serverData to an empty
			// list, rows normally appear only once the download result arrives.
			if (serverData.size() > 0)
				displayConnection(serverData);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// call parent class method
		super.onCreate(savedInstanceState);
		// initialize servcer data instance
		serverData = new ArrayList<Connection>();
		// show progress
		performDataTransferProgress(-1);
		// get the app data connection instance
		Connection con = new Connection();
		// start download app data
		con.getAppData(this);
	}

	@Override
	public void onDataTransferResultHandler(boolean success, String message, String code,
			Object returnedData, String requestType) {
		// call parent method
		super.onDataTransferResultHandler(success, message, code, returnedData, requestType);

		// Failures and null data get no handling here beyond the parent's.
		if (success) {
			// check if returned data is valid
			if (returnedData != null) {
				// if req type = register app
				if (requestType.equals("registerApp")) {
					// get the data
					App app = (App) returnedData;
					// get the url
					String url = app.getRegisterUrl();
					// A null register URL leaves the screen as it is.
					if (url != null) {

						ConnectionWebViewFragment w = new ConnectionWebViewFragment();
						Bundle bundle = new Bundle();
						// The web view fragment receives these four values under these exact keys.
						bundle.putString("url", url);
						bundle.putString("appName", app.getName());
						bundle.putString("appId", app.getId());
						bundle.putString("appSource", app.getSource());
						w.setArguments(bundle);
						// send url to web view fragment
						((PanelActivity) getActivity()).replaceFragment(w, "webview_fragment");
					}
				} else {
					// display connection
					serverData = (ArrayList<Connection>) returnedData;
					displayConnection(serverData);
				}
			}
		}
	}
	
	/**
	 * The progress dialog is dismissed before the parent tears the view down.
	 */
	@Override
	public void onDestroyView() {
		// stop progress dialog
		dismissProgressDialog();
		// call parent method
		super.onDestroyView();
	}

}
