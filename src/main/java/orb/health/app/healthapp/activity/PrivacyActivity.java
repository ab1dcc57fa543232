/*
 * Shows Privacy1_Fragment in the fr container of fragment_frame. The fragment is tagged with the
 * launching intent's "type" extra, which is null when that extra is absent.
 */
package orb.health.app.healthapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.fragment.account.Privacy1_Fragment;

public class PrivacyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_frame);
		final Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		// Create the fragment
		Privacy1_Fragment item = new Privacy1_Fragment();

		// Add the fragment to the 'fr' container

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The "type" extra becomes the fragment's tag, so the fragment can later be found by that
		// value.
		ft.add(R.id.fr, item, type);
		ft.commit();

	}

	@Override
	protected View headUpNotificationView() {
		return findViewById(R.id.notification_container);
	}

}
