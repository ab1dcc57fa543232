package orb.health.app.healthapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import orb.health.app.healthapp.common.Util;

/**
 * Receives links in the app's own "orbhealth:" scheme, which ends a connected app's sign-up. A
 * link is kept in the "scheme_link" preference until a signed-in user can follow it: then the
 * connections screen opens. Without a session the login opens, and the dashboard comes back here
 * after sign-in (isUserValid). Shows nothing itself.
 */
public class HandleSchemeActivity extends Activity {

    private static final String LINK_KEY = "scheme_link";

    /**
     * True when a link is waiting and the user is signed in.
     */
    public static boolean isUserValid(Context context) {
        return !Util.isEmpty(Util.getDataFromPreferences(context, LINK_KEY))
                && !Util.isEmpty(Util.getDataFromPreferences(context, "token"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        if (link != null) {
            Util.storeDataToPreferences(this, LINK_KEY, link.toString());
        }

        Intent intent;
        if (isUserValid(this)) {
            Util.storeDataToPreferences(this, LINK_KEY, "");
            intent = new Intent(this, ConnectionActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

}
