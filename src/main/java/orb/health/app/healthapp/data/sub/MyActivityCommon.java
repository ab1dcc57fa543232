/*
 * Holds status shared by an activity response: a connection flag from the JSON key ckConnect,
 * which stays false when absent, and the last sync time as text.
 */
package orb.health.app.healthapp.data.sub;

public class MyActivityCommon {

    @com.google.gson.annotations.SerializedName("ckConnect")
    private boolean isCkConnect;

    @com.google.gson.annotations.SerializedName("last_sync")
    private String lastSync;

    public boolean isCkConnect() {
        return isCkConnect;
    }

    public String getLastSync() {
        return lastSync;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }
}
