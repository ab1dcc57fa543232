/*
 * Drives the alert list and push notifications end to end under Robolectric, against the server
 * seeded from data-alert.json. Each test signs in, opens AlertActivity through openAlerts, then
 * taps, swipes or delivers pushes, and checks the screen shown, the AlertDB cache, the user record
 * the server stored, posted notifications and the media players created. freshState runs before
 * every test; it clears the open chat and records each ShadowMediaPlayer in players so sounds can
 * be counted. A push is built by push, run through the receiver and GcmIntentService by deliver,
 * and followed with tap(Notification), which returns the activity intent the notification starts.
 */
package orb.health.app.healthapp.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import orb.health.app.healthapp.AppTestBase;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.AlertActivity;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.activity.LabActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.database.AlertDB;
import orb.health.app.healthapp.fragment.alert.Alert1_Fragment;
import orb.health.app.healthapp.fragment.chat.Chat0_Fragment;
import orb.health.app.healthapp.fragment.chat.Chat1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabPanel1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabView1_Fragment;
import orb.health.app.healthapp.fragment.labreport.SingleLabList1_Fragment;
import orb.health.app.healthapp.fragment.risk.Risk1_Fragment;
import orb.health.app.healthapp.gcm.GCM;
import orb.health.app.healthapp.gcm.GcmIntentService;

/** The alert and push jobs (issue 16), each from its start. */
public class AlertTest extends AppTestBase {

    /**
     * openAlerts waits for this row, so its presence is the sign that the list has loaded; it is
     * also the row most tests act on.
     */
    static final String ANNOTATION = "Dr. Smith commented on your Lipid Panel.";
    /**
     * Data of a new_message push; the tests expect notificationId 9 and doctor id "7", the
     * group_id and doctor_id given here.
     */
    static final String CHAT = "{\"group_id\":\"9\",\"key\":\"g9\",\"doctor_id\":\"7\",\"doctor_name\":\"Smith\"}";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener set in freshState, so its size is the number of MediaPlayers
     * the app made; being an instance field it starts empty in each test.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Override
    protected String dataFile() {
        return "/data-alert.json";
    }

    @Before
    public void freshState() {
        Chat0_Fragment.sChatGroup = null; // no chat open (a static that outlives the tests before)
        // Any data source is given an empty MediaInfo, so the shadow player can prepare the app's
        // sound instead of failing on a source it does not know.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void alertTabShowsTheAlertsWithSound() {
        signIn();
        // Sound is switched on before the screen opens, since a sound plays only when this setting
        // is "1".
        Util.storeDataToPreferences(app, "sound_setting", "1");
        AlertActivity activity = openAlerts();
        View row = row(activity, ANNOTATION);
        assertTrue(((TextView) row.findViewById(R.id.alert_desc)).getText().toString().startsWith("12/03/2015"));
        // Counts the cached alerts by occurrences of the "id" key: n occurrences split the string
        // into n + 1 parts, so 8 alerts give 9 parts and 8.
        assertEquals(8, new AlertDB(app).getJsonString().split("\"id\"").length - 1);
        // Exactly one player, already started, shows the alert sound played once for the loaded
        // list.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void tappingAnAlertOpensItsLabPanel() {
        signIn();
        AlertActivity activity = openAlerts();
        tap(activity, ANNOTATION);
        waitUntil(() -> shownFragment(activity, R.id.main_content) instanceof LabPanel1_Fragment);
        assertEquals("120", shownFragment(activity, R.id.main_content).getArguments().getString("panelId"));
    }

    @Test
    public void swipeMenuDeletesAnAlert() {
        signIn();
        AlertActivity activity = openAlerts();
        ViewGroup row = (ViewGroup) row(activity, ANNOTATION);
        // The swipe reveals the row's menu, whose Delete text is then found inside the row itself.
        swipeLeft(list(activity), row);
        TextView delete = findText(row, "Delete");
        assertTrue(delete.isShown());
        delete.performClick();
        waitUntil(() -> find(list(activity), ANNOTATION) == null);
        // One fewer than the 8 alerts loaded, and the deleted text is gone from the cache as well.
        assertEquals(7, new AlertDB(app).getJsonString().split("\"id\"").length - 1);
        assertFalse(new AlertDB(app).getJsonString().contains(ANNOTATION));
    }

    @Test
    public void panelScreenRegistersForPushes() throws Exception {
        signIn();
        AlertActivity activity = openAlerts();
        // Registration ends with a non-empty id; only after that is the user record on the server
        // read and compared with it.
        waitUntil(() -> !GCM.getInstance(activity).getRegistrationId().isEmpty());
        JsonObject device = storedUser().getAsJsonObject("device");
        assertEquals("Android", device.get("device").getAsString());
        assertEquals(GCM.getInstance(activity).getRegistrationId(), device.get("device_token_id").getAsString());
    }

    @Test
    public void pushPostsANotificationThatOpensTheChat() {
        signIn();
        Util.storeDataToPreferences(app, "sound_setting", "1");
        openAlerts();
        Notification n = deliver(push("new_message", "Dr. Smith: hello").putExtra("data", CHAT));
        assertEquals("ORB Health", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dr. Smith: hello", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(n.sound.toString().endsWith("/" + R.raw.notification_sound));
        // The newest broadcast is the one telling the open screens to show the message.
        Intent shown = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("orb.health.app.healthapp.DISPLAY_MESSAGE", shown.getAction());
        assertEquals(9, shown.getIntExtra("notificationId", 0));
        Intent tapped = tap(n);
        // The intent from the notification is started for real, to check it lands on the chat
        // screen.
        ConnectionActivity chat = start(ConnectionActivity.class, tapped);
        waitUntil(() -> shownFragment(chat, R.id.main_content) instanceof Chat1_Fragment);
        assertEquals("7", ((ListDoctor) tapped.getParcelableExtra("doctor")).getId());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void eachAlertTypeOpensItsScreen() {
        signIn();
        AlertActivity activity = openAlerts();
        // Each case holds the alert text, the screen it must open, the argument key and the
        // expected value; a doctor argument is a ListDoctor, so its chat group key is compared
        // instead.
        Object[][] cases = {
                {"Your heart risk is high.", Risk1_Fragment.class, "riskId", "3"},
                {"Dr. Smith sent you a message.", Chat1_Fragment.class, "doctor", "g9"},
                {"LDL is out of range.", LabView1_Fragment.class, "currTestId", "1201"},
                {"Lipid Panel is out of range.", LabPanel1_Fragment.class, "panelId", "120"},
                {"New labs are in.", SingleLabList1_Fragment.class, "reportLabId", "12"}};
        for (Object[] c : cases) {
            tap(activity, (String) c[0]);
            waitUntil(() -> ((Class<?>) c[1]).isInstance(shownFragment(activity, R.id.main_content)));
            Bundle args = shownFragment(activity, R.id.main_content).getArguments();
            Object value = args.get((String) c[2]);
            assertEquals(c[3], value instanceof ListDoctor ? ((ListDoctor) value).getChatGroup().getKey() : value);
            // Going back and waiting for ANNOTATION again makes sure the list is reloaded before
            // the next row is tapped.
            activity.onBackPressed();
            waitUntil(() -> find(list(activity), ANNOTATION) != null);
        }
        // A poll alert does not replace the fragment; it expands the sliding panel and turns the
        // pager to page 1.
        tap(activity, "A new poll is open.");
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        // drawn sits inside the condition so each check draws one frame, which is what moves the
        // panel.
        waitUntil(() -> drawn(activity) && panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        tap(activity, "Dr. Smith connected with you.");
        // A connection alert starts ConnectionActivity and finishes the alert screen.
        assertEquals(ConnectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertSoundOnlyWhenTheCountChangesAndSoundIsOn() {
        signIn();
        openAlerts();
        // With sound off nothing plays even though the list loaded.
        assertEquals(0, players.size());
        Util.storeDataToPreferences(app, "sound_setting", "1");
        openAlerts(); // the cache changes the count; the server's reply of the same count must not
        // Time for the server's reply to arrive, so a second player would show if the unchanged
        // count played again.
        settle(1500);
        assertEquals(1, players.size());
    }

    @Test
    public void aFailedDeleteKeepsTheRowAndTheCacheShowsOffline() {
        signIn();
        // Two screens on the same alerts: the other deletes first, so the stale one's delete fails
        // and brings up the Alert_Dialog while its row stays.
        AlertActivity stale = openAlerts();
        AlertActivity other = openAlerts();
        delete(other, ANNOTATION);
        waitUntil(() -> find(list(other), ANNOTATION) == null);
        delete(stale, ANNOTATION);
        waitUntil(() -> stale.getSupportFragmentManager().findFragmentByTag("Alert_Dialog") != null);
        assertNotNull(find(list(stale), ANNOTATION));
        // With the server stopped, a new screen can only show the cache, which no longer has the
        // deleted alert.
        server.stop();
        AlertActivity offline = start(AlertActivity.class, intentFor(AlertActivity.class));
        waitUntil(() -> find(list(offline), "Your heart risk is high.") != null);
        assertNull(find(list(offline), ANNOTATION));
    }

    @Test
    public void eachPushTypeOpensItsScreenAndKeepsItsTap() {
        signIn();
        openAlerts();
        // The shown text is the alert followed by doctor_name; sound_setting is not stored in this
        // test, and the notification carries no sound.
        Notification connected = deliver(push("patient_connected_doctor", "Connected with Dr. ").putExtra("doctor_name", "Smith"));
        Notification annotation = deliver(push("annotation", "New comment").putExtra("data", "{\"lab_report_id\":\"12\"}"));
        Notification outOfRange = deliver(push("out_of_range", "Out of range").putExtra("specific_id", "5"));
        Notification labOk = deliver(push("new_lab_ok", "New labs").putExtra("specific_id", "6"));
        Notification poll = deliver(push("poll", "New poll"));
        Notification risk = deliver(push("at_risk", "At risk"));
        assertEquals("Connected with Dr. Smith", connected.extras.getString(Notification.EXTRA_TEXT));
        assertNull(connected.sound);
        assertEquals(ConnectionActivity.class.getName(), tap(connected).getComponent().getClassName());
        Intent lab = tap(annotation);
        assertEquals(LabActivity.class.getName(), lab.getComponent().getClassName());
        assertEquals("12", lab.getStringExtra("specific_id"));
        assertEquals("{\"lab_report_id\":\"12\"}", lab.getStringExtra("annotation_data"));
        // Lab pushes carry their specific_id through to the intent the tap starts.
        assertEquals("5", tap(outOfRange).getStringExtra("specific_id"));
        assertEquals("6", tap(labOk).getStringExtra("specific_id"));
        Intent dashboard = tap(poll);
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.getBooleanExtra("trigger_poll", false));
        assertEquals(DashBoardActivity.class.getName(), tap(risk).getComponent().getClassName());
    }

    @Test
    public void noNotificationForTheOpenChatOrAnUndeliveredPush() {
        signIn();
        AlertActivity activity = openAlerts();
        tap(activity, "Dr. Smith sent you a message.");
        waitUntil(() -> shownFragment(activity, R.id.main_content) instanceof Chat1_Fragment);
        // That chat is open on screen, so its message posts no notification.
        assertNull(deliver(push("new_message", "Dr. Smith: hello").putExtra("data", CHAT)));
        // A deleted_messages message type posts nothing, whatever its key.
        assertNull(deliver(push("poll", "New poll").putExtra("message_type", "deleted_messages")));
    }

    // ---------------------------------------------------------------- helpers

    AlertActivity openAlerts() {
        AlertActivity activity = start(AlertActivity.class, intentFor(AlertActivity.class));
        // Waiting for the row as well as the fragment means the list is filled; each call starts a
        // new activity, which the stale-delete test relies on.
        waitUntil(() -> shownFragment(activity, R.id.main_content) instanceof Alert1_Fragment
                && find(list(activity), ANNOTATION) != null);
        return activity;
    }

    /** Draws the screen once, as the device does each frame (the panel slides as it is drawn). */
    static boolean drawn(Activity activity) {
        View d = activity.getWindow().getDecorView();
        // Draws the decor view into a bitmap of its size; the result is always true so the call
        // can sit inside a waitUntil condition.
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    static ListView list(AlertActivity activity) {
        return (ListView) activity.findViewById(R.id.alert_list);
    }

    /** The shown row whose message is the text, or null. */
    static View find(ListView list, String message) {
        // The null check covers a screen not yet built; only the children on screen are searched,
        // so a row scrolled away is not found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.alert_text);
            if (text != null && message.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static View row(AlertActivity activity, String message) {
        View row = find(list(activity), message);
        assertNotNull("no row " + message, row);
        return row;
    }

    static void tap(AlertActivity activity, String message) {
        ListView list = list(activity);
        View row = row(activity, message);
        int position = list.getPositionForView(row);
        // Passes the row's own position and id, as a real tap on that row would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Swipes the row open and taps its delete button. */
    static void delete(AlertActivity activity, String message) {
        View row = row(activity, message);
        swipeLeft(list(activity), row);
        findText(row, "Delete").performClick();
    }

    static TextView findText(View view, String text) {
        // Depth-first: the view itself, then each child in order, returning the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void swipeLeft(ListView list, View row) {
        // The swipe runs along the row's middle, starting 20 px from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down, a 60 px move, a move to half the list's width, then up there; for a 480 px list x
        // goes 460, 400, 220, 220.
        float[] xs = {x, x - 60, x - list.getWidth() / 2f, x - list.getWidth() / 2f};
        for (int i = 0; i < actions.length; i++) {
            // Events are 20 ms apart from one down time, so they form a single gesture.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The user record the server stand-in holds (it has no reader for what a call stored). */
    JsonObject storedUser() throws Exception {
        // The server field db holds its JSON data; reflection reads the first entry of its users
        // array.
        java.lang.reflect.Field db = server.getClass().getDeclaredField("db");
        db.setAccessible(true);
        return ((JsonObject) db.get(server)).getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** A push as the device delivers it. */
    Intent push(String key, String alert) {
        // The push's text goes in aps as {"alert": text}, and key selects the push type the
        // service handles.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("aps", "{\"alert\":\"" + alert + "\"}").putExtra("key", key);
    }

    /** Delivers the push to GcmBroadcastReceiver, runs the service it starts; returns the notification posted, or null. */
    Notification deliver(Intent push) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first leaves only this push's notification, so the first one listed is it.
        nm.cancelAll();
        app.sendOrderedBroadcast(push, null);
        settle(100);
        // The receiver must have started GcmIntentService; the service is then run here on the
        // test thread.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    /** Taps the notification and returns the intent it starts. */
    Intent tap(Notification n) {
        try {
            // Any failure to send the tap becomes an AssertionError, which fails the test.
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        settle(50);
        // The started activity is taken from the queue, so each tap checks its own intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }
}
