/*
 * Holds one risk category as plain strings: id, name, a mobile name, a risk status, a short name,
 * a status and info text. Each field has a getter and a setter, so instances can come from Gson or
 * be built by hand.
 */
package orb.health.app.healthapp.data.sub;

public class RiskCategory {

    private String id;
    private String name;

    /**
     * mobileName, riskStatus and textInfo come from snake_case JSON keys, while id, name and
     * status match their field names.
     */
    @com.google.gson.annotations.SerializedName("mobile_name")
    private String mobileName;

    @com.google.gson.annotations.SerializedName("risk_status")
    private String riskStatus;

    /**
     * Maps from the all-lowercase JSON key shortname; Gson matches keys by exact case, so a key
     * spelled shortName would leave this null.
     */
    @com.google.gson.annotations.SerializedName("shortname")
    private String shortName;

    private String status;

    @com.google.gson.annotations.SerializedName("text_info")
    private String textInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getRiskStatus() {
        return riskStatus;
    }

    public void setRiskStatus(String riskStatus) {
        this.riskStatus = riskStatus;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(String textInfo) {
        this.textInfo = textInfo;
    }
}
