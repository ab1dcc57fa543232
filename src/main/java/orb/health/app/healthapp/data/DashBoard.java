/*
 * Builds the home dashboard from a single JSON document taken from the server or from the
 * DashBoardDB cache. initJson lets Gson map the plain fields and then parses three parts by hand:
 * total points into a CelebrationDetail, the body category block into a sync text and category
 * list, and the care circle into ListDoctor entries. Each successful parse writes the JSON back to
 * the cache and stores the no-lab flag in preferences, so both load paths refresh the same shared
 * state.
 */
package orb.health.app.healthapp.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.data.sub.ChatGroup;
import orb.health.app.healthapp.data.sub.DashBoardRisk;
import orb.health.app.healthapp.data.sub.GoalDetail;
import orb.health.app.healthapp.data.sub.MyActivity;
import orb.health.app.healthapp.data.sub.Report;
import orb.health.app.healthapp.database.DashBoardDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashBoard extends BaseData {

    private ArrayList<BodyCategories> bodyCate;

    private ArrayList<ListDoctor> doctorList;

    private ArrayList<DashBoardRisk> risks;

    @SerializedName("goals")
    private ArrayList<GoalDetail> mGoalList;

    private Report reports;

    private CelebrationDetail mCelebration;

    @SerializedName("my_activities")
    private MyActivity myActivity;

    private String bodyCategoryTextDate;

    private boolean noLabData;

    private static DashBoard _instance = null;

    /**
     * Returns null when nothing is cached; otherwise it parses the cached JSON, which also writes
     * it back to the cache.
     */
    public static DashBoard getDashBoardDataFromDb(BaseFragment fm) {

        DashBoardDB db = new DashBoardDB(fm.getActivity());
        String json = db.getJsonString();

        if (json != null) {
            return initJson(fm, json);
        }

        return null;
    }

    /**
     * Lazily creates the shared instance under a lock; it is used to issue the server request.
     */
    public static synchronized DashBoard getInstance() {
        if (_instance == null) {
            _instance = new DashBoard();
        }
        return _instance;
    }

    /**
     * Any failure in Gson mapping, the points or the body categories sends control to the outer
     * catch and returns null; a failure in the care circle is caught on its own, leaving
     * doctorList unset while the rest of the board is still returned.
     */
    private static DashBoard initJson(BaseFragment fm, String jsonStr) {

        DashBoard board = null;
        try {
            JSONObject jobj = new JSONObject(jsonStr);

            Gson gson = new Gson();

            board = gson.fromJson(jsonStr, DashBoard.class);

            String totalAchString = avoidMissingKey(jobj, "totalAchievement");

            if (totalAchString != null) {
                JSONObject jtotalAchievement = new JSONObject(totalAchString);
                // Only the point total is set; the other celebration fields stay null.
                board.mCelebration = new CelebrationDetail();
                board.mCelebration.setPoint(avoidMissingKey(jtotalAchievement, "total_point"));
            }

            String bodyCatStr = avoidMissingKey(jobj, "body_categories");
            if (!Util.isEmpty(bodyCatStr)) {
                JSONObject jBodyCat = new JSONObject(bodyCatStr);

                // Both "LabInfo.text_sync" and "CategoryData" are required once "body_categories"
                // is present; either missing one discards the whole board.
                board.bodyCategoryTextDate = jBodyCat.getJSONObject("LabInfo").getString("text_sync");

                BodyCategories[] bodyCate = gson.fromJson(jBodyCat.getString("CategoryData"), BodyCategories[].class);
                board.bodyCate = new ArrayList<BodyCategories>(Arrays.asList(bodyCate));
            }
            try {
                String doctorStr = avoidMissingKey(jobj, "care_circle");
                if (!Util.isEmpty(doctorStr)) {
                    JSONArray jDoctorArray = new JSONArray(doctorStr);
                    // The array is sized to the JSON array, so each index is filled in order; e.g.
                    // three care circle entries give three ListDoctor objects.
                    ListDoctor doctorList[] = new ListDoctor[jDoctorArray.length()];

                    JSONObject jobjDoctor;
                    for (int i = 0; i < doctorList.length; i++) {

                        String doctorId = "";
                        String doctorLastName = "";
                        long created = 0;
                        String picProfile = "";
                        ChatGroup chatGroup = null;

                        jobjDoctor = jDoctorArray.getJSONObject(i);

                        doctorId = jobjDoctor.getString("doctor_id");
                        doctorLastName = jobjDoctor.getString("doctor_last_name");
                        // Each entry must have all five keys; one missing key stops the loop and
                        // no doctor list is set.
                        created = jobjDoctor.getLong("created");
                        picProfile = jobjDoctor.getString("picture_profile");

                        String chatGroupStr = jobjDoctor.getString("chat_group");
                        chatGroup = gson.fromJson(chatGroupStr, ChatGroup.class);

                        // The empty second argument fills a parameter that this JSON never
                        // supplies.
                        doctorList[i] = new ListDoctor(doctorId, "", doctorLastName, picProfile, created, chatGroup);
                    }
                    board.doctorList = new ArrayList<ListDoctor>(Arrays.asList(doctorList));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs only after the parse has got this far, so JSON that fails above is not written
            // to the cache.
            DashBoardDB db = new DashBoardDB(fm.getActivity());
            db.addAndUpdateJson(jsonStr);

            // check if is there any lab data
            if (board != null) {
                // Stores the flag that Gson read, so screens can check for lab data through
                // preferences without parsing the dashboard.
                Util.storeDataToPreferences(fm.getActivity(), "is_no_lab", board.isNoLabData());
            }
        } catch (Exception err) {
            err.printStackTrace();
            board = null;
        }

        return board;
    }

    public ArrayList<BodyCategories> getBodyCate() {
        return bodyCate;
    }

    public String getBodyCategoryTextDate() {
        return bodyCategoryTextDate;
    }

    public CelebrationDetail getCelebration() {
        return mCelebration;
    }

    /**
     * The callback returns the parsed board, or null when initJson fails.
     */
    public void getDashBoardDataFromServer(final BaseFragment fm) {

        RequestParams params = new RequestParams();

        setParam(params, "main");

        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String jsonStr) {

                DashBoard dash = null;
                try {
                    dash = initJson(fm, jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return dash;
            }
        });
    }

    public ArrayList<ListDoctor> getDoctorList() {
        return doctorList;
    }

    public ArrayList<GoalDetail> getGoalList() {
        return mGoalList;
    }

    public MyActivity getMyActivity() {
        return myActivity;
    }

    public Report getReport() {
        return reports;
    }

    public ArrayList<DashBoardRisk> getRisks() {
        return risks;
    }

    public boolean isNoLabData() {
        return noLabData;
    }

    public void setBodyCate(ArrayList<BodyCategories> bodyCate) {
        this.bodyCate = bodyCate;
    }

    public void setGoalList(ArrayList<GoalDetail> goalList) {
        this.mGoalList = goalList;
    }

    public void setMyActivity(MyActivity myActivity) {
        this.myActivity = myActivity;
    }

    public void setNoLabData(boolean noData) {
        noLabData = noData;
    }

    public void setReport(Report reports) {
        this.reports = reports;
    }

    public void setRisks(ArrayList<DashBoardRisk> risks) {
        this.risks = risks;
    }

}
