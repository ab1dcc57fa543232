/*
 * Lists a lab report's PDF files in an expandable list, grouped under string keys, and starts a
 * download when one is picked. The base class passes the pdfList argument to displayPdfList from
 * onActivityCreated, after onCreateView has set mainView. Every pick goes through onLabListClick,
 * which takes the file name from the last path segment of the link, so a link ending in /a.pdf
 * saves as a.pdf. The download result then opens the file in an external viewer, or shows a dialog
 * when the download fails.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.PdfListAdapter;
import orb.health.app.healthapp.data.sub.LabInfo;

public class PdfList1_Fragment extends PdfList0_Fragment{
	
	/** Root view of this Fragment */
	private View mainView;
	
	@Override
	protected void displayPdfList(
			ArrayList<Pair<String, List<LabInfo.PdfFile>>> pdfListData) {
		final ExpandableListView list = (ExpandableListView) mainView.findViewById(R.id.pdf_list);
		final PdfListAdapter listAdapter = new PdfListAdapter((BaseActivity) getActivity(),
				pdfListData);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
			}
			
		});

		
		// group click opens the pdf directly when the group has exactly one child
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent,View v, int groupPosition, long id) {

				// Groups with two or more files return false, so the list expands or collapses
				// them as usual.
				boolean isClicked = false;
				// A group with one file opens it directly; returning true stops it from expanding.
				// An empty group has no file to open.
				if(listAdapter.getChildrenCount(groupPosition) == 1){
					LabInfo.PdfFile file = (LabInfo.PdfFile) listAdapter.getChild(groupPosition, 0);
					onLabListClick(file.linkURL);
					isClicked = true;
				}
				
				return isClicked;
			}
		});
		
		// Any child click downloads that file; returning true marks the click as handled.
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition, long id) {
				
				LabInfo.PdfFile file = (LabInfo.PdfFile) listAdapter.getChild(groupPosition, childPosition);
				onLabListClick(file.linkURL);
				return true;
			}
			
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mainView is kept so that displayPdfList, run later from onActivityCreated, can find the
		// pdf_list view.
		mainView = inflater.inflate(R.layout.lab_pdf, container, false);
		
        setActionBarTitle(mainView, getString(R.string.lab_report), "Original", 
        		getResources().getDrawable(R.drawable.lab_report_gray_s));
		
		return mainView;
	}
	

}
