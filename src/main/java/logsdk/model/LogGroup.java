package logsdk.model;

/**
 * The stats of one upload.
 */
public class LogGroup extends com.aliyun.sls.android.sdk.model.LogGroup {

    public void add(LogItem item) {
        PutLog(item);
    }
}
