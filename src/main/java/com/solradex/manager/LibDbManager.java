/*
 * Wraps an xUtils DbManager so that callers never deal with DbException. The constructor copies
 * name, directory and version from a DbConfig into a DaoConfig, turns on transactions, installs an
 * upgrade hook that forwards to the config's DbUpdateListener, and then opens the database. Every
 * data method checks mDbManger, delegates to it, and on DbException logs and returns a fallback
 * (nothing, null or -1), so failures reach callers only as those values. After close() or a failed
 * open, every call becomes a no-op that returns its fallback. LibSqlInfo and LibKeyValue wrap
 * SqlInfo and KeyValue so callers can build parameterized statements without importing xUtils
 * types.
 */
package com.solradex.manager;

import android.database.Cursor;
import android.text.TextUtils;

import common.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * DB管理类，将第三方的DB功能代码进行封装
 */
public class LibDbManager {
    /**
     * Stays null if x.getDb threw in the constructor, and is set back to null by close(); every
     * method below treats null as "do nothing".
     */
    public DbManager mDbManger;
    public DbManager.DaoConfig mDaoConfig;
    /**
     * Read again by the upgrade hook each time it fires, so a config swapped in through
     * setDbConfig is the one consulted, not the constructor argument.
     */
    public DbConfig mDbConfig;

    public LibDbManager(DbConfig dbConfig) {
        mDbConfig = dbConfig;
        mDaoConfig = new DbManager.DaoConfig();

        // With a null config only the error is logged. The DaoConfig keeps its own defaults for
        // name, directory and version, and opening is still attempted.
        if (dbConfig != null) {
            mDaoConfig.setDbName(dbConfig.getDbName());
            mDaoConfig.setDbDir(dbConfig.getDbDir());
            mDaoConfig.setDbVersion(dbConfig.getDbVersion());
        }  else {
            Logger2.error("LiveFrameworkBaseLib", "Error! DbConfig is null!!");
        }

        //开启事务
        mDaoConfig.setAllowTransaction(true);
        mDaoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                // Both the config and its listener may be null, so an upgrade with no listener
                // just passes through without any migration work.
                if (mDbConfig != null && mDbConfig.getUpdateListener() != null) {
                    mDbConfig.getUpdateListener().update(db, oldVersion, newVersion);
                }
            }
        });

        //创建DB实例
        try {
            // On failure the exception is logged and mDbManger stays null, so the object is still
            // built but is inert.
            mDbManger = x.getDb(mDaoConfig);
        } catch (DbException e) {
            Logger2.exception("LiveFrameworkBaseLib", e);
        }

    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (mDbManger != null) {
            // An IOException on close is only logged. The field is cleared either way.
            try {
                mDbManger.close();
            } catch (IOException e) {
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
            // Cleared so that later calls skip the closed instance instead of using it.
            mDbManger = null;
        }
    }

    /**
     * 删除一个数据库实体
     */
    public void delete(Object entity) {
        if (mDbManger != null) {
            try {
                mDbManger.delete(entity);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    /**
     * 删除某个类型的某个id的数据库实体，id不一定是第一个id，是数据库标记为id的描述
     */
    public void deleteById(Class<?> entity, Object id) {
        if (mDbManger != null) {
            try {
                // id is matched against the field marked isId, for example qid on Hostinfo, not
                // against the first column.
                mDbManger.deleteById(entity, id);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    /**
     * 删除数据库
     */
    public void dropDb() {
        if (mDbManger != null) {
            try {
                mDbManger.dropDb();
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    /**
     * 删除某类型的数据表
     */
    public void dropTable(Class<?> entityType) {
        if (mDbManger != null) {
            try {
                mDbManger.dropTable(entityType);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    /**
     * 执行一个不需要返回值的SQL语句
     */
    public void execNonQuery(String sql) {
        if (mDbManger != null) {
            try {
                mDbManger.execNonQuery(sql);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    /**
     * 执行一个带返回值的SQL语句
     * @param sql sql语句
     * @return cursor结果
     */
    public Cursor execQuery(String sql) {
        Cursor cursor = null;
        if (mDbManger != null) {
            try {
                // The returned Cursor is not closed here; the caller owns it. null means either no
                // open database or a failed query.
                cursor = mDbManger.execQuery(sql);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }

        return cursor;
    }

    /**
     * 执行一个带参数的不带返回值的SQL语句
     * @param libSqlInfo 带参数的sql语句
     */
    public void execNonQuery(LibSqlInfo libSqlInfo) {
        // A null statement is ignored before the database is touched.
        if (libSqlInfo == null) {
            return;
        }

        if (mDbManger != null) {
            try {
                mDbManger.execNonQuery(libSqlInfo.getSqlInfo());
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    /**
     * 执行一个带参数的带返回值的SQL语句
     * @param libSqlInfo 带参数的sql语句
     * @return cursor结果
     */
    public Cursor execQuery(LibSqlInfo libSqlInfo) {
        Cursor cursor = null;
        // Returns null both for a null statement and, below, for a closed database or a failed
        // query.
        if (libSqlInfo == null) {
            return null;
        }

        if (mDbManger != null) {
            try {
                cursor = mDbManger.execQuery(libSqlInfo.getSqlInfo());
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }

        return cursor;
    }

    /**
     * 执行更新或者删除的SQL语句
     * @param sql sql语句
     */
    public int executeUpdateDelete(String sql) {
        if (mDbManger != null) {
            try {
                // Returns the library's affected-row count; -1 is this wrapper's failure value, so
                // 0 still means "ran, nothing matched".
                return mDbManger.executeUpdateDelete(sql);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }

        return -1;
    }

    /**
     * 执行更新或者删除的SQL语句
     * @param libSqlInfo 带参数的sql语句
     */
    public int executeUpdateDelete(LibSqlInfo libSqlInfo) {
        // -1 here means "no statement given", the same value as a database failure.
        if (libSqlInfo == null) {
            return -1;
        }

        if (mDbManger != null) {
            try {
                SqlInfo sqlInfo = libSqlInfo.getSqlInfo();
                return mDbManger.executeUpdateDelete(sqlInfo);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }

        return -1;
    }

    /**
     * 找所有该类型的数据
     */
    public <T> List<T> findAll(Class<T> clazz) {
        if (mDbManger != null) {
            try {
                // null, not an empty list, signals a missing database or an exception, so callers
                // must check for null before iterating.
                return mDbManger.findAll(clazz);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }

        return null;
    }

    /**
     * 根据id找到对应的数据，id描述是在数据库里面进行描述的id
     */
    public <T> T findById(Class<T> clazz, Object idValue) {
        if (mDbManger != null) {
            try {
                // null is returned both when no row has that id and when the lookup failed.
                return mDbManger.findById(clazz, idValue);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }

        return null;
    }

    /**
     * 找到第一条对应类型的数据
     */
    public <T> T findFirst(Class<T> clazz) {
        if (mDbManger != null) {
            try {
                return mDbManger.findFirst(clazz);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }

        return null;
    }

    /**
     * 插入或者更新一个数据
     */
    public void replace(Object entity) {
        if (mDbManger != null) {
            try {
                mDbManger.replace(entity);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    /**
     * 保存一个数据
     */
    public void save(Object entity) {
        if (mDbManger != null) {
            try {
                mDbManger.save(entity);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    /**
     * 保存或者更新一个数据
     */
    public void saveOrUpdate(Object entity) {
        if (mDbManger != null) {
            try {
                mDbManger.saveOrUpdate(entity);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    /**
     * 创建查询器，可以具体设置查询条件，可以查询出列表
     */
    public <T> Selector<T> selector(Class<T> clazz) {
        if (mDbManger != null) {
            try {
                // null when the database is unavailable, so chained calls such as
                // selector(X.class).where(...) need a null check first.
                return mDbManger.selector(clazz);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }

        return null;
    }

    /**
     * 更新一个数据的指定列
     */
    public void update(Object entity, String... updateColumnNames) {
        if (mDbManger != null) {
            try {
                // Only the named columns are written, for example update(info, "fans") changes
                // fans and leaves every other column as stored.
                mDbManger.update(entity, updateColumnNames);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    /**
     * 删除该类型的所有数据
     */
    public void delete(Class<?> entity) {
        if (mDbManger != null) {
            try {
                // Overload choice is made at compile time: delete(Foo.class) lands here and
                // removes every row of that type, but a Class held in an Object variable goes to
                // delete(Object).
                mDbManger.delete(entity);
            } catch (DbException e) {
                e.printStackTrace();
                Logger2.exception("LiveFrameworkBaseLib", e);
            }
        }
    }

    public DbConfig getDbConfig() {
        return mDbConfig;
    }

    public void setDbConfig(DbConfig dbConfig) {
        mDbConfig = dbConfig;
    }

    /**
     * Implemented by callers to migrate data when the stored version differs from the configured
     * one; it receives the open DbManager and both version numbers.
     */
    public interface DbUpdateListener {
        void update(DbManager db, int oldVersion, int newVersion);
    }


    /**************************************************************
     *    配置类，
     * DbConfig 数据库配置类
     * DbUpdateListener 数据库更新回调类
     *************************************************************/

    public static class DbConfig {
        /**
         * Starts as a fixed default name; setDbName only replaces it with a non-empty value.
         */
        public String dbName;
        public int dbVersion;
        public DbUpdateListener updateListener;
        /**
         * Left null unless setDbDir is called; the value is copied into the DaoConfig as is.
         */
        public File dbDir;

        /**
         * Defaults to version 1, so a caller must raise dbVersion for the upgrade hook to see a
         * version change.
         */
        public DbConfig() {
            dbName = "living360.db";
            dbVersion = 1;
        }

        public File getDbDir() {
            return dbDir;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DbUpdateListener getUpdateListener() {
            return updateListener;
        }

        public DbConfig setDbDir(File dbDir) {
            this.dbDir = dbDir;
            return this;
        }

        /**
         * null or "" is ignored and the previous name kept, e.g. setDbName("") leaves the default
         * name in place.
         */
        public DbConfig setDbName(String dbName) {
            if (!TextUtils.isEmpty(dbName)) {
                this.dbName = dbName;
            }
            return this;
        }

        public DbConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it has to be the last call in a setter chain.
         */
        public void setUpdateListener(DbUpdateListener updateListener) {
            this.updateListener = updateListener;
        }
    }


    /**
     * Holds one named bind value for LibSqlInfo; the wrapped KeyValue is created once in the
     * constructor.
     */
    public static class LibKeyValue {
        public KeyValue kv;
        public LibKeyValue(String key, Object value) {
            kv = new KeyValue(key, value);
        }

        public KeyValue getKeyValue() {
            return kv;
        }
    }

    public static final class LibSqlInfo {
        public SqlInfo sqlInfo;
        public LibSqlInfo() {
            sqlInfo = new SqlInfo();
        }

        /**
         * Chains to this() so sqlInfo exists before setSql writes into it.
         */
        public LibSqlInfo(String sql) {
            this();
            sqlInfo.setSql(sql);
        }

        /**
         * Arguments are appended in call order, and that order is the order they bind to the
         * statement's placeholders.
         */
        public void addBindArg(LibKeyValue bindArg) {
            sqlInfo.addBindArg(bindArg.getKeyValue());
        }

        /**
         * Appends each element in list order; a null list throws NullPointerException from the
         * loop.
         */
        public void addBindArgs(List<LibKeyValue> listArgs) {
            for (LibKeyValue value : listArgs) {
                sqlInfo.addBindArg(value.getKeyValue());
            }
        }

        public void setSql(String sql) {
            sqlInfo.setSql(sql);
        }

        public SqlInfo getSqlInfo() {
            return sqlInfo;
        }

        public String getSql() {
            return sqlInfo.getSql();
        }
    }
}
