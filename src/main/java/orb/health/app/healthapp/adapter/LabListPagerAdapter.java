/*
 * Pages a body system's labs across a ViewPager, numberOfRows × numberOfCols tiles per page. For
 * each tile it chooses between a no-lab bubble and the normal display, following the "is_no_lab"
 * preference. In the normal display, the first entry becomes a report tile if it is a doctor
 * entry, and every other lab becomes a colored bubble showing its result and unit. Taps open the
 * no-lab view, the single-report list or the lab view, all through the hosting PanelActivity.
 * destroyItem clears a page's images before detaching it.
 */
package orb.health.app.healthapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.Lab;
import orb.health.app.healthapp.fragment.labreport.LabView1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabViewNoLab1_Fragment;
import orb.health.app.healthapp.fragment.labreport.SingleLabList1_Fragment;

public class LabListPagerAdapter extends PagerAdapter {
	/**
	 * This field and mShortName are set by setBodySystemNameForLab and read when a no-lab tile is
	 * tapped; both are null if that setter was never called.
	 */
	private String mBodySystemName;
	private String mShortName;
	private Activity context;
	private ArrayList<Lab> labList;
	private int numberOfRows = 1;
	private int numberOfCols = 3;

	public LabListPagerAdapter(Activity context, ArrayList<Lab> labList) {
		this.labList = labList;
		this.context = context;
	}

	/**
	 * Draws the lab's short name onto the blood bubble image. The click passes the tile's absolute
	 * list index, the body system names and the whole labList to LabViewNoLab1_Fragment;
	 * putParcelableArrayList requires Lab to be Parcelable.
	 */
	private void displayNoLabData(final Lab labItem, LayoutInflater inflater,
			LinearLayout rowSubItem, final int position) {
		View v = inflater.inflate(R.layout.lab_item, rowSubItem, false);
		rowSubItem.addView(v);

		ImageView noLabItem = (ImageView) v.findViewById(R.id.lab_item_bg);
		final String labShortName = labItem.getShortName();

		noLabItem.setImageDrawable(Util.writeOnDrawable(context,
				R.drawable.lab_bubble_blood, labShortName, 255, 20, 12, true));
		noLabItem.setTag(labItem.getId());
		noLabItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LabViewNoLab1_Fragment mNoLab = new LabViewNoLab1_Fragment();
				Bundle mBundle = new Bundle();
				mBundle.putInt("position", position);
				mBundle.putString("bodySystemName", mBodySystemName);
				mBundle.putString("shortName", mShortName);
				mBundle.putParcelableArrayList("labList", labList);
				mNoLab.setArguments(mBundle);
				((PanelActivity)context).replaceFragment(mNoLab, null);
			}
		});

		TextView labNameTV = (TextView) v.findViewById(R.id.labs_name);
		labNameTV.setText(labItem.getName());
		Util.applyFontForOneView(context, labNameTV,
				"fonts/HelveticaLTStd.otf");
	}

	private void displayNormalLabData(final int currIndex,
			final Lab labItem, LayoutInflater inflater,
			LinearLayout rowSubItem) {
		View v;
		// Only list index 0 can become the doctor tile, so a doctor entry anywhere else is drawn
		// as a normal bubble.
		if ((currIndex == 0) && labItem.isDoctor()) {
			v = inflater.inflate(R.layout.lab_doctor_item, rowSubItem, false);
			rowSubItem.addView(v);
			ImageView labDoctorImg = (ImageView) v.findViewById(R.id.lab_doctor_ic);
			String labColor = labItem.getColor();
			switch (labColor) {
			case "red": 
				labDoctorImg.setImageResource(R.drawable.lab_report_red);
				break;
			case "green": labDoctorImg.setImageResource(R.drawable.lab_report_green); break;
			case "orange": labDoctorImg.setImageResource(R.drawable.lab_report_orange); break;
			case "info": labDoctorImg.setImageResource(R.drawable.lab_report_info); break;
			case "annotation": labDoctorImg.setImageResource(R.drawable.lab_report_annotation); break;
			default: labDoctorImg.setImageResource(R.drawable.lab_report_gray); break;
			}
			
			TextView mLabDoctorTV = (TextView)v.findViewById(R.id.lab_doctor_name);
			mLabDoctorTV.setText(labItem.getName());
			TextView mLabDateTV = (TextView)v.findViewById(R.id.lab_doctor_date);
			// For the doctor entry, the unit value fills the date field, and the click passes it
			// on as reportDate.
			mLabDateTV.setText(labItem.getUnit()+"");

			// The Lab is stored as the view's tag and read back in the click handler.
			labDoctorImg.setTag(labItem);
			labDoctorImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Lab mLabItem = (Lab)v.getTag();
					SingleLabList1_Fragment mSingles = new SingleLabList1_Fragment();
					Bundle mBundle = new Bundle();
					mBundle.putString("reportDate", mLabItem.getUnit());
					mBundle.putString("reportColor", mLabItem.getColor());
					mBundle.putString("reportLabId", mLabItem.getId());
					mBundle.putString("reportDoctorName", mLabItem.getName());
					mSingles.setArguments(mBundle);
					((PanelActivity)context).replaceFragment(mSingles, null);
				}
			});
		} else {
			v = inflater.inflate(R.layout.lab_item, rowSubItem, false);
			rowSubItem.addView(v);

			ImageView labItemBg = (ImageView) v.findViewById(R.id.lab_item_bg);
			final String labValue = labItem.getResult() + "\n"
					+ labItem.getUnit();
			int bubbleRes;
			// The bubble image is found by name, so color "x" maps to the drawable lab_bubble_x.
			// An exception during the lookup falls back to the red bubble's id.
			try {
				bubbleRes = context.getResources().getIdentifier(
						"lab_bubble_" + labItem.getColor(), "drawable",
						context.getPackageName());
			} catch (Exception e) {
				bubbleRes = context.getResources().getIdentifier(
						"lab_bubble_red", "drawable", context.getPackageName());
			}
			// getIdentifier gives 0 for a color without a bubble, e.g. gray; red is drawn then.
			if (bubbleRes == 0) {
				bubbleRes = R.drawable.lab_bubble_red;
			}
			labItemBg.setImageDrawable(Util.writeOnDrawable(context, bubbleRes,
					labValue, 255, 20, 14));
			labItemBg.setTag(labItem.getId());
			labItemBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Collects the ids of every non-doctor lab in the whole list, not just this
					// page. LabView1_Fragment then gets all test ids, plus the tapped lab's id
					// taken from the view tag.
					ArrayList<String> testIDs = new ArrayList<String>();
					for (Lab mLab : labList) {
						if (!mLab.isDoctor())
							testIDs.add(mLab.getId());
					}
					LabView1_Fragment mLabView = new LabView1_Fragment();
					Bundle mBundle = new Bundle();
					mBundle.putStringArrayList("testIdList", testIDs);
					mBundle.putString("currTestId", (String) view.getTag());
					mLabView.setArguments(mBundle);
					((PanelActivity)context).replaceFragment(mLabView, null);
				}
			});

			TextView labNameTV = (TextView) v.findViewById(R.id.labs_name);
			labNameTV.setText(labItem.getName());
			Util.applyFontForOneView(context, labNameTV,
					"fonts/HelveticaLTStd.otf");
		}
	}

	/**
	 * Recursively sets every ImageView's drawable in the page to null, dropping the page's
	 * references to the drawn bubbles before the page is removed.
	 */
	private void recycleImagesFromView(View view) {
		if (view instanceof ImageView)
			((ImageView)view).setImageDrawable(null);

		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				recycleImagesFromView(((ViewGroup)view).getChildAt(i));
	}

	@Override
	public void destroyItem(ViewGroup container, int pagerIndex, Object object) {
		recycleImagesFromView((LinearLayout)object);
		((ViewPager) container).removeView((LinearLayout) object);
	}

	@Override
	public int getCount() {
		// Example with 3 columns and 1 row: 7 labs give ceil(7/3) = 3 pages, and an empty list
		// gives 0.
		final int numberOfItems = labList.size();
		return numberOfItems < 1 ? 0 : (int) Math.ceil(numberOfItems
				/ (numberOfCols * numberOfRows * 1.0f));
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is treated as changed, so notifyDataSetChanged rebuilds all of them.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int pagerIndex) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View labRowContentView = inflater.inflate(R.layout.common_row_content,
				container, false);
		((ViewPager) container).addView(labRowContentView);
		LinearLayout labRowContentLayout = (LinearLayout) labRowContentView
				.findViewById(R.id.common_row_content);

		View rowSubItemView = null;
		LinearLayout rowSubItem = null;
		int entries = 0;
		int startIndex = pagerIndex * (numberOfCols * numberOfRows);
		int endIndex = startIndex + (numberOfCols * numberOfRows);
		// The last page is cut at the list end. With 7 labs and 3 columns, page 2 covers only
		// index 6.
		if (endIndex > labList.size()) {
			endIndex = labList.size();
		}
		for (int i = startIndex; i < endIndex; i++) {
			Lab labItem = labList.get(i);
			if (i == startIndex) {
				rowSubItemView = inflater.inflate(R.layout.common_row_item,
						labRowContentLayout, false);
				labRowContentLayout.addView(rowSubItemView);
			}
			rowSubItem = (LinearLayout) rowSubItemView
					.findViewById(R.id.common_row);

			// The preference is read again for each tile, so the tiles follow its value at the
			// moment they are built.
			if (Util.getBooleanDataFromPreferences(context, "is_no_lab")) {
				displayNoLabData(labItem, inflater, rowSubItem, i);
			} else {
				displayNormalLabData(i, labItem, inflater, rowSubItem);
			}
			entries++;
			// Starts the next row after every numberOfCols tiles, unless this was the page's last
			// tile.
			if (entries % numberOfCols == 0) {
				if (i < (endIndex - 1)) {
					rowSubItemView = inflater.inflate(R.layout.common_row_item,
							labRowContentLayout, false);
					labRowContentLayout.addView(rowSubItemView);
				}
			}

			// Pads the partly filled last row with blank lab_item tiles. On page 2 of 7 labs, the
			// single tile gets 2 blanks.
			if ((entries >= endIndex - startIndex) && (entries % numberOfCols != 0)) {
				int remainingLabs = numberOfCols - rowSubItem.getChildCount();
				for (int j = 0; j < remainingLabs; j++) {
					View v = inflater.inflate(R.layout.lab_item, rowSubItem,
							false);
					rowSubItem.addView(v);
				}
			}
		}
		return labRowContentView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((LinearLayout) object);
	}

	public void setBodySystemNameForLab(String bodySystemName, String bodySystemShortname) {
		mBodySystemName = bodySystemName;
		mShortName = bodySystemShortname;
	}

	/**
	 * Takes rows first, then columns. getCount and instantiateItem both read these values, so
	 * pages change size after the next notifyDataSetChanged.
	 */
	public void setRowsAndCols(int rows, int cols) {
		numberOfCols = cols;
		numberOfRows = rows;
	}
}
