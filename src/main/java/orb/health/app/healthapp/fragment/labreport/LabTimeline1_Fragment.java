/*
 * Lab timeline screen: inflates lab_timeline, titles it with the upper-cased bodyName argument and
 * keeps the navigation bar hidden until data arrives. The pager adapter gets the parent's page
 * list, so pages the parent adds or replaces appear after notifyDataSetChanged. Each
 * displayTimeline call shows the content, sets the previous and next buttons from the server's
 * flags and rewires page and button handling.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.TimeLinePagerAdapter;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.TimeLine.CateTypeStatus;
import orb.health.app.healthapp.data.TimeLine.LabData;

public class LabTimeline1_Fragment extends LabTimeline0_Fragment {
	private TimeLinePagerAdapter mAdapter;
	private ViewPager mViewPager;
	
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.lab_timeline, container, false);
		// Needs a bodyName argument.
		setActionBarTitle(mView, getArguments().getString("bodyName").toUpperCase(Locale.US), getString(R.string.timeline), null);
		mView.findViewById(R.id.navigation_content).setVisibility(View.GONE);
		return mView;
	}

	@Override
	protected void initPagerView(ArrayList<ArrayList<LabData>> timelineList) {
		mViewPager = (ViewPager) mView.findViewById(R.id.lab_timeline_content);
		// The adapter gets this fragment and the list object the parent keeps updating.
		mAdapter = new TimeLinePagerAdapter(this, timelineList);
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	protected void setTimeTitleForView(int resId, String displayDate) {
		TextView tvTitle = (TextView) mView.findViewById(resId);
		tvTitle.setText(displayDate);
		// The font is applied on each call, as titles are reset whenever a page is shown.
		Util.applyFontForOneView(getActivity(), tvTitle, "fonts/HelveticaLTStd.otf");
	}

	@Override
	public void initPagerNavigation(final ViewPager pager, final PagerAdapter pagerAdapter, final View btnLeftView, final View btnRightView) {
		// Runs after every reply: drop the listener of the last call, or each page change would be
		// handled once per reply and a later one would read a page that is still loading.
		pager.clearOnPageChangeListeners();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The parent loads the page if it is still a placeholder, else updates its titles.
				onTimelinePageSelected(position);
				// Both buttons are enabled first, then the first page disables the left one and
				// the last page the right one; with three pages, position 2 disables the right
				// button.
				btnLeftView.setEnabled(true);
				btnRightView.setEnabled(true);
				if (position < 1)
					btnLeftView.setEnabled(false);
				if (position >= pagerAdapter.getCount() - 1)
					btnRightView.setEnabled(false);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			};

			@Override
			public void onPageScrollStateChanged(int state) {
			};
		});

		btnLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousPage(pager, btnLeftView, btnRightView);

			}

		});

		btnRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage(pager, btnLeftView, btnRightView);
			}
		});
	}

	@Override
	protected void displayTimeline(ArrayList<CateTypeStatus> cateTypeStatus, boolean next, boolean pre) {
		mView.findViewById(R.id.lab_timeline_nodata).setVisibility(View.GONE);
		
		// The categories from the reply go to the adapter before it is told the page list may have
		// changed.
		mAdapter.setCateType(cateTypeStatus);
		mAdapter.notifyDataSetChanged(); 
		mViewPager .invalidate();

		mView.findViewById(R.id.navigation_content).setVisibility(View.VISIBLE);
		
		ImageButton leftBtn = (ImageButton) mView.findViewById(R.id.ab_navigation_prev);
		ImageButton rightBtn = (ImageButton) mView.findViewById(R.id.ab_navigation_next);
		
		// The first button state comes from the server's flags, until a page change recomputes it
		// from the position.
		leftBtn.setEnabled(pre);
		rightBtn.setEnabled(next);
		
		initPagerNavigation(mViewPager, mAdapter, leftBtn, rightBtn);

		
	}
	
	@Override
	protected void displayNodata() {
		// Only shows the no-data view; displayTimeline hides it again.
		mView.findViewById(R.id.lab_timeline_nodata).setVisibility(View.VISIBLE);
	}
}
