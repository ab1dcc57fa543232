/*
 * Gson target for streak statistics: three StreakData records, for best record, streak goal and
 * total goal, each holding a value and two dates as strings. It has only getters, so its contents
 * come from parsing.
 */
package orb.health.app.healthapp.data.sub;

import com.google.gson.annotations.SerializedName;

public class CTDataStreak {
    @SerializedName("best_record")
    private StreakData bestRecord;
    @SerializedName("streak_goal")
    private StreakData streakGoal;
    @SerializedName("total_goal")
    private StreakData totalGoal;

    public CTDataStreak() {
    }

    public StreakData getBestRecord() {
        return bestRecord;
    }

    public StreakData getStreakGoal() {
        return streakGoal;
    }

    public StreakData getTotalGoal() {
        return totalGoal;
    }

    public class StreakData {
        public String value;
        public String date;
        @SerializedName("count_date")
        public String countDate;

        public StreakData() {
        }
    }
}
