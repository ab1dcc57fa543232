package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.LabViewPagerAdapter;
import orb.health.app.healthapp.data.LabReportView;

/** This class implements the UI of Lab View Page */
public class LabView1_Fragment extends LabView0_Fragment {

	
	/** ViewPager adapter, notifyDataChange method will refresh the view */
	private LabViewPagerAdapter mLabViewPageAdapter;
	/** ViewPager that holds the lab list view */
	private ViewPager mViewPager;
	/** Root view of this Fragment */
	private View mainView;
	
	@Override
	protected void displayActionBarTitle(String title) {
		// display action bar title and icon
		setActionBarTitle(mainView, title, null);
	}

	@Override
	protected void initLabViewPager(
			ArrayList<HashMap<String, LabReportView>> mLabview, 
			ArrayList<String> testIdList, int currPos) {
		
		// initialize view pager and display in UI
		mViewPager = (ViewPager) mainView.findViewById(R.id.learn_more_pager); 
		// The adapter receives the base class's list of maps; invalidateLabViewPager refreshes it
		// after an entry is filled.
		mLabViewPageAdapter = new LabViewPagerAdapter(getActivity(), mLabview, testIdList);
		mViewPager.setAdapter(mLabViewPageAdapter);
		// One offscreen page per test Id, so loaded pages are kept when swiped away.
		mViewPager.setOffscreenPageLimit(mLabview.size());
		mViewPager.setCurrentItem(currPos);
		// The listener is added after setCurrentItem, so the first page does not trigger
		// onPageSelectedAction; onCreate already requested its data.
		initPagerNavigation(mViewPager, mLabViewPageAdapter, null, null);
	}

	@Override
	public void initPagerNavigation(final ViewPager pager,
			final PagerAdapter pagerAdapter, View prev, View next) {
		// react to page selection
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				onPageSelectedAction(position);
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	protected void invalidateLabViewPager(boolean isDisplayAnimation) {
		// Set before notifyDataSetChanged so rebuilt pages use the current flag.
		mLabViewPageAdapter.setAnimationForLab(isDisplayAnimation);
		mLabViewPageAdapter.notifyDataSetChanged();
		mViewPager.invalidate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainView = inflater.inflate(R.layout.common_viewpager, container, false);
		// Title stays empty until the first lab view arrives.
		setActionBarTitle(mainView, "", null);

		return mainView;
	}
}
