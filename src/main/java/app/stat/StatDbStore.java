/*
 * Stores batches of stat entities as JSON rows in a StatDatabase and reads them back later.
 * saveStats serializes one whole list into a single StatRecord stamped with the current time and
 * inserts it on the TaskExecutor. getStatFromDB reads every record on the executor, parses each
 * record's JSON back into entities, deletes the record, and hands the merged list to a
 * StatLoadCallback. getInstance creates one shared instance lazily, and the constructor
 * initializes the database with the application.
 */
package app.stat;

import logsdk.StatDatabase;
import logsdk.StatRecord;
import base.util.AppContext;
import base.TaskExecutor;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatDbStore {

    public static StatDbStore instance;

    /**
     * An init exception is only printed and the store is still created; later database calls catch
     * their own exceptions.
     */
    public StatDbStore() {
        try {
            StatDatabase.getInstance().init(AppContext.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static StatDbStore getInstance() {
        if (instance == null) {
            synchronized (StatDbStore.class) {
                if (instance == null) {
                    instance = new StatDbStore();
                }
            }
        }
        return instance;
    }

    /**
     * Drains the whole table. The callback gets null when the query throws or returns null, and
     * otherwise a list that may be empty. It runs on the executor thread, not on the caller's
     * thread.
     */
    public void getStatFromDB(final StatLoadCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<StatRecord> pendingStatRecords = null;
                try {
                    pendingStatRecords = StatDatabase.getInstance().queryAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pendingStatRecords == null) {
                    if (callback != null) {
                        callback.onStatsLoaded(null);
                    }
                    return;
                }

                ArrayList<StatEntity> localStats = new ArrayList<>();
                for (StatRecord statRecord : pendingStatRecords) {
                    String statRecordJson = statRecord.getJson();
                    Type type = new TypeToken<List<StatEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Each record holds the JSON array written by one saveStats call. A record
                    // that parses to null or to an empty list adds nothing but is still deleted
                    // below.
                    ArrayList<StatEntity> statsFromLocal = gson.fromJson(statRecordJson, type);

                    if (statsFromLocal != null && !statsFromLocal.isEmpty()) {
                        localStats.addAll(statsFromLocal);
                    }

                    // The record is deleted right after parsing, so its stats are delivered only
                    // once. If the delete fails, the record stays and is returned again by the
                    // next load.
                    try {
                        StatDatabase.getInstance().delete(statRecord);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onStatsLoaded(localStats);
                }
            }
        });
    }

    /**
     * The list is serialized inside the task, not at call time. StatReporter2 passes a fresh copy
     * for this reason.
     */
    public void saveStats(final List<StatEntity> stats) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StatRecord statRecord = new StatRecord();
                Gson gson = new Gson();
                statRecord.setJson(gson.toJson(stats));
                Date now = new Date();
                statRecord.setTimestamp(new Long(now.getTime()));
                try {
                    StatDatabase.getInstance().insert(statRecord);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * StatReporter2 implements this and appends the loaded stats to its pending queue.
     */
    public interface StatLoadCallback {
        void onStatsLoaded(List<StatEntity> stats);
    }
}
