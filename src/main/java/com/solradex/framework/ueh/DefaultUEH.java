/*
 * Handles an uncaught exception by writing its stack trace to a log file, recording that a crash
 * happened, and then giving two tasks to LibTaskController. One task sends a crash report through
 * FeedbackUtils; the other passes the exception on to the handler given at construction. The
 * constructor fixes the fallback log directory once, taking the context's cache dir or a path
 * derived from the app's directories. The config supplies the log file name and the report
 * settings.
 */
package com.solradex.framework.ueh;

import android.content.Context;
import android.util.Log;

import common.util.log.LogFile2;
import common.log.Logger2;

import com.solradex.framework.enter.GPApplication;
import com.solradex.framework.util.tools.BasicFileUtils;
import com.solradex.manager.LibTaskController;

import java.io.File;

/**
 * Default uncaught exception handler: logs the trace, reports the crash
 * and forwards the exception to the user handler.
 */
public class DefaultUEH implements Thread.UncaughtExceptionHandler {

	/**
	 * native cache dir file
	 */
    public final String mCachePath;

    /**
     * May be null; in that case no further handler is called.
     */
    public final Thread.UncaughtExceptionHandler mUserHandler;
    public final ErrorLogConfig mConfig;
    
    public boolean isCrash;
    
    public String excepcontent;
    
    /**
     * @param config contain UncaughtExceptionsLogName, ErrorLogType and CrashReportUrl
     */
    public DefaultUEH(Thread.UncaughtExceptionHandler handler, Context context, ErrorLogConfig config) {
        mUserHandler = handler;
        mConfig = config;
        File dir = null;
        // With a null context, mCachePath stays null. It is used only when external storage is
        // absent.
        if (context != null) {
            dir = context.getCacheDir();
            if (dir == null) {
                // getCacheDir returned null, so a path is built from the files dir instead.
                mCachePath = getCacheDir(context);
            } else {
                mCachePath = dir.getAbsolutePath();
            }
        } else {
            mCachePath = null;
        }
    }

    private String cacheDir(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache";
    }

    /**
     * Fallback cache path, derived from the parent of the files dir when available
     */
    private String getCacheDir(Context context) {
        // Example: a files dir of /data/user/0/app/files gives /data/user/0/app/cache. Without a
        // files dir or parent, the result is /data/data/<package>/cache.
        String path = cacheDir(context);
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            String filesParent = filesDir.getParent();
            if (filesParent != null && filesParent.length() > 0) {
                path = filesParent + "/cache";
            }
        }
        return path;
    }

	/**
	 * Writes the trace to external storage if present, otherwise to the given dir
	 */
	private void writeTraceToLog(String trace, String logDir) {
		
		String fileName = mConfig.getUncaughtExceptionsLogName();
        // Both branches log the trace and write it under the same file name; only the directory
        // differs, LogFile2.getDir() or logDir. A failed write goes to Log.e and never leaves the
        // handler.
        if (BasicFileUtils.externalStorageExist()) {
            try {
                Logger2.error("DefaultUEH", trace);
                LogFile2.write(LogFile2.getDir(), fileName, trace, true, System.currentTimeMillis());
            } catch (Exception e) {
                Log.e("DefaultUEH", e.toString());
            }
        } else { // No external-storage. Use native cache
            try {
                Logger2.error("DefaultUEH", trace);
                LogFile2.write(logDir, fileName, trace, true, System.currentTimeMillis());
            } catch (Exception e) {
                Log.e("DefaultUEH", e.toString());
            }
        }
	}

    public boolean getCrashStatus(){
    	return isCrash;
    }
    
    public String getExceptionContent(){
    	return excepcontent;
    }
	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
        // A null throwable is ignored completely: nothing is logged and the user handler is not
        // called.
        if (ex == null) {
            return;
        }
        final Thread.UncaughtExceptionHandler userHandler = mUserHandler;
        final String trace = Logger2.getStackTrace(ex);
        final String logDir = mCachePath;
        // The trace is written on the crashing thread before any task is queued.
        writeTraceToLog(trace, logDir);
        // getCrashStatus and getExceptionContent return these two fields later.
        isCrash = true;
        excepcontent = "Android Runtime Error: " + trace;
        LibTaskController.run(new Runnable() {
			@Override
			public void run() {
				try{
					// With a null callback, the report result is not delivered anywhere. A missing
					// package info or any other failure is caught and printed.
					FeedbackUtils m = new FeedbackUtils(null);
					final Context context = GPApplication.getInstance();
					if (context != null) {
						m.sendCrash(context, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, mConfig, trace);
					}
				} catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
        LibTaskController.run(new Runnable() {
			@Override
			public void run() {
				if (userHandler != null) {
					userHandler.uncaughtException(thread, ex);
				}
			}
		});
	}
}
