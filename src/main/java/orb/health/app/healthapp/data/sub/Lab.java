/*
 * One lab result: identity, names, result and unit, min and max bounds, color, a loinc string and
 * two flags. Gson fills it from JSON, and as a Parcelable it crosses Android components; the
 * Parcel constructor reads fields in the exact order writeToParcel writes them. DashBoardRisk
 * holds a list of these.
 */
package orb.health.app.healthapp.data.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Lab implements Parcelable {
    private String id;
    private String name;
    @SerializedName("short_name")
    private String shortName;
    private String result;
    private String unit;
    private String min;
    private String max;
    private String color;
    private String loinc;
    @SerializedName("is_standard")
    private boolean isStandard = false;
    /**
     * Gson binds this to a JSON key named "isDoctor" if one is present. Otherwise it keeps false
     * until setDoctor changes it.
     */
    private boolean isDoctor = false;

    public Lab() {
    }

    /**
     * The order here is id, name, unit, result, min, max, color, loinc, shortName, then the two
     * flags. It differs from the declaration order but must match writeToParcel exactly; swapping
     * two reads would silently put one field's text into another.
     */
    protected Lab(Parcel in) {
        id = in.readString();
        name = in.readString();
        unit = in.readString();
        result = in.readString();
        min = in.readString();
        max = in.readString();
        color = in.readString();
        loinc = in.readString();
        shortName = in.readString();
        // Flags come back as bytes, and any non-zero byte means true, matching the 1 or 0 that
        // writeToParcel writes. isDoctor precedes isStandard on both sides.
        isDoctor = in.readByte() != 0;
        isStandard = in.readByte() != 0;
    }

    public static final Creator<Lab> CREATOR = new Creator<Lab>() {
        @Override
        public Lab createFromParcel(Parcel in) {
            return new Lab(in);
        }

        @Override
        public Lab[] newArray(int size) {
            return new Lab[size];
        }
    };

    public String getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public String getLoinc() {
        return loinc;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }

    public String getShortName() {
        return shortName;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isDoctor() {
        return isDoctor;
    }

    public boolean isStandard() {
        return isStandard;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDoctor(boolean doctor) {
        isDoctor = doctor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoinc(String loinc) {
        this.loinc = loinc;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setStandard(boolean standard) {
        isStandard = standard;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeString(result);
        dest.writeString(min);
        dest.writeString(max);
        dest.writeString(color);
        dest.writeString(loinc);
        dest.writeString(shortName);
        // Booleans are written as single bytes because the constructor reads them back with
        // readByte.
        dest.writeByte((byte) (isDoctor ? 1 : 0));
        dest.writeByte((byte) (isStandard ? 1 : 0));
    }
}
