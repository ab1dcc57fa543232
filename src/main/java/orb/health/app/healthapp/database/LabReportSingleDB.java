/*
 * Stores one JSON text per lab report id and login token in the lab_report_panel table.
 * addAndUpdateJson updates the matching row or inserts one carrying that id, and
 * getJsonString(labReportId) returns its json, or null when none exists. Each call opens and
 * closes the database itself.
 */
package orb.health.app.healthapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import orb.health.app.healthapp.common.Util;

public class LabReportSingleDB extends DBAdapter {

    public LabReportSingleDB(Context ctx) {
        super(ctx);
    }

    /**
     * Returns rows updated, the new row id on insert, or 0 if an exception was thrown.
     */
    public int addAndUpdateJson(String json, String labReportId) {

        int ret = 0;
        long now = System.currentTimeMillis();
        String token = Util.getDataFromPreferences(mCtx, TOKEN);
        String selection = LAB_REPORT_ID + " = ? AND " + TOKEN + " = ?";
        String[] args = {labReportId, token};
        Cursor c = null;
        try {
            open();

            // With no ordering or limit, the loop walks every match and keeps the id of the last
            // row the cursor returns.
            c = mDb.query(LAB_REPORT_PANEL_TBL, null, selection, args, null, null, null, null);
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
                values.put(UPDATE_TIME, String.valueOf(System.currentTimeMillis()));

                String where = ID + " =? ";
                String[] args2 = {String.valueOf(id)};

                ret = mDb.update(LAB_REPORT_PANEL_TBL, values, where, args2);

            } else {
                // Insert
                ContentValues values = new ContentValues();
                values.put(JSON, json);
                values.put(TOKEN, token);
                // The date column gets an empty string on insert, and updates never change it.
                values.put(LAB_REPORT_DATE, "");
                values.put(LAB_REPORT_ID, labReportId);
                values.put(ADD_TIME, String.valueOf(now));
                values.put(UPDATE_TIME, String.valueOf(now));

                ret = (int) mDb.insert(LAB_REPORT_PANEL_TBL, null, values);
            }

        } catch (Exception e) {

        }

        if (c != null) {
            c.close();
        }

        close();

        return ret;
    }


    public String getJsonString(String labReportId) {

        String json = null;
        String token = Util.getDataFromPreferences(mCtx, TOKEN);
        String selection = LAB_REPORT_ID + " = ? AND " + TOKEN + " = ?";
        String[] args = {labReportId, token};
        Cursor c = null;

        try {
            open();

            c = mDb.query(LAB_REPORT_PANEL_TBL, null, selection, args, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    // Column 2 is json because lab_report_panel is laid out as id, lab_report_id,
                    // json; with several matches the last row read wins.
                    json = c.getString(2);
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
