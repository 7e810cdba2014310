/*
 * Queues stat entities in memory and uploads them in batches to a log store through an OssClient
 * built from short-lived STS credentials fetched by TokenFetcher. Stats arrive through addStat
 * and, at construction, from records loaded by StatDbStore. uploadPending runs from a timer on a
 * background handler thread, or directly when the queue grows large, and sends at most 200
 * entities per upload. Failed batches return to the queue through onFailure, which refreshes the
 * token on auth errors. Whenever the queue exceeds 500 entries, stats are spilled to the database.
 * When the queue is found empty, an idle notification is scheduled for the IdleListener.
 */
package app.stat;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import logsdk.OssClient;
import logsdk.OssUtils;
import logsdk.auth.StsCredentials;
import logsdk.model.LogGroup;
import logsdk.model.LogItem;
import app.cloud.config.DeviceInfo;
import base.util.AppContext;
import common.log.Logger2;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.solradex.framework.enter.GPApplication;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.ixtedex.master.stat.StatTokenData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.config3.AnalyticsHelper;

public class StatReporter2 implements TokenFetcher.TokenCallback, StatDbStore.StatLoadCallback, LogUploadTask.UploadCallback {

    public static final String TAG = "StatService";

    /**
     * Timer period 180000 ms (3 min), minimum gap between uploads 10000 ms, and idle delay 30000
     * ms.
     */
    public static final long UPLOAD_INTERVAL_MS = 3 * 60 * 1000;
    public static final long MIN_UPLOAD_GAP_MS = 10 * 1000;
    public static final long IDLE_DELAY_MS = 3 * 10 * 1000;
    /**
     * addStat uploads at once when the queue reaches 100, the queue is spilled to the database
     * once it holds more than 500, and one upload carries at most 200 entities.
     */
    public static final int BATCH_TRIGGER_SIZE = 100;
    public static final int MAX_CACHE_SIZE = 500;
    public static final int MAX_BATCH_SIZE = 200;

    /**
     * Touched by addStat callers, the handler thread and the upload and token callbacks. Compound
     * steps such as copy-then-remove lock on the list itself.
     */
    public final List<StatEntity> pendingStats = Collections.synchronizedList(new ArrayList<StatEntity>());

    public volatile OssClient ossClient;
    /**
     * Set by onTokenReceived and cleared only when a new token request actually starts. While it
     * is null, uploadPending requests a token instead of uploading.
     */
    public volatile StatTokenData.StatTokenBean tokenBean;

    /**
     * Starts at 0, so the 10 s gap never holds back the first upload.
     */
    public volatile long lastUploadTime;

    /**
     * Added to every log item after the entity's own fields.
     */
    public HashMap<String, String> commonParams;

    public Handler handler;
    public HandlerThread handlerThread;
    public TimerRunnable timerRunnable;
    public IdleRunnable idleRunnable;
    public TokenFetcher tokenFetcher;

    public IdleListener idleListener;

    public interface IdleListener {
        public void onIdle();
    }

    /**
     * The token request starts first. The handler exists before the stored stats are loaded,
     * because onStatsLoaded may call uploadPending, which posts to it.
     */
    public StatReporter2() {
        tokenFetcher = new TokenFetcher(this);
        tokenFetcher.setRequestKey("init");
        tokenFetcher.requestToken();
        buildCommonParams();
        initHandler();

        StatDbStore.getInstance().getStatFromDB(this);
    }

    private void buildCommonParams() {
        commonParams = new HashMap<>();
        commonParams.put("pkg", AppContext.getContext().getPackageName());
        commonParams.put("m2", DeviceInfo.getInstance().getM2());
        commonParams.put("env", "dev");
        commonParams.put("channel", GPApplication.getInstance().getChannel());
        commonParams.put("version", "1.0.5");
        commonParams.put("brand", Build.MANUFACTURER.toLowerCase());
        commonParams.put("model", Build.MODEL.toLowerCase());
        commonParams.put("density", DeviceInfo.getInstance().getDensity());
        commonParams.put("sdk", DeviceInfo.getInstance().getSdkVersion());
        commonParams.put("platform", "google_play");
        commonParams.put("activate", String.valueOf(FeedPrefs.getInstallTimestamp()));
    }

    @Override
    public void onTokenReceived(StatTokenData.StatTokenBean tokenBean) {
        if (tokenBean != null) {
            this.tokenBean = tokenBean;
            this.tokenBean.utcToLocal();

            Logger2.log(TAG, "onTokenResponse, expireData = " + tokenBean.expireTime);

            createOssClient(tokenBean);
        } else if (pendingStats.size() > MAX_CACHE_SIZE) {
            saveStatToLocal();
        }
    }

    /**
     * The timer is posted once here; each uploadPending run reposts it on every path except the
     * empty-queue one.
     */
    private void initHandler() {
        timerRunnable = new TimerRunnable();
        idleRunnable = new IdleRunnable();
        handlerThread = new HandlerThread(TAG, android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(timerRunnable, UPLOAD_INTERVAL_MS);
    }

    /**
     * Holding the list's own lock keeps other threads from adding between the copy and the
     * removal, so nothing is lost or removed unsaved.
     */
    private void saveStatToLocal() {
        Logger2.log(TAG, "saveStatToLocal");
        synchronized (pendingStats) {
            ArrayList<StatEntity> localStats = new ArrayList<>(pendingStats.size());
            localStats.addAll(pendingStats);
            StatDbStore.getInstance().saveStats(localStats);
            pendingStats.removeAll(localStats);
        }
    }

    @Override
    public void onSuccess() {
        if (pendingStats.isEmpty()) {
            Logger2.log(TAG, "onReportSuccess, statEntities empty prepare stop");
            handler.postDelayed(idleRunnable, IDLE_DELAY_MS);
        }
    }

    public void setOnStatIdelListener(IdleListener listener) {
        this.idleListener = listener;
    }

    /**
     * Builds a client from the token's key id, secret and security token and its endpoint. It uses
     * 15 s connect and socket timeouts, 5 concurrent requests, 2 retries, no caching, and either
     * network type. The previous client reference is dropped first.
     */
    private void createOssClient(StatTokenData.StatTokenBean tokenBean) {
        StatTokenData.Credentials credentials = tokenBean.credentials;
        StsCredentials stsCredentials = new StsCredentials(credentials.AccessKeyId, credentials.AccessKeySecret, credentials.SecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        conf.setCachable(Boolean.FALSE);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        OssUtils.setup();
        if (ossClient != null) {
            ossClient = null;
            System.gc();
        }
        ossClient = new OssClient(AppContext.getContext(), tokenBean.endpoint, stsCredentials, conf);
    }

    /**
     * Any scheduled idle notice is cancelled. The 100th queued stat triggers uploadPending on the
     * caller's thread instead of waiting for the timer.
     */
    public void addStat(StatEntity statEntity) {
        pendingStats.add(statEntity);
        handler.removeCallbacks(idleRunnable);
        Logger2.log(TAG, "saveStat, size = " + pendingStats.size());
        if (pendingStats.size() >= BATCH_TRIGGER_SIZE) {
            uploadPending();
        }
    }

    /**
     * Queued stats go to the database before the thread quits, so no later timer run can send or
     * lose them.
     */
    public void release() {
        saveStatToLocal();
        if (handler != null && timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * The token's diffTime is subtracted from createTime; for example, 1000000 with diffTime 2000
     * becomes 998000, and with no token the shift is 0. Entities whose toMap is null are skipped,
     * and a createTime that fails to parse is left out of the item.
     */
    private LogGroup buildLogGroup(ArrayList<StatEntity> batch) {

        long timeShift = tokenBean == null ? 0 : tokenBean.diffTime;

        LogGroup logGroup = new LogGroup();

        for (StatEntity stat : batch) {
            LogItem logItem = new LogItem();
            HashMap<String, String> dict = stat.toMap();
            if (dict == null) {
                continue;
            }
            Iterator<Map.Entry<String, String>> iterator = dict.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (TextUtils.equals("createTime", entry.getKey())) {
                    // shift the event time by the clock difference reported with the token
                    try {
                        long newTime = Long.parseLong(entry.getValue()) - timeShift;
                        logItem.put("createTime", String.valueOf(newTime));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    logItem.put(entry.getKey(), entry.getValue());
                }
            }

            Iterator<Map.Entry<String, String>> iterator2 = commonParams.entrySet().iterator();
            while (iterator2.hasNext()) {
                Map.Entry<String, String> entry = iterator2.next();
                logItem.put(entry.getKey(), entry.getValue());
            }

            logGroup.add(logItem);
        }
        return logGroup;
    }

    /**
     * Checks run in this order: missing token or client, empty queue, expired token, then the 10 s
     * gap. The empty-queue path posts only the idle runnable, so the timer stays stopped until
     * addStat, onStatsLoaded or onFailure call this again.
     */
    private synchronized void uploadPending() {
        // Removing both runnables first lets each path below post at most one fresh timer.
        handler.removeCallbacks(timerRunnable);
        handler.removeCallbacks(idleRunnable);
        if (tokenBean == null || ossClient == null) {
            Logger2.log(TAG, "asyncUploadLog, token empty");
            tokenFetcher.requestToken();
            handler.postDelayed(timerRunnable, UPLOAD_INTERVAL_MS);
            return;
        } else if (pendingStats.isEmpty()) {
            Logger2.log(TAG, "asyncUploadLog, statEntities empty prepare stop");
            handler.postDelayed(idleRunnable, IDLE_DELAY_MS);
            return;
        } else if (tokenBean != null && tokenBean.expireTime > 0 && tokenBean.expireTime < System.currentTimeMillis() - tokenBean.diffTime) {
            Logger2.log(TAG, "asyncUploadLog, token expired");
            tokenFetcher.setRequestKey("local_expired,expiredTime=" + tokenBean.expireTime + ";localTime=" + (System.currentTimeMillis() - tokenBean.diffTime));
            if (pendingStats.size() > MAX_CACHE_SIZE) {
                saveStatToLocal();
            } else {
                if (tokenFetcher.requestToken()) {
                    tokenBean = null;
                }
            }
            handler.postDelayed(timerRunnable, UPLOAD_INTERVAL_MS);
            return;
        } else {
            if (System.currentTimeMillis() - lastUploadTime < MIN_UPLOAD_GAP_MS) {
                handler.postDelayed(timerRunnable, UPLOAD_INTERVAL_MS);
                return;
            }
            // Local copy, because onFailure on another thread can set the volatile field to null.
            StatTokenData.StatTokenBean token = tokenBean;
            if (token != null) {
                ArrayList<StatEntity> batch = null;
                synchronized (pendingStats) {
                    int total = pendingStats.size();
                    // For example, 350 queued gives a batch of the first 200 and leaves 150 for a
                    // later run, while 50 queued sends all 50.
                    if (total >= MAX_BATCH_SIZE) {
                        batch = new ArrayList<>(pendingStats.subList(0, MAX_BATCH_SIZE));
                    } else {
                        batch = new ArrayList<>(pendingStats.subList(0, total));
                    }
                    pendingStats.removeAll(batch);
                }

                if (token != null) {
                    LogGroup logGroup = buildLogGroup(batch);
                    LogUploadTask logUploadTask = new LogUploadTask(token.logproject, token.logstore, logGroup, batch);
                    // Set before the upload, so a failure told at once retries after the gap.
                    lastUploadTime = System.currentTimeMillis();
                    logUploadTask.setCallback(this).upload(ossClient);
                }
            }
        }
        handler.postDelayed(timerRunnable, UPLOAD_INTERVAL_MS);
        Logger2.log(TAG, "asyncUploadLog, post");
    }

    @Override
    public void onFailure(ArrayList<StatEntity> uploadEntities, String msg, int code) {

        if (!TextUtils.isEmpty(msg) && code != -1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", msg);
            map.put("label", String.valueOf(code));
            map.put("m2", DeviceInfo.getInstance().getM2());
            AnalyticsHelper.logEventWithParams(AppContext.getContext(), "aliyun_report_error", map);
        }

        pendingStats.addAll(uploadEntities);
        Logger2.log(TAG, "onFailure, size = " + pendingStats.size());
        if (pendingStats.size() > MAX_CACHE_SIZE) {
            saveStatToLocal();
        }

        boolean tokenExpired = TextUtils.equals(msg, "Unauthorized") || code == 401 || code == 400;

        if (tokenExpired) {
            tokenFetcher.setRequestKey("token_expired,expiredTime=" + (tokenBean != null ? tokenBean.expireTime : 0));
            if (tokenFetcher.requestToken()) {
                tokenBean = null;
            }
        } else {
            tokenFetcher.setRequestKey("report_failed");
        }

        uploadPending();
    }

    @Override
    public void onStatsLoaded(List<StatEntity> stats) {
        if (stats != null && !stats.isEmpty()) {
            Logger2.log(TAG, "onGetStat, localStats = " + stats.size());
            pendingStats.addAll(stats);
            if (pendingStats.size() > BATCH_TRIGGER_SIZE) {
                if (ossClient != null) {
                    uploadPending();
                }
            }
        }
    }

    /**
     * Runs on the handler thread; the uploadPending it calls posts the next run.
     */
    public class TimerRunnable implements Runnable {
        @Override
        public void run() {
            Logger2.log(TAG, "on StatTimerRunnable start");
            uploadPending();
        }
    }

    /**
     * Posted after 30 s with an empty queue; addStat and uploadPending remove it before it fires.
     */
    public class IdleRunnable implements Runnable {
        @Override
        public void run() {
            if (idleListener != null) {
                idleListener.onIdle();
            }
        }
    }
}
