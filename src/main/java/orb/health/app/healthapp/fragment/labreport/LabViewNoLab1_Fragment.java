/*
 * Shows a swipeable pager of labs for one body system, with prev and next buttons in the action
 * bar's navigation area. The base class reads the lab list, start position and body system names
 * from the arguments. After onCreateView has inflated mainView, it calls initLabViewPager and then
 * displayActionBarTitle. initLabViewPager sets the start page and the button states itself, then
 * wires initPagerNavigation. From then on each page change goes through the listener, which
 * updates the title via onPageSelectedAction and re-enables or disables the buttons at the ends.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.LabViewNoLabPagerAdapter;
import orb.health.app.healthapp.data.sub.Lab;

public class LabViewNoLab1_Fragment extends LabViewNoLab0_Fragment {

	/** Root view of this Fragment */
	private View mainView;

	@Override
	public void initPagerNavigation(
			final ViewPager viewPager, final PagerAdapter myPagerAdapter,
			final View prev, final View next) {

  
		// setup view pager listeners
		viewPager
		.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageSelectedAction(position);
		
				// enable both buttons, then disable the one at an end
				prev.setEnabled(true);
				next.setEnabled(true);
				// For a pager of 3 pages, position 0 disables prev and position 2 disables next;
				// with a single page both buttons end up disabled.
				if (position < 1) { // This is the first page
					prev.setEnabled(false);
				}

				if (position >= myPagerAdapter.getCount() - 1) { // This is
					// the
					// last
					// page
					next.setEnabled(false);
				} 
				
				}

			@Override
			public void onPageScrolled(int arg0, float arg1,
					int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousPage(viewPager, prev, next);
		
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage(viewPager, prev, next);
		
			}
		});
	}

	@Override
	protected void displayActionBarTitle(String bodySystemName, 
			String labName, String bodySystemShortName) {
		
		// bodySystemIcon name will be Id name of bodysystem image resource
		if(bodySystemName.equals("Cardiovascular")){
			// some specification for short name of Cardiovascular
			bodySystemName = "Cardio";
		}
		// The icon is looked up by the short name, not by the possibly shortened title: a short
		// name such as renal gives drawable ic_renal_s. getIdentifier returns 0 when no such
		// drawable exists, so the title is then shown without an icon.
		int resID = getResources().getIdentifier("ic_" + 
				bodySystemShortName + "_s" , 
				"drawable", getActivity().getPackageName() );
		
		// set lab view action bar: bodysystem icon and titles
		if(resID >0){
			Drawable bodySystemIconDraw = 
					getActivity().getResources().getDrawable(resID);
		    setActionBarTitle(mainView, bodySystemName, labName, bodySystemIconDraw);
		}
		else{
			setActionBarTitle(mainView, bodySystemName, labName, null);
		}
		
		
	}

	@Override
	protected void initLabViewPager(
			ArrayList<Lab> labList, int position) {
		
		// set default layout for lab view page
        ViewPager viewPager = (ViewPager) mainView
                .findViewById(R.id.learn_more_pager);
        final LabViewNoLabPagerAdapter myPagerAdapter =
        		new LabViewNoLabPagerAdapter(getActivity(), labList);
        viewPager.setAdapter(myPagerAdapter);
        // The current item is set before initPagerNavigation attaches the listener, so the start
        // page never reaches onPageSelected; that is why the button states below are set by hand.
        viewPager.setCurrentItem(position);
        mainView.findViewById(R.id.navigation_content).setVisibility(View.VISIBLE);
        ImageButton prev = (ImageButton) mainView
                .findViewById(R.id.ab_navigation_prev);
        ImageButton next = (ImageButton) mainView
                .findViewById(R.id.ab_navigation_next);
        prev.setEnabled(true);
        next.setEnabled(true);
        if (position == 0) { // This is the first page
            prev.setEnabled(false);
        }


        if (position >= labList.size() - 1) { // This is
            // the
            // last
            // page
            next.setEnabled(false);
        }
        
        initPagerNavigation(viewPager, myPagerAdapter, prev, next);

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// mainView must be set here because initLabViewPager and displayActionBarTitle, called
		// later from the base onActivityCreated, look up their views in it.
		mainView = inflater.inflate(R.layout.common_viewpager, container, false);
		setActionBarTitle(mainView, "", null);

		return mainView;
	}
	
	
	
}
