package billing.tracking;

/**
 * Listener that MediaApplication registers through AppInitializer.registerListener.
 */
public interface TrackingListener {
}
