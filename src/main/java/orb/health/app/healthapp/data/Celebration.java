/*
 * Loads one page of celebration entries, either from the CelebrationDB cache or from the server,
 * and parses the JSON into a Celebration holding the entry list and a total count. Both paths key
 * the cache by the offset as a string, so a server fetch at offset 20 replaces the row that a
 * later database read at offset 20 returns. The shared instance from getInstance only issues
 * requests; each parse builds a fresh object.
 */
package orb.health.app.healthapp.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.database.CelebrationDB;

import org.json.JSONException;
import org.json.JSONObject;

public class Celebration extends BaseData {

    private static Celebration _instance = null;

    /**
     * Lazily creates the shared instance under a lock so two threads cannot each build one; after
     * removeInstance the next call creates a new one.
     */
    public static synchronized Celebration getInstance() {
        if (_instance == null) {
            _instance = new Celebration();
        }
        return _instance;
    }

    @SerializedName("celebrations")
    private ArrayList<CelebrationDetail> celebList;

    private int page;

    private int total;

    /**
     * Gson fills the list from the "celebrations" key, then total is taken from the nested
     * "info.total" string: {"info":{"total":"42"}} gives 42, and an empty value gives 0. A JSON
     * error is only printed, which leaves whatever Gson set.
     */
    private Celebration initJson(String jsonStr) {

        Gson gson = new Gson();
        Celebration celeb = gson.fromJson(jsonStr, Celebration.class);
        try {
            String info = avoidMissingKey(new JSONObject(jsonStr), "info");
            String totalStr = avoidMissingKey(new JSONObject(info), "total");
            if (!Util.isEmpty(totalStr)) {
                celeb.total = Integer.parseInt(totalStr);
            } else {
                celeb.total = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return celeb;
    }

    public static void removeInstance() {
        _instance = null;
    }

    public ArrayList<CelebrationDetail> getCelebList() {
        return celebList;
    }

    /**
     * Returns null when nothing is cached for this offset.
     */
    public Celebration getCelebrationFromDB(BaseFragment fm, int offset) {
        String jsonStr = new CelebrationDB(fm.getActivity()).getJsonString(String.valueOf(offset));
        if (!Util.isEmpty(jsonStr)) {
            return initJson(jsonStr);
        }

        return null;
    }

    public void getCelebrationFromServer(final BaseFragment fm, final int offset, int limit) {

        RequestParams params = new RequestParams();

        params.put("offset", String.valueOf(offset));
        params.put("limit", limit + "");

        setParam(params, "getCelebrationByOffset");

        requestData(fm, new OnResult() {

            @Override
            public Object onResultSuccess(String jsonStr) {
                // The raw response is stored before parsing so the database path can rebuild the
                // same page later.
                new CelebrationDB(fm.getActivity()).addAndUpdateJson(jsonStr, String.valueOf(offset));

                return initJson(jsonStr);
            }
        });
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
