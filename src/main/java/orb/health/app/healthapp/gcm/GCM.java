package orb.health.app.healthapp.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.OrbRestClient;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds one shared registration state; the activity it uses is a static field, so every instance
 * works with the most recently supplied activity.
 */
public class GCM {
    public final static String EXTRA_MESSAGE = "message";

    public final static String PROPERTY_REG_ID = "registration_id";

    static final String TAG = "GCM";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static GCM _instance;
    public static Activity activity;
    
    private GoogleCloudMessaging gcm;
    // GCM sender ID (project number)
    private String SENDER_ID = "YOUR_SENDER_ID";
    private String regid;
    
    public GCM() {}
    /**
     * Writes the static field, so this also changes the activity seen by the shared instance.
     */
    public GCM(Activity a) {
        this.activity = a;
    }

    /**
     * Returns the versionCode of this app's own package, so the lookup is not expected to fail; a
     * failure is rethrown unchecked.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Creates the instance once, but replaces the activity on every call; callers must pass a live
     * activity before using any other method.
     */
    public static synchronized GCM getInstance(Activity a) {
        if (_instance == null) _instance = new GCM();
        activity = a;
        return _instance;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // 0 means Play Services are available
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                activity.finish();
            }
            // False covers both outcomes: a resolution dialog is showing, or the activity was
            // finished. Callers should not register in either case.
            return false;
        }
        return true;
    }

    /**
     * Changing this file name orphans any stored registration id and forces registration again.
     */
    public SharedPreferences getGCMPreferences() {
        // The registration ID is persisted in shared preferences.
        return activity.getSharedPreferences(BaseActivity.class.getPackage().toString(),
                Context.MODE_PRIVATE);
    }

    public String getRegid() {
        return regid;
    }
    
    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p/>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    public String getRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(activity);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously and, on
     * success, sends the registration ID to the backend.
     */
    public void registerInBackground() {
        new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    // The field is written on the background thread and read in onPostExecute,
                    // which runs on the UI thread.
                    regid = gcm.register(SENDER_ID);

                    // A null or empty id counts as failure, and nothing is sent to the backend.
                    return !Util.isEmpty(regid);
                } catch (IOException ex) {
                    Log.e(TAG, "Registration failed.", ex);
                }
                // An IOException also ends here; there is no retry.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean retval) {
                if (retval) sendRegistrationIdToBackend(regid);
            }
        }.execute(null, null, null);
    }

	/**
     * Sends the registration ID to the backend and stores it locally once the
     * backend has accepted it.
     */
    public void sendRegistrationIdToBackend(final String regid) {
    	TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
    	String IMEINumber = tm.getDeviceId();
    	
        RequestParams params = new RequestParams();
        params.put("device", "Android");
        params.put("device_token_id", regid);
        params.put("imei", IMEINumber);
        params.put("token", Util.getDataFromPreferences(activity, "token"));
    	// The id is stored only after the backend accepts it, so until then getRegistrationId
    	// returns "" and the app registers again.
    	OrbRestClient.post(activity, "syncDeviceToken", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                storeRegistrationId(regid);
            }
        });
    }

    /**
     * Updates only the field; preferences are written by storeRegistrationId alone.
     */
    public void setRegid(String regid) {
        this.regid = regid;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param regid registration ID
     */
    public void storeRegistrationId(String regid) {
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = getAppVersion(activity);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regid);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }
}
