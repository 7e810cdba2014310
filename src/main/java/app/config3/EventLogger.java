/*
 * Contract for logging named events against a Context, either alone or with extra string key-value
 * details.
 */
package app.config3;

import android.content.Context;

import java.util.HashMap;

public interface EventLogger {

        void log(Context context, String eventId);

        void log(Context context, String eventId, HashMap<String, String> keyValues);
    }
