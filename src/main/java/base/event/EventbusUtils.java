package base.event;

/**
 * The name WaterMarkShowFLaout uses for {@link EventBusHelper}: the same calls on the greenrobot default bus.
 */
public final class EventbusUtils extends EventBusHelper {

    private EventbusUtils() {
    }
}
