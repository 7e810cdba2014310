package app.init.ui;

import com.android.billingclient.api.Purchase;

import app.network2.TemplateCallback;
import common.log.Logger2;

/**
 * Stand-in for the app's purchase server, which confirms a Play purchase with Google: no such check can be
 * had here, so every purchase is answered as not confirmed and nothing is unlocked.
 */
final class PurchaseServer {

    /** Error code given to a purchase check that could not confirm the purchase. */
    static final int ERROR_NOT_VERIFIED = -1;

    private PurchaseServer() {
    }

    static void verify(int billingType, Purchase purchase, TemplateCallback callback) {
        Logger2.d("PurchaseServer", "purchase check type " + billingType + ": not confirmed");
        if (callback != null) {
            callback.onFailure(ERROR_NOT_VERIFIED, "purchase not verified");
        }
    }
}
