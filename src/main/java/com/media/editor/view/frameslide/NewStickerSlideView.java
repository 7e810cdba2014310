/*
 * Timeline track for overlay stickers and audio clips. It copies stickers from StickerController
 * and the audio and video lists of AudioStickerManager into stickerMap, lets the user move or trim
 * the selected one with snapping, and draws each as a block with the selected audio's waveform.
 * Drag distances reach applyDrag directly or through tryApplyDrag from waveHandler's auto-scroll
 * ticks. From there they go to moveSelectedSticker or trimSelectedSticker, which convert pixels to
 * milliseconds, clamp, snap, write the sticker's times and notify the listener and fragment.
 * selectedIndex is the key into stickerMap, and the three mode flags pick the drag kind.
 * setDataController and setFragment must run before refreshStickers or setSelectedIndex, which use
 * both without checks.
 */
package com.media.editor.view.frameslide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Range;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.editor.material.AudioStickerManager;
import app.config3.AnalyticsHelper;
import app.config3.CoverPathProvider;
import app.text.listener.LayoutListener;
import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.DensityUtils;
import app.cloud.config.ResourceUtils;
import app.editor.ui.GestureListener;
import app.music.frameslide.DataController;
import app.music.frameslide.FrameThumbnailRenderer;
import app.music.frameslide.LongPressTimer;
import app.music.frameslide.PlaybackListener;
import app.editor.common.view.frameslide.SnapState;
import app.music.frameslide.StickerEditListener;
import app.editor.common.view.frameslide.StickerStore;
import app.vip.VipChecker;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_FrameSlide;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.material.audio.sound.SoundBean;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.StickerController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.DynamicPipSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.KeyFrameData;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.data.XunfeiSubtitleSticker;
import com.media.editor.view.SlideHorizontalScrollView;
import com.qihoo.vue.QhException;
import com.qihoo.vue.QhMusicWaveCallback;
import com.qihoo.vue.internal.controller.WaveLevel;

import base.event.EventBusHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 时间轴视图（贴纸/音频轨道）。
 *
 * <p>功能：
 * <ul>
 *   <li>支持移动选中贴纸并调节起止时间，含吸附</li>
 *   <li>计算录音/音频波形数据</li>
 *   <li>拖动到边缘时自动滚动</li>
 * </ul>
 */
public class NewStickerSlideView extends LinearLayout implements GestureListener, View.OnClickListener, View.OnLongClickListener, LayoutListener {

    /** 贴纸编辑/选中等回调监听 */
    public StickerEditListener movieFrameListener;

    /** 缩略图渲染器 */
    public FrameThumbnailRenderer slideHelper;

    /** 数据控制器：时间与像素换算等 */
    public DataController dataController;

    /** 水平滚动的时间轴容器 */
    public SlideHorizontalScrollView scrollView;

    /** 当前选中贴纸索引（-1 表示未选中） */
    public int selectedIndex = -1;

    /** 与 {@link StickerController} 同步的贴纸表：key 为贴纸 id/index，value 为贴纸对象 */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, StickerObject> stickerMap = new HashMap<>();

    /**
     * Filled by getAllEffectSticker with every effect sticker whose binding id equals the selected
     * effect sticker's. The list is reused and cleared on each call.
     */
    public List<StickerObject> effectStickers;

    /**
     * When non-null, it keeps a trimmed EffectSticker's start at least 40 ms above the lower bound
     * and its end at least 40 ms below the upper bound.
     */
    public Range<Long> timeRange;

    /** 分段映射 */
    @SuppressLint("UseSparseArrays")
    public Map<Long, StickerStore> segmentMap = new HashMap<>();

    /** 吸附点集合 */
    public TreeMap<Long, SnapState> snapPoints = new TreeMap<>();

    /** 当前时间处的吸附状态 */
    public SnapState snapState = new SnapState();

    /** 通用画笔 */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 贴纸控制器 */
    public StickerController stickerController = StickerController.getInstance();

    /** 波形左右通道数据，已按像素高度缩放 */
    public double[] leftWave;
    /**
     * Both arrays are rebuilt by computeWaveLevels with one entry per timeline length unit, from
     * getTotalLength. onDraw hands leftWave only to the selected block.
     */
    public double[] rightWave;

    /** 缩略图宽/高（像素，按密度换算） */
    public int targetBitmapWidth = DensityUtils.dp2px(getContext(), 102.5f);
    public int targetBitmapHeight = DensityUtils.dp2px(getContext(), 66.0f);

    /** 界面密度基准 */
    public float density;

    public int trackSize;
    public int trackOffset = 0;

    /** 拖动起始点与拖动变换状态 */
    public float dragBaseX = 0;
    /**
     * waveHandler subtracts this from scrollDistance, so the pixel delta passed to applyDrag is
     * the distance scrolled since this value was recorded.
     */
    public float dragOffset = 0;

    /** 轴提示动画的偏移 */
    public float axisOffsetY;
    public float axisOffset;

    public long lastTime = 0;

    /** 自动滚动线程与是否处于滚动态 */
    public LongPressTimer waveThread;
    /**
     * Cleared by message 1007 and settable through the static setScrolling.
     */
    public boolean scrolling = false;

    /** 当前累计滚动距离/可见区域终点（像素） */
    public float scrollDistance = 0;
    public float visibleEnd = 0;

    /** 是否处于自动滚动态（拖动时自动滚屏） */
    public boolean autoScrolling = false;

    /**
     * 68 dp converted to pixels by each constructor, e.g. 204 at density 3.
     */
    public int minWidth;

    /** 拖动开始时的边缘时间（毫秒） */
    public long dragStartTime = 0;

    /** 移动/扯拽状态 */
    public boolean moveMode = false;
    /**
     * The start-trim and end-trim flags: trimSelectedSticker moves the start edge when
     * dragStartMode is set and the end edge otherwise, and getSelectedEdgeTime reads the matching
     * edge.
     */
    public boolean dragStartMode;
    public boolean dragEndMode;

    /** 关键帧模式 */
    public boolean keyFrameMode;

    public long startBound;
    public long endBound;

    /** 拖动开始时的播放偏移（毫秒），用于裁剪开始位置 */
    public long dragDelta = 0;
    public boolean scrolled;

    /** 当前时间轴的滚动距离（像素） */
    public int scrollX;

    /** 移动开始时的起始时间（毫秒） */
    public long moveOffset = 0;

    /**
     * Created by every constructor, so it is never null after construction.
     */
    public Paint axisPaint;

    /**
     * 自动滚动回调：
     * <ul>
     *   <li>1000：向右滚动</li>
     *   <li>1001：向左滚动</li>
     *   <li>1007：结束拖动与自动滚动</li>
     * </ul>
     */
    @SuppressLint("HandlerLeak")
    public Handler waveHandler = new Handler() {
        // Receives ticks from the LongPressTimer that startWaveTask builds with this handler. The
        // target is computed from scrollX, which onSlideScrollChanged keeps current, so each tick
        // moves 10 px beyond the last reported position.
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1000:
                    scrollView.smoothScrollTo(scrollX + 10, 0);
                    scrollDistance += 10;
                    // While set, snapToPoint skips the playhead snap state, so a sticker carried
                    // by auto-scroll does not catch on the current time. cancelWaveTask clears it.
                    snapDisabled = true;
                    if (autoScrolling) {
                        // Re-applies the drag with the total scrolled distance. For example, with
                        // dragOffset 0, three right ticks give scrollDistance 30 and a 30 px
                        // delta. A false result means an edge was clamped, so the timer is
                        // cancelled.
                        if (!tryApplyDrag(NewStickerSlideView.this, (int) (scrollDistance - dragOffset), (int) (visibleEnd - dragBaseX))) {
                            requestWaveStop(NewStickerSlideView.this);
                        }
                    }
                    invalidate();
                    break;
                case 1001:
                    // Mirrors case 1000, with scrollX and scrollDistance both moving 10 px left.
                    scrollView.smoothScrollTo(scrollX - 10, 0);
                    scrollDistance -= 10;
                    snapDisabled = true;
                    if (autoScrolling) {
                        // A clamped edge, such as a start pinned at 0, also stops leftward
                        // auto-scroll.
                        if (!tryApplyDrag(NewStickerSlideView.this, (int) (scrollDistance - dragOffset), (int) (visibleEnd - dragBaseX))) {
                            requestWaveStop(NewStickerSlideView.this);
                        }
                    }
                    invalidate();
                    break;
                // This ends move, trim and auto-scroll together.
                case 1007:
                    // Only the flags are cleared here. The timer and snapDisabled are reset only
                    // by cancelWaveTask.
                    moveMode = false;
                    scrolling = false;
                    dragEndMode = false;
                    dragStartMode = false;

                    moveMode = false;
                    autoScrolling = false;
                    break;
            }
        }
    };
    /**
     * Set by showLayerLimitDialog and cleared by either dialog button after dismissing it.
     */
    public AlertDialogBuilder vipDialog;

    /** 录音加载动画的进度（-1 表示停止） */
    public int scrollState = -1;
    /**
     * loadingStep is the number of pixels the loading marker advances per tick, and
     * loadingInterval is the delay in milliseconds between ticks.
     */
    public int loadingStep = 10;
    public int loadingInterval = 20;
    public int loadingMaxInterval = 20 * 4;

    /** 录音加载动画：1015 消息 arg2 为 1 时停止，否则推进一步并继续循环 */
    public Handler loadingHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Each non-stop tick re-posts itself after loadingInterval, even when no recording is
            // selected. The loop keeps running until a message with arg2 1 arrives from onStop.
            if (message.what == 1015) {
                if (message.arg2 != 1) {
                    StickerObject selectSticker = getSelectSticker();
                    if (selectSticker != null && selectSticker instanceof RecordBean) {
                        if (((RecordBean) selectSticker).isLoading) {
                            // The marker wraps once it passes the block width. For example, with
                            // width 100 px and step 10, it goes 0, 10, …, 100, then 110 resets to
                            // 0.
                            scrollState = scrollState + loadingStep;
                            long startPixel = dataController.timeToPixel(selectSticker.getStartTime());
                            int width = (int) (dataController.timeToPixel(selectSticker.getEndTime()) - startPixel);
                            if (scrollState > width) {
                                scrollState = 0;
                            }
                        }
                        invalidate();
                    }
                    // The re-post is unconditional, so only the stop message ends the loop.
                    loadingHandler.sendEmptyMessageDelayed(1015, loadingInterval);
                } else {
                    // Dropping the queued tick ends the cycle, and -1 tells drawing code that no
                    // animation runs.
                    loadingHandler.removeMessages(1015);
                    scrollState = -1;
                    invalidate();
                }
            }
            return false;
        }
    });

    /**
     * Only acts when the selected sticker is a RecordBean. If the waveform is not cached it is
     * loaded asynchronously and the levels are rebuilt in the callback, otherwise they are rebuilt
     * at once. Both paths then post a RecordEvent for the recording.
     */
    private void getRecordWaveLevelData() {
        StickerObject stickerObject = getSelectSticker();
        if (stickerObject != null && stickerObject instanceof RecordBean) {
            WaveLevel instance = WaveLevel.getInstance();
            if (instance.getMusicWave(((BaseAudioBean) stickerObject).getFilePath()) == null) {
                WaveLevel.getInstance().getMusicWaveAsync(((BaseAudioBean) stickerObject).getFilePath(), new QhMusicWaveCallback() {
                    @Override
                    public void onWaveAvailable(byte[] data, String path) {
                        // Runs once the waveform is cached, so computeWaveLevels can now read it
                        // through getMusicWave.
                        computeWaveLevels();
                        invalidate();
                    }

                    @Override
                    public void onError(QhException e) {

                    }
                });
            } else {
                computeWaveLevels();
                invalidate();
            }
            // Posted whether the wave came from cache or is still loading.
            EventbusEvents.RecordEvent recordEvent = new EventbusEvents.RecordEvent();
            recordEvent.record = (RecordBean) stickerObject;
            EventBusHelper.post(recordEvent);
        }
    }

    public ResetListener resetListener;
    public Fragment_FrameSlide frameSlideFragment;
    /**
     * When true, snapToPoint skips the playhead snap state but still checks snapPoints.
     */
    public boolean snapDisabled;

    public interface ResetListener {
        void reset();
    }

    /**
     * Each constructor reads the display density, sets minWidth and registers on the event bus.
     * onAttachedToWindow registers again.
     */
    public NewStickerSlideView(Context context) {
        super(context);
        density = getContext().getResources().getDisplayMetrics().density;
        trackOffset = 0;
        this.minWidth = (int) (68 * density);
        axisPaint = new Paint();
        EventBusHelper.register(this);
    }

    public NewStickerSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getContext().getResources().getDisplayMetrics().density;
        trackOffset = 0;
        this.minWidth = (int) (68 * density);
        axisPaint = new Paint();
        EventBusHelper.register(this);
    }

    public NewStickerSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getContext().getResources().getDisplayMetrics().density;
        trackOffset = 0;
        this.minWidth = (int) (68 * density);
        axisPaint = new Paint();
        EventBusHelper.register(this);
    }

    // The track leaves the event bus when taken out of its window (the editor closed) and joins
    // it again when put back.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach so no bus event reaches a view that is leaving
        // its window.
        EventBusHelper.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Static setters in this class store the value and return it, so they can be used inside an
     * expression.
     */
    public static AlertDialogBuilder setVipDialog(NewStickerSlideView newStickerSlideView, AlertDialogBuilder builder) {
        newStickerSlideView.vipDialog = builder;
        return builder;
    }

    public static AlertDialogBuilder getVipDialog(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.vipDialog;
    }

    public static int getScrollX(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.scrollX;
    }

    public static SlideHorizontalScrollView getScrollView(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.scrollView;
    }

    public static DataController getDataController(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.dataController;
    }

    public static Handler getLoadingHandler(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.loadingHandler;
    }

    public static int getLoadingStep(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.loadingStep;
    }

    public static int getLoadingInterval(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.loadingInterval;
    }

    public static float getScrollDistance(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.scrollDistance;
    }

    public static float setScrollDistance(NewStickerSlideView newStickerSlideView, float distance) {
        newStickerSlideView.scrollDistance = distance;
        return distance;
    }

    public static boolean isAutoScrolling(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.autoScrolling;
    }

    public static float getDragOffset(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.dragOffset;
    }

    public static float getVisibleEnd(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.visibleEnd;
    }

    public static float getDragBaseX(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.dragBaseX;
    }

    /**
     * Returns the offset into the source media for a selected PIPVideoSticker or BaseAudioBean. It
     * returns 0 when nothing is selected or the sticker is another type.
     */
    private long getPlayOffTime() {
        StickerObject obj = getSelectSticker();
        if (obj != null) {
            if (obj instanceof PIPVideoSticker) {
                BaseSticker baseSticker = (BaseSticker) obj;
                return baseSticker.getPlayOffsetTime();
            }
            if (obj instanceof BaseAudioBean) {
                return ((BaseAudioBean) obj).getPlayOffsetTime();
            }
        }

        return 0;
    }

    /**
     * Orders entries by ascending sticker start time. Collections.sort is stable, so equal starts
     * keep their input order.
     */
    public static class StartTimeComparator implements Comparator<Map.Entry<Integer, StickerObject>> {
        @Override
        public int compare(Map.Entry<Integer, StickerObject> a, Map.Entry<Integer, StickerObject> b) {
            return Long.valueOf(a.getValue().getStartTime()).compareTo(Long.valueOf(b.getValue().getStartTime()));
        }
    }

    /**
     * 按起始时间排序贴纸表。
     */
    public static Map<Integer, StickerObject> sortByStartTime(Map<Integer, StickerObject> map) {
        // A null or empty map is returned as is. Otherwise a new LinkedHashMap is built whose
        // iteration follows ascending start time.
        if (map != null && !map.isEmpty()) {
            Map<Integer, StickerObject> sortedMap = new LinkedHashMap<>();
            List<Map.Entry<Integer, StickerObject>> entries = new ArrayList<>(map.entrySet());
            Collections.sort(entries, new StartTimeComparator());
            for (Map.Entry<Integer, StickerObject> entry : entries) {
                sortedMap.put(entry.getKey(), entry.getValue());
            }
            return sortedMap;
        }
        return map;
    }

    /**
     * Deselecting ends an active edit, collapses the axis hint and sets axisPending until
     * animateAxisOut finishes. Selecting only expands it. axisSelected records the last value
     * passed.
     */
    public void setAxisSelState(boolean bAxis) {
        if (!bAxis) {
            if (selectedIndex != -1) {
                onEditEnd();
            }
            animateAxisOut();
            axisPending = true;
        } else {
            animateAxisIn();
        }
        axisSelected = bAxis;
    }

    public static boolean setDragEndMode(NewStickerSlideView newStickerSlideView, boolean dragEndMode) {
        newStickerSlideView.dragEndMode = dragEndMode;
        return dragEndMode;
    }

    public static float getDensity(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.density;
    }

    /**
     * 轴提示展开动画
     */
    public void animateAxisIn() {
        // axisOffset grows from 0 to 36 dp over 250 ms while axisOffsetY falls from 24 dp to 12
        // dp. At density 2 that is 0→72 px and 48→24 px.
        ValueAnimator axisInAnimator = ValueAnimator.ofFloat(0, density * 36);
        axisInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                axisOffset = (float) animation.getAnimatedValue();
                axisOffsetY = density * 24 - axisOffset / 3;
                invalidate();
            }
        });
        axisInAnimator.setDuration(250);
        axisInAnimator.start();
    }

    public void setFragment(Fragment_FrameSlide fragment) {
        this.frameSlideFragment = fragment;
    }

    public static boolean setMoveMode(NewStickerSlideView newStickerSlideView, boolean moveMode) {
        newStickerSlideView.moveMode = moveMode;
        return moveMode;
    }

    public static boolean setScrolling(NewStickerSlideView newStickerSlideView, boolean scrolling) {
        newStickerSlideView.scrolling = scrolling;
        return scrolling;
    }

    /**
     * Each frame of the collapse also clears the trim and auto-scroll flags, so no drag continues
     * while the hint closes. axisPending is cleared when it ends.
     */
    public void animateAxisOut() {
        ValueAnimator axisInAnimator = ValueAnimator.ofFloat(density * 36, 0);
        axisInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                axisOffset = (float) animation.getAnimatedValue();
                axisOffsetY = density * 24 - axisOffset / 3;
                dragStartMode = false;
                dragEndMode = false;
                autoScrolling = false;
                invalidate();
            }
        });
        axisInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                axisPending = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        axisInAnimator.setDuration(250);
        axisInAnimator.start();
    }

    public static float getAxisOffset(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.axisOffset;
    }

    public static float setAxisOffset(NewStickerSlideView newStickerSlideView, float offset) {
        newStickerSlideView.axisOffset = offset;
        return offset;
    }

    public static float setAxisOffsetY(NewStickerSlideView newStickerSlideView, float offsetY) {
        newStickerSlideView.axisOffsetY = offsetY;
        return offsetY;
    }

    /**
     * Returns -1 when nothing is selected. Otherwise it returns the start time in start-trim mode
     * and the end time in any other mode.
     */
    private long getSelectedEdgeTime() {
        return stickerMap.get(selectedIndex) == null ? -1 : (dragStartMode ? stickerMap.get(selectedIndex).getStartTime() : stickerMap.get(selectedIndex).getEndTime());
    }

    /**
     * True from setAxisSelState(false) until the collapse animation ends.
     */
    public boolean axisPending;
    public boolean axisSelected;

    public static boolean setAxisPending(NewStickerSlideView newStickerSlideView, boolean axisPending) {
        newStickerSlideView.axisPending = axisPending;
        return axisPending;
    }

    public static boolean setDragStartMode(NewStickerSlideView newStickerSlideView, boolean dragStartMode) {
        newStickerSlideView.dragStartMode = dragStartMode;
        return dragStartMode;
    }

    public TreeMap<Long, List<StickerObject>> timelineMap = new TreeMap<>();

    public static int getScrollState(NewStickerSlideView newStickerSlideView) {
        return newStickerSlideView.scrollState;
    }

    public static int setScrollState(NewStickerSlideView newStickerSlideView, int state) {
        newStickerSlideView.scrollState = state;
        return state;
    }

    public static boolean setSnapDisabled(NewStickerSlideView newStickerSlideView, boolean snapDisabled) {
        newStickerSlideView.snapDisabled = snapDisabled;
        return snapDisabled;
    }

    public static boolean setAutoScrolling(NewStickerSlideView newStickerSlideView, boolean autoScrolling) {
        newStickerSlideView.autoScrolling = autoScrolling;
        return autoScrolling;
    }

    /**
     * Stops the auto-scroll timer, re-enables snapping and nulls the timer so startWaveTask can
     * create a fresh one. It then re-targets the snap state at the playhead.
     */
    private void cancelWaveTask() {
        if (waveThread != null) {
            waveThread.cancel();
        }
        snapDisabled = false;
        waveThread = null;
        resetSnapState();
    }

    /**
     * Only one timer runs at a time. A call while one exists is ignored, even if it asks for the
     * other direction.
     */
    private void startWaveTask(boolean forward) {
        if (waveThread == null) {
            waveThread = new LongPressTimer(waveHandler).setDirection(forward);
            waveThread.start();
        }
    }

    /**
     * Resets only when the playhead has moved since the last reset. Otherwise an active snap stays
     * active and findSnapTime does not vibrate again.
     */
    private void resetSnapState() {
        if (snapState.snapTime != dataController.getCurrentTime()) {
            snapState.snapTime = dataController.getCurrentTime();
            snapState.lastDistance = 0;
            snapState.lastTime = 0;
            snapState.snapActive = false;
            snapState.snapDirty = false;
        }
    }

    /**
     * setSelectedIndex calls this before changing selectedIndex, so it stores the previously
     * selected sticker in the segment that covers its start time.
     */
    private void updateSegmentSticker() {
        StickerObject stickerObject = getSelectSticker();
        if (stickerObject == null) return;
        StickerStore segment = findSegmentAt(stickerObject.getStartTime());
        if (segment != null) {
            segment.updateSticker(selectedIndex, stickerObject);
        }
    }

    /**
     * Returns the first segment whose contains(time) is true, in HashMap iteration order, or null
     * when none matches.
     */
    private StickerStore findSegmentAt(long time) {
        Map<Long, StickerStore> segments = segmentMap;
        for (Long key : segments.keySet()) {
            StickerStore segment = segments.get(key);
            if (segment.contains(time)) {
                return segment;
            }
        }
        return null;
    }

    /**
     * Both bounds are exclusive, so a time equal to the start or end returns false.
     */
    public boolean containsTime(long cutTime) {
        StickerObject selectObj = stickerMap.get(selectedIndex);
        return selectObj != null && cutTime > selectObj.getStartTime() && cutTime < selectObj.getEndTime();
    }

    /** 停止自动滚动 */
    public static void requestWaveStop(NewStickerSlideView newStickerSlideView) {
        newStickerSlideView.cancelWaveTask();
    }

    /** 编辑结束 */
    public void onEditEnd() {
    }

    public void setScrollView(SlideHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Static entry that waveHandler uses to reapply a drag during auto-scroll.
     */
    public static boolean tryApplyDrag(NewStickerSlideView newStickerSlideView, int dragDistance, int gestureDelta) {
        return newStickerSlideView.applyDrag(dragDistance, gestureDelta);
    }

    /**
     * 获取选中贴纸，要求指定时间在其范围内。
     */
    public StickerObject getStickerAtTime(long time) {
        // The range is half-open, so a time equal to the end time yields null.
        StickerObject sticker = stickerMap.get(selectedIndex);
        if (sticker == null || time < sticker.getStartTime() || time >= sticker.getEndTime()) return null;
        return sticker;
    }

    /**
     * Move takes precedence over trim. With neither mode set, nothing changes and false is
     * returned.
     */
    private boolean applyDrag(int pixelDelta, int gesturePixelDelta) {
        if (moveMode) {
            return moveSelectedSticker(pixelDelta);
        } else if (dragEndMode || dragStartMode) {
            return trimSelectedSticker(pixelDelta);
        }
        return false;
    }

    /**
     * 移动选中的贴纸
     *
     * @param pixelDelta 移动距离（像素）
     */
    public boolean moveSelectedSticker(int pixelDelta) {
        Map<Integer, StickerObject> stickerMap = this.stickerMap;
        if (selectedIndex == -1 || stickerMap.get(selectedIndex) == null) return false;
        // pixelDelta is the total distance since the gesture began, not an increment, so it is
        // converted and added to moveOffset, the start time recorded then.
        long timeDelta = dataController.pixelToTime(pixelDelta);

        long originalStart = stickerMap.get(selectedIndex).getStartTime();
        long originalEnd = stickerMap.get(selectedIndex).getEndTime();
        long originalDuration = originalEnd - originalStart;
        // The value returned by updateMaxDuration is the upper limit for the new start, or for the
        // whole sticker when it is an EffectSticker.
        long maxDuration = dataController.updateMaxDuration();
        long originalTotalDuration = dataController.getTotalDuration();
        /**
         * left : 新的开始时间
         * right ： 新的终止时间
         * duration ： 持续时间
         */
        long newLeft = moveOffset + timeDelta;
        // For example, moveOffset 2000, a 500 ms delta and duration 1000 give a new span of
        // 2500..3500.
        long newRight = newLeft + originalDuration;
        boolean canMove = true;

        // A start at or below zero counts as blocked, so a sticker pushed exactly to 0 also
        // reports false.
        if (newLeft <= 0) {
            newLeft = 0;
            newRight = originalDuration;
            canMove = false;
        } else if (newLeft > maxDuration) {
            newRight = maxDuration + originalDuration;
            newLeft = maxDuration;
            canMove = false;
        }

        if (stickerMap.get(selectedIndex) instanceof EffectSticker) {

            // Effect stickers must fit entirely. For example, max 10000, duration 3000 and newLeft
            // 8000 become 7000..10000.
            if (newRight > maxDuration) {
                newRight = maxDuration;
                newLeft = maxDuration - originalDuration;

                canMove = false;
            } else if (newLeft < 0) {
                newLeft = 0;
                newRight = originalDuration;

                canMove = false;
            }
        }

        // The start edge is tried first and the end edge only if the start did not snap. Either
        // way the original duration is kept.
        long snapTime = snapToPoint(stickerMap.get(selectedIndex), newLeft, true);
        if (snapTime >= 0) {
            stickerMap.get(selectedIndex).setStartTime(snapTime);
            stickerMap.get(selectedIndex).setEndTime(snapTime + originalDuration);
        } else {
            snapTime = snapToPoint(stickerMap.get(selectedIndex), newRight, false);
            if (snapTime >= 0) {
                stickerMap.get(selectedIndex).setEndTime(snapTime);
                stickerMap.get(selectedIndex).setStartTime(snapTime - originalDuration);
            }
        }
        // Neither edge snapped, so the clamped position is used.
        if (snapTime == -1) {
            stickerMap.get(selectedIndex).setStartTime(newLeft);
            stickerMap.get(selectedIndex).setEndTime(newRight);
        }

        // A move past the old end changes the total duration, and the fragment is then told to
        // resize its slides.
        if (dataController.getTotalDuration() != originalTotalDuration) {
            notifyFragmentDuration();
        }
        if (movieFrameListener != null) {
            movieFrameListener.onStickerMoved(stickerMap.get(selectedIndex), stickerMap.get(selectedIndex).getStartTime(), stickerMap.get(selectedIndex).getEndTime());
        }
        // A moved recording's waveform is drawn at a new position, so the levels are rebuilt.
        if (stickerMap.get(selectedIndex) instanceof RecordBean) {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_video_edit_record_move");
            }
            computeWaveLevels();
            invalidate();
        }
        // false signals a clamp, which makes waveHandler stop auto-scrolling.
        return canMove;
    }

    /**
     * 裁剪扯拽当前选中贴纸的扯拽模式，包括：扯拽开始位置和扯拽结束位置
     *
     * @param pixelDelta 扯拽距离
     */
    private boolean trimSelectedSticker(int pixelDelta) {
        Map<Integer, StickerObject> stickerMap = this.stickerMap;
        if (selectedIndex == -1 || stickerMap.get(selectedIndex) == null) {
            return false;
        }
        StickerObject stickerObject = stickerMap.get(selectedIndex);
        // startEdge is the new time for whichever edge is trimmed: the edge time at gesture start
        // plus the delta.
        long startEdge = dragStartTime + dataController.pixelToTime(pixelDelta);
        // The source offset moves with the start edge so the content under the rest of the block
        // stays in place. For example, dragStartTime 4000, dragDelta 1000 and a -500 ms delta give
        // edge 3500 and offset 500.
        long startCrop = dragDelta + dataController.pixelToTime(pixelDelta);
        long currentStart = stickerMap.get(selectedIndex).getStartTime();
        long currentEnd = stickerMap.get(selectedIndex).getEndTime();
        long totalDuration = dataController.getTotalDuration();

        boolean canResize = true;
        boolean isCrop = false;
        long mediaDuration = 0;
        // Audio stickers and PIP videos that are not pictures, not pixelation and not
        // DynamicPipSticker are cropped from real media, limited by getOrgDuration.
        if (stickerObject instanceof SoundBean || stickerObject instanceof MusicBean || stickerObject instanceof RecordBean) {
            mediaDuration = stickerObject.getOrgDuration();
            isCrop = true;
        } else {
            if (stickerObject instanceof PIPVideoSticker) {
                PIPVideoSticker pipVideoSticker = (PIPVideoSticker) stickerObject;
                if (pipVideoSticker.isPic() == false && pipVideoSticker.isPixelation() == false && !(stickerObject instanceof DynamicPipSticker)) {
                    mediaDuration = stickerObject.getOrgDuration();
                    isCrop = true;
                }
            }
        }

        if (dragStartMode) {
            if (startEdge < 0) {
                startEdge = 0;
                canResize = false;
            }
            boolean isEffectSticker = stickerObject instanceof EffectSticker;
            // Effect start edges stay 40 ms above the range's lower bound.
            if (isEffectSticker && timeRange != null && startEdge < timeRange.getLower() + 40) {
                startEdge = timeRange.getLower() + 40;
                canResize = false;
            }
            // The start may reach the end, leaving a zero-length span.
            if (startEdge > currentEnd) {
                startEdge = currentEnd;
                canResize = false;
            }
            if (isCrop) {
                if (stickerObject instanceof RecordBean) {
                    // A recording's timeline length is limited to source length divided by
                    // dbSpeed. For example, end 8000, source 10000 and speed 2 keep the start at
                    // or after 3000.
                    if ((currentEnd - startEdge) > (mediaDuration / ((RecordBean) stickerObject).dbSpeed)) {
                        startEdge = (long) (currentEnd - (mediaDuration / ((RecordBean) stickerObject).dbSpeed));
                        canResize = false;
                    }
                } else {
                    if ((currentEnd - startEdge) > mediaDuration) {
                        startEdge = currentEnd - mediaDuration;
                        canResize = false;
                    }
                }
                // Keeps the offset within [0, mediaDuration - 1].
                if (startCrop < 0) {
                    startCrop = 0;
                } else if (startCrop >= mediaDuration) {
                    startCrop = mediaDuration - 1;
                }
                // Each concrete type stores its own offset. Anything else in the crop path is a
                // PIPVideoSticker, as set above.
                if (stickerObject instanceof SoundBean) {
                    ((SoundBean) stickerObject).setPlayOffsetTime(startCrop);
                } else if (stickerObject instanceof RecordBean) {
                    ((RecordBean) stickerObject).setPlayOffsetTime(startCrop);
                } else if (stickerObject instanceof MusicBean) {
                    ((MusicBean) stickerObject).setPlayOffsetTime(startCrop);
                } else {
                    ((PIPVideoSticker) stickerObject).setPlayOffsetTime(startCrop);
                }
            }
            // snapToPoint still runs for effect stickers and can vibrate, but its result is used
            // only for other types.
            long snapStart = snapToPoint(stickerMap.get(selectedIndex), startEdge, true);
            if (snapStart >= 0 && !isEffectSticker) {
                stickerMap.get(selectedIndex).setStartTime(snapStart);
            } else {
                stickerMap.get(selectedIndex).setStartTime(startEdge);
            }
        } else {
            // The end may not move before the start.
            if (startEdge < currentStart) {
                startEdge = currentStart;
                canResize = false;
            }
            boolean isEffectSticker = stickerObject instanceof EffectSticker;
            // Effect end edges stay 40 ms below the range's upper bound.
            if (isEffectSticker && timeRange != null && startEdge > timeRange.getUpper() - 40) {
                startEdge = timeRange.getUpper() - 40;
                canResize = false;
            }
            if (isCrop) {
                if (stickerObject instanceof RecordBean) {
                    // The end is limited to the start plus the playable remainder of the source.
                    // For example, start 2000, source 10000, speed 1 and offset 1000 cap the end
                    // at 11000.
                    if (startEdge > (currentStart + mediaDuration / ((RecordBean) stickerObject).dbSpeed - dragDelta)) {
                        startEdge = (long) (currentStart + mediaDuration / ((RecordBean) stickerObject).dbSpeed - dragDelta);
                        canResize = false;
                    }
                } else {
                    if (startEdge > (currentStart + mediaDuration - dragDelta)) {
                        startEdge = currentStart + mediaDuration - dragDelta;
                        canResize = false;
                    }
                }
            }
            long snapEnd = snapToPoint(stickerMap.get(selectedIndex), startEdge, false);
            if (snapEnd >= 0 && !isEffectSticker) {
                stickerMap.get(selectedIndex).setEndTime(snapEnd);
            } else {
                stickerMap.get(selectedIndex).setEndTime(startEdge);
            }
        }
        // Trimming the last sticker can change the total duration. It is compared with the value
        // read before the edit.
        dataController.updateMaxDuration();
        if (dataController.getTotalDuration() != totalDuration) {
            notifyFragmentDuration();
        }
        if (movieFrameListener != null) {
            movieFrameListener.onStickerMoved(stickerMap.get(selectedIndex), stickerMap.get(selectedIndex).getStartTime(), stickerMap.get(selectedIndex).getEndTime());
        }
        if (stickerMap.get(selectedIndex) instanceof RecordBean) {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_video_edit_record_crop");
            }
            computeWaveLevels();
            invalidate();
        }
        // false signals a clamp, which makes waveHandler stop auto-scrolling.
        return canResize;
    }

    //传递时间轴长度
    public void notifyFragmentDuration() {
        // Passes the controller's total length, cast to int, to the fragment. It does nothing
        // before setFragment.
        if (frameSlideFragment != null) {
            frameSlideFragment.resizeSlides((int) dataController.getTotalLength());
        }
    }

    /**
     * 吸附贴纸到临近的吸附点
     *
     * @param sticker 贴纸
     * @param raw     原始时间
     * @param isStart 是否为开始边
     * @return 吸附后的时间，未吸附返回 -1
     */
    private long snapToPoint(StickerObject sticker, long raw, boolean isStart) {
        // First the snap state at the playhead is checked unless snapping is disabled. Then each
        // snap point is checked in ascending time, and the loop stops at the first one left
        // active. It returns the last result, which is -1 when nothing matched.
        long snapTime = -1;
        if (!snapDisabled) {
            resetSnapState();
            snapState.snapStart = isStart;
            snapTime = findSnapTime(snapState, raw);
            if (snapTime >= 0) {
                return snapTime;
            }
        }
        TreeMap<Long, SnapState> snapPoints = this.snapPoints;
        if (snapPoints != null) {
            for (Long time : snapPoints.keySet()) {
                SnapState state = snapPoints.get(time);
                // Every checked state learns which edge is being snapped.
                state.snapStart = isStart;
                snapTime = findSnapTime(state, raw);
                if (state.isSnapActive()) {
                    break;
                }
            }
        }
        return snapTime;
    }

    /**
     * A point matches when the raw time lies within its threshold, or exactly on it while already
     * active, which holds a snap, and also within 200 ms. For example, with threshold 100 and
     * point 5000, raw 5080 gives 5000, raw 5100 while active still gives 5000, and raw 5101 gives
     * -1.
     */
    private long findSnapTime(SnapState state, long raw) {
        long snapTime = -1;
        long distance = Math.abs(state.snapTime - raw);
        if (distance < state.getSnapThreshold() || (distance == state.getSnapThreshold() && state.isSnapActive())) {
            if (distance < 200) {
                snapTime = state.snapTime;
                if (!state.isSnapActive()) {
                    // The first match vibrates once for 8 ms. Later matches while active do not.
                    dataController.vibrate(8);
                    state.setSnapActive(true);
                }
            }
        } else {
            state.setSnapActive(false);
        }
        // The distance is recorded on every call, matched or not.
        state.setLastDistance(Math.abs(distance));
        return snapTime;
    }

    /**
     * 刷新贴纸列表。
     * 重新加载 stickerMap 列表。
     */
    public void refreshStickers(StickerObject activeObject) {
        // stickerMap is rebuilt from three sources. Controller stickers are keyed by their map
        // key, minus one subtitle sticker type. Audio beans whose type is not 0 are keyed by
        // hashCode, and PIP videos by getIndex. A later source overwrites an equal key.
        int oldSelectedId = selectedIndex;
        Map<Integer, BaseSticker> stickerMap = stickerController.getStickerMap();
        this.stickerMap.clear();
        // The controller receives this same map instance, so the puts below are visible to it.
        dataController.setStickerMap(this.stickerMap);
        Iterator<Integer> iterator = stickerMap.keySet().iterator();
        while (iterator.hasNext()) {
            int index = iterator.next();
            StickerObject sticker = stickerMap.get(index);
            if (!(sticker instanceof XunfeiSubtitleSticker)) {
                this.stickerMap.put(index, sticker);
            }
        }

        List<BaseAudioBean> audioList = AudioStickerManager.getInstance().getAudioList();
        for (int i = 0; i < audioList.size(); i++) {
            StickerObject sticker = audioList.get(i);
            // Audio of type 0 is left out of the track.
            if (!(sticker instanceof BaseAudioBean) || ((BaseAudioBean) sticker).getType() != 0) {
                this.stickerMap.put(sticker.hashCode(), sticker);
            }
        }

        List<PIPVideoSticker> videos = AudioStickerManager.getInstance().getStickerList();
        for (int i = 0; i < videos.size(); i++) {
            StickerObject obj = videos.get(i);
            this.stickerMap.put(obj.getIndex(), obj);
        }

        // The selection is first taken from activeObject's index and cleared when the controller
        // has no sticker there. Audio objects then override it with their hashCode, and PIP videos
        // with their index, so their selection survives that check.
        if (activeObject != null) {
            selectedIndex = activeObject.getIndex();
        }
        if (stickerController.getSticker(selectedIndex) == null) {
            selectedIndex = -1;
        }
        if (activeObject instanceof BaseAudioBean) {
            selectedIndex = activeObject.hashCode();
        }
        if (activeObject instanceof PIPVideoSticker) {
            selectedIndex = activeObject.getIndex();
        }
        // The listener hears only about a change to a real selection, not about deselection.
        if (oldSelectedId != selectedIndex && selectedIndex != -1) {
            if (movieFrameListener != null) {
                movieFrameListener.onStickerSelected(true, selectedIndex, this.stickerMap.get(selectedIndex));
            }
        }
        // The waveform, controller data and fragment width are refreshed after the map is final.
        getRecordWaveLevelData();
        dataController.refresh();
        onLayoutChanged();
        notifyFragmentDuration();
        invalidate();
    }

    /**
     * 贴纸列表刷新后调用。
     */
    private void onLayoutChanged() {

    }

    /**
     * The listener receives the sticker being deselected before the index is cleared.
     */
    public void deselectSticker() {
        if (selectedIndex != -1) {
            if (movieFrameListener != null) {
                movieFrameListener.onStickerSelected(false, selectedIndex, stickerMap.get(selectedIndex));
            }
        }
        setSelectedIndex(-1);
    }

    /** True when the selected sticker runs strictly across the time. */
    public boolean canSplitAt(long time) {
        // Both bounds are exclusive, as in containsTime.
        StickerObject sticker = selectedIndex >= 0 ? stickerMap.get(selectedIndex) : null;
        return sticker != null && time > sticker.getStartTime() && time < sticker.getEndTime();
    }

    /**
     * The fragment is told first, and updateSegmentSticker runs while the old index is still set.
     * The axis hint re-expands only when a different real sticker is chosen. frameSlideFragment
     * must be set.
     */
    public void setSelectedIndex(int index) {
        if (index >= 0) {
            frameSlideFragment.updateSelectionState(true, false);
        } else {
            frameSlideFragment.updateSelectionState(false, false);
        }
        updateSegmentSticker();
        if (index >= 0 && selectedIndex != index) {
            axisOffset = 0;
            animateAxisIn();
        }
        selectedIndex = index;
        // Selecting a recording loads or rebuilds its waveform.
        if (getSelectSticker() != null && getSelectSticker() instanceof RecordBean) {
            getRecordWaveLevelData();
        }
        invalidate();
    }

    public void SetMovieFrameListener(StickerEditListener movieFrameListener) {
        this.movieFrameListener = movieFrameListener;
    }

    /**
     * keyFrameSticker is the reference for comparison. If the start moved, blend key frames shift
     * by the difference, e.g. 1000 to 1500 shifts them +500 ms. Otherwise those outside the new
     * span are dropped. The sticker must be a PIPVideoSticker.
     */
    private void updateKeyFrames(BaseSticker sticker) {
        if (keyFrameSticker.blendIntensityKeyFrame != null && keyFrameSticker.blendIntensityKeyFrame.hasKeyFrame()) {
            long start1 = sticker.getStartTime();
            long start2 = keyFrameSticker.getStartTime();
            if (start1 != start2) {
                sticker.blendIntensityKeyFrame.moveKeyFrames(start1 - start2);
            } else {
                sticker.blendIntensityKeyFrame.removeDisabledKeyFrames(sticker.getStartTime(), sticker.getEndTime());
            }
            editor_context.getInstance().updatePipBlend((PIPVideoSticker) sticker, true);
        }
    }

    /**
     * Same rule for the sticker's mapKeyFrameDatas: shift by the start difference, or remove
     * disabled frames when the start is unchanged, then push the PIP sticker.
     */
    private void updateMapKeyFrames(BaseSticker sticker) {
        TreeMap<Long, KeyFrameData> mapKeyFrameDatas = keyFrameSticker.mapKeyFrameDatas;
        if (mapKeyFrameDatas != null && !mapKeyFrameDatas.isEmpty()) {
            long offset = sticker.getStartTime() - keyFrameSticker.getStartTime();
            if (offset != 0) {
                sticker.moveKeyFrames(offset, keyFrameSticker);
            } else {
                sticker.removeDisabledKeyFrames();
            }
            editor_context.getInstance().updatePipSticker2((PIPVideoSticker) sticker, true);
        }
    }

    /**
     * The dialog appears only when the VIP state is 0, but the layer limit state is set to 1 in
     * every case.
     */
    private void showLayerLimitDialog() {
        if (editor_context.getInstance().getVipState() == 0) {
            vipDialog = new AlertDialogBuilder(getContext())
                    .setTitle(ResourceUtils.getString(R.string.layer_limit_reached), true)
                    .setMessage(ResourceUtils.getString(R.string.get_easycut_vip_to_unlock_unlimited_layers_and_more))
                    .setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vipDialog.dismiss();
                            // The field is cleared on either button so a later call builds a fresh
                            // dialog.
                            vipDialog = null;
                            VipChecker.getInstance().startPurchase("layer");
                        }
                    }, ResourceUtils.getString(R.string.become_vip), "#0079ff")
                    .setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vipDialog.dismiss();
                            vipDialog = null;
                        }
                    }, ResourceUtils.getString(R.string.cancel), "");
            vipDialog.show();
        }
        editor_context.getInstance().setLayerLimitState(1);
    }

    /**
     * Collects every effect sticker, the selected one included, that shares the selected effect
     * sticker's non-null binding id. An empty stickerMap returns early and leaves the previous
     * list contents.
     */
    public void getAllEffectSticker() {
        if (stickerMap == null || stickerMap.size() == 0) {
            return;
        }
        if (effectStickers == null) {
            effectStickers = new ArrayList<>();
        }
        effectStickers.clear();
        Iterator<Integer> iterator = stickerMap.keySet().iterator();
        while (iterator.hasNext()) {
            int index = iterator.next();
            StickerObject selectObj = stickerMap.get(index);
            if (selectObj != null && getSelectSticker() != null && selectObj instanceof EffectSticker && getSelectSticker() instanceof EffectSticker && getSelectSticker().getBindingId() != null && selectObj.getBindingId() != null && getSelectSticker().getBindingId().equals(selectObj.getBindingId())) {
                effectStickers.add(selectObj);
            }
        }
        if (effectStickers.size() > 0) {
            // Bound effects are handed on only when at least one was found.
            CoverPathProvider.updateBoundEffects(effectStickers);
        }
    }

    /**
     * Returns a new list on each call, empty rather than null when there are no recordings.
     */
    public List<RecordBean> getAllRecordSticker() {
        List<RecordBean> recordBeanList = new ArrayList<>();
        if (stickerMap == null || stickerMap.size() == 0) {
            return recordBeanList;
        }
        Iterator<Integer> iterator = stickerMap.keySet().iterator();
        while (iterator.hasNext()) {
            int index = iterator.next();
            StickerObject selectObj = stickerMap.get(index);
            if (selectObj != null && selectObj instanceof RecordBean) {
                recordBeanList.add((RecordBean) selectObj);
            }
        }
        return recordBeanList;
    }

    public boolean getKeyFrameMode() {
        return keyFrameMode;
    }

    public void setKeyFrameMode(boolean keyFrameMode) {
        this.keyFrameMode = keyFrameMode;
        invalidate();
    }

    public boolean hasStickers() {
        return stickerMap.size() != 0 && !stickerMap.isEmpty();
    }

    /** 关键帧相关状态 */
    public long pendingId = -1;
    public BaseSticker keyFrameSticker = null;

    public void clearSelection() {
        setSelectedIndex(-1);
    }

    public StickerObject getSelectSticker() {
        return stickerMap.get(selectedIndex);
    }

    /**
     * Any TextEvent, whatever its text, clears isLoading on every recording. loadingHandler
     * advances the marker only while isLoading is set, so the marker then stops moving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.TextEvent textEvent) {
        if (null == textEvent) {
            return;
        }
        if (textEvent.text.isEmpty()) {
            Log.d("NewStickerSlideView", "转写完成");
        }
        if (stickerMap != null && stickerMap.size() != 0) {
            if (textEvent.text.isEmpty()) {
                Iterator<Integer> iterator = stickerMap.keySet().iterator();
                while (iterator.hasNext()) {
                    int index = iterator.next();
                    StickerObject selectObj = stickerMap.get(index);
                    if (selectObj != null && selectObj instanceof RecordBean) {
                        ((RecordBean) selectObj).isLoading = false;
                    }
                }
            } else {
                Iterator<Integer> iterator = stickerMap.keySet().iterator();
                while (iterator.hasNext()) {
                    int index = iterator.next();
                    StickerObject selectObj = stickerMap.get(index);
                    if (selectObj != null && selectObj instanceof RecordBean) {
                        ((RecordBean) selectObj).isLoading = false;
                    }
                }
            }
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a move the parent scroll view is kept from intercepting while auto-scroll runs,
        // so it does not take over the drag.
        if (moveMode) {
            if (autoScrolling) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onSlideScrollChanged(int l, int t, int oldl) {
        // Caches the scroll offset that waveHandler uses as its smoothScrollTo base.
        scrollX = l;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /** A tap on the track in front, as on the clips' track out of its mode: the clips come back, the overlays' selection goes. */
    @Override
    public void onClick(View v) {
        // -1 is passed as the tab before switching the fragment to clip mode.
        if (movieFrameListener != null) {
            movieFrameListener.onTabChanged(-1);
        }
        frameSlideFragment.switchMode(Fragment_FrameSlide.clipMode);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onDraw(Canvas canvas) {
        // Each sticker or recording is a block on the 36 dp strip under the time ruler; the
        // selected recording carries its wave (leftWave and rightWave, 0..36 dp).
        for (Integer index : stickerMap.keySet()) {
            // The selected index picks the first colour and the leftWave array. Every block
            // receives rightWave.
            NewMusicBgSlideView.drawTrackBlock(canvas, paint, dataController, stickerMap.get(index), index == selectedIndex ? 0xFFE0457B : 0xFF8A2D4E,
                    40 * density, 76 * density, index == selectedIndex ? leftWave : null, rightWave, 0.5f);
        }
    }

    public void setNotifySlideHintListener(PlaybackListener listener) {
        slideHintListener = listener;
    }

    public PlaybackListener slideHintListener;

    @Override
    public void onPointerDown(MotionEvent event) {
    }

    @Override
    public void onPointerMove(MotionEvent event) {
    }

    @Override
    public void onPointerUp(MotionEvent event) {
    }

    /** 开始录音加载动画 */
    @Override
    public void onStart() {
        // A stop flag of 0 keeps the loop ticking, and scrollState 0 marks the animation as
        // running.
        Message message = new Message();
        message.what = 1015;
        message.arg2 = 0;
        Handler handler = loadingHandler;
        if (handler != null) {
            handler.sendMessage(message);
        }
        scrollState = 0;
    }

    /** 停止录音加载动画 */
    @Override
    public void onStop() {
        Message message = new Message();
        message.what = 1015;
        // arg2 1 makes loadingHandler drop pending ticks and reset scrollState to -1.
        message.arg2 = 1;
        Handler handler = loadingHandler;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * The renderer is built with the same controller and a 36 dp height, so this must run before
     * anything uses dataController.
     */
    public void setDataController(DataController controller) {
        dataController = controller;
        slideHelper = new FrameThumbnailRenderer(this, controller, DensityUtils.dp2px(getContext(), 36.0f), true);
    }

    public void computeWaveLevels() {
        // Cleared first, so a non-positive total length leaves both arrays null.
        leftWave = null;
        rightWave = null;
        int totalTicks = (int) dataController.getTotalLength();
        if (totalTicks <= 0) return;

        dataController.refresh();

        leftWave = new double[totalTicks];
        rightWave = new double[totalTicks];

        // When no audio is selected, the arrays stay all zeros and no wave shows.
        if (getSelectSticker() != null && getSelectSticker() instanceof BaseAudioBean) {
            BaseAudioBean selectAudio = (BaseAudioBean) getSelectSticker();
            byte[] wave = WaveLevel.getInstance().getMusicWave(selectAudio.getFilePath());
            if (wave != null && wave.length > 0) {
                // The bytes hold the whole left channel, then the whole right channel, so each
                // channel has half the length.
                int waveSize = wave.length / 2;
                long originalDuration = selectAudio.getOrgDuration();

                if (originalDuration > 0) {
                    long groupDuration = dataController.timeToLength(originalDuration);
                    long realDuration = dataController.timeToLength(selectAudio.getDuration());
                    // Source samples per timeline unit, scaled by speed. For example, 1000 samples
                    // over 500 units gives 2 at speed 1 and 4 at speed 2.
                    double timeRatio = waveSize / (double) groupDuration * selectAudio.dbSpeed;
                    int startTick = (int) dataController.timeToLength(selectAudio.getStartTime());
                    int endTick = (int) Math.min(startTick + realDuration, leftWave.length);
                    int cropOffset = (int) dataController.timeToLength(selectAudio.getPlayOffsetTime());
                    for (int i = startTick; i < endTick; i++) {
                        // Sample index is the units into the clip plus the crop units, times the
                        // ratio. For example, startTick 100, crop 20 and i 110 give (10 + 20) × 2
                        // = 60.
                        int index = (int) ((i - startTick + cropOffset) * timeRatio);
                        // Units beyond the source's samples are skipped and stay 0.
                        if (index < 0 || index >= waveSize) continue;
                        int rightIndex = waveSize + index;
                        if (rightIndex >= wave.length) continue;
                        byte leftByte = wave[index];
                        byte rightByte = wave[rightIndex];
                        // Masking reads the byte as unsigned, and dividing by 256 maps it into [0,
                        // 1).
                        double left = (leftByte & 0xFF) / 256.0;
                        double right = (rightByte & 0xFF) / 256.0;
                        if (i >= 0 && i < totalTicks) {
                            leftWave[i] = left;
                            rightWave[i] = right;
                        }
                    }
                }
            }
        }
        // 将 [0,1) 的波形值缩放为像素高度
        int height = (int) (density * 36.0f);
        // Scales levels to a 36 dp pixel height. At density 3 that is 108, so a byte of 128
        // becomes 0.5 and then 54 px.
        if (leftWave != null && leftWave.length > 0) {
            for (int h = 0; h < leftWave.length; h++) {
                leftWave[h] *= height;
                rightWave[h] *= height;
            }
        }
        invalidate();
    }

}
