package orb.health.app.healthapp.data.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Lab order summary. Status and dates are kept as Strings, and nothing here parses them.
 */
public class LabInfo {
    @SerializedName("ordered_by")
    private String orderedBy;
    @SerializedName("first_name")
    private String doctorFirstName;
    @SerializedName("last_name")
    private String getDoctorLastName;
    @SerializedName("enter_date")
    private String enterDate;
    @SerializedName("report_date_format")
    private String reportDateFormat;
    private String status;
    @SerializedName("id")
    private String labId;
    /**
     * Groups report files under a String key, one Pair per group. Stays null until setListFile is
     * called.
     */
    private ArrayList<Pair<String, List<PfdFile>>> listFile;

    public LabInfo() {
    }

    public String getDoctorFirstName() {
        return doctorFirstName;
    }

    public String getEnterDate() {
        return enterDate;
    }

    public String getGetDoctorLastName() {
        return getDoctorLastName;
    }

    public String getLabId() {
        return labId;
    }

    public ArrayList<Pair<String, List<PfdFile>>> getListFile() {
        return listFile;
    }

    public String getOrderedBy() {
        return orderedBy;
    }

    public String getReportDateFormat() {
        return reportDateFormat;
    }

    public String getStatus() {
        return status;
    }

    public void setEnterDate(String enterDate) {
        this.enterDate = enterDate;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setListFile(ArrayList<Pair<String, List<PfdFile>>> listFile) {
        this.listFile = listFile;
    }

    public void setOrderedBy(String orderedBy) {
        this.orderedBy = orderedBy;
    }

    public void setReportDateFormat(String reportDateFormat) {
        this.reportDateFormat = reportDateFormat;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested class, so its static CREATOR can read it back from a Parcel.
     */
    public static class PfdFile implements Parcelable {
        public String name;
        public String linkURL;

        public PfdFile() {
        }

        /**
         * Reads name then linkURL, the same order writeToParcel writes them.
         */
        protected PfdFile(Parcel in) {
            name = in.readString();
            linkURL = in.readString();
        }

        public static final Creator<PfdFile> CREATOR = new Creator<PfdFile>() {
            @Override
            public PfdFile createFromParcel(Parcel in) {
                return new PfdFile(in);
            }

            @Override
            public PfdFile[] newArray(int size) {
                return new PfdFile[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(name);
            parcel.writeString(linkURL);
        }
    }
}
