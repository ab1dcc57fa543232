/*
 * Stores two JSON texts per login token in the ct_Menu table: the main JSON and a device JSON.
 * addAndUpdateJson writes both into the newest row for the token, or inserts a new row, and
 * getJsonString reads them back as a two-element array. Each call opens and closes the database
 * itself.
 */
package orb.health.app.healthapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import orb.health.app.healthapp.common.Util;

public class CTMenuDB extends DBAdapter {

    public CTMenuDB(Context ctx) {
        super(ctx);

    }

    /**
     * Both texts are replaced together on update; returns rows updated, the new row id on insert,
     * or 0 if an exception was thrown.
     */
    public int addAndUpdateJson(String json, String deviceJson) {

        int ret = 0;
        long now = System.currentTimeMillis();
        String token = Util.getDataFromPreferences(mCtx, TOKEN);
        String[] args = {token};
        Cursor c = null;
        try {
            open();

            c = mDb.query(CTMENU_TBL, null, TOKEN + " = ? ", args, null, null, ID + " DESC", "1");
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
                values.put(CTMENU_DEVICE_JSON, deviceJson);
                values.put(UPDATE_TIME, String.valueOf(System.currentTimeMillis()));

                String where = ID + " =? ";
                String[] args2 = {String.valueOf(id)};

                ret = mDb.update(CTMENU_TBL, values, where, args2);

            } else {
                // Insert
                ContentValues values = new ContentValues();
                values.put(JSON, json);
                values.put(TOKEN, token);
                values.put(CTMENU_DEVICE_JSON, deviceJson);
                values.put(ADD_TIME, String.valueOf(now));
                values.put(UPDATE_TIME, String.valueOf(now));

                ret = (int) mDb.insert(CTMENU_TBL, null, values);
            }

        } catch (Exception e) {

        }

        if (c != null) {
            c.close();
        }

        close();

        return ret;
    }



    /**
     * Index 0 comes from column 1 (json) and index 1 from column 2 (device_json) of the ct_Menu
     * layout; both stay null when no row matches.
     */
    public String[] getJsonString() {

        String[] json = new String[2];
        // String.valueOf turns a null token into the text "null", so the query argument is never
        // null.
        String token = String.valueOf(Util.getDataFromPreferences(mCtx, TOKEN));
        String[] args = {token};
        Cursor c = null;

        try {
            open();

            c = mDb.query(CTMENU_TBL, null, TOKEN + " = ? ", args, null, null, ID + " DESC", "1");
            if (c.moveToFirst()) {
                do {
                    json[0] = c.getString(1);
                    json[1] = c.getString(2);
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
