package base.log;

import android.content.Context;
import android.util.Log;

import app.media.core.util.LogUploader;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to a file in the log folder that LogUploader sends (and to logcat when printToConsole is set).
 */
public class FileLogger {

    public static class LogConfig {
        public String fileName;
        public int level;
        public boolean printToConsole;
    }

    private static File logFile;
    private static LogConfig config;

    public static void init(Context context, LogConfig logConfig) {
        config = logConfig;
        LogUploader.prepareLogs();
        logFile = new File(LogUploader.getLogPath(), logConfig.fileName);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void log(String tag, String format, Object[] args) {
        write(Log.DEBUG, tag, args.length == 0 ? format : String.format(format, args));
    }

    private static synchronized void write(int priority, String tag, String message) {
        if (config == null) {
            return;
        }
        if (config.printToConsole) {
            Log.println(priority, tag, message);
        }
        try {
            FileWriter writer = new FileWriter(logFile, true);
            try {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.write(time + " " + tag + ": " + message + "\n");
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
