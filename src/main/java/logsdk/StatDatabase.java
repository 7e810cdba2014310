package logsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stats that could not be uploaded yet, kept in SQLite until StatDbStore reads them back.
 */
public class StatDatabase {

    private static final String DB_NAME = "stat.db";
    private static final String TABLE = "stat_record";
    private static final StatDatabase INSTANCE = new StatDatabase();

    private SQLiteOpenHelper helper;

    public static StatDatabase getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, timestamp INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void insert(StatRecord record) {
        ContentValues values = new ContentValues();
        values.put("json", record.getJson());
        values.put("timestamp", record.getTimestamp());
        record.setId(helper.getWritableDatabase().insert(TABLE, null, values));
    }

    public synchronized List<StatRecord> queryAll() {
        List<StatRecord> records = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"_id", "json", "timestamp"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                StatRecord record = new StatRecord();
                record.setId(cursor.getLong(0));
                record.setJson(cursor.getString(1));
                record.setTimestamp(cursor.getLong(2));
                records.add(record);
            }
        }
        return records;
    }

    public synchronized void delete(StatRecord record) {
        helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(record.getId())});
    }
}
