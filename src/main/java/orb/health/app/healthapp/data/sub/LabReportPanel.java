/*
 * Wraps one lab report panel from JSON. The capitalised "Info" key gives a LabReportPanelInfo
 * header and "Data" a list of LabReportPanelData rows; both stay null until parsed or set.
 */
package orb.health.app.healthapp.data.sub;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabReportPanel {
    /**
     * Gson matches these keys case-sensitively, so a lowercase "info" would leave the field null.
     */
    @SerializedName("Info")
    private LabReportPanelInfo labDetailInfo;
    @SerializedName("Data")
    private ArrayList<LabReportPanelData> labDetailData;

    public LabReportPanel() {
    }

    public ArrayList<LabReportPanelData> getLabDetailData() {
        return labDetailData;
    }

    public LabReportPanelInfo getLabDetailInfo() {
        return labDetailInfo;
    }

    public void setLabDetailData(ArrayList<LabReportPanelData> labDetailData) {
        this.labDetailData = labDetailData;
    }

    public void setLabDetailInfo(LabReportPanelInfo labDetailInfo) {
        this.labDetailInfo = labDetailInfo;
    }
}
