/*
 * Sends notification settings and the device registration to the server. syncPushSetting packs the
 * seven notification flags into one JSON object sent as the "data" parameter. Only after the
 * server call succeeds does it store that same JSON under the "push_setting" preference, so the
 * local copy matches what was sent. syncToken registers the device token with no fragment attached
 * and ignores the reply.
 */
package orb.health.app.healthapp.data;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;

public class NotificationData extends BaseData {

    public void syncPushSetting(final BaseFragment f, final String lab, final String risk, final String connection,
                                final String celebration, final String encouragement, final String smessage, final String annotation)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("lab", lab);
        map.put("risk", risk);
        map.put("connection", connection);
        map.put("celebration", celebration);
        map.put("encouragement", encouragement);
        map.put("smessage", smessage);
        map.put("annotation", annotation);

        Gson g = new Gson();
        final String json = g.toJson(map);

        RequestParams ps = new RequestParams();
        ps.put("data", json);

        setParam(ps, "syncPushSetting");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                try {

                    // Stores the request JSON, not the server's reply. A failure to store is only
                    // logged, and the callback returns null either way.
                    Util.storeDataToPreferences(f.getActivity(), "push_setting", json);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    public void syncToken(final String token) {

        RequestParams ps = new RequestParams();
        ps.put("device", "Android");
        ps.put("device_token_id", token);

        setParam(ps, "syncDeviceToken");
        // No fragment is passed, so there is no screen to report the result to.
        requestData(null, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                return null;
            }
        });
    }
}
