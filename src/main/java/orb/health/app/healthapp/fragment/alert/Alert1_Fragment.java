/*
 * Concrete alert screen that fills in the view hooks of its base: a swipe list with a delete
 * action, a no-alerts view, and pull to refresh that re-requests alerts. onCreateView builds the
 * layout before the base's onActivityCreated calls setFirstTimeAlertListAdapter, which needs
 * mView. The list carries a non-selectable header row ahead of the adapter's items, so taps shift
 * positions by one. Pull to refresh is turned off while a row is being swiped or when the list is
 * not at its top, keeping the two gestures apart.
 */
package orb.health.app.healthapp.fragment.alert;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.AlertListAdapter;
import orb.health.app.healthapp.data.Alert;

public class Alert1_Fragment extends Alert0_Fragment
{
	
	private SwipeMenuListView mSwipeMenuListView;
	private View mView;
	private AlertListAdapter mAlertListAdapter;
	
	@Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pViewGroup, Bundle pSavedInstanceState)
    {
    	mView = pInflater.inflate(R.layout.alert, pViewGroup, false);
    	setActionBarTitle(mView, "Alerts", getResources().getDrawable(R.drawable.ic_alert_s));
    	mView.findViewById(R.id.ab_back_btn).setVisibility(View.GONE);
    	
    	// Pulling calls onSubmitApi; disableRefreshIcon stops the spinner when the getAlert reply
    	// arrives.
    	SwipeRefreshLayout tSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
		initSwipeRefreshLayout(tSwipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener()
		{
			public void onRefresh()
			{
				onSubmitApi();
			}
		});

	
		return mView;
    }
	
	
	@Override
	protected void setFirstTimeAlertListAdapter(ArrayList<Alert> pList)
	{
		mSwipeMenuListView = (SwipeMenuListView) mView.findViewById(R.id.alert_list);
		// The header is added before setAdapter and marked not selectable; every list position is
		// then one ahead of its adapter index.
		ViewGroup emptyView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.empty_header_view, mSwipeMenuListView, false);
		mSwipeMenuListView.addHeaderView(emptyView, null, false);
    	
		// The adapter wraps the base's mAlertList itself, so reloadAlert only has to notify it
		// after the list is refilled.
		mAlertListAdapter = new AlertListAdapter(getActivity(), pList);
    	mSwipeMenuListView.setAdapter(mAlertListAdapter);
    	
    	LayoutInflater tLayoutInflater = getActivity().getLayoutInflater();
    	View footer = tLayoutInflater.inflate(R.layout.list_footer, mSwipeMenuListView, false);
    	mSwipeMenuListView.addFooterView(footer);
    	initListView(mSwipeMenuListView);
	}
	
	protected void displayAlert(ArrayList<Alert> pList)
	{
		mView.findViewById(R.id.no_alert).setVisibility(View.GONE);
		mView.findViewById(R.id.alert_list).setVisibility(View.VISIBLE);
		reloadAlert();
	}
	
	protected void disableRefreshIcon()
	{
		((SwipeRefreshLayout) mView.findViewById(R.id.swipe_container)).setRefreshing(false);
	}
	
	/**
	 * Needs setFirstTimeAlertListAdapter to have run first, since both fields are set there.
	 */
	protected void reloadAlert()
	{
		mAlertListAdapter.notifyDataSetChanged();
		mSwipeMenuListView.invalidate();
	}
	
	protected void displayNoAlert()
	{
		mView.findViewById(R.id.no_alert).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.alert_list).setVisibility(View.GONE);
	}
	
	private void initListView(SwipeMenuListView pListView)
	{
		pListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
		{
			// Refresh is disabled for the length of a row swipe so a sideways drag is not taken as
			// a pull.
			public void onSwipeEnd(int pPosition)
			{
				mView.findViewById(R.id.swipe_container).setEnabled(true);
			}
			
			public void onSwipeStart(int pPosition)
			{
				mView.findViewById(R.id.swipe_container).setEnabled(false);
			}
		});
		
		pListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // only allow pull-to-refresh when the list is scrolled to the very top
            	int topRowVerticalPosition = (mSwipeMenuListView == null || mSwipeMenuListView.getChildCount() == 0) ? 0: mSwipeMenuListView.getChildAt(0).getTop();
                // Example: with the first row at index 0 but scrolled 12 px up, its top is -12, so
                // refresh stays off; a top of 0 turns it on. An empty list counts as being at the
                // top.
                mView.findViewById(R.id.swipe_container).setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
		
		pListView.setMenuCreator(new SwipeMenuCreator()
		{
			public void create(SwipeMenu pMenu)
			{
				SwipeMenuItem tDeleteItem = new SwipeMenuItem(getActivity());
				tDeleteItem.setBackground(new ColorDrawable(Color.RED));
				// dp2px converts 90 dp to pixels for the screen density, for example 180 px at
				// density 2.0.
				tDeleteItem.setWidth(dp2px(90));
				tDeleteItem.setTitle("Delete");
				pMenu.addMenuItem(tDeleteItem);
			}
		});
		
		pListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			public boolean onMenuItemClick(int pPosition, com.baoyz.swipemenulistview.SwipeMenu pMenu, int pIndex)
			{

				// The menu position is used as the adapter index directly, unlike the item click
				// below, which subtracts the header.
				Alert tAlert = mAlertListAdapter.getItem(pPosition);
				onUserClickDelete(tAlert);
				return false;
			}
		});
		
		
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId)
			{
				// Header and footer rows are skipped by their view ids; for a data row, list
				// position 3 maps to adapter item 2 because of the header.
				if(pView.getId()!=R.id.list_footer && pView.getId()!=R.id.empty_header_view)
				{
					Alert tAlert = mAlertListAdapter.getItem(pPosition-1);
					onUserClickItem(tAlert);
				}
			}
		});
	}
	
	
	private int dp2px(int pDP) {return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDP, getResources().getDisplayMetrics());}

}
