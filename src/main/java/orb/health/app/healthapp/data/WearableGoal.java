package orb.health.app.healthapp.data;

import com.google.b.e;
import com.loopj.android.a.q;

import java.util.HashMap;
import java.util.Map;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.CTDataStreak;

/**
 * Wearable goal requests. Each one sets its parameters and action name with setParam, then sends
 * them through requestData.
 */
public class WearableGoal extends BaseData{
    private CTDataStreak dataStreak;
    public WearableGoal() {
    }

    /**
     * The reply content is ignored and null is returned as the result.
     */
    public void changeStatusUserGoal(BaseFragment fm, String metricid, String onoff) {
        q param = new q();
        param.a("metric_id", metricid);
        param.a("status",onoff);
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
     * Sends to 'setWearableGoal', with id and datetime packed into one JSON 'data' field. The
     * reply becomes the streak of a new WearableGoal, not this one.
     */
    public void getWearableStreakData(BaseFragment fm, String datetime, String id) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("id", id);
        data.put("value", datetime);
        String dataString = new e().a(data);
        q param = new q();
        param.a("data", dataString);
        setParam(param, "setWearableGoal");
        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(String response) {
                e parser = new e();
                WearableGoal data = new WearableGoal();
                data.dataStreak = parser.a(response, CTDataStreak.class);
                return data;
            }
        });
    }

    public void setGainLoss(BaseFragment fm, String type) {
        q param = new q();
        param.a("status",type);
        setParam(param, "setLoseGain");
        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(String response) {
                return null;
            }
        });
    }
}
