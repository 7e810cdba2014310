/*
 * Caches one LibDbManager per DbConfig in a static HashMap, matching keys by DbConfig's equals and
 * hashCode.
 */
package com.solradex.manager;

import java.util.HashMap;

/**
 * the class libdb
 */

public class LibDb {
    public static final HashMap<LibDbManager.DbConfig, LibDbManager> DBM_MAP = new HashMap<LibDbManager.DbConfig, LibDbManager>();

    /**
     * 数据库操作接口
     *
     * @param dbConfig 数据库配置对象
     * @return 数据库操作管理器
     */
    public static LibDbManager getLibDbManager(LibDbManager.DbConfig dbConfig) {
        LibDbManager libDbManager = DBM_MAP.get(dbConfig);
        // A cached manager whose mDbManger is null is replaced by a new one; otherwise the cached
        // one is reused and given the passed config.
        if (libDbManager == null || libDbManager.mDbManger == null) {
            libDbManager = new LibDbManager(dbConfig);
            DBM_MAP.put(dbConfig, libDbManager);
        } else {
            libDbManager.setDbConfig(dbConfig);
        }
        return libDbManager;
    }
}
