/*
 * Checks whether the network is up for a given key and, while it is down, shows a toast and checks
 * again after 3 seconds, up to a fixed limit. retryOnNetworkError and scheduleRetry call each
 * other through DelayedExecutor, and retryCounts tracks attempts per key as its decimal string.
 */
package app.editor.helper;

import android.content.Context;

import app.cloud.config.NetworkUtil;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;

import com.media.editor.MediaApplication;
import com.media.editor.R;

import base.DelayedExecutor;

import java.util.HashMap;

public class NetRetryHelper {
    public final String tag;
    public HashMap<String, Integer> retryCounts;
    public NetRetryHelper(){
        this.tag = "TemplateVpFragmentItemHelper";
        this.retryCounts = new HashMap<>();
    }
    public void retryOnNetworkError(Context context, String retryTag, long key) {
        if (!NetworkUtil.isNetworkAvailable(MediaApplication.getAppContext())) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.maybe_net_disconnect));
            scheduleRetry(0, "无网", 3000L, context, retryTag, key);
        } else if (this.retryCounts != null) {
            // Once online, the key's count is dropped, so a later outage starts from zero.
            this.retryCounts.remove("" + key);
        }
    }
    private void scheduleRetry(int code, String msg, long delay, Context context, String retryTag, long key) {
        if (this.retryCounts != null) {
            if (this.retryCounts.containsKey("" + key)) {
                int count = this.retryCounts.get("" + key);
                // The first offline check stores 1 and the second raises it to 2, so the third
                // stops here: one key gets at most two delayed rechecks.
                if (count >= 2) {
                    this.retryCounts.remove("" + key);
                    return;
                }
                this.retryCounts.put("" + key, ++count);
            } else {
                this.retryCounts.put("" + key, 1);
            }
        }
        DelayedExecutor.postDelayed(() -> {
            this.retryOnNetworkError(context, retryTag, key);
        }, delay);
    }
}
