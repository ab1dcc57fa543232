/*
 * Header of a lab report: who ordered it, the doctor's first and last name, entry date, formatted
 * report date, status and id. It also holds files grouped as pairs of a label string and a list of
 * PdfFile. LabInfo itself is not Parcelable, and it has no setters for the doctor names, so among
 * the shown methods only JSON parsing fills them. PdfFile is Parcelable and can be passed on its
 * own.
 */
package orb.health.app.healthapp.data.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LabInfo {
    @SerializedName("ordered_by")
    private String orderedBy;
    @SerializedName("first_name")
    private String doctorFirstName;
    @SerializedName("last_name")
    private String doctorLastName;
    @SerializedName("enter_date")
    private String enterDate;
    @SerializedName("report_date_format")
    private String reportDateFormat;
    private String status;
    @SerializedName("id")
    private String labId;
    /**
     * Has no SerializedName, so it stays null until setListFile or a "listFile" key fills it. Each
     * Pair's first value is a String label and its second the PdfFile list under it, so one report
     * can hold several groups of files.
     */
    private ArrayList<Pair<String, List<PdfFile>>> listFile;

    public LabInfo() {
    }

    public String getDoctorFirstName() {
        return doctorFirstName;
    }

    public String getEnterDate() {
        return enterDate;
    }

    public String getDoctorLastName() {
        return doctorLastName;
    }

    public String getLabId() {
        return labId;
    }

    public ArrayList<Pair<String, List<PdfFile>>> getListFile() {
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

    public void setListFile(ArrayList<Pair<String, List<PdfFile>>> listFile) {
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
    public static class PdfFile implements Parcelable {
        /**
         * Public fields, parcelled in the order name then linkURL.
         */
        public String name;
        public String linkURL;

        public PdfFile() {
        }

        /**
         * Reads name before linkURL, the same order writeToParcel writes them. Changing one side
         * alone would swap the two strings.
         */
        protected PdfFile(Parcel in) {
            name = in.readString();
            linkURL = in.readString();
        }

        public static final Creator<PdfFile> CREATOR = new Creator<PdfFile>() {
            @Override
            public PdfFile createFromParcel(Parcel in) {
                return new PdfFile(in);
            }

            @Override
            public PdfFile[] newArray(int size) {
                return new PdfFile[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(name);
            parcel.writeString(linkURL);
        }
    }
}
