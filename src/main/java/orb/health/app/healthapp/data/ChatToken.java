/*
 * Reads the stored chat token record from ChatTokenDB and maps its JSON onto these fields with
 * Gson.
 */
package orb.health.app.healthapp.data;

import android.content.Context;

import com.google.gson.Gson;

import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.database.ChatTokenDB;

public class ChatToken {

    private String limit;

    private String status;

    private String token;

    private String userId;

    private String userType;

    /**
     * Returns null when the database has no stored JSON.
     */
    public static ChatToken getTokenDataFromDB(Context context) {
        String json = new ChatTokenDB(context).getJsonString();

        if (json != null) {
            Gson gson = new Gson();
            return gson.fromJson(json, ChatToken.class);
        } else {
            return null;
        }
    }

    public String getLimit() {
        return limit;
    }

    /**
     * Converts the stored string limit: null or empty gives 0 and "25" gives 25.
     */
    public int getLimitInt() {
        return Util.isEmpty(limit) ? 0 : Integer.parseInt(limit);
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

}
