package orb.health.app.healthapp.data.sub;

import com.google.b.a.c;

public class CTDataStreak {
    @c(a = "best_record")
    private StreakData bestRecord;
    @c(a = "streak_goal")
    private StreakData streakGoal;
    @c(a = "total_goal")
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

    /**
     * Non-static inner class, so each instance holds its CTDataStreak; creating one in code needs
     * streak.new StreakData().
     */
    public class StreakData {
        public String value;
        public String date;
        @c(a = "count_date")
        public String countDate;

        public StreakData() {
        }
    }
}
