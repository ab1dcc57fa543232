/*
 * Drives the dashboard's poll from a signed-in start flagged with trigger_poll, then votes and
 * reads the result rows and bars. Each test starts DashBoardActivity, waits for the first option
 * to show, and clicks the first option's image. The tests differ in two ways: one edits the poll
 * data the server holds before the activity fetches it, and one stops the server before the vote
 * is sent.
 */
package orb.health.app.healthapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;

import java.lang.reflect.Field;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.fragment.dashboard.Poll1_Fragment;
import standin.RestServer;

/** The poll on the side panel's second page. */
public class PollTest extends DashboardTestBase {

    @Test
    public void pollPushOpensThePollAndAVoteShowsTheResults() {
        // The extra opens the activity on the poll, at pager page 1 (the second page) with the
        // sliding panel expanded, which the next two checks require.
        DashBoardActivity a = start(DashBoardActivity.class, signIn().putExtra("trigger_poll", true));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED,
                ((SlidingUpPanelLayout) a.findViewById(R.id.sliding_layout)).getPanelState());
        View poll = fragment(a, Poll1_Fragment.class).getView();
        waitUntil(() -> shows(poll, "Well"));
        assertEquals("How did you sleep last night?", text(poll, R.id.poll_question));
        // Voting for the first option turns the option labels into result labels that carry
        // counts; the first label is awaited before the others are read.
        poll.findViewById(R.id.q1_img).performClick();
        waitUntil(() -> shows(poll, "Well\n4 votes"));
        assertEquals("So-so\n1 vote", text(poll, R.id.poll_result_name_2));
        assertEquals("Badly\n0 vote", text(poll, R.id.poll_result_name_3));
        // the bars rise in proportion to the most votes: full, a quarter, none
        settle(3500);
        // Expected hidden fraction of each bar is one minus its share of the top count: Well 4/4
        // gives 0, So-so 1/4 gives 0.75, and Badly 0/4 gives 1, fully hidden.
        float[] hidden = {0, 0.75f, 1};
        for (int i = 0; i < 3; i++) {
            View bar = poll.findViewById(new int[] {R.id.poll_result_1, R.id.poll_result_2, R.id.poll_result_3}[i]);
            assertEquals(View.VISIBLE, bar.getVisibility());
            // A bar is lowered by its translationY, so the expected offset is that fraction of its
            // height, within one pixel; a 200-pixel So-so bar sits 150 down.
            assertEquals(hidden[i] * bar.getHeight(), bar.getTranslationY(), 1);
        }
    }

    /** Two options: their results show, the bars scaled to the larger. */
    @Test
    public void aPollOfTwoOptionsShowsItsResults() throws Exception {
        // The server keeps its data in a private JsonObject field, which is read here by
        // reflection so the first user's poll can be changed before the activity loads it;
        // removing index 2 of questions leaves two options.
        Field db = RestServer.class.getDeclaredField("db");
        db.setAccessible(true);
        ((JsonObject) db.get(server)).getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("poll").getAsJsonObject("poll").getAsJsonArray("questions").remove(2);
        DashBoardActivity a = start(DashBoardActivity.class, signIn().putExtra("trigger_poll", true));
        View poll = fragment(a, Poll1_Fragment.class).getView();
        waitUntil(() -> shows(poll, "Well"));
        poll.findViewById(R.id.q1_img).performClick();
        waitUntil(() -> shows(poll, "Well\n4 votes"));
        settle(3500);
        View bar = poll.findViewById(R.id.poll_result_2);
        // With Badly gone the top count is still Well's 4, so So-so's bar, at 1 of 4, stays three
        // quarters hidden.
        assertEquals(0.75f * bar.getHeight(), bar.getTranslationY(), 1);
    }

    /** A vote the server can't be reached for closes its progress. */
    @Test
    public void aFailedVoteClosesItsProgress() {
        DashBoardActivity a = start(DashBoardActivity.class, signIn().putExtra("trigger_poll", true));
        View poll = fragment(a, Poll1_Fragment.class).getView();
        waitUntil(() -> shows(poll, "Well"));
        // Stopping the server before the click makes the vote request fail; 2000 later no fragment
        // tagged transfer_progress may remain.
        server.stop();
        poll.findViewById(R.id.q1_img).performClick();
        settle(2000);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("transfer_progress"));
    }
}
