/*
 * Decides between the no-lab body-system screen and the full lab dashboard using DashBoard data.
 * The data comes from the database when cached, or is requested from the server and delivered to
 * onDataTransferResultHandler. When the data reports no lab results, the fragment keeps the body
 * categories and shows them through displayBodyCate. Otherwise it replaces itself with
 * LabDashBoard1_Fragment, without a back-stack entry.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.data.DashBoard;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.fragment.bodyreport.Body1_Fragment;
import orb.health.app.healthapp.fragment.risk.Risk1_Fragment;

public class LabDashBoardNoLab0_Fragment extends BaseFragment {
  ArrayList<BodyCategories> bodyCateList;

  private void handleDisplayBodySystem(DashBoard dashBoard) {
    if (dashBoard.isNoLabData()) {
      this.bodyCateList = dashBoard.getBodyCate();
      displayBodyCate(dashBoard.getBodyCate());
    } else {
      LabDashBoard1_Fragment labDashBoard = new LabDashBoard1_Fragment();
      Bundle args = new Bundle();
      // The dashboard reads specific_id from its arguments in onActivityCreated, so the bundle
      // must be set.
      args.putString("specific_id", "");
      labDashBoard.setArguments(args);
      ((PanelActivity) getActivity()).replaceFragmentWithoutAddBackStack(labDashBoard, "");
    }
  }

  protected void displayBodyCate(ArrayList<BodyCategories> bodyCate) {

  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    DashBoard dashBoard = DashBoard.getDashBoardDataFromDb(this);

    if (dashBoard != null) {
      handleDisplayBodySystem(dashBoard);
    } else {
      DashBoard.getInstance().getDashBoardDataFromServer(this);
    }

  }

  /**
   * Finds the clicked category's index by id: with ids a, b, c, a click on b gives 1. An id not in
   * the list gives the list size.
   */
  public void onBodyCategoryClick(View view) {
    BodyCategories bo = (BodyCategories) view.getTag();
    int bodyP = 0;
    for (BodyCategories body : bodyCateList) {

      if (bo.getId().equals(body.getId()))
        break;
      bodyP++;
    }

    Bundle args = new Bundle();
    // The body fragment receives the whole list and the index of the clicked entry.
    args.putParcelableArrayList("bodyList", bodyCateList);
    args.putInt("currentBodyPosition", bodyP);
    Body1_Fragment bodyF = new Body1_Fragment();
    bodyF.setArguments(args);
    ((PanelActivity) getActivity()).replaceFragment(bodyF, null);
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.bodyCateList = new ArrayList();
  }

  public void onDataTransferResultHandler(boolean success, String message, String code, Object data, String tag) {
    super.onDataTransferResultHandler(success, message, code, data, tag);

    if (success && data != null) {
      handleDisplayBodySystem((DashBoard) data);
    }
  }

  public void onRiskClick(String id) {
    Bundle args = new Bundle();
    args.putString("riskId", id);
    Risk1_Fragment riskF = new Risk1_Fragment();
    riskF.setArguments(args);

    ((PanelActivity) getActivity()).replaceFragment(riskF, null);
  }
}
