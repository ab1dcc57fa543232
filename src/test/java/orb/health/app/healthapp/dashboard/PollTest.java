package orb.health.app.healthapp.dashboard;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.fragment.dashboard.Poll1_Fragment;

/** The poll on the side panel's second page. */
public class PollTest extends DashboardTestBase {

    @Test
    public void pollPushOpensThePollAndAVoteShowsTheResults() {
        DashBoardActivity a = start(DashBoardActivity.class, signIn().putExtra("trigger_poll", true));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED,
                ((SlidingUpPanelLayout) a.findViewById(R.id.sliding_layout)).getPanelState());
        View poll = fragment(a, Poll1_Fragment.class).getView();
        waitUntil(() -> shows(poll, "Well"));
        assertEquals("How did you sleep last night?", text(poll, R.id.poll_question));
        poll.findViewById(R.id.q1_img).performClick();
        waitUntil(() -> shows(poll, "Well\n4 votes"));
        assertEquals("So-so\n1 vote", text(poll, R.id.poll_result_name_2));
        assertEquals("Badly\n0 vote", text(poll, R.id.poll_result_name_3));
        // the bars rise in proportion to the most votes: full, a quarter, none
        settle(3500);
        float[] hidden = {0, 0.75f, 1};
        for (int i = 0; i < 3; i++) {
            View bar = poll.findViewById(new int[] {R.id.poll_result_1, R.id.poll_result_2, R.id.poll_result_3}[i]);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(hidden[i] * bar.getHeight(), bar.getTranslationY(), 1);
        }
    }
}
