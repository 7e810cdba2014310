package base.event;

/**
 * The callers' name EventDispatcher for {@link EventBusHelper}: the same calls on the greenrobot default bus.
 */
public final class EventDispatcher extends EventBusHelper {

    private EventDispatcher() {
    }
}
