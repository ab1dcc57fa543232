/*
 * Holds one alert as Gson maps it from server JSON, and fetches, caches and deletes alerts. Each
 * server call first stores its parameters and action tag through setParam, then calls requestData,
 * which posts the request and hands the reply's data string to the OnResult callback; whatever the
 * callback returns reaches the fragment as the result. The whole alert list is cached in AlertDB
 * as one JSON array string, which getAlertFromServer replaces with the server's copy,
 * deleteAlertFromServer rewrites after a removal, and getAlertFromDb parses back.
 */
package orb.health.app.healthapp.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.database.AlertDB;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains the information of alerts
 *
 */
public class Alert extends BaseData {
    @SerializedName("alert_key")
    private String alertKey;
    /**
     * Fields without SerializedName are matched by Gson to JSON keys spelled like the field, such
     * as created and createdUTC.
     */
    private String created;
    private long createdUTC;
    @SerializedName("doctor_fist_name")
    private String doctorFirstName;
    @SerializedName("doctor_id")
    private String doctorId;
    @SerializedName("doctor_last_name")
    private String doctorLastName;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_key")
    private String groupKey;
    private String id;
    @SerializedName("lab_report_id")
    private String labId;
    private String message;
    @SerializedName("specific_id")
    private String specificId;
    private String type;
    @SerializedName("user_id")
    private String userId;

    /**
     * The list and the cache change only after the server confirms the delete; on failure
     * alertList and AlertDB stay as they were. The callback returns null, so the fragment gets no
     * result object.
     */
    public void deleteAlertFromServer(final BaseFragment fm,
            final Alert removeAlert, final ArrayList<Alert> alertList) {
        RequestParams params = new RequestParams();
        params.put("action", "delete");
        params.put("id", removeAlert.getId());
        setParam(params, "updateAlert");
        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String data) {
                // Neither Alert nor BaseData overrides equals, so this removes only the very
                // instance passed as removeAlert; a separately parsed copy with the same id would
                // stay in the list.
                alertList.remove(removeAlert);
                String newJsonStr = new Gson().toJson(alertList);
                AlertDB db = new AlertDB(fm.getActivity());
                db.addAndUpdateJson(newJsonStr);
                return null;
            }
        });
    }

    /**
     * Returns null, not an empty list, when the cached string is empty; otherwise a new modifiable
     * list parsed from the cached JSON array.
     */
    public ArrayList<Alert> getAlertFromDb(final BaseFragment fm) {
        ArrayList<Alert> alertList = null;
        AlertDB db = new AlertDB(fm.getActivity());
        String jsonStr = db.getJsonString();
        if (!Util.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            Alert[] arrayAlertList = gson.fromJson(jsonStr, Alert[].class);
            alertList = new ArrayList<Alert>(Arrays.asList(arrayAlertList));
        }
        return alertList;
    }

    public void getAlertFromServer(final BaseFragment fm) {
        RequestParams params = new RequestParams();
        setParam(params, "getAlert");
        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String data) {
                ArrayList<Alert> alertList = null;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    // Without an alerts key the cache is left untouched and the result is null.
                    if (jsonObject.has("alerts")) {
                        Gson gson = new Gson();
                        String alertsJson = jsonObject.getString("alerts");
                        AlertDB db = new AlertDB(fm.getActivity());
                        // The raw array text is stored before it is parsed, so the cache holds
                        // exactly what the server sent.
                        db.addAndUpdateJson(alertsJson);

                        Alert[] arrayAlertList = gson
                                .fromJson(alertsJson, Alert[].class);
                        alertList = new ArrayList<Alert>(
                                Arrays.asList(arrayAlertList));

                    }
                } catch (JSONException e1) {
                    // Unparsable data is only logged; the callback returns null and the request is
                    // still reported as successful.
                    e1.printStackTrace();
                }
                return alertList;
            }
        });
    }

    public String getAlertKey() {
        return alertKey;
    }

    public String getCreated() {
        return created;
    }

    /**
     * createdUTC has no setter; it is filled only by Gson.
     */
    public long getCreatedUTC() {
        return createdUTC;
    }

    public String getDoctorFirstName() {
        return doctorFirstName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorLastName() {
        return doctorLastName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getId() {
        return id;
    }

    public String getLabId() {
        return labId;
    }

    public String getMessage() {
        return message;
    }

    public String getSpecificId() {
        return specificId;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setAlertKey(String alertKey) {
        this.alertKey = alertKey;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDoctorFirstName(String doctorFirstName) {
        this.doctorFirstName = doctorFirstName;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorLastName(String doctorLastName) {
        this.doctorLastName = doctorLastName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSpecificId(String specificId) {
        this.specificId = specificId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
