/*
 * Holds one timeline menu entry, a metric category with its metrics, as Gson maps them from
 * ValidicCategory and ValidicData. getMenuDataFromServer fetches the menu list under the
 * getTimelineMenu tag and stores its raw JSON in CTMenuDB; the static getMenuDataFromDb parses
 * that stored copy back.
 */
package orb.health.app.healthapp.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.CTMetric;
import orb.health.app.healthapp.data.sub.CTMetricCategory;
import orb.health.app.healthapp.database.CTMenuDB;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class handing dashboard data
 *
 */
public class CTMenu extends BaseData {

    @SerializedName("ValidicCategory")
    private CTMetricCategory metricCategory;
    @SerializedName("ValidicData")
    private ArrayList<CTMetric> metricList;

    /**
     * Never returns null: no stored rows, or a stored value that parses to nothing or to an empty
     * array, gives an empty list. Only the first stored string is read.
     */
    public static ArrayList<CTMenu> getMenuDataFromDb(final BaseFragment fm) {
        ArrayList<CTMenu> resultMenu = null;
        CTMenuDB db = new CTMenuDB(fm.getActivity());
        String[] data = db.getJsonString();
        if (data == null || data.length < 1) {
            resultMenu = new ArrayList<CTMenu>();
        } else {
            Gson gson = new Gson();
            CTMenu[] menus = gson.fromJson(data[0],
                    CTMenu[].class);
            if (menus != null && menus.length > 0) {
                resultMenu = new ArrayList<CTMenu>(Arrays.asList(menus));
            } else {
                resultMenu = new ArrayList<CTMenu>();
            }

        }
        return resultMenu;
    }

    public void getMenuDataFromServer(final BaseFragment fm) {
        RequestParams params = new RequestParams();
        setParam(params, "getTimelineMenu");
        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(String data) {
                JSONObject jsonO;
                ArrayList<CTMenu> resultMenu = null;
                try {
                    jsonO = new JSONObject(data);
                    CTMenuDB db = new CTMenuDB(fm.getActivity());
                    String menuString = "";
                    if (jsonO.has("menuTimeline")) {
                        menuString = jsonO.getString("menuTimeline");
                    }
                    // The cache is overwritten even when menuTimeline is absent, with an empty
                    // string, so an older menu does not outlive a reply without one.
                    db.addAndUpdateJson(menuString, "");

                    // Unlike the stored read, this path returns null instead of an empty list when
                    // no menu came back or data was not valid JSON.
                    if (!Util.isEmpty(menuString)) {
                        Gson gson = new Gson();
                        CTMenu[] menus = gson.fromJson(menuString, CTMenu[].class);
                        resultMenu = new ArrayList<CTMenu>(Arrays.asList(menus));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return resultMenu;
            }
        });
    }

    public CTMetricCategory getMetricCategory() {
        return metricCategory;
    }

    public ArrayList<CTMetric> getMetricList() {
        return metricList;
    }
}
