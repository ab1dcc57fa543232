/*
 * Describes one doctor (id, email, names, picture, chat group and creation time) and also loads
 * the doctor list. The reply to the "listDoctor" action is parsed by Gson into an array of these
 * objects, and the raw text is written to DoctorDB on a background thread; getDoctorFromDb parses
 * that cached text the same way. Instances pass between Android components as Parcelables, so
 * readFromParcel must read the fields in exactly the order writeToParcel writes them. getInstance
 * returns a single instance that is created lazily and then shared.
 */
package orb.health.app.healthapp.data;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.ChatGroup;
import orb.health.app.healthapp.database.DoctorDB;

public class ListDoctor extends BaseData implements Parcelable {

    public static final Parcelable.Creator<ListDoctor> CREATOR = new Parcelable.Creator<ListDoctor>() {
        @Override
        public ListDoctor createFromParcel(Parcel source) {

            return new ListDoctor(source);
        }

        @Override
        public ListDoctor[] newArray(int size) {

            return new ListDoctor[size];
        }
    };

    /**
     * Created on first use by getInstance and reused on every later call.
     */
    private static ListDoctor _instance;

    @SerializedName("doctor_id")
    private String id;

    private String email;

    /**
     * The annotation must match the server's JSON key spelling exactly as written, or firstName
     * stays null.
     */
    @SerializedName("doctor_fist_name")
    private String firstName;

    @SerializedName("doctor_last_name")
    private String lastName;

    @SerializedName("picture_profile")
    private String profilePic;

    @SerializedName("chat_group")
    private ChatGroup chatGroup;

    /**
     * Filled from the "created" key; set through the constructor's descTime argument or
     * setDescTime.
     */
    @SerializedName("created")
    private long utcTime;

    public ListDoctor() {

    }

    public ListDoctor(Parcel source) {

        readFromParcel(source);
    }

    /**
     * The descTime value is stored in utcTime. The email field is not set here and remains null.
     */
    public ListDoctor(String id, String firstName, String lastName, String profilePic, long descTime, ChatGroup chatGroup) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.profilePic = profilePic;
        this.chatGroup = chatGroup;
        this.utcTime = descTime;
    }

    /**
     * Synchronized so that two threads calling at the same time cannot create two separate
     * instances.
     */
    public synchronized static ListDoctor getInstance() {
        if(_instance == null) {
            _instance = new ListDoctor();
        }
        return _instance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ChatGroup getChatGroup() {
        return chatGroup;
    }

    /**
     * Returns null when DoctorDB holds nothing; otherwise the cached JSON array is parsed into a
     * new list.
     */
    public ArrayList<ListDoctor> getDoctorFromDb(Activity a)
    {
        String json = new DoctorDB(a).getJsonString();
        if(json != null) {

            Gson g = new Gson();
            ListDoctor[] doctors = g.fromJson(json, ListDoctor[].class);

            return new ArrayList<ListDoctor>(Arrays.asList(doctors));
        }
        return null;
    }

    public void getDoctorListFromServer(final BaseFragment f)
    {
        setParam(new RequestParams(), "listDoctor");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(final String jsResult) {

                Gson g = new Gson();
                ListDoctor[] doctors = g.fromJson(jsResult, ListDoctor[].class);

                // The database write runs on its own thread, and the list is returned without
                // waiting for it. A read of DoctorDB immediately afterwards may still see the
                // previous text.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        DoctorDB db = new DoctorDB(f.getActivity());
                        db.addAndUpdateJson(jsResult);

                    }
                }).start();
                return new ArrayList<ListDoctor>(Arrays.asList(doctors));
            }
        });
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public long getUtcTime() {
        return utcTime;
    }

    /**
     * Reads five strings, then a long, then a Parcelable, matching writeToParcel one for one.
     * Reordering either method without the other would shift every value read.
     */
    public void readFromParcel(Parcel source) {

        id = source.readString();
        email = source.readString();
        firstName = source.readString();
        lastName = source.readString();
        profilePic = source.readString();
        utcTime = source.readLong();
        chatGroup = source.readParcelable(ChatGroup.class.getClassLoader());
    }

    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public void setDescTime(long descTime) {
        this.utcTime = descTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    /**
     * The write order here is the contract that readFromParcel depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(profilePic);
        dest.writeLong(utcTime);
        dest.writeParcelable(chatGroup, flags);
    }
}
