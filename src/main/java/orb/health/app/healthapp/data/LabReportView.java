package orb.health.app.healthapp.data;

import com.google.b.e;
import com.loopj.android.a.q;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.LabReportPanelData;

public class LabReportView extends BaseData {

    private ArrayList<LabReportPanelData> data;

    public ArrayList<LabReportPanelData> getData() {
        return data;
    }

    /**
     * The response must be a top-level JSON array of panels. The result is a new LabReportView,
     * not this object, and it is null if parsing fails.
     */
    public void getDataFromServer(final BaseFragment f, final String testId) {

        q params = new q();
        params.b("testId", testId);

        setParam(params, "viewLab");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                LabReportView view;
                try {
                    view = new LabReportView();

                    e g = new e();
                    LabReportPanelData[] panels = g.a(jsResult, LabReportPanelData[].class);

                    // Copied into an ArrayList because Arrays.asList is fixed-size.
                    view.data = new ArrayList<>(Arrays.asList(panels));
                } catch(Exception e) {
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
