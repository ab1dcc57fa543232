/*
 * Keeps one JSON text per pair of login token and offset in the celebration table.
 * addAndUpdateJson updates the newest row for that pair or inserts one, and getJsonString(offset)
 * returns that row's json, so several offsets coexist for one token. Both lookups add the offset
 * condition to the token match used in BaseDB, and each call opens and closes the database itself.
 */
package orb.health.app.healthapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import orb.health.app.healthapp.common.Util;

public class CelebrationDB extends DBAdapter {

    /**
     * Fixed to the celebration table by the constructor; separate from BaseDB's field of the same
     * name.
     */
    private String mTable;

    public CelebrationDB(Context ctx) {
        super(ctx);
        mTable = CELEBRATION_TBL;
    }

    /**
     * Returns rows updated, the new row id on insert, or 0 if an exception was thrown.
     */
    public int addAndUpdateJson(String json, String offset) {

        int ret = 0;
        long now = System.currentTimeMillis();
        String token = Util.getDataFromPreferences(mCtx, TOKEN);
        // Matching both columns keeps offsets apart: offsets "0" and "1" under one token end up as
        // two rows.
        String selection = TOKEN + " = ? AND " + CELEBRATION_OFFSET + " = ?";
        String[] args = {token, offset};
        Cursor c = null;
        try {
            open();

            c = mDb.query(mTable, null, selection, args, null, null, ID + " DESC", "1");
            int id = 0;
            if (c.moveToFirst()) {
                do {
                    id = c.getInt(0);
                } while (c.moveToNext());
            }

            if (id != 0) {
                // Update
                ContentValues values = new ContentValues();
                values.put(JSON, json);
                // Same value as the one matched, so the offset is unchanged.
                values.put(CELEBRATION_OFFSET, offset);
                values.put(UPDATE_TIME, String.valueOf(System.currentTimeMillis()));

                String where = ID + " =? ";
                String[] args2 = {String.valueOf(id)};

                ret = mDb.update(mTable, values, where, args2);

            } else {
                // Insert
                ContentValues values = new ContentValues();
                values.put(JSON, json);
                values.put(TOKEN, token);
                values.put(CELEBRATION_OFFSET, offset);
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


    public String getJsonString(String offset) {

        String json = null;
        String token = Util.getDataFromPreferences(mCtx, TOKEN);
        String selection = TOKEN + " = ? AND " + CELEBRATION_OFFSET + " = ?";
        String[] args = {token, offset};
        Cursor c = null;

        try {
            open();

            // json is column 1 in the celebration layout; null comes back when the pair has no
            // row.
            c = mDb.query(mTable, null, selection, args, null, null, ID + " DESC", "1");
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
