package orb.health.app.healthapp.data;

import com.google.b.a.c;
import com.google.b.e;
import com.loopj.android.a.q;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.Lab;
import orb.health.app.healthapp.data.sub.LabInfo;
import orb.health.app.healthapp.database.TimeLineDb;

/**
 * getInstance shares one instance, but reads from the database or server always produce fresh
 * ones.
 */
public class TimeLine extends BaseData {
    public class Action {
        public boolean next;
        public boolean pre;
    }

    public class CateTypeStatus {
        @c(a = "test_loinc")
        public String loinc;

        @c(a = "test_name")
        public String name;

        @c(a = "test_short_name")
        public String shortName;

        @c(a = "test_id")
        public String testId;
    }

    public static class LabData {
        @c(a = "LabInfo")
        public LabInfo labInfo;

        @c(a = "LabData")
        public ArrayList<Lab> labData = new ArrayList<>();
    }

    private static TimeLine _instance;

    /**
     * Reads the stored reply saved under the same cateBodyId, labId and action. Returns null when
     * nothing is stored or parsing fails.
     */
    public static TimeLine getDataFromDb(final BaseFragment fragment, final String cateBodyId, final String labId,
                                         final String action, final int pagerPosition) {
        String strData = new TimeLineDb(fragment.getActivity()).getJsonString(cateBodyId, labId, action);
        try {
            if (strData != null) {
                e gson = new e();
                TimeLine data = new TimeLine();
                data = gson.a(strData, TimeLine.class);
                // The caller's position replaces whatever the mapping set.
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

    @c(a = "LabData")
    private ArrayList<LabData> labList = new ArrayList<>();

    @c(a = "Action")
    private Action action;

    private int pagerPosition;

    @c(a = "CateTypeStatus")
    private ArrayList<CateTypeStatus> cateTypeStautus = new ArrayList<>();

    public Action getAction() {
        return action;
    }

    public ArrayList<CateTypeStatus> getCateTypeStautus() {
        return cateTypeStautus;
    }

    public void getDataFromServer(final BaseFragment fm, final String cateBodyId, final String labId, final String action,
                                  final String is360, final int relatedLabsPosition) {
        q rp = new q();
        rp.b("cateBodyID", cateBodyId);
        rp.b("labID", labId);
        rp.b("action", action);
        // is360 is already a String, so this passes it through, except that null is sent as the
        // text "null".
        rp.b("is360", String.valueOf(is360));

        setParam(rp, "timeline");

        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(final String data) {
                try {
                    e gson = new e();
                    TimeLine rData = new TimeLine();
                    rData = gson.a(data, TimeLine.class);
                    // The result carries the caller's pager position, not one from the reply.
                    rData.pagerPosition = relatedLabsPosition;
                    TimeLineDb timeLineDb = new TimeLineDb(fm.getActivity());
                    // Saved only after mapping succeeded, under the keys getDataFromDb reads. A
                    // mapping exception skips saving and returns null.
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

    public void setCateTypeStautus(final ArrayList<CateTypeStatus> cateTypeStautus) {
        this.cateTypeStautus = cateTypeStautus;
    }

    public void setLabList(final ArrayList<LabData> labList) {
        this.labList = labList;
    }

    public void setPagerPosition(final int pagerPosition) {
        this.pagerPosition = pagerPosition;
    }
}
