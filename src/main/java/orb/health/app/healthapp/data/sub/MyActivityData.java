/*
 * Describes one activity source with id, name, description and devices text, a last sync string
 * from the JSON key last_sync, and the MetricItem list it reports.
 */
package orb.health.app.healthapp.data.sub;

import java.util.ArrayList;

public class MyActivityData {

    private String id, name, desc, devices;


    @com.google.gson.annotations.SerializedName("last_sync")
    private String lastSync;


    private ArrayList<MetricItem> items;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItems(ArrayList<MetricItem> items) {
        this.items = items;
    }

    /**
     * Returns the stored list, not a copy; it is null when neither Gson nor setItems supplied one.
     */
    public ArrayList<MetricItem>getItems() {
        return items;
    }

    public String getLastSync() {
        return lastSync;
    }

    public String getDevices() {
        return devices;
    }


}
