/*
 * Reads and saves weekly email settings through BaseData's setParam and requestData. The fetch
 * parses the reply into a new WeeklyEmailSetting, and the save posts all four settings as one JSON
 * string under "data".
 */
package orb.health.app.healthapp.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import orb.health.app.healthapp.BaseFragment;

public class WeeklyEmailSetting extends BaseData {
    /**
     * distance, steps and day have no SerializedName, so Gson matches JSON keys named exactly like
     * the fields.
     */
    private String distance;
    private String steps;
    @SerializedName("get_unread_sm_email")
    private String unreadSm;
    @SerializedName("get_unread_annotation_email")
    private String unreadAnnotation;
    private String day;

    public WeeklyEmailSetting() {

    }

    public String getDay() {
        return day;
    }

    public String getDistance() {
        return distance;
    }

    public String getSteps() {
        return steps;
    }

    public String getUnreadAnnotation() {
        return unreadAnnotation;
    }

    public String getUnreadSm() {
        return unreadSm;
    }

    /**
     * Sends an empty parameter set to "getWeeklyEmail". If parsing throws, the exception is logged
     * and null becomes the result.
     */
    public void getWeeklyEmailFromServer(BaseFragment fm) {
        RequestParams param = new RequestParams();
        setParam(param, "getWeeklyEmail");
        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(String response) {
                WeeklyEmailSetting data = null;
                try {
                    Gson parser = new Gson();
                    data = parser.fromJson(response, WeeklyEmailSetting.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return data;
            }
        });
    }

    /**
     * The keys match the SerializedName keys used when reading, so a saved setting comes back
     * under the same names. For example, steps "1" and distance "0" give
     * {"steps":"1","distance":"0",...}; HashMap keeps no key order.
     */
    public void sendWeeklyEmailToServer(BaseFragment fm, String steps, String distance, String unreadSm, String unreadAnnotation) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("steps", steps);
        data.put("distance", distance);
        data.put("get_unread_sm_email", unreadSm);
        data.put("get_unread_annotation_email", unreadAnnotation);
        String dataString = new Gson().toJson(data);

        RequestParams param = new RequestParams();
        param.put("data", dataString);
        setParam(param, "setWeeklyEmail");
        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(String response) {
                return null;
            }
        });
    }

    /**
     * Like setSteps, this changes only this object; nothing is sent until sendWeeklyEmailToServer
     * is called with the values.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }
}
