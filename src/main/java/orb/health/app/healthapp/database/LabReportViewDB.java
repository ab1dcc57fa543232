/*
 * Stores one API response JSON string per test id and login token in the lab_report_view table.
 * addAndUpdateJson updates the matched row or inserts a new one, and getJsonString reads the JSON
 * back using the same test id and token match. The token is read from preferences on every call,
 * so rows saved under another login are not found.
 */
package orb.health.app.healthapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import orb.health.app.healthapp.common.Util;

public class LabReportViewDB extends DBAdapter {

    /**
     * Default constructor for invoking the database management
     * and its table to store the data.
     */
    public LabReportViewDB(Context context) {
        super(context);
    }

    /**
     * This method is used to add and update the API response jSon String in local DB.
     *
     * @return the number of updated rows or the inserted row id, 0 on failure.
     */
    public int addAndUpdateJson(final String json, final String testId) {
        Cursor cursor  = null;
        int ret = 0;
        int rowId = 0;
        String token = Util.getDataFromPreferences(mCtx, "token");
        String[] selectionArgs = {testId, token};
        try {
            open();
            // Column 0 of the last matching row becomes rowId, so if duplicates exist, the
            // highest-positioned one is the one that gets updated.
            cursor = mDb.query("lab_report_view", null, "test_id = ? AND token = ?", selectionArgs, null, null, null, null);
            if (cursor.moveToFirst()) {
                while(true) {
                    rowId = cursor.getInt(0);
                    if (!cursor.moveToNext())
                        break;
                }
            }
            // A rowId of 0 is treated as no match; the update changes only json and update_time
            // and leaves add_time as first stored.
            if (rowId != 0) {
                ContentValues values = new ContentValues();
                values.put("json", json);
                values.put("update_time", String.valueOf(System.currentTimeMillis()));

                String whereArgs[] = new String[]{String.valueOf(rowId)};
                ret = mDb.update("lab_report_view", values, "id =? ", whereArgs);
            } else {
                long currentDate = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("json", json);
                values.put("token", token);
                values.put("test_id", testId);
                values.put("add_time", String.valueOf(currentDate));
                values.put("update_time", String.valueOf(currentDate));
                ret = (int) mDb.insert("lab_report_view", null, values);
            }
        } catch (Exception e) {
        }
        // Placed after the try so the cursor and the database close even if the query or the write
        // threw.
        if (cursor != null) cursor.close();
        close();
        return ret;
    }

    public String getJsonString(final String testId) {
        String token = Util.getDataFromPreferences(mCtx, "token");
        String[] selectionArgs = {testId, token};
        Cursor cursor = null;
        String json = null;
        try {
            open();
            // Query the database.
            cursor = mDb.query("lab_report_view", null, "test_id = ? AND token = ?", selectionArgs, null, null, null, null);
            if (cursor.moveToFirst()) {
                while(true){
                    // Index 2 of the full column list is read from each match; the result comes
                    // from the last row and stays null on no match or an exception.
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
