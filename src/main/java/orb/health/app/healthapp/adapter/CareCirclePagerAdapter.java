/*
 * Pages a doctor list three at a time, each page a care_circle layout with three slots holding a
 * picture, a name and a date. The four id arrays are parallel, so slot i uses the i-th entry of
 * each. The listener passed to setOnCircleClick is attached to each picture when its page is
 * built, and the picture's tag holds the doctor. Because getItemPosition returns POSITION_NONE,
 * every page is rebuilt from doctorList on notifyDataSetChanged.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.RoundSmartImageView;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.ListDoctor;

public class CareCirclePagerAdapter extends PagerAdapter {
	/**
	 * The array length fixes doctors per page, and all four arrays must keep the same length.
	 */
	private int[] profile = new int[] { R.id.care_pic_1, R.id.care_pic_2,
			R.id.care_pic_3 };
	private int[] containerView = new int[] { R.id.care_container_1,
			R.id.care_container_2, R.id.care_container_3 };
	private int[] name = new int[] { R.id.care_name_1, R.id.care_name_2,
			R.id.care_name_3 };
	private int[] date = new int[] { R.id.care_date_1, R.id.care_date_2,
			R.id.care_date_3 };
	private ArrayList<ListDoctor> doctorList;
	private final Context context;
	private BaseFragment fm;
	private OnClickListener onClick;

	public CareCirclePagerAdapter(BaseFragment fm,
			ArrayList<ListDoctor> doctorList) {
		this.fm = fm;
		this.doctorList = doctorList;
		// The context comes from the fragment's activity at construction, so the fragment must be
		// attached by then.
		context = fm.getActivity();
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		// The page root must be a LinearLayout for this cast.
		view.removeView((LinearLayout) object);
	}

	@Override
	public int getCount() {
		// The page count rounds up, so 7 doctors over 3 slots give ceil(2.33) = 3 pages, and an
		// empty list gives 0.
		return (int) Math.ceil(this.doctorList.size() / (profile.length * 1.0f));
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE: refresh on notifyDataSetChanged
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.care_circle, container, false);
		container.addView(layout);

		// Each page maps to a slice of the list. Page 2 covers indices 6 to 8, and limit is
		// clipped to the size, so with 7 doctors it shows index 6 only.
		int currentPosition = position * profile.length;
		int limit = currentPosition + profile.length;
		int size = this.doctorList.size();
		limit = limit > size ? size : limit;
		int i = 0;
		for (int profilePos = currentPosition; profilePos < limit; profilePos++, i++) {
			ListDoctor doctor = doctorList.get(profilePos);
			if (i > this.profile.length)
				i = 0;
			// Slots are made visible only for doctors present; any unused slot keeps the
			// visibility the layout gives it.
			layout.findViewById(this.containerView[i])
					.setVisibility(View.VISIBLE);
			RoundSmartImageView imageView = (RoundSmartImageView) layout
					.findViewById(this.profile[i]);
			imageView.setImageUrl(doctor.getProfilePic());
			imageView.setTag(doctor);
			// The listener in effect when the page is built is the one used; a newly set listener
			// reaches pages only after they are rebuilt.
			imageView.setOnClickListener(onClick);
			TextView textView = (TextView) layout.findViewById(this.name[i]);
			textView.setText("Dr. " + doctor.getLastName());
			TextView dateText = (TextView) layout.findViewById(this.date[i]);
			dateText.setText(Util.convertUtcTimeZoneHavingToday(doctor
					.getUtcTime()));
		}
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity with the root view returned from instantiateItem.
		return view == object;
	}

	public void setOnCircleClick(OnClickListener listener) {
		this.onClick = listener;
	}
}
