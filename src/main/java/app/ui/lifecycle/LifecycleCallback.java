package app.ui.lifecycle;

/**
 * Hooks for a component to refresh, report whether it is enabled, and release3.
 */
public interface LifecycleCallback {

    void refresh();

    boolean isEnabled();

    void release3();
}
