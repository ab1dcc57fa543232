/*
 * Gson model of one metric category with id, name, description, icon and an enable flag string.
 * Only powerBy has a setter.
 */
package orb.health.app.healthapp.data.sub;

import com.google.gson.annotations.SerializedName;

public class CTMetricCategory {
    private String id;
    private String name;
    private String desc;
    private String icon;
    private String enable;
    /**
     * Bound to the JSON key "listDevice" and held as a single String.
     */
    @SerializedName("listDevice")
    private String powerBy;

    public CTMetricCategory() {
    }

    public String getDesc() {
        return desc;
    }

    public String getEnable() {
        return enable;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPowerBy() {
        return powerBy;
    }

    public void setPowerBy(String powerBy) {
        this.powerBy = powerBy;
    }
}
