/*
 * Base screen for the alert list: it fetches alerts, keeps the current list, and routes a tap on
 * an alert to the matching lab, risk, chat or connection screen. onCreate starts a server request
 * and creates mAlertList. onActivityCreated then hands that same list object to
 * setFirstTimeAlertListAdapter and fills it from the local database, or shows progress when the
 * database returns null. Server replies come back through onDataTransferResultHandler, chosen by
 * tag. The view hooks are empty here for a subclass to fill, and handleAlertList refills
 * mAlertList in place so an adapter bound to it sees the change.
 */
package orb.health.app.healthapp.fragment.alert;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.Alert;
import orb.health.app.healthapp.data.LabReportSingle;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.data.sub.ChatGroup;
import orb.health.app.healthapp.data.sub.LabReportPanel;
import orb.health.app.healthapp.data.sub.LabReportPanelData;
import orb.health.app.healthapp.fragment.chat.Chat1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabPanel1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabView1_Fragment;
import orb.health.app.healthapp.fragment.labreport.SingleLabList1_Fragment;
import orb.health.app.healthapp.fragment.risk.Risk1_Fragment;

public class Alert0_Fragment extends BaseFragment
{
	/**
	 * Used to issue the database and server fetch requests, not as an alert shown in the list.
	 */
	Alert mAlert;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled rather than replaced, so
	 * the adapter keeps pointing at the current alerts.
	 */
	ArrayList<Alert> mAlertList;

	public Alert0_Fragment()
	{

	}

	@Override
	public void onDataTransferResultHandler(boolean pIsSuccess,
			String pMessage, String pErrorCode, Object pResult, String pTag)
    {
    	super.onDataTransferResultHandler(pIsSuccess, pMessage, pErrorCode, pResult, pTag);
    	// Replies that arrive while the fragment is not visible are ignored here after the base
    	// handler runs, so no view hook touches a hidden screen.
    	if(isVisible())
    	{
	    	switch (pTag)
			{
	    		// getAlert carries the alert list from the server; the refresh spinner is stopped
	    		// before the list is applied.
	    		case "getAlert":
	    			disableRefreshIcon();
	    			@SuppressWarnings("unchecked")
					ArrayList<Alert> tAl = (ArrayList<Alert>) pResult;
					handleAlertList(tAl);
					
					break;
	    		// updateAlert follows a delete; the list is redrawn, and the empty state is shown
	    		// if no alerts remain.
	    		case "updateAlert":
	    			reloadAlert();
	    			if(mAlertList==null||mAlertList.size()<1)
	    			{
	    				displayNoAlert();
	    			}
	    			break;
	    		case "single":
	    			LabReportSingle tLS = (LabReportSingle) pResult;
	    			goToSingleLabPanel(tLS);
	    			break;
	    		default:
	    			break;
			} 
    	}
    }
	
	@Override
	public void onActivityCreated(Bundle pSavedInstanceState)
	{
		super.onActivityCreated(pSavedInstanceState);
		
		//	load offline first
		ArrayList<Alert> alerts = mAlert.getAlertFromDb(this);
		
		// The adapter is bound before the list is filled, so rows appear once handleAlertList adds
		// items and calls displayAlert.
		setFirstTimeAlertListAdapter(mAlertList);
		
    	if(alerts != null) //  already have alert 
    	{
    		handleAlertList(alerts);
    	}
    	else
    	{
    		// Nothing cached, so a progress indicator is shown and the list comes from the server
    		// request started in onCreate.
    		this.performDataTransferProgress(-1);
    	}
    	
	}
	
	@Override
	public void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		mAlert = new Alert();
		mAlert.getAlertFromServer(this);
		
		mAlertList = new ArrayList<Alert>();
	}
	
	protected void setFirstTimeAlertListAdapter(ArrayList<Alert> pList)
	{
		
		
	}
	
	protected void displayAlert(ArrayList<Alert> pList)
	{
	
		
	}
	
	
	protected void disableRefreshIcon()
	{
		
	}
	
	protected void reloadAlert()
	{
	
	}
	
	protected void displayNoAlert()
	{
		
	}
	
	
	/**
	 * Opens the panel whose lab id equals the report's specific id, passing its data, name, report
	 * date, status and both ids; the loop returns at the first match. If the report has panels but
	 * none match, nothing happens and no toast is shown.
	 */
	public void goToSingleLabPanel(LabReportSingle pLRS)
	{
		if(pLRS != null)
    	{
			if(pLRS.getListPanel() != null && pLRS.getListPanel().size() >= 1)
	    	{
				for(LabReportPanel tPanel: pLRS.getListPanel())
				{
					if(tPanel.getLabDetailInfo().getLabId().equals(pLRS.getSpecificId()))
					{
						ArrayList<LabReportPanelData> tList = tPanel.getLabDetailData();
				    	
				    	LabPanel1_Fragment fragment = new LabPanel1_Fragment();
						Bundle bundle = new Bundle();	
						bundle.putParcelableArrayList("data", tList);
						bundle.putString("labName", tPanel.getLabDetailInfo().getName());
						bundle.putString("labDate", pLRS.getLabInfo().getReportDateFormat());
						bundle.putString("labStatus", pLRS.getLabInfo().getStatus());
						bundle.putString("panelId", tPanel.getLabDetailInfo().getLabId());
						bundle.putString("reportId", pLRS.getLabInfo().getLabId());
						fragment.setArguments(bundle);
						((PanelActivity) getActivity()).replaceFragment(fragment, null);
						
						return;
					}
				}
					
	    	}
	    	else
	    	{
	    		Toast.makeText(getActivity(), "Data is missing or no longer available.", Toast.LENGTH_SHORT).show();
	    	}
    	}
    	else
    	{
    		Toast.makeText(getActivity(), "Data is missing or no longer available.", Toast.LENGTH_SHORT).show();
    	}
	}
	
	
	/**
	 * Routes by alert type; any type other than the five named falls through to a second choice
	 * made on the alert key.
	 */
	public void onUserClickItem(Alert pAlert)
	{
		Bundle bundle;
		
		switch(pAlert.getType())
		{
			case "poll":
				((PanelActivity) getActivity()).expandPanel();
				break;
			case "connections":
				Intent tIntent = new Intent(getActivity(), ConnectionActivity.class);
				startActivity(tIntent);
				// The current activity is closed after the connections screen starts, so back does
				// not return to the alerts.
				getActivity().finish();
				break;
			case "messages":
				ListDoctor d = new ListDoctor();
				// The chat contact is built from the alert's own group and doctor fields and
				// passed to the chat screen.
				d.setChatGroup(new ChatGroup(pAlert.getGroupId(), "", pAlert.getGroupKey()));
				d.setId(pAlert.getDoctorId());
				d.setFirstName(pAlert.getDoctorFirstName());
				d.setLastName(pAlert.getDoctorLastName());
				
				onChatMessageClick(d);
				break;
			case "risks":
				bundle = new Bundle();
				bundle.putString("riskId", pAlert.getSpecificId());
				Risk1_Fragment risk1Fragment = new Risk1_Fragment();
				risk1Fragment.setArguments(bundle);
				((PanelActivity) getActivity()).replaceFragment(risk1Fragment, null);
				break;
			case "annotation":
				// Uses the cached report when the database has it. Otherwise it shows progress and
				// asks the server; the handler's single case is the path that opens a panel from a
				// LabReportSingle reply.
				LabReportSingle tLabSingle = new LabReportSingle().getLabSingleFromDb(this, pAlert.getLabId(), pAlert.getSpecificId());
				if(tLabSingle != null)
		    	{
		    		goToSingleLabPanel(tLabSingle);
		    	}
		    	else
		    	{
		    		this.performDataTransferProgress(-1);
		    		new LabReportSingle().getDataFromServer(this, pAlert.getLabId(), pAlert.getSpecificId());
		    	}
				break;
			default:
				// Maps the key to a code. "out_of_range" gives 0 and opens the single test view.
				// "panel_out_of_range" gives 1 and takes the same cache-then-server path as
				// annotation. Any other key stays -1 and opens the report's lab list by lab id.
				int code = -1;
				switch (pAlert.getAlertKey())
				{
					case "out_of_range":
						code = 0;
						break;
					case "panel_out_of_range":
						code = 1;
						break;
				} 
				
				switch (code)
				{
					case 0:
						// The test view takes a list of test ids plus the current one; here the
						// list holds only this alert's id.
						ArrayList<String> testList = new ArrayList<String>();
						testList.add(pAlert.getSpecificId());
						LabView1_Fragment labView1Fragment = new LabView1_Fragment();
						bundle = new Bundle();
						bundle.putStringArrayList("testIdList", testList);
						bundle.putString("currTestId", pAlert.getSpecificId());
						labView1Fragment.setArguments(bundle);
						((PanelActivity) getActivity()).replaceFragment(labView1Fragment, null);
						break;
					case 1:
						LabReportSingle tLabSingle1 = new LabReportSingle().getLabSingleFromDb(this, pAlert.getLabId(), pAlert.getSpecificId());
						if(tLabSingle1 != null)
				    	{
				    		goToSingleLabPanel(tLabSingle1);
				    	}
				    	else
				    	{
				    		this.performDataTransferProgress(-1);
				    		new LabReportSingle().getDataFromServer(this, pAlert.getLabId(), pAlert.getSpecificId());
				    	}
						break;
					default:
						SingleLabList1_Fragment singleLabList1Fragment = new SingleLabList1_Fragment();
						bundle = new Bundle();
						bundle.putString("reportLabId", pAlert.getLabId());
						singleLabList1Fragment.setArguments(bundle);
						((PanelActivity) getActivity()).replaceFragment(singleLabList1Fragment, null);
				}
		}
	}
	
	public void onUserClickDelete(Alert pAlert)
	{
		// The whole current list is passed along with the alert to delete; the handler's
		// updateAlert case redraws afterwards.
		this.performDataTransferProgress(-1);
		Alert tAlert = new Alert();
		tAlert.deleteAlertFromServer(this,pAlert, mAlertList);
	}
	
	
	/**
	 * Re-requests alerts from the server; pull to refresh in the subclass calls this.
	 */
	public void onSubmitApi()
	{
		mAlert.getAlertFromServer(this);	
	}
	
	/**
	 * Null or empty input shows the empty state and leaves mAlertList untouched. Otherwise the
	 * sound plays only when the count changed, for example 3 alerts held and 4 received. Two lists
	 * of equal size with different alerts play no sound. The shared list is then replaced in place
	 * and displayed.
	 */
	public void handleAlertList(ArrayList<Alert> pList)
	{
		if(pList != null)
    	{
    		if(pList.size() >= 1)
    		{
    			//first check from last total
    			if(mAlertList == null || mAlertList.size() != pList.size())
    			{
    				playSound();
    			}
    			
    			mAlertList.clear();
    			mAlertList.addAll(pList);
    			displayAlert(mAlertList);
    		}
    		else
    		{
    			displayNoAlert();
    		}
    		
    	}
    	else
    	{
    		displayNoAlert();
    	}
	}
	
	
	private void playSound() 
	{
		// Plays only when the app sound setting is on; each player releases itself when playback
		// finishes.
		if(Util.isAppSoundSettingOn(getActivity()))
		{
		      MediaPlayer mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.alert_16b);
		      mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    	  public void onCompletion(MediaPlayer mp) {
		    		  mp.release();
		    	  }
		      });
		      mMediaPlayer.start();
		}
	}
	
	private void onChatMessageClick(ListDoctor doctor)
	{
		Chat1_Fragment chat1Fragment = new Chat1_Fragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("doctor", doctor);
		chat1Fragment.setArguments(bundle);
		((PanelActivity) getActivity()).replaceFragment(chat1Fragment, "");
	}
	
	

}
