package app.init.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import app.network2.TemplateCallback;
import common.log.Logger2;

/**
 * Messages and the wait dialog of the purchase screens, and the purchase check (answered by the purchase server).
 */
public final class ToastUtils {

    private static final String TAG = "BillingUi";

    private static ProgressDialog loading;
    private static final boolean layoutLocked = false;
    private static int hasTry;

    private ToastUtils() {
    }

    public static void show(String message) {
        app.cloud.config.ToastUtils.showShort(message);
    }

    public static void showToast(String message) {
        show(message);
    }

    /** Debug traces of the purchase flow go to the log only. */
    public static void showDebug(String message) {
        Logger2.d(TAG, message);
    }

    /**
     * Shows one wait dialog over the activity; Back closes it (nothing does after a purchase flow that ends
     * unpaid). tag names the step for the log.
     */
    @SuppressWarnings("deprecation")
    public static void showLoading(Activity activity, String message, String tag) {
        Logger2.d(TAG, "loading " + tag);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideLoading(tag);
        loading = new ProgressDialog(activity);
        loading.setCancelable(true);
        if (!TextUtils.isEmpty(message)) {
            loading.setMessage(message);
        }
        loading.show();
    }

    public static void hideLoading(String tag) {
        Logger2.d(TAG, "loaded " + tag);
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    /** While locked, the VIP layout keeps its state. */
    public static boolean isLayoutLocked() {
        return layoutLocked;
    }

    /** Whether the account has used its free trial (1) or not (0), as the account server reported. */
    public static void setHasTry(int value) {
        hasTry = value;
    }

    /** Asks the purchase server to confirm the purchase; the callback hears its answer. */
    public static void verifyPurchase(int billingType, Purchase purchase, TemplateCallback callback) {
        PurchaseServer.verify(billingType, purchase, callback);
    }
}
