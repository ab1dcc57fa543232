/*
 * Checks, one test per area, the Util helpers and the OrbRestClient calls that the screens rely
 * on. Those areas are preferences, password and e-mail validation, version comparison, date
 * formatting in the device's time zone, request URLs and request cancelling. The requests go to
 * the server that AppTestBase starts. Replies records each callback so that a test can wait for
 * the asynchronous answer.
 */
package orb.health.app.healthapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import orb.health.app.healthapp.AppTestBase;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.OrbRestClient;

/** The rules of common/ and connection/ that the jobs rest on (issue 4). */
public class CommonRulesTest extends AppTestBase {

    /**
     * The Robolectric application, used as the Context for preferences and requests.
     */
    final Context APP = RuntimeEnvironment.getApplication();

    /** Collects every reply (or "failure"/"cancel") a request gets. */
    static class Replies extends JsonHttpResponseHandler {
        /**
         * Callbacks in the order they arrive. A success adds the JSON reply and either failure
         * adds the string "failure".
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            got.add(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            got.add("failure");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            got.add("failure");
        }

        /**
         * Waits for the first callback and casts it. A failure that arrives first therefore throws
         * ClassCastException instead of returning.
         */
        JSONObject reply() {
            waitUntil(() -> !got.isEmpty());
            return (JSONObject) got.get(0);
        }
    }

    @Test
    public void preferencesRoundTrip() {
        // An unset string reads as null and an unset boolean as false.
        assertNull(Util.getDataFromPreferences(APP, "email"));
        assertFalse(Util.getBooleanDataFromPreferences(APP, "is_no_lab"));
        Util.storeDataToPreferences(APP, "email", EMAIL);
        Util.storeDataToPreferences(APP, "is_no_lab", true);
        assertEquals(EMAIL, Util.getDataFromPreferences(APP, "email"));
        assertTrue(Util.getBooleanDataFromPreferences(APP, "is_no_lab"));
        // The sound setting counts as on only once "1" is stored under "sound_setting".
        assertFalse(Util.isAppSoundSettingOn(APP));
        Util.storeDataToPreferences(APP, "sound_setting", "1");
        assertTrue(Util.isAppSoundSettingOn(APP));
    }

    @Test
    public void passwordAndEmailRules() {
        // "Passwd1" has 7 characters and gets the length message, while "Password" has 8 and
        // passes with -1. Null also gets the length message rather than failing.
        assertEquals(R.string.reg_pwd_lengh, Util.isValidPassword("Passwd1"));
        assertEquals(R.string.reg_pwd_lengh, Util.isValidPassword(null));
        assertEquals(-1, Util.isValidPassword("Password"));
        assertTrue(Util.isValidEmail(EMAIL));
        assertFalse(Util.isValidEmail("patient@"));
        assertFalse(Util.isValidEmail("patient example.com"));
        assertFalse(Util.isValidEmail(""));
    }

    @Test
    public void versionCheckAgainstTheApps10() {
        // Versions up to the app's 1.0 pass, including "1.0.0" and a null version. Anything higher
        // fails: "1.0.1" by its third part, "1.10" because its second part is 10, and "2" by its
        // first part.
        assertTrue(Util.isCorrectVersion("1.0"));
        assertTrue(Util.isCorrectVersion("1.0.0"));
        assertTrue(Util.isCorrectVersion("0.9"));
        assertTrue(Util.isCorrectVersion(null));
        assertFalse(Util.isCorrectVersion("1.0.1"));
        assertFalse(Util.isCorrectVersion("1.10"));
        assertFalse(Util.isCorrectVersion("2"));
    }

    @Test
    public void dateConversionsUseTheDeviceTimeZone() {
        // The default zone is shared by the whole JVM, so it is restored in finally even when an
        // assertion fails.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            long utc = 1457186820L; // 2016-03-05 14:07:00 UTC, 09:07 in New York
            assertEquals("Mar 05, 2016 09:07 AM", Util.getDateCurrentTimeZoneByUTC(utc));
            // The same moment given in milliseconds yields the same text, so this method accepts
            // both seconds and milliseconds.
            assertEquals("Mar 05, 2016 09:07 AM", Util.getDateCurrentTimeZoneByUTC(utc * 1000));
            assertEquals("Mar 05, 2016", Util.getDateCurrentTimeZoneDateOnlyByUTC(utc));
            assertEquals("03/05/2016 09:07 AM", Util.getStringDateByUTC(utc));
            // A past date shows the date only, the current time starts with "Today ", and 0 gives
            // an empty string.
            assertEquals("Mar 05, 2016", Util.convertUtcTimeZoneHavingToday(utc));
            assertTrue(Util.convertUtcTimeZoneHavingToday(System.currentTimeMillis()).startsWith("Today "));
            assertEquals("", Util.convertUtcTimeZoneHavingToday(0));
            // dateConvert formats the text as given, with no zone shift: 14:07 stays 02:07 PM in
            // New York. Date-only input ignores the time flag, and text that cannot be parsed
            // comes back unchanged.
            assertEquals("Mar 05, 2016 02:07 PM", Util.dateConvert("2016-03-05 14:07:00", true));
            assertEquals("Mar 05, 2016", Util.dateConvert("2016-03-05 14:07:00", false));
            assertEquals("Mar 05, 2016", Util.dateConvert("2016-03-05", true));
            assertEquals("soon", Util.dateConvert("soon", true));
            // 450 minutes is 7 hours and 30 minutes.
            assertEquals("7h 30m", Util.formatToTime(450f));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void restClientBuildsEachUrlFromItsSetting() throws Exception {
        Replies version = new Replies();
        // A relative name is resolved against ServerConfig.BASE_URL, which AppTestBase points at
        // its server.
        OrbRestClient.get("getNewestVersion", new RequestParams(), version);
        assertEquals("1.0", version.reply().getJSONObject("data").getString("version"));

        // RegisterAndChangeProfile0's postal-code look-up, answered by the other host's setting
        Replies place = new Replies();
        // Here the full external URL is passed, and the reply's second address component holds the
        // city.
        OrbRestClient.getFromOtherHost(APP,
                "http://maps.googleapis.com/maps/api/geocode/json?address=&components=postal_code:10001&sensor=false", place);
        assertEquals("New York", place.reply().getJSONArray("results").getJSONObject(0)
                .getJSONArray("address_components").getJSONObject(1).getString("long_name"));
    }

    @Test
    public void cancelledRequestsReportNothing() {
        Replies cancelled = new Replies();
        Replies other = new Replies();
        Context otherContext = new ContextWrapper(APP);
        // Both posts are queued while the server is blocked on this monitor. Only requests tied to
        // APP are cancelled; the ContextWrapper is a different context, so its request goes on.
        synchronized (server) { // the stand-in answers one call at a time: none is answered before the cancel
            RequestParams params = new RequestParams("email", EMAIL, "password", PASSWORD);
            OrbRestClient.post(APP, "signin", params, cancelled);
            OrbRestClient.post(otherContext, "signin", params, other);
            OrbRestClient.cancelRequest(APP);
        }
        // Waiting for the other reply and then 300 ms more gives the cancelled request time to
        // report, if it were going to.
        other.reply();
        settle(300);
        assertTrue(cancelled.got.isEmpty());
    }
}
