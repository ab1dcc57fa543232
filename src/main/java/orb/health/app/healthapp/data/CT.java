/*
 * Holds one connection-timeline view: chart points and their maximum, time-range labels, a gain or
 * loss status, body categories, metrics, a goal and a data streak. getConnectionTimelineData posts
 * five filter values under the connectionTimeline tag, and its callback builds a new CT from the
 * reply's data rather than filling this instance; the fragment receives that new object as the
 * result. Required keys that are missing or malformed make the whole result null, while the
 * optional sections fall back to empty lists or null.
 */
package orb.health.app.healthapp.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.data.sub.CTChartData;
import orb.health.app.healthapp.data.sub.CTDataStreak;
import orb.health.app.healthapp.data.sub.CTGoal;
import orb.health.app.healthapp.data.sub.CTMetric;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class contains the information of CT
 *
 */
public class CT extends BaseData {

    private ArrayList<BodyCategories> bodyCate;
    private ArrayList<CTChartData> chart;
    private float chartMax;
    private CTDataStreak dataStreak;
    private CTGoal goal;
    private ArrayList<CTMetric> metrics;
    private String nextTime;
    private String previousTime;
    @SerializedName("status_GainLose")
    private String statusGainLoss;
    private String timeRangeDisplay;

    public ArrayList<BodyCategories> getBodyCate() {
        return bodyCate;
    }

    public ArrayList<CTChartData> getChart() {
        return chart;
    }

    public float getChartMax() {
        return chartMax;
    }

    public void getConnectionTimelineData(final BaseFragment fm,
            String category, String metricID, String dateTo, String subType,
            String timeType) {
        RequestParams params = new RequestParams();
        params.put("category", category);
        params.put("metricID", metricID);
        params.put("dateTo", dateTo);
        params.put("subType", subType);
        params.put("timeType", timeType);
        setParam(params, "connectionTimeline");
        requestData(fm, new OnResult() {
            public Object onResultSuccess(String data) {
                CT result = null;
                JSONObject jsonO;
                try {
                    // Null or malformed data throws here and is caught at the end, so the fragment
                    // gets a null result.
                    jsonO = new JSONObject(data);
                    result = new CT();
                    Gson gson = new Gson();
                    // timeRangeDisplay, chartMax, previousTime, status_GainLose and
                    // chart_data.data are required; a missing one throws and nulls the whole
                    // result.
                    result.timeRangeDisplay = jsonO
                            .getString("timeRangeDisplay");
                    // chartMax arrives as text and is parsed, so "120.5" gives 120.5f; a
                    // non-numeric value throws NumberFormatException, caught below like any other
                    // failure.
                    result.chartMax = Float.valueOf(jsonO.getString("chartMax"));
                    result.previousTime = jsonO.getString("previousTime");
                    result.statusGainLoss = jsonO.getString("status_GainLose");
                    JSONObject dataObject = jsonO.getJSONObject("chart_data");
                    // The chart points are the array under chart_data's data key, parsed in one
                    // step by Gson.
                    CTChartData[] chartArray = gson.fromJson(
                            dataObject.getString("data"),
                            CTChartData[].class);
                    result.chart = new ArrayList<CTChartData>(
                            Arrays.asList(chartArray));

                    // When parsing succeeds, bodyCate and metrics are never null. Each is an empty
                    // list if its key is absent, JSON null or an empty array.
                    result.bodyCate = new ArrayList<BodyCategories>();
                    if (!jsonO.has("bodySystem")
                            || jsonO.isNull("bodySystem")) {

                    } else {
                        JSONArray bodyArray = jsonO
                                .getJSONArray("bodySystem");
                        if (bodyArray != null) {
                            for (int i = 0; i < bodyArray.length(); i++) {
                                // Each bodySystem entry wraps its category under TestBodyCategory;
                                // only that inner object is kept, in array order. An entry without
                                // that key throws and nulls the whole result.
                                BodyCategories body = gson.fromJson(bodyArray
                                        .getJSONObject(i).getString(
                                                "TestBodyCategory"),
                                        BodyCategories.class);
                                result.bodyCate.add(body);
                            }
                        }

                    }

                    result.metrics = new ArrayList<CTMetric>();
                    if (!jsonO.has("metricInCategory")
                            || jsonO.isNull("metricInCategory")) {

                    } else {
                        JSONArray metricArray = jsonO
                                .getJSONArray("metricInCategory");
                        if (metricArray != null && metricArray.length() > 0) {
                            // Only the ValidicData of the first entry is read; later entries are
                            // ignored. An empty array leaves the list empty.
                            CTMetric[] metricOb = gson.fromJson(metricArray
                                    .getJSONObject(0).getString("ValidicData"),
                                    CTMetric[].class);
                            result.metrics.addAll(new ArrayList<CTMetric>(
                                    Arrays.asList(metricOb)));
                        }
                    }

                    // goal stays null unless the first goal entry has a listApp array with at
                    // least one element.
                    result.goal = null;

                    if (!jsonO.has("goal") || jsonO.isNull("goal")) {

                    } else {
                        JSONArray goalArray = jsonO.getJSONArray("goal");
                        if (goalArray != null && goalArray.length() > 0) {
                            try {
                                // Only listApp[0] of goal[0] is parsed, so a goal array like
                                // [{listApp:[g1,g2]}] yields g1; a failure here is swallowed and
                                // leaves goal null without discarding the rest.
                                result.goal = gson.fromJson(goalArray.getJSONObject(0)
                                        .getJSONArray("listApp")
                                        .getString(0), CTGoal.class);
                            } catch (Exception ignored) {
                            }

                        }

                    }

                    result.dataStreak = null;

                    if (!jsonO.has("dataStreak")
                            || jsonO.isNull("dataStreak")) {

                    } else {
                        // Unlike goal, a malformed dataStreak is not caught locally, so it nulls
                        // the whole result.
                        result.dataStreak = gson.fromJson(
                                jsonO.getString("dataStreak"),
                                CTDataStreak.class);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure discards the partly built object, yet BaseData still reports the
                    // request as successful with a null result.
                    result = null;
                }
                return result;
            }
        });

    }

    public CTDataStreak getDataStreak() {
        return dataStreak;
    }

    public CTGoal getGoal() {
        return goal;
    }

    public ArrayList<CTMetric> getMetrics() {
        return metrics;
    }

    public String getNextTime() {
        return nextTime;
    }

    public String getPreviousTime() {
        return previousTime;
    }

    public String getStatusGainLoss() {
        return statusGainLoss;
    }

    public String getTimeRangeDisplay() {
        return timeRangeDisplay;
    }

    public void setStatusGainLoss(String statusGainLoss) {
        this.statusGainLoss = statusGainLoss;
    }

}
