/*
 * Handles stat events by accepting every event name and forwarding each event's parameter map to
 * StatAgent with the application context.
 */
package app.stat;

import app.analytics.StatAgent;
import app.base.stat.StatHandler;
import base.util.AppContext;

import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.HashMap;
import java.util.Map;

public class StatReporter implements StatHandler {
    @Override
    public boolean isEnabled(String eventName) {
        return true;
    }

    @Override
    public void onStat(String eventName, StatEntity entity, HashMap<String, String> map) {
        // Events without parameters are dropped entirely; otherwise the entries are copied into a
        // new map before being passed on.
        if (map == null || map.isEmpty()) {
            return;
        }

        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }

        StatAgent.getInstance().onEvent(AppContext.getContext(), eventName, values);
    }
}
