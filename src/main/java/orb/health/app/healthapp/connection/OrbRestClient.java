package orb.health.app.healthapp.connection;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.InterruptedIOException;

import orb.health.app.healthapp.common.ServerConfig;

/**
 * Every call to the REST server goes through here, on one shared async-http client. Endpoints are
 * appended to ServerConfig.getBaseUrl(); look-ups addressed to other services are sent to
 * ServerConfig.getOtherHostUrl() instead.
 */
public class OrbRestClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        // A tab tap cancels (aborts) the old screen's requests; on this HTTP stack that can shut down
        // the connection of a request the next screen has just started. Such a request is sent again.
        AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
    }

    /**
     * GETs base URL + endpoint with params as the query.
     */
    public static void get(String endpoint, RequestParams params, ResponseHandlerInterface handler) {
        client.get(ServerConfig.getBaseUrl() + endpoint, params, handler);
    }

    /**
     * POSTs params as a form to base URL + endpoint; cancelRequest(context) cancels it.
     */
    public static void post(Context context, String endpoint, RequestParams params, ResponseHandlerInterface handler) {
        client.post(context, ServerConfig.getBaseUrl() + endpoint, params, handler);
    }

    /**
     * GETs a file at the full URL the server handed out (a FileAsyncHttpResponseHandler saves it).
     */
    public static void getFile(Context context, String url, ResponseHandlerInterface handler) {
        client.get(context, url, handler);
    }

    /**
     * GETs a URL of another service from the other host: its scheme://host[:port]/ is replaced by
     * ServerConfig.getOtherHostUrl(), path and query kept.
     */
    public static void getFromOtherHost(Context context, String url, ResponseHandlerInterface handler) {
        client.get(context, toOtherHost(url), handler);
    }

    /**
     * Cancels the requests started with this context (the same object): a request whose answer
     * has not arrived when this returns reports no result (its handler gets onCancel).
     */
    public static void cancelRequest(final Context context) {
        // On the main thread the library cancels later on a pool thread; cancelling from a thread
        // of our own and waiting for it makes the cancel done when this returns.
        Thread cancel = new Thread(new Runnable() {
            @Override
            public void run() {
                client.cancelRequests(context, true);
            }
        });
        cancel.start();
        try {
            cancel.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String toOtherHost(String url) {
        int scheme = url.indexOf("://");
        int pathStart = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        String pathAndQuery = pathStart < 0 ? "" : url.substring(pathStart + 1);
        return ServerConfig.getOtherHostUrl() + pathAndQuery;
    }
}
