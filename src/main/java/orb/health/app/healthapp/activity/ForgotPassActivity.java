/*
 * Forgot-password screen: it loads the fragment_frame layout and adds ForgotPassword1_Fragment
 * into its R.id.fr container, tagged with the FORGOT_PASS name.
 */
package orb.health.app.healthapp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.ActionEnum;
import orb.health.app.healthapp.fragment.account.ForgotPassword1_Fragment;

/**
 * Forgot-password screen, started from the login with "action" = FORGOT_PASS. A BaseActivity, as
 * there is no session yet.
 */
public class ForgotPassActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_frame);

		ForgotPassword1_Fragment item = new ForgotPassword1_Fragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fr, item, ActionEnum.MYACTION.FORGOT_PASS.toString());
		ft.commit();
	}

	@Override
	protected View headUpNotificationView() {
		// Gives the base activity this layout's notification_container for head-up notifications.
		return findViewById(R.id.notification_container);
	}

}
