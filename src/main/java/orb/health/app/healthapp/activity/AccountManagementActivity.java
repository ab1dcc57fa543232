package orb.health.app.healthapp.activity;

import android.os.Bundle;

import orb.health.app.healthapp.common.ActionEnum;
import orb.health.app.healthapp.fragment.account.Setting1_Fragment;

/**
 * Account screens, started with "action" = SETTING (the only action sent to it), which shows the
 * settings list.
 */
public class AccountManagementActivity extends PanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionEnum.MYACTION action = (ActionEnum.MYACTION) getIntent().getSerializableExtra("action");
        if (action == null) {
            action = ActionEnum.MYACTION.SETTING;
        }

        Setting1_Fragment fragment = new Setting1_Fragment();
        replaceFragmentWithoutAddBackStack(fragment, action.toString());
    }

}
