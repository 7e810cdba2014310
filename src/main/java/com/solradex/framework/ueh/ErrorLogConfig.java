package com.solradex.framework.ueh;

/** Where crash logs are written and sent. */
public interface ErrorLogConfig {
    String getUncaughtExceptionsLogName();

    String getCrashReportUrl();

    String getErrorLogType();
}
