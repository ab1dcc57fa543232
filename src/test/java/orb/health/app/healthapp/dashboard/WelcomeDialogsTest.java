/*
 * Exercises the dialogs the dashboard can open first, each chosen by the user record given to
 * serveUserWith. A record with get_started false gives the tour, welcomeBackAuth "1" gives the
 * welcome-back form, and "2" gives the doctor's invite. The form tests set four spinners through
 * choose, in the order SPINNERS fixes, press submit, and find the next dialog by its fragment tag.
 * What was stored is read back from the user that User.getInstance returns.
 */
package orb.health.app.healthapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.data.User;

/** The dialogs the dashboard opens with: getting started, welcome back and a doctor's invite. */
public class WelcomeDialogsTest extends DashboardTestBase {

    /**
     * Order of the form's answers is sex, month, day, year; submit and the welcome-back test index
     * their answer arrays by this order, so those arrays must follow it.
     */
    static final int[] SPINNERS = {R.id.welcome_sex, R.id.welcome_month, R.id.welcome_day, R.id.welcome_year};

    @Test
    public void gettingStartedTourEndsInTheCelebrations() {
        serveUserWith("{\"get_started\": false}");
        DashBoardActivity a = dashboard();
        View tour = dialog(a, "");
        assertEquals("Welcome", text(tour, R.id.getstart_title));
        // Five presses step the tour from its Welcome page to the Menu page, where the button
        // reads Done; the sixth press ends it.
        for (int step = 0; step < 5; step++) {
            tour.findViewById(R.id.getstart_button).performClick();
        }
        assertEquals("Menu", text(tour, R.id.getstart_title));
        assertEquals("Done", text(tour, R.id.getstart_button));
        tour.findViewById(R.id.getstart_button).performClick();
        assertEquals("Welcome!", text(dialog(a, "celeration_Dialog"), R.id.celeb_dialog_title));
        // Finishing the tour is also stored on the saved user, not only shown.
        assertTrue(User.getInstance().getUserInformation(a).isGetStarted());
    }

    @Test
    public void doctorInviteIsAcceptedWithTheRightSexAndBirthDate() {
        serveUserWith("{\"welcomeBackAuth\": \"2\"}");
        DashBoardActivity a = dashboard();
        View invite = dialog(a, "Welcome_Back_Dialog");
        assertEquals("Welcome, Jane!", text(invite, R.id.welcome_title));
        // The invite names the doctor in full, while the accepted notice later uses the surname
        // only.
        assertTrue(text(invite, R.id.welcome_mesg).contains("John Smith"));
        submit(invite, "Female", "April", "9", "1980");
        View accepted = dialog(a, "Welcome_Back_Invalid_Dialog");
        assertEquals("Invitation accepted", text(accepted, R.id.notify_title));
        assertEquals("You are now connected with Smith.", text(accepted, R.id.notify_message));
        // Acceptance replaces the invite with the notice, so no fragment keeps the invite's tag.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("Welcome_Back_Dialog"));
    }

    /** Each missing answer is named; the reply to a full one gives the birth date sent (month/day/year) in the server's form. */
    @Test
    public void welcomeBackChecksEachAnswerThenSendsTheBirthDate() {
        serveUserWith("{\"welcomeBackAuth\": \"1\"}");
        DashBoardActivity a = dashboard();
        View welcome = dialog(a, "Welcome_Back_Dialog");
        assertEquals("Welcome back!", text(welcome, R.id.welcome_title));
        String[] answers = {"Female", "April", "9", "1980"};
        // Each pass presses submit while answer i is still unset. Pass 0 gets the sex message and
        // passes 1 to 3 the birth-date message, because month, day and year share one message;
        // answer i is then chosen.
        for (int i = 0; i < SPINNERS.length; i++) {
            welcome.findViewById(R.id.welcome_submit).performClick();
            assertEquals(i == 0 ? "Sex is required." : "Birth date is required.", ShadowToast.getTextOfLatestToast());
            choose(welcome, SPINNERS[i], answers[i]);
        }
        welcome.findViewById(R.id.welcome_submit).performClick();
        dialog(a, "celeration_Dialog");
        assertNull(a.getSupportFragmentManager().findFragmentByTag("Welcome_Back_Dialog"));
        // April, 9 and 1980 chosen as month, day and year are stored as year-month-day with a zero
        // time.
        assertEquals("1980-04-09 00:00:00", User.getInstance().getUserInformation(a).getBirthdate());
        assertEquals("Female", User.getInstance().getUserInformation(a).getSex());
    }

    /** A wrong answer tells the tries left; the last try ends the invite. */
    @Test
    public void doctorInviteFailsAfterItsTries() {
        serveUserWith("{\"welcomeBackAuth\": \"2\"}");
        DashBoardActivity a = dashboard();
        View invite = dialog(a, "Welcome_Back_Dialog");
        // Male is the wrong answer for this invite, so the submit fails and the dialog stays open
        // with an error.
        submit(invite, "Male", "April", "9", "1980");
        waitUntil(() -> invite.findViewById(R.id.welcome_error).getVisibility() == View.VISIBLE);
        // The error is formatted with the tries left, here 1, which is why the second wrong submit
        // below ends the invite.
        assertEquals(a.getString(R.string.welcome_invite_error, "1"), text(invite, R.id.welcome_error));
        invite.findViewById(R.id.welcome_submit).performClick();
        assertEquals("Invitation failed", text(dialog(a, "Welcome_Back_Invalid_Dialog"), R.id.notify_title));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("Welcome_Back_Dialog"));
    }

    /**
     * Sets the first answers.length spinners in SPINNERS order, then presses submit; passing more
     * than four answers would index past SPINNERS.
     */
    private static void submit(View dialog, String... answers) {
        for (int i = 0; i < answers.length; i++) {
            choose(dialog, SPINNERS[i], answers[i]);
        }
        dialog.findViewById(R.id.welcome_submit).performClick();
    }

    /**
     * Selects each item equal to answer, so with duplicates the last match wins and with no match
     * the spinner keeps its selection; settle(100) follows each choice.
     */
    private static void choose(View dialog, int spinnerId, String answer) {
        Spinner spinner = dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (answer.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        settle(100);
    }
}
