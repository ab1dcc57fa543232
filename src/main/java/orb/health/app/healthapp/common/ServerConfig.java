package orb.health.app.healthapp.common;

import orb.health.app.healthapp.BaseApplication;
import orb.health.app.healthapp.R;

/**
 * Server settings. The REST base URL and the host that answers the look-ups the app sends to other
 * services are settings: null fields fall back to the string resources server_base_url and
 * other_host_url (res/values/config.xml), which point at this machine.
 */
public class ServerConfig {

    /**
     * Chat database URL, written at sign-in from the user's chat_url and cleared at logout.
     */
    public static String FIREBASE_URL;

    /**
     * REST base URL ending in "/"; null means R.string.server_base_url.
     */
    public static String BASE_URL;

    /**
     * Replaces scheme://host[:port]/ of outside look-ups; null means R.string.other_host_url.
     */
    public static String OTHER_HOST_URL;

    public static String getBaseUrl() {
        if (BASE_URL != null) {
            return BASE_URL;
        }
        return BaseApplication.getContext().getString(R.string.server_base_url);
    }

    public static String getOtherHostUrl() {
        if (OTHER_HOST_URL != null) {
            return OTHER_HOST_URL;
        }
        return BaseApplication.getContext().getString(R.string.other_host_url);
    }
}
