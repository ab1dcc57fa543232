/*
 * Displays a URL taken from the fragment arguments in a WebView, with a progress dialog shown
 * while a page loads. onCreateView reads url, title, isDownloadFile and fileName, sets up the
 * action bar and the WebView, and starts loading. MyWebViewClient hides the dialog when a page
 * finishes and shows it again whenever a link starts a new load. When isDownloadFile is true,
 * downloads started from the page are handed to the system DownloadManager.
 */
package orb.health.app.healthapp.fragment;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.RegisterActivity;
import orb.health.app.healthapp.common.Util;

@SuppressLint("SetJavaScriptEnabled")
public class WebFragment extends BaseFragment {
    private ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.webview, container, false);
        WebView mWebView = v.findViewById(R.id.my_web_view);

        // Under RegisterActivity the WebView's margins are cleared; the cast requires the
        // WebView's parent to be a LinearLayout.
        if (getActivity() instanceof RegisterActivity) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mWebView.setLayoutParams(params);
        }

        pd = new ProgressDialog(getActivity());
        pd.setMessage("Loading...");
        pd.show();

        // getArguments() must be set; url and title have no default, while isDownloadFile defaults
        // to false and fileName to empty.
        String url = getArguments().getString("url");
        String title = getArguments().getString("title");

        boolean isDownloadFile = getArguments().getBoolean("isDownloadFile", false);
        final String fileName = getArguments().getString("fileName", "");

        // A non-empty fileName adds the chat_ic drawable to the action bar title.
        if (Util.isEmpty(fileName)) {
            setActionBarTitle(v, title, null);
        } else {
            setActionBarTitle(v, title, getResources().getDrawable(R.drawable.chat_ic));
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.loadUrl(url);



        if(isDownloadFile) {
            mWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Toast.makeText(getActivity(), "Start downloading file....", Toast.LENGTH_LONG).show();
                    // fileName only titles the download; the file is saved under the fixed name
                    // "download" in the public Downloads directory, and the notification stays
                    // after the download completes.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.allowScanningByMediaScanner();
                    request.setTitle(fileName);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "download");
                    DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                }
            });
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // A page still loading leaves the dialog showing; it goes with the view.
        if (pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroyView();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears the base class's dialog through dismissProgressDialog, then this fragment's
            // own pd.
            dismissProgressDialog();
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse pages with invalid certificates.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the link itself; the dialog is shown again so
            // that onPageFinished can hide it.
            if(!pd.isShowing()) {
                pd.show();
            }
            return false;
        }
    }

}
