/*
 * Points BaseDB's per-token JSON read and write at the alert table.
 */
package orb.health.app.healthapp.database;

import android.content.Context;

public class AlertDB extends BaseDB {

    public AlertDB(Context ctx) {
        super(ctx);

        mTable = ALERT_TBL;
    }

}
