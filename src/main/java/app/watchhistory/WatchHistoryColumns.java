/*
 * Names the SQLite database file, the watch history table and its columns, shared by the helper
 * that creates the schema.
 */
package app.watchhistory;

public interface WatchHistoryColumns {
    String DATABASE_NAME        = "data.db";

    String TABLE_NAME           = "t_watch_history";
    /**
     * Holds the autoincrement row key; COL_ID_VALUE is a separate text column named id.
     */
    String COL_ID               = "col_id";
    String COL_SIZE             = "size";
    String COL_NICKNAME         = "nickname";
    String COL_URL              = "url";
    String COL_AVATAR           = "avatar";
    String COL_DURATION         = "duration";
    String COL_QID              = "qid";
    String COL_THUMB            = "thumb";
    String COL_ID_VALUE         = "id";
    String COL_NAME             = "name";
    String COL_COMMENT          = "comment";
    String COL_TIME             = "time";
}
