package orb.health.app.healthapp;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import orb.health.app.healthapp.activity.DashBoardActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.fragment.dashboard.DashBoard1_Fragment;

public class LoginTest extends AppTestBase {

    @Test
    public void signInOpensTheDashboard() {
        Intent intent = signIn();
        assertFalse(Util.isEmpty(Util.getDataFromPreferences(RuntimeEnvironment.getApplication(), "token")));
        DashBoardActivity dashboard = start(DashBoardActivity.class, intent);
        waitUntil(() -> shownFragment(dashboard, R.id.main_content) instanceof DashBoard1_Fragment);
    }
}
