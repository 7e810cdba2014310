/*
 * Opens or creates the SQLite database media.db at schema version 2 and creates its info table
 * when the database is first made; an upgrade only logs the version change.
 */
package app.media.scan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.log.Logger2;

public class MediaDbHelper extends SQLiteOpenHelper {

    public static final String TAG = MediaDbHelper.class.getSimpleName();

    /**
     * db name
     */
    public static final String DB_NAME = "media.db";
    /**
     * table name
     */
    public static final String TABLE_NAME = "info";

    public static final int DB_VERSION = 2;

    public MediaDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS keeps this harmless when the table already exists; _id autoincrements
        // while type, package and path come from the inserting code.
        sqLiteDatabase
                .execSQL("CREATE TABLE IF NOT EXISTS info"
                        + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "type INTEGER, " + "package STRING, "
                        + "path STRING)");

        Logger2.info(TAG, "create table");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only logs, so an existing database keeps its schema and rows when DB_VERSION rises.
        Logger2.info(TAG, "update sqlite " + oldVersion + "---->" + newVersion);
    }
}
