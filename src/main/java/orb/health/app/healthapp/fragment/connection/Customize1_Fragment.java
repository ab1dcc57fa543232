/*
 * Shows the settings from Customize0_Fragment in a drag-sort list and connects the action bar Save
 * button to onSaveClick. Dragging a row moves its SyncAppMetric within the adapter from the old
 * position to the new one.
 */
package orb.health.app.healthapp.fragment.connection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.CustomizeAdapter;
import orb.health.app.healthapp.data.sub.SyncAppMetric;

public class Customize1_Fragment extends Customize0_Fragment {

	private View mainView;
	private CustomizeAdapter adapter;

	@Override
	protected void displayMetricData(ArrayList<SyncAppMetric> mSyncAppMetrics) {

		DragSortListView mList = (DragSortListView) mainView.findViewById(R.id.customize_list);
		// Adds a non-selectable empty header row for spacing above the list.
		ViewGroup header = (ViewGroup)this.getActivity().getLayoutInflater().inflate(R.layout.empty_header_view, mList, false);
		mList.addHeaderView(header, null, false);

		// The adapter is kept in a field so the drop listener can reorder its items.
		mList.setAdapter(this.adapter = new CustomizeAdapter(this, mSyncAppMetrics));

		mList.setDropListener(onDrop);
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Removing and then inserting at the target moves the item: in A, B, C, dragging 0 to
			// 2 gives B, C, A.
			SyncAppMetric item = adapter.getItem(from);
			adapter.remove(item);
			adapter.insert(item, to);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.customize_360, container, false);
		setActionBarTitle(mainView, getString(R.string.customize_title) ,null);
		TextView mSave = (TextView) mainView.findViewById(R.id.ab_done);
		mSave.setVisibility(View.VISIBLE);
		// Save is hidden by default in the shared action bar and is turned on here.
		mSave.setText("Save");
		mSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
		return mainView;
	}
}
