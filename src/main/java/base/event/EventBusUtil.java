package base.event;

/**
 * The callers' name EventBusUtil for {@link EventBusHelper}: the same calls on the greenrobot default bus.
 */
public final class EventBusUtil extends EventBusHelper {

    private EventBusUtil() {
    }
}
