/*
 * Callbacks for LUT readiness, sort-mode switches and tap events.
 */
package app.lut;

/**
 * 功     能: Lut状态监听
 */
public interface LutStateListener {
    void onReady();
    void onSortModeChanged(boolean isSorted);
    void onTapped();
}
