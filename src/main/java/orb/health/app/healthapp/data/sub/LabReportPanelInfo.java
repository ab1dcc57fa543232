/*
 * Holds one lab report entry read from JSON by Gson, all as strings. The JSON key id fills labId,
 * while color, date, hasAnnotation and name match their own field names.
 */
package orb.health.app.healthapp.data.sub;

public class LabReportPanelInfo {

    private String color;
    private String date;
    private String hasAnnotation;
    @com.google.gson.annotations.SerializedName("id")
    private String labId;
    private String name;

    public String getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }

    public String getHasAnnotation() {
        return hasAnnotation;
    }

    public String getLabId() {
        return labId;
    }

    public String getName() {
        return name;
    }
}
