package app.editor.core.plugin;

import billing.tracking.TrackingListener;

/**
 * The tracking listener MediaApplication registers with AppInitializer on the overseas start.
 */
public class DefaultPlugin implements TrackingListener {
}
