/*
 * Carries one lab test result for display: Gson fills it from JSON, and it can be written to and
 * rebuilt from an Android Parcel. Result text, range bounds (min, avg, max), colours, status
 * labels and two bar positions are kept as strings, while percent is a float. writeToParcel and
 * readFromParcel must touch the same values in the same order, since a parcel is read back
 * strictly in sequence. Only secondName, date, loinc and animationOn stay out of that sequence, so
 * a parcelled copy has them null or false.
 */
package orb.health.app.healthapp.data.sub;

import android.os.Parcel;
import android.os.Parcelable;

public class LabReportPanelData implements Parcelable {

    /**
     * Fields with SerializedName take the given JSON key; unannotated ones such as secondName,
     * unit or min are matched by their own field name.
     */
    @com.google.gson.annotations.SerializedName("test_id")
    private String id;
    @com.google.gson.annotations.SerializedName("test_name")
    private String name;
    private String secondName;
    private String unit;

    private String result;
    @com.google.gson.annotations.SerializedName("enter_date")
    private String date;

    private String min, avg, max;
    private String color, colorBarBegin, colorBarEnd;
    private String statusBegin, statusEnd;


    @com.google.gson.annotations.SerializedName("comment_info")
    private String commentInfo;
    private float percent;
    private String type;


    private boolean animationOn;
    private String classError;

    @com.google.gson.annotations.SerializedName("percent_bar_left")
    private String percentBarLeft;
    @com.google.gson.annotations.SerializedName("percent_bar_right")
    private String percentBarRight;

    public String getLoinc() {
        return loinc;
    }

    private String loinc;

    @com.google.gson.annotations.SerializedName("test_is_standard")
    private String testIsStandard;

    public String getClassError() {
        return classError;
    }

    /**
     * Parses the stored text with Float.valueOf, so "12.5" gives 12.5f. A null value throws
     * NullPointerException and text like "n/a" throws NumberFormatException, so callers need
     * percentBarLeft to hold a number first.
     */
    public float getPercentBarLeft() {
        return Float.valueOf(percentBarLeft);
    }

    /**
     * Same parsing as getPercentBarLeft, applied to percentBarRight.
     */
    public float getPercentBarRight() {
        return Float.valueOf(percentBarRight);
    }

    public String getColorBarBegin() {
        return colorBarBegin;
    }

    public String getColorBarEnd() {
        return colorBarEnd;
    }

    public boolean isAnimationOn() {
        return animationOn;
    }

    public void setAnimationOn(boolean animationOn) {
        this.animationOn = animationOn;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getUnit() {
        return unit;
    }

    public String getResult() {
        return result;
    }

    public String getMin() {
        return min;
    }

    public String getAvg() {
        return avg;
    }

    public String getMax() {
        return max;
    }

    public String getColor() {
        return color;
    }

    public String getStatusBegin() {
        return statusBegin;
    }

    public String getStatusEnd() {
        return statusEnd;
    }

    public String getCommentInfo() {
        return commentInfo;
    }

    public float getPercent() {
        return percent;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public void setResult(String result) {
        this.result = result;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


    public void setColor(String color) {
        this.color = color;
    }


    /**
     * The empty constructor lets Gson and callers create an instance with every object field null,
     * percent 0 and animationOn false.
     */
    public LabReportPanelData() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel; CREATOR calls it.
     */
    public LabReportPanelData(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes 19 values: 18 strings, with the float percent in 15th place. readFromParcel reads
        // them back at the same positions, so adding, removing or reordering a field here needs
        // the identical change there.
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(unit);
        parcel.writeString(result);
        parcel.writeString(min);
        parcel.writeString(avg);
        parcel.writeString(max);
        parcel.writeString(color);
        parcel.writeString(colorBarBegin);
        parcel.writeString(colorBarEnd);
        parcel.writeString(statusBegin);
        parcel.writeString(statusEnd);
        parcel.writeString(testIsStandard);
        parcel.writeString(commentInfo);
        parcel.writeFloat(percent);
        parcel.writeString(type);
        parcel.writeString(classError);
        parcel.writeString(percentBarLeft);
        parcel.writeString(percentBarRight);
    }

    public void readFromParcel(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        unit = parcel.readString();
        result = parcel.readString();
        min = parcel.readString();
        avg = parcel.readString();
        max = parcel.readString();
        color = parcel.readString();
        colorBarBegin = parcel.readString();
        colorBarEnd = parcel.readString();
        statusBegin = parcel.readString();
        statusEnd = parcel.readString();
        testIsStandard = parcel.readString();
        commentInfo = parcel.readString();
        // percent is read with readFloat in the 15th slot, matching writeFloat; reading it as a
        // string would shift every later field.
        percent = parcel.readFloat();
        type = parcel.readString();
        classError = parcel.readString();
        percentBarLeft = parcel.readString();
        percentBarRight = parcel.readString();

    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<LabReportPanelData> CREATOR = new Creator<LabReportPanelData>() {

        @Override
        public LabReportPanelData createFromParcel(Parcel parcel) {
            return new LabReportPanelData(parcel);
        }

        // Returns an array of nulls of length size.
        @Override
        public LabReportPanelData[] newArray(int size) {
            return new LabReportPanelData[size];
        }
    };
}
