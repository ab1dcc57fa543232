package orb.health.app.healthapp.fragment.connection;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.ConnectionPagerAdapter;
import orb.health.app.healthapp.data.Connection;
import orb.health.app.healthapp.data.sub.App;

/**
 * Renders one dashboard row per connection, each with a pager of its apps.
 */
public class AddConnection1_Fragment extends AddConnection0_Fragment {
	/**
	 * view object instance
	 */
	private View mainView;

	/**
	 * Rows are appended and the container is never cleared here, so each call adds to what is
	 * already shown. This needs mainView from onCreateView.
	 */
	@Override
	protected void displayConnection(ArrayList<Connection> list) {

		// get the main container reference
		LinearLayout container = (LinearLayout) mainView.findViewById(R.id.conn_dashboard_content);
		// find the layout inflater
		LayoutInflater inf = LayoutInflater.from(getActivity());
		// iterate through connection data and initialize
		for (Connection con : list) {

			// inflate view from xml layout
			View v = inf.inflate(R.layout.dashboard_activity, container, false);
			// add the view
			container.addView(v);
			// initialize power related view reference
			View powerContainer = v.findViewById(R.id.power_container);
			// initialize element proper identifier
			int identifier;
			// hide power view
			powerContainer.setVisibility(View.GONE);
			// get the connection title view
			TextView titleView = (TextView) v.findViewById(R.id.connection_sub_title);
			titleView.setText(con.getName());
			// get image resource id
			identifier = getResources().getIdentifier(
					"cate_icon_" + con.getName().toLowerCase(Locale.US), "drawable",
					getActivity().getPackageName());
			// if matching image resource for react item is found then set
			// image
			if (identifier > 0) {
				// Reached only when a drawable named "cate_icon_" plus the lowercased name exists,
				// since getIdentifier returns 0 otherwise. Locale.US keeps the lowercasing the
				// same on every device locale.
				Drawable d = getResources().getDrawable(identifier);
				if (d != null) {
					// set color filter
					d.setColorFilter(new LightingColorFilter(0xFF000000, 0xFF000000));
					titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(identifier), null, null, null);
				}
			}

			// get desc view instance
			TextView descView = (TextView) v.findViewById(R.id.connection_sub_title_desc);
			descView.setVisibility(View.VISIBLE);
			descView.setText(con.getDesc());
			// get the connection pager instance
			ViewPager connPager = (ViewPager) v.findViewById(R.id.connection_pager);
			// get the app list
			ArrayList<App> appList = con.getAppList();
			// instantiate adapter
			ConnectionPagerAdapter adapter = new ConnectionPagerAdapter(this, appList);
			// set adpater
			connPager.setAdapter(adapter);
			// get next prev button instance
			ImageButton prev = (ImageButton) v.findViewById(R.id.connection_prev);
			ImageButton next = (ImageButton) v.findViewById(R.id.connection_next);
			// Both buttons start disabled, and next is enabled only for more than three apps: 4
			// enables it, 3 does not. initPagerNavigation handles them after that.
			prev.setEnabled(false);
			next.setEnabled(false);
			// if app element is > 3 then enable next
			if (appList.size() > 3)
				next.setEnabled(true);
			// initizlizae all nav related feature
			initPagerNavigation(connPager, adapter, prev, next);
		}
	}

	/**
	 * mainView must exist before any displayConnection call, both from onActivityCreated and from
	 * a data result.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate connection add connection layout
		mainView = inflater.inflate(R.layout.connection_add_connection, container, false);
		// set title
		setActionBarTitle(mainView, getString(R.string.add_connection_text_short), null, null);
		// return initialized view
		return mainView;
	}

}
