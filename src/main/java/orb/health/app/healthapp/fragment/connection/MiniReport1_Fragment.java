/*
 * Supplies the views for the mini report. onCreateView inflates the screen, wires the remove and
 * sync buttons to the parent's handlers, and caches the inflater and container that the hooks use.
 * For each metric category, displayMiniReport inflates a card with a title, an icon and a pager,
 * then registers it through addMetricToGlobalVar so later syncs refresh it. Android calls
 * onCreateView before onActivityCreated, so these fields are set before the parent first calls any
 * hook.
 */
package orb.health.app.healthapp.fragment.connection;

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
import orb.health.app.healthapp.adapter.MyActivityDisplayConnPagerAdapter;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.MetricItem;
import orb.health.app.healthapp.data.sub.SyncAppMetric;

public class MiniReport1_Fragment extends MiniReport0_Fragment {

    private View mainView;
    /**
     * Container that receives one inflated card per metric category.
     */
    LinearLayout appContainer;
    LayoutInflater layoutInflater;

    @Override
    protected void clearAppContainer() {
        appContainer.removeAllViews();
    }

    @Override
    protected void setNoMetricDisplay(String noMetricMsg) {
        // With an empty start text, only the no-metric string is shown. Otherwise the start text
        // is followed by a blank line and then that string.
        if (Util.isEmpty(noMetricMsg)) {
            ((TextView) mainView.findViewById(R.id.mini_desc)).setText(R.string.mini_report_no_metric);
        } else {
            ((TextView) mainView.findViewById(R.id.mini_desc)).setText(noMetricMsg + "\n\n" + getString(R.string.mini_report_no_metric));
        }

    }

    @Override
    protected void setTrackingSince(String trackingSince) {
        ((TextView) mainView.findViewById(R.id.mini_desc)).setText(trackingSince);
    }

    @Override
    protected void setActionBarTitleForMiniReport(String actionbarTitle) {
        // A fixed locale keeps the upper-casing the same whatever the device language is.
        setActionBarTitle(mainView, actionbarTitle.toUpperCase(Locale.US), null);
    }

    @Override
    protected void displayMiniReport(int position, SyncAppMetric syncAppMetric) {
        View singleApp = layoutInflater.inflate(R.layout.dashboard_activity, appContainer, false);
        appContainer.addView(singleApp);

        TextView connectionSubTitle = (TextView) singleApp.findViewById(R.id.connection_sub_title);
        connectionSubTitle.setText(syncAppMetric.getCategoryName());
        Util.applyFontForOneView(getActivity(), connectionSubTitle, "fonts/AvantGarde.ttf");

        // The icon drawable is looked up by name at runtime. An unknown name gives id 0, so
        // getDrawable throws, the exception is caught, and the title is left without an icon.
        String imgName = "cate_icon_" + syncAppMetric.getCategoryIcon().toLowerCase(Locale.US);
        int imgId = getResources().getIdentifier(imgName, "drawable", getActivity().getPackageName());
        try {
            Drawable img = getResources().getDrawable(imgId);
            connectionSubTitle.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        } catch (Exception ex) {
        }

        // The power section of the shared card layout is hidden on this screen.
        singleApp.findViewById(R.id.power_container).setVisibility(View.GONE);

        ArrayList<MetricItem> item = syncAppMetric.getItemList();
        ViewPager pager = (ViewPager) singleApp.findViewById(R.id.connection_pager);
        pager.setOffscreenPageLimit(1);
        MyActivityDisplayConnPagerAdapter adapter = new MyActivityDisplayConnPagerAdapter(MiniReport1_Fragment.this, item, syncAppMetric.getCategoryName(), "");
        pager.setAdapter(adapter);

        ImageButton connectionPrev = (ImageButton) singleApp.findViewById(R.id.connection_prev);
        ImageButton connectionNext = (ImageButton) singleApp.findViewById(R.id.connection_next);
        // Both arrows start disabled. Next is enabled only when there are more than three items,
        // so four items enable it and three do not.
        connectionPrev.setEnabled(false);
        connectionNext.setEnabled(false);
        if (item.size() > 3) {
            connectionNext.setEnabled(true);
        }
        initPagerNavigation(pager, adapter, connectionPrev, connectionNext);
        // Registration lets handleMiniReportData refresh this card on a later sync instead of
        // inflating another.
        addMetricToGlobalVar(position, item, pager, adapter, connectionSubTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.mini_report, container, false);
        Util.applyFontForOneView(getActivity(), mainView.findViewById(R.id.mini_title), "fonts/AvantGarde.ttf");
        Util.applyFontForOneView(getActivity(), mainView.findViewById(R.id.mini_desc), "fonts/HelveticaLTStd.otf");

        mainView.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveClick();
            }
        });

        mainView.findViewById(R.id.sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSyncClick();
            }
        });

        // Cached for displayMiniReport, which inflates one card per category into appContainer.
        layoutInflater = LayoutInflater.from(getActivity());
        appContainer = (LinearLayout) mainView.findViewById(R.id.mini_container);

        return mainView;
    }
}
