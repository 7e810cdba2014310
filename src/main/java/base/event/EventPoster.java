package base.event;

/**
 * The callers' name EventPoster for {@link EventBusHelper}: the same calls on the greenrobot default bus.
 */
public final class EventPoster extends EventBusHelper {

    private EventPoster() {
    }
}
