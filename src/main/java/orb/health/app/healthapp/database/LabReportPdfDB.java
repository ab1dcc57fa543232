/*
 * Caches a local file path for a lab report PDF in the lab_report_pdf table, matched on report id,
 * status, name and the login token read from preferences at call time. addAndUpdateJson updates
 * the matched row or inserts a new one, and getFilePath reads the value back using the same
 * four-part match. Both methods open the inherited database, run the query, then close the cursor
 * and the database after the try block, even when the query throws.
 */
package orb.health.app.healthapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import orb.health.app.healthapp.common.Util;

public class LabReportPdfDB extends DBAdapter {

    /**
     * Default constructor for invoking the database management
     * and its table to store the data.
     */
    public LabReportPdfDB(Context context) {
        super(context);
    }

    /**
     * This method is used to add and update the stored PDF file path in local DB.
     *
     * @return the number of updated rows or the inserted row id, 0 on failure.
     */
    public int addAndUpdateJson(final String labReportId, final String status, final String name, final String path) {
        Cursor cursor = null;
        int ret = 0;
        int rowId = 0;
        String token = Util.getDataFromPreferences(mCtx, "token");
        // String.valueOf leaves a non-null id or status unchanged but turns a null one into the
        // text "null" for matching.
        String[] selectionArgs = {String.valueOf(labReportId), String.valueOf(status), name, token};
        try {
            open();
            cursor = mDb.query("lab_report_pdf", null, "lab_report_id = ? AND status = ? AND name =? AND token = ?", selectionArgs, null, null, null, null);
            // The loop keeps column 0 of the last matching row, so with duplicate matches such as
            // ids 4 and 9, the row with id 9 is the one updated.
            if (cursor.moveToFirst()) {
                while (true) {
                    rowId = cursor.getInt(0);
                    if (!cursor.moveToNext())
                        break;
                }
            }
            // A rowId of 0 is taken to mean no row matched; the update keeps add_time and the
            // match columns and changes only name, path and update_time.
            if (rowId != 0) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("path", path);
                values.put("update_time", String.valueOf(System.currentTimeMillis()));

                String whereArgs[] = new String[]{String.valueOf(rowId)};
                ret = mDb.update("lab_report_pdf", values, "id =? ", whereArgs);
            } else {
                long currentDate = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("token", token);
                values.put("name", name);
                values.put("status", status);
                values.put("path", path);
                values.put("lab_report_id", labReportId);
                values.put("add_time", String.valueOf(currentDate));
                values.put("update_time", String.valueOf(currentDate));
                ret = (int) mDb.insert("lab_report_pdf", null, values);
            }
        } catch (Exception e) {
        }
        // Runs outside the try so the cursor and the database are released whether the query
        // succeeded or threw.
        if (cursor != null) cursor.close();
        close();
        return ret;
    }

    public String getFilePath(final String labReportId, final String status, final String name) {
        String token = Util.getDataFromPreferences(mCtx, "token");
        String[] selectionArgs = {String.valueOf(labReportId), String.valueOf(status), name, token};
        Cursor cursor = null;
        String path = null;
        try {
            open();
            // Query the database.
            cursor = mDb.query("lab_report_pdf", null, "lab_report_id = ? AND status = ? AND name =? AND token = ?", selectionArgs, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (true) {
                    // Reads index 2 of the full column list for every match and returns the value
                    // from the last row, or null when nothing matches or the query throws.
                    path = cursor.getString(2);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (cursor != null) cursor.close();
        close();
        return path;
    }
}
