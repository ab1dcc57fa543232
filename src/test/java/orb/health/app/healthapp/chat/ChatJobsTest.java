/*
 * Checks the main chat jobs against the server: messages written there with write appear as rows
 * in order, a typed message is trimmed and sent, a picked picture uploads and opens in
 * WebFragment, earlier messages load when scrolling up, and an annotation row opens its lab panel.
 * Each test signs in or opens the chat through ChatTestBase, then waits on rows() and the chat's
 * views, so the checks follow the asynchronous replies rather than fixed delays.
 */
package orb.health.app.healthapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.net.URL;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.ConnectionActivity;
import orb.health.app.healthapp.custom.RoundedAvatarDrawable;
import orb.health.app.healthapp.fragment.WebFragment;
import orb.health.app.healthapp.fragment.labreport.LabPanel1_Fragment;

public class ChatJobsTest extends ChatTestBase {

    @Test
    public void aDoctorRowInConnectionsOpensTheChatWithItsHistory() throws Exception {
        signIn();
        // One message from id "7" and one from id "1", at 1000 and 2000, so the history shows them
        // in that order.
        write("7", "chat", "How are you?", 1000, "d1");
        write("1", "chat", "Fine, thanks", 2000, "p1");
        activity = start(ConnectionActivity.class, intentFor(ConnectionActivity.class));
        waitUntil(() -> activity.findViewById(R.id.connection_db_care_ln) != null);
        activity.findViewById(R.id.connection_db_care_ln).performClick();
        waitForChat(2);

        assertTrue(rows().get(0).startsWith("How are you?"));
        assertTrue(rows().get(1).startsWith("Fine, thanks"));
        // The chat group signs in with the token the data gives the account.
        assertEquals("chat-1", group().getAuth().getToken());
        assertTrue(view(R.id.chat_type_mesg).isEnabled());
        // The doctor's auto-response text shows above the input, with its wrapper visible.
        assertEquals("Back on Monday.", ((TextView) view(R.id.chat_auto_response)).getText().toString());
        assertTrue(view(R.id.chat_auto_response_wrapper).isShown());
        TextView title = (TextView) view(R.id.ab_title);
        assertEquals("Dr. Smith", title.getText().toString());
        waitUntil(() -> title.getCompoundDrawables()[0] instanceof RoundedAvatarDrawable);
    }

    @Test
    public void aDoctorMessageAppearsAtTheEndAndIsMarkedSeen() throws Exception {
        openChat(0);
        write("1", "chat", "Hello", 1000, "p1");
        waitUntil(() -> rows().size() == 1);
        write("7", "chat", "Hi Jane", 2000, "d2");
        waitUntil(() -> rows().size() == 2 && rows().get(1).startsWith("Hi Jane"));
        // Seen marks are kept per group: group "31" records the last doctor message, d2.
        waitUntil(() -> account().has("seen"));
        assertEquals("d2", account().getAsJsonObject("seen").get("31").getAsString());
    }

    @Test
    public void aTypedMessageIsTrimmedSentAndShown() throws Exception {
        openChat(0);
        ((EditText) view(R.id.chat_type_mesg)).setText("  Hello doctor  ");
        view(R.id.chat_send).performClick();
        // The first send shows the disclaimer before the message goes.
        assertEquals(activity.getString(R.string.sm_disclaimer), dialogText());
        waitUntil(() -> rows().size() == 1);
        assertTrue(rows().get(0).startsWith("Hello doctor |"));
        assertEquals("", ((EditText) view(R.id.chat_type_mesg)).getText().toString());
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndOpensOnTap() throws Exception {
        openChat(0);
        synchronized (server) { // the server answers nothing meanwhile: the upload is still on its way
            pick(1, file("scan.png", PNG));
            waitUntil(() -> rows().size() == 1 && rows().get(0).endsWith("- Uploading file |"));
        }
        waitUntil(() -> rows().size() == 1 && rows().get(0).startsWith("You have attached a file scan.png |"));
        view(R.id.chat_file_icon).performClick();
        waitUntil(() -> shownFragment(activity, R.id.main_content) instanceof WebFragment);
        WebView web = activity.findViewById(R.id.my_web_view);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // Uploaded files are served from the base URL with /api/ replaced by /files/; reading a
        // byte shows the file is really there.
        assertTrue(url, url.startsWith(server.baseUrl().replace("/api/", "/files/")) && url.endsWith("scan.png"));
        assertTrue(new URL(url).openStream().read() >= 0);
    }

    @Test
    public void scrollingToTheTopLoadsTheEarlierMessagesOnce() throws Exception {
        signIn();
        // Forty "line\n" copies make each message tall, so only some fit on screen and the
        // earliest must be fetched by scrolling up.
        String tall = new String(new char[40]).replace("\0", "line\n");
        for (int i = 1; i <= 5; i++) {
            write("7", "chat", "m" + i + " " + tall, i * 1000, "d" + i);
        }
        openChat(3);
        RecyclerView list = (RecyclerView) view(R.id.chat_list);
        // Scrolling to the top twice checks that the second pass adds nothing: all five messages
        // and no duplicates.
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, 100000);
            settle(200);
            list.scrollBy(0, -100000);
            settle(500);
        }
        assertTrue(rows().get(0).startsWith("m1 "));
        assertEquals(5, messageCount());
    }

    @Test
    public void anAnnotationMessageOpensItsLabPanel() throws Exception {
        openChat(0);
        // An annotation carries its lab_report_id and panel_id; the row tap opens the panel named
        // in the text.
        write("7", "annotation", "Lipid Panel", 1000, "a1", "lab_report_id", "12", "panel_id", "120");
        waitUntil(() -> rows().size() == 1);
        assertTrue(rows().get(0).startsWith("Dr. Smith has left a note on your Lipid Panel |"));
        view(R.id.chat_file_icon).performClick();
        waitUntil(() -> shownFragment(activity, R.id.main_content) instanceof LabPanel1_Fragment);
        View panel = shownFragment(activity, R.id.main_content).getView();
        assertEquals("Lipid Panel", ((TextView) panel.findViewById(R.id.ab_title_desc)).getText().toString());
    }
}
