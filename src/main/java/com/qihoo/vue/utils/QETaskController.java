package com.qihoo.vue.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs editor tasks one after another on a single background thread.
 */
public class QETaskController {
    private static volatile QETaskController instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static QETaskController getInstance() {
        if (instance == null) {
            synchronized (QETaskController.class) {
                if (instance == null) {
                    instance = new QETaskController();
                }
            }
        }
        return instance;
    }

    public void runOnly(Runnable task) {
        executor.execute(task);
    }
}
