/*
 * Pages a list of connectable apps through a ViewPager, three to a page in a single row. getCount
 * divides the item count by the page size, and instantiateItem builds each page from the matching
 * slice of the list. It colours each app's icon by whether the app is registered and pads a short
 * row with blank cells. Tapping a registered app opens its mini report through PanelActivity;
 * tapping any other app shows progress and asks Connection for a link to connect it. The owning
 * fragment must therefore sit inside a PanelActivity.
 */
package orb.health.app.healthapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.Connection;
import orb.health.app.healthapp.data.sub.App;
import orb.health.app.healthapp.data.sub.MyActivityData;
import orb.health.app.healthapp.fragment.connection.MiniReport1_Fragment;

public class ConnectionPagerAdapter extends PagerAdapter
{
	/**
	 * The fragment supplies the Activity used for inflating and resources, and it handles progress
	 * and navigation when an app is tapped.
	 */
	private BaseFragment fm;
	private Activity context;
	private int numberOfRows;
	private int numberOfCols;
	private ArrayList<App> items;
	private ArrayList<MyActivityData> serverData;

	public ConnectionPagerAdapter(BaseFragment fm, final ArrayList<App> items)
	{
		// The page size is rows times columns, which is 3 here.
		this.numberOfRows = 1;
		this.numberOfCols = 3;
		this.items = items;
		this.context = fm.getActivity();
		this.fm = fm;
	}

	@Override public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView((LinearLayout) object);
	}

	@Override public int getCount()
	{
		if (items.size() < 1)
		{
			return 0;
		}

		// Float division before ceil rounds partial pages up: 7 apps give ceil(7 / 3.0) = 3 pages,
		// and the last page holds one app.
		return (int) Math.ceil(items.size() / (numberOfCols * numberOfRows * 1.0f));
	}

	public ArrayList<MyActivityData> getServerData()
	{
		return this.serverData;
	}

	@Override public Object instantiateItem(ViewGroup container, int position)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The page root is returned as the page key, and destroyItem and isViewFromObject cast it
		// to LinearLayout, so this layout's root must be a LinearLayout.
		View root = inflater.inflate(R.layout.common_row_content, container, false);

		((ViewPager) container).addView(root);

		LinearLayout item_container = (LinearLayout) root.findViewById(R.id.common_row_content);

		// Page 2 covers items 6 to 8, and the end is clamped lower when fewer items remain.
		int fromPosition = position * (numberOfCols * numberOfRows);
		int toPosition = fromPosition + numberOfCols * numberOfRows;
		// clamp the page end to the number of items
		if (toPosition > items.size())
		{
			toPosition = items.size();
		}

		int inc = 0;
		View view = null;

		// loop for setting data to TextView and ImageView
		for (int i = fromPosition; i < toPosition; i++)
		{

			// The page's first item creates the row that every following cell is added to.
			if (i == fromPosition)
			{
				view = inflater.inflate(R.layout.common_row_item, item_container, false);
				item_container.addView(view);
			}

			LinearLayout rowLayout = (LinearLayout) view.findViewById(R.id.common_row);

			// insert data in each column
			View connectionitem = inflater.inflate(R.layout.connection_item, rowLayout, false);
			rowLayout.addView(connectionitem);

			String name = items.get(i).getName();
			ImageView background = (ImageView) connectionitem.findViewById(R.id.conn_item_bg);
			// Icons are looked up by name from the app's source. getIdentifier returns 0 when no
			// drawable matches, and the layout's default image then stays.
			int resID = context.getResources()
					.getIdentifier("app_" + items.get(i).getSource() + "_blue", "drawable",
					context.getPackageName());

			if (resID > 0)
			{
				Drawable drawable = context.getResources().getDrawable(resID);
				if (drawable != null)
				{
					// Registered apps ("1") show full colour and are marked activated; all others
					// are greyed with a lighting filter. The click handler reads this activated
					// flag.
					if (items.get(i).getIsRegister().equals("1"))
					{
						background.setActivated(true);
						drawable.setColorFilter(null);
					}
					else
					{
						background.setActivated(false);
						drawable.setColorFilter(new LightingColorFilter(Color.GRAY, Color.GRAY));
					}
					background.setImageDrawable(drawable);
				}
			}

			// The App travels in the view's tag, so the click handler reads it from the tapped
			// view rather than from a loop variable.
			background.setTag(items.get(i));
			background.setOnClickListener(new View.OnClickListener()
			{

				@Override public void onClick(View view)
				{
					App app = (App) view.getTag();

					if (view.isActivated())
					{
						// The report receives the app's id, name and source as string arguments.
						MiniReport1_Fragment miniReport = new MiniReport1_Fragment();
						Bundle args = new Bundle();
						args.putString("appId", app.getId());
						args.putString("appName", app.getName());
						args.putString("appSource", app.getSource());
						args.putBoolean("isAddConnection", false);
						miniReport.setArguments(args);

						((PanelActivity) fm.getActivity()).replaceFragment(miniReport, null);
					}
					else
					{
						// show progress, then request the link for connecting this app
						fm.performDataTransferProgress(-1);

						Connection connection = new Connection();
						connection.getConnectionLink(fm, app.getName(), app.getId(), app.getSource());
					}
				}
			});

			TextView connectionName = (TextView) connectionitem.findViewById(R.id.conn_name);
			Util.applyFontForOneView(context, connectionName, "fonts/HelveticaLTStd.otf");

			connectionName.setText(name);

			// This column test uses the absolute index, which still matches the column within the
			// page because each page starts at a multiple of three.
			if ((i + 1) % numberOfCols == 0)
			{
				if (i < toPosition - 1)
				{
					view = inflater.inflate(R.layout.common_row_item, item_container);
					item_container.addView(view);
				}
				inc++;
			}
			else
			{
				inc++;
			}

			// if not even -> put space holder views
			if (inc >= toPosition - fromPosition && inc % numberOfCols != 0)
			{
				int max = numberOfCols - rowLayout.getChildCount();

				for (int k = 0; k < max; k++)
				{
					View space_only = inflater.inflate(R.layout.connection_item, rowLayout, false);
					rowLayout.addView(space_only);
				}
			}
		}

		return root;
	}

	@Override public boolean isViewFromObject(View view, Object object)
	{
		return view == ((LinearLayout) object);
	}
}
