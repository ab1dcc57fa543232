/*
 * Base for the data classes that ask the server for something and turn the reply into an object. A
 * subclass calls setParam with its parameters and action tag, then requestData, which adds the
 * saved token, posts, checks the reply's status, message and code, passes the optional data string
 * to the OnResult callback, and reports the outcome with the tag to the fragment's
 * onDataTransferResultHandler. param and TAG are per-instance state carried between those two
 * calls, so setParam has to run first; without it param is null and requestData fails on its first
 * put.
 */
package orb.health.app.healthapp.data;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.OrbRestClient;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the base class which handle requesting data to server
 *
 */
public class BaseData {

    /**
     * Replaced by the action tag in setParam; it goes to OrbRestClient.post and back to the
     * fragment with every outcome.
     */
    private String TAG = "REQUEST DATA";

    private RequestParams param;

    /**
     * Returns null when the key is missing or its value can't be read as a string, so callers
     * check for null instead of catching.
     */
    protected static String avoidMissingKey(JSONObject jo, String tag) {
        String result = null;
        try {
            result = jo.getString(tag);
        } catch (Exception ignored) {
        }
        return result;
    }

    protected void onFailure() {
    }

    /*
     * Just override these function to handle on these actions
     */
    protected void onSuccess() {

    }

    protected void requestData(final BaseFragment fm,
            final OnResult onResultSuccess) {
        // The token is read from preferences on every call, so a token saved later applies to the
        // next request.
        String token = Util.getDataFromPreferences(fm.getActivity(), "token");
        param.put("token", token);
        OrbRestClient.post(fm.getActivity(), TAG, param,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        // Only HTTP 200 is parsed; any other code reaching onSuccess is reported
                        // as a connection failure.
                        if (statusCode == HttpStatus.SC_OK) {
                            try {
                                int status = 0;
                                try {
                                    // status may be a number or text. If getInt fails, the string
                                    // "true" counts as 1 and anything else as 0; a missing status
                                    // makes getString throw, which ends in the generic failure
                                    // below.
                                    status = response.getInt("status");
                                } catch (Exception ignored) {
                                    status = response.getString("status")
                                            .equals("true") ? 1 : 0;
                                }
                                // message and code must both be present, even on success; a
                                // missing one goes to the JSONException branch.
                                String message = response.getString("message");
                                String code = response.getString("code");
                                if (status == 1) {
                                    String data = null;
                                    if (response.has("data")) {
                                        data = response.getString("data");
                                    }
                                    // The subclass callback runs first and its return value is the
                                    // result handed to the fragment; data is null when the reply
                                    // has no data key.
                                    Object result = onResultSuccess.onResultSuccess(data);
                                    fm.onDataTransferResultHandler(true,
                                            message, code, result, TAG);
                                } else {
                                    fm.onDataTransferResultHandler(false,
                                            message, code, null, TAG);
                                }
                            } catch (JSONException e) {
                                fm.onDataTransferResultHandler(
                                        false,
                                        "Fail to connect ! Please try again",
                                        null, null, TAG);
                                e.printStackTrace();
                            }
                        } else {
                            fm.onDataTransferResultHandler(false,
                                    "Fail to connect ! Please try again", null,
                                    null, TAG);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        // All three failure overloads report the same generic message with no code
                        // or result, log any error body, then let the library's handler run.
                        fm.onDataTransferResultHandler(false,
                                "Fail to connect ! Please try again", null,
                                null, TAG);
                        if (responseString != null)
                            Log.e(TAG, responseString);
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONArray errorResponse) {
                        fm.onDataTransferResultHandler(false,
                                "Fail to connect ! Please try again", null,
                                null, TAG);
                        if (errorResponse != null)
                            Log.e(TAG, errorResponse.toString());
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        fm.onDataTransferResultHandler(false,
                                "Fail to connect ! Please try again", null,
                                null, TAG);
                        if (errorResponse != null)
                            Log.e(TAG, errorResponse.toString());
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                });
    }

    protected void setParam(RequestParams param, String tag) {
        // A null params object becomes an empty one, so requestData always has somewhere to put
        // the token.
        if (param == null) {
            this.param = new RequestParams();
        } else {
            this.param = param;
        }
        this.TAG = tag;
    }

    /*
     * Interface to handle the json string receive from server and return the
     * data object to caller
     */
    public interface OnResult {
        /**
         * Gets the reply's data field as a string, possibly null, and returns the object passed to
         * the fragment as result.
         */
        public Object onResultSuccess(String data);
    }
}
