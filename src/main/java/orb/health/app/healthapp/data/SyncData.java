/*
 * Fetches synced app and settings data, either from the local ConnectionDB cache or from the
 * server through the "syncData", "removeApp" and "set360" actions, and keeps one shared instance
 * for issuing those requests. Each server method builds RequestParams, calls setParam with an
 * action name and then requestData with an OnResult whose onResultSuccess handles the reply. The
 * cache and the "syncData" reply both go through convertJsonToObject, which builds a fresh
 * SyncData holding appList and settingList. The cache stores the raw response text, so a later
 * read from it parses it the same way the server reply was parsed.
 */
package orb.health.app.healthapp.data;

import android.app.Activity;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.MetricItem;
import orb.health.app.healthapp.data.sub.SyncAppMetric;
import orb.health.app.healthapp.data.sub.SyncDataApp;
import orb.health.app.healthapp.database.ConnectionDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncData extends BaseData {
    private static SyncData _instance;

    /**
     * Created lazily; synchronized so that two threads calling this at first use get the same
     * instance.
     */
    public static synchronized SyncData getInstance() {
        if (_instance == null) {
            _instance = new SyncData();
        }
        return _instance;
    }

    private ArrayList<SyncDataApp> appList;

    private ArrayList<SyncAppMetric> settingList;

    public ArrayList<SyncDataApp> getAppList() {
        return appList;
    }

    public ArrayList<SyncAppMetric> getSettingList() {
        return settingList;
    }

    /**
     * Returns null when nothing is cached or the stored JSON fails to parse; a result is a new
     * object, not the singleton.
     */
    public SyncData getSyncAppDataFromDB(final Activity activity) {
        String strData = new ConnectionDB(activity).getJsonString();
        return strData != null ? convertJsonToObject(strData) : null;
    }

    /**
     * The raw reply is written to the cache only when it parses, so a reply that fails to parse
     * leaves the previously cached copy in place.
     */
    public void getSyncAppDataFromServer(final BaseFragment fm, final String app, final String getNew) {
        RequestParams rp = new RequestParams();
        rp.put("app", app);
        rp.put("get_new", getNew);

        setParam(rp, "syncData");

        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(final String data) {
                SyncData rData = convertJsonToObject(data);
                if (rData != null) {
                    new ConnectionDB(fm.getActivity()).addAndUpdateJson(data);
                }
                return rData;
            }
        });
    }

    /**
     * A non-empty reply replaces the cached JSON and is returned as the unparsed string; an empty
     * reply returns null and leaves the cache untouched.
     */
    public void removeApp(final BaseFragment fm, final String app) {
        RequestParams rp = new RequestParams();
        rp.put("app", app);

        setParam(rp, "removeApp");

        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(final String data) {
                if (!Util.isEmpty(data)) {
                    new ConnectionDB(fm.getActivity()).addAndUpdateJson(data);
                } else {
                    return null;
                }
                return data;
            }
        });
    }

    public void setAppList(final ArrayList<SyncDataApp> appList) {
        this.appList = appList;
    }

    /**
     * The order list and the category maps are serialized together as one JSON object under
     * "cat_sort" and "data" and sent as a single "data" parameter. Whatever the reply, the success
     * callback calls deleteDashBoardAndConnection and returns null.
     */
    public void setCustomize360(final BaseFragment fm, final ArrayList<String> order,
                               final ArrayList<HashMap<String, String>> cateArray) {
        Gson gson = new Gson();
        HashMap<String, Object> data = new HashMap<>();
        data.put("cat_sort", order);
        data.put("data", cateArray);
        String jsonData = gson.toJson(data);

        RequestParams rp = new RequestParams();
        rp.put("data", jsonData);

        setParam(rp, "set360");

        requestData(fm, new OnResult() {
            @Override
            public Object onResultSuccess(final String data) {
                ConnectionDB connectionDB = new ConnectionDB(fm.getActivity());
                connectionDB.deleteDashBoardAndConnection();
                return null;
            }
        });
    }

    public void setSettingList(final ArrayList<SyncAppMetric> settingList) {
        this.settingList = settingList;
    }

    /**
     * A missing "apps" or "settings" key leaves that list null rather than empty. Any exception,
     * such as malformed JSON, a missing "data" or "key_subtype" field, or an index out of range,
     * discards everything parsed so far and returns null.
     */
    private SyncData convertJsonToObject(final String strData) {
        SyncData syncData;
        try {
            syncData = new SyncData();

            JSONObject jsn = new JSONObject(strData);
            if (jsn.has("apps") && jsn.getJSONArray("apps") != null) {

                JSONArray appArray = jsn.getJSONArray("apps");
                syncData.appList = new ArrayList<>();
                SyncDataApp dataApp;

                for (int i = 0; i < appArray.length(); i++) {

                    JSONObject appObj = appArray.getJSONObject(i);

                    JSONObject dataAppObj = null;
                    JSONObject userAppObj = null;
                    JSONArray categoryDataObj = null;

                    if (appObj.has("data_app")) {
                        dataAppObj = appObj.getJSONObject("data_app");
                    }

                    if (appObj.has("data_app_user")) {
                        userAppObj = appObj.getJSONObject("data_app_user");
                    }

                    if (appObj.has("activity_category_data")) {
                        categoryDataObj = appObj.getJSONArray("activity_category_data");
                    }

                    dataApp = new SyncDataApp();
                    dataApp.setMetricCount(avoidMissingKey(appObj, "metric_count"));

                    // Set app data
                    if (dataAppObj != null) {
                        dataApp.setAppId(avoidMissingKey(dataAppObj, "id"));
                        dataApp.setAppName(avoidMissingKey(dataAppObj, "name"));
                        dataApp.setAppSource(avoidMissingKey(dataAppObj, "source"));
                    }

                    // Set user app data
                    if (userAppObj != null) {
                        dataApp.setStartTime(avoidMissingKey(userAppObj, "start_time"));
                        dataApp.setEndTime(avoidMissingKey(userAppObj, "end_time"));
                        dataApp.setStartTimeDisplay(avoidMissingKey(userAppObj, "start_time_display"));
                    }

                    if (categoryDataObj != null) {

                        ArrayList<SyncAppMetric> itemList = new ArrayList<>();
                        SyncAppMetric item;

                        for (int j = 0; j < categoryDataObj.length(); j++) {

                            JSONObject itemData = categoryDataObj.getJSONObject(j);

                            // Each element is read twice: as a JSONObject to reach its "data"
                            // field, and as raw text so Gson can map its other fields onto
                            // SyncAppMetric.
                            String itemJson = categoryDataObj.getString(j);
                            Gson g = new Gson();
                            item = g.fromJson(itemJson, SyncAppMetric.class);
                            // The "data" value is itself JSON text of an array; each entry in it
                            // holds its own "data" string with an array of MetricItem, and all of
                            // these are flattened into one list. Example: two entries carrying 3
                            // and 2 items give a list of 5.
                            String dataItemDetail = avoidMissingKey(itemData, "data");

                            if (dataItemDetail != null) {

                                JSONArray detailItemObject = new JSONArray(dataItemDetail);
                                ArrayList<MetricItem> detailItemList = new ArrayList<>();

                                for (int k = 0; k < detailItemObject.length(); k++) {
                                    JSONObject detailObj = detailItemObject.getJSONObject(k);
                                    String dataItem = detailObj.getString("data");
                                    MetricItem arrayDetailItem[] = g.fromJson(dataItem, MetricItem[].class);
                                    detailItemList.addAll(new ArrayList<>(Arrays.asList(arrayDetailItem)));
                                }
                                item.setItemList(detailItemList);
                            }
                            itemList.add(item);
                        }
                        dataApp.setMetricList(itemList);
                    }

                    syncData.appList.add(dataApp);
                }
            }

            // setting data
            if (jsn.has("settings") && jsn.getJSONArray("settings") != null) {
                syncData.settingList = new ArrayList<>();

                JSONArray categoryArray = jsn.getJSONArray("settings");
                ArrayList<SyncAppMetric> itemList = new ArrayList<>();
                SyncAppMetric item;

                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject itemData = categoryArray.getJSONObject(i);
                    String itemJson = categoryArray.getString(i);
                    Gson g = new Gson();
                    item = g.fromJson(itemJson, SyncAppMetric.class);
                    // Keeps each setting's index in the server's array on the item itself.
                    item.setServerPosition(i);
                    String dataItemDetail = avoidMissingKey(itemData, "data");

                    if (dataItemDetail != null) {

                        JSONArray detailItemObject = new JSONArray(dataItemDetail);
                        ArrayList<MetricItem> detailItemList = new ArrayList<>();

                        for (int k = 0; k < detailItemObject.length(); k++) {
                            String dataItem = detailItemObject.getJSONObject(k).getString("data");
                            // Only one element is taken from each detail entry: key_subtype
                            // indexes the array parsed from its "data" string. Example:
                            // key_subtype 1 with three items in "data" picks the second; an index
                            // past the end throws, so the whole result becomes null.
                            int keySubType = detailItemObject.getJSONObject(k).getInt("key_subtype");
                            JSONArray jsonArray = new JSONArray(dataItem);
                            String itemObject = jsonArray.getString(keySubType);
                            MetricItem detailItem = g.fromJson(itemObject, MetricItem.class);
                            detailItemList.add(detailItem);
                        }
                        item.setItemList(detailItemList);
                    }
                    itemList.add(item);
                }
                syncData.settingList.addAll(itemList);
            }

        } catch (Exception ex) {
            syncData = null;
            ex.printStackTrace();
        }

        return syncData;
    }
}
