/*
 * Builds a lab panel screen from its fragment arguments: each panel entry is drawn into the
 * subclass's panel view through PanelActivity, and the doctor annotations are fetched from the
 * server. onCreate empties the annotation list, so the first onActivityCreated asks the server,
 * and onDataTransferResultHandler fills the list and shows entry 0. When only the view is rebuilt,
 * the kept list is redrawn without a new request. The protected view methods do nothing here and
 * are filled in by a subclass such as LabPanel1_Fragment. Tapping an entry opens LabView1_Fragment
 * with the ids of every entry in the panel.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.Annotation;
import orb.health.app.healthapp.data.sub.LabReportPanelData;
import orb.health.app.healthapp.fragment.CustomFragmentDialog;

public class LabPanel0_Fragment extends BaseFragment {
	
	/**
	 * Annotations in the order received; entry 0 is drawn on its own and the rest only while
	 * isAnnotationShow is set.
	 */
	private ArrayList<Annotation> annotationList;
	/**
	 * Test id of each panel entry, in panel order, handed to LabView1_Fragment along with the
	 * tapped one.
	 */
	private ArrayList<String> testIdList;
	private String labstatus;
	
	/**
	 * Whether older annotations are expanded; public so the subclass's toggle can set it, and kept
	 * across view rebuilds because only onCreate resets it.
	 */
	public boolean isAnnotationShow;
	/**
	 * True from onCreate until the first onDestroyView, so entries animate on the first drawing
	 * but not when the view is rebuilt, e.g. on return from the back stack.
	 */
	private boolean isDisplayAnimation;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayList<LabReportPanelData> labList = getArguments().getParcelableArrayList("data");
		String labDate = getArguments().getString("labDate");
		String labName = getArguments().getString("labName");
		labstatus = getArguments().getString("labStatus");
		String panelId = getArguments().getString("panelId");
		String reportId= getArguments().getString("reportId");
		
		
		// A non-empty list means the fragment outlived its view, so the annotations are redrawn
		// from memory and the expanded state restored instead of fetched again.
		if(annotationList != null && annotationList.size() >=1 ){
			showHideViewMoreView(annotationList.size());
			displayAnnotation(annotationList.get(0));
			onAnnotationShowHide(isAnnotationShow); // setup for display older annotation or none
		} else { 
			showProgressBar();
			new Annotation().getAnnotationFromServer(this, reportId, panelId);
		}
		
		
		displayActionBar(labDate, labName);
		LinearLayout lnPanelView = getLabPanelView();
		testIdList = new ArrayList<String>();
		for(int i=0; i < labList.size(); i++){
			LabReportPanelData data = labList.get(i);
			testIdList.add(data.getId());
			// Only a "corrected" status, in any letter case, is kept and passed on; any other or
			// empty value becomes null. For example "Corrected" stays and "Final" turns into null.
			if(Util.isEmpty(labstatus) || (!labstatus.toLowerCase(Locale.US).equals("corrected"))){
				labstatus= null;
			} 
			
			// NonStandard and Info entries carry text only and are shown as a comment, skipped if
			// that text is empty; every other type is drawn as a result panel.
			if(data.getType().equals("NonStandard") || data.getType().equals("Info")){
				if(!Util.isEmpty(data.getCommentInfo()))
				((PanelActivity)getActivity()).displayLabComment(lnPanelView, data, labstatus, true, false,panelClick);
			}else{
				data.setAnimationOn(isDisplayAnimation);
				((PanelActivity)getActivity()).displayPanelWithAnimation(lnPanelView, data,labstatus,true, panelClick);
			}
		}
	}

	View.OnClickListener panelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lab_panel_status:
				// The drawable name comes from the status, e.g. "corrected" gives
				// report_corrected; getIdentifier returns 0 if no such drawable exists.
				String status = "report_" + labstatus.toLowerCase(Locale.US);
				final int iconStatusDialog = getResources().getIdentifier(status, "drawable",
						getActivity().getPackageName());

				FragmentManager manager = getFragmentManager();
				CustomFragmentDialog dialog = CustomFragmentDialog.newInstance(
						String.format(getString(R.string.lab_result),labstatus),
						iconStatusDialog,
						false, 
						null);
				dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
				dialog.show(manager, "Alert_Dialog");
				
				break;
				
			default:
				// The clicked view's tag must hold its LabReportPanelData.
				LabReportPanelData panelData = (LabReportPanelData) v.getTag();
				LabView1_Fragment fragment = new LabView1_Fragment();
				Bundle b = new Bundle();
				b.putStringArrayList("testIdList", testIdList);
				b.putString("currTestId", panelData.getId());
				fragment.setArguments(b);

				((PanelActivity) getActivity()).replaceFragment(fragment, null);
				break;
			}
		}

	};
	
	@Override
	public void onDataTransferResultHandler(boolean isSuccess, String message,String code, Object result, String tag) {
		super.onDataTransferResultHandler(isSuccess, message, code, result,	tag);
		// On failure or a null result the progress bar stays visible and nothing is added.
		if(isSuccess && result != null ){
			hideProgressBar();
			// Appends rather than replaces, and the expanded state is not reapplied here, so only
			// entry 0 is drawn until the toggle is used.
			annotationList.addAll((ArrayList<Annotation>)result);
			if(annotationList.size() > 0){
				showHideViewMoreView(annotationList.size());
				displayAnnotation(annotationList.get(0));
			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		annotationList = Annotation.getAnnotationFromDB();
		annotationList = new ArrayList<Annotation>(); // start with an empty list each time the screen is created
		isDisplayAnimation = true;
		isAnnotationShow = false;
		
	}
	
	@Override
	public void onDestroyView() {
		isDisplayAnimation = false;
		super.onDestroyView();
	}
	
	protected void displayActionBar(String labDate, String labName){};

	/**
	 * Returns null here; onActivityCreated adds panel entries to this view, so a subclass must
	 * return a real container.
	 */
	protected LinearLayout getLabPanelView(){
		return null;
	}
	
	protected void showProgressBar(){};
	protected void hideProgressBar(){};
	
	protected void displayAnnotation(Annotation anno){};
	protected void showHideViewMoreView(int count){};
	
	
	protected void removeAnnotation(){};
	public void onAnnotationShowHide(boolean isShow){
		// Annotation 0 is always displayed; the older ones are shown or removed on demand.
		if(isShow){
			int index = 0;
			for(Annotation anno: annotationList){
				if(index != 0) { 
					displayAnnotation(anno);
				}
				index ++;
			}
		}else {
			removeAnnotation();
		}
		
	}
}
