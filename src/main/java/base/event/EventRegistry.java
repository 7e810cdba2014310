package base.event;

/**
 * The callers' name EventRegistry for {@link EventBusHelper}: the same calls on the greenrobot default bus.
 */
public final class EventRegistry extends EventBusHelper {

    private EventRegistry() {
    }
}
