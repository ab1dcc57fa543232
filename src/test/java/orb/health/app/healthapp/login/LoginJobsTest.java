/*
 * Runs the login-area flows end to end on Robolectric against a local RestServer. The flows are
 * launch, sign-in and its failures, the version gate, session expiry, tab switching, logout, and
 * the terms and privacy pages. A test that needs other server data calls restartServer before
 * creating any activity, so every request goes to the edited data. The helpers serve all tests:
 * login fills the form without submitting it, next waits for and consumes the next started intent,
 * and dialogMessage reads the app's alert fragment.
 */
package orb.health.app.healthapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import orb.health.app.healthapp.AppTestBase;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.AccountManagementActivity;
import orb.health.app.healthapp.activity.AlertActivity;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.activity.LabActivity;
import orb.health.app.healthapp.activity.MainActivity;
import orb.health.app.healthapp.activity.PrivacyActivity;
import orb.health.app.healthapp.common.ServerConfig;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.ChatToken;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.fragment.account.Setting1_Fragment;
import orb.health.app.healthapp.fragment.alert.Alert1_Fragment;
import orb.health.app.healthapp.fragment.connection.ConnectionDashBoard1_Fragment;
import orb.health.app.healthapp.fragment.dashboard.DashBoard1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabDashBoard1_Fragment;
import standin.RestServer;

/** Issue 10's jobs: start, log in, update check, session, tabs, log out, terms and privacy. */
public class LoginJobsTest extends AppTestBase {

    /**
     * The Robolectric application, used as the Context for preferences, strings and assets.
     */
    final Context APP = RuntimeEnvironment.getApplication();

    /** Restarts the server stand-in on the test data as edit changes it. */
    void restartServer(Consumer<JsonObject> edit) throws Exception {
        JsonObject db;
        // Reloads the same JSON file that AppTestBase serves, so edit starts from clean data on
        // every call.
        try (InputStream in = getClass().getResourceAsStream(dataFile())) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        edit.accept(db);
        // The old server is stopped before the replacement starts on port 0, which takes any free
        // port. BASE_URL is then repointed because the port changes.
        server.stop();
        server = new RestServer(db.toString());
        server.start(0);
        ServerConfig.BASE_URL = server.baseUrl();
    }

    static JsonObject account(JsonObject db, String part) {
        // The named object, such as "user" or "data", of the first account in the data.
        return db.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject(part);
    }

    /**
     * Fills both fields but does not submit; each caller clicks login_submit itself.
     */
    static MainActivity login(String email, String password) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        return login;
    }

    /** The message of the CustomFragmentDialog shown under "Alert_Dialog". */
    static String dialogMessage(FragmentActivity activity) {
        // Gives null while no dialog is shown, so waitUntil can poll it.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("Alert_Dialog");
        return dialog == null ? null : ((TextView) dialog.getView().findViewById(R.id.dialog_mesg)).getText().toString();
    }

    /**
     * Peeking waits without consuming the intent; getNextStartedActivity then removes it, so a
     * later call sees only the activity started after this one.
     */
    static Intent next(Activity activity, Class<?> expected) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void startPlaysTheIntroAndFillsTheRememberedEmail() {
        // Both preferences are set before the activity is built, so MainActivity reads them during
        // setup.
        Util.storeDataToPreferences(APP, "email", EMAIL);
        Util.storeDataToPreferences(APP, "sound_setting", "1");
        // Robolectric's media player needs media info for its source before it can prepare, so
        // every source is given a 60-second length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-element array lets the listener lambda hand back the player the activity creates.
        final MediaPlayer[] sound = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.raw.launch_16b, shadowOf(sound[0]).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound[0]).getState());
        View form = login.findViewById(R.id.login_form);
        // The form fades in, so the test waits until it is visible and fully opaque.
        waitUntil(() -> form.getVisibility() == View.VISIBLE && form.getAlpha() == 1f);
        assertEquals(EMAIL, ((EditText) login.findViewById(R.id.login_email)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.remember_check)).isChecked());
    }

    @Test
    public void signInStoresTheSessionAndOpensTheDashboard() throws Exception {
        // Gives the user a profile picture path, so that sign-in has an image to download into
        // User.profileBitmap.
        restartServer(db -> account(db, "user").addProperty("picture_profile", "{server}/files/doctor-smith.png"));
        MainActivity login = login(EMAIL, PASSWORD);
        ((CheckBox) login.findViewById(R.id.remember_check)).setChecked(true);
        click(login, R.id.login_submit);
        Intent intent = next(login, DashBoardActivity.class);

        // All four session keys must be stored and non-empty. "token_expried" is spelled as the
        // app spells the key.
        for (String key : new String[]{"user", "token", "token_expried", "push_setting"}) {
            assertFalse(key, Util.isEmpty(Util.getDataFromPreferences(APP, key)));
        }
        assertEquals(EMAIL, Util.getDataFromPreferences(APP, "email"));
        assertEquals("https://chat.example.com/", ServerConfig.FIREBASE_URL);
        assertEquals("chat-1", ChatToken.getTokenDataFromDB(APP).getToken());
        // The dashboard intent carries the celebration list from the sign-in reply, which has one
        // entry in the test data.
        assertEquals(1, intent.getParcelableArrayListExtra("celebArr").size());
        waitUntil(() -> User.profileBitmap != null);
        DashBoardActivity dashboard = start(DashBoardActivity.class, intent);
        waitUntil(() -> shownFragment(dashboard, R.id.main_content) instanceof DashBoard1_Fragment);
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() {
        // An empty password is refused with the app's own message. No server reply is needed, so a
        // short settle is enough.
        MainActivity login = login(EMAIL, "");
        click(login, R.id.login_submit);
        settle(200);
        assertEquals(APP.getString(R.string.login_un_pwd_err), dialogMessage(login));
        login.getSupportFragmentManager().findFragmentByTag("Alert_Dialog").getView()
                .findViewById(R.id.dialog_ok).performClick();
        // The dialog is dismissed first so that dialogMessage later reads the new dialog's text.
        settle(200);

        ((EditText) login.findViewById(R.id.login_pwd)).setText("Wrong-password");
        click(login, R.id.login_submit);
        // A wrong password shows the server's message as it is, starts no activity and stores no
        // token.
        waitUntil(() -> "The e-mail or password is incorrect.".equals(dialogMessage(login)));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertTrue(Util.isEmpty(Util.getDataFromPreferences(APP, "token")));
    }

    @Test
    public void signInWithoutChatOpensTheDashboard() throws Exception {
        // An empty chat URL must not stop sign-in; FIREBASE_URL simply stays empty.
        restartServer(db -> account(db, "user").addProperty("chat_url", ""));
        signIn();
        settle(200);
        assertTrue(Util.isEmpty(ServerConfig.FIREBASE_URL));
    }

    @Test
    public void aNewerServerVersionBlocksTheLoginWithTheStoreLink() throws Exception {
        // "1.1" is newer than the app's 1.0 under isCorrectVersion, so the app shows its update
        // dialog at launch.
        restartServer(db -> db.addProperty("version", "1.1"));
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(APP.getString(R.string.version_update_message),
                ((TextView) shadowOf(dialog).getView()).getText().toString());
        // The dialog cannot be cancelled. After its button opens the store page it stays showing,
        // so the login remains blocked.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + APP.getPackageName(), store.getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aSessionIdleForMoreThan15MinutesReturnsToTheLogin() {
        Intent intent = signIn();
        // A stamp 16 minutes old is past the 15-minute limit. Only create() is run, so the check
        // must happen while the activity is created.
        Util.storeDataToPreferences(APP, "token_expried", String.valueOf(System.currentTimeMillis() - 16 * 60000));
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, intent).create().get();
        next(dashboard, MainActivity.class);
        assertTrue(dashboard.isFinishing());

        // the check cleared the stamp (as the login does): the next screen goes back too
        LabActivity lab = Robolectric.buildActivity(LabActivity.class).create().get();
        next(lab, MainActivity.class);
        assertTrue(lab.isFinishing());
    }

    @Test
    public void eachTabOpensItsRootScreenWithItsIcon() throws Exception {
        // the lab list as the server sends it, with its body categories (test-data.json has none)
        restartServer(db -> account(db, "data").getAsJsonObject("listReport")
                .add("body_categories", account(db, "data").getAsJsonObject("main").get("body_categories")));
        Activity screen = start(DashBoardActivity.class, signIn());
        // Each row holds the tab button, the activity it must open and that activity's root
        // fragment. Each screen finishes when its tab is tapped, and the next tab is tapped on the
        // newly opened screen. The last row therefore ends back on the dashboard.
        Object[][] tabs = {
                {R.id.lab_btn, LabActivity.class, LabDashBoard1_Fragment.class},
                {R.id.connection_btn, ConnectionActivity.class, ConnectionDashBoard1_Fragment.class},
                {R.id.alert_btn, AlertActivity.class, Alert1_Fragment.class},
                {R.id.setting_btn, AccountManagementActivity.class, Setting1_Fragment.class},
                {R.id.dashboard_btn, DashBoardActivity.class, DashBoard1_Fragment.class}};
        for (Object[] tab : tabs) {
            int button = (Integer) tab[0];
            click(screen, button);
            Intent intent = next(screen, (Class<?>) tab[1]);
            assertTrue(screen.isFinishing());
            final FragmentActivity opened = (FragmentActivity) start((Class<Activity>) tab[1], intent);
            final Class<?> root = (Class<?>) tab[2];
            waitUntil(() -> root.isInstance(shownFragment(opened, R.id.main_content)));
            // The settings tab is the only one whose button is not checked for the activated
            // state.
            if (button != R.id.setting_btn) {
                assertTrue(opened.findViewById(button).isActivated());
            }
            screen = opened;
        }
    }

    @Test
    public void logoutAsksThenReturnsToALoginThatClearsTheSession() {
        // Logout first asks for confirmation. Only the dialog's OK button finishes the dashboard
        // and opens the login.
        DashBoardActivity dashboard = start(DashBoardActivity.class, signIn());
        click(dashboard, R.id.logout);
        settle(100);
        assertEquals(APP.getString(R.string.logout_msg), dialogMessage(dashboard));
        dashboard.getSupportFragmentManager().findFragmentByTag("Alert_Dialog").getView()
                .findViewById(R.id.dialog_ok).performClick();
        Intent intent = next(dashboard, MainActivity.class);
        assertTrue(dashboard.isFinishing());

        // The cleanup happens when the login screen starts. It leaves the four keys as empty
        // strings rather than unset, clears FIREBASE_URL to null and empties the cached body
        // categories.
        start(MainActivity.class, intent);
        for (String key : new String[]{"user", "token", "token_expried", "push_setting"}) {
            assertEquals(key, "", Util.getDataFromPreferences(APP, key));
        }
        assertNull(ServerConfig.FIREBASE_URL);
        assertTrue(Util.bodyCateList.isEmpty());
    }

    @Test
    public void termsAndPrivacyShowTheirTexts() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] texts = {"terms_of_service.txt", "privacy.txt"};
        // The first pass taps the info link and expects the terms text, and the second taps the
        // privacy button and expects the privacy text.
        for (int i = 0; i < 2; i++) {
            click(login, i == 0 ? R.id.login_info : R.id.privacy_btn);
            PrivacyActivity page = start(PrivacyActivity.class, next(login, PrivacyActivity.class));
            String shown = ((TextView) page.findViewById(R.id.privacy)).getText().toString();
            // Only the first line of the asset file is compared with the start of what the page
            // shows.
            String firstLine = Util.readTextFromAsset(APP, texts[i]).trim().split("\n")[0];
            assertTrue(shown, shown.startsWith(firstLine));
        }
    }
}
