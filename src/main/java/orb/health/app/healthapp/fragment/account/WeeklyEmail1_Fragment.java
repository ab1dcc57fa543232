/*
 * Builds the weekly email preferences screen. It inflates the layout and shows the done button. On
 * tap it reads four toggles as "1" or "0" and hands them to the inherited onSubmitClick in the
 * order step, distance, unread sm, unread annotation. setToggleResult goes the other way. Both
 * helpers look up views through mView, so onCreateView must have run first.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import orb.health.app.healthapp.R;

public class WeeklyEmail1_Fragment extends WeeklyEmail0_Fragment
{
	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater pLayoutInflater, ViewGroup pViewGroup, Bundle pBundle)
	{
		mView = pLayoutInflater.inflate(R.layout.weekly_email, pViewGroup, false);
    	setActionBarTitle(mView, getString(R.string.setting_email_pref), null);
    	
    	mView.findViewById(R.id.ab_done).setVisibility(View.VISIBLE);
    	mView.findViewById(R.id.ab_done).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View pView)
			{
				String tRawStep 		= toggleResult(R.id.setting_email_step);
				String tRawDistance 	= toggleResult(R.id.setting_email_distance);
				String tRawUnreadSm 	= toggleResult(R.id.setting_unread_sm);
				String tRawUnreadAnct 	= toggleResult(R.id.setting_unread_annotation);
				
				onSubmitClick(tRawStep, tRawDistance, tRawUnreadSm, tRawUnreadAnct);
			}
		});

		return mView;
    }
	
	
	private String toggleResult(int pViewId)
	{
		ToggleButton tTB = (ToggleButton) mView.findViewById(pViewId);
		return(tTB.isChecked()) ?  "1" : "0";
	}
	
	
	protected void setToggleResult(int pViewId, String pValue)
	{
		ToggleButton tTb = (ToggleButton) mView.findViewById(pViewId);
		// Only the exact string "1" checks the toggle; "0", "true" or any other string unchecks
		// it, and a null value throws.
		if(pValue.equals("1"))
		{
			tTb.setChecked(true);
		}
		else
		{
			tTb.setChecked(false);
		}
	}

}
