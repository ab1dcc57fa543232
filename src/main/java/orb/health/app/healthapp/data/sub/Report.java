/*
 * Holds one lab report as Gson reads it. Id, report date, sync time, status, name and colour are
 * strings, and the panels are listed under the JSON key PanelData. Each panel is a ReportPanelData
 * whose public fields callers read and write directly.
 */
package orb.health.app.healthapp.data.sub;

import java.util.ArrayList;

public class Report {

    private String id;

    @com.google.gson.annotations.SerializedName("report_date")
    private String date;

    @com.google.gson.annotations.SerializedName("sync_at")
    private String syncAt;

    @com.google.gson.annotations.SerializedName("report_status")
    private String status;

    /**
     * Starts as an empty list, and the constructor sets a fresh one again, so getLabList is not
     * null unless setLabList is given null.
     */
    @com.google.gson.annotations.SerializedName("PanelData")
    private ArrayList<ReportPanelData> labList = new ArrayList<ReportPanelData>();

    private String name;
    private String color;

    public Report() {
        labList = new ArrayList<ReportPanelData>();
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getSyncAt() {
        return syncAt;
    }

    public String getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String value) {
        this.date = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ArrayList<ReportPanelData> getLabList() {
        return labList;
    }

    public void setLabList(ArrayList<ReportPanelData> labList) {
        this.labList = labList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public void setColor(String value) {
        this.color = value;
    }


    /**
     * A non-static inner class, so creating one with new needs an enclosing Report instance, as in
     * report.new ReportPanelData().
     */
    public class ReportPanelData {


        @com.google.gson.annotations.SerializedName("lab_report_id")
        public String labReportId;

        @com.google.gson.annotations.SerializedName("panel_id")
        public String panelId;
        public String name;
        public String color;

        public boolean hasAnnotation;
    }

}
