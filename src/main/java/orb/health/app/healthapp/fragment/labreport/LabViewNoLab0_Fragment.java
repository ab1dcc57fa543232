package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.Lab;

/** At base class, it contains common functions for all other Fragments 
 * to implement NoLabView page*/
public class LabViewNoLab0_Fragment extends BaseFragment {
	
	/** List of available labs */
	private ArrayList<Lab> labList;
	/**
	 * Index into labList of the page shown first.
	 */
	private int currentPosition;
	/** The current body system name that the user clicks on in 
	 * BodySystemNoLab page */
	private String mBodySystemName;
	/**
	 * Passed to displayActionBarTitle, where the subclass builds the icon resource name from it.
	 */
	private String mBodySystemShortName;
	

	/** At this base class, it does not implement any view */
	protected void initLabViewPager(ArrayList<Lab> labList, int currentPosition) {
	}

	/** Called when a user selects a page*/
	public void onPageSelectedAction(int position) {
		
		// position must be a valid index into labList.
		displayActionBarTitle(mBodySystemName, labList.get(position).getName(), mBodySystemShortName);
	}
	
	/** At this base class, it does not implement any view */
	protected void displayActionBarTitle(String bodySystemName, 
			String labName, String bodySystemShortName){
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initLabViewPager(labList, currentPosition);
		// Set here because setCurrentItem in the subclass runs before its page listener exists, so
		// the first page gets no onPageSelected call.
		displayActionBarTitle(mBodySystemName, labList.get(currentPosition).getName(), 
				mBodySystemShortName);	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// labList must be non-empty and position must fall inside it.
		labList = getArguments().getParcelableArrayList("labList");
		currentPosition = getArguments().getInt("position");
		mBodySystemName = getArguments().getString("bodySystemName");
		mBodySystemShortName = getArguments().getString("shortName");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	

}
