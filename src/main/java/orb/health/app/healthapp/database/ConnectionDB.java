/*
 * Points BaseDB's per-token JSON store at the connection table and adds bulk clears that wipe it
 * alone or together with the dashboard or doctor table.
 */
package orb.health.app.healthapp.database;

import android.content.Context;

public class ConnectionDB extends BaseDB {

    public ConnectionDB(Context ctx) {
        super(ctx);

        mTable = CONNECTION_TBL;
    }


    /**
     * A null where clause deletes every row, for all tokens.
     */
    public void deleteAppData() {
        try {
            open();

            mDb.delete(CONNECTION_TBL, null, null);
        } catch (Exception ignored) {
        }

        close();
    }

    public void deleteDashBoardAndConnection() {
        try {
            open();

            mDb.delete(CONNECTION_TBL, null, null);
            mDb.delete(DASHBOARD_TBL, null, null);
        } catch (Exception ignored) {
        }

        close();
    }

    /**
     * Also empties doctor, unlike deleteAppData; an exception in the first delete skips the
     * second.
     */
    public void deleteConnection() {
        try {
            open();

            mDb.delete(CONNECTION_TBL, null, null);
            mDb.delete(DOCTOR_TBL, null, null);
        } catch (Exception ignored) {
        }

        close();
    }

}
