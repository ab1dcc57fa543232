/*
 * Shows the general settings screen, with a timezone spinner and a sound toggle that are filled
 * through the display and selection callbacks this class overrides. displayTimezoneList must run
 * before setSelectedTimezone, because the adapter it creates is what the selection search walks;
 * until then setSelectedTimezone does nothing. The done button reads the selected spinner item and
 * the toggle state and passes both to the inherited onSubmitClick.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.SpinnerAdapter;
import orb.health.app.healthapp.data.GeneralSetting;

public class General1_Fragment extends General0_Fragment {
	private View mView;
	Spinner mSpinner;
	/**
	 * Set only inside displayTimezoneList; null means the list has not been shown yet.
	 */
	SpinnerAdapter<GeneralSetting> mAdapter;

	@Override
	protected void displayTimezoneList(ArrayList<GeneralSetting> items, int defaultSelectedPos) {
		mSpinner = (Spinner) mView.findViewById(R.id.timezone);
		mSpinner.setAdapter(mAdapter = new SpinnerAdapter<GeneralSetting>(getActivity(), items, true));
	}

	@Override
	protected void displaySoundSetting(boolean result) {
		ToggleButton toggle = (ToggleButton) mView.findViewById(R.id.setting_sound);
		toggle.setChecked(result);
	}

	@Override
	protected void setSelectedTimezone(String initTimezoneName) {
		if(mAdapter != null){
			int size = mAdapter.getCount();
			
			// Position 0 is the "select" placeholder, so positions 1 through size-1 are searched.
			// If nothing matches, the spinner keeps its current selection.
			for(int i=1; i<size; i++){
				GeneralSetting item = mAdapter.getItem(i);
				if(item.getTimezoneName().equals(initTimezoneName)){
					mSpinner.setSelection(i);
					break;
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.setting_general, container, false);
		setActionBarTitle(mView, getString(R.string.setting_general), null);
		mView.findViewById(R.id.ab_done).setVisibility(View.VISIBLE);
		
		mView.findViewById(R.id.ab_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mSpinner is assigned in displayTimezoneList, so this relies on the list having
				// been displayed before done is tapped.
				GeneralSetting item = (GeneralSetting) mSpinner.getSelectedItem();
				ToggleButton toggle = (ToggleButton) mView.findViewById(R.id.setting_sound);
				onSubmitClick(item, toggle.isChecked());
			}
		});
		
		return mView;
	}
}
