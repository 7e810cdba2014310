package app.ui.lifecycle;

/**
 * Hooks for a component to refresh, report whether it is enabled, and release.
 */
public interface LifecycleCallback {

    void refresh();

    boolean isEnabled();

    void release();
}
