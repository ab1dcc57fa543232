/*
 * Runs a lab search for the query in its arguments: the request starts in onCreate, before any
 * view exists, and the reply is stored in labInfoList. If the fragment is visible the reply is
 * drawn at once; otherwise onActivityCreated draws it once the view is ready. A subclass supplies
 * the views through the two empty display methods.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.SearchLab;
import orb.health.app.healthapp.data.sub.LabReportPanelInfo;

public class LabSearch0_Fragment extends BaseFragment {

	/**
	 * Null until a reply arrives, which onActivityCreated uses to skip drawing.
	 */
	ArrayList<LabReportPanelInfo> labInfoList;
	String mQuery;
	String mSubmitQueryString;
	int mSubmitQueryCount;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		labInfoList = null;
		mQuery =  getArguments().getString("query");
		getSearchResultFromServer(mQuery);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(labInfoList != null){
			displaySearchData(labInfoList);
			displaySearchResultTitle(mQuery, labInfoList.size());
		}
	}
	
	public void onSubmitQueryAction(String query){
		// When the query equals mSubmitQueryString and a submission has been counted, the count
		// drops to 0 and no request is made; the count is then raised on every call.
		if(query.equals(mSubmitQueryString) && mSubmitQueryCount > 0){
			mSubmitQueryCount = 0;
		} else{
			getSearchResultFromServer(query);
		}
		mSubmitQueryCount ++;
	}
	
	public void getSearchResultFromServer(String query){
		// Stored so the result title shows the query of the latest request.
		mQuery = query;
		performDataTransferProgress(-1);
		 SearchLab.getInstance().getSearchDataFromServer(this, query);
	}
	
	@Override
	public void onDataTransferResultHandler(boolean isSuccess, String message,String code, Object result, String tag) {
		super.onDataTransferResultHandler(isSuccess, message, code, result, tag);
		// Results that arrive while the fragment is not visible are kept for onActivityCreated to
		// show.
		if(isSuccess && result != null){
			labInfoList = (ArrayList<LabReportPanelInfo>) result;
			if(isVisible()){
				displaySearchData(labInfoList);
				displaySearchResultTitle(mQuery, labInfoList.size());
			}
		}
		
	}
	
	protected void displaySearchData(ArrayList<LabReportPanelInfo> labInfoList) {
	}
	
	protected void displaySearchResultTitle(String query, int resultTotal) {
	}
}
