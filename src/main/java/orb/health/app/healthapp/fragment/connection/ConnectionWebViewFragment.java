/*
 * Runs an app's connection sign-in in a WebView that loads the url argument, with a progress
 * dialog shown while pages load. The client checks each navigation: a URL containing access_denied
 * or invalid_credentials sets isDenied. A redirect to the orbhealth scheme ends the flow, either
 * clearing the back stack and opening the mini report for the new connection or, when denied,
 * popping only this screen. Opening and closing the soft keyboard changes the WebView's bottom
 * margin.
 */
package orb.health.app.healthapp.fragment.connection;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.Locale;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.custom.SoftKeyboardStateHelper;

@SuppressLint("SetJavaScriptEnabled")
public class ConnectionWebViewFragment extends BaseFragment implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

	private View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.webview, container, false);
		new SoftKeyboardStateHelper(mainView).addSoftKeyboardStateListener(this);
		// Cleared each time the view is built, so a denial from an earlier view does not carry
		// over.
		isDenied = false;
		
		pd = new ProgressDialog(getActivity());
		pd.setMessage("Loading...");
		pd.show();

		
		appId = getArguments().getString("appId");
		appName = getArguments().getString("appName");
		appSource = getArguments().getString("appSource");
		// The appName argument is required; it is upper-cased for the title without a null check.
		setActionBarTitle(mainView, appName.toUpperCase(Locale.US), null);


		String url = getArguments().getString("url");


		WebView webView = (WebView) mainView.findViewById(R.id.my_web_view);
		webView.setWebViewClient(new MyWebViewClient());
		WebSettings ws = webView.getSettings(); 
		ws.setJavaScriptEnabled(true); 
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true); 
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(url);
		return mainView;

	}

	private ProgressDialog pd;
	private String appId;
	private String appName;
	private String appSource;
	private boolean isDenied;

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {


			dismissProgressDialog();
			// Closes both the base-class progress dialog and this fragment's own dialog.
			if(pd.isShowing()) {
				pd.dismiss();
			}
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of continuing.
			handler.cancel();

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Each intercepted navigation shows the dialog again, and onPageFinished hides it.
			if(!pd.isShowing()){

				pd.show();
			}

			// Once set, isDenied stays true, so any later redirect to the app scheme takes the
			// denied branch.
			if(url.contains("access_denied") || url.contains("invalid_credentials")){

				isDenied = true;
			}

			Uri mUri = Uri.parse(url);
			if(mUri.getScheme().equals("orbhealth")){					


				if(!isDenied) {
					// pop the whole back stack down to its first entry
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					// getBackStackEntryAt(0) needs at least one back stack entry; the inclusive
					// pop leaves the stack empty before the report replaces the content.
					fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					MiniReport1_Fragment miniReport = new MiniReport1_Fragment();
					Bundle args = new Bundle();
					args.putString("appId", appId);
					args.putString("appName", appName);
					args.putString("appSource", appSource);
					// True marks the report as opened after a new connection, unlike the dashboard
					// path, which passes false.
					args.putBoolean("isAddConnection", true);
					miniReport.setArguments(args);

					((PanelActivity)getActivity()).replaceFragment(miniReport, null);
				} else {

					// A denied flow just leaves this screen and opens no report.
					getActivity().getSupportFragmentManager().popBackStack();
				}
				// The app handles its own scheme; the page is not loaded.
				return true;
			}

			// Any other URL loads normally in the WebView.
			return false;
		}
	}
	
	@Override
	public void onDestroyView() {
		// The dialog is built with the view, so it goes with it even when no page finished.
		if (pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroyView();
	}

	@Override
    public void onSoftKeyboardClosed() {

		// With the keyboard closed, the bottom margin goes back to the panel's last-item padding.
		WebView webView = (WebView) mainView.findViewById(R.id.my_web_view);  
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
		mParams.setMargins(0, 0, 0, (int)getActivity().getResources().getDimension(R.dimen.padding_panel_last_item));  
		webView.setLayoutParams(mParams);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    	// With the keyboard open, the bottom margin is removed so the page can use the space left
    	// above the keyboard.
    	WebView webView = (WebView) mainView.findViewById(R.id.my_web_view);  
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
		mParams.setMargins(0, 0, 0, 0);  
		webView.setLayoutParams(mParams);
    }
}
