/*
 * Keeps one shared manager that shows two floating overlay windows, a draggable suspend window and
 * a corner tip window, for the current VideoListRecommend while the app has started activities.
 * init registers it for activity lifecycle callbacks and prepares a cache file. The started and
 * stopped callbacks keep a count of started activities, which together with appForeground and
 * suspendAllowed decides shouldShowFlow; the windows are created lazily and then shown or
 * dismissed to match it. The recommend is saved as JSON to the cache file on a background thread
 * and reloaded when the windows are created, after which resumeFlowAsync shows them on the main
 * thread. Preferences hold the last window position, the collect-flow switch and the time the
 * windows were first shown, which release reports as elapsed seconds.
 */
package app.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.cloud.config.DensityUtil;
import app.cloud.config.JsonUtils;
import app.cloud.config.PrefUtil;
import app.config3.AnalyticsHelper;
import app.editor.material.PathManager;
import app.log.PreferenceStore;

import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.homepage.VideoListRecommend;

import base.DelayedExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class FlowManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile FlowManager instance;
    public boolean mainActivityAlive = false;
    public MainActivity mainActivity;
    public VideoListRecommend recommend;
    public FloatWindowEvents suspendWindow;
    public CornerFloatWindow tipWindow;
    public Context appContext;
    /**
     * shouldShowFlow starts true but is recomputed by updateShouldShow. Because appForeground
     * starts false, the first started activity sets it false, and it stays false until
     * setFlowVisible(true) is called.
     */
    public boolean suspendAllowed = true, appForeground, shouldShowFlow = true;
    /**
     * PrefUtil keys for the suspend window's last drag position and for the switch read by
     * isCollectFlowEnabled.
     */
    public static final String LAST_X_KEY = "flow_suspend_lastX", LAST_Y_KEY = "flow_suspend_lastY", COLLECT_FLOW = "collect_flow";
    /**
     * Holds the epoch millis at which the windows were first shown; 0 means no pending report.
     */
    public static final String UNCLOSE_TIME_KEY = "flow_unclose_time";
    /**
     * Rises in onActivityStarted and falls in onActivityStopped; the windows are dismissed once it
     * drops to zero or below.
     */
    public int startedActivityCount;

    public static FlowManager getInstance() {
        if (instance == null) {
            synchronized (FlowManager.class) {
                if (instance == null) {
                    instance = new FlowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static accessor used from the anonymous Runnable in resumeFlowAsync.
     */
    public static Context getAppContext(FlowManager manager) {
        return manager.appContext;
    }

    public static File getCacheFile(FlowManager manager) {
        return manager.cacheFile;
    }

    /**
     * Stays null when PathManager returns an empty folder path; saveRecommend and loadRecommend
     * then do nothing.
     */
    public File cacheFile;

    /**
     * Must run before the other methods, because appContext is the context used for preferences
     * and for resumeFlowAsync.
     */
    public void init(Application ctx) {
        appContext = ctx;
        ctx.registerActivityLifecycleCallbacks(this);
        startedActivityCount = 0;
        String cacheFolder = PathManager.getFolderPath("flowFavorite");
        if (TextUtils.isEmpty(cacheFolder))
            return;
        cacheFile = new File(cacheFolder + File.separator + "lastEntity.txt");
        // Creates an empty file up front, since saveRecommend writes only when the file already
        // exists.
        if (!cacheFile.exists())
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * Creates the windows if needed. The unclosed time is marked whenever shouldShowFlow is true,
     * even if showWindows returned early because recommend is still null.
     */
    public void startFlow(Context context) {
        if (!hasWindows()) {
            createWindows(context);
        }
        if (shouldShowFlow) {
            showWindows();
            markUnclosedTime();
        }
    }

    /**
     * Turns collecting off, reports the time shown and clears the recommend. Saving null writes an
     * empty string, so the next loadRecommend skips the cache. The window objects are kept, so
     * hasWindows stays true.
     */
    public void release() {
        dismissWindows();
        setCollectFlow(appContext, false);
        reportUnclosedTime();
        setRecommend(null, true);
    }

    public void refreshMainPage() {
        if (mainActivity == null) {
            return;
        }
        mainActivity.showPlayCourseDialog();
    }

    /**
     * createWindows builds both windows together, and this checks that both exist.
     */
    public boolean hasWindows() {
        return suspendWindow != null && tipWindow != null;
    }


    public boolean isTipShowing() {
        return tipWindow != null && tipWindow.isShowing();
    }

    public boolean isSuspendShowing() {
        return suspendWindow != null && suspendWindow.isShowing();
    }

    /**
     * Writes only when no time is stored, so repeated starts keep the earliest time until
     * reportUnclosedTime resets it to 0.
     */
    public void markUnclosedTime() {
        long time = PreferenceStore.getInstance().getLong(appContext, UNCLOSE_TIME_KEY, 0);
        if (time == 0)
            PreferenceStore.getInstance().putLong(appContext, UNCLOSE_TIME_KEY, System.currentTimeMillis());
    }

    private void dismissWindows() {
        if (!hasWindows())
            return;
        if (isSuspendShowing()) {
            suspendWindow.dismiss();
        }
        if (isTipShowing())
            tipWindow.dismiss();
    }

    private void showWindows() {
        // Showing needs the windows created, shouldShowFlow true and a recommend loaded; otherwise
        // nothing happens.
        if (!hasWindows() || !shouldShowFlow || recommend == null)
            return;
        if (!isTipShowing())
            tipWindow.show();
        if (!isSuspendShowing())
            suspendWindow.show();
    }

    private void updateShouldShow() {
        // Example: foreground true, allowed true and one started activity give true; the same with
        // a count of 0 gives false.
        shouldShowFlow = appForeground && suspendAllowed && startedActivityCount > 0;
    }

    public void reportUnclosedTime() {
        long unclosedTime = PreferenceStore.getInstance().getLong(appContext, UNCLOSE_TIME_KEY, 0);
        if (unclosedTime == 0)
            return;
        // Float division then an int cast truncates, so 2,500 ms gives 2 seconds.
        int timeElapsed = (int) ((System.currentTimeMillis() - unclosedTime) / 1000f);
        // Reset before logging, so one stored time is reported at most once. Logging is skipped
        // when MediaApplication.isOverseas() is true.
        PreferenceStore.getInstance().putLong(appContext, UNCLOSE_TIME_KEY, 0);
        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("unCloseTime", timeElapsed + "");
            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_dismiss_flow_playCourse", map);
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The reference lets refreshMainPage reach MainActivity; onActivityDestroyed clears it.
        if (activity instanceof MainActivity) {
            mainActivityAlive = true;
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedActivityCount;
        updateShouldShow();
        // Needs MainActivity alive, overlay permission and collecting enabled. Existing windows
        // are shown again; otherwise startFlow creates them first.
        if (mainActivityAlive && OverlayPermissionHelper.canDrawOverlays(appContext) && isCollectFlowEnabled(activity)) {
            if (hasWindows()) {
                showWindows();
            } else {
                startFlow(appContext);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedActivityCount;
        updateShouldShow();
        // Dismisses once no started activity remains.
        if (startedActivityCount <= 0) {
            dismissWindows();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity) {
            mainActivityAlive = false;
            // The identity check leaves the reference alone when an older MainActivity is
            // destroyed after a newer one was created.
            if (mainActivity == activity)
                mainActivity = null;
        }
    }

    public VideoListRecommend getRecommend() {
        return recommend;
    }

    /**
     * Both windows get the application context. If recommend is null, loadRecommend runs in the
     * background and later shows the windows through resumeFlowAsync.
     */
    public void createWindows(Context context) {
        tipWindow = new CornerFloatWindow(context.getApplicationContext());
        suspendWindow = new FloatWindowEvents(context.getApplicationContext());

        int defPos = DensityUtil.dip2px(context, 16.0F);
        // Falls back to 16 dp in pixels when no position has been saved; saveSuspendPosition
        // writes these keys.
        int lastX = (Integer) PrefUtil.get(context, LAST_X_KEY, defPos);
        int lastY = (Integer) PrefUtil.get(context, LAST_Y_KEY, defPos);
        if (recommend == null)
            loadRecommend(cacheFile);
        suspendWindow.setStartPosition(lastX, lastY);
        suspendWindow.setCornerSize(tipWindow.getCornerSize());

        // Hands tipWindow to the suspend window as its touch listener, which links the two
        // windows.
        suspendWindow.setOnSuspendFlowTouchListener(tipWindow);
    }

    public void startForActivity(Activity activity) {
        startFlow(activity);
    }

    public void saveSuspendPosition(int x, int y) {
        PrefUtil.put(appContext, LAST_X_KEY, x);
        PrefUtil.put(appContext, LAST_Y_KEY, y);

    }


    public void setSuspendAllowed(boolean allowed) {
        suspendAllowed = allowed;
        // Disallowing also calls setFlowVisible(false), which clears appForeground, so allowing
        // again needs a later setFlowVisible(true) before the windows return.
        if (!allowed)
            setFlowVisible(false);
    }

    /**
     * Synchronized because loadRecommend calls it from a background thread. needSave is false
     * there, so the loaded value is not written back to the file it came from.
     */
    public synchronized void setRecommend(VideoListRecommend recommend, boolean needSave) {
        this.recommend = recommend;
        if (needSave) {
            saveRecommend(recommend);
        }
    }

    /**
     * Posts to the main thread. It starts the flow only if the windows already exist and
     * collecting is still enabled.
     */
    public void resumeFlowAsync() {
        DelayedExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (hasWindows() && isCollectFlowEnabled(getAppContext(FlowManager.this))) {
                    startFlow(getAppContext(FlowManager.this));
                }
            }
        });
    }

    public void setFlowVisible(boolean isVisible) {
        appForeground = isVisible;
        updateShouldShow();
        if (shouldShowFlow)
            showWindows();
        else
            dismissWindows();
    }


    /**
     * Reads the whole file in the background and parses it as JSON. An empty file is skipped.
     * After a successful parse it calls init on the object, stores it without saving and shows the
     * windows. Any exception is printed and leaves recommend unchanged.
     */
    public void loadRecommend(final File file) {
        if (file == null || !file.exists()) return;
        DelayedExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileReader reader = null;
                BufferedReader bufferedReader = null;

                try {
                    reader = new FileReader(file);
                    bufferedReader = new BufferedReader(reader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;

                    while ((line = bufferedReader.readLine()) != null) {
                        // Lines are joined without separators.
                        stringBuilder.append(line);
                    }
                    String r = stringBuilder.toString();
                    if (!TextUtils.isEmpty(r)) {
                        VideoListRecommend videoListRecommend = JsonUtils.parseObject(r, VideoListRecommend.class);
                        videoListRecommend.init();
                        FlowManager.getInstance().setRecommend(videoListRecommend, false);
                        FlowManager.getInstance().resumeFlowAsync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (bufferedReader != null)
                            bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Overwrites the cache file in the background with the JSON, or with an empty string when
     * recommend is null. Nothing is written if the file is missing.
     */
    public void saveRecommend(final VideoListRecommend recommend) {

        DelayedExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (cacheFile == null || !cacheFile.exists())
                    return;
                FileWriter out = null;

                try {
                    String toString = "";
                    if (recommend != null)
                        toString = JsonUtils.toJson(recommend);
                    out = new FileWriter(cacheFile, false);
                    out.write(toString);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null)
                            out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setCollectFlow(Context context, boolean isCollect) {
        PrefUtil.put(context, COLLECT_FLOW, isCollect);
    }

    public boolean isCollectFlowEnabled(Context context) {
        // Defaults to false until setCollectFlow stores a value.
        return (boolean) PrefUtil.get(context, COLLECT_FLOW, false);
    }

    /**
     * Enables collecting and saves the recommend. Without overlay permission it opens the
     * permission screen instead; when the user returns, onActivityStarted can start the flow if
     * MainActivity is alive and the permission was granted.
     */
    public void showRecommend(Activity activity, VideoListRecommend recommend) {
        setCollectFlow(activity, true);
        FlowManager.getInstance().setRecommend(recommend, true);

        if (OverlayPermissionHelper.canDrawOverlays(activity)) {
            FlowManager.getInstance().startForActivity(activity);
        } else {
            OverlayPermissionHelper.requestOverlayPermission(activity);
        }
    }
}
