/*
 * Builds the metric picker from the menu data passed to the displayMenuList hook of
 * CTMenu0_Fragment. onCreateView inflates the layout and stores it in mainView, and
 * displayMenuList reads that field, so the view must exist before the list is shown. Every group
 * is expanded at once and group clicks are consumed, so the list stays fully open. A child click
 * reads the metric and its category from the adapter and hands them back to the previous screen.
 */
package orb.health.app.healthapp.fragment.connection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.CTMenuAdapter;
import orb.health.app.healthapp.data.CTMenu;
import orb.health.app.healthapp.data.sub.CTMetric;
import orb.health.app.healthapp.data.sub.CTMetricCategory;

/**
 * Shows the metric menu as an expandable list. Choosing a metric returns its category name, metric
 * id, first subtype name and power-by value through popBackFragmentWithData.
 */
public class CTMenu1_Fragment extends CTMenu0_Fragment{


    /**
     * Set in onCreateView and used by displayMenuList to find the list.
     */
    private View mainView;


	@Override
	protected void displayMenuList(ArrayList<CTMenu> mCTMenu) {

        ExpandableListView mExpandableListView = (ExpandableListView) mainView.findViewById(R.id.menu_list);


        // The empty header gives a non-selectable first row for spacing; it is added before
        // setAdapter, which older platform versions require for header views.
        ViewGroup header = (ViewGroup)this.getActivity().getLayoutInflater().inflate(R.layout.empty_header_view, mExpandableListView, false);
        mExpandableListView.addHeaderView(header, null, false);


        CTMenuAdapter mCTMenuAdapter = new CTMenuAdapter(mCTMenu, getActivity());
        mExpandableListView.setAdapter(mCTMenuAdapter);

        // Expands each group, so with three categories groups 0, 1 and 2 open; the indexes match
        // because the adapter is built from the same list.
        for (int i = 0; i < mCTMenu.size(); i++)
        {
            mExpandableListView.expandGroup(i);
        }


        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                final CTMenuAdapter listAdapter = (CTMenuAdapter) parent.getExpandableListAdapter();
                // Positions map straight to the adapter's data, so the header row does not shift
                // these indexes.
                CTMetric mSubMenu = listAdapter.getChild(groupPosition, childPosition);
                CTMetricCategory mCategory = listAdapter.getGroup(groupPosition);


                String metricId = mSubMenu.getId();
                String categoryName = mCategory.getName();
                // Stays empty when the metric has no subtypes; otherwise only the first subtype's
                // name is sent, so a metric with subtypes A and B yields A.
                String subTypeName =  "";

                if(mSubMenu.getSubtype().size()>0){

                    subTypeName =  mSubMenu.getSubtype().get(0).name;
                }

                // The category's power-by value is passed back with the metric.
                String powerBy = mCategory.getPowerBy();
                popBackFragmentWithData(categoryName,metricId, subTypeName,powerBy);

                // The click is reported as not consumed by this listener.
                return false;
            }
        });
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // consume the click so groups stay expanded
                return true;
            }
        });

        
	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.connection_timeline_menu, container, false);

        setActionBarTitle(mainView,"VIEW METRIC",null);

        return mainView;
    }
}
