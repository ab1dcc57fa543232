/*
 * Chooses which asset text to show and hands it, with a title, to displayData, which does nothing
 * here and is overridden by a view subclass.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;

public class Privacy0_Fragment extends BaseFragment {
	protected void displayData(String title, String privacyText) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Any tag other than "privacy_fragment" shows the terms of service.
		if(getTag().equals("privacy_fragment")){
			displayData(getString(R.string.privacy_policy), Util.readTextFromAsset(getActivity(), "privacy.txt"));
		} else {
			displayData(getString(R.string.terms_of_service), Util.readTextFromAsset(getActivity(), "terms_of_service.txt"));
		}
	}
}
