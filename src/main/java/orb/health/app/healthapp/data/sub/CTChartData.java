/*
 * Gson target for one chart series: category, name, unit, type and goal bounds, plus a list of
 * ChartItemData points parsed from the "data" array. Numbers, goal bounds and the multiple flag
 * all arrive as strings, so any comparison or plotting must parse them first. The class has no
 * logic of its own: callers read the points through getChartItemData and the series metadata
 * through the other getters.
 */
package orb.health.app.healthapp.data.sub;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CTChartData {
    @SerializedName("catid")
    private String cateId;
    @SerializedName("category_name")
    private String cateName;
    private String name;
    /**
     * Holds the series points in the order the JSON array lists them. It stays null when the
     * payload has no "data" key, since nothing initialises it.
     */
    @SerializedName("data")
    private ArrayList<ChartItemData> chartItemData;
    @SerializedName("is_multiple")
    private String isMultiple;
    private String type;
    @SerializedName("sub_type")
    private String subType;
    private String unit;
    /**
     * Goal bounds are kept as strings, and nothing here checks that either one is numeric or that
     * lowGoal is below highGoal.
     */
    @SerializedName("low_goal")
    private String lowGoal;
    @SerializedName("high_goal")
    private String highGoal;
    @SerializedName("validic_data_id")
    private String validicId;

    public CTChartData() {
    }

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public ArrayList<ChartItemData> getChartItemData() {
        return chartItemData;
    }

    public String getHighGoal() {
        return highGoal;
    }

    public String getIsMultiple() {
        return isMultiple;
    }

    public String getLowGoal() {
        return lowGoal;
    }

    public String getName() {
        return name;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getValidicId() {
        return validicId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setChartItemData(ArrayList<ChartItemData> chartItemData) {
        this.chartItemData = chartItemData;
    }

    public void setHighGoal(String highGoal) {
        this.highGoal = highGoal;
    }

    public void setIsMultiple(String isMultiple) {
        this.isMultiple = isMultiple;
    }

    public void setLowGoal(String lowGoal) {
        this.lowGoal = lowGoal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValidicId(String validicId) {
        this.validicId = validicId;
    }

    /**
     * One plotted point, whose public fields Gson writes straight from the snake_case keys shown.
     * value, goal and display_value are separate strings, so the text shown to the user need not
     * equal the raw value.
     */
    public class ChartItemData {
        public String value;
        public String goal;
        public String color;
        @SerializedName("display_value")
        public String displayValue;
        @SerializedName("timestamp_date")
        public String timeDate;
        @SerializedName("color_hex")
        public String colorHex;
        @SerializedName("validic_app_name")
        public String validicAppName;
        @SerializedName("validic_app_id")
        public String validicAppId;

        public ChartItemData() {
        }
    }
}
