package orb.health.app.healthapp.data.sub;

import com.google.b.a.c;

/**
 * Getters only, so code using this class cannot change a goal once built. All values, isOn and the
 * goal bounds included, are Strings that callers must parse.
 */
public class CTGoal {
    @c(a = "user_data_goal")
    private String userGoalData;
    @c(a = "data_name")
    private String dataName;
    @c(a = "data_type")
    private String dataType;
    @c(a = "user_goal_id")
    private String userGoalId;
    @c(a = "user_goal_value")
    private String userGoalValue;
    @c(a = "unit")
    private String unit;
    @c(a = "low_goal")
    private String lowGoal;
    @c(a = "high_goal")
    private String highGoal;
    @c(a = "warning_text")
    private String warningText;
    @c(a = "is_on")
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
