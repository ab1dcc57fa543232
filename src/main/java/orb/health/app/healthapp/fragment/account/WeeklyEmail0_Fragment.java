/*
 * The weekly email settings are requested from the server in onCreate behind a progress indicator,
 * and the reply arrives in onDataTransferResultHandler, tagged by callBackRequest. A
 * "getWeeklyEmail" result is passed value by value to setToggleResult; a successful
 * "setWeeklyEmail", sent by onSubmitClick, pops this screen off the back stack.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.WeeklyEmailSetting;

/**
 * Loads the weekly email settings as soon as the fragment is created. Subclasses show them through
 * setToggleResult.
 */
public class WeeklyEmail0_Fragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		performDataTransferProgress(1);
		new WeeklyEmailSetting().getWeeklyEmailFromServer(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDataTransferResultHandler(boolean flag, String res, String url,
			Object inf, String callBackRequest) {
		super.onDataTransferResultHandler(flag, res, url, inf, callBackRequest);
		if(flag && inf != null && callBackRequest.equals("getWeeklyEmail")){
			WeeklyEmailSetting wse = (WeeklyEmailSetting)inf;
			// Each setting is turned into its string form with +"" before being handed on.
			setToggleResult(R.id.setting_email_step,wse.getSteps()+"");
			setToggleResult(R.id.setting_email_distance,wse.getDistance()+"");
			setToggleResult(R.id.setting_unread_sm,wse.getUnreadSm()+"");
			setToggleResult(R.id.setting_unread_annotation,wse.getUnreadAnnotation()+"");
		}
		else if(flag && callBackRequest.equals("setWeeklyEmail")){
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	
	/**
	 * Receives one setting as a string together with the id of its view; this base version does
	 * nothing.
	 */
	protected void setToggleResult(int id,String val){
		
	}
	public void onSubmitClick(String steps,String distance,String unreadSm, String unreadAnnotation){
		performDataTransferProgress(1);
		new WeeklyEmailSetting().sendWeeklyEmailToServer(this, steps, distance, unreadSm, unreadAnnotation);
	}

}
