/*
 * Builds the xUtils settings for wukonguser.db at version 16, with an upgrade hook that rebuilds
 * the UserData and Hostinfo tables. On upgrade, each table's rows are read, the table is dropped,
 * and the rows are saved again so the table is recreated from the current class. Errors are
 * printed and skipped, so a failure on one table does not stop the other.
 */
package com.solradex.wukongtv.data;

import com.solradex.manager.LibDbManager;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class UserDataConfig {
    /**
     * Shared static instance: each call to getDbConfig changes and returns this same object.
     */
    public static LibDbManager.DbConfig config = new LibDbManager.DbConfig();
    //---------------------------------------------------//
    public static final String USER_DB_NAME = "wukonguser.db";
    /**
     * Raising this number makes existing databases run the update listener below.
     */
    public static final int USER_DB_VERSION = 16;

    public static LibDbManager.DbConfig getDbConfig() {
        config.setDbName(USER_DB_NAME);
        config.setDbVersion(USER_DB_VERSION);
        config.setUpdateListener(new LibDbManager.DbUpdateListener() {
            @Override
            public void update(DbManager db, int oldVersion, int newVersion) {
                //得到所有数据
                List<?> list = null;
                try {
                    list = db.findAll(UserData.class);
                    updateDB(db, list, UserData.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                try {
                    // If findAll throws, updateDB is skipped and that table is left as it was.
                    list = db.findAll(Hostinfo.class);
                    updateDB(db, list, Hostinfo.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        return config;
    }

    /**
     * 插入数据库
     *
     * @param db
     * @param list
     * @param clas
     */
    public static void updateDB(DbManager db, List<?> list, Class<?> clas) {
        try {
            // The drop happens before the empty check, so a table with no rows is simply dropped.
            db.dropTable(clas);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list == null || list.size() == 0) {
            return;
        } else {
            for (Object data : list) {
                try {
                    // Rows are saved one at a time, so one failing row does not stop the rest.
                    db.save(data);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
