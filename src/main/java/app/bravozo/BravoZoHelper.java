/*
 * Prepares a user's selected media for editing by rewriting oversized or hard-to-edit clips before
 * handing the list back through a MediaListener. startOptimize or startOptimizeWithSkip picks the
 * quality policy from cloud config and device level. processMediaList then clones and probes every
 * item and sorts videos into transcode lists and large images into a downscale list.
 * OptimizeThread downscales the images off the main thread and posts showConfirmDialog, which
 * drops items with a verified earlier result and then asks, or skips asking, before
 * showLoadingDialog starts the chain. optimizeNext transcodes one item at a time, and each
 * listener calls it again until the queue is empty and the callback fires.
 */
package app.bravozo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import app.camera.effect.RenderThread;
import app.camera.effect.VisualEffectBuilder;
import app.cloud.config.BitmapSaver;
import app.cloud.config.CloudConfig;
import app.cloud.config.DigestUtil;
import app.cloud.config.ProgressDialog2;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.config3.AnalyticsHelper;
import app.config3.DeviceLevelInfoManager;
import app.config3.MediaCallbacks;
import app.config3.ProgressDialogHelper;
import app.config3.SelectResHelper;
import app.floatwindow.FlowManager;
import common.log.Logger2;
import app.media.transcode.ProgressListener;
import app.storage.StoragePaths;
import app.ui.dialog.BottomDialog;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_Sort;
import com.media.editor.scan.MediaBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.view.DonutProgressView;
import com.qihoo.ffmpegcmd.FFmpegListener;
import com.qihoo.ffmpegcmd.QhFFmpeg;
import com.qihoo.vue.QhMediaInfo;

import debug.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BravoZoHelper {
    public static final String TAG ="BravoZoHelper";

    /**
     * Part of every output file name built by buildOutputPaths, so a different value gives new
     * names and earlier cached results no longer match.
     */
    public static final int VERSION = 1003;
    public static final int RETRY_LIMIT = 5;
    public static final int LIGHT_VERSION = 1003;
    public static final String MD5_JSON_KEY = "file_md5_json_name";   //json中 文件 Md5 key
    public static final String LENGTH_JSON_KEY = "file_length_json_name";   //json中 文件 Length key
    /**
     * Example: 9 pending images open the progress dialog, while 8 or fewer downscale with no
     * dialog.
     */
    public static final int PIC_PROGRESS_THRESHOLD = 8;   //图片 进度条 阈值 大于 该数目才弹 进度条

    public int level;
    /**
     * Set only when CloudConfig.getOptimizedSize() returns 1, or by startOptimizeWithSkip for
     * level-1 devices. It picks the classification branch in processMediaList and forces
     * showConfirmDialog to skip the confirmation dialog.
     */
    public boolean optimizedSize;
    public final boolean isEnabled =false;   //开关
    /**
     * Must be true for items to reach the video classification in processMediaList; when false,
     * only the image handling in the else branch runs.
     */
    public boolean allowSkip=true;   //开关
    public static int counter;

    public static final String DEFAULT_SUFFIX = "";
    /**
     * Directories used as string prefixes: transcoded videos and downscaled images go under
     * LIGHT_VIDEO_DIR, and GIF-to-video output goes under OUTPUT_DIR.
     */
    public static final String SILENCE_FRAME_DIR = StoragePaths.setExport1080pVip("silenceFrame");
    public static final String LIGHT_VIDEO_DIR = StoragePaths.setExport1080pVip("bravoZo");      //轻视频 目录
    public static final String OUTPUT_DIR = StoragePaths.setExport1080pVip("");

    /**
     * Probed clones of the caller's beans, rebuilt on each processMediaList call. Their paths and
     * sizes are updated in place as items are optimized, and this list is what the result callback
     * finally receives.
     */
    public List<MediaBean> optimizedList;
    public Activity activity;
    /**
     * Bound to the main looper; background work and transcoder listeners post every UI update and
     * every step of the chain through it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by cancelOptimize and checked by both listeners before and inside each posted step, so a
     * late callback from a stopped job does nothing.
     */
    public boolean cancelled = false;
    /**
     * Partial output of the job in progress, deleted by cancelOptimize; it is set only for
     * RenderThread jobs, not for GIF conversions.
     */
    public String currentOutputPath = "";
    /**
     * Last RenderThread started; cancelOptimize acts only while this is non-null.
     */
    public RenderThread transcoder;
    public MediaCallbacks.MediaListener resultCallback;
    /**
     * Wall-clock start of the transcode phase, used to report elapsed time in the analytics
     * events.
     */
    public long startMillis =0L;
    /**
     * Count and summed duration of the videos queued for transcoding, reported when the queue
     * finishes.
     */
    public int videoCount=0;
    public int totalDuration=0;

    public TextView progressText;
    public SeekBar progressBar;
    public DonutProgressView donutProgress;
    public TextView percentText;
    /**
     * Queue consumed from the front by optimizeNext; totalVideos keeps its original size for the
     * "n/total" label.
     */
    public List<MediaBean> pendingVideos;
    public int totalVideos;
    public Dialog loadingDialog;
    public Dialog pendingDialog;
    public ValueAnimator animator;

    /**
     * Static start time of the latest transcode job, read back by ComposeListener only to log how
     * long the job took.
     */
    public static long startTime;
    /**
     * Stores skipDialog, which cancelOptimize passes to SelectResHelper.applyResolutionFromMedia.
     */
    public boolean immediateMode=false;
    /**
     * When true, finishing or cancelling returns optimizedList directly and showConfirmDialog
     * skips the confirmation dialog.
     */
    public boolean forceOptimize=false;

    public ProgressDialog2 picProgressDialog;  //图片 进度显示 进度条

    public List<PendingImage> pendingImages = new ArrayList<>();   //待优化 图片 集合
    public static int lastLevel;
    public static int SHOW_DELAY_MS = 3000;
    /**
     * Holder whose static field is built once, when the class is first used; getHelper returns
     * this object.
     */
    public static class InstanceHolder {
        public static BravoZoHelper instance = new BravoZoHelper();
        public static BravoZoHelper getInstance() { return instance; }
    }

    //单例代码
    public static volatile BravoZoHelper instance;

    public static BravoZoHelper getHelper() {
        return InstanceHolder.getInstance();
    }

    /**
     * Lazily creates the outer static field with double-checked locking on the SelectResHelper
     * class object. This object is separate from the one getHelper returns.
     */
    public static BravoZoHelper getSharedInstance() {
        if (null == instance) {
            synchronized (SelectResHelper.class) {
                if (null == instance) {
                    instance = new BravoZoHelper();

                }
            }
        }
        return instance;
    }

    //开始优化，params1 是否立即执行 params2 源文件 params3 回调
    public void startOptimize(boolean immediateOptimize, final Activity activity, final List<MediaBean> mediaBeans, final MediaCallbacks.MediaListener callback) {
        // optimizedSize is reset on every call, so a cloud value of anything other than 1 turns it
        // off.
        optimizedSize=false;
        if (1 == CloudConfig.getOptimizedSize()) {
            optimizedSize = true;
        }

        //根据设备等级 决定是否 优化
        level = DeviceLevelInfoManager.getInstance().getDeviceLevel();
        // Level 1 always takes the high-quality path; level 2 joins it only when optimizedSize is
        // on. Example: level 2 with cloud flag 1 gives mobile_top true and calls
        // processMediaList(true, true, true, ...).
        boolean mobile_top = false;
        if (level == 1) {
            mobile_top = true;
        }

        if (optimizedSize) {
            if (level == 1 || level == 2) {
                //level 1 2 都导
                mobile_top = true;
            }
        }
        Logger2.d("", "BravoZoHelper--dealBravoZoShowDialog-level->"+level+"-mobile_top->"+mobile_top+"-optimizedsize->"+optimizedSize);

        // Shows the waiting dialog before the slow probing starts; showConfirmDialog hides it with
        // hideInChildThread.
        ProgressDialogHelper.getInstance().showDialogInChildThread(activity);
        if (mobile_top) {
            // The anonymous listener only forwards both results to the caller's callback.
            this.processMediaList(true, true, true, activity, mediaBeans, new MediaCallbacks.MediaListener(){
                  @Override
                  public void onMediaLoaded(List<MediaBean> bean) {
                      callback.onMediaLoaded(bean);
                  }

                  @Override
                  public void onError() {
                      callback.onError();
                  }

            });
        }
        else {
            // On this path the helper is asked to show its dialog a second time before processing
            // runs with to_1080_p off.
            ProgressDialogHelper.getInstance().showDialogInChildThread(activity);
            this.processMediaList(true, false, immediateOptimize, activity, mediaBeans, callback);
        }

    }

    /**
     * Entry point that never skips the confirmation step (skipDialog false). 1080p targeting turns
     * on only when the cloud flag is 1, the device is level 1 and withoutSkip is false.
     */
    public void startOptimizeWithSkip(final boolean immediateOptimize, final Activity activity, final List<MediaBean> mediaBeans, final boolean withoutSkip, final MediaCallbacks.MediaListener callback) {
        // Runs before any probing, so the editor's cached flag is cleared even when processing
        // later returns early.
        editor_context.getInstance().clearCachedFlag();
        optimizedSize = false;
        ProgressDialogHelper.getInstance().showDialogInChildThread(activity);
        int template_level1_Support1080P = CloudConfig.getTemplateLevel1Support1080P();
        boolean to_1080_p = false;
        if ( 1 == template_level1_Support1080P ) {   //云控方管
            int level = DeviceLevelInfoManager.getInstance().getDeviceLevel();
            if (level == 1 && !withoutSkip) {
                optimizedSize = true;
                to_1080_p = true;
            }
        }

        // Unlike startOptimize, immediateOptimize goes straight through as forceOptimize, and
        // optimizedSize reflects only the 1080p decision made here.
        this.processMediaList(false, to_1080_p, immediateOptimize, activity, mediaBeans, callback);
    }

    /**
     * Runs on the calling thread and does blocking media probing for every item. Afterwards
     * optimizedList, pendingImages and resultCallback are set, and the sorted lists go on to
     * startPicOptimize.
     */
    private void processMediaList(boolean skipDialog, boolean to_1080_p, boolean immediateOptimize, Activity activity, List<MediaBean> mediaBeans, MediaCallbacks.MediaListener callback) {
        level = DeviceLevelInfoManager.getInstance().getDeviceLevel();
        Logger2.d("", "BravoZoHelper--dealBravoZoShowDialog-to_1080_p->"+to_1080_p+"-immediateOptimize_->"+immediateOptimize);
        // The floating window stays hidden for the whole run and is shown again on every exit: a
        // null activity here, the empty-list path, or releaseDialogs.
        FlowManager.getInstance().setFlowVisible(false);
        this.forceOptimize = immediateOptimize;
        this.immediateMode=skipDialog;
        this.activity = activity;
        // With no activity, no callback is made and the caller's listener is never called.
        if (this.activity == null) {
            FlowManager.getInstance().setFlowVisible(true);
            return;
        }
        optimizedList = new ArrayList<>();
        // Rebuilds MediaData on the caller's own beans: types 0 and 2 are filled as video and type
        // 1 as image. Beans with no existing MediaData are left alone.
        for (MediaBean bean : mediaBeans) {
            if (bean == null || bean.mediaData == null) {
                continue;
            }

            MediaData mediaData = new MediaData();
            int type=bean.type;
            if (type == 0 || type == 2) {
                Fragment_Sort.fillDataFromBean(mediaData, bean);
            } else if (type == 1) {
                Fragment_Sort.fillImageData(mediaData, bean);
            }

            bean.mediaData = mediaData;
        }
        //获取 FPS 等媒体信息
        for (int i = 0; i < mediaBeans.size(); i++) {
            // Works on a clone so path and size changes never touch the caller's bean; the
            // original stays reachable through MediaBean_original.
            MediaBean mediaBean = mediaBeans.get(i).clone();

            QhMediaInfo inFo = new QhMediaInfo(mediaBean.path);
            mediaBean.FPS = (int) inFo.getFPS();
            mediaBean.width = inFo.getWidth();
            mediaBean.height = inFo.getHeight();
            mediaBean.gop = inFo.getGopSize();
            mediaBean.bitrate = inFo.getBit_rate();
            Logger2.print("", "BravoZoHelper--dealBravoZoShowDialog--mMediaBeanList.get(i).FPS->" + mediaBean.FPS);
            // Type-2 clones share the original's rebuilt MediaData; for other types the clone
            // keeps whatever MediaData clone() gave it.
            mediaBean.MediaBean_original = mediaBeans.get(i);

            if (mediaBeans.get(i).type == 2) {
                mediaBean.mediaData = mediaBeans.get(i).mediaData;
            }


            optimizedList.add(mediaBean);
        }

        this.resultCallback = callback;

        // optimizeVideos collects everything to transcode. optimize1080Videos is a subset that
        // showConfirmDialog uses instead of the full list when to_1080_p is on and the subset is
        // not empty.
        List<MediaBean> optimizeVideos = new ArrayList<>();
        List<MediaBean> optimize1080Videos = new ArrayList<>();

        // Cleared here because OptimizeThread reads this shared list; a run started while another
        // is still downscaling would change it under that thread.
        pendingImages.clear();   //待优化 图片 集合
        if (optimizedList != null && optimizedList.size() > 0) {   //非空
            MediaBean bean;
            for (int i = 0; i < optimizedList.size(); i++) {       //遍历
                Logger2.d("", "BravoZoHelper--dealBravoZoShowDialog--mMediaBeanList.get(i).videoPath->"+ optimizedList.get(i).videoPath);
                Logger2.d("", "BravoZoHelper--dealBravoZoShowDialog--mMediaBeanList.get(i).path->"+optimizedList.get(i).path);
                bean = optimizedList.get(i);
                // Lower-cased only so the extension checks ignore case.
                String suffix = bean.path.toLowerCase();

                // In debug mode the video rules are skipped, so only large images and GIFs get
                // queued.
                boolean off_line_debug = DeviceLevelInfoManager.getInstance().isDebugMode();

                if ((suffix.endsWith("") || suffix.endsWith("")) && !off_line_debug && allowSkip) {
                    // little and bigger are the short and long edges. Example: 1080x1920 gives
                    // little 1080 and bigger 1920.
                    int little = bean.width;   //短边
                    if (little > bean.height) {
                        little = bean.height;
                    }

                    int bigger = bean.width;   //长边
                    if (bigger < bean.height) {
                        bigger = bean.height;
                    }

                    Logger2.d("", "BravoZoHelper--dealNext-bigger->" + bigger + "-little->" + little);

                    // High-quality policy: the frame-rate and GOP rules add to both lists, and the
                    // short-edge-over-720 rule applies only on devices not at level 1 or 2.
                    if (optimizedSize) {
                        if (to_1080_p) {
                            // When QhMediaInfo reports isH2645 false or no audio track, the item
                            // gets no rule at all and is left as it is. The continue skips the
                            // later rules as well.
                            QhMediaInfo inFo = new QhMediaInfo(bean.path);
                            if (!inFo.isH2645() || !inFo.hasAudioTrack()) {
                                continue;
                            }
                            // Tested in order from 4K down. Example: 3840x2160 has a short edge of
                            // 2160 and is flagged to_1080_p; 1920x1080 fails both edge tests and,
                            // with a long edge of 1920, also fails the 2400 test.
                            if (isOver2000Edge(bean, little, bigger)) {
                                optimizeVideos.add(bean);
                                optimize1080Videos.add(bean);
                                bean.to_1080_p = true;
                                continue;
                            } else if (isOver1088Edge(bean, little, bigger)) {
                                optimizeVideos.add(bean);
                                optimize1080Videos.add(bean);
                                bean.to_1080_p = true;
                                continue;
                            } else if (isExtremelyLong(bean, little, bigger)) {
                                optimizeVideos.add(bean);
                                optimize1080Videos.add(bean);
                                continue;
                            }
                        }

                        // Reached when to_1080_p is off or no 1080p rule matched. An item matching
                        // several rules is still added only once because the rules are chained
                        // with else.
                        if (isGopOver250(bean, little, bigger)) {
                            optimizeVideos.add(bean);
                            optimize1080Videos.add(bean);
                        } else if (isFpsOver65(bean, little, bigger) ) {
                            optimizeVideos.add(bean);   //视频帧率大于65
                            optimize1080Videos.add(bean);
                        } else if ( level != 1 && level != 2 ) {
                            if ( isOver720Edge(bean, little, bigger) ) {
                                optimizeVideos.add(bean);
                            }
                        }

                    } else {
                        // Default policy: the same 1080p filter first, then any one of short edge
                        // over 720, frame rate of 65 or more, or GOP over 250 queues the item.
                        // None of these rules add to the 1080p list.
                        if (to_1080_p) {
                            QhMediaInfo inFo = new QhMediaInfo(bean.path);

                            if ( !inFo.isH2645() || !inFo.hasAudioTrack() ) {
                                continue;
                            }
                            if (isOver2000Edge(bean, little, bigger)) {
                                optimizeVideos.add(bean);
                                optimize1080Videos.add(bean);
                                bean.to_1080_p = true;
                                continue;
                            } else if (isOver1088Edge(bean, little, bigger)) {
                                optimizeVideos.add(bean);
                                optimize1080Videos.add(bean);
                                bean.to_1080_p = true;
                                continue;
                            } else if (isExtremelyLong(bean, little, bigger)) {
                                optimizeVideos.add(bean);
                                optimize1080Videos.add(bean);
                                continue;
                            }
                        }

                        if (isOver720Edge(bean, little, bigger)) {
                            optimizeVideos.add(bean);
                        } else if ( isFpsAtLeast65(bean, little, bigger) ) {
                            optimizeVideos.add(bean);
                        }else if ( isGopOver250(bean, little, bigger) ) {
                           optimizeVideos.add(bean);   //gop
                        }
                    }
                } else {
                    // Images reach this branch only when the video test above fails; other media
                    // types reaching it are ignored.
                    if (bean.type == 1) {   //图片
                        if (suffix.endsWith(".gif")) {   //gif 转视频
                            optimizeVideos.add(bean);
                            optimize1080Videos.add(bean);
                        } else {
                            // Width and height are swapped if needed so width holds the long edge
                            // and height the short edge.
                            int width = bean.width;   //长边
                            int height = bean.height;   //短边
                            if (width < height) {
                                int tmp = height;
                                height = width;
                                width = tmp;
                            }
                            // Example: 4000x3000 has long edge 4000 > 1920 and is queued for
                            // downscaling; 1920x1080 is not.
                            if (width > 1920 || height > 1080) {   //超大图 缩小
                                PendingImage item = new PendingImage();
                                item.media = bean;
                                // The output name depends only on the source path, so the same
                                // image always maps to the same PNG name.
                                item.outputPath = LIGHT_VIDEO_DIR + DigestUtil.getDigest(bean.path) + ".png";
                                pendingImages.add(item);
                            }
                        }
                    }
                }
            }
        }

        // Passes optimizedList as mediaBeans, which is also the list the skip button later
        // returns.
        this.startPicOptimize(skipDialog, to_1080_p, immediateOptimize, activity, optimizedList, callback, optimizeVideos, optimize1080Videos);
    }

    /**
     * Probes the file again instead of using bean.gop; little and bigger are unused here.
     */
    private boolean isGopOver250(MediaBean bean, int little, int bigger) {
        QhMediaInfo inFo = new QhMediaInfo(bean.path);
        int gop = inFo.getGopSize();
        if (gop > 250) {
            Logger2.d("", "BravoZoHelper--dealNext-juice_Gop 250->");
            return true;
        }
        return false;
    }

    /**
     * Inclusive bound, used by the default policy: FPS 65 passes here but fails isFpsOver65, which
     * the high-quality policy uses.
     */
    private boolean isFpsAtLeast65(MediaBean bean, int little, int bigger) {
        if (bean.FPS >= 65) {
            Logger2.d("", "BravoZoHelper--dealNext-juice_65_FPS->");
            return true;
        } else {
            return false;
        }
    }

    private boolean isFpsOver65(MediaBean bean, int little, int bigger) {
        if ( bean.FPS > 65 ) {
            Logger2.d("", "BravoZoHelper--dealNext-juice_exceed_65_FPS->");
            return true;
        } else {
            return false;
        }
    }

    /**
     * The short-edge limits across these helpers: over 720, over 1088, at least 1080, at least
     * 2000; isExtremelyLong tests the long edge at 2400 or more.
     */
    private boolean isOver720Edge(MediaBean bean, int little, int bigger) {
        if( little > 720){   // 短边
            Logger2.d("", "BravoZoHelper--dealNext-juice_exceed_1080->");
            return true;
        }else {
            return false;
        }
    }

    private boolean isOver1088Edge(MediaBean bean, int little, int bigger) {
        if( little > 1088){   // 短边
            Logger2.d("", "BravoZoHelper--dealNext-juice_exceed_1080->");
            return true;
        }else {
            return false;
        }
    }

    private boolean isOver1080Edge(MediaBean bean, int little, int bigger) {
        if( little >= 1080){   // 短边
            Logger2.d("", "BravoZoHelper--dealNext-juice_exceed_1080->");
            return true;
        }else {
            return false;
        }
    }

    private boolean isOver2000Edge(MediaBean bean, int little, int bigger) {
        if( little >= 2000){   // 短边
            Logger2.d("", "BravoZoHelper--dealNext-juice_4k->");
            return true;
        }else {
            return false;
        }
    }

    private boolean isExtremelyLong(MediaBean bean, int little, int bigger) {
        if( bigger >= 2400){   // 长边
            Logger2.d("", "BravoZoHelper--dealNext-juice_long_reach_4k->");
            return true;
        }else {
            return false;
        }
    }


    /**
     * Runs on the thread that called processMediaList. The progress dialog is created before the
     * worker starts, so the first progress post always finds it.
     */
    private void startPicOptimize(final boolean skipDialog, final  boolean to_1080_p, final boolean immediateOptimize, final Activity activity, final List<MediaBean> mediaBeans, final MediaCallbacks.MediaListener callback, final List<MediaBean> optimizeVideos, final List<MediaBean> optimize1080Videos) {
        if (pendingImages.size() > PIC_PROGRESS_THRESHOLD) {
            picProgressDialog = new ProgressDialog2(activity);
            picProgressDialog.showDialog();
            picProgressDialog.setText(ResourceUtils.getString(R.string.optimizing_image));
            // Starts the bar at 1 of total: for 9 images, (1/9)*100 truncates to 11.
            this.updatePicProgress(1, pendingImages.size());
        }

        // The image work runs off the caller's thread; every later step comes back through the
        // main handler.
        OptimizeThread optimizeThread = new OptimizeThread(this, skipDialog, to_1080_p, immediateOptimize, activity,  mediaBeans, callback,  optimizeVideos, optimize1080Videos );
        optimizeThread.start();

    }

    /**
     * Holds the arguments of processMediaList until the image work ends, then hands them to
     * showConfirmDialog on the main thread.
     */
    private static class OptimizeThread extends Thread {
        private final BravoZoHelper owner;
        private final boolean skipDialog;
        private final boolean to_1080_p;
        private final boolean immediateOptimize;
        private final Activity activity;
        private final List mediaBeans;
        private final MediaCallbacks.MediaListener callback;
        private final List optimizeVideos;
        private final List optimize1080Videos;

        OptimizeThread(BravoZoHelper owner, boolean skipDialog, boolean to_1080_p, boolean immediateOptimize, Activity activity, List mediaBeans, MediaCallbacks.MediaListener callback, List optimizeVideos, List optimize1080Videos) {
            this.owner = owner;
            this.skipDialog = skipDialog;
            this.to_1080_p = to_1080_p;
            this.immediateOptimize = immediateOptimize;
            this.activity = activity;
            this.mediaBeans = mediaBeans;
            this.callback = callback;
            this.optimizeVideos = optimizeVideos;
            this.optimize1080Videos = optimize1080Videos;
        }

        @Override
        public void run() {
            Logger2.d("", "190712p-BravoZoHelper-optimizeBitmap-01-total-time->" + System.currentTimeMillis());
            int n = 0;
            // Reads owner.pendingImages live on each loop test, so the list must not be replaced
            // or cleared while this loop runs.
            while (n < owner.pendingImages.size()) {
                // A failure on one image is only logged. That bean keeps its original path because
                // optimizeBitmapFromPath rewrites the path only as its last step.
                try {
                    Logger2.d("", "190712p-BravoZoHelper-optimizeBitmap-01-single-time->" + System.currentTimeMillis());
                    owner.optimizeBitmapFromPath(owner.pendingImages.get(n));
                    Logger2.d("", "190712p-BravoZoHelper-optimizeBitmap-99-single-time->" + System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                n++;
                // Copied into a final local so each posted update shows the count as it was when
                // posted.
                final int cur = n;
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            owner.updatePicProgress(cur, owner.pendingImages.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            Logger2.d("", "190712p-BravoZoHelper-optimizeBitmap-99-total-time->" + System.currentTimeMillis());
            // Posted after all progress updates, so on the main thread the dialog reaches its last
            // value before showConfirmDialog dismisses it.
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.showConfirmDialog( skipDialog,  to_1080_p,  immediateOptimize,  activity,  mediaBeans,  callback,  optimizeVideos,  optimize1080Videos);
                }
            });
        }
    }

    /**
     * Runs on the main thread. It chooses the final transcode list, removes items whose verified
     * output already exists, and then finishes at once, starts the transcode directly, or asks the
     * user first.
     */
    private void showConfirmDialog(boolean skipDialog, boolean to_1080_p, boolean immediateOptimize, Activity activity, List<MediaBean> mediaBeans, MediaCallbacks.MediaListener callback, List<MediaBean> optimizeVideos, List<MediaBean> optimize1080Videos) {
        // If the 1080p list has items it replaces the full list, dropping items matched only by
        // the 720 rule. If it is empty, forceOptimize is turned off so the user is asked.
        if (to_1080_p) {
            Logger2.d("", "BravoZoHelper-dealBravoZoShowDialog-mMediaBeanList_to_1080.size()->" + optimize1080Videos.size());
            if (optimize1080Videos.size() > 0){
                optimizeVideos.clear();
                optimizeVideos.addAll(optimize1080Videos);
            }else {
                this.forceOptimize = false;
            }

        }

        // Evaluated after the 1080p block, so optimizedSize always forces the no-dialog path, even
        // when the block above turned forceOptimize off.
        if (optimizedSize) {
            this.forceOptimize = true;
        }
        //重复判断
        List<MediaBean> filteredList = new ArrayList<>();

        // Reuse test: when the expected output is present and its stored length and MD5 match, the
        // bean is pointed at it now and no transcode is queued.
        for (MediaBean bean : optimizeVideos) {
            String[] paths = buildOutputPaths(bean);
            String finalPath = paths[1];
            boolean alreadyOptimized = isAlreadyOptimized(finalPath);
            if (alreadyOptimized) {
                if (bean.type == 1) {
                    refreshImageInfo(bean, finalPath);
                } else {
                    refreshMediaInfo(bean, finalPath, 0, 0, true);
                }
            } else {
                // Items that still need work get a fresh GOP and bit rate; transcodeVideo takes
                // its bit rate from bean.rate.
                QhMediaInfo inFo = new QhMediaInfo(bean.path);
                bean.gop = inFo.getGopSize();
                bean.rate = inFo.getBit_rate();
                filteredList.add(bean);
            }
        }

        // Replaced in place because the confirmation dialog's click handler captures this same
        // list object.
        optimizeVideos.clear();
        optimizeVideos.addAll(filteredList);

        if (this.picProgressDialog != null) {
            this.picProgressDialog.dismissDialog();
        }
        ProgressDialogHelper.getInstance().hideInChildThread();
        // Both branches do the same thing: return optimizedList with any image and reuse changes
        // already applied.
        if (optimizeVideos.size() == 0) {
            if (forceOptimize) {
                this.resultCallback.onMediaLoaded(this.optimizedList);
                FlowManager.getInstance().setFlowVisible(true);
            } else {
                this.resultCallback.onMediaLoaded(this.optimizedList);
                FlowManager.getInstance().setFlowVisible(true);
            }
        } else {
            // Duration is summed only over non-null beans; the count includes every entry.
            this.videoCount = optimizeVideos.size();
            this.totalDuration = 0;
            for (int i = 0; i < optimizeVideos.size(); i++) {
                if (optimizeVideos.get(i) != null) {
                    this.totalDuration += optimizeVideos.get(i).duration;
                }
            }
            // Forced runs skip the confirmation dialog and start transcoding at once.
            if (forceOptimize) {
                showLoadingDialog(optimizeVideos, this.activity);
                return;
            }
            // The dialog cannot be cancelled by touch or back, so one of its two buttons must be
            // pressed to continue.
            LayoutInflater inflater = this.activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_light_video_confirm, null);
            final Dialog dialog = new BottomDialog(this.activity, dialogView, Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            View cancel = dialogView.findViewById(R.id.cancel);
            // Skip returns the list without transcoding, but images downscaled earlier and reused
            // outputs keep their new paths. The analytics event is sent only when not overseas.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(resultCallback!=null) {
                        resultCallback.onMediaLoaded(mediaBeans);
                    }
                    dialog.dismiss();
                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("level", "" + DeviceLevelInfoManager.getInstance().getDeviceLevel());
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_modify_video_dlg_skip", map);
                    }
                }
            });
            View sure = dialogView.findViewById(R.id.sure);
            // Confirm dismisses this dialog before the loading dialog opens and the first job
            // starts.
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    showLoadingDialog(optimizeVideos, BravoZoHelper.this.activity);
                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("level", "" + DeviceLevelInfoManager.getInstance().getDeviceLevel());
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_modify_video_dlg_ok", map);
                    }
                }
            });
            TextView title = dialogView.findViewById(R.id.title_str);
            title.setText(ResourceUtils.getString(R.string.optimize_video_edit_better));
            title.setVisibility(View.VISIBLE);
            TextView text = dialogView.findViewById(R.id.text_str);
            text.setText(ResourceUtils.getString(R.string.optimize_720));
            text.setVisibility(View.VISIBLE);
            TextView mTVSure = dialogView.findViewById(R.id.sure);
            mTVSure.setText(ResourceUtils.getString(R.string.optimize));
            TextView mTVCancel = dialogView.findViewById(R.id.cancel);
            mTVCancel.setText(ResourceUtils.getString(R.string.skip));
            dialog.show();
            // Logs that the dialog was opened, with the device level, on non-overseas builds only.
            if (!MediaApplication.isOverseas()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("level", "" + DeviceLevelInfoManager.getInstance().getDeviceLevel());
                AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_modify_video_dlg_open", map);
            }
        }
    }

    /**
     * Integer percent of cur over total. Example: 3 of 9 gives 33. A total of 0 makes the float
     * division give NaN, which casts to 0.
     */
    private void updatePicProgress(int cur, int total) {
        int progress = (int) ((((float) cur) / ((float) total)) * 100);
        Logger2.d("", "190712p-BravoZoHelper-setPicProgressDialog-cur->" + cur + "-total->" + total + "-text->" + progress);
        if (this.picProgressDialog != null) {
            this.picProgressDialog.updateProgress(progress);
        }
    }

    /**
     * Pairs a bean with the PNG path its downscaled copy is written to; optimizeBitmapFromPath
     * moves the bean to that path when it succeeds.
     */
    public class PendingImage {
        public MediaBean media;
        public String outputPath;
    }

    /**
     * Receives one RenderThread job's events. It checks the result and either moves the bean to
     * the final file or drops the partial file, then always starts the next item unless the run
     * was cancelled.
     */
    private static class ComposeListener implements ProgressListener {
        private final BravoZoHelper owner;
        private final String pathNew;
        private final String pathOriginal;
        private final String pathFinal;
        private final MediaBean media;

        ComposeListener(BravoZoHelper owner, String pathNew, String pathOriginal, String pathFinal, MediaBean media) {
            this.owner = owner;
            this.pathNew = pathNew;
            this.pathOriginal = pathOriginal;
            this.pathFinal = pathFinal;
            this.media = media;
        }

        @Override
        public void onStart() {
            Logger2.d("", "BravoZoHelper-dealBravoZoDo-onBuildStart->");
        }

        /**
         * The partial output is deleted here only when the cancel came from cancelOptimize.
         */
        @Override
        public void onCancel() {
            Logger2.d("", "BravoZoHelper-dealBravoZoDo-onCancel->");
            if (owner.cancelled) {
                try {
                    File f = new File(this.pathNew);   //当前输出
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgress(final int percent) {
            Logger2.d("", "BravoZoHelper-dealBravoZoDo-onProgress-percent->" + percent + "-absComposerCancalMark->" + owner.cancelled + "-mHandler->" + owner.handler);
            // Progress is dropped after cancel; otherwise the widget update is posted to the main
            // thread.
            if (owner.cancelled) {
                return;
            }
            if ((owner.handler) != null) {
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.setProgress(percent);
                    }
                });
            }
        }

        /**
         * A success report is trusted only if the output exists, is at least 1024 bytes and probes
         * to a duration of at least 1. Example: a 500-byte file counts as a failure even when
         * success is true.
         */
        @Override

        public void onResult(final boolean success, final int width, final int height) {
            Logger2.d("", "BravoZoHelper success->" + success + "  spend=" + (System.currentTimeMillis() - BravoZoHelper.getLastStartTime())+" ms-path_new->" + pathNew);
            if (owner.cancelled) {
                return;
            }
            boolean tmp_result = success;
            if (tmp_result) {   //合成成功了，做一下判断
                if (new File(this.pathNew).exists()) {  //文件存在
                    if (new File(this.pathNew).length() < 1024) {
                        LogUtils.error("BravoZoHelper", "-优化失败-path_original-1->" + this.pathOriginal);
                        tmp_result = false;
                    } else if (this.getMediaDuration(this.pathNew) < 1) {  //时长过短
                        LogUtils.error("BravoZoHelper", "-优化失败-path_original-2->" + this.pathOriginal);
                        tmp_result = false;
                    }
                } else {
                    tmp_result = false;
                }
            }
            // On failure the bean keeps its original source path. The chain still moves on, so one
            // bad item does not stop the queue.
            if (!tmp_result) {
                try {
                    File f = new File(this.pathNew);   //当前输出
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (owner.cancelled) {
                            return;
                        }
                        owner.optimizeNext();
                    }
                });
            } else {
                if ((owner.handler) != null) {
                    // The move to the final name, the bean update, the MD5 record and the next
                    // step all run on the main thread. The cancel flag is checked again because a
                    // cancel can arrive after the post.
                    owner.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (owner.cancelled) {
                                return;
                            }
                            File f = new File(pathNew);   //当前输出
                            f.renameTo(new File(pathFinal));   //换成最终文件名称

                            Logger2.d("", "BravoZoHelper-dealBravoZoDo-onBuildFinish-path_final->" + pathFinal);
                            // Width and height come from the transcoder's result, so no probe is
                            // needed (refresh is false).
                            owner.refreshMediaInfo(media, pathFinal, width, height, false);
                            owner.writeMd5Info(pathFinal);
                            owner.optimizeNext();
                        }
                    });
                }
            }
        }

        //宽或高为 0 时 返回 0
        public long getMediaDuration(String filePath) {
            // If the probe throws, whatever was read before the throw is returned; a failure in
            // the constructor gives 0.
            long duration = 0;
            try {
                QhMediaInfo tmp_clip = new QhMediaInfo(filePath);
                duration = tmp_clip.getDuration();
                int tmp_w = tmp_clip.getWidth();
                int tmp_h = tmp_clip.getHeight();

                if (tmp_w == 0 || tmp_h == 0) {
                    duration = 0;
                    LogUtils.error("BravoZoHelper", "width=" + tmp_w + "height=" + tmp_h);
                }

            } catch (Exception e) {
                LogUtils.error("BravoZoHelper", "Exception:" + e);
            }
            return duration;
        }
    }

    /**
     * Receives the FFmpeg GIF-to-video job's events; on success it turns the bean into a video and
     * continues the queue.
     */
    private static class GifListener implements FFmpegListener {
        private final BravoZoHelper owner;
        private final String pathNew;
        private final String pathFinal;
        private final MediaBean media;

        GifListener(BravoZoHelper owner, String pathNew, String pathFinal, MediaBean media) {
            this.owner = owner;
            this.pathNew = pathNew;
            this.pathFinal = pathFinal;
            this.media = media;
        }

        /**
         * Failure moves straight to the next item without checking cancelled, and the bean stays a
         * GIF at its original path.
         */
        @Override
        public void onFailure() {
            Logger2.d("", "BravoZoHelper-dealGifToMp4-onFailure-01->");
            owner.optimizeNext();
        }

        @Override
        public void onProgress(final float progress) {
            Logger2.d("", "BravoZoHelper-dealGifToMp4-onProgress-percent->" + progress);
            if (owner.cancelled) {
                return;
            }
            if ((owner.handler) != null) {
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scales the reported float by 100 for the percent widgets. Example: 0.42
                        // shows as 42.
                        int p = (int) (progress * 100);
                        owner.setProgress(p);
                    }
                });
            }
        }

        @Override
        public void onSuccess() {
            Logger2.d("", "BravoZoHelper-dealGifToMp4-onSuccess-01->");
            if (owner.cancelled) {
                return;
            }
            if ((owner.handler) != null) {
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel is checked both before posting and when running, because it can
                        // be set between the two.
                        if (owner.cancelled) {
                            return;
                        }
                        File f = new File(pathNew);   //当前输出
                        f.renameTo(new File(pathFinal));   //换成最终文件名称

                        Logger2.d("", "BravoZoHelper-dealGifToMp4-onSuccess-path_final->" + pathFinal);

                        // After this call the bean has type 0 and points at the converted file.
                        owner.refreshImageInfo(media, pathFinal);
                        owner.writeMd5Info(pathFinal);
                        owner.optimizeNext();
                    }
                });
            }
        }
    }

    /**
     * Static, so it returns the start time of the most recent job from any instance.
     */
    public static long getLastStartTime() {
        return startTime;
    }

    /**
     * Stores the queue, checks that both output directories exist, builds the progress dialog and
     * starts the first job. If a directory cannot be created, a toast is shown and nothing starts.
     */
    private void showLoadingDialog(List<MediaBean> optimizeVideos, final Activity activity) {
        this.pendingVideos = optimizeVideos;
        this.totalVideos = optimizeVideos.size();
        try {
            // An exception while checking the directory is only logged and setup goes on; only a
            // failed mkdirs ends the run here.
            File cacheDir = new File(LIGHT_VIDEO_DIR);
            if (!cacheDir.exists()) {   //目录是否存在
                cacheDir.mkdirs();
                if (!cacheDir.exists()) {   //目录是否存在
                    ToastUtils.showShort(ResourceUtils.getString(R.string.create_dir_fail));   //创建文件夹失败
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File cacheDir = new File(OUTPUT_DIR);
            if (!cacheDir.exists()) {   //目录是否存在
                cacheDir.mkdirs();
                if (!cacheDir.exists()) {   //目录是否存在
                    ToastUtils.showShort(ResourceUtils.getString(R.string.create_dir_fail));   //创建文件夹失败
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the text and donut views are wired up, so setProgress reaches just donutProgress
        // among the three progress widgets.
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_loading_progress, null);
        final Dialog dialog = new BottomDialog(activity, dialogView, Gravity.CENTER);
        this.loadingDialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View cancel = dialogView.findViewById(R.id.loading_cancel);
        progressText = dialogView.findViewById(R.id.loading_textView);
        donutProgress = dialogView.findViewById(R.id.loading_progress);
        View devider = dialogView.findViewById(R.id.loading_divider);
        devider.setVisibility(View.GONE);
        // The cancel view is hidden just below, so this handler only runs if the view is made
        // visible elsewhere.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOnDismiss(activity);
                HashMap<String, String> params = new HashMap<>();
                params.put("level", "" + DeviceLevelInfoManager.getInstance().getDeviceLevel());
                params.put("modify_time", "" + (System.currentTimeMillis() - startMillis));
                if (!MediaApplication.isOverseas()) {
                    AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_modify_video_dlg_loading_close", params);
                }
            }
        });
        cancel.setVisibility(View.GONE);
        dialog.show();
        startMillis = System.currentTimeMillis();   //记录起点时间
        // The first job is started before the dim settings are applied and before cancelled is
        // reset.
        this.optimizeNext();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Cleared so callbacks from this new run are not ignored because of an earlier cancel.
        cancelled = false;
    }

    /**
     * Each of the three widgets is updated only if it is non-null.
     */
    private void setProgress(int percent) {
        if (percentText != null) {
            percentText.setText(percent + "%");
        }
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
        if (donutProgress != null) {
            donutProgress.setProgress(percent);
        }
    }

    private void cancelOnDismiss(Activity activity) {
        this.cancelOptimize();
    }

    /**
     * Does nothing until a RenderThread job has been started. Otherwise it flags the cancel,
     * blocks in stopAndJoin, deletes the partial file and closes the dialogs before reporting
     * back.
     */
    private void cancelOptimize() {
        if (transcoder != null) {
            cancelled = true;
            transcoder.stopAndJoin();
            try {
                File f = new File(currentOutputPath);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            releaseDialogs();
            // Forced runs return the list as it is now. Otherwise the list and callback go to
            // SelectResHelper, which decides what the caller receives.
            if (forceOptimize) {
                this.resultCallback.onMediaLoaded(this.optimizedList);
            } else {
                SelectResHelper.applyResolutionFromMedia(this.activity, this.optimizedList, this.resultCallback, immediateMode);
            }

        }
    }

    /**
     * Runs on the main thread, either from setup or from a listener's posted step. Each call takes
     * one item: a verified earlier output is reused and the method recurses at once; anything else
     * starts an async job whose listener calls this again.
     */
    private void optimizeNext() {
        if (pendingVideos.size() > 0) {
            // remove(0) before the label is built. Example: total 3 and two left after removal
            // shows 1/3.
            final MediaBean bean = pendingVideos.remove(0);
            setProgress(0);
            this.progressText.setText(ResourceUtils.getString(R.string.optimizing_video) + (totalVideos - pendingVideos.size()) + "/" + totalVideos);   //优化视频(2/3)

            String path = bean.path;
            String suffix = path.substring(path.lastIndexOf("."));
            String[] dirs = buildOutputPaths(bean);
            String path_new = dirs[0];
            String path_final = dirs[1];

            Logger2.d("", "BravoZoHelper--dealBravoZoStart-path_new->" + path_new + "-path_final->" + path_final);
            // Checked again here because an output can appear between showConfirmDialog and this
            // item's turn.
            boolean haveSame = this.isAlreadyOptimized(path_final);

            Logger2.d("", "BravoZoHelper--dealBravoZoStart-haveSame->" + haveSame);
            if (haveSame) {
                if (bean.type == 1) {
                    refreshImageInfo(bean, path_final);
                } else {
                    refreshMediaInfo(bean, path_final, 0, 0, true);
                }
                // Recursing here means a long run of reused items goes deeper on the stack, one
                // level per item.
                optimizeNext();   //已有相同的优化结果 直接用 不压缩
            } else {
                transcodeVideo(bean, path, path_new, path_final);
            }
        } else {
            // Both branches hand back optimizedList, which by now holds every rewritten path.
            this.releaseDialogs();
            if (this.forceOptimize) {
                this.resultCallback.onMediaLoaded(this.optimizedList);
            } else {
                this.resultCallback.onMediaLoaded(this.optimizedList);
            }

            // Time, count and duration are added only on non-overseas builds, but the finish event
            // is sent either way.
            HashMap<String, String> params = new HashMap<>();
            params.put("level", "" + DeviceLevelInfoManager.getInstance().getDeviceLevel());
            if (!MediaApplication.isOverseas()) {
                params.put("modify_time", "" + (System.currentTimeMillis() - startMillis));
                params.put("video_count", "" + videoCount);
                params.put("video_duration", "" + totalDuration);
            }
            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_modify_video_dlg_finish", params);
        }
    }

    /**
     * Sends GIFs to FFmpeg and everything else to a RenderThread. It sets the output size and bit
     * rate from the short edge, the 1080p flag, GOP and FPS.
     */
    private void transcodeVideo(MediaBean bean, String path, String path_new, String path_final) {
        // convertGifToMp4 starts its own job and returns true for GIF images; false means a normal
        // video transcode should run.
        boolean isGif = convertGifToMp4(bean, path, path_new, path_final);
        Logger2.d("", "BravoZoHelper-dealBravoZoDo-01-path_original->" + path + "-path_new->" + path_new+"-gifToMp4_mark->"+isGif);
        if(isGif){
            return;
        }
        // Recorded only for RenderThread jobs, the only ones cancelOptimize can stop.
        currentOutputPath = path_new;

        ComposeListener cb = new ComposeListener(this,
                path_new,
                path,
                path_final,
                bean);
        RenderThread tmp_thread = new VisualEffectBuilder(this.activity, path, path_new, cb);
        transcoder = tmp_thread;
        // Example: 3840x2160 gives little 2160, which is over 900, so enable1080p is used when
        // to_1080_p is set and enable720p otherwise; 640x480 keeps its own size.
        int little = bean.width;
        if (little > bean.height) {   //取短边
            little = bean.height;
        }
        if (little > 900) {
            if(bean.to_1080_p) {
                transcoder.enable1080p();
            }else{
                transcoder.enable720p();
            }

        } else {
            transcoder.setSize(bean.width, bean.height);
        }

        //按短边 调整码率系数
        double ratioBitRate = 0.98;
        // Factor by short edge: over 2000 gives 0.8, or 0.9 for 1080p; 1401 to 2000 gives 0.9, or
        // 0.98 for 1080p; 1001 to 1400 gives 0.98, or 1.0 for 1080p; 1000 or less gives 2.0.
        if( little > 2000){
            if( !bean.to_1080_p ){
                ratioBitRate = 0.8;
            }else{
                ratioBitRate = 0.9;
            }
        }else if( little <= 1400 ){
            if(little > 1000) {
                if( bean.to_1080_p ){
                    ratioBitRate = 1.0;
                }
            }else{
                ratioBitRate =2.0;
            }

        }else{
            if( !bean.to_1080_p ){
                ratioBitRate = 0.9;
            }
        }

        // Example: bean.rate 10,000,000 with short edge 1080 and no 1080p flag gives 0.98, so
        // 9,800,000.
        int tmp_bit_rate = (int) (bean.rate * ratioBitRate);
        // The GOP limit of 100 picks the value passed to setFrameRate: 2 above it, 1 otherwise.
        // The bit rate is the same either way.
        if(bean.gop > 100) {
            transcoder.setFrameRate(2);
            transcoder.setBitRate(tmp_bit_rate);
        }else{
            transcoder.setFrameRate(1);
            transcoder.setBitRate(tmp_bit_rate);
        }
        // resume() is called before start() only for sources at 40 FPS or more.
        if(bean.FPS>=40){
            transcoder.resume();
        }


        Logger2.print("", "BravoZoHelper file->" + bean.path  +""+bean.gop);
        transcoder.start();
        // Set after start(), so the logged time includes a very short delay before this line runs.
        startTime = System.currentTimeMillis();   //记录开始时间

    }

    /**
     * Writes the output's byte length and MD5 as JSON under LENGTH_JSON_KEY and MD5_JSON_KEY, the
     * format isAlreadyOptimized reads back. If the output file is missing, nothing is written.
     */
    private void writeMd5Info(String outFile_saved_for_what) {
        try {
            Logger2.d("", "BravoZoHelper-writeMd5Infor-path->" + outFile_saved_for_what);
            File mFile = new File(outFile_saved_for_what);
            if( !mFile.exists() ){  //文件不存在
                return;
            }

            File mMd5_File = new File(outFile_saved_for_what + "" );
            if (mMd5_File.exists()) {   //md5 文件存在
                mMd5_File.delete();
            } else {
                mMd5_File.createNewFile();
            }

            //文件大小
            long file_length = mFile.length();

            //md5
            String md5_str = Tools.getFileMd5(mFile);

            // A JSON failure or write failure is caught below and only logged, leaving no usable
            // record, so the item is transcoded again next time.
            JSONObject json_object = new JSONObject();
            json_object.put(LENGTH_JSON_KEY, file_length);
            json_object.put(MD5_JSON_KEY, md5_str);

            Tools.writeToFile(mMd5_File, json_object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only if the output and its record both exist, the record parses, and both length and
     * MD5 match. Any exception counts as false, which makes the caller transcode again.
     */
    private boolean isAlreadyOptimized(String path_here) {
        Logger2.d("", "BravoZoHelper-checkExistIsSame-path_here->" + path_here);
        File f;
        try {   //判断当前轻视频
            f = new File(path_here);
            if (!f.exists()) {
                return false;
            }

            File f_md5 = new File(path_here + "");
            if (!f_md5.exists()) {
                return false;
            }

            //获取json 存储数据
            String path_md5 = f_md5.getAbsolutePath();
            // The record is read and parsed before any hashing, so a missing key throws and
            // returns false cheaply.
            String md5_json_str = Tools.readFile(path_md5);

            JSONObject json_object = new JSONObject(md5_json_str);
            //文件大小
            long length_save = json_object.getLong(LENGTH_JSON_KEY);
            String md5_str_save = json_object.getString(MD5_JSON_KEY);

            Logger2.d("", "BravoZoHelper-checkExistIsSame-file_length_save->" + length_save + "-md5_str_save->" + md5_str_save);

            //文件大小
            long file_length_here = f.length();
            Logger2.d("", "BravoZoHelper-checkExistIsSame-file_length_here->" + file_length_here);
            // Length is compared first because it needs no file read; the MD5 is computed only
            // when lengths match.
            if (file_length_here != length_save) {//size 不同 这个验证很快
                return false;
            }

            {   //md5
                Logger2.d("", "BravoZoHelper-checkExistIsSame-time-1->" + System.currentTimeMillis());
                // Hashes the whole output, which can take a while for large videos and runs on the
                // main thread when called from optimizeNext or showConfirmDialog.
                String md5_str_here = Tools.getFileMd5(f);
                Logger2.d("", "BravoZoHelper-checkExistIsSame-md5_here->" + md5_str_here + "-time-2->" + System.currentTimeMillis());
                if (!md5_str_here.equals(md5_str_save)) {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns false without doing anything for null beans, non-images or non-.gif paths. Otherwise
     * it fits the frame to at most 2000 on the long edge and 1080 on the short edge, makes both
     * sides even, and starts an FFmpeg job.
     */
    private boolean convertGifToMp4(MediaBean bean, String path_original, String path_new, String path_final) {
        int width_new;
        int height_new;
        try {
            if (bean == null) {
                return false;
            }
            if (bean.type != 1) {
                return false;
            }
            if (path_original.toLowerCase().endsWith(".gif") == false) {
                return false;
            }
            width_new = bean.width;
            height_new = bean.height;
            Logger2.d("", "BravoZoHelper-dealGifToMp4-01--width_new->" + width_new + "-height_new->" + height_new);

            // bigger and little keep the original edges, so the second scale below is chosen from
            // the original short edge, not the scaled one.
            int bigger = bean.width;
            int little = bean.height;
            if (bigger < little) {   //取较长边
                bigger = bean.height;
                little = bean.width;
            }
            Logger2.d("", "BravoZoHelper-dealGifToMp4--bigEdge->" + bigger + "-smallEdge->" + little);
            // Example: a 3000x1500 GIF becomes 2000x1000 here; because the original short edge
            // 1500 is over 1080, it then scales by 0.72 to 1440x720.
            if (bigger > 2000) {
                float w_h_scale = 2000f / (float) bigger;
                width_new = (int) (bean.width * w_h_scale);
                height_new = (int) (bean.height * w_h_scale);
            }

            // Applies to the already-scaled size, so the two scales multiply together when both
            // limits are exceeded.
            if (little > 1080) {
                float w_h_scale = 1080f / (float) little;
                width_new = (int) (width_new * w_h_scale);
                height_new = (int) (height_new * w_h_scale);
            }

            //ffmpeg系列的 宽高为偶数支持
            if (width_new % 2 == 1) {
                width_new -= 1;
            }
            if (height_new % 2 == 1) {
                height_new -= 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Returns true as soon as the job is started; the result comes later through GifListener.
        QhFFmpeg.getInstance().doHandleMedia(0, path_original, path_new, width_new, height_new, 0.0f, 0.0f, new GifListener(this, path_new, path_final, bean));

        return true;
    }

    /**
     * Builds the working and final output paths from a key made of the source path, its byte
     * length and its MD5. Different content at the same path gives different names, while the same
     * file maps to the same names again.
     */
    private String[] buildOutputPaths(MediaBean bean) {
        String path = bean.path;
        String tmp_suffix = path.substring(path.lastIndexOf("."));
        if (bean.to_1080_p) {
            tmp_suffix = "" + tmp_suffix;
        } else {
            tmp_suffix = "" + tmp_suffix;
        }

        // If reading length or MD5 throws, the key keeps whatever was appended before the throw,
        // so a missing file still gets names based on its path.
        try {
            File mFile = new File(path);
            //文件大小
            long file_length = mFile.length();
            path = path + file_length;

            //md5
            String md5_str = Tools.getFileMd5(mFile);
            path = path + md5_str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path_new;
        String path_final;
        // Images, meaning GIFs here, go to OUTPUT_DIR. Everything else goes to LIGHT_VIDEO_DIR,
        // with VERSION and the source extension in the name.
        if (bean.type == 1) {
            path_new = OUTPUT_DIR + DigestUtil.getDigest(path) + "_" + VERSION + tmp_suffix + "";
            path_final = OUTPUT_DIR  + DigestUtil.getDigest(path) + "";
        } else {
            path_new = LIGHT_VIDEO_DIR + DigestUtil.getDigest(path) + "_" + VERSION + tmp_suffix + "";
            path_final = LIGHT_VIDEO_DIR + DigestUtil.getDigest(path) + "_" + VERSION + tmp_suffix;
        }
        return new String[]{path_new, path_final};
    }

    /**
     * Shows the floating window again and closes both dialogs. The loading dialog is dismissed and
     * cleared only while the activity is alive; otherwise the reference is kept.
     */
    private void releaseDialogs() {

        FlowManager.getInstance().setFlowVisible(true);
        if (this.pendingDialog != null) {
            this.pendingDialog.dismiss();
            this.pendingDialog = null;
        }
        if (this.loadingDialog != null) {   //去除展示 进度条
            if (this.activity != null && !activity.isDestroyed()) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        }
    }

    /**
     * Runs on OptimizeThread. It decodes the image at a reduced sample size, scales it to fit
     * within 1920 by 1080 in its own orientation, turns it by its EXIF rotation and saves it. The
     * bean's path and size are updated only after the save.
     */
    public static void optimizeBitmapFromPath(PendingImage item) {
        String source = item.media.path;
        String output = item.outputPath;
        int width_origi = 0;
        int height_origi = 0;
        int width_new = 1920;
        int height_new = 1080;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;   //只decode 到option 中
        BitmapFactory.decodeFile(source, opts);
        width_origi = opts.outWidth;
        height_origi = opts.outHeight;
        Logger2.d("", "BravoZoHelper-optimizeBitmapFromPath-width_origi->" + width_origi + "-height_origi->" + height_origi);

        //短边不超过 1080，长边不超过 1920
        if (width_origi > height_origi) {
            // Landscape: the short edge is capped at 1080, then the long edge is capped at 1920.
            // Example: 4000x3000 gives 1440x1080; 6000x1000 first gives 6000x1000, then 1920x320.
            height_new = 1080;
            if (height_origi <= 1080) {
                height_new = height_origi;
            }
            width_new = (int) (height_new * ((float) width_origi / height_origi));

            if (width_new > 1920) {
                width_new = 1920;
                height_new = (int) (1920 * ((float) height_origi / width_origi));
            }
        } else {
            // Portrait and square images: width is capped at 1080, then height at 1920. Example:
            // 3000x4000 gives 1080x1440.
            width_new = 1080;
            if (width_origi <= 1080) {
                width_new = width_origi;
            }
            height_new = (int) (width_new * ((float) height_origi / width_origi));

            if (height_new > 1920) {
                width_new = (int) (1920 * ((float) width_origi / height_origi));
                height_new = 1920;
            }
        }

        // Sampling only gets near the target; the exact size comes from createScaledBitmap below.
        opts.inSampleSize = calculateInSampleSize(opts, width_new, height_new);   //根据实际大小设置缩放
        opts.inJustDecodeBounds = false;
        // If decoding fails this returns null, and the getWidth call below throws; OptimizeThread
        // catches that and the bean keeps its source path.
        Bitmap srcBmp = BitmapFactory.decodeFile(source, opts);
        if (srcBmp.getWidth() != width_new || srcBmp.getHeight() != height_new) {
            srcBmp = Bitmap.createScaledBitmap(srcBmp, width_new, height_new, true);
        }

        Logger2.d("", "190712p-BravoZoHelper-optimizeBitmap-01-in-time->" + System.currentTimeMillis());
        int degree = 0;
        boolean isRatote = false;
        ExifInterface exif;
        // A missing or unreadable EXIF block leaves the angle at 0. Any other orientation value
        // also leaves it at 0.
        try {
            exif = new ExifInterface(source);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Logger2.d("", "BravoZoHelper-optimizeBitmapFromPath-orientation->" + orientation);
            if (ExifInterface.ORIENTATION_ROTATE_90 == orientation) {
                Logger2.d("", "BravoZoHelper-optimizeBitmapFromPath-ORIENTATION_ROTATE_90->");
                degree = 90;
                isRatote = true;
            } else if (ExifInterface.ORIENTATION_ROTATE_270 == orientation) {
                Logger2.d("", "BravoZoHelper-optimizeBitmapFromPath-ORIENTATION_ROTATE_270->");
                degree = 270;
                isRatote = true;
            } else if (ExifInterface.ORIENTATION_ROTATE_180 == orientation) {
                degree = 180;
                isRatote = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger2.d("", "190712p-BravoZoHelper-optimizeBitmap-02-in-time->" + System.currentTimeMillis());

        Logger2.d("", "BravoZoHelper-optimizeBitmapFromPath-srcBmp.getWidth()->" + srcBmp.getWidth() + "-srcBmp.getHeight()->" + srcBmp.getHeight());
        Logger2.d("", "BravoZoHelper-optimizeBitmapFromPath-rotate->" + isRatote);
        // Copies the scaled image into a new ARGB_8888 bitmap before rotating; the rotation below
        // works on this copy.
        Bitmap dstBmp = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstBmp);
        canvas.drawBitmap(srcBmp, 0f, 0f, null);
        Logger2.d("", "190712p-BravoZoHelper-optimizeBitmap-03-in-time->" + System.currentTimeMillis());
        Matrix matrix = new Matrix();
        // For 90 and 270 degrees, createBitmap with a rotation matrix returns the rotated bounds,
        // so width and height swap. Example: 1440x1080 becomes 1080x1440.
        matrix.setRotate(degree, dstBmp.getWidth() / 2, dstBmp.getHeight() / 2);
        dstBmp = Bitmap.createBitmap(dstBmp, 0, 0, dstBmp.getWidth(), dstBmp.getHeight(), matrix, false);   //按 exif 方向 旋转回来
        Logger2.d("", "190712p-BravoZoHelper-optimizeBitmap-04-in-time->" + System.currentTimeMillis());

        BitmapSaver.saveBitmap(dstBmp, output);
        Logger2.d("", "BravoZoHelper-optimizeBitmapFromPath-finalBmp.getWidth()->" + dstBmp.getWidth() + "-finalBmp.getHeight()->" + dstBmp.getHeight());
        // Updated last, so any failure above leaves the bean pointing at the untouched source.
        item.media.path = item.outputPath;
        item.media.width = dstBmp.getWidth();
        item.media.height = dstBmp.getHeight();
        Logger2.d("", "190712p-BravoZoHelper-optimizeBitmap-99-in-time->" + System.currentTimeMillis());
    }

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 if the image already fits.
     * Example: 4000x3000 against 1920x1080 gives round(2.78)=3 and round(2.08)=2, so 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / reqHeight);
            final int halfWidth = Math.round((float) width / reqWidth);
            inSampleSize = Math.min(halfHeight, halfWidth);
        }
        return inSampleSize;
    }

    /**
     * Turns an image bean into a video bean at the given path: type 0, direct 0, size and duration
     * from a probe. The attached MediaData, if any, gets the same values and is re-initialised.
     */
    private void refreshImageInfo(MediaBean bean, String path) {
        bean.path = path;
        bean.direct = 0;
        bean.type = 0;
        long videodura = 0;
        int video_width = 0;
        int video_height = 0;
        try {
            QhMediaInfo info = null;
            // A null path leaves info null, so the calls below throw and are caught, leaving
            // width, height and duration at 0.
            if (path != null) {
                info = new QhMediaInfo(path);
            }
            video_width = info.getWidth();
            video_height = info.getHeight();
            videodura = info.getDuration();
        } catch (Exception e) {
            LogUtils.error("BravoZoHelper", "Exception:" + e);
        }

        bean.width = video_width;
        bean.height = video_height;
        bean.duration = (int) videodura;
        // width_to_HuaFu and height_to_HuaFu are reset to -1 before reInitDirect runs.
        MediaData data = bean.mediaData;
        if (data != null) {
            data.video_width = video_width;
            data.video_height = video_height;
            data.duratioin = bean.duration;
            data.path = path;
            data.width_to_HuaFu = -1;
            data.height_to_HuaFu = -1;
            data.type = 0;
            data.reInitDirect();
        }
    }

    /**
     * Points a video bean at its new file. Width and height come from the arguments, or from a
     * probe when refresh is true; duration and type are left unchanged.
     */
    private void refreshMediaInfo(MediaBean bean, String path, int width, int height, boolean refresh) {
        bean.path = path;
        bean.direct = 0;
        int video_width = width;
        int video_height = height;
        // Callers reusing an existing output pass 0, 0 with refresh true. If that probe throws,
        // the bean ends up with size 0x0.
        if (refresh){
            try {
                QhMediaInfo info = new QhMediaInfo(path);
                video_width = info.getWidth();
                video_height = info.getHeight();
            } catch (Exception e) {
                LogUtils.error("BravoZoHelper", "Exception:" + e);
            }
        }

        bean.width = video_width;
        bean.height = video_height;
        MediaData data = bean.mediaData;
        if (data != null) {
            data.video_width = video_width;
            data.video_height = video_height;
            data.path = path;
            data.width_to_HuaFu = -1;
            data.height_to_HuaFu = -1;
            data.reInitDirect();
        }
    }
}
