package app.ui.lifecycle;

/**
 * Hooks for a component to show its loading dialog, report whether it is showing, and hide it.
 */
public interface LifecycleCallback {

    void showLoading();

    boolean isLoadingShown();

    void hideLoading();
}
