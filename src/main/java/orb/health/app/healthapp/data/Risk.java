/*
 * Holds risk results: the lab header and a list of entries, each pairing a risk category with its
 * risk data, parsed by Gson from the reply to the "risk" server action. The raw reply is saved to
 * RiskDB only after Gson parses it. A failure in either step makes the callback return null.
 */
package orb.health.app.healthapp.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.LabInfo;
import orb.health.app.healthapp.data.sub.RiskCategory;
import orb.health.app.healthapp.data.sub.RiskData;
import orb.health.app.healthapp.database.RiskDB;

public class Risk extends BaseData {

    @SerializedName("LabInfo")
    private LabInfo labInfo;

    @SerializedName("Data")
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void getDataFromServer(final BaseFragment f) {

        RequestParams params = new RequestParams();
        // Both labID and action are sent as empty strings.
        params.put("labID", "");
        params.put("action", "");

        setParam(params, "risk");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                Risk risk;
                try {
                    Gson g = new Gson();
                    risk = g.fromJson(jsResult, Risk.class);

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
     * Each entry maps the keys RiskCategory and RiskData in one element of the "Data" array.
     */
    public class Data {

        @SerializedName("RiskCategory")
        public RiskCategory riskCategory;

        @SerializedName("RiskData")
        public ArrayList<RiskData> riskData;
    }
}
