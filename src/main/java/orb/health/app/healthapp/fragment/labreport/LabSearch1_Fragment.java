/*
 * Lab search screen: inflates lab_search, sends each SearchView submission to the parent's
 * onSubmitQueryAction and draws the results in a ListView. Tapping a result opens
 * LabView1_Fragment for that one test. The bottom margin of the root view follows the soft
 * keyboard, removed while it is open and restored when it closes.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.adapter.SearchLabAdapter;
import orb.health.app.healthapp.custom.SoftKeyboardStateHelper;
import orb.health.app.healthapp.data.sub.LabReportPanelInfo;

public class LabSearch1_Fragment extends LabSearch0_Fragment implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.lab_search, container, false);
		setActionBarTitle(mView, getString(R.string.search_title) , null);
		searchLabAction();
		
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mView);
		// The helper reports keyboard changes for mView to onSoftKeyboardOpened and
		// onSoftKeyboardClosed.
		softKeyboardStateHelper.addSoftKeyboardStateListener(LabSearch1_Fragment.this);
		
		return mView;
	}

	private void searchLabAction() {
		final SearchView searchView = (SearchView) mView.findViewById(R.id.search_view);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				LabSearch1_Fragment.this.onSubmitQueryAction(query);
				// Returning false lets SearchView run its default submit action after this
				// listener.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Text changes start no search; only submission does.
				return false;
			}
		});
	}

	@Override
	protected void displaySearchData(final ArrayList<LabReportPanelInfo> labInfoList) {
		ListView lv = (ListView) mView.findViewById(R.id.lab_search_list);
		// A new adapter per reply replaces the previous result list.
		SearchLabAdapter adapter = new SearchLabAdapter(getActivity(), labInfoList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only one id is passed, so the opened view gets just the tapped test, unlike the
				// panel screen, which passes the whole panel.
				ArrayList<String> testIdList = new ArrayList<String>();
				// The adapter's row id is used as the test id.
				testIdList.add(String.valueOf(id));

				LabView1_Fragment fragment = new LabView1_Fragment();
				Bundle b = new Bundle();
				b.putStringArrayList("testIdList", testIdList);
				b.putString("currTestId", String.valueOf(id));
				fragment.setArguments(b);

				((PanelActivity) getActivity()).replaceFragment(fragment, null);
			}
		});
	}

	@Override
	protected void displaySearchResultTitle(String query, int resultTotal) {
		TextView labResult = (TextView) mView.findViewById(R.id.lab_search_result_text);
		labResult.setText(" " + query);

		TextView labTotal = (TextView) mView.findViewById(R.id.lab_search_result_total);

		// More than one result uses the plural string, while 0 or 1 uses the singular and a
		// negative total is shown as 0; for example 3 uses search_totals, and 1 and -2 both use
		// search_total, with 1 and 0.
		if (resultTotal > 1)
			labTotal.setText(getResources().getString(R.string.search_totals, resultTotal));
		else {
			if (resultTotal < 0)
				resultTotal = 0;
			labTotal.setText(getResources().getString(R.string.search_total, resultTotal));
		}
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		LinearLayout root_view =  (LinearLayout)mView.findViewById(R.id.root_view);
		LinearLayout.LayoutParams marginParam = (LinearLayout.LayoutParams) root_view.getLayoutParams();
		// While the keyboard is up the root view has no bottom margin; onSoftKeyboardClosed
		// restores it.
		marginParam.setMargins(0, 0, 0, 0);
		root_view.setLayoutParams(marginParam);
	}


	@Override
	public void onSoftKeyboardClosed() {
		LinearLayout root_view =  (LinearLayout)mView.findViewById(R.id.root_view);
		LinearLayout.LayoutParams marginParam = (LinearLayout.LayoutParams) root_view.getLayoutParams();
		// getDimension gives pixels as a float, truncated to int for the margin.
		marginParam.setMargins(0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.padding_panel_last_item));
		root_view.setLayoutParams(marginParam);
	}

}
