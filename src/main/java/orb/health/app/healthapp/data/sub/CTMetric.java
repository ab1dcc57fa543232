/*
 * Gson model of one metric definition: id, display and normal names, type, unit, a category id and
 * a list of CTSubType entries. It has plain getters and setters only. The subtype list is null
 * until JSON or setSubtype supplies it.
 */
package orb.health.app.healthapp.data.sub;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CTMetric {
    private String id;
    private String name;
    private String type;
    @SerializedName("normal_name")
    private String normalName;
    /**
     * This field is unannotated, so it binds to the JSON key "subtype". Each CTSubType pairs a
     * full name with a trimmed name.
     */
    private ArrayList<CTSubType> subtype;
    @SerializedName("validic_category_id")
    private String validicCateId;
    private String unit;

    public CTMetric() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNormalName() {
        return normalName;
    }

    public ArrayList<CTSubType> getSubtype() {
        return subtype;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getValidicCateId() {
        return validicCateId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalName(String normalName) {
        this.normalName = normalName;
    }

    public void setSubtype(ArrayList<CTSubType> subtype) {
        this.subtype = subtype;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValidicCateId(String validicCateId) {
        this.validicCateId = validicCateId;
    }

    /**
     * Sub-type entry whose public fields Gson fills from "name" and "trim_name". Nothing here
     * derives trimName from name.
     */
    public class CTSubType {
        public String name;
        @SerializedName("trim_name")
        public String trimName;

        public CTSubType() {
        }
    }
}
