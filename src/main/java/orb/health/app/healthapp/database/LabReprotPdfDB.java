package orb.health.app.healthapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import orb.health.app.healthapp.common.Util;

/**
 * Keeps a stored PDF path per lab report id, status, name and session token in the lab_report_pdf
 * table.
 */
public class LabReprotPdfDB extends DBAdapter {

    /**
     * Default constructor for invoking the database management
     * and its table to store the data.
     */
    public LabReprotPdfDB(Context context) {
        super(context);
    }

    /**
     * This method is used to add and update the stored PDF file path in local DB.
     *
     * @return the number of updated rows or the inserted row id, 0 on failure.
     */
    public int addAndUpdateJson(final String labReportId, final String status, final String name, final String path) {
        Cursor cursor = null;
        int isUpdated = 0;
        int msgId = 0;
        String token = Util.getDataFromPreferences(mCtx, "token");
        // String.valueOf turns a null labReportId or status into the text "null", so such rows are
        // looked up by that literal.
        String[] selectionArgs = {String.valueOf(labReportId), String.valueOf(status), name, token};
        try {
            open();
            cursor = mDb.query("lab_report_pdf", null, "lab_report_id = ? AND status = ? AND name =? AND token = ?", selectionArgs, null, null, null, null);
            // With several matches, the id from column 0 of the last row wins and only that row is
            // updated.
            if (cursor.moveToFirst()) {
                while (true) {
                    msgId = cursor.getInt(0);
                    if (!cursor.moveToNext())
                        break;
                }
            }
            // name is part of the lookup, so an update rewrites it with the same value; only path
            // and update_time really change.
            if (msgId != 0) {
                ContentValues newValues1 = new ContentValues();
                newValues1.put("name", name);
                newValues1.put("path", path);
                newValues1.put("update_time", String.valueOf(System.currentTimeMillis()));

                String delArgs[] = new String[]{String.valueOf(msgId)};
                isUpdated = mDb.update("lab_report_pdf", newValues1, "id =? ", delArgs);
            } else {
                long currentDate = System.currentTimeMillis();
                ContentValues newValues1 = new ContentValues();
                newValues1.put("token", token);
                newValues1.put("name", name);
                newValues1.put("status", status);
                newValues1.put("path", path);
                newValues1.put("lab_report_id", labReportId);
                newValues1.put("add_time", String.valueOf(currentDate));
                newValues1.put("update_time", String.valueOf(currentDate));
                // insert returns -1 when the row cannot be added, and that value is returned as
                // is.
                isUpdated = (int) mDb.insert("lab_report_pdf", null, newValues1);
            }
        } catch (Exception e) {
        }
        // Cursor and connection are closed after the try even when the query or write threw.
        if (cursor != null) cursor.close();
        close();
        return isUpdated;
    }

    /**
     * Returns column 2 of the last matching row for the current token, or null when nothing
     * matches or the read fails.
     */
    public String getFilepPath(final String labReportId, final String status, final String name) {
        String token = Util.getDataFromPreferences(mCtx, "token");
        String[] selectionArgs = {String.valueOf(labReportId), String.valueOf(status), name, token};
        Cursor cursor = null;
        String json = null;
        try {
            open();
            // Query the database.
            cursor = mDb.query("lab_report_pdf", null, "lab_report_id = ? AND status = ? AND name =? AND token = ?", selectionArgs, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (true) {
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
