/*
 * Points the inherited BaseDB storage at the "risk" table after base construction.
 */
package orb.health.app.healthapp.database;

import android.content.Context;

public class RiskDB extends BaseDB{

    public RiskDB(Context context) {
        super(context);
        mTable = "risk";
    }
}
