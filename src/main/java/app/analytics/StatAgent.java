package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixtedex.master.stat.StatReportReceiver;
import com.ixtedex.master.stat.StatService;
import com.peldavo.gids.baselibs.stat.StatEntity;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hands each stat event to the stat upload: as the broadcast StatReportReceiver listens for from
 * Android 8 on (where MainApplication registers it), otherwise to StatService. The entity carries
 * the event name and its values as JSON.
 */
public class StatAgent {

    private static final StatAgent INSTANCE = new StatAgent();

    public static StatAgent getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String eventName, Map<String, String> values) {
        if (context == null) {
            return;
        }
        StatEntity entity = new StatEntity(eventName, new JSONObject(values).toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(StatReportReceiver.ACTION_STAT);
            intent.setPackage(context.getPackageName());
            intent.putExtra(StatReportReceiver.EXTRA_STAT_ENTITY, entity);
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(context, StatService.class);
            intent.setAction(StatService.ACTION_STAT);
            intent.putExtra(StatService.EXTRA_STAT_ENTITY, entity);
            context.startService(intent);
        }
    }
}
