package orb.health.app.healthapp.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains the information of Annotations
 *
 */

public class Annotation extends BaseData {
    @SerializedName("picture_profile")
    private String avatar;
    @SerializedName("annotation_id")
    private String annotationId;
    private String created;
    private long createdUTC;
    @SerializedName("doctor_id")
    private String doctorId;
    @SerializedName("doctor_name")
    private String doctorName;
    private String message;
    @SerializedName("panel_id")
    private String panelId;

    /**
     * Always returns null; annotations are only fetched from the server.
     */
    public static ArrayList<Annotation> getAnnotationFromDB() {
        return null;
    }

    /**
     * Fetches the annotations of one panel in one lab report. The list is read from the response's
     * alerts key. The result is null when that key is missing or empty, or when the response has no
     * data or is not valid JSON, and the request is still reported as successful.
     */
    public void getAnnotationFromServer(final BaseFragment fm,
            final String labId, final String panelId) {
        RequestParams params = new RequestParams();
        params.put("offset", "-1");
        params.put("lab_report_id", labId);
        params.put("panel_id", panelId);
        setParam(params, "getAnnotation");
        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String data) {
                ArrayList<Annotation> annotationList = null;
                // a reply without data yields no annotations
                if (Util.isEmpty(data)) {
                    return annotationList;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    String dataGot = avoidMissingKey(jsonObject, "alerts");
                    if (!Util.isEmpty(dataGot)) {
                        Gson gson = new Gson();

                        Annotation[] arrayAnnotationList = gson.fromJson(dataGot,
                                Annotation[].class);
                        annotationList = new ArrayList<Annotation>(
                                Arrays.asList(arrayAnnotationList));
                    }

                } catch (JSONException ignored) {
                    // unparsable response yields no annotations
                }

                return annotationList;
            }
        });
    }

    public String getAnnotationId() {
        return annotationId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated() {
        return created;
    }

    public long getCreatedUTC() {
        return createdUTC;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getMessage() {
        return message;
    }

    public String getPanelId() {
        return panelId;
    }
}
