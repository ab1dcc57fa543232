/*
 * Asks the server for the newest app version through the "getNewestVersion" action and reports the
 * result to the given activity under the tag "getNewestVersion". Network failures produce no
 * callback at all.
 */
package orb.health.app.healthapp.data;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.connection.OrbRestClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrbVersion {

    public void getNewestVersionFromServer(final BaseActivity activity) {

        OrbRestClient.get("getNewestVersion", new RequestParams(), new JsonHttpResponseHandler() {
            // Both failure overloads are empty, so the activity receives no result when the
            // request fails.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    // A status of 1 means success, and data.version is passed as the payload. Any
                    // other status reports false with no payload. A body that lacks these keys is
                    // only logged and produces no callback.
                    int status = response.getInt("status");
                    if(status == 1) {
                        String version = response.getJSONObject("data").getString("version");
                        activity.onDataTransferResultHandler(true, null, null, version, "getNewestVersion");
                    } else {
                        activity.onDataTransferResultHandler(false, null, null, null, "getNewestVersion");
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
