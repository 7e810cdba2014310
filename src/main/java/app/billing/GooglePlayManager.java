/*
 * Drives the Play Billing Library for subscription lookups and purchases. The BillingClient, the
 * connection flag and the purchase callback are static, so all instances share them, and the
 * client is built lazily by the first startServiceConnection with that instance as its purchase
 * listener. queryPurchases, querySkuDetails and buyGoods each wrap their work in a Runnable and
 * hand it to executeServiceRequest, which runs it at once when connected and otherwise connects
 * first and runs it only after a successful setup. Purchase outcomes arrive in onPurchasesUpdated,
 * which on success acknowledges new purchases, marks BillingManager connected for an active
 * subscription and posts the first purchase's fields to the buyGoods callback on the main thread.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.base.AppBase;
import app.init.ui.ToastUtils;
import app.log.ThreadNameHelper;
import app.network2.TemplateCallback;
import common.log.LogUtil;
import base.event.EventDispatcher;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class GooglePlayManager implements PurchasesUpdatedListener{

    public static final String TAG = "GooglePlayManagerHelper";
    public Context context;
    /**
     * Set true only when setup finishes with OK, and false on a failed setup or a disconnect;
     * executeServiceRequest reads it to choose between running a request now and connecting first.
     */
    public static boolean mIsServiceConnected = false;
    /**
     * Built once in startServiceConnection with the building instance as purchase listener, so
     * onPurchasesUpdated and its mHandler belong to that first instance even when buyGoods is
     * called on another.
     */
    public static BillingClient billingClient;
    /**
     * Passed only to ToastUtils.verifyPurchase in handlePurchase; the constructor overwrites this
     * default.
     */
    public int billingType = 2;
    /**
     * Bound to the main looper, so purchase callbacks and toasts posted through it run on the UI
     * thread whatever thread the billing library reports from.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by buyGoods and read when onPurchasesUpdated posts its result; being static, the latest
     * buyGoods call on any instance receives the next purchase, and constructing a new instance
     * clears it.
     */
    public static ResultCallback buyGoodsBack;

    public GooglePlayManager(Context context, int billingType) {
        this.context = context.getApplicationContext();
        this.billingType = billingType;
        buyGoodsBack = null;
    }

    /**
     * Returns null before the first startServiceConnection; the request runnables call it only
     * after executeServiceRequest has built the client.
     */
    public static BillingClient getBillingClient(){
        if (billingClient != null) {
            return billingClient;
        }
        return null;
    }

    /**
     * Purchase callback of the billing library.
     * Successful purchases are acknowledged and reported to the buy callback on the main thread.
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        LogUtil.debug(TAG, "191022p-GooglePlayManagerImpl-onPurchasesUpdated-"
            + "ThreadName->" + ThreadNameHelper.getCurrentThreadName());
        if (billingResult != null) {
            LogUtil.info(TAG, "191022p-GooglePlayManagerHelper-onPurchasesUpdated"
                + "-getResponseCode()->" + billingResult.getResponseCode()
                + "-getDebugMessage()->" + billingResult.getDebugMessage());
        }

        // An OK result with an empty list skips this block and then matches the first branch
        // below, so nothing is reported; an OK result with a null list falls to the final else and
        // shows the debug message.
        if (purchases != null && purchases.size() > 0) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                // The acknowledgement requests complete asynchronously and are not awaited before
                // the status update and the callback that follow.
                acknowledgePurchases(purchases);

                updateSubscriptionStatus(purchases);

                // Only the first purchase is reported. The fields start as empty strings, so if a
                // getter throws, the fields read before it keep their values and the rest stay
                // empty; for example an exception from getOrderId leaves orderId, payload and time
                // as "".
                String gsSku = "";
                String gsToken = "";
                String gsOrderId = "";
                String gsDevelopPlayout = "";
                String gsTime = "";
                try{
                    gsSku = purchases.get(0).getSku();
                    gsToken = purchases.get(0).getPurchaseToken();
                    gsOrderId = purchases.get(0).getOrderId();
                    gsDevelopPlayout = purchases.get(0).getDeveloperPayload();
                    gsTime = ""+purchases.get(0).getPurchaseTime();
                } catch(Exception e){
                    e.printStackTrace();
                }
                // The anonymous Runnable can capture only effectively final locals, and the gs
                // variables are reassigned inside the try, so they are copied here.
                final String sku = gsSku;
                final String purchaseToken = gsToken;
                final String orderId = gsOrderId;
                final String developPlayout = gsDevelopPlayout;
                final String time = gsTime;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // buyGoodsBack is read when the Runnable runs, not when it is posted, so a
                        // buyGoods call in between changes who receives this result.
                        if (buyGoodsBack != null) {
                            buyGoodsBack.onResult(true, sku, purchaseToken, orderId, developPlayout, time);
                        }
                    }
                });
            }
            logPurchases(purchases, "191022p-GooglePlayManagerHelper-onPurchasesUpdated");
        }

        // USER_CANCELED posts a PurchaseCanceledEvent, and any other code except OK with a
        // non-null list shows the library's debug message as a toast when it is non-empty.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            // Successful purchases were handled above.
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            EventDispatcher.post(new AppBase.PurchaseCanceledEvent());
        } else {
            String debugMessage = billingResult.getDebugMessage();
            if (debugMessage != null && debugMessage.length() > 0) {
                ToastUtils.show(debugMessage);
            }
        }
        postMessage(null);
    }

    private void postMessage(String message) {
        // Runs on the main thread; the fixed debug toast appears on every call, including the
        // failure paths of queryPurchases, while message is shown only when non-null and
        // non-empty.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showDebug("onPurchasesUpdated-01");
                if(message != null && !message.equals("")){
                    ToastUtils.show(message);
                }
            }
        });
    }

    public void handlePurchase(Purchase purchase, TemplateCallback templateCallback) {
        // Verification and its outcome are left to ToastUtils.verifyPurchase, with billingType
        // passed along and the result delivered through templateCallback.
        ToastUtils.verifyPurchase(this.billingType, purchase, templateCallback);
    }

    /**
     * Marks the subscription as active when an acknowledged, purchased item is found.
     * @param purchases
     */
    public void updateSubscriptionStatus(List<Purchase> purchases) {
        // Stops at the first purchase that is both acknowledged and PURCHASED and sets
        // BillingManager connected; it never sets false, so a list holding only pending or
        // unacknowledged items leaves the earlier state. For [pending, acknowledged and purchased]
        // the loop skips the first and returns after the second.
        if (purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                if (purchase.isAcknowledged()) {
                    if (purchase.getPurchaseState() ==  Purchase.PurchaseState.PURCHASED) {
                        BillingManager.getInstance().setConnected(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * startServiceConnection() connects the billing client and runs the request once connected.
     */
    public void startServiceConnection(final Runnable startServiceRunnable, final ResultCallback callback) {
        // The client is created once and reused; the billing library requires
        // enablePendingPurchases before build, and setListener routes every purchase update to
        // onPurchasesUpdated on this instance.
        if (billingClient == null) {
            billingClient = BillingClient
                    .newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }
        LogUtil.verbose(TAG, "191022p-GooglePlayManagerHelper-startServiceConnection-01->");
        //client must connect to Google Play before it can be used in app.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtil.debug(TAG, "191022p-GooglePlayManagerHelper-startServiceConnection-onBillingSetupFinished"
                        + "-ThreadName->" + ThreadNameHelper.getCurrentThreadName());
                if (billingResult != null) {
                    LogUtil.info(TAG, "191022p-GooglePlayManagerHelper-startServiceConnection-onBillingSetupFinished"
                            + "-getResponseCode()->" + billingResult.getResponseCode()
                            + "-getDebugMessage()->" + billingResult.getDebugMessage());
                }

                // On OK the flag is set before the queued request runs, so the request and
                // anything it starts see the connected state; on failure the request is dropped
                // and the callback receives the debug message instead.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (startServiceRunnable != null) {
                        startServiceRunnable.run();
                    }
                } else {
                    mIsServiceConnected = false;
                    if (callback != null) {
                        callback.onResult(billingResult.getDebugMessage());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.debug(TAG, "191022p-GooglePlayManagerHelper-startServiceConnection-onBillingServiceDisconnected"
                        + "-ThreadName->" + ThreadNameHelper.getCurrentThreadName());
                // Clearing the flag makes the next executeServiceRequest reconnect; the callback
                // notified is the one captured when this connection was started, called with no
                // arguments.
                mIsServiceConnected = false;
                if (callback != null) {
                    callback.onResult();
                }
            }

        });
    }

    /**
     * Reads the static client directly, so it must run after startServiceConnection has built it;
     * a null result or any code other than OK gives false.
     */
    public boolean areSubscriptionsSupported() {
        boolean areSupported = false;
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult != null) {
            LogUtil.info(TAG, "191022p-GooglePlayManagerHelper-areSubscriptionsSupported"
                    + "-getResponseCode()->" + billingResult.getResponseCode()
                    + "-getDebugMessage()->" + billingResult.getDebugMessage());
            areSupported = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
        }
        return areSupported;
    }

    /**
     * Synchronous query of owned subscriptions once connected. On OK the list is acknowledged,
     * used to update the subscription state, handed to the callback and then logged; if
     * subscriptions are unsupported or the query fails, only a toast is posted and the callback is
     * not called from here.
     */
    public void queryPurchases(final ResultCallback callback) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (areSubscriptionsSupported()) {
                    LogUtil.verbose(TAG, "191022p-GooglePlayManagerHelper-queryPurchases-run-areSubscriptionsSupported-yes->");
                    Purchase.PurchasesResult subscriptionResult =
                            getBillingClient().queryPurchases(BillingClient.SkuType.SUBS);
                    if (subscriptionResult != null && subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtil.verbose(TAG, "191022p-GooglePlayManagerHelper-queryPurchases-run-areSubscriptionsSupported-subscriptionResult.getResponseCode()-OK->");
                        LogUtil.verbose(TAG, "191022p-GooglePlayManagerHelper-queryPurchases-run-areSubscriptionsSupported-subscriptionResult.getPurchasesList().size->" + subscriptionResult.getPurchasesList().size());
                        acknowledgePurchases(subscriptionResult.getPurchasesList());
                        updateSubscriptionStatus(subscriptionResult.getPurchasesList());
                        if (callback != null) {
                            callback.onResult(subscriptionResult.getPurchasesList());
                        }
                        logPurchases(subscriptionResult.getPurchasesList(),
                                "191022p-GooglePlayManagerHelper-queryPurchases");
                    } else {
                        postMessage("Google service is unavailable 1");
                        LogUtil.verbose(TAG, "191022p-GooglePlayManagerHelper-queryPurchases-run-areSubscriptionsSupported-subscriptionResult.getResponseCode()-no->");
                    }
                } else {
                    postMessage("Google service is unavailable 2");
                    LogUtil.verbose(TAG, "191022p-GooglePlayManagerHelper-queryPurchases-run-areSubscriptionsSupported-no->");
                }
            }
        };
        // The callback also goes to executeServiceRequest so that a failed connection setup
        // reaches it.
        executeServiceRequest(request, callback);
    }

    public void logPurchases(List<Purchase> purchases, String title) {
        int index = 0;
        if (purchases == null) {
            return;
        }
        // Each purchase becomes one debug entry numbered from 0; any state other than PURCHASED,
        // including an unspecified one, is printed as PENDING.
        for (Purchase hPurchase : purchases) {
            // Purchase token and original JSON are not written to the log.
            LogUtil.debug(TAG, ""+title + "\n"
                    + "-index->" + (index++)
                    + "-hPurchase.getSku()->"
                    + hPurchase.getSku()
                    + "-hPurchase.getOrderId()->"
                    + hPurchase.getOrderId()
                    + "\ngetOriginalJson: " + "<hidden>"
                    + "\ngetPackageName: " + hPurchase.getPackageName()
                    + "\ngetPurchaseToken: " + "<hidden>"
                    + "\ngetDeveloperPayload: " + hPurchase.getDeveloperPayload()
                    + "\nisAcknowledged: " + hPurchase.isAcknowledged()
                    + "\ngetPurchaseTime: " + hPurchase.getPurchaseTime()
                    + "\ngetPurchaseState: " + (hPurchase.getPurchaseState() ==  Purchase.PurchaseState.PURCHASED ? "PURCHASED" : "PENDING")
            );
        }
    }

    // Acknowledges purchased items that have not been acknowledged yet.
    public void acknowledgePurchases(List<Purchase> purchases) {
        // Only PURCHASED items without an acknowledgement are sent; pending ones are skipped here
        // and would be acknowledged once a later purchase update or queryPurchases sees them as
        // purchased.
        if (purchases!=null && purchases.size()>0){
            for (Purchase purchase : purchases) {
                // Handle the acknowledgement
                if (!purchase.isAcknowledged()) {
                    if (purchase.getPurchaseState() ==  Purchase.PurchaseState.PURCHASED) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                        // The result is ignored.
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * After confirming connection of Google Play, execute request.
     * If it is not connected, connect before request.
     */
    private void executeServiceRequest(Runnable runnable, ResultCallback callback) {
        // A request is never queued: when connected it runs immediately on the caller's thread,
        // otherwise it runs inside onBillingSetupFinished and only if setup succeeds.
        LogUtil.verbose(TAG, "191022p-GooglePlayManagerHelper-executeServiceRequest"
                + "-mIsServiceConnected->" + mIsServiceConnected);
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable, callback);
        }
    }

    //querySkuDetails
    public void querySkuDetails(final List<String> skuList, final ResultCallback callback) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                // The query type is fixed to subscriptions, so skuList is looked up as
                // subscription ids.
                SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(BillingClient.SkuType.SUBS);
                getBillingClient().querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult != null) {
                            LogUtil.info(TAG, "191022p-GooglePlayManagerHelper-queryPurchases"
                                    + "-getResponseCode()->" + billingResult.getResponseCode()
                                    + "-getDebugMessage()->" + billingResult.getDebugMessage());
                        }
                        // The callback gets the list whatever the response code and before any
                        // logging, so it must accept a null or empty list; logging stops early on
                        // null.
                        if (callback != null) {
                            callback.onResult(skuDetailsList);
                        }
                        if (skuDetailsList == null) {
                            return;
                        }
                        int index = 0;
                        for (SkuDetails skuDetails : skuDetailsList) {
                            LogUtil.debug(TAG, "191022p-GooglePlayManagerHelper-queryPurchases"
                                    + "-index->" + index
                                    + "-getSku()->" + skuDetails.getSku()
                                    + "-getPrice()->" + skuDetails.getPrice()
                                    + "-getTitle()->" + skuDetails.getTitle());
                            index++;
                        }
                    }
                });
            }
        };

        executeServiceRequest(request, callback);
    }

    /**
     * launch buying flow
     */
    public void buyGoods(final Activity activity, final SkuDetails sku, ResultCallback buyGoodsBackResult) {
        // The callback is stored before the flow starts because the purchase result arrives later
        // through onPurchasesUpdated rather than from launchBillingFlow.
        buyGoodsBack = buyGoodsBackResult;
        LogUtil.info(TAG, "191022p-GooglePlayManagerHelper-buyGoods-buyGoodsBack->"+buyGoodsBack);
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                if (sku != null) {
                    LogUtil.info(TAG, "191022p-GooglePlayManagerHelper-buyGoods"
                            + "-getPrice()->" + sku.getPrice()
                            + "-getSku()->" + sku.getSku());

                    BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(sku)
                            .build();

                    // This result only says whether the flow launched and is only logged; nothing
                    // is launched when sku is null.
                    BillingResult responseCode = getBillingClient().launchBillingFlow(activity, purchaseParams);
                    if (responseCode != null) {
                        LogUtil.info(TAG, "191022p-GooglePlayManagerHelper-buyGoods"
                                + "-getResponseCode()->" + responseCode.getResponseCode()
                                + "-getDebugMessage()->" + responseCode.getDebugMessage());
                    }
                }
            }
        };

        // A null callback is passed, so a failed connection setup is not reported to buyGoodsBack
        // or to any other callback.
        executeServiceRequest(purchaseFlowRequest, null);
    }


}
