/*
 * Opens the sign-up page in a WebFragment inside the fr container, passing the new-account title
 * and the sign-up URL as arguments and tagging the fragment "REGISTER".
 */
package orb.health.app.healthapp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.fragment.WebFragment;

public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_frame);

		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.new_acc));
		bundle.putString("url", "https://portal.example/?sign-up-individual");

		// Create the fragment
		WebFragment item = new WebFragment();
		item.setArguments(bundle);

		// Add the fragment to the 'fr' container
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fr, item, "REGISTER");
		ft.commit();

	}

	@Override
	protected View headUpNotificationView() {
		// Returns null here, where the other screens return their notification_container view.
		return null;
	}

}
