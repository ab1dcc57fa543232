/*
 * Fills the no-lab screen with a pager of body categories and its prev/next arrows, plus two fixed
 * risk icons that open risk details by id. displayBodyCate reads mView, which onCreateView sets
 * before the base class's onActivityCreated runs.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.BodySystemAdapter;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.BodyCategories;

public class LabDashBoardNoLab1_Fragment extends LabDashBoardNoLab0_Fragment {
  private View mView;

  protected void displayBodyCate(ArrayList<BodyCategories> bodyCate) {
    // A null or empty list leaves the pager empty. Otherwise the adapter gets the shared
    // Util.bodyCateList with its third argument true, unlike the lab dashboard, and clicks reach
    // the base onBodyCategoryClick.
    if (bodyCate != null && bodyCate.size() > 0) {
      ViewPager vpBody = (ViewPager) this.mView.findViewById(R.id.labs_per_body);
      BodySystemAdapter bsa = new BodySystemAdapter(this, Util.bodyCateList, true, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBodyCategoryClick(v);
        }
      }
      );
      vpBody.setAdapter(bsa);
      initPagerNavigation(vpBody, bsa, this.mView.findViewById(R.id.labs_per_body_prev),
              this.mView.findViewById(R.id.labs_per_body_next));
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    this.mView = inflater.inflate(R.layout.lab_report_nodata_dashboard, container, false);

    setActionBarTitle(this.mView, getString(R.string.labs), getResources().getDrawable(R.drawable.ic_360_lab_s));
    this.mView.findViewById(R.id.ab_back_btn).setVisibility(View.GONE);

    this.mView.findViewById(R.id.labs_per_body_prev).setEnabled(false);
    this.mView.findViewById(R.id.labs_per_body_next).setEnabled(false);

    // CVD and T2D use the fixed risk ids "1" and "2", the same ids that LabDashBoard1_Fragment's
    // displayRisks tells apart.
    mView.findViewById(R.id.nolab_cvd).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onRiskClick("1");
      }
    });
    mView.findViewById(R.id.nolab_t2d).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onRiskClick("2");
      }
    });

    return this.mView;

  }

}
