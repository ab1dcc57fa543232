/*
 * Shared base for the dashboard tests: it points AppTestBase at data-dashboard.json and provides
 * steps to sign in and wait for the dashboard, plus lookups for the fragment in main_content, a
 * dialog by tag, a fragment by type and a text view by its text. serveUserWith restarts RestServer
 * with changed user fields and points ServerConfig.BASE_URL at it, and the tests call it before
 * dashboard() signs in.
 */
package orb.health.app.healthapp.dashboard;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.util.Scanner;

import orb.health.app.healthapp.AppTestBase;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.common.ServerConfig;
import orb.health.app.healthapp.fragment.dashboard.DashBoard1_Fragment;
import standin.RestServer;

/** The dashboard tests' data (data-dashboard.json) and the steps they share. */
public abstract class DashboardTestBase extends AppTestBase {

    @Override
    protected String dataFile() {
        return "/data-dashboard.json";
    }

    /** Serves the data file again with these fields of the user's profile changed. */
    protected void serveUserWith(String fields) {
        // The running server is stopped before a new one is built from the changed data.
        server.stop();
        try (InputStream in = getClass().getResourceAsStream(dataFile())) {
            JsonObject data = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            // Only the user object of the first entry in users is changed.
            JsonObject user = data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("user");
            // Each top-level field replaces the key of the same name or adds it, so
            // {"celebrations": [...]} swaps the whole celebrations array.
            JsonParser.parseString(fields).getAsJsonObject().entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
            server = new RestServer(data.toString());
            // Port 0 lets a free port be chosen, which is why the base URL is read from the server
            // after it starts.
            server.start(0);
        } catch (Exception e) {
            // Any failure to read or parse the data fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        // The app's later requests go to the new server's URL.
        ServerConfig.BASE_URL = server.baseUrl();
    }

    /** Signs in and waits for the dashboard to show the server's main reply. */
    protected DashBoardActivity dashboard() {
        DashBoardActivity dashboard = start(DashBoardActivity.class, signIn());
        // A non-empty mybody_desc is the sign that the server's main reply has been bound to the
        // dashboard.
        waitUntil(() -> shown(dashboard) instanceof DashBoard1_Fragment && shown(dashboard).getView() != null
                && text(dashboard, R.id.mybody_desc).length() > 0);
        return dashboard;
    }

    protected static Fragment shown(FragmentActivity activity) {
        // Returns whichever fragment is currently in main_content, or null when there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** The view of the dialog shown under this tag. */
    protected static View dialog(FragmentActivity activity, String tag) {
        // Waits until the fragment under the tag is a DialogFragment and has a view.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    protected static String text(FragmentActivity activity, int id) {
        // Looks up the id under the activity's content view.
        return text(activity.findViewById(android.R.id.content), id);
    }

    protected static <T extends Fragment> T fragment(DashBoardActivity a, Class<T> type) {
        // Waits until some fragment of the type has a view, then returns the first fragment of
        // that type.
        waitUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return type.cast(a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Whether a shown text view under root has this text. */
    protected static boolean shows(View root, String text) {
        // Matches by an exact comparison of the whole text, through find.
        return find(root, text) != null;
    }

    /**
     * Depth-first search that visits children in index order and returns the first text view whose
     * whole text equals the given one, or null when there is none.
     */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
