/*
 * Alerts tab: on creation the panel activity shows Alert1_Fragment as its root screen, with no
 * back-stack entry and an empty tag.
 */
package orb.health.app.healthapp.activity;

import android.os.Bundle;

import orb.health.app.healthapp.fragment.alert.Alert1_Fragment;

/**
 * Alerts tab.
 */
public class AlertActivity extends PanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Alert1_Fragment fragment = new Alert1_Fragment();
        replaceFragmentWithoutAddBackStack(fragment, "");
    }

}
