package orb.health.app.healthapp.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import orb.health.app.healthapp.AppTestBase;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.common.ServerConfig;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.data.sub.ChatGroup;
import orb.health.app.healthapp.fragment.chat.Chat0_Fragment;
import orb.health.app.healthapp.fragment.chat.Chat1_Fragment;
import standin.RestServer;

/** Signs in against data-chat.json (chat root: the server's /chat/, so each test has its own tree). */
abstract class ChatTestBase extends AppTestBase {

    protected ConnectionActivity activity;
    protected Chat1_Fragment chat;

    @Override
    protected String dataFile() {
        return "/data-chat.json";
    }

    /** Signs in, then opens the chat with Dr. Smith as a new_message push does, and waits for the history. */
    protected void openChat(int rowsExpected) throws Exception {
        signIn();
        reopenChat(rowsExpected);
    }

    protected void reopenChat(int rowsExpected) throws Exception {
        ListDoctor doctor = new ListDoctor("7", "John", "Smith", server.baseUrl().replace("api/", "files/doctor-smith.png"),
                0, new ChatGroup("31", "5", "group-31"));
        activity = start(ConnectionActivity.class, intentFor(ConnectionActivity.class).putExtra("doctor", doctor));
        waitForChat(rowsExpected);
    }

    protected void waitForChat(final int rowsExpected) throws Exception {
        waitUntil(() -> shownFragment(activity, R.id.main_content) instanceof Chat1_Fragment
                && ((Chat1_Fragment) shownFragment(activity, R.id.main_content)).getView() != null);
        chat = (Chat1_Fragment) shownFragment(activity, R.id.main_content);
        Field listener = Chat0_Fragment.class.getDeclaredField("mQueryRef"); // set once the history is in
        listener.setAccessible(true);
        waitUntil(() -> listener.get(chat) != null && messageCount() == rowsExpected);
    }

    /** A message written into the group as the doctor's side (or the server) does; more: key, value, ... */
    protected static void write(String userId, String type, String text, long time, String id, String... more) {
        Map<String, Object> m = new HashMap<>();
        m.put("user_id", userId);
        m.put("message_type", type);
        m.put("message", text);
        m.put("time", time);
        m.put("message_id", id);
        for (int i = 0; i < more.length; i += 2) {
            m.put(more[i], more[i + 1]);
        }
        group().push().setValue(m);
    }

    protected static Firebase group() {
        return new Firebase(ServerConfig.FIREBASE_URL).child("group-31");
    }

    protected View view(int id) {
        return chat.getView().findViewById(id);
    }

    /** Messages in the list (its adapter also holds the loading header). */
    protected int messageCount() {
        return ((RecyclerView) view(R.id.chat_list)).getAdapter().getItemCount() - 1;
    }

    /** The texts of the chat rows on screen, top to bottom (one string per row). */
    protected List<String> rows() {
        List<String> out = new ArrayList<>();
        RecyclerView list = (RecyclerView) view(R.id.chat_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(list.getChildAt(i), sb);
            if (sb.length() > 0) {
                out.add(sb.toString().trim());
            }
        }
        return out;
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    protected static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPQqDgBAAI0AWkYRiUPAAAAAElFTkSuQmCC");

    protected static Uri file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return Uri.fromFile(f);
    }

    /** Attach (camera 0, gallery 1, file 2), and the picker answers with the content given (camera: null). */
    protected void pick(int item, Uri picked) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        view(R.id.chat_camera).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        if (picked == null) { // the camera writes its photo where it was asked to
            File photo = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            photo.getParentFile().mkdirs();
            Files.write(photo.toPath(), PNG);
        }
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The device's media scanner, which the platform asks about a camera's file:// output (old target SDK). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The text of the alert the chat shows last (its popups are a TextView). */
    protected static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : ((TextView) Shadows.shadowOf(dialog).getView()).getText().toString();
    }

    /** The signed-in account as the server stand-in holds it (its data file entry and what it stored). */
    protected JsonObject account() throws Exception {
        Field db = RestServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return ((JsonObject) db.get(server)).getAsJsonArray("users").get(0).getAsJsonObject();
    }
}
