/*
 * Points BaseDB's per-token JSON read and write at the doctor table.
 */
package orb.health.app.healthapp.database;

import android.content.Context;

public class DoctorDB extends BaseDB {

    public DoctorDB(Context ctx) {
        super(ctx);

        mTable = DOCTOR_TBL;
    }

}
