/*
 * Read-only Gson model of one user goal. It holds the metric name and type, the goal value with
 * its unit, low and high bounds, warning text and an on flag. There are no setters, so among the
 * shown methods only JSON parsing fills these fields. Every field is a string, the on flag
 * included.
 */
package orb.health.app.healthapp.data.sub;

import com.google.gson.annotations.SerializedName;

public class CTGoal {
    @SerializedName("user_data_goal")
    private String userGoalData;
    @SerializedName("data_name")
    private String dataName;
    @SerializedName("data_type")
    private String dataType;
    @SerializedName("user_goal_id")
    private String userGoalId;
    @SerializedName("user_goal_value")
    private String userGoalValue;
    @SerializedName("unit")
    private String unit;
    @SerializedName("low_goal")
    private String lowGoal;
    @SerializedName("high_goal")
    private String highGoal;
    @SerializedName("warning_text")
    private String warningText;
    /**
     * The on/off state arrives as a string rather than a boolean, so callers must compare its
     * text.
     */
    @SerializedName("is_on")
    private String isOn;

    public CTGoal() {
    }

    public String getDataName() {
        return dataName;
    }

    public String getDataType() {
        return dataType;
    }

    public String getHighGoal() {
        return highGoal;
    }

    public String getIsOn() {
        return isOn;
    }

    public String getLowGoal() {
        return lowGoal;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserGoalData() {
        return userGoalData;
    }

    public String getUserGoalId() {
        return userGoalId;
    }

    public String getUserGoalValue() {
        return userGoalValue;
    }

    public String getWarningText() {
        return warningText;
    }
}
