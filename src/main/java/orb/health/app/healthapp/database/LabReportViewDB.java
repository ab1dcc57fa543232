package orb.health.app.healthapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import orb.health.app.healthapp.common.Util;

/**
 * Caches one API response JSON per test id and session token in the lab_report_view table.
 */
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
        int isUpdated = 0;
        int msgId = 0;
        // The stored token is part of every lookup, so rows saved under another token are never
        // found or updated here.
        String token = Util.getDataFromPreferences(mCtx, "token");
        String[] selectionArgs = {testId, token};
        try {
            open();
            cursor = mDb.query("lab_report_view", null, "test_id = ? AND token = ?", selectionArgs, null, null, null, null);
            // If several rows match, the loop keeps the id from column 0 of the last one, and only
            // that row is updated.
            if (cursor.moveToFirst()) {
                while(true) {
                    msgId = cursor.getInt(0);
                    if (!cursor.moveToNext())
                        break;
                }
            }
            // A match whose id is 0 is treated like no match and leads to an insert.
            if (msgId != 0) {
                ContentValues newValues1 = new ContentValues();
                newValues1.put("json", json);
                newValues1.put("update_time", String.valueOf(System.currentTimeMillis()));

                String delArgs[] = new String[]{String.valueOf(msgId)};
                isUpdated = mDb.update("lab_report_view", newValues1, "id =? ", delArgs);
            } else {
                long currentDate = System.currentTimeMillis();
                ContentValues newValues1 = new ContentValues();
                newValues1.put("json", json);
                newValues1.put("token", token);
                newValues1.put("test_id", testId);
                newValues1.put("add_time", String.valueOf(currentDate));
                newValues1.put("update_time", String.valueOf(currentDate));
                // insert returns -1 when the row cannot be added, and that value is returned as
                // is.
                isUpdated = (int) mDb.insert("lab_report_view", null, newValues1);
            }
        } catch (Exception e) {
        }
        // Cursor and connection are closed after the try whether or not the query or write threw.
        if (cursor != null) cursor.close();
        close();
        return isUpdated;
    }

    /**
     * Returns column 2 of the last row matching the test id and current token, or null when
     * nothing matches or the read fails.
     */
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
