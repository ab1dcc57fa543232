/*
 * Models the lab report dashboard: a list of reports, body categories with their sync text, and
 * risks, all parsed from one JSON response. The data comes either from the server through
 * getLabReportDataFromServer or from the copy cached in LabReportDB. Both paths go through
 * initJson, which parses the text and, only after parsing succeeds, writes that same text back
 * into LabReportDB. The cache is therefore rewritten on every successful load, even a load that
 * came from the cache.
 */
package orb.health.app.healthapp.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.data.sub.DashBoardRisk;
import orb.health.app.healthapp.database.LabReportDB;

import org.json.JSONObject;

public class LabReportDashBoard extends BaseData {

    @SerializedName("reports")
    private ArrayList<LabReport> labList;

    /**
     * Gson does not fill this from the response; initJson builds it by hand from
     * body_categories.CategoryData.
     */
    private ArrayList<BodyCategories> bodyCate;
    private String bodyCategoryTextDate;
    private ArrayList<DashBoardRisk> risks;

    /**
     * Returns null when LabReportDB holds no JSON. Otherwise the cached text is parsed and, as a
     * side effect of initJson, stored again.
     */
    public static LabReportDashBoard getLabReportDataFromDb(BaseFragment f) {

        String json = new LabReportDB(f.getActivity()).getJsonString();
        if(json != null) {
            return LabReportDashBoard.initJson(f, json);
        }
        return null;
    }

    private static LabReportDashBoard initJson(BaseFragment f, String json) {

        LabReportDashBoard labReportDashBoard = null;
        try {

            Gson gson = new Gson();
            labReportDashBoard = gson.fromJson(json, LabReportDashBoard.class);

            // Gson has already filled labList and risks. The nested body_categories value is read
            // separately with JSONObject because its parts land in differently named fields.
            JSONObject object = new JSONObject(json);

            String bodyCategory = avoidMissingKey(object, "body_categories");
            if(!Util.isEmpty(bodyCategory)) {

                // body_categories is itself an object text holding LabInfo.text_sync, which
                // becomes bodyCategoryTextDate, and a CategoryData array, which becomes bodyCate.
                object = new JSONObject(bodyCategory);
                JSONObject labInfo = object.getJSONObject("LabInfo");
                labReportDashBoard.bodyCategoryTextDate = labInfo.getString("text_sync");
                BodyCategories[] bodyCategories = gson.fromJson(object.getString("CategoryData"), BodyCategories[].class);
                labReportDashBoard.bodyCate = new ArrayList<BodyCategories>(Arrays.asList(bodyCategories));
            }

            // The cache is written only after every parse step above has passed, so malformed text
            // never replaces the stored copy.
            LabReportDB db = new LabReportDB(f.getActivity());
            db.addAndUpdateJson(json);

        } catch(Exception error) {
            error.printStackTrace();
            labReportDashBoard = null;
        }
        return labReportDashBoard;
    }

    public ArrayList<BodyCategories> getBodyCate() {
        return bodyCate;
    }

    public String getBodyCategoryTextDate() {
        return bodyCategoryTextDate;
    }

    public ArrayList<LabReport> getLabList() {
        return labList;
    }

    public void getLabReportDataFromServer(final BaseFragment f) {

        setParam(new RequestParams(), "listReport");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                return LabReportDashBoard.initJson(f, jsResult);
            }
        });
    }

    public ArrayList<DashBoardRisk> getRisks() {
        return risks;
    }

    public void setLabList(ArrayList<LabReport> labList) {
        this.labList = labList;
    }

    public void setRisks(ArrayList<DashBoardRisk> risks) {
        this.risks = risks;
    }
}
