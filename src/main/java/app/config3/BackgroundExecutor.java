/*
 * Provides one shared cached thread pool through a lazily created singleton. A static helper posts
 * a UiTask onto an activity's UI thread. getInstance uses double-checked locking on a volatile
 * field, so concurrent first calls build a single instance. Background work goes to getExecutor,
 * and results return to the UI through runOnMainThread.
 */
package app.config3;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Desc：线程池，单例模式
 */
public class BackgroundExecutor {
    public volatile static BackgroundExecutor instance;
    public ExecutorService executor;

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public BackgroundExecutor() {
        // A cached pool creates threads on demand and reuses idle ones, so it has no fixed thread
        // count.
        executor = Executors.newCachedThreadPool();
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public static void runOnMainThread(Activity activity, final UiTask task) {
        // A null activity drops the task without posting anything.
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the UI thread when the post executes, so a null task
                // becomes an empty post rather than an exception.
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    public interface UiTask {
        void run();
    }
}
