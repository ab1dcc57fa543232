package orb.health.app.healthapp.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import orb.health.app.healthapp.AppTestBase;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.activity.LabActivity;
import orb.health.app.healthapp.activity.MainActivity;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;

/** The lab jobs' data (data-lab.json) and the steps they share: the lab tab and the shown texts. */
public abstract class LabTestBase extends AppTestBase {

    static final String NO_LAB_EMAIL = "nolab@example.com";

    @Override
    protected String dataFile() {
        return "/data-lab.json";
    }

    /** Signs in (as the user with labs, or another) and lets the dashboard load, as after a login. */
    protected DashBoardActivity openDashboard(String email) {
        Intent dashboardIntent;
        if (email == null) {
            dashboardIntent = signIn();
        } else {
            MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.login_email)).setText(email);
            ((EditText) login.findViewById(R.id.login_pwd)).setText(PASSWORD);
            login.findViewById(R.id.login_submit).performClick();
            waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            dashboardIntent = shadowOf(login).getNextStartedActivity();
        }
        DashBoardActivity dashboard = start(DashBoardActivity.class, dashboardIntent);
        waitUntil(() -> !Util.bodyCateList.isEmpty());
        return dashboard;
    }

    /** Signs in, lets the dashboard load, then taps the lab tab. */
    protected LabActivity openLabTab(String email) {
        DashBoardActivity dashboard = openDashboard(email);
        click(dashboard, R.id.lab_btn);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LabActivity.class.getName(), next.getComponent().getClassName());
        return start(LabActivity.class, next);
    }

    /** Waits until the lab screen shows a fragment of the type given, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitFor(PanelActivity activity, Class<T> type) {
        waitUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.main_content))
                && activity.getSupportFragmentManager().findFragmentById(R.id.main_content).isVisible());
        return (T) shownFragment(activity, R.id.main_content);
    }

    /** The shown text views under root whose text is the one given. */
    protected static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** The first view under root whose tag matches. */
    protected static View tagged(View root, Predicate<Object> match) {
        if (match.test(root.getTag())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tagged(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view of the id beside the text view (a tile's image beside its name). */
    protected static void tapBeside(TextView text, int id) {
        ((View) text.getParent()).findViewById(id).performClick();
    }

    /** Waits until the fragment shows the text, and returns its view. */
    protected static TextView waitForText(Fragment fragment, String text) {
        waitUntil(() -> fragment.getView() != null && !texts(fragment.getView(), text).isEmpty());
        TextView view = texts(fragment.getView(), text).get(0);
        assertNotNull(view);
        return view;
    }
}
