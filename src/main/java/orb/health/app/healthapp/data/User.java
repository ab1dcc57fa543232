/*
 * Holds a user's profile as a Gson-mapped record and runs the account requests: sign-in,
 * registration, password change and reset, and profile edits. Each of these posts RequestParams
 * through OrbRestClient and reports back to the calling screen through
 * onDataTransferResultHandler. The reply is tagged with a type string such as "signin", so one
 * handler can tell the replies apart. Successful sign-in and profile edits save the returned
 * "data" JSON in preferences under "user", which getUserInformation and storeUserAsJson also use.
 * Sign-in also stores the token, push setting and a timestamp, sets the chat URL in ServerConfig,
 * and starts the profile picture download. That download fills the shared static profileBitmap and
 * then broadcasts that it is ready.
 */
package orb.health.app.healthapp.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.ServerConfig;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.OrbRestClient;
import orb.health.app.healthapp.database.ChatTokenDB;
import orb.health.app.healthapp.gcm.GCM;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseData {
    @SerializedName("id")
    private String userId;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("middle_name")
    private String middleName;
    @SerializedName("sex")
    private String sex;
    @SerializedName("birthdate")
    private String birthdate;
    @SerializedName("address")
    private String address;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("city_text")
    private String cityString;
    @SerializedName("state_id")
    private String stateId;
    @SerializedName("state_text")
    private String stateString;
    @SerializedName("zipcode")
    private String zipcode;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;
    @SerializedName("picture_profile")
    private String pictureProfile;
    @SerializedName("created")
    private String createdDate;

    // application
    @SerializedName("get_started")
    private boolean isGetStarted;
    /**
     * Filled from the sign-in reply. Requests such as changePass read the token from preferences,
     * not from this field.
     */
    @SerializedName("mobile_access_token")
    private String token;
    @SerializedName("push_setting")
    private String pushSetting;
    @SerializedName("chat_url")
    private String chatUrl;
    @SerializedName("verification_status")
    private String verificationStatus;
    /**
     * Declared as int while the failed-count field below is a String, so Gson expects a number
     * under "verification_max_try".
     */
    @SerializedName("verification_max_try")
    private int verificationLimit;
    @SerializedName("connection_verify_failed_count")
    private String verificationCount;
    @SerializedName("welcome_back")
    private String isWelcomeBack;
    @SerializedName("welcomeBackAuth")
    private String welcomeBackAuth;
    @SerializedName("welcomeBackAuth_DoctorFirstName")
    private String welcomeDoctorFName;
    @SerializedName("welcomeBackAuth_DoctorLastName")
    private String welcomeDoctorLName;



    /**
     * Stays null when the JSON has no "celebrations" key, because Gson leaves absent fields at
     * their default.
     */
    @SerializedName("celebrations")
    private ArrayList<CelebrationDetail> celebList;

    /**
     * Created lazily by getInstance with empty fields. It is separate from the user saved in
     * preferences and is never filled from them here.
     */
    private static  User _instance = null;

    /**
     * Static, so it is shared by every User. It is set only by the downloadProfile callback and
     * stays null until a download succeeds; BitmapFactory also returns null when the file cannot
     * be decoded.
     */
    public static Bitmap profileBitmap;


    /**
     * Leaves every field at its default. getInstance and Gson parsing both build objects this way.
     */
    public User() {
    }

    /**
     * Builds a partial user holding only email and token; all other fields stay null, false or 0.
     */
    public User(String email, String token) {
        this.email = email;
        this.token = token;
    }

    /**
     * Does nothing for an empty URL. Otherwise it downloads the file, decodes it into the static
     * profileBitmap and broadcasts through the application context, so receivers not tied to this
     * activity also hear it.
     */
    public static void downloadProfile(final Activity activity, String imgUrl) {
        if (!Util.isEmpty(imgUrl)) {
            OrbRestClient.getFile(activity, imgUrl, new FileAsyncHttpResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // Only a 200 reply is decoded; any other success code is dropped without a
                    // broadcast.
                    if (statusCode == HttpStatus.SC_OK) {
                        profileBitmap = BitmapFactory.decodeFile(file.getPath());

                        // Receivers tell this apart from other messages on the same action by the
                        // "type" extra "profilePic"; the "message" extra is empty.
                        Intent intent = new Intent("orb.health.app.healthapp.DISPLAY_MESSAGE");
                        intent.putExtra("message", "");
                        intent.putExtra("type", "profilePic");
                        activity.getApplicationContext().sendBroadcast(intent);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // Only the stack trace is printed; no broadcast is sent, so listeners waiting
                    // for the picture get no signal.
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * Synchronized so that two threads calling first at the same time still share one object.
     */
    public static synchronized User getInstance() {
        if (null== _instance)
        {
            _instance=new User();
        }
        return _instance;
    }


    /**
     * Sends a result to the screen that started the request. Precondition: an Activity passed here
     * must be a BaseActivity and anything else a BaseFragment, or the cast throws
     * ClassCastException.
     */
    private void sendHandlerMessage(Object mObject, boolean isSuccess, String msg, String code, Object data, String type) {
        if (mObject instanceof Activity) {
            ((BaseActivity) mObject).onDataTransferResultHandler(isSuccess, msg, code, data, type);
        } else {
            ((BaseFragment) mObject).onDataTransferResultHandler(isSuccess, msg, code, data, type);
        }
    }

    /**
     * Accepts an Activity or a support Fragment, from which it uses the host activity. For any
     * other object it returns at once with no request and no callback.
     */
    public void changeInformation(final Object object, RequestParams param) {

        final Activity activity;
        if (object instanceof Activity) {
            activity = (Activity) object;
        } else {
            if (object instanceof Fragment) {
                activity = ((Fragment) object).getActivity();

            } else {
                return;
            }
        }

        OrbRestClient.post(activity, "changeInformation", param, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // Each of the three onFailure overloads, for string, array and object error
                // bodies, reports the same generic message and then passes on to the superclass.
                sendHandlerMessage(object,false, "Fail to connect ! Please try again", null, null, "changeInformation");
                super.onFailure(statusCode, headers, response, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                sendHandlerMessage(object,false, "Fail to connect ! Please try again", null, null, "changeInformation");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendHandlerMessage(object,false, "Fail to connect ! Please try again", null, null, "changeInformation");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A reply is parsed only for status 200; any other success code is reported as a
                // connection failure.
                if (statusCode == HttpStatus.SC_OK) {
                    try {
                        int status = response.getInt("status");
                        String message = response.getString("message");
                        // "code" is read before status is checked, so a reply with no "code" key
                        // lands in the catch block and is reported as a failure even when status
                        // is 1.
                        String code = response.getString("code").trim();
                        if (status == 1) {
                            // The raw JSON is saved before it is parsed, so later
                            // getUserInformation calls see the edited profile.
                            Util.storeDataToPreferences(activity, "user", response.getString("data"));
                            User user = new Gson().fromJson(response.getString("data"), User.class);
                            sendHandlerMessage(object,true, message, null, user, "changeInformation");
                        } else {
                            message = Util.isEmpty(message) ? "Fail to connect ! Please try again" : message;
                            // On a validation failure, "data" maps field names to error texts.
                            // Each non-empty text is joined with a trailing newline and replaces
                            // the server message. For example, {"email":"Invalid","phone":""}
                            // gives "Invalid\n", and all-empty values give "".
                            if (code.equals("FORM_VALIDATE_FAILED")) {
                                JSONObject messageData = response.getJSONObject("data");
                                String msg = "";
                                Iterator<String> iter = messageData.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    msg += Util.isEmpty(messageData.getString(key)) ? "" : messageData.getString(key) + "\n";
                                }
                                sendHandlerMessage(object,false, msg, null, null, "changeInformation");
                            } else {
                                sendHandlerMessage(object,false, message, null, null, "changeInformation");
                            }
                        }
                    } catch (JSONException e) {
                        sendHandlerMessage(object,false, "Fail to connect ! Please try again", null, null, "changeInformation");
                        e.printStackTrace();
                    }
                } else {
                    sendHandlerMessage(object,false, "Fail to connect ! Please try again", null, null, "changeInformation");
                }
            }
        });
    }

    /**
     * Posts the old password, the new one and its confirmation, plus the token saved in
     * preferences at sign-in. On success the new password is returned as the result data.
     */
    public void changePass(final BaseFragment baseFm, final String oldPass, final String pass, String retypePass) {
        RequestParams param = new RequestParams();
        param.put("password", oldPass);
        param.put("new_password", pass);
        param.put("confirm_new_password", retypePass);
        param.put("token", Util.getDataFromPreferences(baseFm.getActivity(), "token"));
        OrbRestClient.post(baseFm.getActivity(), "changePassword", param, new JsonHttpResponseHandler() {

            // Only the string and JSONObject failure overloads are overridden. A failure with a
            // JSON array body goes to the superclass, and no callback is sent from it.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                baseFm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "changePassword");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                baseFm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "changePassword");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (statusCode == HttpStatus.SC_OK) {
                    try {
                        int status = response.getInt("status");
                        String message = response.getString("message");

                        if (status == 1) {
                            baseFm.onDataTransferResultHandler(true, message, null, pass, "changePassword");
                        } else {
                            message = Util.isEmpty(message) ? "Fail to connect ! Please try again" : message;
                            String code = response.getString("code");
                            // Builds the message from three known keys in a fixed order, each
                            // later one preceded by a newline. For example, only new_password =
                            // "Too short" gives "\nToo short". Any other key in "data" is ignored.
                            if (code.equals("FORM_VALIDATE_FAILED")) {
                                JSONObject messageData = response.getJSONObject("data");
                                String pass = messageData.has("password") ? messageData.getString("password") : null;
                                String newPass = messageData.has("new_password") ? messageData.getString("new_password") : null;
                                String confirmPass = messageData.has("confirm_new_password") ? messageData.getString("confirm_new_password") : null;
                                message = Util.isEmpty(pass) ? "" : pass;
                                message += Util.isEmpty(newPass) ? "" : "\n" + newPass;
                                message += Util.isEmpty(confirmPass) ? "" : "\n" + confirmPass;
                            }
                            baseFm.onDataTransferResultHandler(false, message, null, null, "changePassword");
                        }
                    } catch (JSONException e) {
                        baseFm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "changePassword");
                        e.printStackTrace();
                    }
                } else {
                    baseFm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "changePassword");
                }
            }
        });
    }

    /**
     * Only the email is used. The "birthdate" field is always posted empty, whatever argument is
     * passed.
     */
    public void forgotPass(final BaseFragment baseFm, String birthdate, String email) {
        RequestParams param = new RequestParams();
        param.put("birthdate", "");
        param.put("email", email);
        OrbRestClient.post(baseFm.getActivity(), "forgotPassword", param, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                baseFm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "forgotPassword");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                baseFm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "forgotPassword");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (statusCode == HttpStatus.SC_OK) {
                    try {
                        int status = response.getInt("status");
                        String message = response.getString("message");

                        // On success the server's own message is passed on. On failure an empty
                        // message falls back to the generic text.
                        if (status == 1) {
                            baseFm.onDataTransferResultHandler(true, message, null, null, "forgotPassword");
                        } else {
                            message = Util.isEmpty(message) ? "Fail to connect ! Please try again" : message;
                            baseFm.onDataTransferResultHandler(false, message, null, null, "forgotPassword");
                        }
                    } catch (JSONException e) {
                        baseFm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "forgotPassword");
                        e.printStackTrace();
                    }
                } else {
                    baseFm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "forgotPassword");
                }
            }
        });
    }

    public String getAddress() {
        return address;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public ArrayList<CelebrationDetail> getCelebList() {
        return celebList;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityString() {
        return cityString;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPictureProfile() {
        return pictureProfile;
    }

    public String getPushSetting() {
        return pushSetting;
    }

    public String getSex() {
        return sex;
    }

    public String getStateId() {
        return stateId;
    }

    public String getStateString() {
        return stateString;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Parses the JSON saved under "user" into a new User each time; the singleton is not touched.
     */
    public User getUserInformation(Context context) {
        String userJson = Util.getDataFromPreferences(context, "user");
        return new Gson().fromJson(userJson, User.class);
    }

    public String getVerificationCount() {
        return verificationCount;
    }

    public int getVerificationLimit() {
        return verificationLimit;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public String getWelcomeBack() {
        return isWelcomeBack;
    }

    public String getWelcomeDoctorFName() {
        return welcomeDoctorFName;
    }

    public String getWelcomeDoctorLName() {
        return welcomeDoctorLName;
    }

    public String getZipcode() {
        return zipcode;
    }

    public boolean isGetStarted() {
        return isGetStarted;
    }

    /**
     * The first argument must be a BaseActivity or a BaseFragment hosted by one, and isFragment
     * decides which of them receives every result. The request carries the email, the password and
     * the device IP.
     */
    public void login(final Object mObject, String email, String password) {

        final BaseActivity activity;
        final boolean isFragment;
        if (mObject instanceof BaseActivity) {
            activity = (BaseActivity) mObject;
            isFragment = false;
        } else {
            activity = (BaseActivity) ((BaseFragment) mObject).getActivity();
            isFragment = true;
        }
        RequestParams param = new RequestParams();
        param.put("email", email);
        param.put("password", password);
        param.put("ip", Util.getIPAddress(true));

        OrbRestClient.post(activity, "signin", param, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {


                if (!isFragment) {
                    activity.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "signin");
                } else {
                    ((BaseFragment) mObject).onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "signin");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {


                if (!isFragment) {
                    activity.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "signin");
                } else {
                    ((BaseFragment) mObject).onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "signin");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The version check comes before status. When Util.isCorrectVersion rejects the
                // version, "getNewestVersion" goes to the activity, even for a fragment caller,
                // with the version as data, and nothing is stored.
                if (statusCode == HttpStatus.SC_OK) {
                    try {
                        int status = response.getInt("status");
                        String message = response.getString("message");
                        String version = response.getString("version");
                        if (!Util.isCorrectVersion(version)) {
                            activity.onDataTransferResultHandler(true, null, null, version, "getNewestVersion");
                        } else {
                            if (status == 1) {
                                User user = new Gson().fromJson(response.getString("data"), User.class);
                                // Saves the user JSON, push setting, token and a millisecond
                                // timestamp under "token_expried", in that order. The stored token
                                // is what changePass sends later.
                                Util.storeDataToPreferences(activity, "user", response.getString("data"));
                                Util.storeDataToPreferences(activity, "push_setting", user.getPushSetting());
                                Util.storeDataToPreferences(activity, "token", user.getToken());
                                Util.storeDataToPreferences(activity, "token_expried", String.valueOf(System.currentTimeMillis()));

                                //save the firebase url for the api given
                                ServerConfig.FIREBASE_URL = user.getChatUrl();

                                // The chat token is optional. Any exception here is swallowed so
                                // that a missing "chat_token" does not fail the sign-in.
                                try {
                                    String token = response.getJSONObject("data").getString("chat_token");
                                    ChatTokenDB tokenDB = new ChatTokenDB(activity);
                                    tokenDB.addAndUpdateJson(token);
                                } catch (Exception e) {
                                }

                                // Runs in the background; the picture arrives after the sign-in
                                // callback, through the broadcast.
                                downloadProfile(activity, user.getPictureProfile());
                                // The GCM registration id is sent only when sign-in starts from an
                                // activity; a fragment sign-in skips it.
                                if (!isFragment) {
                                    GCM mGcm = GCM.getInstance(activity);
                                    final String registrationId = mGcm.getRegistrationId();
                                    if (registrationId != null && !registrationId.isEmpty()) {
                                        mGcm.sendRegistrationIdToBackend(registrationId);
                                    }
                                    activity.onDataTransferResultHandler(true, null, null, user, "signin");
                                } else {
                                    ((BaseFragment) mObject).onDataTransferResultHandler(true, null, null, user, "signin");
                                }
                            } else {
                                message = Util.isEmpty(message) ? "Fail to connect ! Please try again" : message;
                                if (!isFragment) {
                                    // Here this is the anonymous response handler, not the User,
                                    // so the receiver gets the handler object as its data.
                                    activity.onDataTransferResultHandler(false, message, null, this, "signin");
                                } else {
                                    ((BaseFragment) mObject).onDataTransferResultHandler(false, message, null, this, "signin");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (!isFragment) {
                            activity.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "signin");
                        } else {
                            ((BaseFragment) mObject).onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "signin");
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (!isFragment) {
                        activity.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "signin");
                    } else {
                        ((BaseFragment) mObject).onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "signin");
                    }
                }
            }
        });
    }

    /**
     * Posts the caller's params as they are; success passes the server message with no data.
     */
    public void register(final BaseFragment fm, RequestParams param) {

        OrbRestClient.post(fm.getActivity(), "register", param, new JsonHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                fm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "register");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                fm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "register");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (statusCode == HttpStatus.SC_OK) {
                    String message;
                    try {
                        int status = response.getInt("status");
                        message = response.getString("message");
                        String code = response.getString("code");
                        if (status == 1) {
                            fm.onDataTransferResultHandler(true, message, null, null, "register");
                        } else {
                            message = Util.isEmpty(message) ? "Fail to connect ! Please try again" : message;
                            // Validation texts replace the server message, each non-empty one
                            // followed by a newline, the same way changeInformation joins them.
                            if (code.equals("FORM_VALIDATE_FAILED")) {
                                JSONObject messageData = response.getJSONObject("data");
                                message = "";
                                Iterator<String> iter = messageData.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    message += Util.isEmpty(messageData.getString(key)) ? "" : messageData.getString(key) + "\n";
                                }
                            }
                            fm.onDataTransferResultHandler(false, message, null, null, "register");
                        }
                    } catch (JSONException e) {
                        fm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "register");
                        e.printStackTrace();
                    }
                } else {
                    fm.onDataTransferResultHandler(false, "Fail to connect ! Please try again", null, null, "register");
                }
            }
        });
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Like the other setters, this changes only this object; storeUserAsJson is needed to keep the
     * change in preferences.
     */
    public void setGetStarted(boolean getStarted) {
        isGetStarted = getStarted;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPictureProfile(String pictureProfile) {
        this.pictureProfile = pictureProfile;
    }

    public void setPushSetting(String pushSetting) {
        this.pushSetting = pushSetting;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWelcomeBack(String welcomeBack) {
        isWelcomeBack = welcomeBack;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * There is no setter, so the value comes only from Gson reading the "welcomeBackAuth" key.
     */
    public String getWelcomeBackAuth() {
        return welcomeBackAuth;
    }


    /**
     * Writes to the same "user" key as sign-in, so getUserInformation reads this object back. Gson
     * skips static fields, so _instance and profileBitmap are not saved.
     */
    public void storeUserAsJson(Context context) {
        Util.storeDataToPreferences(context, "user", new Gson().toJson(this));
    }
}
