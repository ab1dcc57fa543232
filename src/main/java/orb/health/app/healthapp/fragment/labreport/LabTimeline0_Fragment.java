/*
 * Pages through a timeline of lab results for the bodyId argument. mTimelineList holds one list of
 * LabData per pager page, and a null entry marks a page the server says exists but that is not
 * loaded yet. Selecting such a page requests the next batch after the last lab of the current
 * page. Replies are stored in mTimeLine and drawn right away when visible, otherwise in
 * onActivityCreated, by handleTimelineData, which fills the page, sets up to three date titles and
 * refreshes the display.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.TimeLine;
import orb.health.app.healthapp.data.TimeLine.CateTypeStatus;
import orb.health.app.healthapp.data.TimeLine.LabData;

public class LabTimeline0_Fragment extends BaseFragment {
	private TimeLine mTimeLine;
	private ArrayList<ArrayList<LabData>> mTimelineList;
	private int mCurrentPosition;
	private String mbodyId;
	private String prevLabId;
	/**
	 * One title view per shown lab; a page's first three entries supply their dates.
	 */
	private int[] mResourceTimeArr = { R.id.lab_timeline_title1, R.id.lab_timeline_title2, R.id.lab_timeline_title3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTimeLine = null;
		mTimelineList = new ArrayList<ArrayList<LabData>>();
		mCurrentPosition = 0;
		mbodyId = getArguments().getString("bodyId");;
		if(mTimeLine == null){
			performDataTransferProgress(-1);
		}
		// First page request: an empty lab id and no direction.
		TimeLine.getInstance().getDataFromServer(this, mbodyId, "", "", "0", 0);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPagerView(mTimelineList);
		handleTimelineData(mTimeLine);
	}

	/**
	 * Repeats the request for the current page: page 0 again from the start, any other page as
	 * "Next" after prevLabId.
	 */
	public void onApiCall() {
		if (mCurrentPosition == 0) {
			TimeLine.getInstance().getDataFromServer(this, mbodyId, "", "", "0", 0);
		} else {
			TimeLine.getInstance().getDataFromServer(this, mbodyId, prevLabId, "Next", "0", mCurrentPosition);
		}
	}
	
	@Override
	public void onDataTransferResultHandler(boolean isSuccess, String message,String code, Object result, String tag) {
		super.onDataTransferResultHandler(isSuccess, message, code, result, tag);
		// A result that arrives before the view is shown is kept for onActivityCreated to show.
		if (isSuccess) {
			mTimeLine = (TimeLine) result;
			if (isVisible()) {
				handleTimelineData((TimeLine) result);
			}
		}
	}

	public void onTimelinePageSelected(int pagerPosition) {
		// A null slot is the placeholder handleTimelineData adds when more data exists.
		if (mTimelineList.get(pagerPosition) == null) {
			ArrayList<LabData> data = mTimelineList.get(mCurrentPosition);
			// The last lab of the current page is the point the next batch continues from.
			String labId = data.get(data.size() - 1).labInfo.getLabId();
			if (pagerPosition == 0) {
				labId = "";
			}
			performDataTransferProgress(-1);
			prevLabId = labId;
			TimeLine.getInstance().getDataFromServer(this, mbodyId, labId, "Next", "0", pagerPosition);
		} else {
			handleTitleForView(pagerPosition);
		}
		// handleTimelineData reads mCurrentPosition to tell whether it is filling page 0 or a
		// later page.
		mCurrentPosition = pagerPosition;
	}
	
	private void handleTimelineData(TimeLine result) {
		if(result == null || result.getLabList() == null || result.getLabList().size() < 1)
		{	
			displayNodata();
			return;
		}
		
		// Change Data list
		if (mTimelineList.size() == 0 || mTimelineList.size() < mCurrentPosition) {
			ArrayList<LabData> data = new ArrayList<LabData>();
			if (result.getLabList() != null) {
				data.addAll(result.getLabList());
			}
			mTimelineList.add(result.getLabList());
		} else {
			if (mCurrentPosition == 0) {
				mTimelineList.set(0, result.getLabList());
			} else {
				// In case click next
				ArrayList<LabData> data = new ArrayList<LabData>();
				data.addAll(mTimelineList.get(result.getPagerPosition() - 1));
				data.remove(0);
				data.add(result.getLabList().get(0));
				// That index already exists because a null placeholder was added for it.
				mTimelineList.set(result.getPagerPosition(), data);
			}

		}
		
		handleTitleForView(mCurrentPosition);
		// Add null at the end when server said have more need load data
		if (result.getAction().next && mTimelineList.size() - 1 == mCurrentPosition) {
			mTimelineList.add(null);
		}
		displayTimeline(result.getCateTypeStatus(), result.getAction().next, result.getAction().pre);
	}

	private void handleTitleForView(int pagerPosition) {
		int index = 0;
		for (int resId : mResourceTimeArr) {
			String displayDate = "";
			// Pages with fewer than three entries, or a missing page, throw here and leave that
			// title empty.
			try {
				displayDate = mTimelineList.get(pagerPosition).get(index).labInfo.getReportDateFormat();
			} catch (Exception e) {
			}
			setTimeTitleForView(resId, displayDate);
			index++;
		}
	}

	protected void setTimeTitleForView(int resId, String displayDate) {
	}

	protected void initPagerView(ArrayList<ArrayList<LabData>> timelineList) {
	}

	protected void displayTimeline(ArrayList<CateTypeStatus> labList, boolean hasNext, boolean hasPre) {

	};

	protected void displayNodata() {
	};
}
