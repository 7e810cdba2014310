package base.event;

/**
 * The callers' name EventSender for {@link EventBusHelper}: the same calls on the greenrobot default bus.
 */
public final class EventSender extends EventBusHelper {

    private EventSender() {
    }
}
