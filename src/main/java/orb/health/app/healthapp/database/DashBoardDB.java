/*
 * Points BaseDB's per-token JSON store at dash_board and adds wipes of cached data across tables.
 */
package orb.health.app.healthapp.database;

import android.content.Context;

public class DashBoardDB extends BaseDB {

    public DashBoardDB(Context ctx) {
        super(ctx);

        mTable = DASHBOARD_TBL;
    }

    /**
     * Empties thirteen tables, for every token, in the order listed; lab_report_pdf and chat_token
     * are not touched. All deletes share one try, so an exception stops the remaining ones while
     * earlier deletes stay done.
     */
    public void deleteAllData() {
        try {
            open();

            mDb.delete(DASHBOARD_TBL, null, null);
            mDb.delete(BODY_CATE_TBL, null, null);
            mDb.delete(TIME_LINE_TBL, null, null);
            mDb.delete(LAB_REPORT_TBL, null, null);
            mDb.delete(LAB_REPORT_PANEL_TBL, null, null);
            mDb.delete(LAB_REPORT_VIEW_TBL, null, null);
            mDb.delete(RISK_TBL, null, null);
            mDb.delete(CTMENU_TBL, null, null);
            mDb.delete(DOCTOR_TBL, null, null);
            mDb.delete(CONNECTION_TBL, null, null);
            mDb.delete(ALERT_TBL, null, null);
            mDb.delete(POLL_TBL, null, null);
            mDb.delete(CELEBRATION_TBL, null, null);
        } catch (Exception ignored) {
        }

        close();
    }

    /**
     * Clears only dash_board, for all tokens.
     */
    public void deleteDashBoard() {
        try {
            open();

            mDb.delete(DASHBOARD_TBL, null, null);
        } catch (Exception ignored) {
        }

        close();
    }

}
