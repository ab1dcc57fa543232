/*
 * Shows the privacy or terms text chosen by the parent in a text view, rendering the asset text as
 * HTML.
 */
package orb.health.app.healthapp.fragment.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import orb.health.app.healthapp.R;

public class Privacy1_Fragment extends Privacy0_Fragment {
	private View mainView;
	
	@Override
	protected void displayData(String title, String privacyText) {
		// Runs from onActivityCreated, after onCreateView, so mainView is already inflated.
		setActionBarTitle(mainView, title, null);
		TextView txtPrivacy = (TextView) mainView.findViewById(R.id.privacy);
		txtPrivacy.setText(Html.fromHtml(privacyText));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.privacy, container, false);
		
		return mainView;
	}
}
