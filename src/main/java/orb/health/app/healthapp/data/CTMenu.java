package orb.health.app.healthapp.data;

import com.google.b.a.c;
import com.google.b.e;
import com.loopj.android.a.q;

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

    @c(a = "ValidicCategory")
    private CTMetricCategory metricCategory;
    @c(a = "ValidicData")
    private ArrayList<CTMetric> metricList;

    /**
     * Never returns null. It returns an empty list when nothing is stored or nothing usable comes
     * back, and only the first stored string is used.
     */
    public static ArrayList<CTMenu> getMenuDataFromDb(final BaseFragment fm) {
        ArrayList<CTMenu> resultMenu = null;
        CTMenuDB db = new CTMenuDB(fm.getActivity());
        String[] data = db.getJsonString();
        if (data == null || data.length < 1) {
            resultMenu = new ArrayList<CTMenu>();
        } else {
            e gson = new e();
            CTMenu[] menus = gson.a(data[0],
                    CTMenu[].class);
            if (menus != null && menus.length > 0) {
                resultMenu = new ArrayList<CTMenu>(Arrays.asList(menus));
            } else {
                resultMenu = new ArrayList<CTMenu>();
            }

        }
        return resultMenu;
    }

    public void getDashBoardDataFromServer(final BaseFragment fm) {
        q params = new q();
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
                    // Runs even when menuTimeline is missing, so the stored menu is then
                    // overwritten with an empty string.
                    db.addAndUpdateJson(menuString, "");

                    // resultMenu stays null when the response has no menus or is not valid JSON.
                    if (!Util.isEmpty(menuString)) {
                        e gson = new e();
                        CTMenu[] menus = gson.a(menuString, CTMenu[].class);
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
