package app.vip;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.billing.GooglePlayManager;
import app.billing.GooglePlayManagerImpl;

import static start.Wait.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VipGateTest {

    /** Test-only billing answer: the user holds an acknowledged monthly subscription. */
    static class PaidClient extends BillingClient {
        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        }

        @Override
        public void endConnection() {
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            return new BillingResult(BillingResponseCode.OK, "");
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            try {
                Purchase paid = new Purchase("{\"productId\":\"2001\",\"purchaseToken\":\"t\","
                        + "\"purchaseState\":0,\"acknowledged\":true}", "");
                return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""),
                        Collections.singletonList(paid));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            return null;
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        }
    }

    @After
    public void reset() {
        GooglePlayManager.billingClient = null;
        GooglePlayManager.mIsServiceConnected = false;
        GooglePlayManagerImpl.getInstance().isBuyer = false;
    }

    @Test
    public void unpaidBillingKeepsTheGateClosed() {
        // MediaApplication's start has run AppInitializer.init, which asked billing for purchases.
        ShadowLooper.idleMainLooper();
        assertFalse(VipChecker.getInstance().isVip());
        assertFalse(VipChecker.getInstance().isVipFor("watermark"));
    }

    private static final String NO_PAYMENT = "Payments are not available on this device";

    @Test
    public void aRefusedTapOnTheEditorAsksBillingWhichAnswersUnpaid() throws Exception {
        com.media.editor.MainActivity.templateList = null;
        Robolectric.buildActivity(com.media.editor.MainActivity.class).setup();
        assertFalse(VipChecker.getInstance().isVipFor("watermark"));
        // The purchase flow runs on its own threads; the stand-in's answer is shown as a toast.
        waitFor(() -> NO_PAYMENT.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(VipChecker.getInstance().isVip());
    }

    @Test
    public void paidAnswerSetByTheTestOpensTheGate() {
        GooglePlayManager.billingClient = new PaidClient();
        VipChecker.getInstance().checkVip();
        ShadowLooper.idleMainLooper();
        assertTrue(VipChecker.getInstance().isVip());
    }
}
