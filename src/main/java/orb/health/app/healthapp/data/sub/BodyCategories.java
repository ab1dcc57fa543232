package orb.health.app.healthapp.data.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A body system (category) of the dashboard, read by Gson from body_categories.CategoryData.
 * color is the state the dashboard shows ("red", "green", "orange" or "info"). Two categories are
 * equal when their ids are, so indexOf finds a category again after it has been copied.
 */
public class BodyCategories implements Parcelable {

    private String id;
    private String name;
    @SerializedName("short_name")
    private String shortName;
    private String color;

    public BodyCategories() {
    }

    protected BodyCategories(Parcel in) {
        id = in.readString();
        name = in.readString();
        shortName = in.readString();
        color = in.readString();
    }

    public static final Creator<BodyCategories> CREATOR = new Creator<BodyCategories>() {
        @Override
        public BodyCategories createFromParcel(Parcel in) {
            return new BodyCategories(in);
        }

        @Override
        public BodyCategories[] newArray(int size) {
            return new BodyCategories[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BodyCategories)) {
            return false;
        }
        BodyCategories other = (BodyCategories) o;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(color);
    }
}
