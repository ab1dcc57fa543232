/*
 * One line of a goal: name, description, point and color strings plus a type. Gson can read it
 * from JSON, and it is carried through Parcels inside Goal's typed list. Reads and writes follow
 * the same five-field order (name, description, point, color, type), so the two must change
 * together. The no-arg constructor lets Gson and callers build instances directly.
 */
package orb.health.app.healthapp.data.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoalDetail implements Parcelable {
    @SerializedName("name")
    private String mName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("point")
    private String mPoint;
    @SerializedName("color")
    private String mColor;
    /**
     * Unannotated, so Gson binds it to the JSON key "type". It has a getter but no setter, and
     * among the shown methods only readFromParcel sets it outside parsing.
     */
    private String type;

    public GoalDetail() {
    }

    public GoalDetail(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Goal passes this creator to readTypedList to rebuild each detail.
     */
    public static final Creator<GoalDetail> CREATOR = new Creator<GoalDetail>() {
        @Override
        public GoalDetail createFromParcel(Parcel in) {
            return new GoalDetail(in);
        }

        @Override
        public GoalDetail[] newArray(int size) {
            return new GoalDetail[size];
        }
    };

    public String getColor() {
        return mColor;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }

    public String getPoint() {
        return mPoint;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mDescription = in.readString();
        mPoint = in.readString();
        mColor = in.readString();
        type = in.readString();
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setPoint(String mPoint) {
        this.mPoint = mPoint;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mName);
        parcel.writeString(mDescription);
        parcel.writeString(mPoint);
        parcel.writeString(mColor);
        parcel.writeString(type);
    }
}
