/*
 * Holds one lab report as Gson maps it from JSON, with the report date, patient name, status, a
 * time description, a color and the list of red-flagged labs. Snake-case JSON keys are mapped
 * through SerializedName, while id and color use their field names as keys.
 */
package orb.health.app.healthapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import orb.health.app.healthapp.data.sub.Lab;

public class LabReport extends BaseData {

    private String id;

    @SerializedName("report_date")
    private String reportDate;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Gson builds the Lab entries from the "red_labs" array; the field stays null when the key is
     * absent.
     */
    @SerializedName("red_labs")
    private ArrayList<Lab> redLabs;

    @SerializedName("des_time")
    private String desTime;

    @SerializedName("report_status")
    private String reportStatus;

    private String color;

    public String getColor() {
        return color;
    }

    public String getDesTime() {
        return desTime;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public ArrayList<Lab> getRedLabs() {
        return redLabs;
    }

    public String getReportDate() {
        return reportDate;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    /**
     * The setters let code build or change a report without JSON; the name and time fields can
     * only be set through Gson.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRedLabs(ArrayList<Lab> redLabs) {
        this.redLabs = redLabs;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

}
