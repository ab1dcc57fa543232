/*
 * Requests the list of connectable apps and the registration link for one app, parsing each reply
 * in the request callback. Each Connection groups a set of App entries, which Gson reads from its
 * "apps" array.
 */
package orb.health.app.healthapp.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.App;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection extends BaseData {

    private String id;

    private String name;

    private String desc;

    @SerializedName("apps")
    private ArrayList<App> appList;

    /**
     * The reply's "activity" value holds a JSON array of groups, each turned into a Connection
     * with its apps. A missing key or invalid JSON prints the error and returns null instead of an
     * empty list.
     */
    public void getAppData(BaseFragment fragment) {

        setParam(null, "listNewApp");

        requestData(fragment, new OnResult() {

            @Override
            public Object onResultSuccess(String json) {

                ArrayList<Connection> appList = null;

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String activityJson = jsonObject.getString("activity");

                    Gson gson = new Gson();
                    Connection[] conArray = gson.fromJson(activityJson, Connection[].class);

                    appList = new ArrayList<Connection>(Arrays.asList(conArray));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return appList;
            }
        });
    }

    public ArrayList<App> getAppList() {
        return appList;
    }

    /**
     * Only source is sent to the server, as "app"; appName and id are just copied into the
     * returned App next to the server's "register_url". Without that key the result is null.
     */
    public void getConnectionLink(BaseFragment fm, String appName, String id, String source) {

        RequestParams params = new RequestParams();
        params.put("app", source);

        setParam(params, "registerApp");

        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String json) {

                App app = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    app = new App();
                    app.setId(id);
                    app.setName(appName);
                    app.setSource(source);
                    app.setRegisterUrl(jsonObject.getString("register_url"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    app = null;
                }

                return app;
            }
        });
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
