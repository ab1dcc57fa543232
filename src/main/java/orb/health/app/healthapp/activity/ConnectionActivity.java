/*
 * Connections tab built on the panel activity. The intent's optional doctor sets the dashboard's
 * isJumpToChat flag, and when present a Chat1_Fragment for that doctor is placed after the
 * dashboard.
 */
package orb.health.app.healthapp.activity;

import android.os.Bundle;

import orb.health.app.healthapp.data.ListDoctor;
import orb.health.app.healthapp.fragment.chat.Chat1_Fragment;
import orb.health.app.healthapp.fragment.connection.ConnectionDashBoard1_Fragment;

/**
 * Connections tab. With a "doctor" extra (a chat push) the chat with that doctor opens over the
 * connection dashboard.
 */
public class ConnectionActivity extends PanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListDoctor doctor = getIntent().getParcelableExtra("doctor");

        Bundle args = new Bundle();
        // The dashboard learns from this flag whether a chat is about to open above it.
        args.putBoolean("isJumpToChat", doctor != null);
        ConnectionDashBoard1_Fragment fragment = new ConnectionDashBoard1_Fragment();
        fragment.setArguments(args);
        replaceFragmentWithoutAddBackStack(fragment, "");

        // Skipped once the activity is finishing, so no chat is added to a closing screen; the
        // chat gets the same doctor parcelable under the same key.
        if (!isFinishing() && doctor != null) {
            Chat1_Fragment chat = new Chat1_Fragment();
            Bundle chatArgs = new Bundle();
            chatArgs.putParcelable("doctor", doctor);
            chat.setArguments(chatArgs);
            replaceFragment(chat, "");
        }
    }

}
