/*
 * Holds one health metric read from JSON by Gson. Goal, value, display value, unit, name, colour,
 * type, status and sub type are strings, and percent is a float. Only the dashboard flag can be
 * changed after parsing, through setOnDashBoard. Every other field has just a getter and keeps
 * Gson's value, or null or 0 when its key is absent.
 */
package orb.health.app.healthapp.data.sub;

public class MetricItem {



    private String goal, value, unit, name, color , type;
    @com.google.gson.annotations.SerializedName("display_value")
    private String displayValue;
    private float percent;




    /**
     * The JSON key is_on_360 fills this flag.
     */
    @com.google.gson.annotations.SerializedName("is_on_360")
    private boolean isOnDashBoard;
    @com.google.gson.annotations.SerializedName("metric_id")
    private String id;



    public String getDisplayValue() {
        return displayValue;
    }

    @com.google.gson.annotations.SerializedName("status_metric" )
    private String statusMetric;

    public boolean isOnDashBoard() {
        return isOnDashBoard;
    }

    public void setOnDashBoard(boolean isOnDashBoard) {
        this.isOnDashBoard = isOnDashBoard;
    }

    @com.google.gson.annotations.SerializedName("sub_type" )
    private String subType;

    public String getStatusMetric() {
        return statusMetric;
    }

    public String getSubType() {
        return subType;
    }



    @com.google.gson.annotations.SerializedName("validic_data_id")
    private String customizeMetricId;



    public String getGoal() {
        return goal;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public float getPercent() {
        return percent;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCustomizeMetricId() {
        return customizeMetricId;
    }

    /**
     * Joins name and flag, so name Steps with the flag set gives "Steps | isOn360 true"; a null
     * name prints as null.
     */
    @Override
    public String toString() {
        return name + " | isOn360 " +  isOnDashBoard;
    }
}
