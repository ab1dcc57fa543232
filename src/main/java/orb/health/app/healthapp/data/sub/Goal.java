/*
 * Goal group with a type name, a has-goal flag, an item count string and its GoalDetail list. Gson
 * parses it from JSON, and it passes between Android components as a Parcelable. writeToParcel and
 * readFromParcel share one field order: type, the flag as an int, the count, then the typed list
 * of details, each written by GoalDetail itself.
 */
package orb.health.app.healthapp.data.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Goal implements Parcelable {
    @SerializedName("type")
    private String mType;
    /**
     * Defaults to false. In a Parcel it travels as an int: 1 for true, 0 for false.
     */
    @SerializedName("has_goal")
    private boolean mHasGoal = false;
    @SerializedName("count_item")
    private String mNumberItem;
    // readFromParcel fills this list in place, so it must exist before the constructor body runs
    @SerializedName("content")
    private ArrayList<GoalDetail> mGoalDetailList = new ArrayList<>();

    public Goal(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<Goal> CREATOR = new Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel in) {
            return new Goal(in);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

    public ArrayList<GoalDetail> getGoalDetailList() {
        return mGoalDetailList;
    }

    /**
     * Rewrites "Risk & Labs" to "Risks & Labs" for display. For example, type "Risk & Labs" yields
     * "Risks & Labs", and any other type is returned unchanged; getType still gives the raw value.
     */
    public String getName() {
        return mType.contains("Risk & Labs") ? mType.replace("Risk & Labs", "Risks & Labs") : mType;
    }

    public String getNumberItem() {
        return mNumberItem;
    }

    public String getType() {
        return mType;
    }

    public boolean isHasGoal() {
        return mHasGoal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        mType = in.readString();
        // Any non-zero int counts as true, which matches the 1 or 0 that writeToParcel emits.
        mHasGoal = in.readInt() != 0;
        mNumberItem = in.readString();
        in.readTypedList(mGoalDetailList, GoalDetail.CREATOR);
    }

    public void setGoalDetailList(ArrayList<GoalDetail> mGoalDetailList) {
        this.mGoalDetailList = mGoalDetailList;
    }

    public void setHasGoal(boolean mHasGoal) {
        this.mHasGoal = mHasGoal;
    }

    public void setNumberItem(String mNumberItem) {
        this.mNumberItem = mNumberItem;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mType);
        parcel.writeInt(mHasGoal ? 1 : 0);
        parcel.writeString(mNumberItem);
        parcel.writeTypedList(mGoalDetailList);
    }
}
