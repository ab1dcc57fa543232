package orb.health.app.healthapp.data;

import com.google.b.a.c;
import com.google.b.e;
import com.loopj.android.a.q;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.LabInfo;
import orb.health.app.healthapp.data.sub.RiskCategory;
import orb.health.app.healthapp.data.sub.RiskData;
import orb.health.app.healthapp.database.RiskDB;

/**
 * Risk data as a list of category and entry pairs, plus the lab info.
 */
public class Risk extends BaseData {

    @c(a = "LabInfo")
    private LabInfo labInfo;

    @c(a = "Data")
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void getDataFromServer(final BaseFragment f) {

        q params = new q();
        // labID and action are both sent as empty strings.
        params.b("labID", "");
        params.b("action", "");

        setParam(params, "risk");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                Risk risk;
                try {
                    e g = new e();
                    // Parsing comes first, so a response that fails to parse is not stored. Any
                    // failure, including the store, returns null.
                    risk = g.a(jsResult, Risk.class);

                    RiskDB db = new RiskDB(f.getActivity());
                    db.addAndUpdateJson(jsResult);
                } catch(Exception e) {
                    return null;
                }
                return risk;
            }
        });
    }

    public LabInfo getLabInfo() {
        return labInfo;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public void setLabInfo(LabInfo labInfo) {
        this.labInfo = labInfo;
    }

    /**
     * One risk category together with its entries.
     */
    public class Data {

        @c(a = "RiskCategory")
        public RiskCategory riskCategory;

        @c(a = "RiskData")
        public ArrayList<RiskData> riskData;
    }
}
