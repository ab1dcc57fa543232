/*
 * Points the inherited BaseDB storage at the "poll" table after base construction.
 */
package orb.health.app.healthapp.database;

import android.content.Context;

public class PollDB extends BaseDB{

    public PollDB(Context context) {
        super(context);
        mTable = "poll";
    }
}
