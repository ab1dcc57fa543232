/*
 * Searches lab panels by a key through the "searchLab" action with type "lab", and returns the
 * matches as a list parsed from a JSON array. Nothing is cached, and getInstance returns one
 * lazily created shared instance.
 */
package orb.health.app.healthapp.data;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.LabReportPanelInfo;

public class SearchLab extends BaseData {

    private static SearchLab _instance;

    public synchronized static SearchLab getInstance() {
        if(_instance == null) {
            _instance = new SearchLab();
        }
        return _instance;
    }

    public void getSearchDataFromServer(final BaseFragment f, String key)
    {
        RequestParams ps = new RequestParams();
        ps.put("type", "lab");
        ps.put("key", key);

        setParam(ps, "searchLab");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                Gson g = new Gson();
                // The response must be a bare JSON array of panel info objects. The array is
                // copied into a resizable ArrayList.
                LabReportPanelInfo[] info = g.fromJson(jsResult, LabReportPanelInfo[].class);

                return new ArrayList<LabReportPanelInfo>(Arrays.asList(info));
            }
        });
    }
}
