// Stand-in for the android-smart-image-view library's com.loopj.android.image.SmartImageView: an
// ImageView that shows the image at a URL. setImageUrl loads it through the async-http client
// (com.loopj.android.http, off the main thread) and shows it on the main thread. Until it arrives
// the view shows what it showed before its first URL (the layout's placeholder); an answer for a
// URL that is no longer the current one is dropped; a failed load leaves the placeholder.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class SmartImageView extends ImageView {

    private static AsyncHttpClient client;

    private String currentUrl;
    private boolean placeholderKept;
    private Drawable placeholder;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static synchronized AsyncHttpClient client() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }

    public void setImageUrl(final String url) {
        if (!placeholderKept) {
            placeholder = getDrawable();
            placeholderKept = true;
        }
        if (url != null && url.equals(currentUrl)) {
            return;
        }
        currentUrl = url;
        setImageDrawable(placeholder);
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            client().get(url, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    if (!url.equals(currentUrl) || body == null) {
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                    if (bitmap != null) {
                        setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                }
            });
        } catch (RuntimeException e) {
            // a URL the client cannot request leaves the placeholder
        }
    }
}
