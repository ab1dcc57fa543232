/*
 * Holds one synced app as Gson reads it. Its id, name, source, start and end times, a display form
 * of the start time and a metric count are all strings, alongside a list of SyncAppMetric
 * categories. It heads a three-level chain, SyncDataApp to SyncAppMetric to MetricItem. Every
 * field has a setter, so instances can also be built or adjusted by hand.
 */
package orb.health.app.healthapp.data.sub;

import java.util.ArrayList;

public class SyncDataApp {

    @com.google.gson.annotations.SerializedName("id")
    private String appId;
    @com.google.gson.annotations.SerializedName("name")
    private String appName;
    @com.google.gson.annotations.SerializedName("start_time")
    private String startTime;
    @com.google.gson.annotations.SerializedName("start_time_display")
    private String startTimeDisplay;
    @com.google.gson.annotations.SerializedName("end_time")
    private String endTime;

    @com.google.gson.annotations.SerializedName("source")
    private String appSource;
    /**
     * metricCount is text from the JSON and is not compared with the size of metricList.
     */
    @com.google.gson.annotations.SerializedName("metric_count")
    private String metricCount;



    /**
     * Unannotated, so it is read from a metricList key; it is null when that key is absent, and
     * getMetricList returns this same list.
     */
    private ArrayList<SyncAppMetric> metricList;



    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAppSource() {
        return appSource;
    }

    public String getMetricCount() {
        return metricCount;
    }

    public ArrayList<SyncAppMetric> getMetricList() {
        return metricList;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }


    public void setMetricCount(String metricCount) {
        this.metricCount = metricCount;
    }


    public void setMetricList(ArrayList<SyncAppMetric> metricList) {
        this.metricList = metricList;
    }

    public String getStartTimeDisplay() {
        return startTimeDisplay;
    }

    public void setStartTimeDisplay(String startTimeDisplay) {
        this.startTimeDisplay = startTimeDisplay;
    }
}
