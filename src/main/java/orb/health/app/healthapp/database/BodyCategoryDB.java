/*
 * Points BaseDB's per-token JSON read and write at the body_cate table.
 */
package orb.health.app.healthapp.database;

import android.content.Context;

public class BodyCategoryDB extends BaseDB {

    public BodyCategoryDB(Context ctx) {
        super(ctx);

        mTable = BODY_CATE_TBL;
    }

}
