/*
 * Holds one page of lab timeline data, mapped by Gson from JSON using the names given in
 * SerializedName: lab info with its results, navigation flags and the category's test list. Data
 * comes either from TimeLineDb, looked up by category id, lab id and action, or from the server's
 * "timeline" action, whose raw reply is stored under those same three keys. pagerPosition is not
 * taken from the JSON; both loaders set it from their caller's argument after mapping. A lazily
 * created singleton is provided for issuing server requests.
 */
package orb.health.app.healthapp.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.Lab;
import orb.health.app.healthapp.data.sub.LabInfo;
import orb.health.app.healthapp.database.TimeLineDb;

public class TimeLine extends BaseData {
    /**
     * Mapped from the "Action" object; a flag absent from the JSON stays false.
     */
    public class Action {
        public boolean next;
        public boolean pre;
    }

    public class CateTypeStatus {
        @SerializedName("test_loinc")
        public String loinc;

        @SerializedName("test_name")
        public String name;

        @SerializedName("test_short_name")
        public String shortName;

        @SerializedName("test_id")
        public String testId;
    }

    /**
     * Pairs one lab's info with its result list, read from the keys "LabInfo" and "LabData".
     */
    public static class LabData {
        @SerializedName("LabInfo")
        public LabInfo labInfo;

        @SerializedName("LabData")
        public ArrayList<Lab> labData = new ArrayList<>();
    }

    private static TimeLine _instance;

    /**
     * Returns null when nothing is cached for the three keys or the stored JSON fails to map; the
     * pager position is copied onto the result because it is not stored.
     */
    public static TimeLine getDataFromDb(final BaseFragment fragment, final String cateBodyId, final String labId,
                                         final String action, final int pagerPosition) {
        String strData = new TimeLineDb(fragment.getActivity()).getJsonString(cateBodyId, labId, action);
        try {
            if (strData != null) {
                Gson gson = new Gson();
                TimeLine data = gson.fromJson(strData, TimeLine.class);
                data.pagerPosition = pagerPosition;
                return data;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static synchronized TimeLine getInstance() {
        if (_instance == null) {
            _instance = new TimeLine();
        }
        return _instance;
    }

    @SerializedName("LabData")
    private ArrayList<LabData> labList = new ArrayList<>();

    @SerializedName("Action")
    private Action action;

    /**
     * Set by both loaders after mapping rather than supplied by the response.
     */
    private int pagerPosition;

    @SerializedName("CateTypeStatus")
    private ArrayList<CateTypeStatus> cateTypeStatus = new ArrayList<>();

    public Action getAction() {
        return action;
    }

    public ArrayList<CateTypeStatus> getCateTypeStatus() {
        return cateTypeStatus;
    }

    /**
     * is360 is already a String, so String.valueOf returns it unchanged, or "null" when it is
     * null. The reply is mapped before it is cached, so a reply that fails to map is neither
     * stored nor returned, and the callback returns null.
     */
    public void getDataFromServer(final BaseFragment fm, final String cateBodyId, final String labId, final String action,
                                  final String is360, final int relatedLabsPosition) {
        RequestParams rp = new RequestParams();
        rp.put("cateBodyID", cateBodyId);
        rp.put("labID", labId);
        rp.put("action", action);
        rp.put("is360", String.valueOf(is360));

        setParam(rp, "timeline");

        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(final String data) {
                try {
                    Gson gson = new Gson();
                    TimeLine rData = gson.fromJson(data, TimeLine.class);
                    // Ties the result to the caller's position, which the response itself does not
                    // carry.
                    rData.pagerPosition = relatedLabsPosition;
                    TimeLineDb timeLineDb = new TimeLineDb(fm.getActivity());
                    timeLineDb.addAndUpdateJson(data, cateBodyId, labId, action);

                    return rData;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });
    }

    public ArrayList<LabData> getLabList() {
        return labList;
    }

    public int getPagerPosition() {
        return pagerPosition;
    }

    public void setAction(final Action action) {
        this.action = action;
    }

    public void setCateTypeStatus(final ArrayList<CateTypeStatus> cateTypeStatus) {
        this.cateTypeStatus = cateTypeStatus;
    }

    public void setLabList(final ArrayList<LabData> labList) {
        this.labList = labList;
    }

    public void setPagerPosition(final int pagerPosition) {
        this.pagerPosition = pagerPosition;
    }
}
