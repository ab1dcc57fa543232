package orb.health.app.healthapp.data;

import com.google.b.e;
import com.loopj.android.a.q;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.LabReportPanelInfo;

public class SearchLab extends BaseData {

    private static SearchLab _instance;

    /**
     * Synchronized so that only one instance is ever created.
     */
    public synchronized static SearchLab getInstance() {
        if(_instance == null) {
            _instance = new SearchLab();
        }
        return _instance;
    }

    /**
     * The key is sent as given, with type "lab".
     */
    public void getSearchDataFromServer(final BaseFragment f, String key)
    {
        q ps = new q();
        ps.b("type", "lab");
        ps.b("key", key);

        setParam(ps, "searchLab");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                // The response must be a top-level JSON array. Parse errors are not caught here.
                e g = new e();
                LabReportPanelInfo[] info = g.a(jsResult, LabReportPanelInfo[].class);

                ArrayList<LabReportPanelInfo> data = new ArrayList<LabReportPanelInfo>(Arrays.asList(info));
                return data;
            }
        });
    }
}
