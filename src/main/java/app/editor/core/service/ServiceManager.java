package app.editor.core.service;

import android.app.Application;

import app.bridge.NotificationBridge;

/**
 * Holds the application and the notification bridge that MediaApplication registers.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private Application application;
    private NotificationBridge notificationBridge;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void register(NotificationBridge bridge) {
        this.notificationBridge = bridge;
    }
}
