package base.event;

/**
 * The callers' name EventBus for {@link EventBusHelper}: the same calls on the greenrobot default bus.
 * Open for subclasses that take on these calls under their own type.
 */
public class EventBus extends EventBusHelper {

    protected EventBus() {
    }
}
