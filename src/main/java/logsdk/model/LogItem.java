package logsdk.model;

import com.aliyun.sls.android.sdk.model.Log;

/**
 * One stat as a cloud log line.
 */
public class LogItem extends Log {

    public void put(String key, String value) {
        PutContent(key, value);
    }
}
