package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.LabReportSingle;
import orb.health.app.healthapp.data.sub.LabReportPanel;
import orb.health.app.healthapp.data.sub.LabReportPanelData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the panels of one lab report, first from the local database and then from the server, and
 * can jump straight to an annotated panel.
 */
public class SingleLabList0_Fragment extends BaseFragment {
	
    /**
     * Null until a database copy or a server response exists.
     */
    private LabReportSingle mLabSingle;
    private ArrayList<LabReportPanel> listPanel;
    /**
     * JSON holding a panel_id; cleared in onDestroyView so coming back to this fragment shows the
     * list instead of jumping again.
     */
    String annotationData;

    /**
     * Runs for the database copy and again for the server result; an annotation match replaces
     * this fragment instead of updating the list.
     */
    private void handleListData(LabReportSingle data){

    	// check if annotationData is empty or not. 
    	if(!Util.isEmpty(annotationData)){
            String panelId;
			try {
				// get value of annotation key
				JSONObject jsonData = new JSONObject(annotationData);
				// Throws JSONException when panel_id is missing; the exception is printed and the
				// list is shown instead.
				panelId = jsonData.getString("panel_id");
				
				// loop through the list panel to find the annotated panel
				// and navigate to its lab detail page
				for(LabReportPanel panel: mLabSingle.getListPanel()){
					 if(panel.getLabDetailInfo().getLabId().equals(panelId)){
				        	ArrayList<LabReportPanelData> dataView = panel.getLabDetailData();
				    		LabPanel1_Fragment labFrag = 
				    				new LabPanel1_Fragment();
				    		Bundle bundle = new Bundle();
				    		bundle.putParcelableArrayList("data", dataView);
				    		bundle.putString("labName", panel.getLabDetailInfo().getName());
				    		bundle.putString("labDate", mLabSingle.getLabInfo().getReportDateFormat());
				    		bundle.putString("labStatus", mLabSingle.getLabInfo().getStatus());
				    		bundle.putString("panelId", panel.getLabDetailInfo().getLabId());
				    		bundle.putString("reportId", mLabSingle.getLabInfo().getLabId());
				    		labFrag.setArguments(bundle);
				    		((PanelActivity) getActivity()).replaceFragment(labFrag, null);
				    		// Skips the list update; the panel page replaces this fragment.
				    		return;
				        }
				}
				
				         
			} catch (JSONException e) {
				e.printStackTrace();
			}
   
    	}
		
		// after trying to navigate with annotation key, if it fails, then update view instead
		displayActionBarTitle(data.getLabInfo().getReportDateFormat(), 
				"Dr. " + data.getLabInfo().getDoctorLastName());
		
        // A null panel list leaves the previous list and pdf row unchanged.
        if (data.getListPanel() != null) {
            // Refilled in place: this is the list handed to initListView, and invalidateListData
            // only notifies the adapter.
            listPanel.clear();
            listPanel.addAll(data.getListPanel());
            invalidateListData();

            // hide pdf view if there is no pdf for this report
            if (data.getLabInfo().getListFile().size() < 1) {
                hidePdfView();
            } else {
                //set UI to view PDF
            	displayPdfView(data.getLabInfo().getStatus() + " Lab Report PDF");
            }
        }
    }

    /** At this base class, it does not implement */
    protected void invalidateListData() {
    }

    /** At this base class, it does not implement */
    protected void displayPdfView(String title) {
    }

    /** At this base class, it does not implement */
    protected void hidePdfView() {
    }

    /** At this base class, it does not implement */
    protected void initListView(ArrayList<LabReportPanel> listPanel) {
    }

    /** At this base class, it does not implement */
    protected void displayActionBarTitle(String title, String label) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before handleListData so the adapter exists when invalidateListData is called.
        initListView(listPanel);

        // display the already available lab single data
        if (mLabSingle != null) {
            // Shows the database copy at once; the server result replaces it later.
            handleListData(mLabSingle);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listPanel = new ArrayList<LabReportPanel>();
        
        // annotation is the key that allow user to go directly to a panel
        annotationData = getArguments().getString("annotationData");
        String reportLabId = getArguments().getString("reportLabId");

        // Get local database lab single data then refresh data in onDataTransfer
        mLabSingle = new LabReportSingle();
        // When the database gives no copy, progress is shown; otherwise the copy is displayed in
        // onActivityCreated while the server request runs.
        mLabSingle =  mLabSingle.getLabSingleFromDb(this, reportLabId, null);
        if(mLabSingle == null) {
        	performDataTransferProgress(-1);
        }
        // fetch lab single data for this report
        new LabReportSingle().getDataFromServer(this, reportLabId, null);
    }

    @Override
    public void onDataTransferResultHandler(boolean isSuccess,
            String message, String code, Object resp, String requestType) {
        super.onDataTransferResultHandler(isSuccess, message, code, resp, requestType);
        // Results while hidden are ignored, and mLabSingle keeps the older copy.
        if(isVisible()){
        	if (isSuccess && resp != null) {
                mLabSingle = (LabReportSingle) resp;
               handleListData(mLabSingle);
               
            }	
        }
        
    }

    @Override
    public void onDestroyView() {
    	// Cleared before the view goes so the annotation jump happens only once.
    	annotationData = null;
        super.onDestroyView();
    }


    
    /** Called when a user click on list item of panel list */
    public void onListDataClick(LabReportPanel panel){
    	
        ArrayList<LabReportPanelData> dataView = panel.getLabDetailData();
        
		// Same bundle keys as the annotation jump in handleListData.
		LabPanel1_Fragment labFrag =  new LabPanel1_Fragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("data", dataView);
		bundle.putString("labDate", mLabSingle.getLabInfo().getReportDateFormat());
		bundle.putString("labName", panel.getLabDetailInfo().getName());
		bundle.putString("labStatus", mLabSingle.getLabInfo().getStatus());
		bundle.putString("panelId", panel.getLabDetailInfo().getLabId());
		bundle.putString("reportId", mLabSingle.getLabInfo().getLabId());
		labFrag.setArguments(bundle);
		((PanelActivity) getActivity()).replaceFragment(labFrag, null);
		
		
    }
    
    /** Click on PDF view */
    public void onPdfClick(){
        PdfList1_Fragment pdfFrag = new PdfList1_Fragment();
        Bundle bundle = new Bundle();
        // Read back as the pdfList argument and cast by PdfList0_Fragment.
        bundle.putSerializable("pdfList", mLabSingle.getLabInfo().getListFile());
        bundle.putString("labId", mLabSingle.getLabInfo().getLabId());
        bundle.putString("status", mLabSingle.getLabInfo().getStatus());
        pdfFrag.setArguments(bundle);
        ((PanelActivity) getActivity()).replaceFragment(pdfFrag, null);
        
	
    }

}
