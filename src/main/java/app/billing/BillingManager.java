/*
 * Keeps one process-wide BillingManager that forwards each billing call to a pluggable
 * BillingHelper supplied through setHelper. Every method except setHelper first checks the helper
 * for null. With none set, setters and launch calls do nothing, numeric getters return 0 and
 * isReady returns false, so setHelper must run before init, attach or any launch for those calls
 * to take effect. Both getInstance methods return the same static field, which is filled when
 * InstanceHolder is first initialized.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Manager class responsible for handling billing operations.
 * It delegates the actual billing logic to a BillingHelper implementation.
 */
public class BillingManager {

    /**
     * Implement this interface to define the behavior of your billing logic.
     */
    public interface BillingHelper {
        /**
         * In this class each method here is called from one BillingManager wrapper:
         * launchPurchaseWithMessage from launchFlow, launchPurchase from launchSubscription,
         * launchQuery from queryDetails and readTimeout from getTimeout, while the rest pair with
         * the wrapper of matching name.
         */
        void initContext(Context context);
        void launchPurchase(Activity context, ResultCallback resultCallback);
        void launchPurchaseWithMessage(Activity context, String detailsJson, ResultCallback resultCallback);
        void launchQuery(Activity context, List<String> listValue, ResultCallback resultCallback);
        void attachView(View view);
        void setMessage(String msg);
        void release();
        boolean isReady();
        void applyLoading(boolean value);
        void applyConnected(boolean value);
        void applyTimeout(long value);
        void applyDelay(long value);
        void applyRetryCount(int value);
        long readTimeout();
        long getDelay();
        int getState();
    }

    // --- Singleton instance ---
    public static class InstanceHolder {
        /**
         * The field is public and non-final, so code that reassigns it changes what both
         * getInstance methods return from then on.
         */
        public static BillingManager instance = new BillingManager();

        public static BillingManager getInstance() {
            return instance;
        }
    }

    public static BillingManager getInstance() {
        return InstanceHolder.getInstance();
    }

    // --- Member variables ---
    public BillingHelper helper;

    // --- API methods ---

    /**
     * Sets the helper implementation for billing operations.
     */
    public void setHelper(BillingHelper helper) {
        // Passing null turns every forwarding method below back into a no-op or default return;
        // the previous helper is dropped without release being called on it.
        this.helper = helper;
    }

    public void setConnected(boolean connectedValue) {
        if (helper != null) {
            // GooglePlayManager.updateSubscriptionStatus calls this with true once it finds an
            // acknowledged, purchased subscription.
            helper.applyConnected(connectedValue);
        }
    }

    public void setLoading(boolean loadingValue) {
        if (helper != null) {
            helper.applyLoading(loadingValue);
        }
    }

    public long getDelay() {
        if (helper != null) {
            return helper.getDelay();
        }
        // A missing helper yields 0, so callers cannot tell it apart from a helper that itself
        // reports 0.
        return 0;
    }

    public int getState() {
        if (helper != null) {
            return helper.getState();
        }
        return 0;
    }

    public long getTimeout() {
        if (helper != null) {
            return helper.readTimeout();
        }
        return 0;
    }

    public void setDelay(long delayMs) {
        if (helper != null) {
            helper.applyDelay(delayMs);
        }
    }

    public void setTimeout(long timeoutMs) {
        if (helper != null) {
            helper.applyTimeout(timeoutMs);
        }
    }

    public void setRetryCount(int retryCount) {
        if (helper != null) {
            helper.applyRetryCount(retryCount);
        }
    }

    public void init(Context context) {
        if (helper != null) {
            helper.initContext(context);
        }
    }

    public void attach(View view) {
        if (helper != null) {
            helper.attachView(view);
        }
    }

    public void setMessage(String msg) {
        if (helper != null) {
            helper.setMessage(msg);
        }
    }

    public void queryDetails(Activity toActivity, List<String> listValue, ResultCallback callback) {
        if (helper != null) {
            helper.launchQuery(toActivity, listValue, callback);
        }
    }

    public void launchFlow(Activity toActivity, String detailsJson, ResultCallback resultCallback) {
        if (helper != null) {
            // detailsJson reaches the helper unchanged; launchSubscription below is the variant
            // without it.
            helper.launchPurchaseWithMessage(toActivity, detailsJson, resultCallback);
        }
    }

    public void launchSubscription(Activity toActivity, ResultCallback resultCallback) {
        if (helper != null) {
            helper.launchPurchase(toActivity, resultCallback);
        }
    }

    public void release() {
        if (helper != null) {
            helper.release();
        }
    }

    public boolean isReady() {
        if (helper != null) {
            return helper.isReady();
        }
        return false;
    }
}
