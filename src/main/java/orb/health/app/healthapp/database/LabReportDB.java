/*
 * Points BaseDB's per-token JSON read and write at the lab_report table.
 */
package orb.health.app.healthapp.database;

import android.content.Context;

public class LabReportDB extends BaseDB {

    public LabReportDB(Context ctx) {
        super(ctx);

        mTable = LAB_REPORT_TBL;
    }

}
