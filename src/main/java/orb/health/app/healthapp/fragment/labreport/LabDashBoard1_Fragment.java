/*
 * Concrete lab dashboard that fills the base class's display hooks with views from
 * lab_report_dashboard: a pager of lab reports, a pager of body categories, CVD and T2D risk icons
 * with descriptions, and a search field. onCreateView builds the view, fonts, disabled arrow
 * buttons and a pull-to-refresh that calls onApiCall. The base class calls initLabReportPager
 * before any display hook, so viewPager and myPagerAdapter are set before displayLabsReport uses
 * them.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.BodySystemAdapter;
import orb.health.app.healthapp.adapter.LabDashboardPagerAdapter;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.CustomViewPager;
import orb.health.app.healthapp.data.LabReport;
import orb.health.app.healthapp.data.sub.BodyCategories;

public class LabDashBoard1_Fragment extends LabDashBoard0_Fragment {

  private View mView;

  private LabDashboardPagerAdapter myPagerAdapter;

  private CustomViewPager viewPager;

  /**
   * Called from the base result handler on every response, success or not.
   */
  protected void disableRefreshIcon() {
    ((SwipeRefreshLayout) this.mView.findViewById(R.id.swipe_container)).setRefreshing(false);
  }

  /**
   * Only the argument's size is checked; the adapter is fed the shared Util.bodyCateList. Clicks
   * on body categories route to onBodyCategoryClick.
   */
  protected void displayBodyCate(ArrayList<BodyCategories> bodyCate) {
    if (bodyCate.size() >= 1) {
      ViewPager viewPager = (ViewPager) this.mView.findViewById(R.id.timeline_content);

      BodySystemAdapter bsa = new BodySystemAdapter(this, Util.bodyCateList, false, new View.OnClickListener() {
        public void onClick(View v) {
          onBodyCategoryClick(v);
        }
      });

      viewPager.setAdapter(bsa);
      initPagerNavigation(viewPager, bsa, this.mView.findViewById(R.id.timeline_prev),
              this.mView.findViewById(R.id.timeline_next));
    }
  }

  protected void displayLabDesc(String labDesc) {
    ((TextView) this.mView.findViewById(R.id.timeline_desc)).setText(labDesc);
    ((TextView) this.mView.findViewById(R.id.lab_desc)).setText(labDesc);
  }

  protected void displayLabsReport(ArrayList<LabReport> reportList) {
    // The adapter was given the base class's reportList in initLabReportPager; this refreshes it
    // after that list is refilled.
    myPagerAdapter.notifyDataSetChanged();
    viewPager.invalidate();

    ImageButton labDashboardPrev = (ImageButton) this.mView.findViewById(R.id.lab_dashboard_prev);
    ImageButton labDashboardNext = (ImageButton) this.mView.findViewById(R.id.lab_dashboard_next);

    // A null or empty list shows the no-lab message and keeps both arrows disabled.
    if (reportList != null && reportList.size() >= 1) {
      this.mView.findViewById(R.id.lab_dashboard_no_lab).setVisibility(View.GONE);
      reportList.get(0).getReportDate();

      // Next is enabled only with more than three reports and a current page before the last, e.g.
      // 5 reports while not on the last page.
      if (reportList.size() > 3 && viewPager.getCurrentItem() < myPagerAdapter.getCount() - 1) {
        labDashboardNext.setEnabled(true);
      }
      initPagerNavigation(viewPager, myPagerAdapter, labDashboardPrev, labDashboardNext);

    } else {
      this.mView.findViewById(R.id.lab_dashboard_no_lab).setVisibility(View.VISIBLE);
      labDashboardPrev.setEnabled(false);
      labDashboardNext.setEnabled(false);
    }
  }

  protected void displayRisks(String color, String id, String desTime, boolean replace) {

    ImageView risksImg;
    String key;

    // Id "1" selects the CVD views; any other id, including "2", falls through to T2D.
    if (id.equals("1")) {
      risksImg = (ImageView) this.mView.findViewById(R.id.cvd);
      ((TextView) this.mView.findViewById(R.id.cdv_desc)).setText(desTime);
      key = "cvd";
    } else {
      risksImg = (ImageView) this.mView.findViewById(R.id.t2d);
      ((TextView) this.mView.findViewById(R.id.t2d_desc)).setText(desTime);
      key = "t2d";
    }

    if (replace) {
      if (id.equals("1")) {
        risksImg.setImageResource(R.drawable.cvd_info);
      } else {
        risksImg.setImageResource(R.drawable.t2d_info);
      }
    } else {
      // Picks the drawable by name: key "cvd" with color "red" looks up cvd_red. getIdentifier
      // returns 0 for a missing name, and a null color makes "cvd_null", so both fall back to
      // cvd_info.
      int resId = getResources().getIdentifier(key + "_" + color, "drawable",
              getActivity().getPackageName());
      int defaultResId = getResources().getIdentifier(key + "_info", "drawable",
              getActivity().getPackageName());
      if (resId > 0) {
        risksImg.setImageResource(resId);
      } else {
        risksImg.setImageResource(defaultResId);
      }
    }

    // The id tag is what the base onRiskClick passes on as riskId.
    risksImg.setTag(id);
    risksImg.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onRiskClick(v);
      }
    });
  }

  protected void displayRisksDesc(int riskCount) {
    TextView descT = (TextView) this.mView.findViewById(R.id.myrisk_desc);
    // Counts above 2 match no case and leave the text as it was; the base class only produces 0 to
    // 2.
    switch (riskCount) {
      case 0:
        descT.setText(R.string.labs_no_risk_desc);
        break;

      case 1:
        descT.setText(String.format(getString(R.string.labs_risk_desc), "One risk"));
        break;
      case 2:
        descT.setText(String.format(getString(R.string.labs_risk_desc), "Two risks"));
        break;
    }
  }

  protected void displaySearchLabsAction() {
    SearchView search = (SearchView) this.mView.findViewById(R.id.search_view);
    search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String newText) {
        // false leaves typing to the SearchView's default handling, while true on submit marks the
        // query as handled.
        return false;
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        onQuerySubmit(query);
        return true;
      }
    });
  }

  @Override
  protected void initLabReportPager(ArrayList<LabReport> reportList) {
    // mView must already be inflated, which holds because the base calls this from
    // onActivityCreated.
    viewPager = (CustomViewPager) this.mView.findViewById(R.id.lab_dashboard_pager);
    myPagerAdapter = new LabDashboardPagerAdapter(this, reportList);
    viewPager.setAdapter(this.myPagerAdapter);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    this.mView = inflater.inflate(R.layout.lab_report_dashboard, container, false);

    LinearLayout root = (LinearLayout) this.mView.findViewById(R.id.root_view);
    Util.applyFont(getActivity(), root, "fonts/HelveticaLTStd.otf");

    Util.applyFontForOneView(getActivity(),
            mView.findViewById(R.id.timeline_title), "fonts/AvantGarde.ttf");
    Util.applyFontForOneView(getActivity(),
            mView.findViewById(R.id.lab_title), "fonts/AvantGarde.ttf");
    Util.applyFontForOneView(getActivity(),
            mView.findViewById(R.id.myrisk_title), "fonts/AvantGarde.ttf");

    setActionBarTitle(this.mView, getString(R.string.labs), getResources().getDrawable(R.drawable.ic_360_lab_s));
    this.mView.findViewById(R.id.ab_back_btn).setVisibility(View.GONE);

    // Disable buttons
    mView.findViewById(R.id.lab_dashboard_prev).setEnabled(false);
    mView.findViewById(R.id.lab_dashboard_next).setEnabled(false);
    mView.findViewById(R.id.timeline_prev).setEnabled(false);
    mView.findViewById(R.id.timeline_next).setEnabled(false);

    // Pull-to-refresh refetches through onApiCall, and disableRefreshIcon clears the spinner when
    // the result handler runs.
    initSwipeRefreshLayout((SwipeRefreshLayout) this.mView.findViewById(R.id.swipe_container),
            new SwipeRefreshLayout.OnRefreshListener() {
              public void onRefresh() {
                onApiCall();
              }
            });

    return this.mView;
  }
}
