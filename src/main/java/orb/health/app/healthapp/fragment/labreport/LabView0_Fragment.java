package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.connection.OrbRestClient;
import orb.health.app.healthapp.data.LabReportView;
import orb.health.app.healthapp.data.sub.LabReportPanelData;

/** At base class, it contains common functions for all other Fragments 
 * to implement Lab View page*/
public class LabView0_Fragment extends BaseFragment{
	
	/** List of available test Ids */
	private ArrayList<String> mTestIdList;
	/** The current test Id that the user clicks on in PanelList page */
	private String mCurrentTestId;
	/** List of all available LabReportView received from server, 
	 * one map per test Id */
	private ArrayList<HashMap<String, LabReportView>> mLabview;

	/** At this base class, it does not implement any view */
	protected void initLabViewPager(ArrayList<HashMap<String, 
			LabReportView>> mLabview, ArrayList<String> testIdList, int currPos){
	}

	/** At this base class, it does not implement any view */
	protected void invalidateLabViewPager(boolean isDisplayAnimation){
	}
	/**
	 * Set true in onCreate and false in onDestroyView, and handed to invalidateLabViewPager on
	 * every data refresh.
	 */
	public boolean isDisplayAnimation;
	
	/** Called from onDataTransferResultHandler  method */
	public void handleLabViewData(LabReportView data){
		// A response with an empty data list counts as no data: nothing is stored and the title is
		// cleared, which also keeps get(0) below in range.
		if(data != null && 
				data.getData().size() >= 1){
			// index is -1 when the current test Id is not in the list; then nothing is stored, but
			// the title still updates.
			int index = mTestIdList.indexOf(mCurrentTestId);
			// only store the data if the page has none yet
			if(!isListContentData(index) && index !=-1){
				// Each map holds one key, the test Id at that position, so this replaces the null
				// placeholder put in onCreate.
				mLabview.get(index).remove(mCurrentTestId);
				mLabview.get(index).put(mCurrentTestId, data);
				invalidateLabViewPager(isDisplayAnimation);
			}
			// refresh action bar of visible page
			displayActionBarTitle(data.getData().get(0).getName());
		}
		else{
			displayActionBarTitle("");
		}
	}
	/** At this base class, it does not implement any view */
	protected void displayActionBarTitle(String title){
	}

	/** Check whether a page has content data or not */
	public boolean isListContentData(int position){
		
		if(position != -1){
			// Looks up mCurrentTestId, not the Id at position; callers pass the index of
			// mCurrentTestId so the two agree.
			LabReportView labview = mLabview.get(position).get(mCurrentTestId);
			return !(labview == null);
		}
		else
			return false;
	}

	/** Called when a user selects a page*/
	public void onPageSelectedAction(int position) {
		// Must be set before isListContentData, which looks the page up by this Id.
		mCurrentTestId = mTestIdList.get(position);
		
		// request data if this page has none yet
		if(!isListContentData(position)){
			performDataTransferProgress(-1);
			// fetch LabView data for the current test Id
			new LabReportView().getDataFromServer(this, mCurrentTestId);
		}
		// refresh action bar
		else{
			// Only views with at least one data entry are ever stored, so get(0) is in range.
			String title = mLabview.get(position).get(mCurrentTestId).getData().get(0).getName();
			displayActionBarTitle(title);
		}
		
	}
	public void onDataTransferResultHandler(boolean isSuccess,
			String message, String code, Object resp,
			String requestType) {
		super.onDataTransferResultHandler(isSuccess, message, code, resp,
				requestType);
		if(isSuccess){
			// Results arriving while hidden are dropped; the page keeps no data and is requested
			// again when selected.
			if(isVisible()){
				handleLabViewData((LabReportView)resp);
			}	
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreate built mLabview and onCreateView inflated the layout; the pager opens
		// on the current test Id's page.
		initLabViewPager(mLabview, mTestIdList, mTestIdList.indexOf(mCurrentTestId));
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Allow animation when page just shows up
		isDisplayAnimation = true;
		
		mTestIdList = getArguments().getStringArrayList("testIdList");
		mCurrentTestId = getArguments().getString("currTestId");
		
		// One map per test Id in list order, each starting with a null value, e.g. Ids [A, B] give
		// [{A=null}, {B=null}].
		mLabview = new ArrayList<HashMap<String,LabReportView>>();
		for(int i =0; i< mTestIdList.size(); i++){
			HashMap<String, LabReportView> hashView = 
					new HashMap<String, LabReportView>();
			hashView.put(mTestIdList.get(i), null);
			mLabview.add(hashView);
		}
		
		performDataTransferProgress(-1);
		// fetch LabView data for the current test Id
		new LabReportView().getDataFromServer(this, mCurrentTestId);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels requests made for this activity so late responses do not reach a destroyed view.
		OrbRestClient.cancelRequest(getActivity());
		isDisplayAnimation = false;
	}
	

}
