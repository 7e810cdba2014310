package app.config3;

/**
 * Listener that can be handed to AnalyticsHelper.setAnalyticsListener.
 */
public interface AnalyticsListener {
}
