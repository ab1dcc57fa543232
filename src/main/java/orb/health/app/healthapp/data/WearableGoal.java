/*
 * Sends wearable-goal requests through BaseData. Each method builds RequestParams, names the
 * endpoint with setParam, and calls requestData with an OnResult that turns the response string
 * into the result object. Only the streak request parses its reply.
 */
package orb.health.app.healthapp.data;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.CTDataStreak;

public class WearableGoal extends BaseData{
    /**
     * Set only on the new WearableGoal built in the streak callback; the object that sent the
     * request keeps its own value.
     */
    private CTDataStreak dataStreak;
    public WearableGoal() {
    }

    /**
     * Posts metric_id and status to "changeStatusUserGoal". The callback returns null, so no
     * parsed data is produced.
     */
    public void changeStatusUserGoal(BaseFragment fm, String metricid, String onoff) {
        RequestParams param = new RequestParams();
        param.add("metric_id", metricid);
        param.add("status",onoff);
        setParam(param, "changeStatusUserGoal");
        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(String response) {
                return null;
            }
        });
    }

    public CTDataStreak getDataStreak() {
        return dataStreak;
    }

    /**
     * Packs both values into one JSON string under "data", for example
     * {"id":"5","value":"<datetime>"}, and posts it to "setWearableGoal". The reply is parsed as a
     * CTDataStreak.
     */
    public void getWearableStreakData(BaseFragment fm, String datetime, String id) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("id", id);
        data.put("value", datetime);
        String dataString = new Gson().toJson(data);
        RequestParams param = new RequestParams();
        param.add("data", dataString);
        setParam(param, "setWearableGoal");
        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(String response) {
                Gson parser = new Gson();
                WearableGoal data = new WearableGoal();
                data.dataStreak = parser.fromJson(response, CTDataStreak.class);
                return data;
            }
        });
    }

    /**
     * Posts the type as "status" to "setLoseGain"; like the goal toggle, it returns no parsed
     * data.
     */
    public void setGainLoss(BaseFragment fm, String type) {
        RequestParams param = new RequestParams();
        param.add("status",type);
        setParam(param, "setLoseGain");
        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(String response) {
                return null;
            }
        });
    }
}
