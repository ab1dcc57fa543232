/*
 * Caches one JSON text per login token in a table that each subclass names through mTable. Both
 * methods look up the newest row (highest id) whose token column equals the token stored in
 * preferences, so a read after a write returns the text just written. Each call opens the database
 * itself and closes it before returning.
 */
package orb.health.app.healthapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import orb.health.app.healthapp.common.Util;

public class BaseDB extends DBAdapter {

    /**
     * Set by each subclass constructor; the table must hold id at column 0 and json at column 1.
     */
    protected String mTable;

    public BaseDB(Context ctx) {
        super(ctx);
    }

    /**
     * Returns the number of rows updated when a row exists, the new row id when inserting (insert
     * gives -1 on failure), or 0 if an exception was thrown.
     */
    public int addAndUpdateJson(String json) {

        int ret = 0;
        long now = System.currentTimeMillis();
        String token = Util.getDataFromPreferences(mCtx, TOKEN);
        String[] args = {token};
        Cursor c = null;
        try {
            open();

            c = mDb.query(mTable, null, TOKEN + " = ? ", args, null, null, ID + " DESC", "1");
            int id = 0;
            if (c.moveToFirst()) {
                do {
                    id = c.getInt(0);
                } while (c.moveToNext());
            }

            // id is still 0 only when no row matched, which picks insert over update.
            if (id != 0) {
                // Update
                ContentValues values = new ContentValues();
                values.put(JSON, json);
                values.put(UPDATE_TIME, String.valueOf(System.currentTimeMillis()));

                String where = ID + " =? ";
                String[] args2 = {String.valueOf(id)};

                ret = mDb.update(mTable, values, where, args2);

            } else {
                // Insert
                ContentValues values = new ContentValues();
                values.put(JSON, json);
                values.put(TOKEN, token);
                values.put(ADD_TIME, String.valueOf(now));
                values.put(UPDATE_TIME, String.valueOf(now));

                ret = (int) mDb.insert(mTable, null, values);
            }

        } catch (Exception e) {

        }

        if (c != null) {
            c.close();
        }

        close();

        return ret;
    }


    public int delete(String username) {
        return -1;
    }


    public String getJsonString() {

        String json = null;
        String token = Util.getDataFromPreferences(mCtx, TOKEN);
        String[] args = {token};
        Cursor c = null;

        try {
            open();

            c = mDb.query(mTable, null, TOKEN + " = ? ", args, null, null, ID + " DESC", "1");
            if (c.moveToFirst()) {
                do {
                    json = c.getString(1);
                } while (c.moveToNext());
            }

        } catch (Exception e) {

        }

        if (c != null) {
            c.close();
        }

        close();

        return json;
    }

}
