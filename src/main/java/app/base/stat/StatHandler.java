package app.base.stat;

import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.HashMap;

/**
 * Receives the stat events StatTracker accepts, with the entity's fields as a map.
 */
public interface StatHandler {

    boolean isEnabled(String eventName);

    void onStat(String eventName, StatEntity entity, HashMap<String, String> map);
}
