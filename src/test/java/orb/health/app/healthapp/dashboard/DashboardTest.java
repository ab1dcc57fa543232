/*
 * Checks the dashboard shown by DashBoardActivity after sign-in: the texts bound from the server's
 * main reply, the metric and goal rings as drawn pixels, the doctor's picture, pull-to-refresh,
 * the screens each tile opens and the stored reply used when the server is stopped. Rings are
 * checked by drawing the view into a bitmap (drawn) and walking one radius at a chosen fraction of
 * a turn (ringShows), which relies on native graphics mode so the pixels carry real colours. The
 * offline tests sign in, stop the server, write a main reply into DashBoardDB themselves and start
 * the activity directly with intentFor.
 */
package orb.health.app.healthapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.data.sub.GoalDetail;
import orb.health.app.healthapp.database.DashBoardDB;
import orb.health.app.healthapp.fragment.bodyreport.Body1_Fragment;
import orb.health.app.healthapp.fragment.celebration.Celebration1_Fragment;
import orb.health.app.healthapp.fragment.chat.Chat1_Fragment;
import orb.health.app.healthapp.fragment.connection.AddConnection1_Fragment;
import orb.health.app.healthapp.fragment.connection.Customize1_Fragment;
import orb.health.app.healthapp.fragment.dashboard.DashBoard1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabPanel1_Fragment;
import orb.health.app.healthapp.fragment.mygoal.SynThoseLab1_Fragment;

/** The dashboard (DashBoard1_Fragment) after sign-in, and the screens its tiles open. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest extends DashboardTestBase {

    /**
     * ORANGE is the filled part of the metric ring and ORANGE_LIGHT its unfilled track, as the
     * first test's 65% check uses them.
     */
    static final int ORANGE = 0xFFF57C00;
    static final int ORANGE_LIGHT = 0xFFFFE0B2;

    @Test
    public void dashboardShowsTheMainReplyAndRefreshesOnPull() throws Exception {
        DashBoardActivity a = dashboard();
        assertEquals("Updated Dec 1, 2015", text(a, R.id.mybody_desc));
        assertEquals("Cardio", text(a, R.id.item_text));
        assertEquals("Synced Dec 2, 2015", text(a, R.id.mylabs_desc));
        assertEquals("Lipid Panel", text(a, R.id.labs_name));
        assertEquals("15", text(a, R.id.db_celeb_point));
        assertEquals("Walk more", text(a, R.id.mygoal_item_name_2));
        assertEquals("6500 steps", text(a, R.id.activity_unit01));
        assertEquals("Dr. Smith", text(a, R.id.care_name_1));
        // the metric's ring fills to 65% in its colour; the doctor's picture comes from the server
        View ring = a.findViewById(R.id.activity01);
        // A quarter turn lies inside the 65% fill and three quarters lies past it, so the filled
        // colour is found at 0.25 and the track colour at 0.75.
        waitUntil(() -> ringShows(ring, 0.25f, ORANGE) && ringShows(ring, 0.75f, ORANGE_LIGHT));
        // Filled orange must not reach three quarters, which bounds the fill between 25% and 75%.
        assertFalse(ringShows(ring, 0.75f, ORANGE));
        ImageView doctor = a.findViewById(R.id.care_pic_1);
        // The picture is a BitmapDrawable only once the image from the server has arrived.
        waitUntil(() -> doctor.getDrawable() instanceof BitmapDrawable);
        // The centre pixel of the drawn picture must match the colour of the image the server
        // serves.
        assertEquals(0xFF3366CC, drawn(doctor).getPixel(doctor.getWidth() / 2, doctor.getHeight() / 2));

        ((TextView) a.findViewById(R.id.mybody_desc)).setText("");
        // mybody_desc was cleared just above, so when its text comes back it proves that a fresh
        // reply was bound.
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        pull(swipe);
        // The pull alone puts the layout into its refreshing state.
        assertTrue(swipe.isRefreshing());
        // the spinner's settling animation, which Robolectric draws no frames for, ends by calling the listener
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so reflection is needed to call the refresh listener directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Passes once the reply has been bound again and the spinner has been stopped.
        waitUntil(() -> text(a, R.id.mybody_desc).equals("Updated Dec 1, 2015") && !swipe.isRefreshing());
    }

    @Test
    public void goalRingOpensTheGoalDetail() {
        DashBoardActivity a = dashboard();
        // The second goal ring opens that goal's detail screen.
        click(a, R.id.mygoal_item_2);
        View detail = waitFor(a, SynThoseLab1_Fragment.class).getView();
        assertEquals("Walk more", text(detail, R.id.ab_title));
        // The points value and its label sit on two lines of one text view.
        assertEquals("10\npoints", text(detail, R.id.sync_point));
        assertEquals("Walk 10,000 steps a day.", text(detail, R.id.sync_desc));
        assertNotNull(((ImageView) detail.findViewById(R.id.sync_ic)).getDrawable());
        // Gives the detail's ring 200 ms before it is drawn.
        settle(200);
        // At half a turn the ring shows its unfilled track colour.
        assertTrue(ringShows(detail.findViewById(R.id.sync_item), 0.5f, ORANGE_LIGHT));
    }

    /** A goal of a colour the app has no ring colours for shows in red. */
    @Test
    public void goalOfAnotherColourShowsInRed() {
        // Signing in first stores the session; the server is then stopped so the dashboard can
        // only use what is written to DashBoardDB.
        signIn();
        server.stop();
        // The stored main reply has a single goal, coloured yellow, which lands in the second goal
        // slot.
        new DashBoardDB(RuntimeEnvironment.getApplication()).addAndUpdateJson("{\"totalAchievement\": {\"total_point\": \"3\"},"
                + " \"body_categories\": {\"LabInfo\": {\"text_sync\": \"Stored\"}, \"CategoryData\": []}, \"goals\": [{\"name\":"
                + " \"Sleep more\", \"point\": \"2\", \"color\": \"yellow\", \"type\": \"Sleep\"}], \"my_activities\": {\"common\": {}}}");
        DashBoardActivity a = start(DashBoardActivity.class, intentFor(DashBoardActivity.class));
        waitUntil(() -> shown(a) instanceof DashBoard1_Fragment && shown(a).getView() != null);
        assertEquals("Sleep more", text(a, R.id.mygoal_item_name_2));
        settle(200);
        // 0xFFFFCDD2 is the track colour the test expects for the red fallback, checked at three
        // quarters of a turn.
        assertTrue(ringShows(a.findViewById(R.id.mygoal_item_2), 0.75f, 0xFFFFCDD2));
    }

    /** A goal colour with no colour resource of its name shows in red. */
    @Test
    public void goalOfAnUnknownColourShowsInRed() {
        DashBoardActivity a = dashboard();
        ((GoalDetail) a.findViewById(R.id.mygoal_item_2).getTag()).setColor("purple");
        // The tile's GoalDetail tag was just set to purple, so the detail opened from this tile
        // carries that colour.
        click(a, R.id.mygoal_item_2);
        View detail = waitFor(a, SynThoseLab1_Fragment.class).getView();
        settle(200);
        // The detail's ring must show the same red fallback track at half a turn.
        assertTrue(ringShows(detail.findViewById(R.id.sync_item), 0.5f, 0xFFFFCDD2));
    }

    @Test
    public void doctorTileOpensTheChatWithThatDoctor() {
        DashBoardActivity a = dashboard();
        // Tapping the doctor's picture opens the chat, titled with that doctor's name.
        click(a, R.id.care_pic_1);
        assertEquals("Dr. Smith", text(waitFor(a, Chat1_Fragment.class).getView(), R.id.ab_title));
    }

    @Test
    public void tilesOpenTheirScreens() {
        DashBoardActivity a = dashboard();
        // tiles and screens are parallel arrays: tile i must open screen i.
        int[] tiles = {R.id.item_img, R.id.db_celeb_progress, R.id.add_connection, R.id.ab_customize_360};
        Class<?>[] screens = {Body1_Fragment.class, Celebration1_Fragment.class, AddConnection1_Fragment.class,
                Customize1_Fragment.class};
        for (int i = 0; i < tiles.length; i++) {
            click(a, tiles[i]);
            Class<?> screen = screens[i];
            waitUntil(() -> screen.isInstance(shown(a)));
            // Each screen is popped back to the dashboard before the next tile is tapped, and
            // settle(300) lets the dashboard come back before the next click.
            a.getSupportFragmentManager().popBackStackImmediate();
            waitFor(a, DashBoard1_Fragment.class);
            settle(300);
        }
        // the lab report's panels come from the server; the one tapped opens
        click(a, R.id.lab_item_bg);
        // The lab panel opened from the tile shows the panel that was tapped, Lipid Panel.
        assertTrue(shows(waitFor(a, LabPanel1_Fragment.class).getView(), "Lipid Panel"));
    }

    /** Offline, the stored main reply shows; no connection, labs or care circle each show their box. */
    @Test
    public void storedDashboardShowsWhenTheServerIsDown() {
        signIn();
        server.stop();
        // With ckConnect false the dashboard shows the boxes for no connection, no labs and no
        // care circle.
        DashBoardActivity a = stored("{\"ckConnect\": false}");
        assertEquals("Stored", text(a, R.id.mybody_desc));
        assertEquals(a.getString(R.string.labs_no_lab_desc), text(a, R.id.mylabs_desc));
        assertEquals(View.VISIBLE, a.findViewById(R.id.labs_no_content).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.care_circle_no_data).getVisibility());
        // The large add-connection button in the empty box opens AddConnection1_Fragment.
        click(a, R.id.add_connection_large);
        waitFor(a, AddConnection1_Fragment.class);

        // The string is spliced into the reply, so common becomes {"ckConnect": true} and "data":
        // [] becomes its sibling under my_activities.
        DashBoardActivity connected = stored("{\"ckConnect\": true}, \"data\": []");
        // With a connection but no data, the large customize button is shown and opens
        // Customize1_Fragment.
        click(connected, R.id.customize_large);
        waitFor(connected, Customize1_Fragment.class);
    }

    /**
     * Writes a main reply with stored sync text, three points, no goals and the given activities,
     * then starts the dashboard; activities is pasted in as raw JSON after "common": and must
     * close its own object.
     */
    private DashBoardActivity stored(String activities) {
        new DashBoardDB(RuntimeEnvironment.getApplication()).addAndUpdateJson("{\"totalAchievement\": {\"total_point\": \"3\"},"
                + " \"body_categories\": {\"LabInfo\": {\"text_sync\": \"Stored\"}, \"CategoryData\": []}, \"goals\": [],"
                + " \"my_activities\": {\"common\": " + activities + "}}");
        DashBoardActivity a = start(DashBoardActivity.class, intentFor(DashBoardActivity.class));
        // Waits for the dashboard fragment's view, since the layout is built after the activity
        // starts.
        waitUntil(() -> shown(a) instanceof DashBoard1_Fragment && shown(a).getView() != null);
        return a;
    }

    /** A finger pulling the list down far enough to refresh. */
    private static void pull(View view) {
        // Every event uses the same time t as both down time and event time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // From a press at y 50 the finger moves to 70, 90 and so on up to 890, which is 42 moves,
        // then lifts at 900, a pull of 850 pixels.
        for (int y = 70; y <= 900; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** Whether the ring, drawn, has this colour on its radius at this part of a turn from twelve o'clock. */
    static boolean ringShows(View ring, float turn, int colour) {
        Bitmap bitmap = drawn(ring);
        // A turn of 0 gives -90 degrees, straight up on screen where y grows downward; 0.25 points
        // right and 0.5 straight down.
        double angle = Math.toRadians(360 * turn - 90);
        // Walks outward from the centre pixel by pixel to just short of half the width, returning
        // true at the first pixel of the colour.
        for (int r = 0; r < ring.getWidth() / 2; r++) {
            if (bitmap.getPixel(ring.getWidth() / 2 + (int) (r * Math.cos(angle)),
                    ring.getHeight() / 2 + (int) (r * Math.sin(angle))) == colour) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the view at its laid-out size into a new ARGB bitmap, the way the screen would show
     * it.
     */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
