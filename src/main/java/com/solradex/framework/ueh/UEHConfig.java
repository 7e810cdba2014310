/*
 * Provides one shared configuration with fixed values for the uncaught-exception log file name,
 * crash report URL and error log type.
 */
package com.solradex.framework.ueh;

public class UEHConfig implements ErrorLogConfig {

    /**
     * Created eagerly when the class loads.
     */
    public static final UEHConfig sInstance = new UEHConfig();
    public static UEHConfig getInstance() {
        return sInstance;
    }

    @Override
    public String getUncaughtExceptionsLogName() {
        return "uncaught_exception.txt";
    }

    @Override
    public String getCrashReportUrl() {
        return "";
    }

    @Override
    public String getErrorLogType() {
        return "WukongTvLiving";
    }
}
