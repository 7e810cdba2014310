/*
 * Tracks whether the user counts as a buyer, and shows or hides an attached view to match. It also
 * runs the purchase, restore and product-query flows through GooglePlayManager. Buyer status has
 * two inputs: applyLoading (also reached through setMessage's JSON) and applyConnected, and once
 * applyLoading has run, applyConnected stops changing it. Each launch method drops calls that come
 * within one second of its own last accepted call. Query results come back through ResultCallback
 * with objects[0] holding either a list or a string message, and view and toast updates are posted
 * to the main thread through mainHandler.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.media.supplement.R;

import app.init.AppInitializer;
import app.init.ui.ToastUtils;
import common.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内支付的对外接口实现
 * */
public class GooglePlayManagerImpl implements BillingManager.BillingHelper {
    public static final String TAG="GooglePlayManagerImpl";
    public static final String SUBS_TYPE="subs";
    public static final String GOODS_ID_MONTH="2001";
    public static final String GOODS_ID_YEAR="2002";

    public static final int TYPE_INAPP=2;
    public static final int TYPE_VIP=3;

    /**
     * Holds the two product ids in order, month then year, filled once by the static block below;
     * it is a public, modifiable ArrayList.
     */
    public static final List<String> GOODS_IDS=new ArrayList();

    static{
        GOODS_IDS.add(GOODS_ID_MONTH);
        GOODS_IDS.add(GOODS_ID_YEAR);
    }

    /**
     * View shown to non-buyers and hidden for buyers; while it is null, setVipLayoutAble changes
     * nothing.
     */
    public View vipLayout;

    /**
     * The holder's static field is created once when the holder class is initialised, so every
     * getInstance call returns that same object.
     */
    public static class SingletonHolder{
        public static GooglePlayManagerImpl INSTANCE=new GooglePlayManagerImpl();

        public static GooglePlayManagerImpl getInstance(){
            return INSTANCE;
        }

    }

    public static GooglePlayManagerImpl getInstance(){
        return SingletonHolder.getInstance();
    }


    /**
     * Bound to the main looper; setMessage, applyConnected and the failure branch of buyGoodsNext
     * post through it so view and toast work runs on the main thread.
     */
    public Handler mainHandler=new Handler(Looper.getMainLooper());

    public GooglePlayManagerImpl(){
    }

    /**
     * true hides and disables the layout, clearing any running animation first; false shows and
     * enables it. Nothing happens when no layout is attached or ToastUtils reports the layout
     * locked, so a later call is needed to bring the view in line with isBuyer.
     */
    private void setVipLayoutAble(boolean mark){
        DebugLog.debug(TAG,"191022p-GooglePlayManagerImpl-setVipLayoutAble->"
                +"-SelfServerSetted->"+SelfServerSetted+"-isBuyer->"+isBuyer+"-vipLayout->"+vipLayout);
        if(vipLayout!=null){
            if(ToastUtils.isLayoutLocked()){
                return;
            }
            if(mark){
                vipLayout.clearAnimation();
                vipLayout.setVisibility(View.GONE);
                vipLayout.setEnabled(false);
            }else{
                vipLayout.setVisibility(View.VISIBLE);
                vipLayout.setEnabled(true);
            }
        }
    }

    /**
     * Time in milliseconds of the last accepted launchPurchaseWithMessage call; launchPurchase
     * keeps its own stamp below, so throttling one does not block the other.
     */
    public long lastBuyTime=0;

    public long lastRecoverTime=0;

    /**
     * Returns the buyer flag, as last set by applyLoading or applyConnected.
     */
    @Override
    public boolean isReady(){
        return isBuyer;
    }

    /**
     * Second purchase step, reached only when no PURCHASED item exists. On a new thread it queries
     * details for the single goodsId; if at least one SkuDetails comes back it starts the purchase
     * with the first. Otherwise objects[0] is read as a message, shown as a toast on the main
     * thread, and the loading indicator is hidden.
     */
    private void buyGoodsNext(final Activity activity, final String goodsId, final ResultCallback callback){
        DebugLog.log(TAG,"191022p-GooglePlayManagerImpl-buyGoodsNext-01->");
        ToastUtils.showLoading(activity,null,"buyGoodsNext");
        new Thread(){
            @Override
            public void run() {
                List<String> idSaves=new ArrayList<>();
                idSaves.add(goodsId);
                final GooglePlayManager manager=new GooglePlayManager(activity,2);
                manager.querySkuDetails(idSaves, new ResultCallback() {
                    @Override
                    public void onResult(Object... objects) {
                        try{
                            DebugLog.log(TAG,"191022p-GooglePlayManagerImpl-buyGoodsNext-querySkuDetailsAsync-ParameterRunnable-01-objects->"+objects);
                            List skuDetailsList=null;
                            // objects[0] may be a list or a string, and an empty array also throws
                            // here; the exception is caught so skuDetailsList stays null and the
                            // else branch handles it.
                            try{
                                skuDetailsList=(List)objects[0];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(skuDetailsList!=null&&skuDetailsList.size()>0){
                                manager.buyGoods(activity,(SkuDetails)skuDetailsList.get(0),callback);
                            }else{
                                String back_str=null;
                                try{
                                    back_str=(String)objects[0];
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DebugLog.log(TAG,"191022p-GooglePlayManagerImpl-buyGoodsNext-querySkuDetailsAsync-ParameterRunnable-02-back_str_final->"+back_str);
                                // A final copy is needed because the anonymous Runnable below can
                                // only capture effectively final locals.
                                final String back_str_final=back_str;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(back_str_final!=null&&back_str_final.length()>0){
                                            ToastUtils.showToast(back_str_final);
                                        }
                                        ToastUtils.hideLoading("buyGoodsNext-01");
                                    }
                                });
                            }
                            DebugLog.log(TAG,"191022p-GooglePlayManagerImpl-buyGoodsNext-querySkuDetailsAsync-ParameterRunnable-99->");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();

    }


    /**
     * Calls within 1000 ms of the last accepted one return without touching the callback. For
     * example, with calls at t=0, t=600 and t=1000, the second is dropped and the third runs
     * because 1000 is not below 1000. It then queries existing purchases and goes on to
     * buyGoodsNext when the list is missing, empty or holds no PURCHASED entry.
     */
    @Override
    public void launchPurchaseWithMessage(final Activity activity, final String goodsId, final ResultCallback callback){
        DebugLog.log(TAG,"191022p-GooglePlayManagerImpl-buyGoods-01->");
        // 一秒内的重复调用直接忽略
        long nowtime=System.currentTimeMillis();
        if((nowtime-lastBuyTime)<1000l){
            return;
        }
        lastBuyTime=nowtime;
        DebugLog.log(TAG,"191022p-GooglePlayManagerImpl-buyGoods-02->");
        ToastUtils.showLoading(activity,null,"buyGoods");
        GooglePlayManager manager=new GooglePlayManager(AppInitializer.getApplication(),2);
        manager.queryPurchases(new ResultCallback(){
            @Override
            public void onResult(Object... objects) {
                DebugLog.log(TAG,"191022p-GooglePlayManagerImpl-buyGoods-queryPurchases-ParameterRunnable-01>");
                List purchases=null;
                try{
                    purchases=(List)objects[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(purchases!=null&&purchases.size()>0){
                    Purchase purchaseExists=null;
                    for(int i=0;i<purchases.size();i++){
                        Purchase purchase=(Purchase)purchases.get(i);
                        // 状态 1 表示已购买
                        if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                            purchaseExists=(Purchase)purchases.get(i);
                            break;
                        }
                    }
                    // When a PURCHASED item is found, no new purchase is started.
                    if(purchaseExists==null){
                        buyGoodsNext(activity,goodsId,callback);
                    }else{
                        DebugLog.log(TAG,"191022p-GooglePlayManagerImpl-buyGoods-queryPurchases-ParameterRunnable-04>");
                    }
                }else{
                    buyGoodsNext(activity,goodsId,callback);
                }
            }
        });
    }


    /**
     * Restore flow, throttled by lastRecoverTime with the same one-second rule. It shows a
     * restore-failure toast when no entry is PURCHASED, or when the list is missing or empty. In
     * that last case, a non-empty string in objects[0] is shown too.
     */
    @Override
    public void launchPurchase(final Activity activity, final ResultCallback callback){
        long nowtime=System.currentTimeMillis();
        if((nowtime-lastRecoverTime)<1000l){
            return;
        }
        lastRecoverTime=nowtime;

        ToastUtils.showLoading(activity,null,"recoverBuyGoods");
        GooglePlayManager manager=new GooglePlayManager(AppInitializer.getApplication(),2);
        manager.queryPurchases(new ResultCallback(){
            @Override
            public void onResult(Object... objects) {
                List purchases=null;
                try{
                    purchases=(List)objects[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(purchases!=null&&purchases.size()>0){
                    Purchase purchaseExists=null;
                    for(int i=0;i<purchases.size();i++){
                        Purchase purchase=(Purchase)purchases.get(i);
                        if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                            purchaseExists=(Purchase)purchases.get(i);
                            break;
                        }
                    }
                    if(purchaseExists==null){
                        ToastUtils.showToast(activity.getResources().getString(R.string.Restore_fail));
                        ToastUtils.hideLoading("recoverBuyGoods-02");
                    }
                }else{
                    ToastUtils.showToast(activity.getResources().getString(R.string.Restore_fail));
                    String back_str=null;
                    // Same guarded cast as above: a list result makes this throw, and the
                    // exception is caught, leaving back_str null.
                    try{
                        back_str=(String)objects[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(back_str!=null&&back_str.length()>0){
                        ToastUtils.showToast(back_str);
                    }
                    ToastUtils.hideLoading("recoverBuyGoods-01");
                }
            }
        });
    }


    /**
     * Time in milliseconds of the last accepted launchQuery call.
     */
    public long lastInfoTime=0;


    /**
     * Runs the detail query for goodsIds on a new thread and passes objects[0], cast to List,
     * straight to callback before hiding the loading indicator. A call dropped by the one-second
     * throttle never reaches callback.
     */
    @Override
    public void launchQuery(final Activity activity, final List<String> goodsIds, final ResultCallback callback){
        long nowtime=System.currentTimeMillis();
        if((nowtime-lastInfoTime)<1000l){
            return;
        }
        lastInfoTime=nowtime;

        ToastUtils.showLoading(activity,null,"getGoodsInfor");
        new Thread(){
            @Override
            public void run() {
                GooglePlayManager manager=new GooglePlayManager(AppInitializer.getApplication(),2);
                manager.querySkuDetails(goodsIds, new ResultCallback() {
                    @Override
                    public void onResult(Object... objects) {
                        List skuDetailsList=(List)objects[0];
                        callback.onResult(skuDetailsList);
                        ToastUtils.hideLoading("getGoodsInfor");
                    }
                });
            }
        }.start();
    }


    /**
     * Holds no resources and does nothing.
     */
    @Override
    public void release(){

    }

    /**
     * Set by applyLoading and never cleared here; from then on applyConnected leaves isBuyer
     * alone.
     */
    public boolean SelfServerSetted=false;
    public boolean isBuyer=false;
    /**
     * 由自己的服务器设置是否为购买用户
     * **/
    @Override
    public void applyLoading(final boolean mark){
        DebugLog.info(TAG,"191022p-GooglePlayManagerImpl-setBuyerBySelfServer->"+"-mark->"+mark);
        SelfServerSetted=true;
        isBuyer=mark;
        setVipLayoutAble(mark);
    }

    /**
     * Written by applyRetryCount and read back by getState.
     */
    public int payType=0;

    @Override
    public void applyRetryCount(int count){
        payType=count;
    }

    /**
     * Written by applyTimeout, read by readTimeout.
     */
    public long expireTime=0;

    @Override
    public void applyTimeout(long time){
        expireTime=time;
    }

    @Override
    public long readTimeout(){
        return expireTime;
    }

    /**
     * Written by applyDelay, read by getDelay.
     */
    public long pendTime=0;

    @Override
    public void applyDelay(long time){
        pendTime=time;
    }

    @Override
    public long getDelay(){
        return pendTime;
    }

    @Override
    public int getState(){
        return payType;
    }

    @Override
    public void setMessage(final String jsonStr) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jSONObject=new JSONObject(jsonStr);
                    int overdue=jSONObject.optInt("overdue",1);
                    int has_try=jSONObject.optInt("has_try",0);
                    ToastUtils.setHasTry(has_try);
                    // overdue equal to 1 means not a buyer; any other value, such as 0 or 2, calls
                    // applyLoading(true).
                    GooglePlayManagerImpl.this.applyLoading(overdue==1?false:true);
                    int pay_type=jSONObject.optInt("pay_type",0);
                    long expire_time=jSONObject.optLong("expire_time",0);
                    long pend_time=jSONObject.optLong("pend_time",0);
                    GooglePlayManagerImpl.this.applyRetryCount(pay_type);
                    GooglePlayManagerImpl.this.applyTimeout(expire_time);
                    GooglePlayManagerImpl.this.applyDelay(pend_time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries existing purchases with a null callback, so nothing is handed back here; the manager
     * is built with the given context and 3, where the launch methods pass 2.
     */
    @Override
    public void initContext(final Context context){
        DebugLog.debug(TAG,"191022p-GooglePlayManagerImpl-getVipAbleFromGoogle-01->");
        GooglePlayManager manager=new GooglePlayManager(context,3);
        manager.queryPurchases((ResultCallback)null);
        DebugLog.debug(TAG,"191022p-GooglePlayManagerImpl-getVipAbleFromGoogle-02->");
    }

    /**
     * Applies the current buyer flag at once, so a view attached after status arrived still shows
     * the right state.
     */
    @Override
    public void attachView(View view) {
        vipLayout=view;
        setVipLayoutAble(isBuyer);
    }

    /**
     * Posted to the main thread and ignored once applyLoading has run: after setMessage with
     * overdue 0, a later applyConnected(false) leaves isBuyer true.
     */
    @Override
    public void applyConnected(final boolean connected) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.info(TAG,"191022p-GooglePlayManagerImpl-setBuyerByGoogle->"+"-SelfServerSetted->"+SelfServerSetted+"-mark->"+connected);
                if(!SelfServerSetted){
                    isBuyer=connected;
                    setVipLayoutAble(isBuyer);
                }
            }
        });
    }
}
