/*
 * Checks the chat's rules and edge cases: a blank message is not sent and the disclaimer appears
 * once, messaging turned off disables the input, picked files are checked for kind and size,
 * upload rows show no stale icon, a missing chat token still opens the screen, a doctor message
 * during an upload keeps its place, and state is kept when returning from a file or panel. Tests
 * change the server's data inside synchronized (server) blocks and wait on rows() and views as the
 * replies arrive.
 */
package orb.health.app.healthapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.data.sub.ChatGroup;
import orb.health.app.healthapp.fragment.chat.Chat1_Fragment;
import orb.health.app.healthapp.custom.RoundedAvatarDrawable;
import orb.health.app.healthapp.fragment.WebFragment;
import orb.health.app.healthapp.fragment.labreport.LabPanel1_Fragment;

public class ChatRulesTest extends ChatTestBase {

    @Test
    public void aBlankMessageIsNotSentAndTheDisclaimerShowsOnce() throws Exception {
        openChat(0);
        EditText box = (EditText) view(R.id.chat_type_mesg);
        box.setText("   ");
        view(R.id.chat_send).performClick();
        // Kept to show later that the next send brings up no second dialog.
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sm_disclaimer), dialogText());
        box.setText("Hi");
        view(R.id.chat_send).performClick();
        waitUntil(() -> messageCount() > 0 && rows().get(rows().size() - 1).startsWith("Hi |"));
        // Only "Hi" reached the chat; the blank attempt sent nothing.
        assertEquals(1, messageCount());
        assertSame(disclaimer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void messagingTurnedOffDisablesTheInput() throws Exception {
        openChat(0);
        synchronized (server) { // the doctor turns messaging off while the chat is open
            featureSetting().addProperty("chat_status", false);
        }
        ((EditText) view(R.id.chat_type_mesg)).setText("Hi");
        view(R.id.chat_send).performClick();
        // The server's answer to the send turns the input off, and the send itself is refused.
        waitUntil(() -> !view(R.id.chat_send).isEnabled());
        assertEquals(activity.getString(R.string.sm_disable_msg), dialogText());
        assertEquals(0, messageCount());

        // Reopening checks that the turned-off state is applied from the start, with its own hint.
        reopenChat(0);
        EditText box = (EditText) view(R.id.chat_type_mesg);
        assertFalse(box.isEnabled() || view(R.id.chat_send).isEnabled() || view(R.id.chat_camera).isEnabled());
        assertEquals(activity.getString(R.string.sm_disable_holder), box.getHint().toString());
        assertFalse(view(R.id.chat_auto_response_wrapper).isShown());
    }

    @Test
    public void pickedFilesAreCheckedThenUploaded() throws Exception {
        openChat(0);
        // A text file offered as choice 1 is refused as an invalid image.
        pick(1, file("notes.txt", "hello".getBytes()));
        assertEquals(activity.getString(R.string.image_invalid), ShadowToast.getTextOfLatestToast());
        // A 6 MiB file is refused as too large, and neither attempt sends a message.
        pick(2, file("big.pdf", new byte[6 * 1024 * 1024]));
        assertEquals(activity.getString(R.string.upload_file_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, messageCount());

        // The same text file is accepted through choice 2.
        pick(2, file("notes.txt", "hello".getBytes()));
        waitUntil(() -> rows().size() == 1 && rows().get(0).startsWith("You have attached a file notes.txt |"));
        // Choice 0 with no file still attaches one, named with digits and .jpg.
        pick(0, null);
        waitUntil(() -> rows().size() == 2 && rows().get(1).matches("You have attached a file \\d+\\.jpg \\|.*"));
    }

    /** A file still uploading, bound to a row that showed an attached file, shows no icon to tap. */
    @Test
    public void anUploadingFileShowsNoIconOfAnEarlierFile() throws Exception {
        signIn();
        String tall = new String(new char[40]).replace("\0", "line\n");
        // f0 has no file_link, so it stays an uploading file; six tall doctor messages each
        // followed by a linked file sit above it in time.
        write("1", "file", "sending.txt", 1000, "f0");
        for (int i = 1; i <= 6; i++) {
            write("7", "chat", "m" + i + " " + tall, 1000 + 2 * i, "d" + i);
            write("1", "file", i + ".txt", 1001 + 2 * i, "f" + i, "file_link", server.baseUrl().replace("api/", "files/doctor-smith.png"));
        }
        reopenChat(3);
        RecyclerView list = (RecyclerView) view(R.id.chat_list);
        // Up to fifteen rounds of paging upward, stopping once the uploading file is the top row.
        for (int i = 0; i < 15 && !rows().get(0).endsWith("- Uploading file |"); i++) { // earlier pages load at the top
            list.scrollBy(0, 100000);
            settle(200);
            list.scrollBy(0, -100000);
            settle(300);
        }
        assertTrue(rows().get(0).endsWith("- Uploading file |"));
        View top = null; // the first file row on screen, under the loading header
        // The first child is the loading header without a file icon, so the search moves on to the
        // first file row.
        for (int i = 0; top == null; i++) {
            top = list.getChildAt(i).findViewById(R.id.chat_file_icon);
        }
        assertNull(((ImageView) top).getDrawable());
    }

    @Test
    public void theFileChoiceAsksForAnyKindOfFile() throws Exception {
        openChat(0);
        view(R.id.chat_camera).performClick();
        // Item 2 of the attach choice is the one that asks for any type of file.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("*/*", Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getType());
    }

    /** Without a chat token the chat still opens; its progress goes and the user is told why nothing loads. */
    @Test
    public void withoutAChatTokenTheChatOpensAndTellsWhy() throws Exception {
        // The token is removed before sign-in so the account never receives one.
        account().getAsJsonObject("user").remove("chat_token");
        signIn();
        // The doctor is passed straight in the intent, with chat group "31".
        ListDoctor doctor = new ListDoctor("7", "John", "Smith", "", 0, new ChatGroup("31", "5", "group-31"));
        activity = start(ConnectionActivity.class, intentFor(ConnectionActivity.class).putExtra("doctor", doctor));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid token: the token is empty", ShadowToast.getTextOfLatestToast());
        chat = (Chat1_Fragment) shownFragment(activity, R.id.main_content);
        assertEquals("Dr. Smith", ((TextView) view(R.id.ab_title)).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("transfer_progress"));
    }

    @Test
    public void aDoctorMessageArrivingDuringAnUploadDoesNotTakeItsPlace() throws Exception {
        openChat(0);
        List<Runnable> background = new ArrayList<>();
        // AsyncTasks are queued here instead of running, so the picture is not encoded until the
        // list is run.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        pick(1, file("scan.png", PNG));
        write("7", "chat", "Got it?", 1000, "d1");
        waitUntil(() -> rows().size() == 2);
        background.forEach(Runnable::run); // the picture is encoded only now
        // After encoding, the upload keeps the first row and the doctor's message stays second.
        waitUntil(() -> rows().size() == 2 && rows().get(0).startsWith("You have attached a file scan.png |"));
        assertTrue(rows().get(1).startsWith("Got it? |"));
    }

    @Test
    public void backFromAFileTheChatKeepsItsMessagesPictureAndAutoReplyChoice() throws Exception {
        openChat(0);
        // Tapping the wrapper hides the auto-response; after returning it must still be hidden.
        view(R.id.chat_auto_response_wrapper).performClick();
        write("7", "file", "x-ray.png", 1000, "d1", "file_link", server.baseUrl().replace("api/", "files/doctor-smith.png"));
        waitUntil(() -> rows().size() == 1 && ((TextView) view(R.id.ab_title)).getCompoundDrawables()[0] instanceof RoundedAvatarDrawable);
        view(R.id.chat_file_icon).performClick();
        waitUntil(() -> shownFragment(activity, R.id.main_content) instanceof WebFragment);
        shownFragment(activity, R.id.main_content).getView().findViewById(R.id.ab_back_btn).performClick();

        waitForChat(1);
        assertTrue(rows().get(0).startsWith("Dr. Smith has attached a file x-ray.png |"));
        assertTrue(((TextView) view(R.id.ab_title)).getCompoundDrawables()[0] instanceof RoundedAvatarDrawable);
        assertFalse(view(R.id.chat_auto_response_wrapper).isShown());
    }

    @Test
    public void anAnnotationOpensItsPanelFromTheCacheOnceLoaded() throws Exception {
        openChat(0);
        write("7", "annotation", "Lipid Panel", 1000, "a1", "lab_report_id", "12", "panel_id", "120");
        waitUntil(() -> rows().size() == 1);
        // The second round opens the panel after the server has lost the report, so it must come
        // from the cache filled in the first round.
        for (int i = 0; i < 2; i++) {
            view(R.id.chat_file_icon).performClick();
            waitUntil(() -> shownFragment(activity, R.id.main_content) instanceof LabPanel1_Fragment);
            synchronized (server) { // the server can't answer for the report any more
                account().getAsJsonObject("data").remove("single");
            }
            shownFragment(activity, R.id.main_content).getView().findViewById(R.id.ab_back_btn).performClick();
            waitForChat(1);
        }
    }

    /**
     * The chat feature settings the server holds for doctor "7".
     */
    private JsonObject featureSetting() throws Exception {
        return account().getAsJsonObject("data").getAsJsonObject("getFeatureSetting").getAsJsonObject("7")
                .getAsJsonObject("feature_setting");
    }
}
