package libs.base.core.common.stat;

import app.base.stat.StatHandler;

import com.peldavo.gids.baselibs.stat.StatEntity;

/**
 * Entry point for stat events: set up once by the application, then report(event, entity) hands
 * each event the handler accepts to the dispatcher.
 */
public class StatTracker {

    private static StatDispatcher dispatcher;
    private static StatOptions options;
    private static StatHandler handler;

    public static void init(StatDispatcher statDispatcher, StatOptions statOptions, StatHandler statHandler) {
        dispatcher = statDispatcher;
        options = statOptions;
        handler = statHandler;
    }

    public static void report(String event, StatEntity entity) {
        StatHandler h = handler;
        if (h == null || dispatcher == null || entity == null || !options.enabled || !h.isEnabled(event)) {
            return;
        }
        dispatcher.dispatch(event, entity, h);
    }
}
