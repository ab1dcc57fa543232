/*
 * Shows the menu list from the local database when it has entries; otherwise it starts a progress
 * display and requests the menu from the server. The answer arrives in
 * onDataTransferResultHandler, which passes it to displayMenuList, whose body here is empty.
 * popBackFragmentWithData writes the chosen category, metric and subtype into the arguments of the
 * fragment tagged "ct_fragment" and then pops the back stack.
 */
package orb.health.app.healthapp.fragment.connection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.CTMenu;

public class CTMenu0_Fragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ArrayList<CTMenu> list = CTMenu.getMenuDataFromDb(this);
		
		if (list != null && list.size() != 0) {
			displayMenuList(list);
		} else {
			// -1 is passed to performDataTransferProgress before the server request starts.
			performDataTransferProgress(-1);
			CTMenu ctMenu = new CTMenu();
			ctMenu.getMenuDataFromServer(this);
		}
	}
		
	@Override
	public void onDataTransferResultHandler(boolean success,
			String message, String code, Object result, String tag) {
		super.onDataTransferResultHandler(success, message, code, result, tag);

		// Only successful results are displayed here.
		if (success == true) {
			// A null result is ignored, and any other result is cast unchecked to a list of
			// CTMenu.
			if (result != null) {
				ArrayList<CTMenu> ctMenuList = (ArrayList<CTMenu>) result;
				
				displayMenuList(ctMenuList);
			}
		}
	}
	
	protected void displayMenuList(ArrayList<CTMenu> ctMenuList) {
		
	}
	
	public void popBackFragmentWithData(String categoryName, String metricID,
			String subTypeName, String powerBy) {
		
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Requires a fragment tagged "ct_fragment"; without one, findFragmentByTag returns null
		// and getArguments throws.
		Bundle bundle = fm.findFragmentByTag("ct_fragment").getArguments();
		bundle.putString("category", categoryName);
		// Flags a reload and resets the dateTo to "current" and the time type to "week".
		bundle.putBoolean("isReleadData", true);
		
		bundle.putString("metricID", metricID);
		bundle.putString("dateTo", "current");
		bundle.putString("subTypeName", subTypeName);
		bundle.putString("timeType", "week");
		bundle.putString("powerBy", powerBy);
		
		fm.popBackStack();
	}
}
