package base.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts to, and registers subscribers on, the greenrobot default bus. A subscriber already registered is not
 * registered twice, and one not registered is not unregistered.
 */
public class EventBusHelper {

    protected EventBusHelper() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
