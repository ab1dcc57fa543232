/*
 * Gson model of one dashboard risk entry: id, name, status, a case number, result with unit, a
 * time description and the related Lab list. It has a no-arg constructor, so Gson runs the field
 * initialisers. Entries missing from the JSON therefore keep riskCase at 0 and labs as an empty
 * list.
 */
package orb.health.app.healthapp.data.sub;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DashBoardRisk {
    @SerializedName("risk_id")
    private String id;
    private String name;
    private String status;
    /**
     * case is a Java keyword, so the JSON key "case" is mapped onto riskCase.
     */
    @SerializedName("case")
    private int riskCase = 0;
    private String result;
    private String unit;
    @SerializedName("des_time")
    private String desTime;
    /**
     * The list starts empty rather than null, so callers can iterate it unless setLabs or an
     * explicit JSON null replaces it.
     */
    private ArrayList<Lab> labs = new ArrayList<>();

    public DashBoardRisk() {
    }

    public String getDesTime() {
        return desTime;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Lab> getLabs() {
        return labs;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }

    public int getRiskCase() {
        return riskCase;
    }

    public String getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabs(ArrayList<Lab> labs) {
        this.labs = labs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRiskCase(int riskCase) {
        this.riskCase = riskCase;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
