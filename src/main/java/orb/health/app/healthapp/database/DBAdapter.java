/*
 * Defines the single SQLite database "orb": its table and column names, the CREATE statements, and
 * an open/close pair that subclasses wrap around each query. open() builds a fresh
 * SQLiteOpenHelper and fetches a writable database, which creates all tables on first use and adds
 * missing ones after a version bump; close() shuts that helper. Subclasses read rows by column
 * position, so their getString and getInt indexes depend on the column order in each CREATE
 * statement.
 */
package orb.health.app.healthapp.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import orb.health.app.healthapp.BaseApplication;

public abstract class DBAdapter {

    /**
     * File name handed to SQLiteOpenHelper; changing it points every adapter at a new, empty
     * database.
     */
    protected static final String DATABASE_NAME = "orb";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which only runs the
     * CREATE IF NOT EXISTS statements again.
     */
    protected static final int DATABASE_VERSION = 3;

    // Common Field
    protected static final String ID = "id";
    /**
     * Tables that begin with id then json are read at column 1; timeline, lab_report_panel and
     * lab_report_view put json at column 2, and lab_report_pdf has no json column.
     */
    protected static final String JSON = "json";
    /**
     * Holds the token read from preferences; every lookup in the subclasses filters rows by this
     * value.
     */
    protected static final String TOKEN = "token";
    /**
     * Both time columns store System.currentTimeMillis() as decimal text in TEXT columns, so
     * comparing them as strings orders correctly only while the digit count is equal.
     */
    protected static final String ADD_TIME = "add_time";
    protected static final String UPDATE_TIME = "update_time";

    // Table Names
    protected static final String DASHBOARD_TBL = "dash_board";
    /**
     * BODY_CATE_TBL, TIME_LINE_TBL and LAB_REPORT_TBL are public, so code outside this package can
     * name these tables.
     */
    public static final String BODY_CATE_TBL = "body_cate";
    public static final String TIME_LINE_TBL = "timeline";
    public static final String LAB_REPORT_TBL = "lab_report";
    protected static final String LAB_REPORT_PANEL_TBL = "lab_report_panel";
    protected static final String LAB_REPORT_PDF_TBL = "lab_report_pdf";
    protected static final String LAB_REPORT_VIEW_TBL = "lab_report_view";
    protected static final String RISK_TBL = "risk";
    protected static final String CTMENU_TBL = "ct_Menu";
    protected static final String CONNECTION_TBL = "connection";
    protected static final String DOCTOR_TBL = "doctor";
    protected static final String ALERT_TBL = "alert";
    protected static final String CELEBRATION_TBL = "celebration";
    protected static final String POLL_TBL = "poll";
    protected static final String CHAT_TOKEN_TBL = "chat_token";

    // Time Line Table column names
    protected static final String TIME_LINE_CATE_ID = "body_cate_id";
    protected static final String TIME_LINE_LAB_ID = "lab_id";
    protected static final String TIME_LINE_LAB_ACTION = "lab_action";


    // Lab Report Table - column names
    protected static final String LAB_REPORT_DATE = "lab_report_date";
    /**
     * Ties lab_report_panel and lab_report_pdf rows to a report; LabReportSingleDB matches it
     * together with the token.
     */
    protected static final String LAB_REPORT_ID = "lab_report_id";

    // Lab Report PDF Table - column names
    protected static final String LAB_REPORT_PDF_PATH = "path";
    protected static final String LAB_REPORT_PDF_NAME = "name";
    protected static final String LAB_REPORT_PDF_STATUS = "status";

    // Lab Report View Table - column names
    protected static final String LAB_REPORT_TEST_ID = "test_id";

    // Table Create Statements
    // DashBoard table create statement
    protected static final String createDashBoardTable = "CREATE TABLE IF NOT EXISTS " + DASHBOARD_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Body Categories table create statement
    protected static final String createBodyCateTable = "CREATE TABLE IF NOT EXISTS " + BODY_CATE_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Body Report table create statement
    protected static final String createBodyReportTable = "CREATE TABLE IF NOT EXISTS " + TIME_LINE_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + TIME_LINE_CATE_ID + " TEXT, "
            + JSON + " TEXT, "
            + TIME_LINE_LAB_ID + " TEXT, "
            + TIME_LINE_LAB_ACTION + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Lab Report table create statement
    protected static final String createLabReportTable = "CREATE TABLE IF NOT EXISTS " + LAB_REPORT_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Lab Report Panel table create statement
    protected static final String createLabReportPanelTable = "CREATE TABLE IF NOT EXISTS " + LAB_REPORT_PANEL_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + LAB_REPORT_ID + " TEXT, "
            + JSON + " TEXT, "
            + LAB_REPORT_DATE + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Lab Report PDF table create statement
    protected static final String createLabReportPDFTable = "CREATE TABLE IF NOT EXISTS " + LAB_REPORT_PDF_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + LAB_REPORT_ID + " TEXT, "
            + LAB_REPORT_PDF_PATH + " TEXT, "
            + LAB_REPORT_PDF_NAME + " TEXT, "
            + LAB_REPORT_PDF_STATUS + " TEXT, "
            + LAB_REPORT_DATE + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Lab Report Single table create statement
    protected static final String createLabReportViewTable = "CREATE TABLE IF NOT EXISTS " + LAB_REPORT_VIEW_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + LAB_REPORT_TEST_ID + " TEXT, "
            + JSON + " TEXT, "
            + " " + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Risk table create statement
    protected static final String createRiskTable = "CREATE TABLE IF NOT EXISTS " + RISK_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // CTMenu table create statement
    protected static final String CTMENU_DEVICE_JSON = "device_json";
    /**
     * The column order id, json, device_json fixes indexes 1 and 2, which CTMenuDB.getJsonString
     * reads.
     */
    protected static final String createCTMenuTable = "CREATE TABLE IF NOT EXISTS " + CTMENU_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + CTMENU_DEVICE_JSON + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

   // Connection table create statement
    protected static final String createConnectionTable = "CREATE TABLE IF NOT EXISTS " + CONNECTION_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Doctor table create statement
    protected static final String createDoctorTable = "CREATE TABLE IF NOT EXISTS " + DOCTOR_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Alert table create statement
    protected static final String createAlertTable = "CREATE TABLE IF NOT EXISTS " + ALERT_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Celebration table create statement
    protected static final String CELEBRATION_OFFSET = "offset";
    /**
     * offset sits after json, so json stays at column 1 for CelebrationDB; offset is TEXT and is
     * matched as a string.
     */
    protected static final String createCelebrationTable = "CREATE TABLE IF NOT EXISTS " + CELEBRATION_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + CELEBRATION_OFFSET + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Poll table create statement
    protected static final String createPollTable = "CREATE TABLE IF NOT EXISTS " + POLL_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    // Chat Token table create statement
    protected static final String createChatTokenTable = "CREATE TABLE IF NOT EXISTS " + CHAT_TOKEN_TBL
            + " (" + ID + " INTEGER PRIMARY KEY, "
            + " " + JSON + " TEXT, "
            + TOKEN + " Text, "
            + ADD_TIME + " TEXT, "
            + UPDATE_TIME + " TEXT"
            + ")";

    /**
     * ctx is not stored; mCtx comes from BaseApplication.getContext(), so every adapter shares
     * that context whatever the caller passes.
     */
    public DBAdapter(Context ctx) {
        mCtx = BaseApplication.getContext();
    }

    /**
     * Static nested helper; each open() creates a new instance of it.
     */
    protected static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // A null cursor factory gives the default cursors; name and version come from the
            // constants above.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // No statement references another table, so creation order does not matter, and with
            // IF NOT EXISTS a rerun on an existing database only adds tables that are missing.
            db.execSQL(createDashBoardTable);
            db.execSQL(createBodyReportTable);
            db.execSQL(createBodyCateTable);
            db.execSQL(createLabReportTable);
            db.execSQL(createLabReportPanelTable);
            db.execSQL(createLabReportPDFTable);
            db.execSQL(createLabReportViewTable);
            db.execSQL(createRiskTable);
            db.execSQL(createCTMenuTable);
            db.execSQL(createConnectionTable);
            db.execSQL(createDoctorTable);
            db.execSQL(createAlertTable);
            db.execSQL(createCelebrationTable);
            db.execSQL(createPollTable);
            db.execSQL(createChatTokenTable);
        }

        /**
         * A table that already exists keeps its old columns, because IF NOT EXISTS skips the whole
         * statement; a column added to an existing CREATE string does not reach databases that
         * already have that table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Creates any tables that do not exist yet; existing data is kept
            onCreate(db);
        }
    }

    /**
     * Set once in the constructor; used by open() and by subclasses to read the token from
     * preferences.
     */
    protected Context mCtx;
    /**
     * Replaced on every open() and null until the first open(), so close() needs a preceding
     * open().
     */
    protected DatabaseHelper mDbHelper;
    /**
     * The writable handle that subclass queries use between open() and close().
     */
    protected SQLiteDatabase mDb;

    /**
     * synchronized only serializes open() calls on the same adapter instance; separate adapters
     * each get their own helper. getWritableDatabase may throw SQLException when the file cannot
     * be opened.
     */
    public synchronized DBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();

        return this;
    }

    public void close() {
        // Closing the helper also closes mDb, so mDb must not be used again until the next open().
        mDbHelper.close();
    }

}
