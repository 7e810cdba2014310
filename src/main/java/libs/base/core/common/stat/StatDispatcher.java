package libs.base.core.common.stat;

import app.base.stat.StatHandler;

import com.peldavo.gids.baselibs.stat.StatEntity;

/**
 * Hands a stat event, with its fields as a map, to the handler.
 */
public class StatDispatcher {
    public void dispatch(String event, StatEntity entity, StatHandler handler) {
        handler.onStat(event, entity, entity.toMap());
    }
}
