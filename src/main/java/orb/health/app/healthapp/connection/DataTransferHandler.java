package orb.health.app.healthapp.connection;

/**
 * Implemented by the screens (BaseActivity, BaseFragment) that start requests and show their
 * progress.
 */
public interface DataTransferHandler {

    /**
     * A request has ended: success, the server's message and code, the parsed result (null on
     * failure) and the tag that names the request.
     */
    void onDataTransferResultHandler(boolean success, String message, String code, Object result, String tag);

    /**
     * Shows the progress dialog: -1 while loading, any other value while saving.
     */
    void performDataTransferProgress(int progressCode);
}
