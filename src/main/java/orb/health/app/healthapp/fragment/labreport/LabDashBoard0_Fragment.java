/*
 * Base lab dashboard that loads a LabReportDashBoard from the local database or the server and
 * spreads it over display hooks that are empty here and filled in by a subclass. onActivityCreated
 * sets up the pager and starts a server fetch when no dashboard object exists yet, then shows any
 * cached copy at once. Server results arrive in onDataTransferResultHandler and pass through the
 * same handleDisplayData path. Click and search callbacks swap in detail fragments through
 * PanelActivity.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.LabReport;
import orb.health.app.healthapp.data.LabReportDashBoard;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.data.sub.DashBoardRisk;
import orb.health.app.healthapp.fragment.risk.Risk1_Fragment;

public class LabDashBoard0_Fragment extends BaseFragment {
  LabReportDashBoard mLabReportDashBoard;
  /**
   * Created once in onCreate and afterwards only cleared and refilled, so whatever received it in
   * initLabReportPager keeps seeing the current entries.
   */
  private ArrayList<LabReport> reportList;

  private void handleDisplayData(LabReportDashBoard labData) {
    this.mLabReportDashBoard = labData;
    this.reportList.clear();
    this.reportList.addAll(this.mLabReportDashBoard.getLabList());
    displayLabsReport(this.reportList);
    handleRisk(this.mLabReportDashBoard.getRisks());
    displayBodyCate(this.mLabReportDashBoard.getBodyCate());
    displayLabDesc(this.mLabReportDashBoard.getBodyCategoryTextDate());
  }

  /**
   * Shows nothing unless at least two risks exist. riskCount counts statuses that are orange,
   * yellow, red or green, so CVD "red" with T2D null gives 1.
   */
  private void handleRisk(ArrayList<DashBoardRisk> riskList) {
    int riskCount = 0;

    // Both the CVD (index 0) and the T2D (index 1) risk are read below
    if (riskList != null && riskList.size() >= 2) {

      DashBoardRisk cvd = riskList.get(0);
      DashBoardRisk t2d = riskList.get(1);
      String cvdColor = cvd.getStatus();
      String t2dColor = t2d.getStatus();

      if (cvdColor != null && (cvdColor.equals("orange") || cvdColor.equals("yellow") || cvdColor.equals("red") || cvdColor.equals("green"))) {
        riskCount++;
      }

      if (t2dColor != null && (t2dColor.equals("orange") || t2dColor.equals("yellow")
              || t2dColor.equals("red") || t2dColor.equals("green"))) {
        riskCount++;
      }

      displayRisksDesc(riskCount);
      // replace is false, so the subclass picks the drawable from the status color.
      displayRisks(cvdColor, cvd.getId(), cvd.getDesTime(), false);
      displayRisks(t2dColor, t2d.getId(), t2d.getDesTime(), false);
    }

  }

  protected void disableRefreshIcon() {

  }

  protected void displayBodyCate(ArrayList<BodyCategories> bodyCate) {

  }

  protected void displayLabDesc(String labDesc) {

  }

  protected void displayLabsReport(ArrayList<LabReport> reportList) {

  }

  protected void displayRisks(String color, String id, String desTime, boolean replace) {

  }

  protected void displayRisksDesc(int riskCount) {

  }

  protected void displaySearchLabsAction() {
  }

  protected void initLabReportPager(ArrayList<LabReport> reportList) {
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs before any data is shown so the pager exists when handleDisplayData refreshes it;
    // onCreateView has already run at this point.
    initLabReportPager(reportList);

    // Null only on first creation, because onCreate resets it. When the view is rebuilt from the
    // back stack, the existing object skips a new fetch.
    if (this.mLabReportDashBoard == null) {
      // get data
      onApiCall();
    }

    LabReportDashBoard labData = LabReportDashBoard.getLabReportDataFromDb(this);
    if (labData == null) {
      // With no cached data, getArguments() must be non-null here.
      if (Util.isEmpty(getArguments().getString("specific_id"))) {
        performDataTransferProgress(-1);
      }
    } else {
      handleDisplayData(labData);
    }

    displaySearchLabsAction();
  }

  public void onApiCall() {
    mLabReportDashBoard = new LabReportDashBoard();
    mLabReportDashBoard.getLabReportDataFromServer(this);
  }

  public void onBodyCategoryClick(View view) {
    LabTimeline1_Fragment timelineF = new LabTimeline1_Fragment();
    Bundle args = new Bundle();
    // The clicked view's tag must be a BodyCategories; onRiskClick likewise needs a String risk id
    // as its tag.
    BodyCategories body = (BodyCategories) view.getTag();
    args.putString("bodyName", body.getName());
    args.putString("bodyId", body.getId());
    timelineF.setArguments(args);
    ((PanelActivity) getActivity()).replaceFragment(timelineF, null);
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    reportList = new ArrayList();
    mLabReportDashBoard = null;
  }

  @Override
  public void onDataTransferResultHandler(boolean success, String message, String code, Object data, String tag) {
    super.onDataTransferResultHandler(success, message, code, data, tag);
    // Runs on success and failure alike so a pull-to-refresh spinner always stops.
    disableRefreshIcon();

    // isVisible guards against updating the views of a fragment that is no longer shown.
    if (success && isVisible() && data != null) {
      handleDisplayData((LabReportDashBoard) data);
    }

  }

  @Override
  public void onDestroyView() {
    // Hides any keyboard the search field opened while the view still has a window token.
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    super.onDestroyView();
  }

  public void onQuerySubmit(String query) {
    LabSearch1_Fragment searchF = new LabSearch1_Fragment();
    Bundle args = new Bundle();
    args.putString("query", query);
    searchF.setArguments(args);
    ((PanelActivity) getActivity()).replaceFragment(searchF, null);
  }

  public void onRiskClick(View view) {
    Bundle args = new Bundle();
    args.putString("riskId", (String) view.getTag());
    Risk1_Fragment riskF = new Risk1_Fragment();
    riskF.setArguments(args);
    ((PanelActivity) getActivity()).replaceFragment(riskF, null);
  }
}
