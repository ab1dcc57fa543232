/*
 * Points BaseDB's per-token JSON read and write at the chat_token table.
 */
package orb.health.app.healthapp.database;

import android.content.Context;

public class ChatTokenDB extends BaseDB {

    public ChatTokenDB(Context ctx) {
        super(ctx);

        mTable = CHAT_TOKEN_TBL;
    }

}
