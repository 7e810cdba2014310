/*
 * Opens the data.db SQLite database at schema version 1 and creates the watch history table from
 * the column names it inherits through WatchHistoryColumns. SQLiteOpenHelper calls onCreate the
 * first time the file is opened and onUpgrade when DATABASE_VERSION exceeds the stored version.
 */
package app.watchhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WatchHistoryDbHelper extends SQLiteOpenHelper implements WatchHistoryColumns {
    public static final String TAG = "DBHelper";
    public static final int DATABASE_VERSION = 1;

    public WatchHistoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat run harmless; every column is VARCHAR except the integer
        // time and the autoincrement key.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COL_ID                      + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_SIZE                    + " VARCHAR" +
                ", " + COL_NICKNAME         + " VARCHAR" +
                "," + COL_URL               + " VARCHAR" +
                "," + COL_AVATAR            + " VARCHAR" +
                "," + COL_DURATION          + " VARCHAR" +
                "," + COL_QID               + " VARCHAR" +
                "," + COL_THUMB             + " VARCHAR" +
                "," + COL_ID_VALUE          + " VARCHAR" +
                "," + COL_NAME              + " VARCHAR" +
                "," + COL_COMMENT           + " VARCHAR" +
                "," + COL_TIME              + " INTEGER" +
                ")");
    }

    /**
     * Does nothing, so raising DATABASE_VERSION only updates the stored version and keeps the
     * existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
