/*
 * Renders one lab report as a list of panels with an optional PDF entry. initListView binds the
 * adapter to the listPanel object owned by the base class. The base later clears and refills that
 * same object and calls invalidateListData to redraw, so the list must not be replaced by a new
 * one. Clicking a panel or the PDF entry hands control back to onListDataClick or onPdfClick in
 * the base class, which open the panel or PDF fragment.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.SingleLabListAdapter;
import orb.health.app.healthapp.data.sub.LabReportPanel;

public class SingleLabList1_Fragment extends SingleLabList0_Fragment {

	
	private ListView list;

    private SingleLabListAdapter listAdapter;
    
    /** Root view of this Fragment */
    private View mView;
    
	@Override
	protected void displayActionBarTitle(String title, String label) {
		// The arguments are swapped: the base passes the report date as title and Dr. plus the
		// doctor's last name as label, so the doctor's name becomes the main title and the date
		// the second one.
		setActionBarTitle(mView, label, title, null);
	}

	@Override
	protected void initListView(ArrayList<LabReportPanel> listPanel) {
		
		list = (ListView) mView.findViewById(R.id.single_list);
		listAdapter = new SingleLabListAdapter((BaseActivity) getActivity(),
                listPanel);
        list.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View view, int position,
                    long arg3) {
                LabReportPanel data = (LabReportPanel) (((SingleLabListAdapter) adapter.getAdapter()).getItem(position));
                onListDataClick(data);
            }
        });

	}

	@Override
	protected void invalidateListData() {
		
		listAdapter.notifyDataSetChanged();
        list.invalidate();
	}
	
	

	@Override
	protected void displayPdfView(String title) {

		TextView pdfTextview = (TextView) mView.findViewById(R.id.pdf_title);
		pdfTextview.setVisibility(View.VISIBLE);
		// The text comes from handleListData as the report status followed by Lab Report PDF; the
		// base calls hidePdfView instead when the report has no files.
		pdfTextview.setText(title);
		pdfTextview.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.lab_report_gray_s), null,
				null, null);
		pdfTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPdfClick();
			}
		});
	}

	@Override
	protected void hidePdfView() {
		TextView pdfTextview = (TextView) mView.findViewById(R.id.pdf_title);
		pdfTextview.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.lab_single, container, false);

		return mView;
	}

}
