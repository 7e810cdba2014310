package event.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: subscribers register once and get the events posted here.
 */
public class BusHelper {
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
