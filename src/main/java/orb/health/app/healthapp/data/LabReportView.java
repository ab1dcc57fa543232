/*
 * Fetches the panels of one lab test, by test id, from the "viewLab" server action and holds them
 * as a list. The response must be a bare JSON array of panel objects. It is parsed into a new
 * LabReportView, not into this instance, and nothing is cached.
 */
package orb.health.app.healthapp.data;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.LabReportPanelData;

public class LabReportView extends BaseData {

    private ArrayList<LabReportPanelData> data;

    public ArrayList<LabReportPanelData> getData() {
        return data;
    }

    public void getDataFromServer(final BaseFragment f, final String testId) {

        RequestParams params = new RequestParams();
        params.put("testId", testId);

        setParam(params, "viewLab");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                LabReportView view;
                try {
                    view = new LabReportView();

                    Gson g = new Gson();
                    LabReportPanelData[] panels = g.fromJson(jsResult, LabReportPanelData[].class);

                    // The Arrays.asList view is copied into an ArrayList so the resulting list can
                    // be resized.
                    view.data = new ArrayList<>(Arrays.asList(panels));
                } catch(Exception e) {
                    // A parse failure returns null to the caller instead of an empty view.
                    view = null;
                    e.printStackTrace();
                }

                return view;
            }
        });
    }

    public void setData(ArrayList<LabReportPanelData> data) {
        this.data = data;
    }
}
