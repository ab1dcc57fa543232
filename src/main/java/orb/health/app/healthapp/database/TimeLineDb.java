/*
 * Caches timeline API responses as JSON in the timeline table, one row per body category, lab id,
 * lab action and login token. addAndUpdateJson updates the matched row or inserts a new one,
 * getJsonString reads the JSON back using the same four-part match, and delete clears the table.
 * Each method opens the inherited database and closes it after its try block, so a thrown
 * exception still releases it.
 */
package orb.health.app.healthapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import orb.health.app.healthapp.common.Util;

public class TimeLineDb extends DBAdapter {

    /**
     * Default constructor for invoking the database management
     * and its table to store the data.
     */
    public TimeLineDb(Context context) {
        super(context);
    }

    /**
     * This method is used to add and update the API response jSon String in local DB.
     *
     * @return the number of updated rows or the inserted row id, 0 on failure.
     */
    public int addAndUpdateJson(final String json, final String bodyCateId, final String labId, final String labAction) {
        Cursor cursor = null;
        int ret = 0;
        int rowId = 0;
        String token = Util.getDataFromPreferences(mCtx, "token");
        String[] selectionArgs = {bodyCateId, labId, labAction, token};
        try {
            open();
            // The token, read from preferences just above, is part of the match, so each login
            // keeps its own copy of the same timeline entry.
            cursor = mDb.query("timeline", null, "body_cate_id = ? AND lab_id = ? AND lab_action = ? AND token = ?", selectionArgs, null, null, null, null);
            // Keeps column 0 of the last matching row; with duplicates, say ids 3 and 7, row 7
            // receives the update.
            if (cursor.moveToFirst()) {
                while (true) {
                    rowId = cursor.getInt(0);
                    if (!cursor.moveToNext())
                        break;
                }
            }
            // Zero means no match; the update rewrites only json and update_time, and the match
            // columns and add_time stay as inserted.
            if (rowId != 0) {
                ContentValues values = new ContentValues();
                values.put("json", json);
                values.put("update_time", String.valueOf(System.currentTimeMillis()));

                String whereArgs[] = new String[]{String.valueOf(rowId)};
                ret = mDb.update("timeline", values, "id =? ", whereArgs);
            } else {
                long currentDate = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("json", json);
                values.put("token", token);
                values.put("lab_id", labId);
                values.put("body_cate_id", bodyCateId);
                values.put("lab_action", labAction);
                values.put("add_time", String.valueOf(currentDate));
                values.put("update_time", String.valueOf(currentDate));
                ret = (int) mDb.insert("timeline", null, values);
            }
        } catch (Exception e) {
        }
        if (cursor != null) cursor.close();
        close();
        return ret;
    }


    public void delete(){
	    try {
		    open();
		    // A null where clause removes every row of the table, including rows saved under other
		    // tokens; a failure is swallowed and the database is still closed.
		    mDb.delete("timeline",null, null);
	    } catch (Exception e) {
	    }
	    close();
    }

    public String getJsonString(final String bodyCateId, final String labId, final String labAction) {
        String token = Util.getDataFromPreferences(mCtx, "token");
        String[] selectionArgs = {String.valueOf(bodyCateId), String.valueOf(labId), labAction, token};
        Cursor cursor = null;
        String json = null;
        try {
            open();
            // Query the database.
            cursor = mDb.query("timeline", null, "body_cate_id = ? AND lab_id = ? AND lab_action = ? AND token = ?", selectionArgs, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (true) {
                    // Reads index 2 of the full column list from each match and returns the last
                    // one, or null if nothing matches or the query throws.
                    json = cursor.getString(2);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (cursor != null) cursor.close();
        close();
        return json;
    }
}
