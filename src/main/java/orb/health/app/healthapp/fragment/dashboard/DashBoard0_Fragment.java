/*
 * Drives the main dashboard. It loads dashboard data from the local database and the server,
 * decides what each section shows, handles the welcome, get-started and celebration dialogs, and
 * navigates to detail screens. The drawing is delegated to protected hooks that are empty here and
 * overridden by a subclass. onCreate draws from the cache when one exists and always requests
 * fresh data; the server result, tagged "main", goes through init, which fans out to the labs,
 * body, connection, goal and care circle sections. onResume repeats that load when another screen
 * has set the isReloadData argument.
 */
package orb.health.app.healthapp.fragment.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.activity.HandleSchemeActivity;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.CelebrationDetail;
import orb.health.app.healthapp.data.DashBoard;
import orb.health.app.healthapp.data.LabReportSingle;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.data.sub.GoalDetail;
import orb.health.app.healthapp.data.sub.LabReportPanel;
import orb.health.app.healthapp.data.sub.LabReportPanelData;
import orb.health.app.healthapp.data.sub.MyActivity;
import orb.health.app.healthapp.data.sub.MyActivityData;
import orb.health.app.healthapp.data.sub.Report;
import orb.health.app.healthapp.fragment.bodyreport.Body1_Fragment;
import orb.health.app.healthapp.fragment.celebration.Celebration1_Fragment;
import orb.health.app.healthapp.fragment.chat.Chat1_Fragment;
import orb.health.app.healthapp.fragment.connection.AddConnection1_Fragment;
import orb.health.app.healthapp.fragment.connection.Customize1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabPanel1_Fragment;
import orb.health.app.healthapp.fragment.mygoal.SynThoseLab1_Fragment;

public class DashBoard0_Fragment extends BaseFragment {

    protected void disableRefreshIcon() {}
    protected void displayCelebrationDialog(ArrayList<CelebrationDetail> arrList) {}
    protected void displayBodyCate(ArrayList<BodyCategories> bodyCate, String changeTextDate, boolean haveNoLabData) {}
    protected void displayGettingStartedDialog() {}
    protected void displayMyGoal(ArrayList<GoalDetail> listGoal, String totalPoint) {}
    protected void displayNoLabReport() {}
    protected void displayLabReport(Report labList) {}
    protected void initViewPagerForLabs(Report labList) {}
    protected void displayNoConnection(LayoutInflater inflater, LinearLayout container) {}
    protected void displayCustomizeAndAddConnectionBtn() {}
    protected void displayConnection(ArrayList<MyActivityData> data) {}
    protected void displayCustomizeForConnection(LayoutInflater inflater, LinearLayout container) {}
    protected void displayCareCircle(ArrayList<ListDoctor> data) {}
    protected void displayNoDataForCareCircle() {}
    /**
     * Clears the connection area and returns the container that the no-connection and customize
     * views are added to. This base version returns null.
     */
    protected LinearLayout removeAllConnectionContentView(boolean isClearAdapter) {
        return null;
    }

    protected void displayWelcomeBackDialog() {}
    protected void displayDoctorInviteWelcomeDialog() {}
    protected void dismissWelcomeBackDialog() {}
    protected void displayWelcomeInviteSuccess(String lastName) {}
    protected void displayWelcomeInviteInvalid(String lastName) {}
    protected void setErrorMessageInviteWelcomeDialog(String countRemain) {}
    /**
     * Latest dashboard, from the database or the server. The body category and celebration click
     * handlers read it, so they need a loaded dashboard.
     */
    private DashBoard mDashBoard;
    private User mUser;
    /**
     * True while a celebration list passed in the arguments is still waiting to be shown. It is
     * cleared after the list is shown once.
     */
    private boolean isDisplayCelebration;
    /**
     * Set through setVerificationFail. When true, the redirect to HandleSchemeActivity is skipped.
     */
    private boolean mIsVerificationFail;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lab pager starts with an empty report. Real report data is shown later through
        // displayLabReport.
        initViewPagerForLabs(new Report());

        // Cached data read in onCreate is drawn here, now that the view exists. Server data
        // arrives later through onDataTransferResultHandler.
        if (mDashBoard != null) {
            init(mDashBoard);
        }

        mUser = User.getInstance().getUserInformation(getActivity());
        // Welcome code "1" shows the welcome back dialog and "2" the doctor invite dialog. Any
        // other or empty value, or a null user, falls through to handleGetStartedAndCelebDialog,
        // which does nothing without a user.
        if (mUser != null && !Util.isEmpty(mUser.getWelcomeBackAuth())) {
            switch (mUser.getWelcomeBackAuth()) {
                case "1":
                    displayWelcomeBackDialog();
                    break;

                case "2":
                    displayDoctorInviteWelcomeDialog();
                    break;

                default:
                    handleGetStartedAndCelebDialog();
                    break;
            }
        } else {
            handleGetStartedAndCelebDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsVerificationFail = false;
        // The cache is read first and the request below then refreshes it. When there is no cache,
        // a progress indicator is shown instead.
        doCreate();
        onDashboardApiCall();
        // Only the key's presence is checked here. The list itself is read and checked for
        // emptiness when the dialog is due.
        isDisplayCelebration = getArguments().containsKey("celebArr");
    }

    @Override
    public void onResume() {
        // MiniReport0_Fragment sets this argument after a connection changes. The connection views
        // and their adapters are cleared, then the cache and the server are read again.
        if (getArguments().getBoolean("isReloadData")) {
            removeAllConnectionContentView(true);
            doCreate();
            onDashboardApiCall();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dropping the references keeps a destroyed fragment from holding the dashboard or the
        // user.
        mDashBoard = null;
        mUser = null;
        super.onDestroy();
    }

    private void doCreate() {
        // Util.bodyCateList is a shared static list. It is replaced here with the cached
        // categories.
        mDashBoard = DashBoard.getDashBoardDataFromDb(this);

        if (mDashBoard == null) {
            performDataTransferProgress(-1);
        } else {
            Util.bodyCateList.clear();
            Util.bodyCateList.addAll(mDashBoard.getBodyCate());
        }
    }

    public void onDashboardApiCall() {
        DashBoard.getInstance().getDashBoardDataFromServer(this);
    }

    @Override
    public void onDataTransferResultHandler(boolean isSuccess, String errorMessage, String code, Object result, String dataHolderTag) {
        super.onDataTransferResultHandler(isSuccess, errorMessage, code, result, dataHolderTag);
        // The refresh icon is reset on every result, success or failure.
        disableRefreshIcon();

        // Results are routed by tag: "main" is the dashboard load, "changeInformation" is the
        // welcome form submit, and "single" is one lab panel. Failed results get no further
        // handling in this method.
        if (isSuccess && dataHolderTag.equals("main")) {
            mDashBoard = (DashBoard) result;
            init((DashBoard) result);
        } else if (isSuccess && dataHolderTag.equals("changeInformation")) {
            // For doctor invites, a "false" verification status is checked against the count. Any
            // other status, including an empty one, counts as success.
            if (mUser.getWelcomeBackAuth().equals("2")) {
                User userResult = (User) result;
                if (!Util.isEmpty(userResult.getVerificationStatus()) && userResult.getVerificationStatus().equals("false")) {
                    int countRemain;
                    // An empty count is treated as 0, which ends verification with the invalid
                    // screen. A count that is not a number makes Integer.valueOf throw
                    // NumberFormatException.
                    if (Util.isEmpty(userResult.getVerificationCount())) {
                        countRemain = 0;
                    } else {
                        countRemain = Integer.valueOf(userResult.getVerificationCount());
                    }

                    if (countRemain == 0) {
                        dismissWelcomeBackDialog();
                        displayWelcomeInviteInvalid(mUser.getWelcomeDoctorLName());
                    } else {
                        // The dialog is given the limit minus the count; for example, a limit of 3
                        // and a count of 1 give "2".
                        int num = userResult.getVerificationLimit() - countRemain;
                        setErrorMessageInviteWelcomeDialog(num + "");
                    }
                } else {
                    dismissWelcomeBackDialog();
                    displayWelcomeInviteSuccess(mUser.getWelcomeDoctorLName());
                }
            } else if (mUser.getWelcomeBackAuth().equals("1")) {
                // For the plain welcome back form, a successful save closes the dialog and
                // continues to the get-started and celebration flow.
                dismissWelcomeBackDialog();
                handleGetStartedAndCelebDialog();
            }
        } else if (isSuccess && dataHolderTag.equals("single")) {
            goToSingleLabPanel((LabReportSingle) result);
        }
    }

    /**
     * A null result changes nothing. Body categories are copied twice: into the shared
     * Util.bodyCateList and into a separate list passed to displayBodyCate. The celebration must
     * be present, because its point total is read for the goals section.
     */
    private void init(DashBoard result) {
        if (result != null) {
            Util.bodyCateList.clear();
            Util.bodyCateList.addAll(result.getBodyCate());
            ArrayList<BodyCategories> bodyList = new ArrayList<>();
            bodyList.addAll(result.getBodyCate());

            handleLabsReport(result.getReport());
            displayBodyCate(bodyList, result.getBodyCategoryTextDate(), result.isNoLabData());
            handleConnection(result.getMyActivity());
            displayMyGoal(result.getGoalList(), result.getCelebration().getPoint());
            handleCareCircle(result.getDoctorList());
        }
    }

    private void handleLabsReport(Report report) {
        // A report without an id counts as no lab report.
        if (report != null && !Util.isEmpty(report.getId())) {
            displayLabReport(report);
        } else {
            displayNoLabReport();
        }
    }

    /**
     * A null activity leaves the current connection views in place; otherwise the area is cleared
     * first. When not connected, the no-connection view is shown. When connected with at least one
     * item, the buttons and the list are shown. When connected with no data, the customize prompt
     * is shown.
     */
    private void handleConnection(MyActivity activity) {
        if (activity != null) {
            ArrayList<MyActivityData> data = activity.getData();
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            LinearLayout container = removeAllConnectionContentView(true);

            if (!activity.getCommon().isCkConnect()) {
                displayNoConnection(layoutInflater, container);
            } else {
                if (data != null && data.size() >= 1) {
                    displayCustomizeAndAddConnectionBtn();
                    displayConnection(data);
                } else {
                    displayCustomizeForConnection(layoutInflater, container);
                }
            }
        }
    }

    private void handleCareCircle(ArrayList<ListDoctor> doctor) {
        if (doctor != null && doctor.size() >= 1) {
            displayCareCircle(doctor);
        } else {
            displayNoDataForCareCircle();
        }
    }

    public void onBodyCategoryClick(View btnBodyCate) {
        // The tapped view carries its category as a tag. indexOf matches that tag by equals
        // against a copy of the list and gives -1 when it is absent.
        ArrayList<BodyCategories> bodyList = new ArrayList<>(mDashBoard.getBodyCate());
        BodyCategories currentBody = (BodyCategories) btnBodyCate.getTag();
        int currentBodyPosition = bodyList.indexOf(currentBody);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bodyList", bodyList);
        bundle.putInt("currentBodyPosition", currentBodyPosition);
        Body1_Fragment fragment = new Body1_Fragment();
        fragment.setArguments(bundle);
        ((DashBoardActivity) getActivity()).replaceFragment(fragment, null);
    }

    public void onCelebrationClick() {
        Celebration1_Fragment fragment = new Celebration1_Fragment();
        Bundle args = new Bundle();
        // The total point string comes from the loaded dashboard, so this needs mDashBoard to be
        // set.
        args.putString("totalPoint", mDashBoard.getCelebration().getPoint());
        fragment.setArguments(args);
        ((PanelActivity) getActivity()).replaceFragment(fragment, null);
    }

    public void onGoalItemClick(GoalDetail goalDetail) {
        SynThoseLab1_Fragment fragment = new SynThoseLab1_Fragment();
        Bundle args = new Bundle();
        args.putParcelable("goalDetail", goalDetail);
        fragment.setArguments(args);
        ((PanelActivity) getActivity()).replaceFragment(fragment, "");
    }

    public void onCareCircleClick(ListDoctor doctor) {
        Chat1_Fragment fragment = new Chat1_Fragment();
        Bundle args = new Bundle();
        args.putParcelable("doctor", doctor);
        fragment.setArguments(args);
        ((PanelActivity) getActivity()).replaceFragment(fragment, "");

    }

    /**
     * A user who has not got started sees that dialog. Otherwise, a pending non-empty celebration
     * list is shown once and the method returns. Only when neither applies does the flow move on
     * to the redirect. Without a user, nothing happens.
     */
    public void handleGetStartedAndCelebDialog() {
        if (mUser != null) {
            if (!mUser.isGetStarted()) {
                displayGettingStartedDialog();
            } else {
                if (isDisplayCelebration) {
                    ArrayList<CelebrationDetail> arrList = getArguments().getParcelableArrayList("celebArr");
                    if (arrList != null && arrList.size() > 0) {
                        displayCelebrationDialog(arrList);
                        isDisplayCelebration = false;
                        return;
                    }
                }

                redirectToHandleSchemePage();
            }
        }
    }

    public void redirectToHandleSchemePage() {
        // The redirect runs only for a user that HandleSchemeActivity.isUserValid accepts and only
        // when verification has not been marked failed. It also finishes this activity.
        if (HandleSchemeActivity.isUserValid(getActivity()) && !mIsVerificationFail) {
            Intent intent = new Intent(getActivity(), HandleSchemeActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    public void onCustomizeClick() {
        Customize1_Fragment fragment = new Customize1_Fragment();
        ((PanelActivity) getActivity()).replaceFragment(fragment, null);
    }

    public void onAddConnectionClick() {
        AddConnection1_Fragment fragment = new AddConnection1_Fragment();
        ((PanelActivity) getActivity()).replaceFragment(fragment, null);

    }

    public void onWelcomeBackSubmitClick(String gender, String month, String day, String year) {
        RequestParams params = new RequestParams();
        // The birth date is sent as month/day/year, so 4, 9 and 1990 give "4/9/1990". The reply is
        // handled in onDataTransferResultHandler under the changeInformation tag.
        params.put("birthdate", month + "/" + day + "/" + year);
        params.put("welcome_screen", "1");
        params.put("sex", gender);
        params.put("token", Util.getDataFromPreferences(getActivity(), "token"));
        performDataTransferProgress(1);
        User.getInstance().changeInformation(this, params);
    }

    public void setVerificationFail(boolean isFail) {
        mIsVerificationFail = isFail;
    }

    public void onSingleLabPanelApiCall(String reportId, String panelId) {
        // The reply is handled under the single tag and passed to goToSingleLabPanel.
        performDataTransferProgress(-1);
        LabReportSingle labReportSingle = new LabReportSingle();
        labReportSingle.getDataFromServer(this, reportId, panelId);
    }

    public void goToSingleLabPanel(LabReportSingle result) {
        // Only the first panel whose lab id equals the result's specific id is opened. A null
        // result or a null or empty panel list shows a toast, while a list with no matching panel
        // does nothing.
        if (result != null && result.getListPanel() != null && result.getListPanel().size() >= 1) {
            for (LabReportPanel panel : result.getListPanel()) {
                if (panel.getLabDetailInfo().getLabId().equals(result.getSpecificId())) {
                    ArrayList<LabReportPanelData> labDetailList = panel.getLabDetailData();
                    LabPanel1_Fragment fragment = new LabPanel1_Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", labDetailList);
                    bundle.putString("labName", panel.getLabDetailInfo().getName());
                    bundle.putString("labDate", result.getLabInfo().getReportDateFormat());
                    bundle.putString("labStatus", result.getLabInfo().getStatus());
                    bundle.putString("panelId", panel.getLabDetailInfo().getLabId());
                    bundle.putString("reportId", result.getLabInfo().getLabId());
                    fragment.setArguments(bundle);
                    ((PanelActivity) getActivity()).replaceFragment(fragment, null);
                    break;
                }
            }
        } else {
            Toast.makeText(getActivity(), "Data is missing or no longer available.", Toast.LENGTH_SHORT).show();
        }
    }
}
