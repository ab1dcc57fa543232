/*
 * Chat group reference (id, connection id, key) that Gson can fill from JSON and that crosses
 * Android component boundaries as a Parcelable. The Parcel constructor delegates to
 * readFromParcel. That method must read the three strings in exactly the order writeToParcel
 * writes them: id, dpConnectionId, key.
 */
package orb.health.app.healthapp.data.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatGroup implements Parcelable {
    private String id;
    @SerializedName("dp_connection_id")
    private String dpConnectionId;
    private String key;

    public ChatGroup(String id, String dpConnectionId, String key) {
        this.id = id;
        this.dpConnectionId = dpConnectionId;
        this.key = key;
    }

    public ChatGroup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<ChatGroup> CREATOR = new Creator<ChatGroup>() {
        @Override
        public ChatGroup createFromParcel(Parcel in) {
            return new ChatGroup(in);
        }

        @Override
        public ChatGroup[] newArray(int size) {
            return new ChatGroup[size];
        }
    };

    public String getDpConnectionId() {
        return dpConnectionId;
    }

    public String getId() {
        return id;
    }

    public String getKey() {

        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * This method is public, so an existing object can be refilled from a Parcel. Reordering these
     * reads without changing writeToParcel would swap the fields.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        dpConnectionId = in.readString();
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(dpConnectionId);
        parcel.writeString(key);
    }
}
