package com.media.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.log.Logger2;
import app.editor.helper.SubtitleHitTester;
import app.editor.helper.SubtitleStickerLoader;
import app.cloud.config.DensityUtil;
import com.media.editor.MediaApplication;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.helper.SubtitleViewLineHelper;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.StickerController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.XunfeiSubtitleSticker;

import app.debug.Log2;
import base.event.EventBusUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import com.media.editor.Course.Tools;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.util.utils;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.PIPPICSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.SubtitleSticker;
import common.log.LogUtil;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.RelativeLayout;
import app.cloud.config.BitmapSaver;
import app.log.SubtitleAlphaAnima;
import app.log.SubtitleAnimaSet;
import app.log.SubtitleScaleAnima;
import com.media.editor.uiInterface.MediaStyle;
import common.log.LogHelper;
import java.util.List;
import base.common.app.log.PrintLog;
import base.event.EventBus;
import android.app.Activity;
import app.config3.ProgressDialogHelper;
import app.editor.ui.FloatPoint;
import app.editor.base.pip.PipVideoController;
import app.editor.material.AudioStickerManager;
import android.view.ViewGroup;
import app.log.SubtitleMoveAnima;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.config3.Throttle;
import app.ui.tablayout.SubtitleLayoutBuilder;
import com.media.editor.R;
import com.media.editor.material.view.BaseSubtitleRelativeView;
import com.media.editor.video.data.StickerObject;
import base.event.EventPoster;
import app.log.SubtitleRotateAnima;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.TextView;
import app.editor.helper.VideoPlayer;
import com.media.editor.material.audio.record.RecordBean;
import app.config3.AnalyticsHelper;
import com.media.editor.video.data.DynamicPipSticker;
import java.util.HashMap;
import android.graphics.drawable.GradientDrawable;
import com.media.editor.material.view.MaterialControlActionViewHelper;

/**
 * Holds one child view per sticker, keyed by sticker id in insertion order, and handles selection,
 * touch and resizing for them.
 */
public class SubtitleView extends FrameLayout {
    public static int sDefaultDisplayWidth = 0;
    /**
     * 0 means the surface height is unknown, which turns off the resolution recovery scaling in
     * addStickerView.
     */
    public static int editorSurfaceHeight = 0;
    public static long lastClickTime; // 双击
    /**
     * 9 / 16 = 0.5625. This is the reciprocal of RATIO_16_9, which is 16 / 9 ≈ 1.7777778.
     */
    public static final float RATIO_9_16 = 0.5625F; // 9:16
    public static final float RATIO_1_1 = 1.0F;
    public static final float RATIO_16_9 = 1.7777778F;  // 16:9

    public static final float DEFAULT_TOP_RATIO = 0.1388889F;
    public static final float DEFAULT_BOTTOM_RATIO = 0.1388889f;
    public static final float MIN_SCALE_RATIO = 0.121875f;
    public static final float DEFAULT_SCALE_RATIO = 0.3953125f;
    public static final float MAX_SCALE_RATIO = 0.41111112f;
    public static final float ROTATE_STEP_RATIO = 0.34444445f;

    public static float centreYPerSmall = DEFAULT_SCALE_RATIO;
    public static float defaultMarginRatio = DEFAULT_TOP_RATIO;
    public static float DEFAULT_SCALE = 0.466f;
    public static float MIN_SCALE_STEP = 0.03828125f;
    public static float bottomMarginRatio = 0.068055555F;
    public static float middleMarginRatio = 0.12361111F;

    public static final int NO_INDEX = -1314;

    public static boolean jt = true;
    public static boolean sNeedDealSizeChanged = true;
    public static boolean sResolutionChanged;
    public static boolean sLayoutLocked;

    public int viewWidth;
    public int viewHeight;
    public SubtitleViewTouchFull touchFullListener;
    public int touchCount;
    public StickerDeleteListener changeListener;
    public ControlActionView controlActionView; // view的编辑界面
    public ActionListener listener;

    public Fragment_Edit fragmentEdit;
    /**
     * Time of the last ACTION_DOWN; a release within 200 ms of it counts as a tap.
     */
    public long lastActionTime;
    public float                       lastTouchX;
    public float lastTouchY;
    /**
     * LinkedHashMap keeps child views in insertion order when iterated.
     */
    public LinkedHashMap<Integer, BaseChildView> childViews;
    public Context context;
    /**
     * 手势识别器
     */
    public GestureDetector gestureDetector;
    //--发布用到的
    public float surfaceWidth;
    /**
     * Refreshed from PlayerLayoutControler at the start of every sync and export, so callers must
     * not rely on an older value.
     */
    public float surfaceHeight;
    public boolean dragging;
    /**
     * 控制当前操作的View。
     */
    public BaseChildView selectedView;
    public SubtitleStickerLoader stickerLoader;
    public SubtitleViewLineHelper lineHelper;
    public float pendingScale;
    public float                       baseRotation;

    public float lastScale;
    public float lastRotation;
    public Paint mPaint;
    public SubtitleView parentView; // parent
    public SubtitleActionListener actionListener;// 对当前素材操作的handler

    public RectChangeListener positionListener;
    public int                       dragOffsetX;
    public Runnable                  pendingRunnable;

    public int dragOffsetY;
    public boolean isMultiPointer;
    public final String tag = "SubtitleView";
    public int selectedIndex = -1;// 当前选中的素材index
    public int previousIndex = -1;
    public boolean allowEdit = false;
    public boolean isDragging2 = false;
    public boolean locked = false;
    public boolean showReferenceLines = false;//是否显示红色定位线
    public int[] screenLocation = new int[2];
    public boolean isControlShown = true;
    public boolean interceptingTouch = false;//用于判断是否点击到贴纸区域
    public SparseArray<Boolean> indexTimes = new SparseArray<>();
    public boolean selectable = true;
    public boolean movable = true;
    public ArrayList<Integer> selectableIds = new ArrayList<>();
    public long delayMillis = 2000L;
    public boolean receiveTouchEvent = true;
    public boolean canHandTouch = true;
    public float baseScaleU = 0.15833333F;
    public float baseScaleV = 0.16111112F;
    public float baseScaleW = 0.1359375F;
    public float centreYA = 0.8101473F;
    public float centreYB = 0.82890856F;
    public float centreYC = 0.82722515F;
    public GestureDetector.GestureListenerPIP gestureListener = new PipGestureListener(this);
    public boolean sAutoAdjustEnabled = true;

    /**
     * Only the XML inflation constructor is provided.
     */
    public SubtitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Only stickers of type XunfeiSubtitleSticker with a non-empty media id are checked; other
     * stickers are left alone. A sticker is deleted when its clip slot is null or the clip no
     * longer lists its id. If the media index is out of range, the sticker is neither deleted nor
     * re-ranged.
     */
    private void removeInvalidStickers() {
        if (childViews != null && childViews.size() > 0) {
            ArrayList<Integer> deleteIndex = new ArrayList<>();
            Iterator<Map.Entry<Integer, BaseChildView>> iters = childViews.entrySet().iterator();
            // 遍历贴纸集合，是否符合导出，不符合删除贴纸view
            while (iters.hasNext()) {
                Map.Entry<Integer, BaseChildView> entry = iters.next();
                BaseChildView value = entry.getValue();
                if (value == null || BaseChildView.getSticker(value) == null
                        || !(BaseChildView.getSticker(value) instanceof XunfeiSubtitleSticker)) {
                    continue;
                }
                XunfeiSubtitleSticker xunfeiSubtitleSticker = (XunfeiSubtitleSticker) BaseChildView.getSticker(value);
                if (xunfeiSubtitleSticker != null && !TextUtils.isEmpty(xunfeiSubtitleSticker.mStrMediaId)) {
                    int nMediaIndex = editor_context.getInstance().indexOfMediaId(xunfeiSubtitleSticker.mStrMediaId);
                    if (null != EditorController.getInstance().getClipList()
                            && EditorController.getInstance().getClipList().size() > nMediaIndex
                            && nMediaIndex >= 0) {
                        MediaData mediaData = EditorController.getInstance().getClipList().get(nMediaIndex);
                        if (mediaData == null) {
                            deleteIndex.add(xunfeiSubtitleSticker.getIndex());
                            continue;
                        }
                        if (mediaData.mlstXunfeiSubtilteIds.contains(xunfeiSubtitleSticker.getIndex())) {
                            // 剪切素材的偏移时间（ms）
                            int cutOffsetTime = (int) (1000 * mediaData.cutToTime);
                            if (0 == mediaData.cutToFrameNum) {
                                cutOffsetTime = 0;
                            }

                            long lDurationUpto = editor_context.getInstance().getDurationUpTo(nMediaIndex);
                            // 剪辑的偏移时间
                            long lMediaStart = lDurationUpto - cutOffsetTime;
                            // 对于剪辑来说，去掉裁剪之后有效的结束时间
                            long lEndTime = lMediaStart + mediaData.endTime - mediaData.beginTime;
                            // 剪辑贴字的开始时间 和结束时间
                            long lStartT = lMediaStart + xunfeiSubtitleSticker.lStartTimeInClip - mediaData.beginTime;
                            long lEndT = lMediaStart + xunfeiSubtitleSticker.lEndTimeInClip - mediaData.beginTime;
                            // 控制开始时间 不出现在剪辑偏移时间开始之前
                            long lFilterStart = lMediaStart + cutOffsetTime;
                            if (lEndT <= lFilterStart) {
                                // needExport is set false but the sticker stays in childViews;
                                // only entries in deleteIndex are removed.
                                xunfeiSubtitleSticker.needExport = false;// 不使用
                                continue;
                            }

                            if (lStartT < lFilterStart) {
                                lStartT = lFilterStart;
                            }
                            // 超出剪辑范围
                            if (lStartT > lEndTime
                                    || lEndT < lMediaStart) {
                                xunfeiSubtitleSticker.needExport = false;// 不使用
                                continue;
                            }

                            // Clamps the range to [lMediaStart, lEndTime], so the exported range
                            // never extends past the trimmed clip.
                            long lMaxStart = Math.max(lStartT, lMediaStart);
                            long lMinEnd = Math.min(lEndT, lEndTime);

                            xunfeiSubtitleSticker.setRange(lMaxStart, lMinEnd);

                            Log.e("mtest", "index : " + xunfeiSubtitleSticker.getIndex() + "  " + xunfeiSubtitleSticker.getText() + "  lMediaStart: " + lMediaStart + "  lStartT: " + lMaxStart + "  lEndTime: " + lMinEnd);
                        } else {
                            deleteIndex.add(xunfeiSubtitleSticker.getIndex());

                            Log.e("mtest", "要删除的 index : " + xunfeiSubtitleSticker.getIndex() + "  " + xunfeiSubtitleSticker.getText() + "  startT: " + xunfeiSubtitleSticker.getStartTime() + " endT: " + xunfeiSubtitleSticker.getEndTime());
                        }
                    }
                }
            } // while
            // Removal runs only after the walk over childViews ends, because removing entries
            // while the entry iterator is still open would throw ConcurrentModificationException.
            // Each id is removed from the sticker controller, the parent view and the map, in that
            // order.
            for (int i = 0; i < deleteIndex.size(); i++) {
                int key = deleteIndex.get(i);
                StickerController.getInstance().removeSticker(key);
                parentView.deleteView(key);
                childViews.remove(Integer.valueOf(key));
            }
        } // if
    }

    private void refreshCurrentSticker() {
        showView2(this.selectedIndex, null, false, true);
    }

    /**
     * Falls back to the size stored by the last accepted onSizeChanged while the player surface
     * reports a width of zero or less.
     */
    public static int[] getSurfaceViewWidthAndHeight() {
        int w = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        if (w <= 0) {
            return new int[]{sDefaultDisplayWidth, editorSurfaceHeight};
        }
        return new int[]{w, PlayerLayoutControler.getInstance().getSurfaceViewHeight()};
    }

    private void setControlActionViewSize(ActionType actionType) {
        updateActionWindow(actionType, -1);
    }

    private void initLinePaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setColor(Color.parseColor("#FF0000"));
        mPaint.setStrokeWidth(DensityUtil.dip2px(MediaApplication.getAppContext(), 1.0F));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every event, so neither this view nor its children react while
        // reception is off.
        if (!receiveTouchEvent) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 存储位置
            getLocationOnScreen(screenLocation);
        }
        return super.dispatchTouchEvent(ev);
    }

    public ControlActionView getControlActionView() {
        return controlActionView;
    }

    /**
     * The cached view is refreshed whenever its sticker id no longer matches selectedIndex. The
     * result is null when no child exists under that index.
     */
    public BaseChildView getCurBaseChildView() {
        if (selectedView == null) {
            selectedView = childViews.get(this.selectedIndex);
        } else {
            if (BaseChildView.getStickerIdStatic(selectedView) != this.selectedIndex) {
                selectedView = childViews.get(this.selectedIndex);
            }
        }
        return selectedView;
    }

    public BaseChildView getCurImageView() {
        // -1 means no sticker is selected.
        if (selectedIndex == -1) {
            return null;
        }
        LinkedHashMap<Integer, BaseChildView> imageViewList = this.childViews;
        BaseChildView currentView = null;
        if (imageViewList != null && imageViewList.size() != 0) {
            currentView = imageViewList.get(this.selectedIndex);
        }
        if (currentView == null) {
            return null;
        }
        return currentView;
    }

    public BaseChildView getCurOnlyChildView() {
        // A value is returned only when exactly one child exists; with none or several, the result
        // is null.
        if (childViews.size() == 1) {
            Iterator<Map.Entry<Integer, BaseChildView>> it = childViews.entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry<Integer, BaseChildView> entry = it.next();
                return entry.getValue();
            }
        }
        return null;
    }

    public int getCurrentViewIndex() {
        return selectedIndex;
    }

    public GestureDetector.GestureListenerPIP getGesturePIP() {
        return gestureListener;
    }

    public LinkedHashMap<Integer, BaseChildView> getImageViewMap() {
        return childViews;
    }

    //获取旋转缩放后的尺寸
    public Rect getPositionRect() {
        // The selected index must be a key in childViews; each lookup below dereferences the
        // result.
        if (this.lineHelper != null) {
            int[] ints = this.lineHelper.computeOutline(
                    this.childViews.get(this.selectedIndex).getIv().getWidth(),
                    this.childViews.get(this.selectedIndex).getIv().getHeight(),
                    this.childViews.get(this.selectedIndex).getScaleFactor(),
                    this.childViews.get(this.selectedIndex).getRotateDeg(),
                    (int) this.childViews.get(this.selectedIndex).getTranslateX(),
                    (int) this.childViews.get(this.selectedIndex).getTranslateY()
            );
            // The outline array is read as top, right, bottom, left, so index 3 becomes the rect's
            // left.
            Rect rect = new Rect(ints[3],//left
                    ints[0],//top
                    ints[1],//right
                    ints[2]//bottom
            );
            return rect;
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so the bus stops delivering to a detached view. The
        // subscribers run on the main thread.
        EventBusUtil.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reference lines are drawn only while showReferenceLines is set.
        if (showReferenceLines) {
            this.lineHelper.drawLines(canvas, mPaint, selectedIndex, childViews, Fragment_Edit.sPlayTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBaseStickerRecover(EventbusEvents.StickerTypeEvent stickerTypeEvent) {
        if (stickerTypeEvent != null) {
            BaseSticker stickerOfStickerTypeEvent = stickerTypeEvent.sticker;
            // Only subtitle-type events that carry a sticker update a view.
            if (stickerOfStickerTypeEvent != null && stickerTypeEvent.type == MaterialTypeEnum.SUBTITLE) {
                this.updateStickerView(stickerOfStickerTypeEvent);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Log.d("mtest", "subtitleView  onFinishInflate");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // With nothing selected, the hit record is cleared. A hit on the selected sticker is
            // recorded under its index. The call always defers to the default, so this method
            // never intercepts by itself.
            long clickTime = System.currentTimeMillis();
            if (selectedIndex == -1) {
                indexTimes.clear();
            }
            boolean inSticker = SubtitleHitTester.hitTestSticker(event, selectedIndex, childViews);
            interceptingTouch = inSticker;
            // the frame's handles, which the children see next, claim each gesture anew: one the detector never saw claims none
            gestureDetector.setControlView(GestureDetector.ControlView.NONE);
            if (inSticker) {
                indexTimes.put(selectedIndex, true);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventbusEvents.SizeEvent event) {
        syncSelectedSticker(false, false);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger2.d("dev02", !Logger2.isDebug ? "" : "200426r-SubtitleView-onSizeChanged-needDealSizeChanged->" + sNeedDealSizeChanged + "-ResolutionChanged->" + sResolutionChanged + "-w->" + w + "-h->" + h + "-oldw->" + oldw + "-oldh->" + oldh);
        // Any of the three static flags skips the whole handler, including the update of the
        // static fallback size. Because the flags are static, they affect every instance.
        if (!sNeedDealSizeChanged) {
            return;
        }
        if (sResolutionChanged == true) {
            return;
        }
        if (sLayoutLocked) {
            return;
        }
        // Stored statically as the fallback size used by getSurfaceViewWidthAndHeight.
        sDefaultDisplayWidth = w;
        editorSurfaceHeight = h;
        Log2.log("mtest", "SubtitleView  onSizeChanged surfaceViewWidth: " + w + "  surfaceViewHeight: " + h);
        if (this.lineHelper != null) {
            this.lineHelper.updateParent(this);
        }
        // 所有的控件比例缩放
        try {
            // Both old and new sizes must be non-zero. This keeps the ratios finite and skips the
            // first layout, when oldw and oldh are 0. Children are rescaled only when width and
            // height both change.
            if (sAutoAdjustEnabled && w != 0 && h != 0 && oldw != 0 && oldh != 0) {
                float per_w = (float) w / oldw;
                float per_h = (float) h / oldh;
                if (oldw != w && oldh != h && Math.abs(oldw - w) >= 1) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = this.getChildAt(i);
                        if (view instanceof BaseChildView
                                && view.getWidth() != 0
                                && view.getHeight() != 0) {
                            BaseChildView hBaseChildView = (BaseChildView) view;
                            // Picture-in-picture children and pixelation stickers are resized by
                            // their own routine and skip the uniform scaling below.
                            if (hBaseChildView.getType() == MaterialTypeEnum.PIP_VIDEO || (BaseChildView.getSticker(hBaseChildView) != null && BaseChildView.getSticker(hBaseChildView).isPixelation())) {
                                adjustPipOnSizeChanged(hBaseChildView, w, h, oldw, oldh, per_w, per_h);
                                continue;
                            }
                            // Translation Y is scaled by per_w as well, so children scale
                            // uniformly with the width. Example: 720 to 1080 wide gives per_w 1.5,
                            // scale 0.4 becomes 0.6, and translation (100, 200) becomes (150,
                            // 300).
                            this.applyViewScale(hBaseChildView, hBaseChildView.getScaleFactor() * per_w);
                            hBaseChildView.setTranslateX(hBaseChildView.getTranslateX() * per_w);
                            hBaseChildView.setTranslateY(hBaseChildView.getTranslateY() * per_w);
                            hBaseChildView.setTranslationX(hBaseChildView.getTranslateX());
                            hBaseChildView.setTranslationY(hBaseChildView.getTranslateY());
                            hBaseChildView.requestLayout();

                            if (BaseChildView.getSticker(hBaseChildView) != null) {
                                BaseChildView.getSticker(hBaseChildView).areaHeight = h;
                            }
                            Log.d("mtest", "onSizeChanged stickerId: " + BaseChildView.getSticker(hBaseChildView).getIndex() + "  per_w: " + per_w + "  areaHeight: " + h + "  hBaseChildView.getTranslateY(): " + hBaseChildView.getTranslateY() + "  hBaseChildView.getScaleFactor(): " + hBaseChildView.getScaleFactor());

                            BaseSticker sticker = hBaseChildView.getBaseSticker();
                            if (sticker != null && sticker.clip_anmia_frame > 0) {
                                // Animation types 1 to 5 are re-applied at the new size.
                                // clip_anmia_time is multiplied by 1000 to pass milliseconds, for
                                // example 1.5 becomes 1500. Other type values apply nothing.
                                if (sticker.clip_anmia_time_type == 1) {
                                    applySubtitleAnimation(hBaseChildView, sticker.clip_anmia_time * 1000.0F);
                                } else if (sticker.clip_anmia_time_type == 2) {
                                    updateSubtitleWidthOf(hBaseChildView, sticker.clip_anmia_time * 1000.0F);
                                } else if (sticker.clip_anmia_time_type == 3) {
                                    applySubtitleLayout(hBaseChildView, sticker.clip_anmia_time * 1000.0F);
                                } else if (sticker.clip_anmia_time_type == 4) {
                                    scaleSubtitleView(hBaseChildView, sticker.clip_anmia_time * 1000.0F);
                                } else if (sticker.clip_anmia_time_type == 5) {
                                    updateSubtitleProgress(hBaseChildView, sticker.clip_anmia_time * 1000.0F);
                                }
                            }
                            // The control frame is resized only for the visible, selected, non
                            // picture-in-picture sticker.
                            if (controlActionView != null && controlActionView.getVisibility() == View.VISIBLE && BaseChildView.getStickerIdStatic(hBaseChildView) == this.selectedIndex && getCurBaseChildView() != null && getCurBaseChildView().getType() != MaterialTypeEnum.PIP_VIDEO) {
                                setControlActionViewSize(null);
                            }
                            saveStickerState(hBaseChildView);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch handling is off, the gesture is never consumed.
        if (canHandTouch) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (selectedView == null) {
                    selectedView = childViews.get(this.selectedIndex);
                } else {
                    if (BaseChildView.getStickerIdStatic(selectedView) != this.selectedIndex) {
                        selectedView = childViews.get(this.selectedIndex);
                    }
                }
                // Returning false on ACTION_DOWN for a selected picture-in-picture video refuses
                // the whole gesture, so later events go elsewhere.
                if (selectedView != null && BaseChildView.getMaterialType(selectedView) == MaterialTypeEnum.PIP_VIDEO) {
                    return false;
                }
            }
            return this.handleTouch(event);
        }
        return false;
    }

    public void setAreaSizeScale(float scale) {
        if (this.childViews == null) {
            return;
        }
        Iterator iterator = this.childViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, BaseChildView> entry = (Map.Entry) iterator.next();
            BaseChildView baseChildView = entry.getValue();
            if (baseChildView == null) {
                continue;
            }

            // Scale and stored translation are multiplied by the same factor, for example 0.5
            // halves both, and the view translation is then synced from the stored values.
            this.applyViewScale(baseChildView, baseChildView.getScaleFactor() * scale);

            baseChildView.setTranslateX(baseChildView.getTranslateX() * scale);
            baseChildView.setTranslateY(baseChildView.getTranslateY() * scale);
            baseChildView.setTranslationX(baseChildView.getTranslateX());
            baseChildView.setTranslationY(baseChildView.getTranslateY());
            setControlActionViewSize(ActionType.NONE);
        }
    }

    public void setCanHandTouch(boolean canHandTouch) {
        this.canHandTouch = canHandTouch;
    }

    public void setControlActioViewListener(StickerDeleteListener stickerDeleteListener) {
        this.changeListener = stickerDeleteListener;
    }

    public void setFragment_Edit(Fragment_Edit currentFragmentEdit) {
        fragmentEdit = currentFragmentEdit;
    }

    public void setIsEditSubtitleSticker(boolean isEdit) {
        this.allowEdit = isEdit;
    }

    public void setMaterialLayoutVisible(boolean isDragging) {
        this.isDragging2 = isDragging;
    }

    public void setOnPIPTouchListener(SubtitleActionListener subtitleActionListener) {
        actionListener = subtitleActionListener;
    }

    public void setPIPViewActionDown(RectChangeListener rectChangeListener) {
        positionListener = rectChangeListener;
    }

    public void setParentHeight(int height) {
        this.surfaceHeight = (float) height;
    }

    public void setParentWidth(int width) {
        this.surfaceWidth = (float) width;
    }

    public void setSelectedSticker(int index) {
        if (this.childViews == null) {
            return;
        }
        BaseChildView imageView = this.childViews.get(index);

        if (imageView == null) {
            Log2.log(SubtitleView.class.getName(), "setSelectedSticker() imageViewList.get(index)" + index + " null");
            return;
        }

        // An unknown index returns early and leaves the current selection untouched. The listener
        // is told only after the new selection is shown.
        this.clearSelection();
        this.selectedIndex = index;

        this.refreshCurrentSticker();

        if (listener != null) {
            listener.onActionUpdate(selectedIndex);
        }
    }

    public void setStickerScale(float scale) {
        if (this.childViews == null) {
            return;
        }

        Iterator iterator = this.childViews.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, BaseChildView> entry = (Map.Entry) iterator.next();
            BaseChildView baseChildView = entry.getValue();
            if (baseChildView == null) {
                continue;
            }

            // The new factor is based on the view's current scaleX. Only the view translation
            // moves; the stored translateX and translateY are left as they are.
            float scaleX = baseChildView.getScaleX();
            baseChildView.setScaleFactor(scaleX * scale);
            baseChildView.setTranslationX(baseChildView.getTranslationX() * scale);
            baseChildView.setTranslationY(baseChildView.getTranslationY() * scale);
        }
    }

    public void setSubtitleViewTouchFull(SubtitleViewTouchFull subtitleViewTouchFull) {
        touchFullListener = subtitleViewTouchFull;
        gestureDetector.setSubtitleViewTouchFull(subtitleViewTouchFull);
    }

    public void setSubtitleViewTouchFullTouchMark(boolean touchMark) {
        // Requires setSubtitleViewTouchFull to have been called first; the listener is
        // dereferenced directly.
        touchFullListener.touchMark = touchMark;
    }

    public void setSubtitleviewInterFace(ActionListener sublistener) {
        listener = sublistener;
    }

    public void setSurfaceViewReferenceLine(SurfaceViewReferenceLine surfaceViewReferenceLine) {
        if (lineHelper != null) {
            lineHelper.setLine(surfaceViewReferenceLine);
        }
    }

    public void setTouchEventRecieveMark(boolean receive) {
        this.receiveTouchEvent = receive;
    }

    public enum ActionType {
        ROTATE,//旋转
        SCALE,//缩放
        MOVE,//移动
        NONE
    }

    public interface ActionListener {
        /**
         * 操作开始回调
         */
        void onActionStart();

        /**
         * 操作更新
         * @param stickerId -1：结束操作
         */
        void onActionUpdate(int stickerId);

        /**
         * @param stickerId id
         */
        void onActionEnd(int stickerId);

        /** The edit handle of the sticker was tapped. */
        void onEditSticker(int stickerId);
    }

    public interface SubtitleActionListener {
        void onPIPMoved(int index, float x, float y);

        void onPIPRotated(int index, float angle, boolean finished);

        void onPIPScaled(int index, float scaleFactor);

        void onItemSelected(int index);

        void onItemLocked(int index);

        void onItemRemoved(int index);
    }

    public interface RectChangeListener {
        public void onRectChanged(android.graphics.Rect rect, float mScale, float righScale);

    }

    public interface StickerDeleteListener {
        void onDelete(int position, GestureDetector.ControlView view, MaterialTypeEnum type);
    }
    public static float smallMarginRatio = 0.03828125F;
    public static float midMarginRatio = 0.12361111F;

    /**
     * Subtracted from each child's width and height to get its content size in the PIP position
     * math below.
     */
    public int borderInset;
    /**
     * 是否允许编辑
     */
    public boolean editable;

    public SubtitleStickerLoader helper;
    public float pendingTranslateX;
    public  boolean                 isDragging;
    public boolean allowDrag;
    public long defaultStickerDuration; // 双击判定的时间间隔

    public interface StickerIndexListener {
        void onReset();

        void onIndexSelected(int index);

        void onIndexReleased(int index);
    }

    private void applyHorizontalMirror(BaseChildView view) {
        if (view == null) {
            return;
        }
        LogUtil.info("SubtitleView", "左右镜像", new Object[0]);
        // PIP video is not mirrored here; only the event carries its mirror factor. For other
        // types the factor is applied directly as scaleX.
        if (BaseChildView.getMaterialType(view) != MaterialTypeEnum.PIP_VIDEO) {
            if (view.getRlActionContainer() != null) {
                view.getRlActionContainer().setScaleX(view.getxMirror());
            }
        }
        EventbusEvents.ControlEvent e = new EventbusEvents.ControlEvent();
        e.action = view.getStickerID();
        e.control = GestureDetector.ControlView.HORIZONTAL_REVERAL;
        e.type = view.getType();
        e.x = view.getxMirror();
        EventBusUtil.post(e);
    }

    private void applyVerticalMirror(BaseChildView view) {
        if (view == null) {
            return;
        }
        LogUtil.info("SubtitleView", "上下镜像", new Object[0]);
        // As with the horizontal case, PIP video is left to the event's receivers; the factor is
        // applied as scaleY.
        if (BaseChildView.getMaterialType(view) != MaterialTypeEnum.PIP_VIDEO) {
            if (view.getRlActionContainer() != null) {
                view.getRlActionContainer().setScaleY(view.getyMirror());
            }
        }
        EventbusEvents.ControlEvent e = new EventbusEvents.ControlEvent();
        e.action = view.getStickerID();
        e.control = GestureDetector.ControlView.VERTICAL_REVERAL;
        e.type = view.getType();
        e.y = view.getyMirror();
        EventBusUtil.post(e);
    }

    private void applyPipSticker(BaseSticker sticker) {
        try {
            if (sticker instanceof PIPVideoSticker) {
                // Only .mp4 paths, matched case-insensitively, take the bottom layout; any other
                // PIP video path takes the top layout. A failure, such as a null path, is printed
                // and swallowed.
                if (sticker.getPath().toLowerCase().endsWith(".mp4")) {
                    applyPipBottomLayout(sticker);
                } else {
                    // This passes on the sticker aspect ratio returned by computeSubtitleScale,
                    // not a size factor. The call also rewrites the shared static centreYPerSmall
                    // and defaultMarginRatio.
                    float scale = computeSubtitleScale(sticker);
                    applyPipTopLayout(sticker, scale);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按画面比例计算画中画的缩放与纵向位置
    private void applyPipBottomLayout(BaseSticker sticker) {
        Logger2.debug("dbg02", "191014s-SubtitleView-applyTailSet_pip_bottom-1-sticker.width_original->" + sticker.width_original + "-sticker.height_original->" + sticker.height_original);
        float photoScale = Fragment_SimpleEdit.aspectRatio;
        sticker.width_original = 500;
        sticker.height_original = 130;
        sticker.width_original = 114;
        sticker.height_original = 32;
        float scaleSticker = (float) sticker.width_original / sticker.height_original;
        float scale = baseScaleU;
        float perY = centreYA;
        // Piecewise by frame aspect: up to 9:16 (0.5625) keep baseScaleU and centreYA. Between
        // 9:16 and 1 slide linearly from U toward V, where 0.4375 is 1 - 0.5625. Between 1 and
        // 16:9 slide from V toward W, where 0.7777778 is 1.7777778 - 1. From 16:9 up use W and
        // centreYC. For example, an aspect of 0.78125 gives (0.21875 / 0.4375) = 0.5, halfway
        // between U and V.
        if (!(photoScale <= 0.5625F)) {
            if (photoScale < 1.0F) {
                scale -= (scale - baseScaleV) * ((photoScale - 0.5625F) / 0.4375F);
                perY = (perY + centreYB) / 2.0f;
            } else if (!(photoScale < 1.7777778F)) {
                scale = baseScaleW;
                perY = centreYC;
            } else {
                scale = baseScaleV - (baseScaleV - baseScaleW) * ((photoScale - 1.0F) / 0.7777778F);
                perY = (centreYB + centreYC) / 2.0f;
            }
        }
        // Only frames at least as wide as the sticker (aspect >= 3.5625) get here; the result
        // equals photoScale / (scaleSticker * scale).
        if (photoScale >= scaleSticker) {
            scale = 1.0F / scaleSticker / (scale / photoScale);
        }
        sticker.setScaleFactor(scale);
        sticker.setScalePIP(scale);
        sticker.setCentreX_Per(0.5f);
        sticker.setCentreY_Per(perY);
        float widthSticker = getWidth() * scale;
        sticker.setWidth((int) widthSticker);
        sticker.setHeight((int) (widthSticker / scaleSticker));
        // pendingTranslateX is consumed once and then cleared. The first translateY written is the
        // previous lastTouchY, and the second write at the end is the one that stays.
        sticker.setTranslateX(pendingTranslateX);
        sticker.setTranslateY(lastTouchY);
        pendingTranslateX = 0f;
        // Offset from the vertical centre. With a height of 1000 and perY 0.3 this is 300 - 500 =
        // -200, which is above centre.
        lastTouchY = getHeight() * perY - getHeight() / 2;
        sticker.setTranslateY(lastTouchY);
        Logger2.debug("dbg02", "191014s-SubtitleView-applyTailSet_pip_bottom-sticker.getWidth()->" + sticker.getWidth() + "-sticker.getHeight()->" + sticker.getHeight()
                + "-sticker.width_original->" + sticker.width_original + "-sticker.height_original->" + sticker.height_original + "-translateX->" + pendingTranslateX + "-translateY->" + lastTouchY + "-scale_will->" + scale + "-perY->" + perY);
    }

    private float computeExportScale() {
        float value = 1f;
        int previewWidth = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        int previewHeight = PlayerLayoutControler.getInstance().getSurfaceViewHeight();
        int exportWidth = VideoSettingController.getInstance().getResolutionWidth();
        int exportHeight = VideoSettingController.getInstance().getResolutionHeight();
        Log.d("mtest", "预览width: " + previewWidth + " 预览 height: " + previewHeight);
        Log.d("mtest", "导出width: " + exportWidth + " 导出 height: " + exportHeight);
        // If any dimension is zero or negative, the result stays 1.
        if (exportWidth > 0 && exportHeight > 0 && previewWidth > 0 && previewHeight > 0) {
            double exportPreviewScaleW = exportWidth * 1.0 / previewWidth;
            double exportPreviewScaleH = exportHeight * 1.0 / previewHeight;
            Log.d("mtest", "exportPreviewScaleW: " + exportPreviewScaleW + " exportPreviewScaleH: " + exportPreviewScaleH);
            // Both ratios are rounded to 2 decimals before they are compared. For example, a
            // preview of 540x960 exported at 1080x1920 gives 2.0 and 2.0, so the result is 2.0.
            double ratioScaleW = utils.round(exportPreviewScaleW, 2, 1);
            double ratioScaleH = utils.round(exportPreviewScaleH, 2, 1);
            Log.d("mtest", "ratioScaleW: " + ratioScaleW + " ratioScaleH: " + ratioScaleH);
            double min = ratioScaleW < ratioScaleH ? ratioScaleW : ratioScaleH;
            double max = ratioScaleW > ratioScaleH ? ratioScaleW : ratioScaleH;
            // If the two ratios differ by 0.5 or more, the result is 1. When both are at most 1
            // the larger is used, and when both are at least 1 the smaller is used. A pair that
            // straddles 1 also yields 1.
            boolean crossRatio = Math.abs(ratioScaleW - ratioScaleH) >= 0.5;
            if (!crossRatio) {
                if (max <= 1) {
                    value = (float) max;
                } else if (min >= 1) {
                    value = (float) min;
                }
            }
            Log.d("mtest", "value: " + value);
        }
        return value;
    }

    private void resetLineHelper() {
        if (lineHelper != null) {
            lineHelper.clearLines();
        }
        showReferenceLines = false;
        // This requires parentView to be set. It invalidates the parent rather than this view.
        parentView.invalidate();
    }

    /**
     * refresh outer edit control view
     */
    private void refreshControlAction() {
        if (controlActionView == null) {
            return;
        }
        if (isControlShown) {
            controlActionView.setEditVisibility(true, null);
        } else {
            controlActionView.setEditVisibility(false, null);
        }
    }

    private void initGestures() {
        gestureDetector = new GestureDetector();
        gestureDetector.setSubtitleView(this);
        gestureDetector.setGestureListenerPIP(gestureListener);
        gestureDetector.setGestureListener(new GestureHandler(this));
        gestureDetector.setGestureDetectorListener(new GestureDetector.GestureDetectorListener() {
            @Override
            public void onDelete(int index, GestureDetector.ControlView control, MaterialTypeEnum type) {
                if (SubtitleView.getControlActionViewListenerOf(SubtitleView.this) != null) {
                    SubtitleView.getControlActionViewListenerOf(SubtitleView.this).onDelete(index, control, type);
                }
            }
        });
    }

    public void updateStickerView(BaseSticker sticker) {
        if(childViews==null){
            return;
        }
        int index = sticker.getIndex();
        if (childViews.containsKey(index)) {
            BaseChildView view = childViews.get(index);
            if (view.getType() == MaterialTypeEnum.SUBTITLE) {
                SubtitleSticker ss = (SubtitleSticker) sticker;
                // An Android View can have only one parent, so the sticker's view is attached here
                // only while it is detached.
                if(ss.getView().getParent()==null){
                    view.setView(ss.getView());
                }
            } else if (view.getType() == MaterialTypeEnum.STICKER || view.getType() == MaterialTypeEnum.PIP_PIC) {
                view.getIv().setImageBitmap(sticker.getBitmap());
                BaseChildView.assignBitmap(view, sticker.getBitmap());
                // Only the width follows the new bitmap; the height is left as it was.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (BaseChildView.getStaticBitmap(view) != null) {
                    lp.width = BaseChildView.getStaticBitmap(view).getWidth();
                    view.setLayoutParams(lp);
                    view.requestLayout();
                }
            }
            // The index and time range are refreshed for every existing view. An index that is not
            // in childViews is ignored entirely.
            BaseChildView.assignIndex(view, index);
            BaseChildView.assignStartTime(view, sticker.getStartTime());
            BaseChildView.assignEndTime(view, sticker.getEndTime());
        }
    }

    public void clearLineAndRedraw() {
        if (lineHelper != null) {
            lineHelper.clearLines();
        }
        showReferenceLines = false;
        parentView.invalidate();
    }

    /**
     * 隐藏没有贴纸或讯飞字幕的childView
     * hide xunfei subtitle views
     */
    public void hideXunfeiViews() {
        for (Map.Entry<Integer, BaseChildView> entry : childViews.entrySet()) {
            BaseChildView view = entry.getValue();
            if(view==null){
                continue;
            }
            // Views without a sticker are hidden too. INVISIBLE keeps their layout space.
            if(BaseChildView.getSticker(view) == null){
                view.setVisibility(View.INVISIBLE);
                continue;
            }
            if(BaseChildView.getSticker(view) instanceof XunfeiSubtitleSticker){
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateCurrentView() {
        if (selectedView == null) {
            // This requires a child under selectedIndex. Alpha 0 hides the view while it keeps its
            // layout place.
            selectedView = childViews.get(selectedIndex);
        } else {
            if (BaseChildView.getStickerIdStatic(selectedView) != selectedIndex) {
                selectedView = childViews.get(selectedIndex);
            }
        }
        if (selectedView.getAlpha() != 0) {
            selectedView.setAlpha(0);
        }
    }

    /**
     * 是否双击事件
     * check doubleClick Event
     */
    public boolean isDoubleClick() {
        // lastClickTime is static, so taps on any SubtitleView share one window. It is updated on
        // every call, so each tap arriving within defaultStickerDuration of the previous one
        // counts as a double click.
        boolean isDoubleClick = (System.currentTimeMillis() - lastClickTime) < defaultStickerDuration;
        lastClickTime = System.currentTimeMillis();
        return isDoubleClick;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventbusEvents.FrameEvent event) {
        if (event == null) return;
        if (event.width <= 0 || event.height <= 0) return;
        BaseChildView view = childViews.get(event.index);
        if (view == null) {
            // This falls back to the selected view only when the event is flagged; an unflagged
            // event for an unknown index is dropped.
            if (!event.flag) return;
            view = childViews.get(selectedIndex);
            if (view == null) {
                Log.e(SubtitleView.class.getName(), "showView() imageViewList.get(index) null");
                return;
            }
        }
        final ImageView imageView = view.getIv();
        imageView.setImageBitmap(event.bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The bitmap and the sizes are stored even though the ImageView itself is hidden.
        imageView.setVisibility(View.GONE);
        BaseChildView finalView = view;
        BaseChildView.assignBitmap(view, event.bitmap);
        BaseChildView.assignImageWidth(view, (float) event.width);
        BaseChildView.assignImageHeight(view, event.height);
        finalView.originWidth = event.width;
        if(event.height>0){
            finalView.originHeight = event.height;
        }

        resizeView(view, event.width, event.height);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener runs at most once and removes itself before it checks the width. If the
            // first layout reports a width of 0, no selection follows and the listener does not
            // retry.
            public boolean done = false;
            @Override
            public void onGlobalLayout() {
                if (done) return;
                done = true;
                Tools.removeOnGlobalLayoutListener(finalView.getViewTreeObserver(), this);
                int width = finalView.getWidth();
                finalView.getHeight();
                if (width <= 0) return;
                if (event.flag || event.index == SubtitleView.getCurrentIndexOf(SubtitleView.this)) {
                    // This requires the child view to carry a sticker at this point.
                    SubtitleView.performAction(SubtitleView.this, null, BaseChildView.getSticker(finalView).getIndex());
                }
            }
        });
    }

    /**
     * 取消当前贴纸的选中状态
     * disSelect currentIndex
     */
    public void deselectCurrent() {
        // Unlike clearSelection, this also resets selectedIndex to -1.
        unselectIndex(selectedIndex);
        selectedIndex = -1;
    }

    /**
     * 按类型刷新各个childView
     * refresh child views by type
     */
    public void refreshChildTypes() {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof BaseChildView) {
                BaseChildView view = (BaseChildView) childView;
                // Image-like types recompute their clip points; subtitle and word-art recompute
                // their centre; other types are left alone.
                if (view.getType() == MaterialTypeEnum.PIP_VIDEO || view.getType() == MaterialTypeEnum.DYNAMIC_STICKER || view.getType() == MaterialTypeEnum.PIP_PIC || view.getType() == MaterialTypeEnum.STICKER) {
                    view.updateClipPoints();
                } else if (view.getType() == MaterialTypeEnum.SUBTITLE || view.getType() == MaterialTypeEnum.WORDART) {
                    view.updateCentre();
                }

            }
        }
    }

    public void logPipPositions() {
        try {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView instanceof BaseChildView) {
                    BaseChildView view = (BaseChildView) childView;
                    boolean isPip = view.getType() == MaterialTypeEnum.PIP_VIDEO;
                    if (isPip) {
                        float centreX = view.getWidth() / 2;
                        float centreY = view.getHeight() / 2;
                        {
                            View outView = view.getLineOutView();
                            outView.getWidth();
                            outView.getHeight();

                            Logger2.debug("dbg02", "200426r-SubtitleView-updatePosPip-width_parent->" + (float) getWidth() + "-height_parent->" + (float) getHeight()
                                    + "-width_pip->" + (float) (view.getWidth() - borderInset) + "-height_pip->" + (float) (view.getHeight() - borderInset) + "-centreX->" + centreX + "-centreY->" + centreY + "");

                            View rl = view.getRlActionBox();
                            float centreX_show = rl.getPivotX() + rl.getX() + view.getX();
                            float centreY_show = rl.getPivotY() + rl.getY() + view.getY();
                            Logger2.debug("dbg02", "200426r-SubtitleView-updatePosPip-centreX_show->" + centreX_show + "-centreY_show->" + centreY_show);

                            float f_getTranslateX = view.getTranslateX();
                            float f_getTranslateY = view.getTranslateY();
                            float f_getTranslationX = view.getTranslationX();
                            float f_getTranslationY = view.getTranslationY();
                            Logger2.debug("dbg02", "200426r-SubtitleView-updatePosPip-getTranslateX->" + f_getTranslateX + "-getTranslateY->" + f_getTranslateY + "-getTranslationX->" + f_getTranslationX + "-getTranslationY->" + f_getTranslationY);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 主动清除
     * clear  current select state
     */
    public void clearSelection() {
        LogUtil.info(SubtitleView.class.getName(), " unSelectedCurrentView ", new Object[0]);
        unselectIndex(selectedIndex);
    }

    /**
     * This writes surfaceWidth and returns the value that was stored.
     */
    public static float assignSurfaceWidth(SubtitleView target, float width) {
        return target.surfaceWidth = width;
    }

    public static void updateViewFromSticker(SubtitleView target, BaseChildView view) {
        target.saveStickerState(view);
    }

    public static void removeChildView(SubtitleView target, BaseChildView view) {
        target.onChildDetached(view);
    }

    public static void applyHorizontalMirror(SubtitleView target, BaseChildView view) {
        target.applyHorizontalMirror(view);
    }

    public void addStickerView(BaseSticker sticker) {
        // Effect stickers never get a child view. New views start invisible, and an index that
        // already exists is left untouched.
        if(sticker instanceof EffectSticker){
            return;
        }
        int index = sticker.getIndex();
        if (!childViews.containsKey(index)) {
            MaterialTypeEnum type = getMaterialTypeForSticker(sticker);
            BaseChildView view = addChildView(sticker, sticker.getIndex(), sticker.getBitmap(), sticker.getRotateDeg(), sticker.getScaleFactor(), sticker.getTranslateX(), sticker.getTranslateY(), sticker.getStartTime(), sticker.getEndTime(), type, false);
            setTimeRange(sticker.getStartTime(), sticker.getEndTime());
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 选中当前操作的贴纸
     * select current stickerView
     */
    public void selectSticker(BaseSticker sticker) {
        if (sticker == null) {
            return;
        }
        final int index = sticker.getIndex();
        // A known index is shown again, while a new one is created with the final flag set to
        // true, unlike addStickerView.
        if (childViews.containsKey(index)) {
            selectedIndex = index;
            showView2(sticker.getIndex(), sticker.getBitmap(), false, true);
        } else {
            MaterialTypeEnum type = getMaterialTypeForSticker(sticker);
            addChildView(sticker, sticker.getIndex(), sticker.getBitmap(), sticker.getRotateDeg(), sticker.getScaleFactor(), sticker.getTranslateX(), sticker.getTranslateY(), sticker.getStartTime(), sticker.getEndTime(), type, true);
            setTimeRange(sticker.getStartTime(), sticker.getEndTime());
        }
    }

    public static void syncSelectedSticker(SubtitleView target, boolean isUpdateSticker, boolean updatePipClip) {
        target.syncSelectedSticker(isUpdateSticker, updatePipClip);
    }

    public static void applyStickerLayout(SubtitleView target, BaseChildView view, BaseSticker sticker, float duration, float scaleFactor) {
        target.buildSubtitleAnima(view, sticker, duration, scaleFactor);
    }

    public void refreshSticker(BaseSticker sticker) {
        showView2(sticker.getIndex(), sticker.getBitmap(), false, true);
        setTimeRange(sticker.getStartTime(), sticker.getEndTime());
    }

    /**
     * 根据贴纸类型得到素材类型
     */
    public MaterialTypeEnum getMaterialTypeForSticker(BaseSticker sticker) {
        if (sticker == null) {
            return MaterialTypeEnum.SUBTITLE;
        }
        // SUBTITLE is the result for null and for any sticker type that is not listed.
        MaterialTypeEnum type = MaterialTypeEnum.SUBTITLE;
        if (sticker instanceof SubtitleSticker) {
            type = MaterialTypeEnum.SUBTITLE;
        } else if (sticker instanceof ChartletSticker) {
            type = MaterialTypeEnum.STICKER;
        } else if (sticker instanceof PIPVideoSticker) {
            type = MaterialTypeEnum.PIP_VIDEO;
        } else if (sticker instanceof PIPPICSticker) {
            type = MaterialTypeEnum.PIP_PIC;
        }
        return type;
    }

    /**
     * This returns the value that was passed in, so callers can assign and test in one expression.
     */
    public static boolean setShowReferenceLines(SubtitleView target, boolean show) {
        target.showReferenceLines = show;
        return show;
    }

    public static boolean setDraggingFlag(SubtitleView target, boolean isDragging) {
        target.isDragging = isDragging;
        return isDragging;
    }

    public static void setChildScale(SubtitleView target, BaseChildView view, float scale) {
        target.applyViewScale(view, scale);
    }

    // 根据画面比例计算字幕默认的纵向位置与缩放，返回贴纸宽高比
    public static float computeSubtitleScale(BaseSticker sticker) {
        sticker.width_original = 310;
        sticker.height_original = 60;
        float photoScale = Fragment_SimpleEdit.aspectRatio;
        float scaleSticker = (float) sticker.width_original / sticker.height_original;
        float scale = 0.1388889F;
        float perY;
        // With DEFAULT_SCALE 0.466, perY comes out as follows. Up to 9:16, and strictly between
        // 9:16 and 1: 0.466 - (0.0383 + 0.0681) / 2 ≈ 0.4128. Exactly 1: ≈ 0.3979. Between 1 and
        // 16:9: ≈ 0.3702. From 16:9 up: ≈ 0.3424.
        if (photoScale <= 0.5625F) {
            perY = DEFAULT_SCALE - (smallMarginRatio + bottomMarginRatio) / 2.0F;
        } else if (!(photoScale < 1.0F)) {
            // This is an exact float comparison, so an aspect only near 1 falls into the branches
            // on either side.
            if (photoScale == 1.0F) {
                perY = DEFAULT_SCALE - bottomMarginRatio;
            } else if (photoScale < 1.7777778F) {
                scale = 0.13038194F;
                perY = DEFAULT_SCALE - (midMarginRatio + bottomMarginRatio) / 2.0F;
            } else {
                scale = 0.121875F;
                perY = DEFAULT_SCALE - midMarginRatio;
            }
        } else {
            perY = DEFAULT_SCALE - (smallMarginRatio + bottomMarginRatio) / 2.0F;
        }
        // Only frames of aspect 5.1667 or wider use the inverse form; all others keep scale
        // unchanged.
        float marginRatio = photoScale >= scaleSticker ? 1.0F / scaleSticker / (scale / photoScale) : scale;
        centreYPerSmall = perY;
        defaultMarginRatio = marginRatio;
        return scaleSticker;
    }

    public BaseChildView getChildView(int index) {
        // This returns null when the map is missing or empty, and also for an unknown index.
        if (childViews == null || childViews.size() <= 0) {
            return null;
        }
        return childViews.get(index);
    }
    public int dipToPx;
    public int statusBarHeight;
    public int half_margin;
    public int margin;
    public int margin_control;

    public void updateSticker(BaseChildView baseChildView) {
        // PIP_VIDEO children are never pushed here. Only subtitles are re-captured, at scale 1.0,
        // before their bitmap is used; other types use the bitmap they already hold.
        if (baseChildView != null && baseChildView.getType() != MaterialTypeEnum.PIP_VIDEO) {
            if (baseChildView.getType() == MaterialTypeEnum.SUBTITLE) {
                refreshBitmap(baseChildView, 1.0F);
            }
            if (baseChildView != null && baseChildView.bitmap != null && !baseChildView.bitmap.isRecycled()) {
                Bitmap bitmap = baseChildView.bitmap;
                BaseSticker sticker = StickerController.getInstance().getSticker(baseChildView.index);
                // A child with no registered sticker is skipped.
                if (sticker == null) {
                    return;
                }
                sticker.setBitmap(bitmap);
                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();
                float width_surface = this.surfaceWidth;
                float height_surface = surfaceHeight;
                float scale;
                // 按画面与图片的宽高比决定以宽或高换算缩放
                if (width_surface == height_surface) {
                    if (!(bitmapWidth > bitmapHeight)) {
                        scale = bitmapHeight / width_surface;
                    } else {
                        scale = bitmapWidth / width_surface;
                    }
                } else if (width_surface / height_surface > bitmapWidth / bitmapHeight) {
                    scale = bitmapHeight / height_surface;
                } else {
                    scale = bitmapWidth / width_surface;
                }
                // translateX and translateY are offsets from the surface centre, so the centre is
                // moved to top-left coordinates before it becomes a fraction. Example: width 1080
                // and translateX 108 give centreX 648 and centrePerX 0.6.
                float centreX = this.surfaceWidth / 2.0F + baseChildView.translateX;
                float centreY = surfaceHeight / 2.0F + baseChildView.translateY;
                Logger2.d("dev02",
                        "SubtitleView-updateSticker-baseChildView.translateX->" + baseChildView.translateX
                        + "-baseChildView.translateY->" + baseChildView.translateY);
                float surfaceW = this.surfaceWidth;
                float centrePerX = centreX / surfaceW;
                float centrePerY = centreY / surfaceHeight;
                // The fractions are computed before this check, but they and the scale reach the
                // sticker only when both surface sides are nonzero. Otherwise only the bitmap set
                // above has changed.
                if (Math.abs(surfaceW) != 0.0F && Math.abs(surfaceHeight) != 0.0F) {
                    sticker.setCentreX_Per(centrePerX);
                    sticker.setCentreY_Per(centrePerY);
                    sticker.setScalePIP(scale);
                    Logger2.d("dev02",
                            "SubtitleView-updateSticker-centrePerX->" + centrePerX + "-centrePerY->" + centrePerY
                            + "-scale->" + scale);
                    sticker.setRange(sticker.getStartTime(), sticker.getEndTime());
                    sticker.setScaleFactor(baseChildView.scaleFactor);
                    sticker.setRotateDeg(baseChildView.rotateDeg);
                    sticker.setTranslateX(baseChildView.translateX);
                    sticker.setTranslateY(baseChildView.translateY);
                    int clip_anmia_time_type = sticker.clip_anmia_time_type;
                    // Types 0, 1 and 4 keep their existing animation rects. Each rect is {centreX
                    // fraction, centreY fraction, scaleX, scaleY}. Type 5 grows from half to one
                    // and a half times the scale around the same centre.
                    if (clip_anmia_time_type != 0 && clip_anmia_time_type != 1 && clip_anmia_time_type != 4) {
                        if (clip_anmia_time_type == 5) {
                            sticker.subtitle_rect_anmia_start =
                                    new float[]{centrePerX, centrePerY, 0.5F * scale, 0.5F * scale};
                            sticker.subtitle_rect_anmia_end =
                                    new float[]{centrePerX, centrePerY, scale * 1.5F, scale * 1.5F};
                        } else if (clip_anmia_time_type == 2) {
                            int difference = sticker.difference;
                            float surfaceW2 = this.surfaceWidth;
                            sticker.subtitle_rect_anmia_start =
                                    new float[]{(centreX - difference) / surfaceW2, centrePerY, scale, scale};
                            sticker.subtitle_rect_anmia_end =
                                    new float[]{(centreX + difference) / surfaceW2, centrePerY, scale, scale};
                        } else if (clip_anmia_time_type == 3) {
                            int difference = sticker.difference;
                            float surfaceH2 = surfaceHeight;
                            sticker.subtitle_rect_anmia_start =
                                    new float[]{centrePerX, (difference + centreY) / surfaceH2, scale, scale};
                            sticker.subtitle_rect_anmia_end =
                                    new float[]{centrePerX, (centreY - difference) / surfaceH2, scale, scale};
                        }
                    }
                    // Sent only after every field above is set, so the controller gets position,
                    // scale, transform and animation rects together.
                    StickerController.getInstance().updateSticker(sticker, true);
                }
            }
        }
    }

    public void updateSubtitleLayout(float duration) {
        applySubtitleLayout(null, duration);
    }

    public void simulateTouch() {
        gestureListener.onDown(getCurBaseChildView(), 0.0F, 0.0F, 0L);
        gestureListener.onMoved(0.0F, 0.0F, -1314L);
        gestureListener.onRotated(0.0F, 0L, false);
    }

    /**
     * With no view given, selectedView is used only while its index still equals selectedIndex;
     * otherwise the view is looked up by selectedIndex. A missing entry or a non-subtitle view
     * makes this a no-op.
     */
    public void applySubtitleLayout(BaseChildView baseChildView, float duration) {
        if (baseChildView == null) {
            baseChildView = this.selectedView;
            if (baseChildView == null) {
                baseChildView = this.childViews.get(this.selectedIndex);
            } else if (baseChildView.index != this.selectedIndex) {
                baseChildView = this.childViews.get(this.selectedIndex);
            }
        }
        if (!(baseChildView == null || baseChildView.getType() != MaterialTypeEnum.SUBTITLE || !(baseChildView.getBaseSticker() instanceof SubtitleSticker))) {
            SubtitleSticker subtitleSticker = (SubtitleSticker) baseChildView.getBaseSticker();
            // Builds a vertical move from half the child's height below its translate to half
            // above, with the current translate as a third point. Coordinates are truncated to
            // int. Example: height 120 at translateY 30 gives 90 and -30.
            Point point = new Point((int) baseChildView.getTranslateX(), (int) baseChildView.getTranslateY());
            buildMoveAnimation(baseChildView, subtitleSticker, duration,
                    new Point((int) baseChildView.getTranslateX(), (int) baseChildView.getTranslateY() + baseChildView.getHeight() / 2),
                    new Point((int) baseChildView.getTranslateX(), (int) baseChildView.getTranslateY() - baseChildView.getHeight() / 2),
                    point, false);
            // updateSticker reads this half height to rebuild the type 3 rects.
            subtitleSticker.difference = baseChildView.getHeight() / 2;
        }
    }

    /**
     * A scale of zero or below counts as 1. The capture is multiplied by the child's own scale
     * factor. A failed capture keeps the previous bitmap.
     */
    private void refreshBitmap(BaseChildView baseChildView, float scale) {
        if (baseChildView == null) {
            return;
        }
        float factor = scale <= 0.0F ? 1.0F : scale;
        Bitmap bitmap = BitmapSaver.captureView(baseChildView.getRlActionContainer(), baseChildView.getScaleFactor() * factor);
        if (bitmap != null) {
            baseChildView.bitmap = bitmap;
        }
    }

    /**
     * Runs only when the sticker has at least one clip animation frame. Returns true only for
     * types 2, 3 and 4, which have a handler here.
     */
    private boolean startClipAnimation(BaseSticker sticker) {
        if (sticker != null && sticker.clip_anmia_frame > 0) {
            switch (sticker.clip_anmia_time_type) {
                case 2:
                    addLeftInAnimation();
                    break;
                case 3:
                    refreshClipAnimation();
                    break;
                case 4:
                    updateClipAnimation();
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    private void processCreditsLogo(BaseSticker sticker) {
        try {
            // Matched by file name suffix, ignoring case. A null path or any error during layout
            // is printed and ignored.
            if (sticker instanceof ChartletSticker) {
                if (sticker.getPath().toLowerCase().endsWith("videoedit_credits_logo.png")) {
                    this.applyPipBottomLayout(sticker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleCurrentView() {
        handleView(getCurrentViewIndex());
    }

    /**
     * 按类型的层级把子View加入：同类型的放在最上面一个同类型之后
     */
    private void addViewByLayer(BaseChildView baseChildView) {
        if (baseChildView == null) {
            LogHelper.log("SubtitleView", " addViewByLayer baseChildView is null baseChildView: " + baseChildView);
            return;
        }
        int childCount = getChildCount();
        MaterialTypeEnum addViewType = baseChildView.getType();
        boolean addViewTypeLegal;
        if (MaterialTypeEnum.PIP_PIC != addViewType && MaterialTypeEnum.STICKER != addViewType
                && MaterialTypeEnum.SUBTITLE != addViewType && MaterialTypeEnum.PIP_VIDEO != addViewType) {
            LogHelper.log("SubtitleView", " addViewByLayer addViewType is not legal : " + addViewType.getName());
            addViewTypeLegal = false;
        } else {
            addViewTypeLegal = true;
        }
        // Only PIP_PIC, STICKER, SUBTITLE and PIP_VIDEO are placed. Any other type is logged and
        // never added.
        if (addViewTypeLegal) {
            if (childCount > 0) {
                int index;
                int count = index = childCount - 1;
                int pipVideoIndex = -1;
                int subtitleIndex = -1;
                int pipPicIndex = -1;
                // Scans from the top child down and stops at the first child of exactly the same
                // type, so a new view goes directly above the topmost view of its type. Children
                // that are not BaseChildView, or whose read throws, are passed over.
                while (true) {
                    if (index < 0) {
                        index = -1;
                        break;
                    }
                    try {
                        View childAt = getChildAt(index);
                        if (childAt != null && childAt instanceof BaseChildView) {
                            BaseChildView child = (BaseChildView) childAt;
                            if (child != null) {
                                MaterialTypeEnum childType = child.getType();
                                if (addViewType == childType) {
                                    break;
                                }
                                if (MaterialTypeEnum.SUBTITLE == childType) {
                                    if (subtitleIndex == -1) {
                                        subtitleIndex = index;
                                    }
                                } else if (MaterialTypeEnum.PIP_PIC != childType && MaterialTypeEnum.STICKER != childType) {
                                    if (MaterialTypeEnum.PIP_VIDEO == childType && pipVideoIndex == -1) {
                                        pipVideoIndex = index;
                                    }
                                } else if (pipPicIndex == -1) {
                                    pipPicIndex = index;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    index--;
                }
                // No child of the same type exists. A SUBTITLE goes on top and a PIP_VIDEO at the
                // bottom. A PIP_PIC or STICKER goes just above the topmost PIP_VIDEO, or at the
                // bottom if there is none. Example: adding a PIP_PIC to [PIP_VIDEO, STICKER,
                // SUBTITLE] inserts it at 1.
                if (index == -1) {
                    if (MaterialTypeEnum.PIP_PIC != addViewType && MaterialTypeEnum.STICKER != addViewType) {
                        if (MaterialTypeEnum.SUBTITLE == addViewType) {
                            addView(baseChildView);
                            return;
                        }
                        if (MaterialTypeEnum.PIP_VIDEO == addViewType) {
                            addView(baseChildView, 0);
                        }
                        return;
                    }
                    if (pipVideoIndex != -1) {
                        addView(baseChildView, pipVideoIndex + 1);
                        return;
                    }
                    addView(baseChildView, 0);
                    return;
                }
                // The topmost same-type child is also the top child, so appending is the same as
                // inserting at index + 1.
                if (index == count) {
                    addView(baseChildView);
                    Log.e("error",
                            "\u5b57\u5e55\u3001\u8d34\u7eb8\u3001\u753b\u4e2d\u753b\u6dfb\u52a0\u6210\u529findex == count-1  count: "
                            + childCount + " index: " + index);
                    return;
                }
                // Example: adding a STICKER to [PIP_VIDEO, STICKER, SUBTITLE] stops at 1 and
                // inserts at 2, which keeps it under the subtitle.
                addView(baseChildView, index + 1);
                Log.e("error",
                        "\u5b57\u5e55\u3001\u8d34\u7eb8\u3001\u753b\u4e2d\u753b\u6dfb\u52a0\u6210\u529findex == count-1  count: "
                        + childCount + " index: " + index);
                return;
            }
            // With no children there is no layer order to keep, so the view is appended.
            addView(baseChildView);
        }
    }

    public void updateCurrentSubtitle(float duration) {
        updateSubtitleProgress(null, duration);
    }

    /**
     * Uses the same selection fallback as applySubtitleLayout.
     */
    public void updateSubtitleProgress(BaseChildView baseChildView, float duration) {
        if (baseChildView == null) {
            baseChildView = this.selectedView;
            if (baseChildView == null) {
                baseChildView = this.childViews.get(this.selectedIndex);
            } else if (baseChildView.index != this.selectedIndex) {
                baseChildView = this.childViews.get(this.selectedIndex);
            }
        }
        if (!(baseChildView == null || baseChildView.getType() != MaterialTypeEnum.SUBTITLE || !(baseChildView.getBaseSticker() instanceof SubtitleSticker))) {
            SubtitleSticker subtitleSticker = (SubtitleSticker) baseChildView.getBaseSticker();
            buildSubtitleAnima(baseChildView, subtitleSticker, duration, baseChildView.getRotateDeg());
        }
    }

    /**
     * Removes only the views registered in childViews, then hides the control view. Both indices
     * return to -1, which means nothing is selected, and the cached selected view is dropped.
     */
    public void clearAllViews() {
        LinkedHashMap<Integer, BaseChildView> views = childViews;
        if (views == null) {
            return;
        }
        for (Map.Entry<Integer, BaseChildView> entry : views.entrySet()) {
            BaseChildView value = entry.getValue();
            if (value == null) {
                continue;
            }
            removeView(value);
        }
        childViews.clear();
        selectedIndex = -1;
        previousIndex = -1;
        selectedView = null;
        ControlActionView actionView = controlActionView;
        if (actionView != null) {
            actionView.setVisibility(GONE);
        }
    }

    /**
     * Picks the first child, counting from the bottom of the drawing order, whose sticker is a
     * tail SubtitleSticker with tail_pos 2. It selects that child, notifies the listener and
     * clicks it. Any exception, such as a null sticker or listener, ends the search silently.
     */
    public void selectTailSubtitle() {
        int mIndex = 0;
        try {
            while (mIndex < getChildCount()) {
                View view = getChildAt(mIndex);
                if (view instanceof BaseChildView) {
                    BaseChildView baseChildView = (BaseChildView) view;
                    BaseSticker subtitleSticker = baseChildView.getBaseSticker();
                    if (MediaStyle.tail == subtitleSticker.mediaStyle && subtitleSticker.tail_pos == 2 && subtitleSticker instanceof SubtitleSticker) {
                        setSelectedSticker(subtitleSticker.getIndex());
                        listener.onActionUpdate(subtitleSticker.getIndex());
                        view.performClick();
                        return;
                    }
                }
                mIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize(Context context1) {
        // margin is 20dp and margin_control is 20dp + 29dp, so at density 2 they are 40 and 98 px.
        // statusBarHeight is half of 1dp in whole pixels: 1 at density 3 and 0 at density 1.
        margin_control = (margin = Tools.dip2px(getContext(), 20)) + Tools.dip2px(getContext(), 29);
        dipToPx = Tools.dip2px(getContext(), 1);
        statusBarHeight = dipToPx / 2;
        half_margin = Tools.dip2px(getContext(), 28);
        parentView = this;
        context = context1;
        childViews = new LinkedHashMap<>();
        initGestures();
        lineHelper = new SubtitleViewLineHelper();
        lineHelper.init();
        initLinePaint();
        controlActionView = new ControlActionView(this, context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        controlActionView.setLayoutParams(layoutParams);
        controlActionView.setVisibility(GONE);

        addView(controlActionView);
    }

    public void removeTailViews() {
        try {
            // Views are collected first and removed afterwards, because removing while indexing
            // would shift later children and skip some.
            List<View> list = new ArrayList<>();
            for (int mIndex = 0; mIndex < getChildCount(); mIndex++) {
                View mView = getChildAt(mIndex);
                if (mView instanceof BaseChildView && MediaStyle.tail == ((BaseChildView) mView).getBaseSticker().mediaStyle) {
                    list.add(mView);
                }
            }
            for (View mView : list) {
                removeView(mView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean handleCurrentViewResult() {
        return handleView(getCurrentViewIndex());
    }

    private void syncStickerState(BaseChildView baseChildView) {
        if (baseChildView == null) {
            return;
        }
        BaseSticker sticker = StickerController.getInstance().getSticker(baseChildView.index);
        if (sticker != null) {
            // Size is copied only once the image view has been measured; until then the sticker
            // keeps its previous size.
            if (baseChildView.getIv().getWidth() > 0 && baseChildView.getIv().getHeight() > 0) {
                sticker.setWidth(baseChildView.getIv().getWidth());
                sticker.setHeight(baseChildView.getIv().getHeight());
            }
            sticker.setScaleFactor(baseChildView.scaleFactor);
            sticker.setRotateDeg(baseChildView.rotateDeg);
            sticker.setTranslateX(baseChildView.translateX);
            sticker.setTranslateY(baseChildView.translateY);
            StickerController.getInstance().updateStickerNoSave(sticker, false);
        }
    }

    /**
     * Rebuilds in and out animations, both lasting duration. min_scale is the sticker's scale factor
     * capped at 1. On the way in, scale rises from half of min_scale to min_scale while alpha goes
     * from 0 to 1. On the way out, alpha goes from 1 to 0 while scale grows from min_scale to 1.5
     * times it. Example: factor 0.8 gives 0.4 to 0.8 in and 0.8 to 1.2 out. Factor 2 gives 0.5 to
     * 1 in and 1 to 1.5 out.
     */
    private void buildSubtitleAnima(BaseChildView baseChildView, BaseSticker baseSticker, float duration, float f2) {
        float min_scale;
        recoverAnimation(baseChildView);
        float full = 1.0f;
        if (baseSticker.getScaleFactor() < 1.0f) {
            min_scale = baseSticker.getScaleFactor();
        } else {
            min_scale = full;
        }

        SubtitleAnimaSet subtitleAnimaSet = new SubtitleAnimaSet();
        subtitleAnimaSet.setDuration(duration);
        SubtitleScaleAnima subtitleScalSAnim = new SubtitleScaleAnima(true);
        subtitleScalSAnim.setScaleRange(min_scale * 0.5f, min_scale * full);
        subtitleAnimaSet.addAnimation(subtitleScalSAnim);

        SubtitleAlphaAnima subtitleAlphaAnimaIn = new SubtitleAlphaAnima(true);
        subtitleAlphaAnimaIn.setRange(0.0f, full);
        subtitleAnimaSet.addAnimation(subtitleAlphaAnimaIn);

        SubtitleAnimaSet subtitleAnimaSet2 = new SubtitleAnimaSet();
        subtitleAnimaSet2.setDuration(duration);
        SubtitleAlphaAnima subtitleAlphaAnima = new SubtitleAlphaAnima(false);
        subtitleAlphaAnima.setRange(full, 0.0f);
        subtitleAnimaSet2.addAnimation(subtitleAlphaAnima);

        SubtitleScaleAnima subtitleScalSAnim2 = new SubtitleScaleAnima(false);
        subtitleScalSAnim2.setScaleRange(full * min_scale, min_scale * 1.5f);
        subtitleAnimaSet2.addAnimation(subtitleScalSAnim2);

        baseSticker.setSubtitleAnima(subtitleAnimaSet, subtitleAnimaSet2);
    }

    /**
     * Writes a PIP_VIDEO child's place into its sticker as fractions of this view's size. Content
     * size is the child size less its margin. per is content width over surface width when
     * widthToHuaFuMark is set, otherwise content height over surface height, capped at 10.
     * Example: surface 1080 wide, child 600 wide at x 240, margin 60: per = 540 / 1080 = 0.5 and
     * centreX = (240 + 300) / 1080 = 0.5.
     */
    private void dealPipPosition(BaseChildView baseChildView) {
        if (baseChildView.getType() != MaterialTypeEnum.PIP_VIDEO) {
            return;
        }

        int width_pip = baseChildView.getWidth();
        int width_content = width_pip - baseChildView.getMargin();
        int height_pip = baseChildView.getHeight();
        int height_content = height_pip - baseChildView.getMargin();
        float width_surface = getWidth();
        float height_surface = getHeight();
        // Returns before any division by a zero side and leaves the sticker unchanged.
        if (Math.abs(width_surface) == 0 || Math.abs(height_surface) == 0) {
            return;
        }
        float per;
        if (baseChildView.baseSticker.widthToHuaFuMark)
            per = width_content / width_surface;
        else
            per = height_content / height_surface;


        // width_pip / 2 is integer division, so an odd width loses half a pixel.
        float centreX = (baseChildView.getX() + (width_pip / 2)) / width_surface;
        float centreY = (baseChildView.getY() + (baseChildView.getHeight() / 2)) / height_surface;

        if (per > 10) {
            per = 10f;
        }

        Logger2.d("dev02", "200426r-SubtitleView-dealPIP_XY-width_surface->" + width_surface + "-height_surface->" + height_surface + "-width_content->" + width_content + "-height_content->" + height_content + "-per->" + per);
        baseChildView.baseSticker.setPosition(centreX, centreY, per, per);
        baseChildView.baseSticker.setScaleFactor(per);
        baseChildView.baseSticker.setScalePIP(per);
        baseChildView.baseSticker.setCentreX_Per(centreX);
        baseChildView.baseSticker.setCentreY_Per(centreY);
        baseChildView.baseSticker.setWidth(width_content);
        baseChildView.baseSticker.setHeight(baseChildView.getHeight() - baseChildView.getMargin());

        Logger2.d("dev02", "SubtitleView-dealPIP_XY-baseChildView.getX()->" + baseChildView.getX() + "-baseChildView.getY()->" + baseChildView.getY());
        Logger2.d("dev02", "SubtitleView-dealPIP_XY-baseChildView.getTranslateX()->" + baseChildView.getTranslateX() + "-baseChildView.getTranslateY()->" + baseChildView.getTranslateY());
        Logger2.d("dev02", "200426r-SubtitleView-dealPIP_XY-width_baseChildView->" + width_pip + "-width_content->" + width_content + "-width_surface->" + width_surface + "-per->" + per);
        Logger2.d("dev02", "SubtitleView-dealPIP_XY-centreX->" + centreX + "-centreY->" + centreY);
        Logger2.d("dev02", "SubtitleView-dealPIP_XY-getScaleX->" + baseChildView.getScaleX());
    }

    /**
     * Applies a scale to a child. PIP_VIDEO children, pixelation stickers and any scale of zero or
     * below are left untouched. At 1 or above, the inner container is scaled and the child's
     * layout grows to fit it. Below 1, the container returns to 1 and the whole child is scaled
     * instead, so only one of the two scalings holds at a time.
     */
    private void applyChildScale(BaseChildView baseChildView, float scale) {
        if (baseChildView == null) {
            return;
        }
        if (scale <= 0.0F) {
            return;
        }
        if (baseChildView.getType() != MaterialTypeEnum.PIP_VIDEO
                && (baseChildView.baseSticker == null || !baseChildView.baseSticker.isPixelation())) {
            if (scale >= 1.0F) {
                if (baseChildView.getRlActionContainer() != null) {
                    if (baseChildView.getType() != MaterialTypeEnum.PIP_VIDEO
                            && (baseChildView.baseSticker == null || !baseChildView.baseSticker.isPixelation())) {
                        baseChildView.getRlActionContainer().setScaleX(scale);
                        baseChildView.getRlActionContainer().setScaleY(scale);
                    }
                    baseChildView.setScaleFactor(scale);
                    if (baseChildView.getBaseSticker() != null) {
                        baseChildView.getBaseSticker().setScaleFactor(scale);
                    }
                }
                // Undoes an earlier scale below 1 on the child itself, which would otherwise
                // multiply with the container scale.
                if (baseChildView.getScaleX() < 1.0F) {
                    baseChildView.setScaleX(1.0F);
                    baseChildView.setScaleY(1.0F);
                }
                if (baseChildView.getType() == MaterialTypeEnum.PIP_VIDEO) {
                    RelativeLayout.LayoutParams windowParams = (RelativeLayout.LayoutParams) baseChildView.getRlActionWindow()
                            .getLayoutParams();
                    if (windowParams != null) {
                        float width = baseChildView.getRlActionContainer().getWidth() * scale + baseChildView.getMargin();
                        float height = baseChildView.getRlActionContainer().getHeight() * scale + baseChildView.getMargin();
                        windowParams.width = (int) width;
                        windowParams.height = (int) height;
                        baseChildView.getRlActionWindow().setLayoutParams(windowParams);
                    }
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) baseChildView.getLayoutParams();
                if (layoutParams != null) {
                    // getWidth is the laid-out size, which setScaleX does not change, so repeated
                    // calls do not compound. Example: a 200x80 container with margin 40 at scale
                    // 1.5 gives 340x160.
                    float width = baseChildView.getRlActionContainer().getWidth() * scale + baseChildView.getMargin();
                    float height = baseChildView.getRlActionContainer().getHeight() * scale + baseChildView.getMargin();
                    layoutParams.width = (int) width;
                    layoutParams.height = (int) height;
                    baseChildView.setLayoutParams(layoutParams);
                }
            } else if (baseChildView != null) {
                if (baseChildView.getRlActionContainer() != null) {
                    baseChildView.getRlActionContainer().setScaleX(1.0F);
                    baseChildView.getRlActionContainer().setScaleY(1.0F);
                }
                if (baseChildView.getType() != MaterialTypeEnum.PIP_VIDEO
                        && (baseChildView.baseSticker == null || !baseChildView.baseSticker.isPixelation())) {
                    baseChildView.setScaleX(scale);
                    baseChildView.setScaleY(scale);
                    baseChildView.setScaleFactor(scale);
                    if (baseChildView.getBaseSticker() != null) {
                        baseChildView.getBaseSticker().setScaleFactor(scale);
                    }
                    if (baseChildView.getRlActionContainer() != null) {
                        baseChildView.getRlActionContainer().setScaleX(1.0F);
                        baseChildView.getRlActionContainer().setScaleY(1.0F);
                    }
                } else {
                    baseChildView.setScaleFactor(scale);
                    if (baseChildView.getBaseSticker() != null) {
                        baseChildView.getBaseSticker().setScaleFactor(scale);
                    }
                    if (baseChildView.getRlActionContainer() != null) {
                        baseChildView.getRlActionContainer().setScaleX(1.0F);
                        baseChildView.getRlActionContainer().setScaleY(1.0F);
                    }
                }
            }
        }
    }

    public final String TAG = "SubtitleView";

    public boolean stateFlag;

    /**
     * 恢复当前画中画原始形状
     */
    public void resetCurrentView(){
        BaseChildView found=getCurBaseChildView();
        adjustPipOnSizeChanged(found,getWidth(), getHeight(),-1,-1,1,1);
    }

    /**
     * Shows each child whose sticker time range contains currentTime and hides the rest. Xunfei
     * stickers are skipped here; updateClipSubtitlesWithEvent shows and hides them per clip.
     */
    public void refreshVisibilityAt(long currentTime) {
        if (childViews == null) return;
        boolean showNow;
        // While undo/redo is active, the last 3000 ms of the timeline is kept for tail stickers.
        // With a total of 20000 ms, only tail-style stickers show from 17000 ms on.
        boolean bDealTailInfo = editor_context.getInstance().isUndoRedoActive();
        long lTailStart_0 = 0;
        if (bDealTailInfo) {
            lTailStart_0 = editor_context.getInstance().getTotalDuration() - 3000L;
        }

        // Hidden first and shown again only if a visible, selected, non-PIP child is found, so the
        // control does not stay up after its child is hidden.
        controlActionView.setVisibility(View.INVISIBLE);

        Iterator<Map.Entry<Integer, BaseChildView>> entries = childViews.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, BaseChildView> entry = entries.next();
            BaseChildView childView = entry.getValue();
            long startTime = -1;
            long endTime = 0;
            if (childView == null) continue;
            if (BaseChildView.getStickerStatic(childView) == null) {
                startTime = -1;
                endTime = 0;
            } else if (BaseChildView.getStickerStatic(childView) instanceof XunfeiSubtitleSticker) {
                continue;
            } else {
                startTime = BaseChildView.getStickerStatic(childView).getStartTime();
                endTime = BaseChildView.getStickerStatic(childView).getEndTime();
            }
            // A child with no sticker stops the loop, and entries after it in the map keep
            // whatever visibility they had.
            if(startTime==-1) {
                break;
            }
            // Both ends of the range are inclusive. Once the tail window starts, only stickers
            // whose mediaStyle is tail pass.
            showNow = currentTime >= startTime && currentTime <= endTime
                    && (!bDealTailInfo || (BaseChildView.getStickerStatic(childView) != null &&
                    (MediaStyle.tail == BaseChildView.getStickerStatic(childView).mediaStyle) || currentTime < lTailStart_0)) ;
            if (showNow) {
                // A zero scale is reset to 1.0 before the child is shown.
                if (BaseChildView.getScaleFactorStatic(childView) == 0) {
                    BaseChildView.assignScaleFactor(childView, 1.0f);
                    LogUtil.log(SubtitleView.class.getName(), " imageView.scaleFactor == 0 " +childView.getStickerID(), new Object[0]);
                }
                if(childView.getVisibility() != VISIBLE) {
                    childView.setVisibility(VISIBLE);
                }
                if (BaseChildView.isSelectedStatic(childView) && childView.getType() != MaterialTypeEnum.PIP_VIDEO) {
                    controlActionView.setVisibility(VISIBLE);
                }
                // Only subtitles get the time-driven animation, and it runs only while the child
                // is inside its range.
                if(childView.getType() == MaterialTypeEnum.SUBTITLE)
                    childView.getBaseSticker().applyAnima(childView,startTime, endTime, currentTime);
            } else {
                childView.setVisibility(INVISIBLE);
            }
        }
    }

    public void scaleSelectedSubtitle(float scaleFactor) {
        scaleSubtitleView(null, scaleFactor);
    }

    /**
     * Target order: the given view, then the cached selectedView if its id still equals
     * selectedIndex, then a lookup by selectedIndex. The cache is not updated here, and childViews
     * must be non-null.
     */
    public void scaleSubtitleView(BaseChildView subtitleView, float scaleFactor) {
        BaseChildView foundView = subtitleView;
        if (foundView == null) {
            foundView = selectedView;
            if (foundView == null) {
                foundView = childViews.get(selectedIndex);
            } else if (BaseChildView.getStickerIdStatic(foundView) != selectedIndex) {
                foundView = childViews.get(selectedIndex);
            }
        }

        // Anything that is not a subtitle backed by a SubtitleSticker is ignored without notice.
        if (foundView != null && foundView.getType() == MaterialTypeEnum.SUBTITLE) {
            if (foundView.getBaseSticker() instanceof SubtitleSticker) {
                SubtitleSticker resumedSticker = (SubtitleSticker) foundView.getBaseSticker();
                applySubtitleAnimation(foundView, resumedSticker, scaleFactor,foundView.getRotateDeg());
            }
        }
    }

    /**
     * Does nothing if the child is not selected. selectedIndex goes to -1 only when a selected
     * child is cleared; selectedView is left as it was.
     */
    public void unselectIndex(int index) {
        if (childViews != null) {
            BaseChildView childView = childViews.get(index);
            if (childView == null) {
                LogUtil.log(SubtitleView.class.getName(), "unSelectedView() imageViewList.get(index)"+index+" null", new Object[0]);
                return;
            }
            if (BaseChildView.isSelectedStatic(childView)) {
                if (childView.getRlActionWindow() != null)
                    childView.getRlActionWindow().setVisibility(View.GONE);
                if(controlActionView!=null) controlActionView.setVisibility(View.GONE);
                BaseChildView.assignSelected(childView, false);
                BaseChildView.assignPending(childView, false);
                selectedIndex = -1;
            }
        }
    }

    /**
     * Unlike scaleSubtitleView, this writes the resolved view back into selectedView.
     */
    public void focusCurrentPip() {
        BaseChildView foundView = selectedView;
        if (foundView == null) {
            selectedView = childViews.get(selectedIndex);
        } else if (BaseChildView.getStickerIdStatic(foundView) != selectedIndex) {
            selectedView = childViews.get(selectedIndex);
        }

        if (selectedView != null && selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {

            //点击画中画时，让缺省框生效
            //点 并且移动一个距离，系统就识别是 画框
            final boolean bInclockwise = true;
            float fRotation = 1;
            // The down event followed by a -1 and then a +1 rotation nets zero change in angle. It
            // only makes the gesture code treat this as a framing gesture, so the default frame
            // takes effect.
            gestureListener.onDown(0, 0, 0);

            float fRotationX = -fRotation;
            gestureListener.onRotated(fRotationX, 0, bInclockwise);
            fRotationX = fRotation;
            gestureListener.onRotated(fRotationX, 0, bInclockwise);

        }
    }

    /**
     * Builds the PIP's start and end clip snapshots, rotated +90 and -90 degrees. Fresh 18-float
     * arrays are made each time, so earlier snapshots are never changed. The layout is the one
     * filled in updatePipPosition.
     */
    public void applyRotateAnimation(){
        BaseChildView foundView = selectedView;
        if (foundView == null) {
            selectedView = childViews.get(selectedIndex);
        } else if (BaseChildView.getStickerIdStatic(foundView) != selectedIndex) {
            selectedView = childViews.get(selectedIndex);
        }
        if (selectedView != null && selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            BaseSticker sticker = selectedView.getBaseSticker();
            float screen_w = (float) getWidth();
            float screen_h = (float) getHeight();
            sticker.clip_anmia_start = new float[18];
            copyClipState(sticker.clip_anmia_start, sticker);
            rotateAndScaleClip(sticker.clip_anmia_start, screen_w, screen_h, 90);

            sticker.clip_anmia_end = new float[18];
            copyClipState(sticker.clip_anmia_end, sticker);
            rotateAndScaleClip(sticker.clip_anmia_end, screen_w, screen_h, -90);
        }
    }

    /**
     * Runs only when an actionListener is set. The sticker is synced from the view and its
     * position and clip data are settled before the listener sees the rotation. gestureListener
     * must be non-null.
     */
    public void deselectView(BaseChildView currentView,boolean isMoveEnd){
            if (actionListener != null) {
                syncStickerFromView(currentView,false,false);
                dealPipPosition(currentView);
                gestureListener.dealClipData(true, 0, 0, 0, 0);
                actionListener.onPIPRotated(BaseChildView.getStickerIdStatic(currentView),
                        currentView.getRotateDeg(),isMoveEnd);
            }
    }

    public void updateSubtitleWidth(float newWidth) {
        updateSubtitleWidthOf(null, newWidth);
    }

    /**
     * Resolves its target the same way scaleSubtitleView does.
     */
    public void updateSubtitleWidthOf(BaseChildView subtitleView, float newWidth) {
        BaseChildView foundView = subtitleView;
        if (foundView == null) {
            foundView = selectedView;
            if (foundView == null) {
                foundView = childViews.get(selectedIndex);
            } else if (BaseChildView.getStickerIdStatic(foundView) != selectedIndex) {
                foundView = childViews.get(selectedIndex);
            }
        }

        //动画生效
        if (foundView != null && foundView.getType() == MaterialTypeEnum.SUBTITLE) {
            if (foundView.getBaseSticker() instanceof SubtitleSticker) {
                SubtitleSticker resumedSticker = (SubtitleSticker) foundView.getBaseSticker();
                // The move runs from the left edge to the right edge of the view at its current
                // vertical offset. difference uses integer division: a width of 301 gives 150.
                Point indexCenter = new Point((int)foundView.getTranslateX(), (int)foundView.getTranslateY());
                Point screenCenter = new Point((int)foundView.getTranslateX() - foundView.getWidth() / 2, (int)foundView.getTranslateY());
                Point endCenter = new Point((int)foundView.getTranslateX() + foundView.getWidth() / 2, (int)foundView.getTranslateY());
                buildMoveAnimation(foundView, resumedSticker, newWidth, screenCenter, endCenter, indexCenter,true);
                resumedSticker.difference = foundView.getWidth() / 2;
            }
        }
    }

    public void updateClipSubtitles(long curPlayTime, int curClipIndex, long totalTime){
        updateClipSubtitlesWithEvent(curPlayTime, curClipIndex, totalTime,false);
    }

    /**
     * Syncs the view back to its sticker in the same order as deselectView, then reports it
     * through onItemLocked. The entry stays in childViews.
     */
    public void removeChildView(BaseChildView view) {
            if (actionListener != null) {
                syncStickerFromView(view,false,false);
                dealPipPosition(view);
                gestureListener.dealClipData(true, 0, 0, 0, 0);
                actionListener.onItemLocked(BaseChildView.getStickerIdStatic(view));
            }
    }
    /**
     * Returns early if the clip index is out of range or the clip is null. Pass one hides every
     * child with no sticker and every Xunfei child. Pass two shows only the Xunfei ids listed on
     * this clip.
     */
    public void updateClipSubtitlesWithEvent(long curPlayTime, int curClipIndex, long totalTime,boolean bForceSelectXunfei) {
        if (childViews == null) return;
        if (EditorController.getInstance().getClipList() == null || EditorController.getInstance().getClipList().size() <= curClipIndex || curClipIndex < 0)
            return;
        MediaData defaultClip = EditorController.getInstance().getClipList().get(curClipIndex);
        if (defaultClip == null) return;
        boolean showNow;



        Iterator<Map.Entry<Integer, BaseChildView>> entries = childViews.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, BaseChildView> entry = entries.next();
            BaseChildView childView = entry.getValue();

            if (childView == null) continue;
            if (BaseChildView.getStickerStatic(childView) == null) {
                childView.setVisibility(INVISIBLE);
            } else if (BaseChildView.getStickerStatic(childView) instanceof XunfeiSubtitleSticker) {
                childView.setVisibility(INVISIBLE);
            }
        }



        List<Integer> lst = defaultClip.mlstXunfeiSubtilteIds;
        if (lst == null || lst.size() == 0) {
            return;
        }
        for (int n = 0; n < lst.size(); n++) {
            BaseChildView childView = childViews.get(lst.get(n));
            if (childView == null) continue;
            if (BaseChildView.getStickerStatic(childView) == null) continue;
            if (!(BaseChildView.getStickerStatic(childView) instanceof XunfeiSubtitleSticker)) continue;
            long startTime = -1;
            startTime = BaseChildView.getStickerStatic(childView).getStartTime();

            // Maps the play position into the clip's own time. With curPlayTime 12500, totalTime
            // 10000 and beginTime 2000, this gives 4500, which is compared with the sticker's
            // in-clip range.
            long curTime_0 = curPlayTime - totalTime + defaultClip.beginTime;//当前播放时间
            long begin_0,end_0;
            begin_0 = ((XunfeiSubtitleSticker)BaseChildView.getStickerStatic(childView)).lStartTimeInClip;
            end_0 = ((XunfeiSubtitleSticker)BaseChildView.getStickerStatic(childView)).lEndTimeInClip;


            showNow = curTime_0 >= begin_0 && curTime_0 <= end_0;//当前在clip中时间范围之间



            // The track event is posted before the -1 check and before any visibility change.
            // Every sticker that is showing posts one, so several events may be posted in one
            // call.
            if(bForceSelectXunfei){
                if(showNow) {
                    EventbusEvents.TrackIndexEvent trackIndexEvent = new EventbusEvents.TrackIndexEvent();
                    trackIndexEvent.index = BaseChildView.getStickerStatic(childView).getIndex();
                    EventBus.post(trackIndexEvent);
                }
            }

            // Stops the remaining ids in the list, which stay hidden from pass one.
            if(startTime==-1) {
                break;
            }
            if (showNow) {
                if (BaseChildView.getScaleFactorStatic(childView) == 0) {
                    BaseChildView.assignScaleFactor(childView, 1.0f);
                }
                if(childView.getVisibility() != VISIBLE) {
                    childView.setVisibility(VISIBLE);
                }
                if (BaseChildView.isSelectedStatic(childView) && childView.getType() != MaterialTypeEnum.PIP_VIDEO) {
                    // This method never hides controlActionView itself; only refreshVisibilityAt
                    // resets it.
                    controlActionView.setVisibility(VISIBLE);
                }
            } else {
                childView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Places a PIP child so its centre sits at centrePerX/Y of the parent. It then stores the crop
     * margins, the normalized clip geometry and the scale on its sticker and refreshes the
     * keyframe. The parent size and the child size minus borderInset must be non-zero, or the
     * ratios become Inf or NaN.
     */
    public void updatePipPosition(float width_parent, float height_parent, BaseChildView pip_View) {

        //获取中心点位置 比例乘以父窗口大小获取
        float centreX_show = width_parent * pip_View.centrePerX;
        float centreY_show = height_parent * pip_View.centrePerY;

        //子View 大小
        View childCurrent = pip_View.getLineOutView();
        float width_pip = pip_View.getWidth()-borderInset;
        float height_pip = pip_View.getHeight()-borderInset;

        PrintLog.printLog("dev02", "200426r-SubtitleView-"
                + "updatePosPip"
                + "-width_parent->" + width_parent
                + "-height_parent->" + height_parent
                + "-width_pip->" + width_pip
                + "-height_pip->" + height_pip
                + "-centreX->" + centreX_show
                + "-centreY->" + centreY_show
        );

        // Translation is measured from the parent's centre. On a 1080 px parent with centrePerX
        // 0.25, the centre is 270 and translateX is -270.
        float translateX = (centreX_show - width_parent / 2.0f);
        float translateY = (centreY_show - height_parent / 2.0f);
        pip_View.setTranslateX(translateX);
        pip_View.setTranslateY(translateY);

        // The child's own stored translation and the View property are set together so they stay
        // in step.
        pip_View.setTranslationX(translateX);
        pip_View.setTranslationY(translateY);
        pip_View.requestLayout();

        //相对parent的裁剪框位置，这里不需要rlActionWindow
        RelativeLayout rlActionBox = pip_View.getRlActionBox();
        RelativeLayout.LayoutParams layoutParams_action = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
        float left, top, right, bottom;
        // Each margin is saved on the sticker and kept locally in one step.
        left = BaseChildView.getStickerStatic(pip_View).leftMarginPIP = layoutParams_action.leftMargin;
        top = BaseChildView.getStickerStatic(pip_View).topMarginPIP = layoutParams_action.topMargin;
        right = BaseChildView.getStickerStatic(pip_View).rightMarginPIP = layoutParams_action.rightMargin;
        bottom = BaseChildView.getStickerStatic(pip_View).bottomMarginPIP = layoutParams_action.bottomMargin;

        float width_out,height_out;
        width_out= pip_View.getWidth()-borderInset;
        height_out = pip_View.getHeight()-borderInset;

        float[] clipData = new float[18];

        //裁剪框四边的比例
        clipData[0] = left / width_out;
        clipData[1] = top / height_out;
        clipData[2] = right / width_out;
        clipData[3] = bottom / height_out;

        float clip_center_Per_x = centreX_show;
        float clip_center_Per_y = centreY_show;

        float pivotX = rlActionBox.getPivotX();
        float pivotY = rlActionBox.getPivotY();
        // Centre of the action box in parent pixels, then as a fraction of the parent.
        clip_center_Per_x = (rlActionBox.getX()+pivotX+ (centreX_show - (borderInset + width_pip) / 2.0f));
        clip_center_Per_y = (rlActionBox.getY()+pivotY +(centreY_show - (borderInset + height_pip) / 2.0f));

        clip_center_Per_x=clip_center_Per_x/width_parent;
        clip_center_Per_y=clip_center_Per_y/height_parent;

        clipData[4] = clip_center_Per_x;
        clipData[5] = clip_center_Per_y;

        float fLeftTops_x = centreX_show - width_pip / 2.0f + left;
        float fLeftTops_y = centreY_show - height_pip / 2.0f + top;

        float fRightTops_x = centreX_show + width_pip / 2.0f - right;
        float fRightTops_y = centreY_show - height_pip / 2.0f + top;
        float fLeftBottoms_x = centreX_show - width_pip / 2.0f + left;
        float fLeftBottoms_y = centreY_show + height_pip / 2.0f - bottom;
        float fRightBottoms_x = centreX_show + width_pip / 2.0f - right;
        float fRightBottoms_y = centreY_show + height_pip / 2.0f - bottom;


        clipData[6] = fLeftTops_x / width_parent;
        clipData[7] = fLeftTops_y / height_parent;
        clipData[8] = fRightTops_x / width_parent;
        // Corners on the same edge share a coordinate, so reusing the left-top y and x here gives
        // the same values as the right-top y and left-bottom x.
        clipData[9] = fLeftTops_y / height_parent;
        clipData[10] = fLeftTops_x / width_parent;
        clipData[11] = fLeftBottoms_y / height_parent;

        clipData[12] = fRightBottoms_x / width_parent;
        clipData[13] = fRightBottoms_y / height_parent;


        // Visible crop size and full content size, both as fractions of the parent.
        clipData[14] = (width_pip - left - right) / width_parent;
        clipData[15] = ((height_pip - top - bottom)) / height_parent;

        clipData[16 + 0] = (width_pip) / width_parent;
        clipData[16 + 1] = (height_pip) / height_parent;

        //可见裁剪区域的宽高
        float width_show = fRightTops_x - fLeftTops_x;
        float height_show = fLeftBottoms_y - fLeftTops_y;

        PrintLog.printLog("dev02", "200426r-SubtitleView-updatePosPip"
                        + "-centreX_show->" + width_show
                        + "-centreY_show->" + height_show
        );

        float centreX_show_0,centreY_show_0;
        float[] t=rotatePoint(centreX_show,centreY_show
                ,width_show,height_show,BaseChildView.getStickerStatic(pip_View).getRotateDeg());
        centreX_show_0=t[0];
        centreY_show_0=-t[1];

        PrintLog.printLog("dev02", "200426r-SubtitleView-updatePosPip"
                        + "-2-centreX_show->" + centreX_show_0
                        + "-centreY_show->" + centreY_show_0
        );

        // Rotates clipData in place. It has to run before the values are copied onto the sticker.
        rotateAndScaleClip(clipData,width_parent,height_parent
                ,BaseChildView.getStickerStatic(pip_View).getRotateDeg());

        BaseChildView.getStickerStatic(pip_View).transform_clip_left = clipData[0];
        BaseChildView.getStickerStatic(pip_View).transform_clip_top = clipData[1];
        BaseChildView.getStickerStatic(pip_View).transform_clip_right = clipData[2];
        BaseChildView.getStickerStatic(pip_View).transform_clip_bottom = clipData[3];

        BaseChildView.getStickerStatic(pip_View).transform_clip_center_x = clipData[4];
        BaseChildView.getStickerStatic(pip_View).transform_clip_center_y = clipData[5];

        BaseChildView.getStickerStatic(pip_View).clipPointLeftTop_x = clipData[6];
        BaseChildView.getStickerStatic(pip_View).clipPointLeftTop_y = clipData[7];

        BaseChildView.getStickerStatic(pip_View).clipPointRightTop_x = clipData[8];
        BaseChildView.getStickerStatic(pip_View).clipPointRightTop_y = clipData[9];

        BaseChildView.getStickerStatic(pip_View).clipPointLeftBottom_x = clipData[10];
        BaseChildView.getStickerStatic(pip_View).clipPointLeftBottom_y = clipData[11];

        BaseChildView.getStickerStatic(pip_View).clipPointRightBottom_x = clipData[12];
        BaseChildView.getStickerStatic(pip_View).clipPointRightBottom_y = clipData[13];
        //裁剪宽 高
        BaseChildView.getStickerStatic(pip_View).clipWidth = clipData[14];
        BaseChildView.getStickerStatic(pip_View).clipHeight = clipData[15];
        BaseChildView.getStickerStatic(pip_View).transform_clip_width_origin = clipData[16 + 0];
        BaseChildView.getStickerStatic(pip_View).transform_clip_height_origin = clipData[16 + 1];


        ///关键数据是centreX_Per和centreY_per
        float centreX_Per = centreX_show / width_parent;
        float centreY_Per = centreY_show / height_parent;
        BaseChildView.getStickerStatic(pip_View).setCentreX_Per(centreX_Per);
        BaseChildView.getStickerStatic(pip_View).setCentreY_Per(centreY_Per);


        ///根据图片和父窗口大小 决定缩放比例计算方法
        float fImageRate = width_parent / height_parent;
        float scalePIP = fImageRate > width_pip / height_pip ? height_pip / height_parent
                : width_pip / width_parent;
        BaseChildView.getStickerStatic(pip_View).setScalePIP(scalePIP);

        // Runs after every sticker field is set, and needs the sticker to be a PIPVideoSticker.
        editor_context.getInstance().updatePipKeyFrame((PIPVideoSticker) pip_View.getBaseSticker());

        PrintLog.printLog("dev02", "200426r-SubtitleView-updatePosPip"
                + "-99");

    }

    /**
     * Builds start and end snapshots shifted left and right by half the line-out view's width. If
     * that lookup throws, half this view's width is used, with integer division. The vertical
     * shift is always 0.
     */
    public void addLeftInAnimation() {
        BaseChildView foundView = selectedView;
        if (foundView == null) {
            selectedView = childViews.get(selectedIndex);
        } else if (BaseChildView.getStickerIdStatic(foundView) != selectedIndex) {
            selectedView = childViews.get(selectedIndex);
        }

        if (selectedView != null && selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            BaseSticker sticker = selectedView.getBaseSticker();
            float screen_w = (float) getWidth();
            float screen_h = (float) getHeight();

            float x_differ;
            int y_differ;
            x_differ=getWidth()/2;
            y_differ=0;

            try {
                x_differ = selectedView.getLineOutView().getWidth() / 2.0f;
            } catch (Exception e) {

                PrintLog.printLog("dev02", "190423pip-SubtitleView-addLeftIn"
                        +"-Exception->"+e.getMessage()

                );
                e.printStackTrace();
            }

            PrintLog.printLog("dev02", "190423pip-SubtitleView-addLeftIn"
                    +"-x_differ->"+x_differ
            );



            sticker.clip_anmia_start = new float[18];
            copyClipState(sticker.clip_anmia_start, sticker);
            scaleAndTranslateClip(sticker.clip_anmia_start, screen_w, screen_h,-x_differ,y_differ);

            sticker.clip_anmia_end = new float[18];
            copyClipState(sticker.clip_anmia_end, sticker);
            scaleAndTranslateClip(sticker.clip_anmia_end, screen_w, screen_h,x_differ,-y_differ);
        }
    }

    //*********************************************************字幕处理**********************************************************************//
    public void addSticker(BaseSticker baseSticker){

        // Passes the sticker's scale through as is, without the non-positive check that
        // addStickerWithParams applies.
        MaterialTypeEnum type_m = getMaterialTypeForSticker(baseSticker);
        addStickerView(baseSticker,
                baseSticker.getIndex(),
                baseSticker.getBitmap(),
                baseSticker.getTranslateX(),
                baseSticker.getScaleFactor(),
                baseSticker.getTranslateY(),
                baseSticker.getRotateDeg(),
                baseSticker.getStartTime(),
                baseSticker.getEndTime(), type_m,true);

    }


    private void addStickerWithParams(BaseSticker baseSticker,
                                      int stickerID,
                                      Bitmap bitmap,
                                      float scaleFactor,
                                      MaterialTypeEnum materialType,
                                      float rotation,
                                      float translateX,
                                      float translateY) {
        float validScale;
        //入参检测
        if (scaleFactor <= 0.0f || Float.isNaN(scaleFactor)) {
            validScale = 1.0f;
        } else {
            validScale = scaleFactor;
        }
        addStickerView(baseSticker, stickerID, bitmap, translateX, validScale, translateY, rotation, baseSticker.getStartTime(), baseSticker.getEndTime(), materialType,true);
    }


    /**
     * Like updatePipPosition, but starts from clipCentreX/Y, the centre of the visible crop, and
     * works back to where the whole child must sit.
     */
    public void updatePipPositionRotated(float width_parent, float height_parent, BaseChildView pip_View) {

        PrintLog.printLog("dev02", "200426r-SubtitleView-"
                + "updatePosPip"
                + "-width_parent->" + width_parent
                + "-height_parent->" + height_parent
                + "-centreX_show->" + pip_View.clipCentreX * width_parent
                + "-centreY_show->" + pip_View.clipCentreY * height_parent
                + "\n"
                + "-.centrePerX_show->" + pip_View.clipCentreX
                + "-.centrePerY_show->" + pip_View.clipCentreY
                + "-.centrePerX->" + pip_View.centrePerX
                + "-.centrePerY->" + pip_View.centrePerY
                + "-.getRotateDeg->" + BaseChildView.getStickerStatic(pip_View).getRotateDeg()

        );
        //获取中心点位置 比例乘以父窗口大小获取
        float centreX_show = width_parent * pip_View.clipCentreX;
        float centreY_show = height_parent * pip_View.clipCentreY;


        //相对parent的裁剪框位置，这里不需要rlActionWindow
        RelativeLayout rlActionBox = pip_View.getRlActionBox();
        RelativeLayout.LayoutParams layoutParams_action = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
        float left, top, right, bottom;
        left = BaseChildView.getStickerStatic(pip_View).leftMarginPIP = layoutParams_action.leftMargin;
        top = BaseChildView.getStickerStatic(pip_View).topMarginPIP = layoutParams_action.topMargin;
        right = BaseChildView.getStickerStatic(pip_View).rightMarginPIP = layoutParams_action.rightMargin;
        bottom = BaseChildView.getStickerStatic(pip_View).bottomMarginPIP = layoutParams_action.bottomMargin;

        //子View 大小
        float width_out,height_out;
        width_out= pip_View.getWidth()-borderInset;
        height_out = pip_View.getHeight()-borderInset;


        float width = width_out;
        float height = height_out;
        // Example: on a 1080 px parent with clipCentreX 0.5, width_out 600, left 50 and right 150,
        // the visible width is 400 and left_x is 340.
        float width_show=width-left-right;
        float height_show=height-top-bottom;

        //xy
        float left_x,right_x,top_y,bottom_y;
        left_x=centreX_show-width_show/2.0f;
        right_x=centreX_show+width_show/2.0f;

        top_y=centreY_show-height_show/2.0f;
        bottom_y=centreY_show+height_show/2.0f;

        //偏移量
        float delta_x,delta_y;
        // Removing the left margin gives the child's origin. In the example, delta_x is 290,
        // centreX_load is 590 and translateX is 50.
        delta_x=left_x-left;
        delta_y=top_y-top;

        //重新计算中心点
        float centreX_load=delta_x+width_out/2.0f;
        float centreY_load=delta_y+height_out/2.0f;

        float pivotX  = delta_x+pip_View.getPivotX();
        float pivotY = delta_y+pip_View.getPivotY();


        PrintLog.printLog("dev02", "200426r-SubtitleView-"
                + "updatePosPip"
                + "-width_parent->" + width_parent
                + "-height_parent->" + height_parent
                + "-centreX_show->" + centreX_show
                        + "-centreY_show->" + centreY_show
                + "\n"
                + "-.centrePerX_show->" + pip_View.clipCentreX
                + "-.centrePerY_show->" + pip_View.clipCentreY
                + "-.centrePerX->" + pip_View.centrePerX
                + "-.centrePerY->" + pip_View.centrePerY
                + "-.getRotateDeg->" + BaseChildView.getStickerStatic(pip_View).getRotateDeg()

        );

        float[] clipData = new float[18];
        //中心点位置
        float clip_center_Per_x = centreX_show;
        float clip_center_Per_y = centreY_show;

        // The centre entries hold the pivot in parent pixels. The crop centre itself is stored
        // from centreX_show below.
        clip_center_Per_x = pivotX;
        clip_center_Per_y = pivotY;

        //由裁剪框左边长度，上边长度，右边长度，下边长度,0到1的值计算
        clipData[0] =left/width_out;
        clipData[1] =top/height_out;
        clipData[2] =right/width_out;
        clipData[3] =bottom/height_out;

        clipData[4] = clip_center_Per_x;
        clipData[5] = clip_center_Per_y;

        // Corners are kept in parent pixels here and divided by the parent size only after the
        // rotation.
        clipData[6] = left_x;
        clipData[7] = top_y;

        clipData[8] = right_x;
        clipData[9] = top_y;

        clipData[10] = left_x;
        clipData[11] = bottom_y;

        clipData[12] = right_x;
        clipData[13] = bottom_y;

        //裁剪矩形大小
        clipData[14] =width_show/width_parent;
        clipData[15] =height_show/height_parent;

        //原始图片的大小
        clipData[16 + 0] = width_out / width_parent;
        clipData[16 + 1] = height_out / height_parent;

        float[] clip=clipData;
        // Rotates by the negative sticker angle, in place. The rotated clip[4] and clip[5] are not
        // copied to the sticker.
        rotateClipPoints(clip, -BaseChildView.getStickerStatic(pip_View).getRotateDeg());

        BaseChildView.getStickerStatic(pip_View).transform_clip_left = clip[0];
        BaseChildView.getStickerStatic(pip_View).transform_clip_top = clip[1];
        BaseChildView.getStickerStatic(pip_View).transform_clip_right = clip[2];
        BaseChildView.getStickerStatic(pip_View).transform_clip_bottom = clip[3];

        BaseChildView.getStickerStatic(pip_View).transform_clip_center_x = centreX_show/width_parent;
        BaseChildView.getStickerStatic(pip_View).transform_clip_center_y = centreY_show/height_parent;

        BaseChildView.getStickerStatic(pip_View).clipPointLeftTop_x = clip[6]/width_parent;
        BaseChildView.getStickerStatic(pip_View).clipPointLeftTop_y = clip[7]/height_parent;

        BaseChildView.getStickerStatic(pip_View).clipPointRightTop_x = clip[8]/width_parent;
        BaseChildView.getStickerStatic(pip_View).clipPointRightTop_y = clip[9]/height_parent;

        BaseChildView.getStickerStatic(pip_View).clipPointLeftBottom_x = clip[10]/width_parent;
        BaseChildView.getStickerStatic(pip_View).clipPointLeftBottom_y = clip[11]/height_parent;

        BaseChildView.getStickerStatic(pip_View).clipPointRightBottom_x = clip[12]/width_parent;
        BaseChildView.getStickerStatic(pip_View).clipPointRightBottom_y = clip[13]/height_parent;
        //裁剪宽 高
        BaseChildView.getStickerStatic(pip_View).clipWidth = clip[14];
        BaseChildView.getStickerStatic(pip_View).clipHeight = clip[15];
        BaseChildView.getStickerStatic(pip_View).transform_clip_width_origin = clip[16 + 0];
        BaseChildView.getStickerStatic(pip_View).transform_clip_height_origin = clip[16 + 1];



        float translateX = (centreX_load - width_parent / 2.0f);
        float translateY = (centreY_load - height_parent / 2.0f);
        pip_View.setTranslateX(translateX);
        pip_View.setTranslateY(translateY);

        pip_View.setTranslationX(translateX);
        pip_View.setTranslationY(translateY);
        pip_View.requestLayout();

        float centreX_show_0,centreY_show_0;
        // The stored centre comes from this rotated point, not from centreX_load, and its second
        // coordinate is negated.
        float[] t=rotatePoint(pip_View.clipCentreX * width_parent
                ,pip_View.clipCentreY * height_parent
                ,centreX_load,centreY_load,-BaseChildView.getStickerStatic(pip_View).getRotateDeg());
        centreX_show_0=t[0];
        centreY_show_0=-t[1];

        ///关键数据是centreX_Per和centreY_per
        float centreX_Per = centreX_show_0 / width_parent;
        float centreY_Per = centreY_show_0 / height_parent;
        BaseChildView.getStickerStatic(pip_View).setCentreX_Per(centreX_Per);
        BaseChildView.getStickerStatic(pip_View).setCentreY_Per(centreY_Per);


        ///根据图片和父窗口大小 决定缩放比例计算方法
        float fImageRate = width_parent / height_parent;
        // Same rule as in updatePipPosition, but it compares the full content size rather than the
        // child size minus borderInset.
        float scalePIP = fImageRate > width_out / height_out ? height_out / height_parent
                : width_out / width_parent;

        BaseChildView.getStickerStatic(pip_View).setScalePIP(scalePIP);

        editor_context.getInstance().updatePipKeyFrame((PIPVideoSticker) pip_View.getBaseSticker());

        PrintLog.printLog("dev02", "200426r-SubtitleView-updatePosPip"
                + "-99");


    }


    public interface IndexChangeListener {
        void onReset();

        void onIndexSelected(int index);

        void onIndexUnselected(int index);
    }

    /**
     * Deselects the previous child and hides its action window before selecting the child at
     * index. If no child exists at index, the previous child stays deselected and nothing is
     * selected.
     */
    private void showView2(int index, Bitmap bitmap, boolean isDelay, boolean isCreateAction) {
        if (childViews == null) {
            return;
        }
        BaseChildView lastChild = childViews.get(previousIndex);
        if (lastChild != null) {
            BaseChildView.setSelectedStatic(lastChild, false);
            if (lastChild.getRlActionWindow() != null) {
                lastChild.getRlActionWindow().setVisibility(View.GONE);
            }
        }

        if (childViews != null) {
            final BaseChildView child = childViews.get(index);
            if (child == null) {
                Log.e("SubtitleView", "showView() imageViewList.get(index) null");
                return;
            }

            // Only still-image types take the new bitmap. For a PIP_VIDEO child, the current
            // selection is synced first, without pushing an update, so the sticker holds the
            // latest position before it is rescaled.
            if (bitmap != null && (child.getType() == MaterialTypeEnum.STICKER
                    || child.getType() == MaterialTypeEnum.SUBTITLE
                    || child.getType() == MaterialTypeEnum.PIP_PIC)) {
                child.getIv().setImageBitmap(bitmap);
                BaseChildView.setBitmapStatic(child, bitmap);
            } else if (child.getType() == MaterialTypeEnum.PIP_VIDEO) {
                syncSelectedSticker(false, true);
                if (actionListener != null) {
                    float scale = BaseChildView.getBaseStickerStatic(child).getScalePIP();
                    // Uses the PIP scale for both the third and fourth arguments, so the rectangle
                    // is set from the centre and one uniform scale.
                    BaseChildView.getBaseStickerStatic(child).setPosition(BaseChildView.getBaseStickerStatic(child).getCentreX_Per(),
                            BaseChildView.getBaseStickerStatic(child).getCentreY_Per(), scale, scale);
                    PipVideoController.refresh();
                }
            }
            BaseChildView.setSelectedStatic(child, true);
            // Stores selectedIndex as it stands at this point. This method never changes
            // selectedIndex, so the caller decides which index counts as the previous one.
            previousIndex = selectedIndex;
            child.setVisibility(View.VISIBLE);

            // A PIP_VIDEO child uses its own action window, so the shared controlActionView is
            // hidden for it.
            if (child.getType() == MaterialTypeEnum.PIP_VIDEO) {
                final RelativeLayout actionContainer = child.getRlActionContainer();
                if (actionContainer != null) {
                    actionContainer.setVisibility(View.VISIBLE);

                    if (child.getRlActionWindow() != null) {
                        child.getRlActionWindow().setVisibility(View.VISIBLE);
                        controlActionView.setVisibility(View.GONE);
                    }
                }

            } else {
                final RelativeLayout actionContainer = child.getRlActionContainer();
                if (actionContainer != null) {
                    actionContainer.setVisibility(View.VISIBLE);
                    selectedView = child;
                    if (isDelay) {
                        // With isDelay, the shared control is sized only after the container's
                        // next layout pass, so setControlActionViewSize measures the new child and
                        // not a zero-size view.
                        actionContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            public boolean run = false;

                            @Override
                            public void onGlobalLayout() {
                                // The flag makes the body run at most once, even if another layout
                                // pass fires before the removal takes effect.
                                if(!run){
                                    run = true;
                                    Tools.removeGlobalLayoutListener(actionContainer.getViewTreeObserver(), this);
                                    // When isCreateAction is false, this callback only unregisters
                                    // itself, and the control stays as it was.
                                    if (isCreateAction) {
                                        setControlActionViewSize(null);
                                        controlActionView.bringToFront();
                                        controlActionView.setVisibility(View.VISIBLE);

                                        //如果是字幕，可编辑
                                        if (child.getType() == MaterialTypeEnum.SUBTITLE) {
                                            controlActionView.setEditVisibility(true, child.getBaseSticker());
                                            final BaseSticker baseSticker = child.getBaseSticker();
                                            // A XunfeiSubtitleSticker also needs the control
                                            // refreshed after the edit button is shown.
                                            if (baseSticker != null && baseSticker instanceof XunfeiSubtitleSticker) {
                                                refreshControlAction();
                                            }

                                        } else {
                                            controlActionView.setEditVisibility(false, child.getBaseSticker());
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // A width of 0 means the container has not been laid out yet, so sizing is
                        // deferred to its first layout pass. Otherwise the control is placed at
                        // once.
                        if (child.getRlActionContainer().getWidth() == 0) {
                            actionContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                public boolean isRun = false;

                                @Override
                                public void onGlobalLayout() {
                                    if(!isRun){
                                        isRun = true;
                                        Tools.removeGlobalLayoutListener(actionContainer.getViewTreeObserver(), this);
                                        setControlActionViewSize(null);
                                        controlActionView.bringToFront();
                                        controlActionView.setVisibility(View.VISIBLE);

                                        //如果是字幕，可编辑
                                        if (child.getType() == MaterialTypeEnum.SUBTITLE) {
                                            controlActionView.setEditVisibility(true, child.getBaseSticker());
                                            final BaseSticker baseSticker = child.getBaseSticker();
                                            if (baseSticker != null && baseSticker instanceof XunfeiSubtitleSticker) {
                                                refreshControlAction();
                                            }

                                        } else {
                                            controlActionView.setEditVisibility(false, child.getBaseSticker());
                                        }
                                    }
                                }
                            });
                        } else {
                            setControlActionViewSize(null);
                            controlActionView.bringToFront();
                            controlActionView.setVisibility(View.VISIBLE);

                            //如果是字幕，可编辑
                            if (child.getType() == MaterialTypeEnum.SUBTITLE) {
                                controlActionView.setEditVisibility(true, child.getBaseSticker());
                                final BaseSticker baseSticker = child.getBaseSticker();
                                if (baseSticker != null && baseSticker instanceof XunfeiSubtitleSticker) {
                                    refreshControlAction();
                                }

                                controlActionView.setDeleteVisibility(true, child.getBaseSticker());
                            } else {
                                controlActionView.setEditVisibility(false, child.getBaseSticker());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the parameters for re-adding a child, then adds it. For STICKER, the transform comes
     * from the selected child so a replaced sticker keeps its place. For SUBTITLE and PIP_VIDEO,
     * the sticker's own stored transform wins.
     */
    private void applyStickerView(int index, final Bitmap bitmap, float scaleFactorBase, MaterialTypeEnum materialTypeEnum, BaseSticker mBaseSticker, boolean isDeleteCurView) {
        float rotateDeg = 0;
        float scaleFactor = scaleFactorBase;
        float translateX = 0;
        float translateY = 0;

        // A selectedIndex of -1 or lower means nothing is selected. In that case a sticker starts
        // at scaleFactorBase with no rotation or offset.
        if (childViews != null && selectedIndex > -1 && materialTypeEnum == MaterialTypeEnum.STICKER) {
            BaseChildView childView = childViews.get(selectedIndex);
            if (childView != null && BaseChildView.isSelectedStatic(childView)) {
                rotateDeg = childView.getRotateDeg();
                scaleFactor = childView.getScaleFactor();
                translateX = childView.getTranslateX();
                translateY = childView.getTranslateY();

                if(Float.isNaN(scaleFactor) || scaleFactor <= 0){
                    scaleFactor = 0.5f;
                }

                // Rescales so the new bitmap covers the same area as the old one. If
                // computeScaleFactor returns 0, meaning some size is unknown, the child's current
                // scale is kept.
                if (bitmap != null && childView.getBitmap() != null) {
                    float scaleFactorNew = computeScaleFactor(childView.getBitmap().getWidth(), childView.getBitmap().getHeight(), scaleFactor, bitmap.getWidth(), bitmap.getHeight());
                    if (scaleFactorNew != 0) {
                        scaleFactor = scaleFactorNew;
                    } else {
                        scaleFactor = childView.getScaleFactor();
                    }
                }
            }
        }

        if (materialTypeEnum == MaterialTypeEnum.SUBTITLE || materialTypeEnum == MaterialTypeEnum.PIP_VIDEO) {
            if (mBaseSticker != null) {
                rotateDeg = mBaseSticker.getRotateDeg();
                scaleFactor = mBaseSticker.getScaleFactor();
                translateX = mBaseSticker.getTranslateX();
                translateY = mBaseSticker.getTranslateY();
            }
        }


        // The transform values are read before the current view is deleted, because deleteCurView
        // may remove the child they come from.
        if (isDeleteCurView) {
            Log.d("mtest", "isDeleteCurView");
            deleteCurView();
        }

        addStickerWithParams(mBaseSticker, index, bitmap, scaleFactor, materialTypeEnum, rotateDeg, translateX, translateY);
    }

    /**
     * Returns a scale that keeps the displayed area constant: sqrt(w1*h1)*f1/sqrt(w2*h2). Example:
     * 200x100 at 0.5 replaced by 400x200 gives sqrt(20000)*0.5/sqrt(80000) = 0.25. Returns 0 when
     * any input is 0. The products are computed in int before the square root.
     */
    private float computeScaleFactor(int w1, int h1, float f1, int w2, int h2) {
        float result = 0.0f;
        if (w1 == 0 || h1 == 0 || f1 == 0.0f || w2 == 0 || h2 == 0) {
            return 0.0f;
        }

        result = (float) (Math.sqrt(w1 * h1) * f1 / Math.sqrt(h2 * w2));
        return result;
    }

    /**
     * Writes the child at index back to its sticker. Does the same work as syncSelectedSticker, so
     * keep the two methods in step.
     */
    private void syncStickerAt(int index, boolean isUpdateSticker, boolean updatePipClip) {
        BaseChildView baseChildView = childViews.get(index);
        if (baseChildView == null) {
            return;
        }
        // PIP_VIDEO children keep their geometry differently and are handled by
        // syncStickerFromView.
        if(BaseChildView.getTypeStatic(baseChildView) == MaterialTypeEnum.PIP_VIDEO){
            syncStickerFromView(baseChildView, isUpdateSticker, updatePipClip);
            return;
        }

        surfaceWidth = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        surfaceHeight = PlayerLayoutControler.getInstance().getSurfaceViewHeight();


        Rect deficientLetterRect = new Rect();
        baseChildView.getHitRect(deficientLetterRect);

        // The image view's offset inside the child is added to the child's hit rect to get the
        // image's top-left corner in this view.
        int left = deficientLetterRect.left + (int) baseChildView.getIv().getX();
        int top = deficientLetterRect.top + (int) baseChildView.getIv().getY();

        int deficient_w = baseChildView.getIv().getWidth();//测量数据
        int deficient_h = baseChildView.getIv().getHeight();


        int centerX = left + deficient_w / 2;
        int centerY = top + deficient_h / 2;
        Rect drawRect = new Rect();
        baseChildView.getDrawingRect(drawRect);
        int deficient_w2 = drawRect.width();
        int deficient_h2 = drawRect.height();

        // A centre X of 0 is taken as "no position yet". The sticker is then centred on the
        // surface, and its size comes from values stored on the child.
        if (centerX == 0) {
            centerX = (int) surfaceWidth / 2;
            centerY = (int) surfaceHeight / 2;

            deficient_w2 = (int) BaseChildView.getImageWidth(baseChildView);
            deficient_h2 = (int) BaseChildView.getImageHeight(baseChildView);
        }

        BaseSticker mbaseSticker = StickerController.getInstance().getSticker(BaseChildView.getStickerIdStatic(baseChildView));
        if (mbaseSticker != null) {
            // Stores the centre and the centre plus size as fractions of the surface. Example: on
            // a 1080x1920 surface, a centre of (540, 960) becomes (0.5, 0.5).
            mbaseSticker.setPosition(centerX * 1.0 / surfaceWidth,
                    centerY * 1.0 / surfaceHeight,
                    (centerX + deficient_w2) * 1.0 / surfaceWidth,
                    (centerY + deficient_h2) * 1.0 / surfaceHeight);

            // Re-applies the sticker's own start and end times.
            mbaseSticker.setRange(mbaseSticker.getStartTime(), mbaseSticker.getEndTime());

            mbaseSticker.setScaleFactor(BaseChildView.getScaleFactorStatic(baseChildView));
            mbaseSticker.setRotateDeg(BaseChildView.getRotateDegStatic(baseChildView));
            mbaseSticker.setTranslateX(BaseChildView.getTranslateXStatic(baseChildView));
            mbaseSticker.setTranslateY(BaseChildView.getTranslateYStatic(baseChildView));

            if (isUpdateSticker) {
                StickerController.getInstance().updateSticker(mbaseSticker, false);
            }

            if( mbaseSticker instanceof PIPVideoSticker){
                // updatePipClip controls whether a PIP video sticker's engine clip is also updated through
                // AudioStickerManager.
                if(updatePipClip)AudioStickerManager.getInstance().updatePipVideo(((PIPVideoSticker) mbaseSticker));
            }
        }
    }

    /*更新当前的选中*/
    private void syncSelectedSticker(boolean isUpdateSticker, boolean updatePipClip) {
        // Same logic as syncStickerAt, applied to selectedIndex. It returns silently when nothing
        // is selected.
        BaseChildView baseChildView = childViews.get(selectedIndex);
        if (baseChildView == null) {
            return;
        }
        if(BaseChildView.getTypeStatic(baseChildView) == MaterialTypeEnum.PIP_VIDEO){
            syncStickerFromView(baseChildView, isUpdateSticker, updatePipClip);
            return;
        }

        surfaceWidth = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        surfaceHeight = PlayerLayoutControler.getInstance().getSurfaceViewHeight();


        Rect deficientLetterRect = new Rect();
        baseChildView.getHitRect(deficientLetterRect);

        int left = deficientLetterRect.left + (int) baseChildView.getIv().getX();
        int top = deficientLetterRect.top + (int) baseChildView.getIv().getY();

        int deficient_w = baseChildView.getIv().getWidth();//测量数据
        int deficient_h = baseChildView.getIv().getHeight();


        int centerX = left + deficient_w / 2;
        int centerY = top + deficient_h / 2;
        Rect drawRect = new Rect();
        baseChildView.getDrawingRect(drawRect);
        int deficient_w2 = drawRect.width();
        int deficient_h2 = drawRect.height();

        if (centerX == 0) {
            centerX = (int) surfaceWidth / 2;
            centerY = (int) surfaceHeight / 2;

            deficient_w2 = (int) BaseChildView.getImageWidth(baseChildView);
            deficient_h2 = (int) BaseChildView.getImageHeight(baseChildView);
        }

        BaseSticker mbaseSticker = StickerController.getInstance().getSticker(BaseChildView.getStickerIdStatic(baseChildView));
        if (mbaseSticker != null) {
            mbaseSticker.setPosition(centerX * 1.0 / surfaceWidth,
                    centerY * 1.0 / surfaceHeight,
                    (centerX + deficient_w2) * 1.0 / surfaceWidth,
                    (centerY + deficient_h2) * 1.0 / surfaceHeight);

            mbaseSticker.setRange(mbaseSticker.getStartTime(), mbaseSticker.getEndTime());

            mbaseSticker.setScaleFactor(BaseChildView.getScaleFactorStatic(baseChildView));
            mbaseSticker.setRotateDeg(BaseChildView.getRotateDegStatic(baseChildView));
            mbaseSticker.setTranslateX(BaseChildView.getTranslateXStatic(baseChildView));
            mbaseSticker.setTranslateY(BaseChildView.getTranslateYStatic(baseChildView));

            if (isUpdateSticker) {
                StickerController.getInstance().updateSticker(mbaseSticker, false);
            }

            if( mbaseSticker instanceof PIPVideoSticker){
                if(updatePipClip)AudioStickerManager.getInstance().updatePipVideo(((PIPVideoSticker) mbaseSticker));
            }
        }
    }

    //****************************=====================功能函数==start=================****************************
    public void exportStickers(Activity activity) {
        // Renders every non-PIP child to a bitmap sized to the surface times the export scale and
        // stores its position back on the sticker. Returns before showing progress when there are
        // no children.
        final long startTime = System.currentTimeMillis();
        final float scale = computeExportScale();
        if (childViews == null || childViews.size() <= 0) {
            return;
        }
        if (activity != null) {
            ProgressDialogHelper.getInstance().showDialogInChildThread(activity);
        }

        // Marks every subtitle for export first. removeInvalidStickers and selectCurrentView run
        // after this and see the flags already set.
        for (Map.Entry<Integer, BaseChildView> entry : childViews.entrySet()) {
            BaseChildView baseChildView = entry.getValue();
            if (baseChildView != null && BaseChildView.getBaseStickerStatic(baseChildView) != null && BaseChildView.getBaseStickerStatic(baseChildView) instanceof SubtitleSticker) {
                SubtitleSticker subtitleSticker = (SubtitleSticker) BaseChildView.getBaseStickerStatic(baseChildView);
                subtitleSticker.needExport = true;
                Log.e("mtest", "index all : " + subtitleSticker.getIndex() + "  " + subtitleSticker.getText() + "  startT: " + subtitleSticker.getStartTime() + " endT: " + subtitleSticker.getEndTime());
            }
        }
        removeInvalidStickers();

        selectCurrentView();

        surfaceWidth = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        surfaceHeight = PlayerLayoutControler.getInstance().getSurfaceViewHeight();
        int exportWidth = VideoSettingController.getInstance().getResolutionWidth();
        int exportHeight = VideoSettingController.getInstance().getResolutionHeight();
        Log.d("mtest", "预览width: " + surfaceWidth + " 预览 height: " + surfaceHeight);
        Log.d("mtest", "导出width: " + exportWidth + " 导出 height: " + exportHeight);


        for (Map.Entry<Integer, BaseChildView> entry : childViews.entrySet()) {
            final BaseChildView baseChildView = entry.getValue();
            if (baseChildView == null) {
                continue;
            }
            // PIP videos are not rendered to bitmaps here.
            if (baseChildView.getType() == MaterialTypeEnum.PIP_VIDEO) {
                continue;
            }

            final BaseSticker sticker = StickerController.getInstance().getSticker(BaseChildView.getStickerIdStatic(baseChildView));
            if (sticker != null) {
                if (baseChildView.getType() == MaterialTypeEnum.SUBTITLE) {
                    //字幕，可编辑的处理
                    SubtitleSticker subtitleSticker = (SubtitleSticker) sticker;
                    //判断是否需要导出
                    if (!subtitleSticker.needExport) {
                        BaseChildView.getBaseStickerStatic(baseChildView).setSdcardPath("");
                        continue;
                    }
                    // Animated subtitles go through updateSticker2 and are not flattened into a
                    // still bitmap.
                    if (sticker.applyAnimaAble()) {
                        sticker.applyAnimaAble_mark = true;
                        updateSticker2(baseChildView);
                        continue;
                    }
                } else {
                    sticker.applyAnimaAble_mark = false;
                }
            }

            if (baseChildView.getType() == MaterialTypeEnum.SUBTITLE || baseChildView.getType() == MaterialTypeEnum.WORDART) {
                if (BaseChildView.getBaseStickerStatic(baseChildView) != null && BaseChildView.getBaseStickerStatic(baseChildView) instanceof SubtitleSticker) {
                    SubtitleSticker subtitleSticker = (SubtitleSticker) BaseChildView.getBaseStickerStatic(baseChildView);
                    //判断是否需要导出
                    if (!subtitleSticker.needExport) {
                        BaseChildView.getBaseStickerStatic(baseChildView).setSdcardPath("");
                        Log.d("mtest", " baseChildView.mBaseSticker: " + BaseChildView.getBaseStickerStatic(baseChildView).getIndex() + "" + "   setSdcardPath(\"\")");
                        continue;
                    }
                }

                // Subtitle and word-art views are captured at export scale before their bitmap is
                // read below.
                captureActionBitmap(baseChildView, scale);
            }
            if (BaseChildView.getBitmapStatic(baseChildView) == null || BaseChildView.getBitmapStatic(baseChildView).isRecycled()) {
                continue;
            }

            // Works on a mutable copy. Each failed step below recycles what it has created so far
            // and clears the child's bitmap, so that child is not exported.
            final Bitmap m1 = BaseChildView.getBitmapStatic(baseChildView).copy(Bitmap.Config.ARGB_8888, true);
            if (m1 == null || m1.getWidth() == 0) {
                if (!BaseChildView.getBitmapStatic(baseChildView).isRecycled()) {
                    BaseChildView.getBitmapStatic(baseChildView).recycle();
                }
                BaseChildView.setBitmapStatic(baseChildView, null);
                continue;
            }
            final Bitmap m3 = BitmapSaver.scale(m1, baseChildView.originWidth / m1.getWidth() * BaseChildView.getScaleFactorStatic(baseChildView) * scale);
            if (m3 == null) {
                m1.recycle();
                if (!BaseChildView.getBitmapStatic(baseChildView).isRecycled()) {
                    BaseChildView.getBitmapStatic(baseChildView).recycle();
                }
                BaseChildView.setBitmapStatic(baseChildView, null);
                continue;
            }
            final Bitmap m2 = BitmapSaver.rotate(m3, BaseChildView.getRotateDegStatic(baseChildView));
            if (m2 == null) {
                m1.recycle();
                m3.recycle();
                if (!BaseChildView.getBitmapStatic(baseChildView).isRecycled()) {
                    BaseChildView.getBitmapStatic(baseChildView).recycle();
                }
                BaseChildView.setBitmapStatic(baseChildView, null);
                continue;
            }

            float deficient_w = 0;
            float deficient_h = 0;
            // Subtitle and word-art bitmaps are placed by their unscaled copy size, stickers by
            // their scaled size.
            if (baseChildView.getType() == MaterialTypeEnum.SUBTITLE || baseChildView.getType() == MaterialTypeEnum.WORDART) {
                deficient_w = m1.getWidth();
                deficient_h = m1.getHeight();
            } else if (baseChildView.getType() == MaterialTypeEnum.STICKER) {
                deficient_w = m3.getWidth();
                deficient_h = m3.getHeight();
            }

            // Top-left corner before rotation: offset*scale + half the scaled surface - half the
            // bitmap. Example: translateX 10, scale 2, width 1080, bitmap width 200 gives 20 +
            // 1080 - 100 = 1000.
            FloatPoint point = FloatPoint.rotateRect(BaseChildView.getTranslateXStatic(baseChildView) * scale + surfaceWidth * scale / 2.0F - (int) deficient_w / 2,
                    BaseChildView.getTranslateYStatic(baseChildView) * scale + surfaceHeight * scale / 2.0F - deficient_h / 2.0F,
                    deficient_w, deficient_h, BaseChildView.getRotateDegStatic(baseChildView));

            BitmapSaver.save(m2, (int) (surfaceWidth * scale), (int) (surfaceHeight * scale), point.xPos, point.yPos, new BitmapSaver.SaveCallback() {
                @Override
                public void onSaved(Bitmap bitmap, float x, float y) {
                    BaseSticker mbaseSticker = StickerController.getInstance().getSticker(BaseChildView.getStickerIdStatic(baseChildView));
                    if (mbaseSticker != null) {
                        // The saved bitmap is copied before being recycled below. The sticker
                        // keeps only the copy.
                        mbaseSticker.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));

                        // The position is a fraction of the scaled surface, so it stays valid at
                        // any output size.
                        mbaseSticker.setPosition(x * 1.0 / (surfaceWidth * scale),
                                y * 1.0 / (surfaceHeight * scale),
                                (x + bitmap.getWidth()) * 1.0 / (surfaceWidth * scale),
                                (y + bitmap.getHeight()) * 1.0 / (surfaceHeight * scale));

                        mbaseSticker.setRange(mbaseSticker.getStartTime(), mbaseSticker.getEndTime());
                        mbaseSticker.setScaleFactor(BaseChildView.getScaleFactorStatic(baseChildView));
                        mbaseSticker.setRotateDeg(BaseChildView.getRotateDegStatic(baseChildView));
                        mbaseSticker.setTranslateX(BaseChildView.getTranslateXStatic(baseChildView));
                        mbaseSticker.setTranslateY(BaseChildView.getTranslateYStatic(baseChildView));
                        StickerController.getInstance().updateSticker(mbaseSticker, true);

                        float dy = BaseChildView.getTranslateYStatic(baseChildView);

                        Log.d("mtest", " updateSticker() sticker : " + mbaseSticker.getIndex() + "" + "  scaleFactor: " + BaseChildView.getScaleFactorStatic(baseChildView) + "  baseChildView.translateY: " + dy);

                        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
                        if (m2 != null && !m2.isRecycled()) m2.recycle();
                        if (m3 != null && !m3.isRecycled()) m3.recycle();
                        if (m1 != null && !m1.isRecycled()) m1.recycle();
                        if (baseChildView != null) {
                            if (!BaseChildView.getBitmapStatic(baseChildView).isRecycled()) {
                                BaseChildView.getBitmapStatic(baseChildView).recycle();
                            }
                            BaseChildView.setBitmapStatic(baseChildView, null);
                        }
                    }
                }
            });
        }
        if (activity != null) {
            ProgressDialogHelper.getInstance().hideInChildThread();
        }
        Log.d("mtest", " updateSticker() over duration: " + (System.currentTimeMillis() - startTime));
    }

    // isDeleteCurView: remove the current view before the sticker is added again
    public void previewSticker(final BaseSticker baseSticker, boolean isDeleteCurView) {
        // Null input and EffectSticker are ignored. Effects have no child view here.
        if (baseSticker == null) {
            Logger2.log("SubtitleView", " previewView sticker is null sticker: " + baseSticker);
            return;
        }

        if (baseSticker instanceof EffectSticker) {
            return;
        }

        int stickerIndex = baseSticker.getIndex();
        Bitmap background = baseSticker.getBitmap();
        MaterialTypeEnum materialTypeEnum = getMaterialTypeForSticker(baseSticker);
        applyStickerView(stickerIndex, background, baseSticker.getScaleFactor(), materialTypeEnum, baseSticker, isDeleteCurView);
    }

    /**
     * Applies only to the selected child. Does nothing when nothing is selected.
     */
    public void setTimeRange(long startTime, long endTime) {
        BaseChildView childView = getChildView(selectedIndex);
        if (childView == null){
            return;
        }

        BaseChildView.setStartTimeStatic(childView, startTime);
        BaseChildView.setEndTimeStatic(childView, endTime);
    }
    //****************************=====================功能函数==end=================****************************
    public float touchOffset;

    /**
     * Returns true for every event except ACTION_DOWN while there are no children.
     */
    public boolean handleTouch(MotionEvent event) {
        // While editing is off, every event is consumed. A double click stays silent; otherwise
        // the confirm hint shows when allowEdit is set.
        if(!editable){
            if(isDoubleClick()){
                return true;
            }else {
                if(allowEdit){
                    ToastUtils.showShort(ResourceUtils.getString(R.string.confirm_before_edit));
                }
                return true;
            }
        }
        // Re-resolve the selected child when it is missing or its id no longer matches
        // selectedIndex, since the index can change without selectedView being updated.
        if (selectedView == null) {
            selectedView = childViews.get(selectedIndex);
        } else {
            if (BaseChildView.getStickerIdStatic(selectedView) != selectedIndex) {
                selectedView = childViews.get(selectedIndex);
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (childViews == null || childViews.size() <= 0) return false;
                lastActionTime = System.currentTimeMillis();
            }
            break;
            case MotionEvent.ACTION_UP:
                resetLineHelper();
                GestureDetector.ControlView controlView = null;
                if (selectedView!=null && BaseChildView.isSelectedStatic(selectedView)) {
                    controlView = gestureDetector.getControlView();
                }
                // Only a release that no handle captured is treated as a tap or a tail tap.
                if ((controlView == null || controlView == GestureDetector.ControlView.NONE)) {
                    try {
                        BaseSticker sticker = childViews.get(selectedIndex).getBaseSticker();
                        // Tail-style stickers consume the release here, so the gesture detector
                        // never sees this ACTION_UP. Only tail_pos 2 reports the end, and it is
                        // throttled against repeated taps.
                        if(sticker.mediaStyle!=null&&MediaStyle.tail==sticker.mediaStyle){
                            if(sticker.tail_pos==2){
                                if(Throttle.getInstance().canTrigger()){
                                    listener.onActionEnd(BaseChildView.getStickerIdStatic(childViews.get(selectedIndex)));
                                }
                            }
                            return true;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //小于这个阀值视为点击
                    if(System.currentTimeMillis()-lastActionTime<200
                            &&childViews.get(selectedIndex)!=null
                            && BaseChildView.isForceHide(childViews.get(selectedIndex))
                            && childViews.get(selectedIndex).isTouching
                            && BaseChildView.isSelectedStatic(childViews.get(selectedIndex))
                            ){
                        if(Throttle.getInstance().canTrigger()){
                            listener.onActionEnd(BaseChildView.getStickerIdStatic(childViews.get(selectedIndex)));
                            childViews.get(selectedIndex).isTouching=false;
                        }
                        return true;
                    }
                    // A quick tap that did not land on a child clears the selection when dragging
                    // is allowed, and -1 tells the listener the action is over.
                    if(System.currentTimeMillis()-lastActionTime<200
                            &&childViews.get(selectedIndex)!=null
                            && !childViews.get(selectedIndex).isTouching
                            && allowDrag ){
                        if (listener != null) {
                            listener.onActionStart();
                        }
                        clearSelection();
                        if (listener != null) {
                            listener.onActionUpdate(-1);
                        }
                    }
                    if(childViews.get(selectedIndex)!=null)
                    childViews.get(selectedIndex).isTouching=false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetLineHelper();
                break;
            default:
        }

        // 统一消耗事件
        if (selectedView!=null&&BaseChildView.isSelectedStatic(selectedView)) {
            gestureDetector.onTouchEvent(event, selectedView, controlActionView);
        }

        return true;
    }

    /**
     * 删除一个贴纸控件
     *
     * @param stickerId 贴纸id（索引）
     * @return 是否删除成功
     */
    public boolean deleteView(int stickerId) {
        // -1 is the "no sticker" id.
        if(stickerId == -1){
            return false;
        }
        if (childViews == null || childViews.size() <= 0) return false;
        View childWillDelete = childViews.get(stickerId);
        if (childWillDelete == null){
            return false;
        }
        Log.d("mtest", "deleteView 删除成功 " + stickerId);
        this.removeView(childWillDelete);
        childViews.remove(stickerId);
        // Both indices are reset whatever id was deleted, so nothing stays selected afterwards.
        this.selectedIndex = -1;
        this.previousIndex = -1;
        if (lineHelper != null) {
            lineHelper.clear();
        }
        if (controlActionView != null) {
            controlActionView.setVisibility(View.GONE);
        }
        return true;
    }

    private void applyPositionString(String position, int stickerWidth, int stickerHeight,BaseChildView baseChildView){
        if (stickerWidth <= 0 || stickerHeight <= 0 || baseChildView == null) {
            return;
        }
        String[] stringArr = SubtitleLayoutBuilder.parseBracedCsv(position);
        if (stringArr == null || stringArr.length != 4) {
            return;
        }
        surfaceWidth = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        surfaceHeight = PlayerLayoutControler.getInstance().getSurfaceViewHeight();
        float fSpX = 0;
        float fEpX = 0;
        float fSpY = 0;
        float fEpY = 0;
        float scaleDensity = MediaApplication.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        try{
            fSpX = Float.valueOf(stringArr[0])*scaleDensity;
            fSpY = Float.valueOf(stringArr[1])*scaleDensity;
            fEpX = Float.valueOf(stringArr[2])*scaleDensity;
            fEpY = Float.valueOf(stringArr[3])*scaleDensity;
        }catch (Exception e){
            LogHelper.log("SubtitleView setPosition","字幕 position 格式不对 numberFormatException");
        }
        // Each axis accepts one edge only. Values 0 and 2 are offsets from the top and bottom
        // edges, and 1 and 3 are offsets from the left and right edges. A positive value at both
        // ends of one axis leaves the view where it is. Zero or negative values count as unset,
        // and a failed parse leaves the values not yet read at 0.
        if((fSpX==fEpX&&fSpX>0)||(fSpY==fEpY&&fSpY>0)||(fSpY>0&&fEpY>0)||(fSpX>0&&fEpX>0))return;
        if(fSpX>0){
            // Offset from the top edge. With surfaceHeight 1000, fSpX 50 and stickerHeight 100,
            // tranY = -(500 - 50 - 50) = -400, so the sticker's top sits 50 px below the surface
            // top.
            float tranY = 0-(surfaceHeight/2-fSpX-stickerHeight/2);
            // Both the stored translate and the View translation are set, so the model and the
            // drawn position agree.
            baseChildView.setTranslateY(tranY);
            baseChildView.setTranslationY(tranY);
        }
        if(fSpY>0){
            // Left-edge offset, worked the same way as the top edge but with surfaceWidth and
            // stickerWidth.
            float tranX = 0-(surfaceWidth/2-fSpY-stickerWidth/2);
            baseChildView.setTranslateX(tranX);
            baseChildView.setTranslationX(tranX);
        }
        if(fEpX>0){
            // Mirror of the top case: the same numbers give +400, leaving the sticker's bottom 50
            // px above the surface bottom.
            float tranY = surfaceHeight/2-fEpX-stickerHeight/2;
            baseChildView.setTranslateY(tranY);
            baseChildView.setTranslationY(tranY);
        }
        if(fEpY>0){
            float tranX = surfaceWidth/2-fEpY-stickerWidth/2;
            baseChildView.setTranslateX(tranX);
            baseChildView.setTranslationX(tranX);
        }
    }
    private void applyPipTopLayout(BaseSticker sticker, float stickerWidth) {
        sticker.setWidth((int) (defaultMarginRatio * getWidth()));
        // stickerWidth is used as a divisor and must be non-zero. With getWidth() 1080, the width
        // comes out at about 150.
        sticker.setHeight((int) (defaultMarginRatio * getWidth() / stickerWidth));
        sticker.setTranslateX(pendingTranslateX);
        sticker.setTranslateY(lastTouchY);
        // The pending offsets are used once. X returns to 0 and Y to the preset offset; for a
        // height of 1920 that is 0.3953125 * 1920 - 960 = -201.
        pendingTranslateX = 0;
        lastTouchY = centreYPerSmall * getHeight() - getHeight() / 2;
        Logger2.d("dev02", "190918t-SubtitleView-applyTailSet_pip_top" + "-sticker.getWidth()->"
                + sticker.getWidth() + "-sticker.getHeight()->" + sticker.getHeight() + "-translateX->"
                + pendingTranslateX + "-translateY->" + lastTouchY + "-scale_will->" + defaultMarginRatio
                + "-perY->" + centreYPerSmall);
    }

    private BaseChildView addStickerView(BaseSticker sticker, int stickerIdOnServer, Bitmap bitmap, float pendingTranslateX,
                                         float scale, float pendingTranslateY, float rotateDeg,long startTime,long endTime,
                                         MaterialTypeEnum type,boolean show) {
        // Effect stickers get no view, so callers must handle null.
        if (sticker instanceof EffectSticker) {
            return null;
        }
        // A NaN, zero or negative scale falls back to 1 so the view cannot collapse.
        if (Float.isNaN(scale) || scale <= 0) {
            scale = 1.0f;
        }
        BaseChildView baseChildView = null;

        baseChildView = new BaseChildView(this,
                context, 
                sticker,
                rotateDeg,
                scale,
                pendingTranslateX,
                pendingTranslateY,type,sticker.getPath(),sticker.getWidth(),sticker.getHeight());
        if (baseChildView.getType() == MaterialTypeEnum.STICKER
                || baseChildView.getType() == MaterialTypeEnum.SUBTITLE
                || baseChildView.getType() == MaterialTypeEnum.PIP_PIC) {
            if(sticker instanceof SubtitleSticker){
                ((SubtitleSticker) sticker).getView();
                baseChildView.setView(((SubtitleSticker) sticker).getView());
            }else{
                baseChildView.getIv().setImageBitmap(bitmap);
            }
        }
        baseChildView.setxMirror(sticker.getXMirror());
        baseChildView.setyMirror(sticker.getYMirror());
        try {
            Logger2.log("dev02", "191119q-SubtitleView-addView-sticker.getBindingId()->" + sticker.getBindingId());
        }catch (Exception e){
            e.printStackTrace();
        }
        // The sticker is recorded for recovery only outside undo/redo, so replaying does not add
        // it again.
        if(EditorController.getInstance().mReUndoType == EditorController.ReUndoType.nothing){
            if(TextUtils.isEmpty(sticker.getBindingId())){
                editor_context.getInstance().addRecoverSticker((StickerObject) sticker);
            }else {
                editor_context.getInstance().addRecoverSticker(((StickerObject) sticker));
            }
        }
        if(bitmap != null)BaseChildView.assignBitmap(baseChildView,bitmap);
        // Only a shown sticker becomes the current selection.
        if(show)selectedIndex = stickerIdOnServer;
        BaseChildView.assignIndex(baseChildView,stickerIdOnServer);
        BaseChildView.assignStartTime(baseChildView,startTime);
        BaseChildView.assignEndTime(baseChildView,endTime);
        boolean skipVideoRestoreForSubtitle = false;
        showReferenceLines = false;
        if (baseChildView.getType() == MaterialTypeEnum.SUBTITLE) {
            if(sticker instanceof SubtitleSticker) {
                View view = null;
                BaseSubtitleRelativeView baseSubtitleRelativeView = null;
                view = ((SubtitleSticker) sticker).getView();
                if(view!=null){
                    baseSubtitleRelativeView = (BaseSubtitleRelativeView) view;
                }

                if(baseSubtitleRelativeView!=null){
                    int bsw = baseSubtitleRelativeView.getJsonWidth();
                    int bsh = baseSubtitleRelativeView.getJsonHeight();
                    if (bsw > 0 && bsh > 0) {
                        sticker.setWidth(bsw);
                        sticker.setHeight(bsh);
                        // The position string is applied only when every transform is at its
                        // default, i.e. a freshly placed subtitle. Restored transforms are kept.
                        if (pendingTranslateY == 0 && rotateDeg == 0 && pendingTranslateX == 0 && scale == 1) {
                            String position = baseSubtitleRelativeView.getPosition();
                            applyPositionString(position,bsw,bsh,baseChildView);
                        }
                    }
                }
            }
            if (sticker.getWidth() > 0 && sticker.getHeight() > 0) {
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(sticker.getWidth() + baseChildView.getMargin(),
                                sticker.getHeight() + baseChildView.getMargin());
                layoutParams.gravity=Gravity.CENTER;
                baseChildView.setLayoutParams(layoutParams);
            } else{
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity=Gravity.CENTER;
                baseChildView.setLayoutParams(layoutParams);
            }

            if (sticker != null) {
                /*
                 * 更换分辨率后，数据恢复的适配
                 */
                Log.d("mtest", "addView  sticker.screenChangePer: " + sticker.screenChangePer
                        + "  sticker.areaHeight: " + sticker.areaHeight + "  surfaceViewHeight: " + editorSurfaceHeight);
                // An areaHeight or editorSurfaceHeight of 0 means there is no saved or known
                // surface size, so positions are kept as stored.
                if (sticker.areaHeight > 0 && editorSurfaceHeight > 0) {//需要数据恢复
                    if (sticker.areaHeight != editorSurfaceHeight) {//分辨率不相等
                        // Example: a sticker saved at areaHeight 800 and now shown at 1200 gives
                        // 1.5, so a translateY of 100 becomes 150 and the scale factor is
                        // multiplied by 1.5.
                        float changePer = editorSurfaceHeight * 1.0f / sticker.areaHeight;
                        Log.d("mtest", "addView  sticker: " + sticker.getIndex()
                                + "  recover位置大小 :" + changePer
                                + " baseChildView.getTranslateY()：" + baseChildView.getTranslateY()
                                + " baseChildView.getScaleFactor()： " + baseChildView.getScaleFactor());
                        baseChildView.setTranslateX(baseChildView.getTranslateX() * changePer);
                        baseChildView.setTranslateY(baseChildView.getTranslateY() * changePer);
                        baseChildView.setTranslationX(baseChildView.getTranslateX() );
                        baseChildView.setTranslationY(baseChildView.getTranslateY() );
                        applyViewScale(baseChildView,
                                baseChildView.getScaleFactor() * changePer
                        );
                        // Marks that the scale was already applied here, so the scale step further
                        // down does not overwrite the rescaled value.
                        skipVideoRestoreForSubtitle = true;
                    }
                }
            }
        } else {
            //设置布局居中
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity=Gravity.CENTER;
            baseChildView.setLayoutParams(layoutParams);
        }
        addViewByLayer(baseChildView);
        if (baseChildView.getType() == MaterialTypeEnum.PIP_PIC ||type == MaterialTypeEnum.PIP_VIDEO) {
            resizeView(baseChildView,sticker.getWidth(), sticker.getHeight());
            // PIP records its current size as the original size after layout.
            sticker.width_original = sticker.getWidth();
            sticker.height_original = sticker.getHeight();
        } else {
            if (baseChildView.getType() == MaterialTypeEnum.STICKER) {
                // A sticker without a size takes the bitmap's size, which also becomes its
                // original size. With no bitmap it stays 0, and resizeView leaves the layout
                // unchanged.
                if (sticker.getWidth() == 0 || sticker.getHeight() == 0) {
                    if (bitmap != null) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        sticker.setWidth(w);
                        sticker.setHeight(h);
                        sticker.width_original = w;
                        sticker.height_original = h;
                    }
                }
                resizeView(baseChildView,sticker.getWidth(), sticker.getHeight());
            }
        }
        // Registered under the server id; an existing entry with the same id is replaced.
        this.childViews.put(stickerIdOnServer, baseChildView);
        if(show&&type == MaterialTypeEnum.SUBTITLE){
            showView2(stickerIdOnServer, bitmap, true,true);
        }else if (show&&(type == MaterialTypeEnum.STICKER || type == MaterialTypeEnum.PIP_PIC)) {
            showView2(stickerIdOnServer, bitmap, true,true);
        }else if (type == MaterialTypeEnum.PIP_VIDEO&&show) {
            showView2(stickerIdOnServer, bitmap, true,true);
        }
        if(baseChildView.getType() == MaterialTypeEnum.STICKER
                || baseChildView.getType() == MaterialTypeEnum.SUBTITLE
                || baseChildView.getType() == MaterialTypeEnum.PIP_PIC){
            if(!(baseChildView.getType() == MaterialTypeEnum.SUBTITLE&&skipVideoRestoreForSubtitle)){
                // A scale of 1 or more goes onto the action container while the child keeps its
                // laid-out size. Below 1, the whole child view is scaled. This matches the two
                // branches in resizeView.
                if(scale>=1){
                    if(baseChildView.getRlActionContainer()!=null){
                        baseChildView.getRlActionContainer().setScaleX(scale);
                        baseChildView.getRlActionContainer().setScaleY(scale);
                    }
                }else {
                    baseChildView.setScaleX(scale);
                    baseChildView.setScaleY(scale);
                }
            }
        }
        saveStickerState(baseChildView);
        EventPoster.post(new EventbusEvents.HomeEvent());
        ControlActionView.getRlActionBox2(controlActionView).setVisibility(View.GONE);
        return baseChildView;
    }

    /**
     * 移动，缩放，旋转调整控制窗口
     *
     * @param actionType 操作类型，为空或NONE时整体调整
     * @param stickerId 调整ControlActionView的id，-1表示当前选中的控件
     */
    private void updateActionWindow(ActionType actionType, int stickerId) {
        // -1 stands for the current selection.
        stickerId = stickerId == -1 ? selectedIndex : stickerId;
        BaseChildView sv = childViews.get(stickerId);
        if (sv == null)
            return;
        if (actionType == null || actionType == ActionType.NONE) {
            int margin = sv.extraMargin;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controlActionView.getLayoutParams();
            // The frame size is the scaled container plus both margins. A container 200 wide,
            // scale factor 1.5, margin 20 and extraMargin 10 give 340.
            layoutParams.width = (int) (sv.getRlActionContainer().getWidth()*sv.getScaleFactor()) + sv.getMargin() + margin;
            layoutParams.height = (int) (sv.getRlActionContainer().getHeight() * sv.getScaleFactor()) + sv.getMargin() + margin;
            controlActionView.setLayoutParams(layoutParams);
            controlActionView.setRotation(sv.getRotateDeg());
            controlActionView.setTranslationX(sv.getTranslateX());
            controlActionView.setTranslationY(sv.getTranslateY());
        } else if (actionType == ActionType.ROTATE) {
            // ROTATE and MOVE copy the child's live View rotation and translation, while NONE
            // copies its stored rotateDeg and translate values.
            controlActionView.setRotation(sv.getRotation());
        } else if (actionType == ActionType.SCALE) {
            int margin = sv.extraMargin;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controlActionView.getLayoutParams();
            layoutParams.width = (int) (sv.getRlActionContainer().getWidth() * sv.getScaleFactor()) + sv.getMargin()+margin;
            layoutParams.height = (int) (sv.getRlActionContainer().getHeight() * sv.getScaleFactor()) + sv.getMargin()+margin;
            controlActionView.setLayoutParams(layoutParams);
        } else if (actionType == ActionType.MOVE) {
            controlActionView.setTranslationX(sv.getTranslationX());
            controlActionView.setTranslationY(sv.getTranslationY());
        }
    }

    /**
     * 调整操作控件的大小
     */
    private void resizeView(BaseChildView baseChildView,int width, int height) {
        if (baseChildView == null)return;

        // PIP video sizing is handled by setStickerViewSize.
        if(BaseChildView.getTypeStatic(baseChildView)==MaterialTypeEnum.PIP_VIDEO){
            setStickerViewSize(baseChildView,false,width,height);
        }else{
            float scaleFactor = baseChildView.getScaleFactor();
            // With a scale factor of 1 or more, the container keeps the unscaled size while the
            // window and child are enlarged: width 200, factor 1.5 and margin 20 give 320. Below
            // 1, everything gets the unscaled size plus margin, because the scale is applied
            // through the View scale instead.
            if (scaleFactor >= 1) {
                if (baseChildView.getRlActionContainer() != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseChildView
                            .getRlActionContainer().getLayoutParams();
                    // A non-positive width or height leaves that dimension as it was.
                    if (width > 0)
                        layoutParams.width = width;
                    if (height > 0)
                        layoutParams.height = height;
                    baseChildView.getRlActionContainer().setLayoutParams(layoutParams);
                }
                if (baseChildView.getRlActionWindow() != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseChildView
                            .getRlActionWindow().getLayoutParams();
                    if (width > 0)
                        layoutParams.width = (int) (width * scaleFactor + baseChildView.getMargin());
                    if (height > 0)
                        layoutParams.height = (int) (height * scaleFactor + baseChildView.getMargin());
                    baseChildView.getRlActionWindow().setLayoutParams(layoutParams);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) baseChildView
                        .getLayoutParams();
                if (width > 0)
                    layoutParams.width = (int) (width * scaleFactor + baseChildView.getMargin());
                if (height > 0)
                    layoutParams.height = (int) (height * scaleFactor + baseChildView.getMargin());
                baseChildView.setLayoutParams(layoutParams);
                baseChildView.requestLayout();
                baseChildView.invalidate();
            } else {
                if (baseChildView.getRlActionContainer() != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseChildView
                            .getRlActionContainer().getLayoutParams();
                    if (width > 0)
                        layoutParams.width = width;
                    if (height > 0)
                        layoutParams.height = height;
                    baseChildView.getRlActionContainer().setLayoutParams(layoutParams);
                }
                if (baseChildView.getRlActionWindow() != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseChildView
                            .getRlActionWindow().getLayoutParams();
                    if (width > 0)
                        layoutParams.width = baseChildView.getMargin()+width;
                    if (height > 0)
                        layoutParams.height = baseChildView.getMargin()+height;
                    baseChildView.getRlActionWindow().setLayoutParams(layoutParams);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) baseChildView
                        .getLayoutParams();
                if (width > 0)
                    layoutParams.width = width + baseChildView.getMargin();
                if (height > 0)
                    layoutParams.height = height + baseChildView.getMargin();
                baseChildView.setLayoutParams(layoutParams);
                baseChildView.requestLayout();
                baseChildView.invalidate();
            }
        }
    }

    /**
     * 用于更新控制View
     *
     * @param v        控制的子view
     * @param animator 动画
     */
    public void updateControlView(BaseChildView v, boolean animator) {
        // Uses the control view of parentView, so parentView must be set before this is called.
        ControlActionView controlActionView = parentView.getControlActionView();
        if (controlActionView != null) {
            controlActionView.updateResizeHandles(v, animator);
        }
    }

    /**
     * Applies the fade animation to the current selection.
     */
    public void applyScaleToSelected(float duration) {
        applySubtitleAnimation(null,duration);
    }

    /**
     * 应用动画
     *
     */
    public void applySubtitleAnimation(BaseChildView _selectedView,float duration) {
        // A null argument falls back to the child at selectedIndex, reusing selectedView only when
        // its id still matches.
        if(_selectedView==null){
            if(selectedView==null){
                _selectedView = childViews.get(selectedIndex);
            }else{
                if(BaseChildView.getStickerIdStatic(selectedView)!=selectedIndex){
                    _selectedView = childViews.get(selectedIndex);
                }else _selectedView = selectedView;
            }
        }
        if (_selectedView == null) return;
        // Only subtitle children backed by a SubtitleSticker get an animation; others are left
        // untouched.
        if (_selectedView.getType() == MaterialTypeEnum.SUBTITLE) {
            BaseSticker baseSticker = _selectedView.getBaseSticker();
            if (baseSticker instanceof SubtitleSticker) {
                buildFadeAnimation(_selectedView,baseSticker,duration);
            }
        }
    }

    /**
     * 淡入淡出
     */
    private void buildFadeAnimation(BaseChildView selectedView, BaseSticker sticker, float duration) {
        // Clears any earlier animation first so the new sets replace it.
        recoverAnimation(selectedView);
        // 进场
        SubtitleAnimaSet subtitleAnimaSetIn = new SubtitleAnimaSet();
        // Entry and exit share the same duration.
        subtitleAnimaSetIn.setDuration(duration);
        // 进场-alpha
        SubtitleAlphaAnima subtitleAlphaAnimaIn = new SubtitleAlphaAnima(true);
        subtitleAlphaAnimaIn.setRange(0,1);
        subtitleAnimaSetIn.addAnimation(subtitleAlphaAnimaIn);
        // 出场
        SubtitleAnimaSet subtitleAnimaSetOut = new SubtitleAnimaSet();
        subtitleAnimaSetOut.setDuration(duration);
        // 出场-alpha
        SubtitleAlphaAnima subtitleAlphaAnimaOut = new SubtitleAlphaAnima(false);
        subtitleAlphaAnimaOut.setRange(1,0);
        subtitleAnimaSetOut.addAnimation(subtitleAlphaAnimaOut);
        // 应用到当前字幕
        sticker.setSubtitleAnima(subtitleAnimaSetIn,subtitleAnimaSetOut);
    }

    private void buildMoveAnimation(BaseChildView selectedView, BaseSticker sticker, float duration,
                                    Point inPoint, Point outPoint, Point shownPoint, boolean visibleRelativeToTextBounds) {
        recoverAnimation(selectedView);
        // 进场
        SubtitleAnimaSet subtitleAnimaSetIn = new SubtitleAnimaSet();
        subtitleAnimaSetIn.setDuration(duration);
        // 进场-move
        SubtitleMoveAnima subtitleMoveAnimaIn = new SubtitleMoveAnima(true,visibleRelativeToTextBounds);
        // Entry moves from inPoint to shownPoint while fading in; exit moves from shownPoint to
        // outPoint while fading out.
        subtitleMoveAnimaIn.setPoints(inPoint,shownPoint);
        subtitleAnimaSetIn.addAnimation(subtitleMoveAnimaIn);
        // 进场-alpha
        SubtitleAlphaAnima subtitleAlphaAnimaIn = new SubtitleAlphaAnima(true);
        subtitleAlphaAnimaIn.setRange(0,1);
        subtitleAnimaSetIn.addAnimation(subtitleAlphaAnimaIn);
        // 出场
        SubtitleAnimaSet subtitleAnimaSetOut = new SubtitleAnimaSet();
        subtitleAnimaSetOut.setDuration(duration);
        // 出场-alpha
        SubtitleAlphaAnima subtitleAlphaAnimaOut = new SubtitleAlphaAnima(false);
        subtitleAlphaAnimaOut.setRange(1,0);
        subtitleAnimaSetOut.addAnimation(subtitleAlphaAnimaOut);
        // 出场-move
        SubtitleMoveAnima subtitleMoveAnimaOut = new SubtitleMoveAnima(false,visibleRelativeToTextBounds);
        subtitleMoveAnimaOut.setPoints(shownPoint,outPoint);
        subtitleAnimaSetOut.addAnimation(subtitleMoveAnimaOut);
        // 应用到当前字幕
        sticker.setSubtitleAnima(subtitleAnimaSetIn,subtitleAnimaSetOut);
    }
    public RectChangeListener rectChangeListener;

    private void applySubtitleAnimation(BaseChildView childView, BaseSticker baseSticker, float anima_duration, float rotateDeg) {
        // The view is reset to its stored transform first, so the animation ranges start from
        // rest.
        recoverAnimation(childView);
        SubtitleAnimaSet animaIn = new SubtitleAnimaSet();
        animaIn.setDuration(anima_duration);
        SubtitleRotateAnima inRotateAnima = new SubtitleRotateAnima(true);
        // The in-animation turns from 90 degrees behind to rotateDeg while fading in. The
        // out-animation fades out while turning 90 degrees further. For example, with rotateDeg 30
        // it goes -60 to 30 in and 30 to 120 out.
        inRotateAnima.setRotationRange(rotateDeg - 90.0f, rotateDeg);
        animaIn.addAnimation(inRotateAnima);
        SubtitleAlphaAnima inAlphaAnima = new SubtitleAlphaAnima(true);
        inAlphaAnima.setRange(0.0f, 1.0f);
        animaIn.addAnimation(inAlphaAnima);
        SubtitleAnimaSet animaOut = new SubtitleAnimaSet();
        animaOut.setDuration(anima_duration);
        SubtitleAlphaAnima outAlphaAnima = new SubtitleAlphaAnima(false);
        outAlphaAnima.setRange(1.0f, 0.0f);
        animaOut.addAnimation(outAlphaAnima);
        SubtitleRotateAnima outRotateAnima = new SubtitleRotateAnima(false);
        outRotateAnima.setRotationRange(rotateDeg, rotateDeg + 90.0f);
        animaOut.addAnimation(outRotateAnima);
        baseSticker.setSubtitleAnima(animaIn, animaOut);
    }

    public void recoverAnimation(BaseChildView chidView) {
        // Falls back to the selected view when none is passed, and does nothing if both are null.
        if (chidView == null) {
            chidView = this.selectedView;
            if (chidView == null) {
                return;
            }
        }
        chidView.setAlpha(1.0f);
        chidView.setRotation(chidView.getRotateDeg());
        chidView.setTranslationX(chidView.getTranslateX());
        chidView.setTranslationY(chidView.getTranslateY());
        // Scale is reapplied only when it differs from the stored factor, and it is reset to 1
        // first so applyViewScale starts from unit scale.
        if (chidView.getScaleFactor() != chidView.getScaleX()) {
            chidView.setScaleX(1.0f);
            chidView.setScaleY(1.0f);
            applyViewScale(chidView, chidView.getScaleFactor());
        }
        Logger2.d("wjw02", "191016a-SubtitleView-recoverAnima_subtitle-99");
    }

    /**
     * Fixed layout of the 18-float clip state: 0-3 are the clip edges, 4-5 the centre, 6-13 the
     * corners in the order left-top, right-top, left-bottom, right-bottom, 14-15 the clip size,
     * and 16-17 the origin size. The array must hold at least 18 entries.
     */
    private void copyClipState(final float[] clipState, BaseSticker baseSticker) {
        clipState[0] = baseSticker.transform_clip_left;
        clipState[1] = baseSticker.transform_clip_top;
        clipState[2] = baseSticker.transform_clip_right;
        clipState[3] = baseSticker.transform_clip_bottom;
        clipState[4] = baseSticker.transform_clip_center_x;
        clipState[5] = baseSticker.transform_clip_center_y;
        clipState[6] = baseSticker.clipPointLeftTop_x;
        clipState[7] = baseSticker.clipPointLeftTop_y;
        clipState[8] = baseSticker.clipPointRightTop_x;
        clipState[9] = baseSticker.clipPointRightTop_y;
        clipState[10] = baseSticker.clipPointLeftBottom_x;
        clipState[11] = baseSticker.clipPointLeftBottom_y;
        clipState[12] = baseSticker.clipPointRightBottom_x;
        clipState[13] = baseSticker.clipPointRightBottom_y;
        clipState[14] = baseSticker.clipWidth;
        clipState[15] = baseSticker.clipHeight;
        clipState[16] = baseSticker.transform_clip_width_origin;
        clipState[17] = baseSticker.transform_clip_height_origin;
    }

    /**
     * Moves the centre and the four corners (indices 4-13) by a pixel offset while keeping them
     * normalised. For example, with a height of 1000, a centre Y of 0.5 and transY 250, the new
     * value is (500+250)/1000 = 0.75. Edges and sizes (0-3, 14-17) are unchanged. A zero surface
     * size turns these values into Infinity or NaN.
     */
    private void scaleAndTranslateClip(final float[] clip, float surfaceWidth_, float surfaceHeight_, float transX, float transY) {
        float pointX = clip[4] * surfaceWidth_;
        float pointY = clip[5] * surfaceHeight_;
        float pointX_1 = clip[6] * surfaceWidth_;
        float pointY_1 = clip[7] * surfaceHeight_;
        float pointX_2 = clip[8] * surfaceWidth_;
        float pointY_2 = clip[9] * surfaceHeight_;
        float pointX_3 = clip[10] * surfaceWidth_;
        float pointY_3 = clip[11] * surfaceHeight_;
        float pointX_4 = clip[12] * surfaceWidth_;
        float pointY_4 = clip[13] * surfaceHeight_;
        clip[4] = (pointX + transX) / surfaceWidth_;
        clip[5] = (pointY + transY) / surfaceHeight_;
        clip[6] = (pointX_1 + transX) / surfaceWidth_;
        clip[7] = (pointY_1 + transY) / surfaceHeight_;
        clip[8] = (pointX_2 + transX) / surfaceWidth_;
        clip[9] = (pointY_2 + transY) / surfaceHeight_;
        clip[10] = (pointX_3 + transX) / surfaceWidth_;
        clip[11] = (pointY_3 + transY) / surfaceHeight_;
        clip[12] = (pointX_4 + transX) / surfaceWidth_;
        clip[13] = (pointY_4 + transY) / surfaceHeight_;
    }

    /**
     * @func rotate pointX_, pointY_ around pointX, pointY
     * @return the result float[] {pointX_new, pointY_new}
     */
    private float[] rotatePoint(float pointX, float pointY, float pointX_, float pointY_, float rotateDeg) {//java程序中笛卡尔坐标系Y轴正半轴向下,一般数学的坐标系Y轴正半轴向上,所以此地点用-号更改坐标系
        pointY = -pointY;
        float[] blRotationXYTemp = new float[2];
        blRotationXYTemp[0] = (((pointX_ - pointX) * (float) Math.cos(rotateDeg * 0.017453292f)) - (((-pointY_) - (pointY)) * (float) Math.sin(rotateDeg * 0.017453292f))) + (pointX);
        blRotationXYTemp[1] = (((pointX_ - pointX) * (float) Math.sin(rotateDeg * 0.017453292f)) + (((-pointY_) - (pointY)) * (float) Math.cos(rotateDeg * 0.017453292f))) + (pointY);
        return blRotationXYTemp;
    }

    /**
     * Clip indices 4 and 5 hold the centre, and 6 to 13 hold the four corners as x,y pairs. Values
     * are normalised, so they are scaled to pixels and Y is flipped to point up, each corner is
     * rotated about the centre, and then they are divided back. Dividing Y by -surfaceHeight
     * undoes the flip. For example, on a 1000x500 surface with centre (0.5,0.5), the corner
     * (0.6,0.5) rotated by 90 ends at (0.5,0.3). Indices 0-5 and 14-17 are not written.
     */
    private void rotateAndScaleClip(final float[] clip, float surfaceWidth_, float surfaceHeight_, float rotateDeg) {//clip转成float数组存储,一个点的x值与y值分别存储在数组的相邻位置
        float rotateRadian = rotateDeg * 0.017453292f;
        float pointX = clip[4] * surfaceWidth_;
        float pointY = clip[5] * surfaceHeight_;
        float pointX_1 = clip[6] * surfaceWidth_;
        float pointY_1 = clip[7] * surfaceHeight_;
        float pointX_2 = clip[8] * surfaceWidth_;
        float pointY_2 = clip[9] * surfaceHeight_;
        float pointX_3 = clip[10] * surfaceWidth_;
        float pointY_3 = clip[11] * surfaceHeight_;
        float pointX_4 = clip[12] * surfaceWidth_;
        float pointY_4 = clip[13] * surfaceHeight_;
        pointY = -pointY;
        pointY_3 = -pointY_3;
        pointY_4 = -pointY_4;
        clip[6] = (((pointX_1 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_1) - (pointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clip[7] = (((pointX_1 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_1) - (pointY)) * (float) Math.cos(rotateRadian))) + (pointY);
        clip[8] = (((pointX_2 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_2) - (pointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clip[9] = (((pointX_2 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_2) - (pointY)) * (float) Math.cos(rotateRadian))) + (pointY);
        clip[10] = (((pointX_3 - pointX) * (float) Math.cos(rotateRadian)) - (((pointY_3) - (pointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clip[11] = (((pointX_3 - pointX) * (float) Math.sin(rotateRadian)) + (((pointY_3) - (pointY)) * (float) Math.cos(rotateRadian))) + (pointY);
        clip[12] = (((pointX_4 - pointX) * (float) Math.cos(rotateRadian)) - (((pointY_4) - (pointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clip[13] = (((pointX_4 - pointX) * (float) Math.sin(rotateRadian)) + (((pointY_4) - (pointY)) * (float) Math.cos(rotateRadian))) + (pointY);
        clip[6] = clip[6] / surfaceWidth_;
        clip[7] = clip[7] / -surfaceHeight_;
        clip[8] = clip[8] / surfaceWidth_;
        clip[9] = clip[9] / -surfaceHeight_;
        clip[10] = clip[10] / surfaceWidth_;
        clip[11] = clip[11] / -surfaceHeight_;
        clip[12] = clip[12] / surfaceWidth_;
        clip[13] = clip[13] / -surfaceHeight_;
    }

    /**
     * Works on raw values, with no scaling by surface size. Only Y is negated about the centre,
     * and the results written to 7, 9, 11 and 13 are left in that flipped frame. The centre at 4
     * and 5 is read but never written.
     */
    private void rotateClipPoints(final float[] clipPoints, float rotateDeg) {//顺时针为+
        float rotateRadian = rotateDeg * 0.017453292f;
        final float pointX = clipPoints[4];
        final float pointY = clipPoints[5];
        float pointX_1 = clipPoints[6];
        float pointY_1 = clipPoints[7];
        float pointX_2 = clipPoints[8];
        float pointY_2 = clipPoints[9];
        float pointX_3 = clipPoints[10];
        float pointY_3 = clipPoints[11];
        float pointX_4 = clipPoints[12];
        float pointY_4 = clipPoints[13];
        float tempPointY = -pointY;
        clipPoints[6] = (((pointX_1 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_1) - (tempPointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clipPoints[7] = (((pointX_1 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_1) - (tempPointY)) * (float) Math.cos(rotateRadian))) + (tempPointY);
        clipPoints[8] = (((pointX_2 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_2) - (tempPointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clipPoints[9] = (((pointX_2 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_2) - (tempPointY)) * (float) Math.cos(rotateRadian))) + (tempPointY);
        clipPoints[10] = (((pointX_3 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_3) - (tempPointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clipPoints[11] = (((pointX_3 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_3) - (tempPointY)) * (float) Math.cos(rotateRadian))) + (tempPointY);
        clipPoints[12] = (((pointX_4 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_4) - (tempPointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clipPoints[13] = (((pointX_4 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_4) - (tempPointY)) * (float) Math.cos(rotateRadian))) + (tempPointY);
        clipPoints[6] = clipPoints[6];
        clipPoints[7] = clipPoints[7];
        clipPoints[8] = clipPoints[8];
        clipPoints[9] = clipPoints[9];
        clipPoints[10] = clipPoints[10];
        clipPoints[11] = clipPoints[11];
        clipPoints[12] = clipPoints[12];
        clipPoints[13] = clipPoints[13];
    }

    public void refreshClipAnimation() {
        // Keeps selectedView in step with selectedIndex, reloading it when it is missing or its
        // sticker id differs.
        if (selectedView == null) {
            selectedView = childViews.get(selectedIndex);
        }else if (BaseChildView.getStickerIdStatic(selectedView) != selectedIndex) {
            selectedView = childViews.get(selectedIndex);
        }
        if (selectedView != null && selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            BaseSticker subtitle = selectedView.getBaseSticker();
            float surfaceWidth = getWidth();
            float surfaceHeight = getHeight();
            float surfaceCenterY = getHeight() / 2;
            String pipTag = "wjw02";

            // Defaults to half this view's height (integer division). It is replaced by half the
            // line-out view's height when that is available, and any exception keeps the default.
            try {
                surfaceCenterY = selectedView.getLineOutView().getHeight() / 2f;
            } catch (Exception e) {
                Logger2.d(pipTag, "190423pip-SubtitleView-addBottomIn-Exception->" + e.getMessage());
                e.printStackTrace();
            }

            // Fresh arrays on each call, so earlier start/end arrays held elsewhere are not
            // changed. The start state is shifted down by surfaceCenterY and the end state up by
            // the same amount.
            subtitle.clip_anmia_start = new float[18];
            copyClipState(subtitle.clip_anmia_start, subtitle);
            scaleAndTranslateClip(subtitle.clip_anmia_start, surfaceWidth, surfaceHeight, 0, surfaceCenterY);

            subtitle.clip_anmia_end = new float[18];
            copyClipState(subtitle.clip_anmia_end, subtitle);
            scaleAndTranslateClip(subtitle.clip_anmia_end, surfaceWidth, surfaceHeight, 0, -surfaceCenterY);
        }
    }

    private void syncStickerFromView(BaseChildView baseChildView, boolean force, boolean isOut) {
        if (baseChildView == null) {
            return;
        }
        if ((baseChildView.getType() == MaterialTypeEnum.PIP_VIDEO)) {
            // Overwrites the view-wide surfaceWidth and surfaceHeight fields, not locals. Only
            // PIP_VIDEO views are synced.
            surfaceWidth = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
            surfaceHeight = PlayerLayoutControler.getInstance().getSurfaceViewHeight();
            Rect drawingRect = new Rect();
            baseChildView.getHitRect(drawingRect);
            // Centre of the image in parent coordinates: hit-rect origin plus the image offset
            // plus half its size.
            int xCurrent = (int) baseChildView.getIv().getX() + drawingRect.left;
            int yCurrent = (int) baseChildView.getIv().getY() + drawingRect.top;
            int stickerViewWidth = baseChildView.getIv().getWidth();
            int stickerViewHeight = baseChildView.getIv().getHeight();
            xCurrent += stickerViewWidth / 2;
            yCurrent += stickerViewHeight / 2;
            Rect rect = new Rect();
            baseChildView.getDrawingRect(rect);
            int width = rect.width();
            int height = rect.height();

            // 未布局时使用画面中心
            if (xCurrent == 0) {
                xCurrent = (int) surfaceWidth / 2;
                yCurrent = (int) surfaceHeight / 2;
                width = (int) BaseChildView.getImageWidth(baseChildView);
                height = (int) BaseChildView.getImageHeight(baseChildView);
            }

            BaseSticker baseSticker = StickerController.getInstance().getSticker(BaseChildView.getStickerIdStatic(baseChildView));
            if (baseSticker != null) {
                // Stores the position as fractions of the surface. For example, on 1080x1920 with
                // centre (540,960) and a size of 300x200, the result is (0.5, 0.5, 0.778, 0.604).
                baseSticker.setPosition(xCurrent * 1.0 / surfaceWidth, yCurrent * 1.0 / surfaceHeight, (xCurrent + width) * 1.0 / surfaceWidth, (yCurrent + height) * 1.0 / surfaceHeight);

                baseSticker.setRange(baseSticker.getStartTime(), baseSticker.getEndTime());

                baseSticker.setScaleFactor(BaseChildView.getScaleFactorStatic(baseChildView));
                baseSticker.setRotateDeg(BaseChildView.getRotateDegStatic(baseChildView));
                baseSticker.setTranslateX(BaseChildView.getTranslateXStatic(baseChildView));
                baseSticker.setTranslateY(BaseChildView.getTranslateYStatic(baseChildView));
                // The controller is only told to update when force is set. Otherwise the sticker's
                // fields change without that call.
                if ((force)) {
                    StickerController.getInstance().updateSticker(baseSticker, false);
                }
            }
        }
    }

    /**
     * @func  设置画中画View尺寸,并可重新计算其位置
     */
    private void setStickerViewSize(BaseChildView baseChildView, boolean calculateDistance, int stickerViewWidth, int stickerViewHeight) {
        Logger2.d("wjw02", "SubtitleView-setStickerViewSizePIP-stickerViewWidth->" + stickerViewWidth + "-stickerViewHeight->" + stickerViewHeight + "-scaleMark->" + calculateDistance);
        if (baseChildView == null) return;
        if (baseChildView.getIv() != null) {//背景图高度决定画中画View高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseChildView.getIv().getLayoutParams();
            // A non-positive size leaves that dimension unchanged. The image gets the exact size,
            // while the action box and the child view also get the margin added.
            if (stickerViewWidth > 0) layoutParams.width = stickerViewWidth;
            if (stickerViewHeight > 0) layoutParams.height = stickerViewHeight;
            baseChildView.getIv().setLayoutParams(layoutParams);
        }

        // rl
        RelativeLayout.LayoutParams lpRl = (RelativeLayout.LayoutParams) baseChildView.getRlActionBox().getLayoutParams();
        if (stickerViewWidth > 0) lpRl.width = stickerViewWidth + baseChildView.getMargin();
        if (stickerViewHeight > 0) lpRl.height = stickerViewHeight + baseChildView.getMargin();
        baseChildView.getRlActionBox().setLayoutParams(lpRl);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) baseChildView.getLayoutParams();
        if (stickerViewWidth > 0) params.width = stickerViewWidth + baseChildView.getMargin();
        if (stickerViewHeight > 0) params.height = stickerViewHeight + baseChildView.getMargin();

        // The pivot keeps the same fraction of the new size. It is set before the new params are
        // applied, so rotation and scale stay anchored at the same relative point.
        float pivotX_new = BaseChildView.getPivotStatic(baseChildView).pivotPerX * params.width;
        float pivotY_new = BaseChildView.getPivotStatic(baseChildView).pivotPerY * params.height;
        Logger2.d("wjw02", "SubtitleView-setStickerViewSizePIP-pivotPerX->" + BaseChildView.getPivotStatic(baseChildView).pivotPerX + "-pivotPerY->" + BaseChildView.getPivotStatic(baseChildView).pivotPerY);
        Logger2.d("wjw02", "SubtitleView-setStickerViewSizePIP-pivotX_new->" + pivotX_new + "-pivotY_new->" + pivotY_new);
        baseChildView.setPivotX(pivotX_new);
        baseChildView.setPivotY(pivotY_new);

        baseChildView.setLayoutParams(params);
        Logger2.d("wjw02", "SubtitleView-setStickerViewSizePIP-params.width->" + params.width + "-params.height->" + params.height);

        if (calculateDistance) {
            // centreStart is in screen coordinates, so subtracting this view's screen location
            // gives a position inside this view. screenLocation must already hold two filled
            // entries.
            float xCurrent_View_and_all_Screen = (baseChildView.centreStart[0] - screenLocation[0]);
            float yCurrent_View_and_all_Screen = (baseChildView.centreStart[1] - screenLocation[1]);
            Logger2.d("wjw02", "SubtitleView-setStickerViewSizePIP-baseChildView.xy_center_start_scale[0]->" + baseChildView.centreStart[0] + "-xy_SubtitleView[0]->" + screenLocation[0]);
            RelativeLayout.LayoutParams margin_rl = (RelativeLayout.LayoutParams) baseChildView.getRlActionBox().getLayoutParams();
            int leftMargin = margin_rl.leftMargin;
            int topMargin = margin_rl.topMargin;
            int rightMargin = margin_rl.rightMargin;
            int bottomMargin = margin_rl.bottomMargin;
            Logger2.d("wjw02", "SubtitleView-setStickerViewSizePIP-leftMargin->" + leftMargin + "-topMargin->" + topMargin);
            // Derives the content's left/top from its old centre and then re-centres it with the
            // new outer size. For example, centre (600,600), params 420x320 and margins of 10 give
            // left 390 and top 440, and the new centre is (600,600). In a 1080x1200 view the
            // translation is (60,0), so with equal margins the centre does not move. The /2
            // divisions are integer divisions.
            int PIPViewWidth = (params.width - leftMargin - rightMargin);
            int PIPViewHeight = (params.height - topMargin - bottomMargin);
            float x_relative_left = (xCurrent_View_and_all_Screen - PIPViewWidth / 2 - leftMargin);
            float y_relative_left = (yCurrent_View_and_all_Screen - PIPViewHeight / 2 - topMargin);
            Logger2.d("wjw02", "SubtitleView-setStickerViewSizePIP-xLeft->" + x_relative_left + "-yTop->" + y_relative_left);
            float x_relative_left_new = x_relative_left + params.width / 2;
            float y_relative_left_new = y_relative_left + params.height / 2;
            Logger2.d("wjw02", "SubtitleView-setStickerViewSizePIP-xCentreContent->" + x_relative_left_new + "-yCentreContent->" + y_relative_left_new);
            float transX = x_relative_left_new - this.getWidth() / 2;
            float transY = y_relative_left_new - this.getHeight() / 2;
            Logger2.d("wjw02", "SubtitleView-setStickerViewSizePIP-1-TranslationX->" + baseChildView.getTranslationX() + "-1-TranslationY->" + baseChildView.getTranslationY());
            baseChildView.setTranslationX(transX);
            baseChildView.setTranslationY(transY);
            Logger2.d("wjw02", "SubtitleView-setStickerViewSizePIP-TranslationX->" + transX + "-TranslationY->" + transY);
        }
    }

    //处理触屏操作
    public boolean dealTouchEvent(MotionEvent ev, boolean firstIn) {

        String tag = "wjw02";
        Logger2.d(tag, "SubtitleView-dealTouchEventPIP-1-event.getAction()->" + ev.getAction());

        // A non-editable view consumes every event and acts on none.
        if (!editable) {
            if (isDoubleClick()) {

            }

            return true;
        }

        if (selectedView == null) {
            selectedView = childViews.get(selectedIndex);
        }
        else if (BaseChildView.getStickerIdStatic(selectedView) != selectedIndex) {
            selectedView = childViews.get(selectedIndex);
        }

        if (selectedView == null)
            return true;

        // Tail-style stickers return false so the event is left for other handlers.
        if (selectedView.getBaseSticker() != null && MediaStyle.tail == selectedView.getBaseSticker().mediaStyle) {
            return false;
        }

        // A child with no height yet is given its origin size so it can be hit and drawn.
        if (selectedView.getHeight() <= 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectedView.getLayoutParams();
            params.width = (int) selectedView.getOriginWidth();
            params.height = (int) selectedView.getOriginHeight();
            selectedView.setLayoutParams(params);
            selectedView.requestLayout();
            selectedView.invalidate();
        }

        if (selectedView != null && selectedView.getBaseSticker() != null) {
            //if the base sticker contains keyframes and is hidden or invisible, it cannot be dragged
            if(selectedView.getBaseSticker().hasKeyFrame() && (selectedView.getForceHideState() || selectedView.getVisibility() != View.VISIBLE)){
                ToastUtils.showShort(ResourceUtils.getString(R.string.have_keyframe_cannot_edit));
                return true;
            }
        }

        // getAction keeps pointer-index bits, so multi-touch pointer actions match neither case
        // and go straight to the gesture detector.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                if (selectedView.getRlActionBox().getVisibility() == View.VISIBLE) {
                    float rlTouching_xCentre_and_all_Screen = getWidth() / 2;
                    float rlTouching_yCentre_and_all_Screen = getHeight() / 2;

                    View rlTouching = selectedView.getRlActionBox();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTouching.getLayoutParams();
                    float rlTouching_xLeft_and_all_Screen = (rlTouching_xCentre_and_all_Screen - layoutParams.leftMargin - rlTouching.getWidth() / 2);
                    float rlTouching_yTop_and_all_Screen = (rlTouching_yCentre_and_all_Screen - layoutParams.topMargin - rlTouching.getHeight() / 2);
                    float baseChildView_xCentre_Layout_Rl = rlTouching_xLeft_and_all_Screen + selectedView.getWidth() / 2;
                    float baseChildView_yCentre_Layout_Rl = rlTouching_yTop_and_all_Screen + selectedView.getHeight() / 2;
                    float baseChildView_xCentre_and_all_Screen = baseChildView_xCentre_Layout_Rl;
                    float baseChildView_yCentre_and_all_Screen = baseChildView_yCentre_Layout_Rl;
                    // Guide-line position is relative to this view's centre. It works out to
                    // -leftMargin - actionBoxWidth/2 + childWidth/2 horizontally, and the same
                    // pattern applies vertically.
                    float baseChildView_xCentre_and_VideoView = baseChildView_xCentre_and_all_Screen - rlTouching_xCentre_and_all_Screen;
                    float baseChildView_yCentre_and_VideoView = baseChildView_yCentre_and_all_Screen - rlTouching_yCentre_and_all_Screen;
                    lineHelper.showGuideLines(baseChildView_xCentre_and_VideoView, baseChildView_yCentre_and_VideoView);
                }
                // With no children, DOWN is not consumed and the gesture detector is skipped.
                if (childViews == null || childViews.size() <= 0) {
                    return false;
                }
                // Start time used on UP: a release within 200 ms counts as a tap.
                lastActionTime = System.currentTimeMillis();

            }
            break;
            case MotionEvent.ACTION_UP: {
                // A tap on a touched, undoable child ends the action and returns early; the gesture
                // detector still sees this UP, so a handle's gesture ends with it.
                if ((System.currentTimeMillis() - lastActionTime < 200)&&childViews.get(selectedIndex) != null && BaseChildView.canDoUndoAction(childViews.get(selectedIndex)) && childViews.get(selectedIndex).isTouching) {
                    Logger2.d(tag, "SubtitleView-dealTouchEventPIP-ACTION_UP-A->");
                    gestureDetector.onTouchEvent_PIP(ev, selectedView);
                    listener.onActionEnd(BaseChildView.getStickerIdStatic(childViews.get(selectedIndex)));
                    childViews.get(selectedIndex).isTouching = false;
                    if (lineHelper != null)
                        lineHelper.hideGuideLines();
                    showReferenceLines = false;
                    parentView.invalidate();
                    return true;
                }else if ((System.currentTimeMillis() - lastActionTime < 200) && !childViews.get(selectedIndex).isTouching) {
                    Logger2.d(tag, "SubtitleView-dealTouchEventPIP-ACTION_UP-B->");
                    if (listener != null)
                        listener.onActionStart();
                    clearSelection();
                    if (listener != null)
                        listener.onActionUpdate(-1);
                    if (lineHelper != null)
                        lineHelper.hideGuideLines();
                    showReferenceLines = false;
                    parentView.invalidate();
                }
                if (childViews.get(selectedIndex) != null) {
                    childViews.get(selectedIndex).isTouching = false;
                }
            }
            break;

        }

        // 交给画中画手势处理
        if (selectedView != null && BaseChildView.isSelectedStatic(selectedView)) {
            gestureDetector.onTouchEvent_PIP(ev, selectedView);
        }
        return true;
    }

    /**
     * Re-lays out a PIP child after the play area changed its size, then re-applies its
     * position and rotation once the child has been laid out again.
     */
    private void updatePipOnSizeChanged(BaseChildView hBaseChildView, int playWidth, int playHeight,
                                        int oldPlayWidth, int oldPlayHeight, float ratioWidth, float ratioHeight) {
        // The border is drawn only when Tools.isDebug() is true.
        if (Tools.isDebug()) {
            hBaseChildView.setBackground(Tools.createBorderDrawable(570425599, 0, 3, 872349696));
        }
        View rlActionBox = hBaseChildView.getRlActionBox();
        View lineOutView = hBaseChildView.getLineOutView();
        RelativeLayout.LayoutParams lp_lineOut = (RelativeLayout.LayoutParams) lineOutView.getLayoutParams();
        int width_lineOut = lineOutView.getWidth();
        // Messages are built only when Logger2.enabled is true, so disabled logging skips the
        // string concatenation.
        Logger2.debug("wjw02", !Logger2.enabled ? "" :
                "1906245pip-SubtitleView-onSizeChanged-in-===================start=============================->");
        Logger2.debug("wjw02", !Logger2.enabled ? "" :
                "1906245pip-SubtitleView-onSizeChanged-in-getRlActionWindow.getVisibility()->"
                        + hBaseChildView.getRlActionWindow().getVisibility() + "-lineOutView.getVisibility()->" + lineOutView.getVisibility()
                        + "-width_lineOut->" + width_lineOut + "-hBaseChildView.width_lineOut_temp->" + hBaseChildView.widthLineOutTemp + "-hBaseChildView.width->"
                        + BaseChildView.getSavedWidth(hBaseChildView) + "-hBaseChildView.height->" + BaseChildView.getSavedHeight(hBaseChildView));
        // A lineOut width of zero or less means the child has not been laid out yet. Nothing is
        // changed and widthLineOutTemp keeps its old value.
        if (width_lineOut <= 0) {
            return;
        }
        // Only a child whose action window is visible is re-laid out.
        if (hBaseChildView.getRlActionWindow().getVisibility() != View.VISIBLE) {
            return;
        }
        hBaseChildView.widthLineOutTemp = width_lineOut;
        RelativeLayout.LayoutParams lp_rlActionBox = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
        float x_centre_show = rlActionBox.getPivotX() + rlActionBox.getX() + hBaseChildView.getX();
        float y_centre_show = rlActionBox.getPivotY() + rlActionBox.getY() + hBaseChildView.getY();
        lineOutView.getWidth();
        lineOutView.getHeight();
        Logger2.debug("wjw02", !Logger2.enabled ? "" :
                "1906245pip-SubtitleView-onSizeChanged-in-hBaseChildView.mBaseSticker.clipWidth->"
                        + BaseChildView.getSticker(hBaseChildView).clipWidth);
        float y_centre_show_new;
        float height_show_new;
        float width_show_new;
        float x_centre_show_new;
        // Any clipWidth other than -100000 takes the stored clip fractions. For example,
        // transform_clip_center_x 0.5 and clipWidth 0.4 on a 1080-wide play area give a centre at
        // 540 and a width of 432.
        if (BaseChildView.getSticker(hBaseChildView).clipWidth != -100000.0F) {
            Logger2.debug("wjw02", !Logger2.enabled ? "" : "1906245pip-SubtitleView-onSizeChanged-in-clipWidth");
            float transform_clip_center_x = BaseChildView.getSticker(hBaseChildView).transform_clip_center_x;
            float width_play = playWidth;
            float transform_clip_center_y = BaseChildView.getSticker(hBaseChildView).transform_clip_center_y;
            float height_play = playHeight;
            y_centre_show_new = transform_clip_center_y * height_play;
            x_centre_show_new = transform_clip_center_x * width_play;
            width_show_new = BaseChildView.getSticker(hBaseChildView).clipWidth * width_play;
            height_show_new = BaseChildView.getSticker(hBaseChildView).clipHeight * height_play;
            String message;
            if (!Logger2.enabled) {
                message = "";
            } else {
                message = "1906245pip-SubtitleView-onSizeChanged-in-clipWidth-transform_clip_center_x->"
                        + BaseChildView.getSticker(hBaseChildView).transform_clip_center_x + "-transform_clip_center_y->"
                        + BaseChildView.getSticker(hBaseChildView).transform_clip_center_y + "-clipWidth->" + BaseChildView.getSticker(hBaseChildView).clipWidth
                        + "-clipHeight->" + BaseChildView.getSticker(hBaseChildView).clipHeight;
            }
            Logger2.debug("wjw02", message);
        } else {
            float centreX_Per = BaseChildView.getSticker(hBaseChildView).getCentreX_Per();
            float width_play = playWidth;
            float centreY_Per = BaseChildView.getSticker(hBaseChildView).getCentreY_Per();
            float height_play = playHeight;
            BaseSticker sticker = BaseChildView.getSticker(hBaseChildView);
            x_centre_show_new = centreX_Per * width_play;
            float scale = sticker.getScalePIP();
            float per_wh_play = width_play / height_play;
            y_centre_show_new = centreY_Per * height_play;
            // The cast makes this a float division, so a height_original of zero gives Infinity or
            // NaN instead of an exception.
            float per_wh_self = (float) BaseChildView.getSticker(hBaseChildView).width_original / BaseChildView.getSticker(hBaseChildView).height_original;
            if (per_wh_self > per_wh_play) {
                width_show_new = width_play * scale;
                height_show_new = width_show_new / per_wh_self;
            } else {
                height_show_new = height_play * scale;
                width_show_new = height_show_new * per_wh_self;
            }
            String message;
            if (!Logger2.enabled) {
                message = "";
            } else {
                message = "1906245pip-SubtitleView-onSizeChanged-in-clipWidth-no-hBaseChildView.mBaseSticker.width_original->"
                        + BaseChildView.getSticker(hBaseChildView).width_original + "-hBaseChildView.mBaseSticker.height_original->"
                        + BaseChildView.getSticker(hBaseChildView).height_original + "-hBaseChildView.mBaseSticker.getCentreX_Per()->"
                        + BaseChildView.getSticker(hBaseChildView).getCentreX_Per() + "-hBaseChildView.mBaseSticker.getCentreY_Per()->"
                        + BaseChildView.getSticker(hBaseChildView).getCentreY_Per() + "-hBaseChildView.mBaseSticker.getScalePIP()->"
                        + BaseChildView.getSticker(hBaseChildView).getScalePIP() + "-per_wh_play->" + per_wh_play + "-per_wh_self->" + per_wh_self
                        + "-width_original->" + BaseChildView.getSticker(hBaseChildView).width_original + "-height_original->"
                        + BaseChildView.getSticker(hBaseChildView).height_original + "-getCentreX_Per->" + BaseChildView.getSticker(hBaseChildView).getCentreX_Per()
                        + "-getCentreY_Per->" + BaseChildView.getSticker(hBaseChildView).getCentreY_Per() + "-scale->" + scale;
            }
            Logger2.debug("wjw02", message);
        }
        Logger2.debug("wjw02", !Logger2.enabled ? "" :
                "1906245pip-SubtitleView-onSizeChanged-in-width_lineOut->" + width_lineOut
                        + "-hBaseChildView.width_lineOut_temp->" + hBaseChildView.widthLineOutTemp + "-hBaseChildView.width->" + BaseChildView.getSavedWidth(hBaseChildView)
                        + "-hBaseChildView.height->" + BaseChildView.getSavedHeight(hBaseChildView));
        lp_lineOut.width = (int) width_show_new;
        lp_lineOut.height = (int) height_show_new;
        // The child size is the visible box plus the outer margin and the action box margins on
        // both sides.
        float width_new = hBaseChildView.getMargin() + width_show_new + lp_rlActionBox.leftMargin + lp_rlActionBox.rightMargin;
        float height_new = hBaseChildView.getMargin() + height_show_new + lp_rlActionBox.topMargin + lp_rlActionBox.bottomMargin;
        // x_new is the child's left edge, chosen so the visible box's centre lands on
        // x_centre_show_new. With centre 540, width 432, half margin 10 and left margin 20 it is
        // 540 - 216 - 10 - 20 = 294.
        float x_new = x_centre_show_new - width_show_new / 2.0F - hBaseChildView.getHalfMargin() - lp_rlActionBox.leftMargin;
        float y_new = y_centre_show_new - height_show_new / 2.0F - hBaseChildView.getHalfMargin() - lp_rlActionBox.topMargin;
        float x_centre_new = width_new / 2.0F + x_new;
        float y_centre_new = height_new / 2.0F + y_new;
        // Translation is measured from this view's centre. getWidth() / 2 is integer division, so
        // an odd width drops half a pixel.
        float translateX_new_b = x_centre_new - getWidth() / 2;
        float translateY_new_b = y_centre_new - getHeight() / 2;
        float width_new_b = hBaseChildView.getWidth() * ratioWidth;
        float height_new_b = hBaseChildView.getHeight() * ratioHeight;
        String message;
        if (!Logger2.enabled) {
            message = "";
        } else {
            message = "1906245pip-SubtitleView-onSizeChanged-in\n-x_centre_show->" + x_centre_show + "-y_centre_show->" + y_centre_show
                    + "-x_centre_show_new->" + x_centre_show_new + "-y_centre_show_new->" + y_centre_show_new + "-width_show_new->" + width_show_new
                    + "-height_show_new->" + height_show_new + "\n-width_new_b->" + width_new_b + "-height_new_b->" + height_new_b + "-x_centre_new->"
                    + x_centre_new + "-y_centre_new->" + y_centre_new + "\n-hBaseChildView.getX()->" + hBaseChildView.getX()
                    + "-hBaseChildView.getY()->" + hBaseChildView.getY() + "-hBaseChildView.getWidth()->" + hBaseChildView.getWidth()
                    + "-hBaseChildView.getHeight()->" + hBaseChildView.getHeight() + "-hBaseChildView.getTranslateX()->"
                    + hBaseChildView.getTranslateX() + "-hBaseChildView.getTranslateY()->" + hBaseChildView.getTranslateY() + "\n-x_new->" + x_new
                    + "-y_new->" + y_new + "-width_new->" + width_new + "-height_new->" + height_new + "-translateX_new_b->" + translateX_new_b
                    + "-translateY_new_b->" + translateY_new_b;
        }
        Logger2.debug("wjw02", message);
        FrameLayout.LayoutParams lp_child = (FrameLayout.LayoutParams) hBaseChildView.getLayoutParams();
        // Casting to int truncates fractional pixels, and the saved width and height follow the
        // truncated values.
        int newWidth = lp_child.width = (int) width_new;
        lp_child.height = (int) height_new;
        BaseChildView.setSavedWidth(hBaseChildView, (float) newWidth);
        BaseChildView.setSavedHeight(hBaseChildView, lp_child.height);
        RelativeLayout.LayoutParams lp_actionBox = (RelativeLayout.LayoutParams) hBaseChildView.getRlActionBox().getLayoutParams();
        FrameLayout.LayoutParams lp_childCurrent = (FrameLayout.LayoutParams) hBaseChildView.getLayoutParams();
        // The pivot is the centre of the visible box inside the child, so rotation turns around
        // the content and not around the margins. lp_lineOut.width / 2 is integer division.
        float pivotX = lp_lineOut.width / 2 + lp_actionBox.leftMargin + hBaseChildView.getHalfMargin();
        float pivotY = lp_lineOut.height / 2 + lp_actionBox.topMargin + hBaseChildView.getHalfMargin();
        hBaseChildView.setPivotX(pivotX);
        hBaseChildView.setPivotY(pivotY);
        // Rotation is applied now with the new pivot, and again once layout finishes.
        hBaseChildView.setRotateDeg(BaseChildView.getSticker(hBaseChildView).getRotateDeg());
        hBaseChildView.setRotation(BaseChildView.getSticker(hBaseChildView).getRotateDeg());
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public boolean done = false;

            @Override
            public void onGlobalLayout() {
                // The done flag stops a second pass if the listener is called again before its
                // removal takes effect, so the block below runs at most once per registration.
                if (!done) {
                    done = true;
                    Tools.removeGlobalLayoutListener(hBaseChildView.getViewTreeObserver(), this);
                    if (hBaseChildView.getType() == MaterialTypeEnum.PIP_VIDEO || hBaseChildView.getType() == MaterialTypeEnum.PIP_PIC) {
                        hBaseChildView.setTranslateX(translateX_new_b);
                        hBaseChildView.setTranslateY(translateY_new_b);
                        // setX and setY run after the translation setters and reset translation to
                        // the target minus the child's left and top, so on screen the child ends
                        // at x_new and y_new. The child's own translate values get the centre
                        // offsets computed earlier.
                        hBaseChildView.setTranslationX(translateX_new_b);
                        hBaseChildView.setTranslationY(translateY_new_b);
                        hBaseChildView.setX(x_new);
                        hBaseChildView.setY(y_new);
                        hBaseChildView.setRotateDeg(BaseChildView.getSticker(hBaseChildView).getRotateDeg());
                        hBaseChildView.setRotation(BaseChildView.getSticker(hBaseChildView).getRotateDeg());
                        hBaseChildView.requestLayout();
                        lp_lineOut.width = (int) width_show_new;
                        lp_lineOut.height = (int) height_show_new;
                        lineOutView.requestLayout();
                        // A zero-offset down, move and rotate are sent to the PIP gesture listener
                        // in that order, after the new position and size are set.
                        SubtitleView.getPipGestureListener(SubtitleView.this).onDown(hBaseChildView, 0.0F, 0.0F, 0L);
                        SubtitleView.getPipGestureListener(SubtitleView.this).onMoved(0.0F, 0.0F, -1314L);
                        SubtitleView.getPipGestureListener(SubtitleView.this).onRotated(0.0F, 0L, false);
                        Logger2.debug("wjw02", "1906245pip-SubtitleView-onSizeChanged-onGlobalLayout-last");
                    }
                }
            }
        };
        // The listener sits on the child's tree observer and removes itself on its first call.
        hBaseChildView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // Runs after 50 ms whether or not the layout listener has fired, and only for PIP_VIDEO. A
        // PIP video child can get the same position, rotation and gesture sequence twice, while a
        // PIP_PIC child gets it only from the layout listener.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hBaseChildView.getType() == MaterialTypeEnum.PIP_VIDEO) {
                    hBaseChildView.setTranslateX(translateX_new_b);
                    hBaseChildView.setTranslateY(translateY_new_b);
                    hBaseChildView.setTranslationX(translateX_new_b);
                    hBaseChildView.setTranslationY(translateY_new_b);
                    hBaseChildView.setX(x_new);
                    hBaseChildView.setY(y_new);
                    hBaseChildView.setRotateDeg(BaseChildView.getSticker(hBaseChildView).getRotateDeg());
                    hBaseChildView.setRotation(BaseChildView.getSticker(hBaseChildView).getRotateDeg());
                    hBaseChildView.requestLayout();
                    lp_lineOut.width = (int) width_show_new;
                    lp_lineOut.height = (int) height_show_new;
                    lineOutView.requestLayout();
                    SubtitleView.getPipGestureListener(SubtitleView.this).onDown(hBaseChildView, 0.0F, 0.0F, 0L);
                    SubtitleView.getPipGestureListener(SubtitleView.this).onMoved(0.0F, 0.0F, -1314L);
                    SubtitleView.getPipGestureListener(SubtitleView.this).onRotated(0.0F, 0L, false);
                    Logger2.debug("wjw02", "1906245pip-190605su-SubtitleView-onSizeChanged-postDelayed-last");
                }
            }
        }, 50L);
    }

    /**
     * Recomputes a PIP child's clip geometry, translation and scale from its stored centre
     * fractions and corner offsets, writes them into its sticker and pushes a key frame update.
     */
    public void updatePosPipByPercent(float width_parent, float height_parent, BaseChildView hBaseChildView) {

        // clipCentreX and clipCentreY are fractions of the parent size, so 0.5 on a 1080-wide
        // parent gives 540.
        float x_centre_show = hBaseChildView.clipCentreX * width_parent;
        float y_centre_show = hBaseChildView.clipCentreY * height_parent;

        Logger2.debug("wjw02", "200426r-SubtitleView-updatePosPip-width_parent->" +
                width_parent + "-height_parent->" + height_parent +
                "-centreX_show->" + x_centre_show + "-centreY_show->" + y_centre_show +
                "\n-.centrePerX_show->" + hBaseChildView.clipCentreX + "-.centrePerY_show->" + hBaseChildView.clipCentreY +
                "-.centrePerX->" + hBaseChildView.centrePerX + "-.centrePerY->" + hBaseChildView.centrePerY

                + "-.getRotateDeg->" + BaseChildView.getSticker(hBaseChildView).getRotateDeg());

        //----1-clipLeft-clipTop-clipRight-clipBottom-----------------------------

        RelativeLayout.LayoutParams lp_rlactionBox = (RelativeLayout.LayoutParams) hBaseChildView.getRlActionBox().getLayoutParams();
        // The action box margins are copied into the sticker as clip insets, and the chained
        // assignment stores the int margins as floats.
        float l = BaseChildView.getSticker(hBaseChildView).leftMarginPIP = lp_rlactionBox.leftMargin;
        float t = BaseChildView.getSticker(hBaseChildView).topMarginPIP = lp_rlactionBox.topMargin;
        float rightMargin = BaseChildView.getSticker(hBaseChildView).rightMarginPIP = lp_rlactionBox.rightMargin;
        float bottomMargin = BaseChildView.getSticker(hBaseChildView).bottomMarginPIP = lp_rlactionBox.bottomMargin;


        // Sizes exclude borderInset. Both results and the parent size must stay above zero, or the
        // fractions below become Infinity or NaN.
        float width_pip_all = hBaseChildView.getWidth() - borderInset;
        float height_pip_all = hBaseChildView.getHeight() - borderInset;
        float webgl_height = height_pip_all - t - bottomMargin;

        float x_centre_new = hBaseChildView.centreOffsetX + x_centre_show;
        float y_centre_new = hBaseChildView.centreOffsetY + y_centre_show;

        Logger2.debug("wjw02", "200426r-SubtitleView-updatePosPip-width_parent->" +
                width_parent + "-height_parent->" + height_parent +
                "-centreX_show->" + x_centre_show + "-centreY_show->" + y_centre_show +
                "\n-.centrePerX_show->" + hBaseChildView.clipCentreX + "-.centrePerY_show->" + hBaseChildView.clipCentreY +
                "-.centrePerX->" + hBaseChildView.centrePerX + "-.centrePerY->" + hBaseChildView.centrePerY

                + "-.getRotateDeg->" + BaseChildView.getSticker(hBaseChildView).getRotateDeg());

        // clip corners, shifted by the current centre
        float clipLeftTopX = hBaseChildView.leftTopOffsetX + x_centre_show;
        float clipLeftTopY = hBaseChildView.leftTopOffsetY + y_centre_show;
        float clipRightTopX = hBaseChildView.rightTopOffsetX + x_centre_show;
        float clipRightTopY = hBaseChildView.rightTopOffsetY + y_centre_show;
        float clipLeftBottomX = hBaseChildView.leftBottomOffsetX + x_centre_show;
        float clipLeftBottomY = hBaseChildView.leftBottomOffsetY + y_centre_show;
        float webgl_width = width_pip_all - l - rightMargin;
        float clipRightBottomX = hBaseChildView.rightBottomOffsetX + x_centre_show;
        float clipRightBottomY = hBaseChildView.rightBottomOffsetY + y_centre_show;

        //-----------send_X_Y-------------------------------------------------------------------------

        float[] send_X_Y = new float[18];

        // In this method indices 4 to 13 hold pixels and are divided by the parent size only when
        // stored. Indices 0 to 3 are fractions of the child size, and 14 to 17 are fractions of
        // the parent size.
        send_X_Y[0] = l / width_pip_all;
        send_X_Y[1] = t / height_pip_all;
        send_X_Y[2] = rightMargin / width_pip_all;
        send_X_Y[3] = bottomMargin / height_pip_all;

        send_X_Y[4] = x_centre_show;
        send_X_Y[5] = y_centre_show;

        send_X_Y[6] = clipLeftTopX;
        send_X_Y[7] = clipLeftTopY;

        send_X_Y[8] = clipRightTopX;
        send_X_Y[9] = clipRightTopY;

        send_X_Y[10] = clipLeftBottomX;
        send_X_Y[11] = clipLeftBottomY;

        send_X_Y[12] = clipRightBottomX;
        send_X_Y[13] = clipRightBottomY;

        send_X_Y[14] = (webgl_width) / width_parent;
        send_X_Y[15] = (webgl_height) / height_parent;

        send_X_Y[16] = width_pip_all / width_parent;
        send_X_Y[17] = height_pip_all / height_parent;

        BaseChildView.getSticker(hBaseChildView).transform_clip_left = send_X_Y[0];
        BaseChildView.getSticker(hBaseChildView).transform_clip_top = send_X_Y[1];
        BaseChildView.getSticker(hBaseChildView).transform_clip_right = send_X_Y[2];
        BaseChildView.getSticker(hBaseChildView).transform_clip_bottom = send_X_Y[3];
        // The stored clip centre leaves out centreOffsetX and centreOffsetY, while the centre
        // percentage set below includes them.
        BaseChildView.getSticker(hBaseChildView).transform_clip_center_x = x_centre_show / width_parent;
        BaseChildView.getSticker(hBaseChildView).transform_clip_center_y = y_centre_show / height_parent;

        BaseChildView.getSticker(hBaseChildView).clipPointLeftTop_x = send_X_Y[6] / width_parent;
        BaseChildView.getSticker(hBaseChildView).clipPointLeftTop_y = send_X_Y[7] / height_parent;
        BaseChildView.getSticker(hBaseChildView).clipPointRightTop_x = send_X_Y[8] / width_parent;
        BaseChildView.getSticker(hBaseChildView).clipPointRightTop_y = send_X_Y[9] / height_parent;
        BaseChildView.getSticker(hBaseChildView).clipPointLeftBottom_x = send_X_Y[10] / width_parent;
        BaseChildView.getSticker(hBaseChildView).clipPointLeftBottom_y = send_X_Y[11] / height_parent;
        BaseChildView.getSticker(hBaseChildView).clipPointRightBottom_x = send_X_Y[12] / width_parent;
        BaseChildView.getSticker(hBaseChildView).clipPointRightBottom_y = send_X_Y[13] / height_parent;

        BaseChildView.getSticker(hBaseChildView).clipWidth = send_X_Y[14];
        BaseChildView.getSticker(hBaseChildView).clipHeight = send_X_Y[15];

        BaseChildView.getSticker(hBaseChildView).transform_clip_width_origin = send_X_Y[16];
        BaseChildView.getSticker(hBaseChildView).transform_clip_height_origin = send_X_Y[17];


        // The translation is the new centre's offset from the parent's centre, so a centre at 810
        // on a 1080-wide parent gives 270.
        float x_new = x_centre_new - width_parent / 2f;
        float y_new = y_centre_new - height_parent / 2f;

        hBaseChildView.setTranslateX(x_new);
        hBaseChildView.setTranslateY(y_new);

        hBaseChildView.setTranslationX(x_new);
        hBaseChildView.setTranslationY(y_new);


        hBaseChildView.requestLayout();

        Logger2.debug("wjw02", "200426r-SubtitleView-updatePosPip-hTranslateX->" +
                x_new + "-hTranslateY->" + y_new);

        BaseSticker mBaseSticker = BaseChildView.getSticker(hBaseChildView);

        mBaseSticker.setCentreX_Per(x_centre_new / width_parent);
        mBaseSticker.setCentreY_Per(y_centre_new / height_parent);


        float mScale;

        // When the parent is relatively wider than the child, height decides the scale and
        // widthToHuaFuMark is false. Otherwise width decides it and the flag is true. A 1080x1920
        // parent and a 540x300 child give 540 / 1080 = 0.5 with the flag true.
        if (width_parent / height_parent > width_pip_all / height_pip_all) {
            mScale = height_pip_all / height_parent;

            hBaseChildView.getBaseSticker().widthToHuaFuMark = false;

        } else {
            mScale = width_pip_all / width_parent;
            hBaseChildView.getBaseSticker().widthToHuaFuMark = true;
        }

        mBaseSticker.setScalePIP(mScale);

        Logger2.debug("wjw02", "200426r-SubtitleView-updatePosPip-width_parent->" +
                width_parent + "-height_parent->" + height_parent +
                "-width_pip_all->" + width_pip_all + "-height_pip_all->" + height_pip_all +
                "-mScale->" + mScale
        );


        // getBaseSticker() must return a PIPVideoSticker here, or the cast throws
        // ClassCastException.
        editor_context.getInstance().updatePipKeyFrame((PIPVideoSticker) hBaseChildView.getBaseSticker());

        Logger2.debug("wjw02", "200426r-SubtitleView-updatePosPip-99");

    }

    /**
     * Places a PIP child at a given centre, in parent pixels, with the given box size. It
     * recomputes clip geometry and scale into the sticker and pushes a key frame update.
     */
    public void updatePosPipWithSize(float width_parent, float height_parent,
                                     float width_pip, float height_pip,
                                     float centreX, float centreY,
                                     final BaseChildView hBaseChildView) {

        Logger2.debug("wjw02", "200426r-SubtitleView-updatePosPip-width_parent->" +
                width_parent + "-height_parent->" + height_parent +
                "-width_pip->" + width_pip + "-height_pip->" + height_pip +
                "-centreX->" + centreX + "-centreY->" + centreY);

        // centreX and centreY are pixels in the parent, so the translation is their offset from
        // the parent's centre.
        float x_new = centreX - width_parent / 2f;
        float y_new = centreY - height_parent / 2f;

        hBaseChildView.setTranslateX(x_new);
        hBaseChildView.setTranslateY(y_new);

        hBaseChildView.setTranslationX(x_new);
        hBaseChildView.setTranslationY(y_new);

        hBaseChildView.requestLayout();
        hBaseChildView.getLineOutView();
        View rlActionBox = hBaseChildView.getRlActionBox();

        //-----------send_X_Y-------------------------------------------------------------------------

        float[] send_X_Y = new float[18];

        //----1-clipLeft-clipTop-clipRight-clipBottom-----------------------------

        RelativeLayout.LayoutParams lp_rlactionBox = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
        float l = BaseChildView.getSticker(hBaseChildView).leftMarginPIP = lp_rlactionBox.leftMargin;
        float t = BaseChildView.getSticker(hBaseChildView).topMarginPIP = lp_rlactionBox.topMargin;
        float r = BaseChildView.getSticker(hBaseChildView).rightMarginPIP = lp_rlactionBox.rightMargin;
        float b = BaseChildView.getSticker(hBaseChildView).bottomMarginPIP = lp_rlactionBox.bottomMargin;


        // Margin fractions use the child's laid-out size less borderInset, while the corners and
        // clip size below use the width_pip and height_pip arguments.
        float width_pip_all = hBaseChildView.getWidth() - borderInset;
        float height_pip_all = hBaseChildView.getHeight() - borderInset;

        send_X_Y[0] = l / width_pip_all;
        send_X_Y[1] = t / height_pip_all;
        send_X_Y[2] = r / width_pip_all;
        send_X_Y[3] = b / height_pip_all;


        float x_centre_show = centreX + width_pip / 2f - r - (centreX - width_pip / 2f + l);
        float y_centre_show = centreY + height_pip / 2f - b - (centreY - height_pip / 2f + t);

        Logger2.debug("wjw02", "200426r-SubtitleView-updatePosPip-centreX_show->" +
                x_centre_show + "-centreY_show->" + y_centre_show);

        float[] rotate_x_y = rotatePoint(centreX, centreY, x_centre_show, y_centre_show, BaseChildView.getSticker(hBaseChildView).getRotateDeg());

        Logger2.debug("wjw02", "200426r-SubtitleView-updatePosPip-2-centreX_show->" +
                rotate_x_y[0] + "-centreY_show->" + -rotate_x_y[1]);


        //----2-x_centre_show-y_centre_show-----------------------------

        x_centre_show = rlActionBox.getPivotX() + rlActionBox.getX() + (centreX - (borderInset + width_pip) / 2f);
        y_centre_show = rlActionBox.getPivotY() + rlActionBox.getY() + (centreY - (borderInset + height_pip) / 2f);


        send_X_Y[4] = x_centre_show / width_parent;
        send_X_Y[5] = y_centre_show / height_parent;

        // The corners form an axis-aligned rectangle, with each edge moved inward by its margin
        // and each corner sharing x or y with its neighbours. With centreX 540, width_pip 400, l
        // 20 and r 30, the left edge is 360 and the right edge is 710.
        float clipLeftTopX = centreX - width_pip / 2f + l;
        float clipLeftTopY = centreY - height_pip / 2f + t;
        float clipRightTopX = centreX + width_pip / 2f - r;
        float clipRightTopY = clipLeftTopY;
        float clipLeftBottomX = clipLeftTopX;
        float clipLeftBottomY = centreY + height_pip / 2f - b;
        float clipRightBottomX = clipRightTopX;
        float clipRightBottomY = clipLeftBottomY;


        send_X_Y[6] = clipLeftTopX / width_parent;
        send_X_Y[7] = clipLeftTopY / height_parent;
        send_X_Y[8] = clipRightTopX / width_parent;
        send_X_Y[9] = clipRightTopY / height_parent;
        send_X_Y[10] = clipLeftBottomX / width_parent;
        send_X_Y[11] = clipLeftBottomY / height_parent;
        send_X_Y[12] = clipRightBottomX / width_parent;
        send_X_Y[13] = clipRightBottomY / height_parent;

        // Here every index from 4 onward is already a fraction of the parent size before the array
        // is handed on.
        send_X_Y[14] = (width_pip - l - r) / width_parent;
        send_X_Y[15] = (height_pip - t - b) / height_parent;


        // origin_clip_width and origin_clip_height are taken before rotateAndScaleClip runs, so
        // the scale below uses these values and not the array entries after the call.
        float origin_clip_width = send_X_Y[16] = (width_pip) / width_parent;
        float origin_clip_height = send_X_Y[17] = (height_pip) / height_parent;

        // The sticker fields below are read from the array after this call, so anything it writes
        // into the array is what gets stored.
        rotateAndScaleClip(send_X_Y, width_parent, height_parent, BaseChildView.getSticker(hBaseChildView).getRotateDeg());

        BaseChildView.getSticker(hBaseChildView).transform_clip_left = send_X_Y[0];
        BaseChildView.getSticker(hBaseChildView).transform_clip_top = send_X_Y[1];
        BaseChildView.getSticker(hBaseChildView).transform_clip_right = send_X_Y[2];
        BaseChildView.getSticker(hBaseChildView).transform_clip_bottom = send_X_Y[3];
        BaseChildView.getSticker(hBaseChildView).transform_clip_center_x = send_X_Y[4];
        BaseChildView.getSticker(hBaseChildView).transform_clip_center_y = send_X_Y[5];

        BaseChildView.getSticker(hBaseChildView).clipPointLeftTop_x = send_X_Y[6];
        BaseChildView.getSticker(hBaseChildView).clipPointLeftTop_y = send_X_Y[7];
        BaseChildView.getSticker(hBaseChildView).clipPointRightTop_x = send_X_Y[8];
        BaseChildView.getSticker(hBaseChildView).clipPointRightTop_y = send_X_Y[9];
        BaseChildView.getSticker(hBaseChildView).clipPointLeftBottom_x = send_X_Y[10];
        BaseChildView.getSticker(hBaseChildView).clipPointLeftBottom_y = send_X_Y[11];
        BaseChildView.getSticker(hBaseChildView).clipPointRightBottom_x = send_X_Y[12];
        BaseChildView.getSticker(hBaseChildView).clipPointRightBottom_y = send_X_Y[13];

        BaseChildView.getSticker(hBaseChildView).clipWidth = send_X_Y[14];
        BaseChildView.getSticker(hBaseChildView).clipHeight = send_X_Y[15];

        //----10-transform_clip_width/height_origin-----------------------------

        BaseChildView.getSticker(hBaseChildView).transform_clip_width_origin = send_X_Y[16];
        BaseChildView.getSticker(hBaseChildView).transform_clip_height_origin = send_X_Y[17];

        BaseSticker mBaseSticker = BaseChildView.getSticker(hBaseChildView);

        // The centre percentage uses centreX directly, not the pivot-based centre.
        mBaseSticker.setCentreX_Per(centreX / width_parent);
        mBaseSticker.setCentreY_Per(centreY / height_parent);


        float mScale;

        // This uses the same rule, but based on width_pip and height_pip. A 1080x1920 parent with
        // a 400x300 box gives 400 / 1080, about 0.37.
        if (width_parent / height_parent > width_pip / height_pip) {
            mScale = origin_clip_height;

        } else {
            mScale = origin_clip_width;
        }

        mBaseSticker.setScalePIP(mScale);


        editor_context.getInstance().updatePipKeyFrame((PIPVideoSticker) hBaseChildView.getBaseSticker());

        Logger2.debug("wjw02", "200426r-SubtitleView-updatePosPip-99");
        return;
    }


    public static long sLastTime;
    public static final float MARGIN_RATIO_X = 0.1388889F;
    public static final float MARGIN_RATIO_Y = 0.1388889F;
    public static float sDefaultWidthRatio = 0.466F;
    public static float sDefaultHeightRatio = 0.03828125F;
    public int mViewWidth;
    public int mViewHeight;
    public StickerEventListener stickerEventListener;
    public long mLastClickTime;
    public float mStartTranslateX;
    public float mStartTranslateY;
    public LinkedHashMap<Integer, BaseChildView> imageViewMap;
    public float mScaleRatio;
    public BaseChildView curBaseChildView;
    public float lastX;
    public float lastY;
    public float lastDistance;
    public SubtitleView mSubtitleView;
    public StickerChangeListener stickerChangeListener;
    public int mCurrentIndex;
    public final String mTag = "SubtitleView";
    public int mMode;
    public boolean mIsMoving;
    public boolean mLocked;
    public int[] mLocation;
    public boolean mFirstLayout;
    public boolean mNeedRefresh;
    public SparseArray<Boolean> mVisibleStates;
    public boolean mIsScaling;
    public boolean mIsRotating;
    public ArrayList<Integer> mStickerIds;
    public long mDownTime;
    public boolean mHasMoved;
    public boolean mIsTouching;
    public float mTouchStartX;
    public float mTouchStartY;
    public float mTouchStartDistance;

    public interface StickerChangeListener {
        void onSelected(int id);

        void onRotated(int id, float degree);

        void onMoved(int id, float x, float y);

        void onScaled(int id, float scale, boolean finished);

        void onDeleted(int id);

        void onEdit(int id);
    }

    public void dealResolutionChanged(float width, float height) {
        Logger2.d("wjw02", "200426r-SubtitleView-dealResolutionChanged-01");
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof BaseChildView) {
                BaseChildView view = (BaseChildView) childAt;
                // PIP and sticker types go to the else branch. Of the rest, only SUBTITLE and
                // WORDART are moved and saved. Any other type is left as it is.
                if (view.getType() != MaterialTypeEnum.PIP_VIDEO && view.getType() != MaterialTypeEnum.DYNAMIC_STICKER
                        && view.getType() != MaterialTypeEnum.PIP_PIC && view.getType() != MaterialTypeEnum.STICKER) {
                    if (view.getType() == MaterialTypeEnum.SUBTITLE || view.getType() == MaterialTypeEnum.WORDART) {
                        Logger2.d("wjw02",
                                "200426r-SubtitleView-dealResolutionChanged-SUBTITLE-centrePerX->" + view.centrePerX
                                + "-centrePerY->" + view.centrePerY + "-.getRotateDeg->" + view.baseSticker.getRotateDeg());
                        // centre percentages are relative to the view size, translation to its centre
                        float x = view.centrePerX * width - width / 2.0F;
                        float y = view.centrePerY * height - height / 2.0F;
                        view.setTranslateX(x);
                        view.setTranslateY(y);
                        view.setTranslationX(x);
                        view.setTranslationY(y);
                        view.requestLayout();
                        if (view.baseSticker != null) {
                            // areaHeight is cleared after the subtitle is repositioned to the new
                            // size, and before its state is saved.
                            view.baseSticker.areaHeight = 0;
                        }
                        saveStickerState(view);
                    }
                } else {
                    dealStickerResolutionChanged(width, height, view);
                    // Key frames are rescaled from the child's lastWidth/lastHeight to the new
                    // size. So this must run before anything updates lastWidth/lastHeight.
                    if (view.baseSticker.hasKeyFrame()) {
                        view.baseSticker.deal_KeyFrames_ratio(view.lastWidth, view.lastHeight, width, height);
                    }
                    saveStickerState(view);
                }
            }
        }
        // These run once after all children are updated, so a resolution change is recorded as a
        // single data change.
        editor_context.getInstance().recordTime("dealResolutionChanged", new long[]{System.currentTimeMillis()});
        EditorController.getInstance().monitorUndoRedo(true, true);
        editor_context.getInstance().notifyDataChanged();
    }

    /**
     * A null or empty prefix becomes "". Null or empty content logs nothing. For each key found,
     * the excerpt starts one character before it and ends 90 (or 30) characters after its start.
     * The key must not sit at index 0, and the content must be longer than that end. For example,
     * "scaleFactor" at index 10 in 200 characters logs substring(9, 100). If neither key is found,
     * only the prefix is logged.
     */
    public static void logScaleInfo(String prefix, String content) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = "";
        }
        if (!TextUtils.isEmpty(content)) {
            StringBuilder builder = new StringBuilder();
            builder.append(prefix);
            if (content.contains("scaleFactor")) {
                int indexOf = content.indexOf("scaleFactor");
                int length = content.length();
                int end = indexOf + 90;
                if (length > end && indexOf > 0) {
                    indexOf--;
                    builder.append("  content : " + content.substring(indexOf, end));
                }
            }
            if (content.contains("screenChangePer")) {
                int indexOf = content.indexOf("screenChangePer");
                int length = content.length();
                int end = indexOf + 30;
                if (length > end && indexOf > 0) {
                    indexOf--;
                    builder.append("  screenChangePer : " + content.substring(indexOf, end));
                }
            }
            Log.d("mtest", builder.toString());
        }
    }

    // y values are negated screen coordinates, so bottom <= top
    public static boolean isPointInRect(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right && y >= bottom && y <= top;
    }

    private void refreshChildView(BaseChildView view) {}

    private void resetState() {}

    private void updateLayoutState() {}

    public void setRecordList(long time, List<RecordBean> records, boolean refresh) {}

    public void updateSticker(BaseSticker sticker) {}

    public static class SubtitleViewTouchFull extends View {
        public SubtitleView subtitleView;
        public boolean enabled = true;
        /** Set by the overlay while a touch mark is shown. */
        public boolean touchMark;

        public SubtitleViewTouchFull(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public void setSubtitleView(SubtitleView subtitleView) {
            this.subtitleView = subtitleView;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Logger2.d("wjw02", "SubtitleView-SubtitleViewTouchFull-onTouchEvent-event.getAction()->" + event.getAction());
            boolean touchPIP = false;
            if (!enabled) {
                return false;
            }

            // On DOWN, the child at the current index is selected if nothing is selected or the
            // selected child has a different index. Only PIP_VIDEO and PIP_PIC selections reach
            // dealTouchEvent. The touch is refused when disabled, when there is no selection, when
            // the selection has the tail style, or when it is any other type.
            if (subtitleView != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getCurChildViewOf(subtitleView) == null) {
                        setSelectedChildView(subtitleView, getImageViewMapOf(subtitleView).get(getCurrentIndexOf(subtitleView)));
                    } else if (getCurChildViewOf(subtitleView).index != getCurrentIndexOf(subtitleView)) {
                        setSelectedChildView(subtitleView, getImageViewMapOf(subtitleView).get(getCurrentIndexOf(subtitleView)));
                    }
                }

                Logger2.d("wjw02", "SubtitleView-SubtitleViewTouchFull-onTouchEvent-mSubtitleView.curBaseChildView>" + getCurChildViewOf(subtitleView));
                if (getCurChildViewOf(subtitleView) != null) {
                    try {
                        // A tail-style sticker never takes touches here, and its getAlpha reports
                        // 0.
                        if (getCurChildViewOf(subtitleView).getBaseSticker() != null
                                && MediaStyle.tail == getCurChildViewOf(subtitleView).getBaseSticker().mediaStyle) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getCurChildViewOf(subtitleView).materialType == MaterialTypeEnum.PIP_VIDEO || getCurChildViewOf(subtitleView).materialType == MaterialTypeEnum.PIP_PIC) {
                        Logger2.d("wjw02", "SubtitleView-SubtitleViewTouchFull-onTouchEvent-mBaseSticker.getTranslateX()->" + getCurChildViewOf(subtitleView).baseSticker.getTranslateX() + "-mBaseSticker.getTranslateY()->" + getCurChildViewOf(subtitleView).baseSticker.getTranslateY() + "-curBaseChildView.getVisibility()->" + getCurChildViewOf(subtitleView).getVisibility() + "-curBaseChildView->" + getCurChildViewOf(subtitleView).toString());
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            float x = event.getRawX();
                            float y = event.getRawY();
                            int[] point = new int[2];
                            subtitleView.getLocationOnScreen(point);
                            for (int i = 0; i < subtitleView.getChildCount(); i++) {
                                View view = subtitleView.getChildAt(i);
                                if(view instanceof BaseChildView){
                                    BaseChildView baseChildView = (BaseChildView) view;
                                    if(baseChildView.materialType==MaterialTypeEnum.PIP_VIDEO||baseChildView.materialType==MaterialTypeEnum.PIP_PIC){
                                        int[] pipOrignal = new int[2];
                                        baseChildView.getLineOutView().getLocationOnScreen(pipOrignal);
                                        // Both the touch y and the rectangle's top and bottom are
                                        // negated before the check, to match the flipped y order
                                        // isPointInRect expects. Edges count as inside. The scan
                                        // stops at the first PIP child hit, in child order.
                                        if(isPointInRect(x,-y,pipOrignal[0]
                                        ,-(float) pipOrignal[1]
                                        ,pipOrignal[0]+baseChildView.getLineOutView().getWidth()
                                                ,-(float) (pipOrignal[1]+baseChildView.getLineOutView().getHeight()))){
                                            touchPIP = true;
                                            break;
                                        }
                                     }
                                }
                            }
                        }
                        // touchPIP is worked out only on ACTION_DOWN, so MOVE and UP events always
                        // pass false.
                        boolean result = subtitleView.dealTouchEvent(event,touchPIP);

                        Logger2.d("wjw02", "SubtitleView-SubtitleViewTouchFull-onTouchEvent-return-mark->" + result);
                        return result;
                    }
                }
            }
            Logger2.d("wjw02", "SubtitleView-SubtitleViewTouchFull-onTouchEvent-return-mark-2->false");
            return false;
        }
    }

    /**
     * Static nested layout used as the outline of a child's action box. It keeps a back-reference
     * to its owning BaseChildView, which setup assigns.
     */
    public static class lineOutRelative extends RelativeLayout{
        public BaseChildView childView;

        public lineOutRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public lineOutRelative(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public lineOutRelative(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public lineOutRelative(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        public void setBaseChildView(BaseChildView baseChildView) {
            this.baseChildView = baseChildView;
        }
        public BaseChildView baseChildView;
    }

    /**
     * Inner (non-static) class, so every instance is bound to an enclosing SubtitleView. The
     * gesture detector, the delete listener and the pip listener are all reached through that
     * outer instance.
     */
    public static class BaseChildView extends RelativeLayout {
        /** The overlay this child belongs to. */
        public SubtitleView owner;


        public int xMirror = 1;
        public int yMirror = 1;
        public  boolean            isTouching                  = false;
        public boolean clipEnabled;
        public ImageView contentImage;

        public ImageView deleteIcon;
        public TextView                   bottomLeftLabel;
        public TextView                   bottomClipView;

        public TextView topLeftLabel;
        public TextView topRightLabel;

        // 镜像
        public ImageView flipHorizontalIcon;
        public ImageView                  flipVerticalIcon;
        public View pipLeftTop;
        public View pipRightTop;
        public View pipRightBottom;
        public View pipLeftBottom;
        public View pipCenterShowView;
        public MaterialTypeEnum materialType;
        public String materialTag;
        public float originWidth = 0.0f;
        public float originHeight = 0.0f;
        public float rotateDeg = 0.0f;

        /**
         * Placeholder only; setup always overwrites it.
         */
        public float scaleFactor = 2.0F;
        public float translateX = 0.0F;       // 矫正偏移X
        public float translateY = 0.0F;       // 矫正偏移Y
        public float pipOriginX;
        public float pipOriginY;
        public float lastWidth;
        public float lastHeight;
        public float pipScaleStart;
        public float pipRotateStart;
        public float imageWidth = -1.0f;
        public float imageHeight = -1.0f;

        public float left;

        public float centrePerX;
        public float centrePerY;
        public  boolean            isPending;
        public int                        index;
        public Bitmap bitmap;
        public BaseSticker baseSticker;
        public int halfMargin = DensityUtil.dip2px(MediaApplication.getAppContext(), 14.0F);
        public final int innerMargin = DensityUtil.dip2px(MediaApplication.getAppContext(), 5.0F);

        public float rotationDegrees;
        public float clipLeftTopX;
        public float clipLeftTopY;
        public float clipRightBottomX;
        public float clipRightBottomY;
        public float clipLeftBottomX;
        public float clipLeftBottomY;
        public float clipRightTopX;
        public float clipRightTopY;
        public float clipCentreX;
        public float clipCentreY;

        public RelativeLayout actionContainer;
        public RelativeLayout actionBox;

        public RelativeLayout rlActionBox;

        public RelativeLayout actionBoxOriginal;
        /**
         * contentView is the view most recently placed in actionContainer by setView.
         */
        public View contentView;
        public View leftTopOriginalView;
        public long startTime = -1L;
        public long endTime = -1L;
        public VideoPlayer qhvcPlayerHelper;
        public lineOutRelative lineOutRelative;
        public float pivotX = 0.5f;
        public float pivotY = 0.5f;
        public int maxWidth;
        public Drawable                   deleteDrawable;
        public Drawable                   leftDrawable;
        public Drawable                   leftClipDrawable;
        public Drawable                   bottomClipDrawable;
        public int[] positionBuffer = new int[2];
        public ImageView                  ivScaleView;
        public boolean forceHidden = false;

        public BaseChildView(SubtitleView owner, Context context, BaseSticker baseSticker, float rotateDeg,
                             float scaleFactor, float translateX, float translateY,
                             MaterialTypeEnum materialType, String materialTag,
                             int originWidth, int originHeight) {
            super(context);
            this.owner = owner;

            if (materialType == MaterialTypeEnum.PIP_VIDEO) {
                setup(context, baseSticker, rotateDeg, scaleFactor,
                        translateX, translateY, materialType, materialTag,
                        originWidth, originHeight);
                // This assumes setupLineOutViews has assigned this.baseSticker. Forced hiding is
                // applied only when the sticker has key frames.
                if (!this.baseSticker.mapKeyFrameDatas.isEmpty()) {
                    setForceHideState(this.forceHidden);
                }
            } else {
                this.baseSticker = baseSticker;
                this.rotateDeg = rotateDeg;
                this.scaleFactor = scaleFactor;
                this.translateX = translateX;
                this.translateY = translateY;
                this.materialType = materialType;
                this.materialTag = materialTag;

                setRotation(rotateDeg);
                // For non-PIP types, imageWidth and imageHeight start from the origin width and
                // height.
                this.imageWidth = originWidth;
                this.imageHeight = originHeight;
                this.originWidth = originWidth;
                this.originHeight = originHeight;

                setTranslationX(translateX);
                setTranslationY(translateY);
                setClickable(true);

                rlActionBox = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.subtitle_base_child_view, null);
                // The layout is inflated with no parent, so it carries no RelativeLayout params
                // until addView supplies defaults. The cast below depends on this order.
                addView(rlActionBox);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
                layoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
                layoutParams.addRule(ALIGN_PARENT_TOP, -1);
                layoutParams.addRule(ALIGN_PARENT_LEFT, -1);
                layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);
                rlActionBox.setLayoutParams(layoutParams);

                actionContainer = rlActionBox.findViewById(R.id.rlActionContainer);
                contentImage = new ImageView(context);
                // As with rlActionBox, contentImage has layout params only after it is added to
                // actionContainer.
                actionContainer.addView(contentImage);

                RelativeLayout.LayoutParams imageLayoutParams =
                        (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
                // -1 is MATCH_PARENT. In addRule, -1 is RelativeLayout.TRUE.
                imageLayoutParams.width = -1;
                imageLayoutParams.height = -1;
                imageLayoutParams.addRule(CENTER_IN_PARENT, -1);
                contentImage.setLayoutParams(imageLayoutParams);
                contentImage.setScaleType(ImageView.ScaleType.FIT_XY);

                if (materialType == MaterialTypeEnum.SUBTITLE
                        || materialType == MaterialTypeEnum.WORDART) {
                    RelativeLayout.LayoutParams subtitleLayoutParams =
                            (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
                    // Subtitles and word art use WRAP_CONTENT (-2) instead. Their image starts
                    // hidden.
                    subtitleLayoutParams.width = -2;
                    subtitleLayoutParams.height = -2;
                    subtitleLayoutParams.addRule(CENTER_IN_PARENT, -1);
                    contentImage.setLayoutParams(subtitleLayoutParams);
                    contentImage.setVisibility(GONE);
                }

                RelativeLayout.LayoutParams containerLayoutParams =
                        (RelativeLayout.LayoutParams) actionContainer.getLayoutParams();
                containerLayoutParams.leftMargin = 0;
                containerLayoutParams.topMargin = 0;
                containerLayoutParams.rightMargin = 0;
                containerLayoutParams.bottomMargin = 0;
                actionContainer.setLayoutParams(containerLayoutParams);

                if (Tools.isDebugMode()) {
                    contentImage.setBackground(Tools.createBorderDrawable(0, 0, 4, -65536));
                }

                // restore the clip animation of a subtitle
                if (materialType == MaterialTypeEnum.SUBTITLE) {
                    Logger2.d("wjw02", "SubtitleView-width->" + originWidth + "-height->" + originHeight);
                    // Type 0 or a frame count of 0 or less means there is no clip animation to
                    // restore. Types 1 to 5 choose fade, horizontal move, vertical move, rotate
                    // and zoom. clip_anmia_time is multiplied by 1000 before it is passed on.
                    if (this.baseSticker.clip_anmia_time_type != 0 && this.baseSticker.clip_anmia_frame > 0) {
                        Logger2.d("wjw04", "BaseChildView-SUBTITLE-恢复缓动-width->" + originWidth + "-height->" + originHeight);
                        if (this.baseSticker.clip_anmia_time_type == 1) {
                            SubtitleView.restoreFadeAnimation(owner, this, this.baseSticker, this.baseSticker.clip_anmia_time * 1000.0f);
                        } else if (this.baseSticker.clip_anmia_time_type == 2) {
                            // Integer halving: originWidth 301 gives 150. With translation x 100,
                            // the points are start -50, centre 250 and end 100, all at the current
                            // y. Translations are cut to int.
                            int halfWidth = (originWidth / 2);
                            this.baseSticker.difference = halfWidth;
                            Point end = new Point((int) getTranslationX(), (int) getTranslationY());
                            Point start = new Point((int) getTranslationX() - halfWidth, (int) getTranslationY());
                            Point center = new Point((int) getTranslationX() + halfWidth, (int) getTranslationY());
                            SubtitleView.restoreMoveAnimation(owner, this, this.baseSticker, 1000.0f * this.baseSticker.clip_anmia_time, start, center, end, true);
                        } else if (this.baseSticker.clip_anmia_time_type == 3) {
                            // Vertical case: originHeight 200 and translation y 50 give start 150,
                            // centre -50 and end 50, all at the current x.
                            int halfHeight = (originHeight / 2);
                            this.baseSticker.difference = halfHeight;
                            Point end = new Point((int) getTranslationX(), (int) getTranslationY());
                            Point start = new Point((int) getTranslationX(), (int) getTranslationY() + halfHeight);
                            Point center = new Point((int) getTranslationX(), (int) getTranslationY() - halfHeight);
                            SubtitleView.restoreMoveAnimation(owner, this, this.baseSticker, this.baseSticker.clip_anmia_time * 1000.0f, start, center, end, false);
                        } else if (this.baseSticker.clip_anmia_time_type == 4) {
                            SubtitleView.restoreRotateAnimation(owner, this, this.baseSticker, this.baseSticker.clip_anmia_time * 1000.0f, getRotation());
                        } else if (this.baseSticker.clip_anmia_time_type == 5) {
                            SubtitleView.restoreZoomAnimation(owner, this, this.baseSticker, this.baseSticker.clip_anmia_time * 1000.0f, getRotation());
                        }
                    }
                }

            }
        }

        @Override
        public boolean isSelected() {
            // View.isSelected is overridden to report clipEnabled, not the view's selected state.
            return clipEnabled;
        }

        public float getRotateDeg() {
            return rotateDeg;
        }

        public float getScaleFactor() {
            // For PIP_VIDEO the scale comes from the sticker, not from the scaleFactor field.
            if (materialType == MaterialTypeEnum.PIP_VIDEO) {
                return baseSticker.getScalePIP();
            }
            return scaleFactor;
        }

        public float getTranslateX() {
            return translateX;
        }

        public float getTranslateY() {
            return translateY;
        }

        public float getOriginWidth() {
            return originWidth;
        }

        public float getOriginHeight() {
            return originHeight;
        }

        public MaterialTypeEnum getType() {
            return materialType;
        }

        public RelativeLayout getRlActionWindow() {
            return actionWindow;
        }

        public RelativeLayout getRlActionContainer() {
            return actionContainer;
        }

        public RelativeLayout getRlViewOriginal() {
            return actionBoxOriginal;
        }

        public View getViewLTOriginal() {
            return leftTopOriginalView;
        }

        public View getViewContent() {
            return contentView;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override
        public float getAlpha() {
            // A tail-style sticker always reports alpha 0, whatever alpha was set.
            if (baseSticker != null && MediaStyle.tail == baseSticker.mediaStyle) {
                return 0.0f;
            }
            return super.getAlpha();
        }

        public int getStickerID() {
            return index;
        }

        public BaseSticker getBaseSticker() {
            return baseSticker;
        }

        public View getPIPCenterShowView() {
            return centerHandle;
        }

        public View getPIPLeftBottom() {
            return leftBottomHandle;
        }

        public View getPIPLeftTop() {
            return leftTopHandle;
        }

        public View getPIPRightBottom() {
            return rightBottomHandle;
        }

        public View getPIPRightTop() {
            return rightTopHandle;
        }

        public VideoPlayer getQhvcPlayerHelper() {
            return qhvcPlayerHelper;
        }

        public View getLineOutView() {
            return lineOutView;
        }

        public RelativeLayout getRlActionBox() {
            return rlActionBox;
        }

        public ImageView getIv() {
            return contentImage;
        }

        public int getHalfMargin() {
            return halfMargin;
        }

        public int getMargin() {
            // Full margin is twice halfMargin, one halfMargin on each side.
            return halfMargin * 2;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getyMirror() {
            return yMirror;
        }

        public int getxMirror() {
            return xMirror;
        }

        public boolean getForceHideState() {
            return forceHidden;
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only a DOWN on a PIP_VIDEO child that is not clip-enabled is filtered. The hit area
            // is the action box, inset by its margins plus halfMargin on every side. For example,
            // a 400x300 child with zero margins and halfMargin 42 accepts only points inside
            // (42,42)-(358,258). Returning false on DOWN means this child gets none of the rest of
            // that gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && this.getType() == MaterialTypeEnum.PIP_VIDEO && !clipEnabled) {
                // only touches inside the action box, minus the margin, reach the children
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
                Rect rect = new Rect(lp.leftMargin + halfMargin, lp.topMargin + halfMargin,
                        getWidth() - (lp.rightMargin + halfMargin),
                        getHeight() - (lp.bottomMargin + halfMargin));
                if (!rect.contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Subtitles and word art take every touch from their children unless clipEnabled is
            // set. Other types use the normal RelativeLayout rule.
            if (materialType == MaterialTypeEnum.SUBTITLE || materialType == MaterialTypeEnum.WORDART) {
                return !clipEnabled;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        }

        public Drawable topDrawable;
        public Drawable bottomDrawable;
        public Drawable rightDrawable;

        public lineOutRelative lineOutView;
        public float selectionY = -1.0F;
        public float scaleX;
        public float scaleY;

        public BaseSticker mBaseSticker;

        public void setTimeRange(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public void setForceHideState(boolean state) {
            forceHidden = state;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            super.setLayoutParams(params);
            if (params!=null&&MediaStyle.tail == getBaseSticker().mediaStyle&&getBaseSticker().tail_pos==3){
                Logger2.debug("dbg02","191014s-BaseSticker-setLayoutParams-params.width->"+params.width+"-params.height->"+params.height);
            }
        }

        @Override
        public void onViewAdded(View child) {
            super.onViewAdded(child);
        }

        /**
         * The return value follows Android's rule: returning false on ACTION_DOWN means this view
         * gets no further events of that gesture, and returning true keeps them coming here.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Logger2.debug("dbg02","SubtitleView-onTouchEvent-clickPos-type.getName()->" + materialType.getName());
            // For PIP_VIDEO, the gesture goes to handleTouch unless touchStates has a true entry
            // keyed by the current index.
            if (materialType == MaterialTypeEnum.PIP_VIDEO) {
                boolean hasTouch = false;
                if (SubtitleView.getTouchStates(owner) != null) {
                    for (int i = 0; i < SubtitleView.getTouchStates(owner).size(); i++) {
                        if (SubtitleView.getTouchStates(owner).keyAt(i) == SubtitleView.getCurrentIndex(owner)
                                && SubtitleView.getTouchStates(owner)
                                .get(SubtitleView.getTouchStates(owner).keyAt(i))) {
                            hasTouch = true;
                            break;
                        }
                    }
                }

                Logger2.debug("dbg02","SubtitleView-onTouchEvent-clickPos-a->" + hasTouch + "-isEdit->" + owner.editable);

                if (!hasTouch) {
                    return handleTouch(event);
                }
            }

            // When not editable, every event is consumed and touchStates is cleared. The toast is
            // shown only while a subtitle is being edited, and a double click skips it.
            if (!owner.editable) {
                if (owner.isDoubleClick()) {
                    SubtitleView.getTouchStates(owner).clear();
                    return true;
                }
                if (SubtitleView.isEditingSubtitle(owner)) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.confirm_before_edit));
                }
                SubtitleView.getTouchStates(owner).clear();
                return true;
            }
            // getAction() keeps the pointer-index bits, so secondary-pointer down and up events
            // fall to default and return false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The listener is told about every down with a selection before the intercept
                    // check, so it is notified even when false is returned below.
                    if (SubtitleView.getPipActionDownListener(owner) != null
                            && owner.childViews.get(SubtitleView.getCurrentIndex(owner)) != null) {
                        SubtitleView.getPipActionDownListener(owner).onRectChanged(owner.getPositionRect(), event.getX(), event.getY());
                    }
                    if (!clipEnabled && SubtitleView.isInterceptingTouch(owner)) {
                        return false;
                    }

                    Logger2.debug("dbg02","SubtitleView-onTouchEvent-ACTION_DOWN-canSelected->" + owner.selectable + "-imageIndex->" + SubtitleView.getCurrentIndex(owner));

                    if (!owner.selectable) return true;

                    // An empty selectableIds places no limit. Otherwise both the current index and
                    // this view's index must be in the list, or the touch is consumed without
                    // selecting.
                    if (owner.selectableIds.size() != 0 && !owner.selectableIds.contains(SubtitleView.getCurrentIndex(owner))) {
                        return true;
                    }

                    if (owner.selectableIds.size() > 0 && !owner.selectableIds.contains(index)) {
                        return true;
                    }

                    if (!SubtitleView.isInterceptingTouch(owner)) {
                        SubtitleView.setSelectedIndex(owner, index);
                        Log.d("mtest", "stickerID : " + index);
                    }
                    // The index chosen by this touch. If onActionUpdate switches the selection, it
                    // is restored to this value and the listener is called again.
                    final int temp = SubtitleView.getCurrentIndex(owner);

                    isTouching = true;

                    if (!clipEnabled && !SubtitleView.isInterceptingTouch(owner)) {
                        SubtitleView.refreshCurrentSticker(owner);
                        if (owner.listener != null) {
                            owner.listener.onActionUpdate(SubtitleView.getCurrentIndex(owner));
                            if (temp != SubtitleView.getCurrentIndex(owner)) {
                                SubtitleView.setSelectedIndex(owner, temp);
                                SubtitleView.refreshCurrentSticker(owner);
                                owner.listener.onActionUpdate(SubtitleView.getCurrentIndex(owner));
                            }

                            EventbusEvents.ValueEvent valueEvent = new EventbusEvents.ValueEvent();
                            valueEvent.value = SubtitleView.getCurrentIndex(owner);
                            EventPoster.post(valueEvent);
                            Log.d("mtest", "onSelected : " + SubtitleView.getCurrentIndex(owner));

                        }
                        // Consuming the down keeps the rest of this gesture on this view.
                        return true;
                    }

                    // Reached only when clipEnabled is set or touches are being intercepted.
                    SubtitleView.setTouchTimeMillis(owner, System.currentTimeMillis());
                    isPending = true;

                    // && binds tighter than ||, so selectable gates only STICKER. It is already
                    // true here because of the check at 235.
                    if ((materialType == MaterialTypeEnum.WORDART
                            || materialType == MaterialTypeEnum.SUBTITLE
                            || materialType == MaterialTypeEnum.STICKER && owner.selectable)
                            && SubtitleView.getControlActionView(owner).getVisibility() != VISIBLE) {
                        SubtitleView.getControlActionView(owner).setVisibility(VISIBLE);
                    }
                    // This path ends in return false, so the rest of the gesture is not sent to
                    // this view.
                    break;
                case MotionEvent.ACTION_UP:
                    isTouching = false;
                    // The touch states are cleared on every up, so each gesture starts from an
                    // empty set.
                    SubtitleView.getTouchStates(owner).clear();

                    if (baseSticker != null) {
                        // Only a tail sticker at tail_pos 2 reports the end of an action.
                        if (MediaStyle.tail==baseSticker.mediaStyle&&baseSticker.tail_pos==2) {
                            owner.listener.onActionEnd(baseSticker.getIndex());
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        public void setScaleFactor(float scaleFactor) {
            this.scaleFactor = scaleFactor;
        }

        /**
         * Uses alpha, not visibility, so the handles keep their layout. Tail-style stickers always
         * get alpha 0, whatever show is.
         */
        public void setSelectAbleSee(boolean show) {
            float alpha = show ? 1.0f : 0.0f;
            if (mBaseSticker != null && MediaStyle.tail == mBaseSticker.mediaStyle) {
                alpha = 0.0f;
            }

            deleteIcon.setAlpha(alpha);
            ivScaleView.setAlpha(alpha);
            flipHorizontalIcon.setAlpha(alpha);
            flipVerticalIcon.setAlpha(alpha);
            topLeftLabel.setAlpha(alpha);
            topRightLabel.setAlpha(alpha);
            bottomLeftLabel.setAlpha(alpha);
            bottomClipView.setAlpha(alpha);
            lineOutView.setAlpha(alpha);
        }

        @Override
        public void setPivotX(float pivotX) {
            super.setPivotX(pivotX);
        }

        @Override
        public void setPivotY(float pivotY) {
            super.setPivotY(pivotY);
        }

        @Override
        public void setAlpha(float alpha) {
            super.setAlpha(alpha);
        }

        /**
         * A View can have only one parent, and addView throws if it already has one, so the view
         * is detached first. The cast assumes any current parent is a RelativeLayout.
         */
        public void setView(View view) {
            if (view == null) return;

            if (view.getParent() != null) {
                RelativeLayout parent = ((RelativeLayout) view.getParent());
                parent.removeView(view);
            }
            actionContainer.addView(view);
            contentView = view;
        }

        public void setBitmap(Bitmap bmp) {
            bitmap = bmp;
        }

        public void setOriginWidth(float width) {
            this.originWidth = width;
        }

        public void setOriginHeight(float height) {
            this.originHeight = height;
        }

        public void setTranslateX(float translateX) {
            this.translateX = translateX;
        }

        public void setTranslateY(float translateY) {
            this.translateY = translateY;
        }

        @Override
        public void setTranslationX(float translationX) {
            super.setTranslationX(translationX);
        }

        @Override
        public void setTranslationY(float translationY) {
            Logger2.debug("dbg02", "BaseSticker-setTranslationY-translationY->" + translationY);
            super.setTranslationY(translationY);
            if (MediaStyle.tail == getBaseSticker().mediaStyle && getBaseSticker().tail_pos == 3) {
                Logger2.debug("dbg02", "191014s-BaseSticker-setTranslationY-translationY->" + translationY);
            }
        }

        /**
         * forceHidden blocks only VISIBLE. INVISIBLE and GONE still pass through.
         */
        @Override
        public void setVisibility(int visibility) {
            if (forceHidden && visibility == View.VISIBLE) {
                return;
            }
            super.setVisibility(visibility);
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setType(MaterialTypeEnum type) {
            this.materialType = type;
        }
        public void setRotateDeg(float rotateDeg) {
            this.rotateDeg = rotateDeg;
        }

        /**
         * Converts the sticker's percentage coordinates to pixels relative to the clip centre.
         * Example: parent width 1000, clip centre x 0.5 gives offsetX 500, and a sticker centre x
         * of 0.6 gives left = 100. All results are 0 while the parent is unmeasured.
         */
        public void updateClipPoints() {
            centrePerX = baseSticker.getCentreX_Per();
            centrePerY = baseSticker.getCentreY_Per();

            BaseSticker sticker = baseSticker;
            clipCentreX = sticker.transform_clip_center_x;
            clipCentreY = sticker.transform_clip_center_y;

            float width = owner.getWidth();
            float height = owner.getHeight();

            // scaleX and scaleY hold the parent's pixel size here, not scale factors.
            scaleX = width;
            scaleY = height;

            float offsetX = clipCentreX * width;
            float offsetY = clipCentreY * height;

            left = centrePerX * width - offsetX;
            // rotationDegrees receives the vertical pixel offset of the sticker centre, not an
            // angle.
            rotationDegrees = centrePerY * height - offsetY;

            BaseSticker clipSticker = baseSticker;
            clipLeftTopX = clipSticker.clipPointLeftTop_x * width - offsetX;
            clipLeftTopY = clipSticker.clipPointLeftTop_y * height - offsetY;
            clipRightTopX = clipSticker.clipPointRightTop_x * width - offsetX;
            clipRightTopY = clipSticker.clipPointRightTop_y * height - offsetY;
            clipLeftBottomX = clipSticker.clipPointLeftBottom_x * width - offsetX;
            clipLeftBottomY = clipSticker.clipPointLeftBottom_y * height - offsetY;
            clipRightBottomX = clipSticker.clipPointRightBottom_x * width - offsetX;
            clipRightBottomY = clipSticker.clipPointRightBottom_y * height - offsetY;
        }

        /**
         * Translation is measured from the parent centre. Example: width 1000 and translateX 100
         * give (100 + 500) / 1000 = 0.6. A parent width or height of 0 yields NaN or infinity,
         * because this is float division and throws nothing.
         */
        public void updateCentrePercent() {
            float base_view_width = owner.getWidth();
            float base_view_height = owner.getHeight();
            centrePerX = (translateX + base_view_width / 2.0F) / base_view_width;
            centrePerY = (translateY + base_view_height / 2.0F) / base_view_height;
        }

        public void setxMirror(int xMirror) {
            this.xMirror = xMirror;
            SubtitleView.applyHorizontalMirror(owner, this);
        }

        public void setyMirror(int yMirror) {
            this.yMirror = yMirror;
            SubtitleView.applyVerticalMirror(owner, this);
        }

        public void setIvDeleteVisiable(boolean state) {
            if(deleteIcon!=null) {
                deleteIcon.setVisibility(state ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Only records clipEnabled. super is not called, so the View's own selected state is left
         * unchanged.
         */
        @Override
        public void setSelected(boolean show) {
            this.clipEnabled = show;
        }

        /**
         * Runs each handle update against the same action-box layout params.
         */
        public void updateClipPointStates() {
            RelativeLayout.LayoutParams rlActionBoxParam = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();

            updateLeftDrawable(rlActionBoxParam);
            updateRightClip(rlActionBoxParam);
            updateRightDrawable(rlActionBoxParam);
            updateBottomClip(rlActionBoxParam);
        }

        /**
         * The arrow drawable is dropped once the box width minus getMargin() is at most
         * minClipSize plus one dip in pixels. For example, 40 + 3 gives a 43 px threshold. The
         * left drawable appears only when the box is not at the left edge.
         */
        public void updateLeftDrawable(RelativeLayout.LayoutParams params) {
            int minWidth = owner.minClipSize + owner.dipToPx;
            Drawable drawable;
            if (rlActionBox.getWidth() - getMargin() <= minWidth) {
                drawable = null;
            } else {
                drawable = rightDrawable;
            }
            TextView label = topLeftLabel;
            if (label == null) {
                return;
            }
            if (params.leftMargin == 0) {
                label.setCompoundDrawables(null, null, drawable, null);
            } else {
                label.setCompoundDrawables(leftDrawable, null, drawable, null);
            }
        }

        /**
         * Same rule as updateLeftDrawable, applied to the box height. The top drawable appears
         * only when topMargin is non-zero.
         */
        public void updateRightDrawable(RelativeLayout.LayoutParams params) {
            int minHeight = owner.minClipSize + owner.dipToPx;
            Drawable drawable;
            if (rlActionBox.getHeight() - getMargin() <= minHeight) {
                drawable = null;
            } else {
                drawable = bottomDrawable;
            }
            Logger2.debug("dbg02",
                    "SubtitleView-dealTopClipPointState-min_height->" + minHeight + "-rlActionBoxParam.topMargin->"
                    + params.topMargin + "-one_dip_to_px->" + owner.dipToPx + "-lineOutView.getHeight()->"
                    + lineOutView.getHeight());
            TextView label = topRightLabel;
            if (label == null) {
                return;
            }
            if (params.topMargin == 0) {
                label.setCompoundDrawables(null, null, null, drawable);
            } else {
                label.setCompoundDrawables(null, topDrawable, null, drawable);
            }
        }

        public void recover() {
            owner.recoverAnimation(this);
        }

        /**
         * out must have room for at least two values: x at 0 and y at 1.
         */
        public void getTranslation(float[] out) {
            out[0] = getTranslationX();
            out[1] = getTranslationY();
        }

        // pos: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right of the parent
        public void updatePixelationPos(final float translateXOri, final float translateYOri, final int pos) {
            // Moves this view so its action box sits in a corner of the parent. x and y are where
            // the box's top-left should land in parent pixels. Subtracting the box margins gives
            // this view's top-left, adding half its size gives its centre, and subtracting half
            // the parent size gives a translation measured from the parent centre. Example: parent
            // 1000x600, view 400x300, box 200x100 with margins 50/40, pos 4: x=800, y=500,
            // xParent=750, yParent=460, centre 950,610, translation 450,310.
            int width = getWidth();
            int height = getHeight();
            Logger2.debug("dbg02",
                    "190419px-SubtitleView-updatePixelationPos->-width_out_temp->" + width + "-height_out_temp->"
                    + height + "-TranslateX_ori->" + translateXOri + "-TranslateY_ori->" + translateYOri);
            View actionBox = getRlActionBox();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            RelativeLayout.LayoutParams boxParams = (RelativeLayout.LayoutParams) actionBox.getLayoutParams();
            int boxWidth = actionBox.getWidth();
            int boxHeight = actionBox.getHeight();
            if (width > 0 && height > 0) {
                // Any pos outside 1 to 4 keeps these defaults of half the box size. The divisions
                // here and at 567 to 570 are integer divisions, so odd sizes lose half a pixel.
                float x = boxWidth / 2;
                float y = boxHeight / 2;
                if (pos == 1) {
                    int halfWidth = width / 2;
                    int halfParentWidth = owner.getWidth() / 2;
                    int halfHeight = height / 2;
                    int halfParentHeight = owner.getHeight() / 2;
                    x = 0.0F;
                    y = 0.0F;
                } else if (pos == 2) {
                    owner.getWidth();
                    int halfWidth = width / 2;
                    int halfParentWidth = owner.getWidth() / 2;
                    int halfHeight = height / 2;
                    int halfParentHeight = owner.getHeight() / 2;
                    x = owner.getWidth() - boxWidth;
                    y = 0.0F;
                } else if (pos == 3) {
                    int halfWidth = width / 2;
                    int halfParentWidth = owner.getWidth() / 2;
                    owner.getHeight();
                    int halfHeight = height / 2;
                    int halfParentHeight = owner.getHeight() / 2;
                    y = owner.getHeight() - boxHeight;
                    x = 0.0F;
                } else if (pos == 4) {
                    owner.getWidth();
                    int halfWidth = width / 2;
                    int halfParentWidth = owner.getWidth() / 2;
                    owner.getHeight();
                    int halfHeight = height / 2;
                    int halfParentHeight = owner.getHeight() / 2;
                    x = owner.getWidth() - boxWidth;
                    y = owner.getHeight() - boxHeight;
                }
                float xParent = x - boxParams.leftMargin;
                float yParent = y - boxParams.topMargin;
                float centreX = width / 2 + xParent;
                float centreY = height / 2 + yParent;
                float newTranslateX = centreX - owner.getWidth() / 2;
                float newTranslateY = centreY - owner.getHeight() / 2;
                setTranslationX(newTranslateX);
                setTranslationY(newTranslateY);
                setTranslateX(newTranslateX);
                setTranslateY(newTranslateY);
                // The long message is built only when Logger2.enabled is set. Otherwise an empty
                // string is passed.
                Logger2.debug("dbg02",
                        !Logger2.enabled ? ""
                        : "190419px-SubtitleView-updatePixelationPos-TranslateX->" + newTranslateX + "-TranslateY->" + newTranslateY
                        + "-x_parent->" + xParent + "-y_parent->" + yParent + "-width_out->" + width + "-height_out->" + height
                        + "-params_outLine.leftMargin->" + boxParams.leftMargin + "-params_outLine.topMargin->"
                        + boxParams.topMargin + "-owner.getWidth()->" + owner.getWidth()
                        + "-owner.getHeight()->" + owner.getHeight()
                        + "-mBaseSticker.getTranslateX()->" + mBaseSticker.getTranslateX() + "-mBaseSticker.getTranslateY()->"
                        + mBaseSticker.getTranslateY() + "-this.getTranslationX()->" + getTranslationX()
                        + "-this.getTranslationY()->" + getTranslationY() + "-this.getVisibility()->" + getVisibility()
                        + "-pos->" + pos + "-owner.getChildCount()->" + owner.getChildCount()
                        + "-this->" + toString());
                requestLayout();
                return;
            }
            // Not measured yet: retry once after the next layout pass
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public boolean handled = false;

                @Override
                public void onGlobalLayout() {
                    // The flag ignores any further callbacks that arrive before the removal below
                    // takes effect.
                    if (!handled) {
                        handled = true;
                        Tools.removeOnGlobalLayoutListener(BaseChildView.this.getViewTreeObserver(), this);
                        // If the view is still unmeasured, this call registers another listener,
                        // so retries go on at every layout pass until width and height are both
                        // positive.
                        BaseChildView.this.updatePixelationPos(translateXOri, translateYOri, pos);
                        Logger2.debug("dbg02", "SubtitleView-updatePixelationPos-OnGlobalLayoutListener-last");
                    }
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        /**
         * These static helpers set one field and return the same value, so an assignment can be
         * used inside an expression.
         */
        public static Bitmap assignBitmap(BaseChildView view, Bitmap bitmap) {
            view.bitmap = bitmap;
            return bitmap;
        }

        public static float assignRotateDeg(BaseChildView view, float rotateDeg) {
            view.rotateDeg = rotateDeg;
            return rotateDeg;
        }

        public static float assignTranslateX(BaseChildView view, float translateX) {
            view.translateX = translateX;
            return translateX;
        }

        public static float assignTranslateY(BaseChildView view, float translateY) {
            view.translateY = translateY;
            return translateY;
        }

        public static float assignSelectionY(BaseChildView view, float selectionY) {
            view.selectionY = selectionY;
            return selectionY;
        }

        public static float assignScaleFactor(BaseChildView view, float scaleFactor) {
            view.scaleFactor = scaleFactor;
            return scaleFactor;
        }

        public static long assignEndTime(BaseChildView view, long endTime) {
            view.endTime = endTime;
            return endTime;
        }

        public static boolean assignSelected(BaseChildView view, boolean selected) {
            view.clipEnabled = selected;
            return selected;
        }

        public static float assignImageWidth(BaseChildView view, float imageWidth) {
            view.imageWidth = imageWidth;
            return imageWidth;
        }

        public static long assignStartTime(BaseChildView view, long startTime) {
            view.startTime = startTime;
            return startTime;
        }

        public static boolean assignPending(BaseChildView view, boolean pending) {
            view.isPending = pending;
            return pending;
        }

        public static int assignIndex(BaseChildView view, int index) {
            view.index = index;
            return index;
        }
        public RelativeLayout                 contentBox;

        public void updateLayout() {
            int parentWidth  = owner.getWidth();
            int parentHeight = owner.getHeight();

            RelativeLayout.LayoutParams lp  = ((RelativeLayout.LayoutParams) getRlActionBox().getLayoutParams());

            View lineView = getLineOutView();
            LayoutParams lineParams = (LayoutParams) lineView.getLayoutParams();
            float lineWidth = baseSticker.clipWidth;
            float w = 0, h = 0, cx = 0, cy = 0;
            // clipWidth uses the same -100000 marker; when it is set, size and centre come
            // straight from the clip fractions of the parent.
            if (lineWidth != -100000.0f) {
                w = parentWidth * baseSticker.clipWidth;
                h = parentHeight * baseSticker.clipHeight;
                cx = parentWidth * baseSticker.transform_clip_center_x;
                cy = parentHeight * baseSticker.transform_clip_center_y;
            } else {
                cx = parentWidth * baseSticker.getCentreX_Per();
                cy = parentHeight * baseSticker.getCentreY_Per();
                float scalePIP = baseSticker.getScalePIP();
                // Size comes from scale and aspect ratio: the scaled side is whichever the media
                // fills first. E.g. a 1920x1080 source in a 1080x1920 parent has ratio 1.78 >
                // 0.56, so at scale 0.5 w = 540 and h = 303.75. A height_original of 0 makes the
                // ratio infinite and h 0.
                float ratio = (float) baseSticker.width_original / baseSticker.height_original;
                if (ratio > parentWidth / (float) parentHeight) {
                    w = parentWidth * scalePIP;
                    h = w / ratio;
                } else {
                    h = parentHeight * scalePIP;
                    w = h * ratio;
                }
            }
            // -100000 marks a clip value that has not been set. The crop is kept as shares of the
            // child's size less its border (dealClipData); without the shown part's size (a
            // sticker read back from JSON) that child holds the whole picture, cut round its centre.
            float across = lineWidth != -100000.0f ? parentWidth * baseSticker.transform_clip_width_origin : w + getMargin() - owner.childBorderSize;
            float down = lineWidth != -100000.0f ? parentHeight * baseSticker.transform_clip_height_origin : h + getMargin() - owner.childBorderSize;
            float left_per = baseSticker.transform_clip_left;
            if (left_per != -100000.0f) {
                baseSticker.leftMarginPIP = (int) (left_per * across);
                baseSticker.topMarginPIP = (int) (baseSticker.transform_clip_top * down);
                baseSticker.rightMarginPIP = (int) (baseSticker.transform_clip_right * across);
                baseSticker.bottomMarginPIP = (int) (baseSticker.transform_clip_bottom * down);

                lp.leftMargin = baseSticker.leftMarginPIP;
                lp.topMargin = baseSticker.topMarginPIP;
                lp.rightMargin = baseSticker.rightMarginPIP;
                lp.bottomMargin = baseSticker.bottomMarginPIP;
            }
            if (lineWidth == -100000.0f) {
                cx += (lp.leftMargin - lp.rightMargin) / 2f;
                cy += (lp.topMargin - lp.bottomMargin) / 2f;
                w -= lp.leftMargin + lp.rightMargin;
                h -= lp.topMargin + lp.bottomMargin;
            }

            lineParams.width = (int) w;
            lineParams.height = (int) h;
            // The outer box spans the line view plus the margin and the four clip margins on each
            // axis.
            float sx = w + getMargin() + lp.leftMargin + lp.rightMargin;
            float sy = h + getMargin() + lp.topMargin + lp.bottomMargin;


            // Top-left is placed so that (cx, cy) lands on the centre of the line view, not of the
            // whole box.
            float l = cx - w / 2 - getHalfMargin() - lp.leftMargin;
            float t = cy - h / 2 - getHalfMargin() - lp.topMargin;

            // Offset of the box centre from the parent centre. E.g. parent width 1000, l = 300, sx
            // = 200 gives tx = 300 + 100 - 500 = -100.
            float tx = l + sx / 2 - owner.getWidth() / 2;
            float ty = t + sy / 2 - owner.getHeight() / 2;

            LayoutParams rllp = (LayoutParams) getRlActionBox().getLayoutParams();
            FrameLayout.LayoutParams rllp1 = (FrameLayout.LayoutParams) getLayoutParams();

            //set current target centre point: the whole picture's, which the engine turns it round
            float px = sx / 2;
            float py = sy / 2;

            setPivotX(px);
            setPivotY(py);

            setRotateDeg(baseSticker.getRotateDeg());
            setRotation(baseSticker.getRotateDeg());

            setTranslateX(tx);
            setTranslateY(ty);
            setTranslationX(tx);
            setTranslationY(ty);
            setX(l);
            setY(t);

            setRotateDeg(baseSticker.getRotateDeg());
            setRotation(baseSticker.getRotateDeg());

            requestLayout();
            lineParams.width = (int) w;
            lineParams.height = (int) h;
            lineView.requestLayout();
            requestLayout();
            // Runs a down, move and rotate with zero offsets through the gesture listener after
            // each relayout: laid out in place first, so the crop it keeps reads the new line-out
            // size, and without an undo step of its own (a project loaded by Undo records none).
            layoutInPlace();
            boolean recording = editor_context.getInstance().loading;
            EditorController.getInstance().monitorUndoRedo(false, true);
            SubtitleView.getPIPGestureListenerOf(owner).onDown(this, 0, 0, 0);
            SubtitleView.getPIPGestureListenerOf(owner).onMoved(0, 0, -1314);
            SubtitleView.getPIPGestureListenerOf(owner).onRotated(0, 0, false);
            EditorController.getInstance().monitorUndoRedo(recording, true);
        }

        /** Measured and laid out again at its own size and place, so what follows reads the new layout. */
        public void layoutInPlace() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }

        public void updateRightClip(RelativeLayout.LayoutParams layoutParams) {
            // The left-side handle is dropped once the content width minus the margin is no more
            // than dragOffsetX + dipToPx.
            int min_width = owner.dragOffsetX + owner.dipToPx;
            final Drawable rightToLeftDrawable = (rlActionBox.getWidth() - getMargin() <= min_width) ? null : leftDrawable;
            // The delete drawable on the right shows only while a right clip margin exists; a null
            // label leaves the drawables unchanged.
            if (layoutParams.rightMargin == 0) {
                if (bottomLeftLabel == null) return;
                bottomLeftLabel.setCompoundDrawables(rightToLeftDrawable, null, null, null);
            } else {
                if (bottomLeftLabel == null) return;
                bottomLeftLabel.setCompoundDrawables(rightToLeftDrawable, null, deleteDrawable, null);
            }
        }


        public void updateBottomClip(RelativeLayout.LayoutParams layoutParams) {
            //当标签位于图片距离小于某个值时候取消显示
            int min_height = owner.dragOffsetX + owner.dipToPx;
            int contentMinHeight = rlActionBox.getHeight() - getMargin();
            final Drawable bottomToTopDrawable = (contentMinHeight <= min_height) ? null : leftClipDrawable;
            Logger2.d("dev02", "SubtitleView-dealBottomClipPointState-min_height->" + min_height + "-contentHeight->" + contentMinHeight + "-bottomToTopDrawable->" + bottomToTopDrawable + "-one_dip_to_px->" + owner.dipToPx);
            // The bottom clip drawable shows only while a bottom clip margin exists; a null
            // bottomClipView leaves it unchanged.
            if (layoutParams.bottomMargin == 0) {
                if (bottomClipView == null) return;
                bottomClipView.setCompoundDrawables(null, bottomToTopDrawable, null, null);
            } else {
                if (bottomClipView == null) return;
                bottomClipView.setCompoundDrawables(null, bottomToTopDrawable, null, bottomClipDrawable);
            }
        }

        public boolean handleTouch(MotionEvent event) {
            // A non-editable view consumes every event. The confirm toast appears only when this
            // is not a double click and a subtitle is being edited.
            if (!owner.editable) {
                if (owner.isDoubleClick()) return true;
                if (SubtitleView.isEditingSubtitleOf(owner)) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.confirm_before_edit));
                }
                return true;
            }
            int action = event.getAction();
            // getAction() is not masked, so pointer down or up events with a pointer index fall
            // through to the final return false.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (SubtitleView.getPIPActionDownListenerOf(owner) != null
                            && owner.childViews.get(SubtitleView.getCurrentIndexOf(owner)) != null) {
                        // The rect listener is told about every down with a selection, before the
                        // isTouching guard.
                        SubtitleView.getPIPActionDownListenerOf(owner).onRectChanged(owner.getPositionRect(), event.getX(), event.getY());
                    }
                    // A second down before ACTION_UP is ignored and left unconsumed.
                    if (isTouching) return false;
                    SubtitleView.setSelectedIndex(owner, index);
                    isTouching = true;
                    // Without clipping, the down selects the sticker, reports its index and
                    // consumes the gesture. With clipping, it records the touch time, marks the
                    // view pending and passes the event on.
                    if (!clipEnabled) {
                        SubtitleView.refreshCurrentStickerOf(owner);
                        if (owner.listener != null) {
                            owner.listener.onActionUpdate(SubtitleView.getCurrentIndexOf(owner));
                            EventbusEvents.ValueEvent valueEvent = new EventbusEvents.ValueEvent();
                            valueEvent.value = SubtitleView.getCurrentIndexOf(owner);
                            EventPoster.post(valueEvent);
                        }
                        return true;
                    } else {
                        SubtitleView.setTouchTimeMillis(owner, System.currentTimeMillis());
                        isPending = true;
                        return false;
                    }
                case MotionEvent.ACTION_MOVE:
                    return false;
                case MotionEvent.ACTION_UP:
                    // Only ACTION_UP clears isTouching, and the event is still not consumed.
                    isTouching = false;
                    return false;
            }
            return false;
        }

        public TextView leftResizeView;
        public TextView topResizeView;
        public TextView rightResizeView;
        public TextView bottomResizeView;

        public View leftTopHandle;
        public View rightTopHandle;
        public View rightBottomHandle;
        public View leftBottomHandle;
        public View centerHandle;
        public RelativeLayout actionWindow;
        public ImageView rotateIcon;
        public Drawable topClipDrawable;
        public Drawable rightClipDrawable;
        /**
         * -1 means setup has not run yet. After setup, current and original size both hold the
         * passed width and height.
         */
        public float currentWidth = -1.0F;
        public float currentHeight = -1.0F;
        public String stickerId;

        /**
         * A 14 dp inset shared by contentImage and actionBoxOriginal. At density 3.0 this is about
         * 42 px.
         */
        public int marginPx = DensityUtil.dip2px(MediaApplication.getAppContext(), 14.0F);

        /**
         * Binds a sticker to this view and builds the image, the two action boxes and the handle
         * listeners. Rotation and translation are applied to the view here. scaleFactor is only
         * stored, and no scale is set on the view. Call once per instance, because each call adds
         * another image and two more action boxes.
         */
        public void setup(final Context context, BaseSticker sticker, float rotateDeg, float scaleFactor, float translateX, float translateY, MaterialTypeEnum type, String id, int width, int height) {
            this.baseSticker = sticker;
            this.rotateDeg = rotateDeg;
            this.scaleFactor = scaleFactor;
            this.translateX = translateX;
            this.translateY = translateY;
            this.materialType = type;
            this.stickerId = id;

            setRotation(rotateDeg);
            currentWidth = width;
            currentHeight = height;
            originWidth = width;
            originHeight = height;
            setTranslationX(translateX);
            setTranslationY(translateY);

            setClickable(true);

            Logger2.d("pip02", "SubtitleView-translateX->" + translateX + "-translateY->" + translateY + "-scaleFactor->" + scaleFactor);
            Logger2.d("pip02", "SubtitleView-originWidth->" + originWidth + "-originHeight->" + originHeight + "-type->" + type);

            // addView must come before getLayoutParams. Only after it does the child hold
            // RelativeLayout.LayoutParams, which the next cast relies on.
            contentImage = new ImageView(context);
            addView(contentImage);
            // 居中显示，四周留出边距
            RelativeLayout.LayoutParams contentImageParams = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
            contentImageParams.leftMargin = contentImageParams.topMargin =
                    contentImageParams.rightMargin = contentImageParams.bottomMargin = marginPx;
            // -1 is RelativeLayout.TRUE, which turns the rule on.
            contentImageParams.addRule(CENTER_IN_PARENT, -1);
            contentImage.setLayoutParams(contentImageParams);

            // Both boxes are inflated with a null root, so any layout params on the XML root are
            // dropped. They get default params from addView, which is why rlActionBox's params are
            // read back and cast only after it is added. actionBoxOriginal is added last, so it is
            // drawn above the other children.
            rlActionBox = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.subtitle_view_action_box_pip, null);
            actionBoxOriginal = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.subtitle_view_action_box_pip_original, null);
            addView(rlActionBox);
            addView(actionBoxOriginal);

            leftTopOriginalView = actionBoxOriginal.findViewById(R.id.LeftTopOriginal);
            // FILL_PARENT is the old name for MATCH_PARENT. The four parent rules and the marginPx
            // inset make this box cover the same area as contentImage.
            RelativeLayout.LayoutParams actionBoxOriginalParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            actionBoxOriginalParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            actionBoxOriginalParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            actionBoxOriginalParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            actionBoxOriginalParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            actionBoxOriginalParams.leftMargin = marginPx;
            actionBoxOriginalParams.topMargin = marginPx;
            actionBoxOriginalParams.rightMargin = marginPx;
            actionBoxOriginalParams.bottomMargin = marginPx;
            actionBoxOriginal.setLayoutParams(actionBoxOriginalParams);
            if(Tools.isDebugMode() ){
                actionBoxOriginal.setBackground(Tools.createBorderDrawable(0,0,4,Color.RED)) ;
            }

            RelativeLayout.LayoutParams actionBoxParams = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
            actionBoxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            actionBoxParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            actionBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            actionBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            rlActionBox.setLayoutParams(actionBoxParams);

            RelativeLayout actionBox = getRlActionBox();


            leftResizeView = actionBox.findViewById(R.id.ivLeftResize);
            topResizeView = actionBox.findViewById(R.id.ivTopResize);
            rightResizeView = actionBox.findViewById(R.id.ivRightResize);
            bottomResizeView = actionBox.findViewById(R.id.ivBottomResize);


            leftTopHandle = actionBox.findViewById(R.id.PIPLeftTop);
            rightTopHandle = actionBox.findViewById(R.id.PIPRightTop);
            rightBottomHandle = actionBox.findViewById(R.id.PIPRightBottom);
            leftBottomHandle = actionBox.findViewById(R.id.PIPLeftBottom);
            lineOutView = actionBox.findViewById(R.id.lineOut);
            centerHandle = actionBox.findViewById(R.id.PIPCenter);


            lineOutView.setBaseChildView(this);

            // All four are made visible first. A DynamicPipSticker hides them again further down.
            leftResizeView.setVisibility(View.VISIBLE);
            topResizeView.setVisibility(View.VISIBLE);
            rightResizeView.setVisibility(View.VISIBLE);
            bottomResizeView.setVisibility(View.VISIBLE);

            // 裁剪拖拽条两侧的箭头图标
            topClipDrawable = Tools.getDrawable(SubtitleView.getViewContext(owner).getResources(), R.drawable.pip_clip_to_top);
            bottomClipDrawable = Tools.getDrawable(SubtitleView.getViewContext(owner).getResources(), R.drawable.pip_clip_to_bottom);
            leftClipDrawable = Tools.getDrawable(SubtitleView.getViewContext(owner).getResources(), R.drawable.pip_clip_to_left);
            rightClipDrawable = Tools.getDrawable(SubtitleView.getViewContext(owner).getResources(), R.drawable.pip_clip_to_right);
            int arrowLength = Tools.dp2px(SubtitleView.getViewContext(owner), 16.0F);
            int arrowThickness = Tools.dp2px(SubtitleView.getViewContext(owner), 6.5F);
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
            // first. Vertical arrows are 16 × 6.5 dp and horizontal arrows are 6.5 × 16 dp. Both
            // handles on an axis get the same pair of arrows.
            topClipDrawable.setBounds(0, 0, arrowLength, arrowThickness);
            bottomClipDrawable.setBounds(0, 0, arrowLength, arrowThickness);
            leftClipDrawable.setBounds(0, 0, arrowThickness, arrowLength);
            rightClipDrawable.setBounds(0, 0, arrowThickness, arrowLength);
            leftResizeView.setCompoundDrawables(leftClipDrawable, null, rightClipDrawable, null);
            rightResizeView.setCompoundDrawables(leftClipDrawable, null, rightClipDrawable, null);
            topResizeView.setCompoundDrawables(null, topClipDrawable, null, bottomClipDrawable);
            bottomResizeView.setCompoundDrawables(null, topClipDrawable, null, bottomClipDrawable);

            actionBoxParams.leftMargin = sticker.leftMarginPIP;
            actionBoxParams.topMargin = sticker.topMarginPIP;
            actionBoxParams.rightMargin = sticker.rightMarginPIP;
            actionBoxParams.bottomMargin = sticker.bottomMarginPIP;

            actionWindow = rlActionBox.findViewById(R.id.rlActionWindow);
            actionContainer = rlActionBox.findViewById(R.id.rlActionContainer);
            rotateIcon = actionBox.findViewById(R.id.ivRotate);
            flipHorizontalIcon = actionBox.findViewById(R.id.ivHorizontalReveral);
            flipVerticalIcon = actionBox.findViewById(R.id.ivVerticalReveral);
            deleteIcon = actionBox.findViewById(R.id.ivDelete);

            // Pixelation stickers hide rotate and flip. If the sticker is not a DynamicPipSticker,
            // the flip listeners are still attached to the hidden icons.
            if (this.baseSticker.isPixelation()) {
                rotateIcon.setVisibility(View.GONE);
                flipHorizontalIcon.setVisibility(View.GONE);
                flipVerticalIcon.setVisibility(View.GONE);
            }

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.d("pip02", "SubtitleView-BaseChildView-ivDelete-OnClickListener-01->");
                    // 透明（隐藏）状态下不响应操作
                    if (BaseChildView.this.getAlpha() == 0.0F) {
                        return;
                    }
                    Logger2.d("pip02", "SubtitleView-BaseChildView-ivDelete-OnClickListener->");
                    // The listener receives this child's index. With no listener set, the tap only
                    // logs and records analytics.
                    if (SubtitleView.getDeleteListener(owner) != null) {
                        SubtitleView.getDeleteListener(owner).onStickerDelete(BaseChildView.getChildIndex(BaseChildView.this));
                    }
                    if (!MediaApplication.isAnalyticsDisabled()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("label", "pip");
                        AnalyticsHelper.logEventWithParams(BaseChildView.this.getContext(), "qhme_video_edit_common_delete_from_top", map);
                    }
                    Logger2.d("pip02", "SubtitleView-BaseChildView-ivDelete-OnClickListener-99->");
                }
            });

            if (!(this.baseSticker instanceof DynamicPipSticker)) {
                flipHorizontalIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return;
                        }
                        Logger2.d("pip02", "SubtitleView-BaseChildView-ivHorizontalReveral-OnClickListener->");
                        BaseChildView.getSticker(BaseChildView.this).setMirrorBgHorizontal();
                        // This branch requires the sticker to be a PIPVideoSticker. Any other
                        // non-dynamic BaseSticker fails this cast.
                        editor_context.getInstance().updatePIPVideoSticker((PIPVideoSticker) BaseChildView.getSticker(BaseChildView.this));
                        // Playback is paused before refresh, so the mirrored result is shown on a
                        // stopped frame.
                        PlayerLayoutControler.getInstance().pause();
                        PlayerLayoutControler.getInstance().refresh();
                        if (!MediaApplication.isAnalyticsDisabled()) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("label", "pip");
                            AnalyticsHelper.logEventWithParams(BaseChildView.this.getContext(), "qhme_video_edit_common_h_flip_sel", map);
                        }
                    }
                });
                flipVerticalIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return;
                        }
                        Logger2.d("pip02", "SubtitleView-BaseChildView-ivVerticalReveral-OnClickListener->");
                        BaseChildView.getSticker(BaseChildView.this).setMirrorBgPortait();
                        editor_context.getInstance().updatePIPVideoSticker((PIPVideoSticker) BaseChildView.getSticker(BaseChildView.this));
                        PlayerLayoutControler.getInstance().pause();
                        PlayerLayoutControler.getInstance().refresh();
                        if (!MediaApplication.isAnalyticsDisabled()) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("label", "pip");
                            AnalyticsHelper.logEventWithParams(BaseChildView.this.getContext(), "qhme_video_edit_common_v_flip_sel", map);
                        }
                    }
                });
                // Each resize handle only records which edge started the gesture. It claims the
                // gesture only while the detector's control is NONE, so the first handle touched
                // wins. It always returns false and never consumes the event, so later handlers
                // still see it. On every move after the first, the call does nothing.
                bottomResizeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return false;
                        }
                        Logger2.d("pip02",
                                "SubtitleView-BaseChildView-ivBottomResize-OnTouchListener-gestureDetector.getControlView()->");
                        if (GestureDetector.ControlView.NONE != SubtitleView.getGestureDetector(owner).getControlView()) {
                            return false;
                        }
                        SubtitleView.getGestureDetector(owner).setControlView(GestureDetector.ControlView.BOTTOM_RESIZE);
                        return false;
                    }
                });
                rightResizeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return false;
                        }
                        Logger2.d("pip02",
                                "SubtitleView-BaseChildView-ivRightResize-OnTouchListener-gestureDetector.getControlView()->");
                        if (GestureDetector.ControlView.NONE != SubtitleView.getGestureDetector(owner).getControlView()) {
                            return false;
                        }
                        SubtitleView.getGestureDetector(owner).setControlView(GestureDetector.ControlView.RIGHT_RESIZE);
                        return false;
                    }
                });
                topResizeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return false;
                        }
                        Logger2.d("pip02",
                                "SubtitleView-BaseChildView-ivTopResize-OnTouchListener-gestureDetector.getControlView()->");
                        if (GestureDetector.ControlView.NONE != SubtitleView.getGestureDetector(owner).getControlView()) {
                            return false;
                        }
                        SubtitleView.getGestureDetector(owner).setControlView(GestureDetector.ControlView.TOP_RESIZE);
                        return false;
                    }
                });
                leftResizeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return false;
                        }
                        Logger2.d("pip02",
                                "SubtitleView-BaseChildView-ivLeftResize-OnTouchListener-gestureDetector.getControlView()->");
                        if (GestureDetector.ControlView.NONE != SubtitleView.getGestureDetector(owner).getControlView()) {
                            return false;
                        }
                        SubtitleView.getGestureDetector(owner).setControlView(GestureDetector.ControlView.LEFT_RESIZE);
                        return false;
                    }
                });
            } else {
                // 动态画中画不支持镜像和裁剪
                flipHorizontalIcon.setVisibility(View.GONE);
                flipVerticalIcon.setVisibility(View.GONE);
                bottomResizeView.setVisibility(View.GONE);
                rightResizeView.setVisibility(View.GONE);
                topResizeView.setVisibility(View.GONE);
                leftResizeView.setVisibility(View.GONE);
            }

            // Rotation claims the gesture the same way as the resize handles. Dynamic stickers
            // also set the detector's rotate/scale mark, so rotating one also scales it.
            rotateIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (BaseChildView.this.getAlpha() == 0.0F) {
                        return false;
                    }
                    Logger2.d("pip02",
                            "SubtitleView-BaseChildView-ivRotate-OnTouchListener-gestureDetector.getControlView()->");
                    if (GestureDetector.ControlView.NONE != SubtitleView.getGestureDetector(owner).getControlView()) {
                        return false;
                    }
                    SubtitleView.getGestureDetector(owner).setControlView(GestureDetector.ControlView.ROTATE);
                    if (BaseChildView.getSticker(BaseChildView.this) instanceof DynamicPipSticker) {
                        SubtitleView.getGestureDetector(owner).set_rotate_scale_mark(true);
                    }
                    if (!MediaApplication.isAnalyticsDisabled()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("label", "pip");
                        AnalyticsHelper.logEventWithParams(BaseChildView.this.getContext(), "qhme_video_edit_common_rotate_sel", map);
                    }
                    return false;
                }
            });

            // 首次布局完成后同步裁剪数据，只执行一次
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    SubtitleView.getPipListener(owner).dealClipData(true, 0.0F, 0.0F, 0.0F, 0.0F);
                    BaseChildView.this.updateLayout();
                    BaseChildView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // 片尾素材：整体及操作按钮全部透明
            BaseSticker currentSticker = this.baseSticker;
            if (currentSticker != null && MediaStyle.tail == currentSticker.mediaStyle) {
                setAlpha(0.0F);
                deleteIcon.setAlpha(0.0F);
                rotateIcon.setAlpha(0.0F);
                flipHorizontalIcon.setAlpha(0.0F);
                flipVerticalIcon.setAlpha(0.0F);
                leftResizeView.setAlpha(0.0F);
                topResizeView.setAlpha(0.0F);
                rightResizeView.setAlpha(0.0F);
                bottomResizeView.setAlpha(0.0F);
                lineOutView.setAlpha(0.0F);
                if (Tools.isDebugMode()) {
                    actionBoxOriginal.setBackground(Tools.createBorderDrawable(0, 0, 4, Color.RED));
                }
            }
        }

        // ---- accessors used as BaseChildView.xxx(view) ----

        public float baseWidth;
        public float baseHeight;
        public float baseScaleV;
        public int extraMargin;
        public float[] centreStart = new float[2];
        public float widthLineOutTemp;
        public float centreOffsetX, centreOffsetY;
        public float leftTopOffsetX, leftTopOffsetY, rightTopOffsetX, rightTopOffsetY;
        public float leftBottomOffsetX, leftBottomOffsetY, rightBottomOffsetX, rightBottomOffsetY;
        public float topMarginPer, bottomMarginPer, leftMarginPer, rightMarginPer;

        public static BaseSticker getSticker(BaseChildView view) {
            return view.baseSticker;
        }

        public static BaseSticker getStickerStatic(BaseChildView view) {
            return view.baseSticker;
        }

        public static BaseSticker getBaseStickerStatic(BaseChildView view) {
            return view.baseSticker;
        }

        public static BaseSticker getClipInfo(BaseChildView view) {
            return view.baseSticker;
        }

        public static BaseSticker getMediaData(BaseChildView view) {
            return view.baseSticker;
        }

        public static BaseSticker getPivotStatic(BaseChildView view) {
            return view.baseSticker;
        }

        public static int getStickerIdStatic(BaseChildView view) {
            return view.getStickerID();
        }

        public static int getChildIndex(BaseChildView view) {
            return view.index;
        }

        public static MaterialTypeEnum getMaterialType(BaseChildView view) {
            return view.materialType;
        }

        public static MaterialTypeEnum getTypeStatic(BaseChildView view) {
            return view.materialType;
        }

        public static Bitmap getStaticBitmap(BaseChildView view) {
            return view.bitmap;
        }

        public static Bitmap getBitmapStatic(BaseChildView view) {
            return view.bitmap;
        }

        public static void setBitmapStatic(BaseChildView view, Bitmap bitmap) {
            view.bitmap = bitmap;
        }

        public static float assignImageHeight(BaseChildView view, int imageHeight) {
            return view.imageHeight = imageHeight;
        }

        /** First-touch width of the image (-1 before the first touch). */
        public static float getImageWidth(BaseChildView view) {
            return view.imageWidth;
        }

        /** First-touch height of the image (-1 before the first touch). */
        public static float getImageHeight(BaseChildView view) {
            return view.imageHeight;
        }

        public static float getScaleFactorStatic(BaseChildView view) {
            return view.scaleFactor;
        }

        public static float getRotateDegStatic(BaseChildView view) {
            return view.rotateDeg;
        }

        public static float getTranslateXStatic(BaseChildView view) {
            return view.translateX;
        }

        public static float getTranslateYStatic(BaseChildView view) {
            return view.translateY;
        }

        public static float getStoredTranslateX(BaseChildView view) {
            return view.translateX;
        }

        public static float getStoredTranslateY(BaseChildView view) {
            return view.translateY;
        }

        public static boolean isSelectedStatic(BaseChildView view) {
            return view.isSelected();
        }

        public static void setSelectedStatic(BaseChildView view, boolean selected) {
            view.setSelected(selected);
        }

        public static void setStartTimeStatic(BaseChildView view, long startTime) {
            view.startTime = startTime;
        }

        public static void setEndTimeStatic(BaseChildView view, long endTime) {
            view.endTime = endTime;
        }

        public static boolean isForceHide(BaseChildView view) {
            return view.forceHidden;
        }

        public static boolean canDoUndoAction(BaseChildView view) {
            return !view.isPending;
        }

        public static float getSavedWidth(BaseChildView view) {
            return view.lastWidth;
        }

        public static float getSavedHeight(BaseChildView view) {
            return view.lastHeight;
        }

        public static void setSavedWidth(BaseChildView view, float width) {
            view.lastWidth = width;
        }

        public static void setSavedHeight(BaseChildView view, int height) {
            view.lastHeight = height;
        }

        public void updateCentre() {
            updateCentrePercent();
        }
    }

    public boolean isDisabled;
    public boolean isScaling;
    public boolean touchFullShown;
    public int minClipSize;
    public RectChangeListener pipActionDownListener;
    public SparseArray<Boolean> touchStates;
    public SubtitleViewTouchFull touchFullView;
    public GestureDetector.GestureListenerPIP pipGestureListener;
    public boolean isFirstOnLayout;
    public float baseScale;
    public GestureDetector.GestureListenerPIP pipListener;

    public static class ControlActionView extends RelativeLayout {
        /** The overlay this box belongs to. */
        public SubtitleView owner;


        public RelativeLayout rlActionBox;//控制框
        public RelativeLayout rlActionWindow;
        public RelativeLayout lineOutLayout;
        public ImageView editIcon;
        public ImageView deleteIcon;
        public ImageView rotateIcon;
        public String strokeColor;
        public MaterialControlActionViewHelper actionHelper ;

        /**
         * Converted once per instance using the application context; at density 3.0 this is 42px.
         */
        public int edgeMargin = DensityUtil.dp2px(MediaApplication.getAppContext(), 14.0F);

        public ControlActionView(SubtitleView owner, Context context) {
            super(context);
            this.owner = owner;
            rlActionBox = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.subtitle_view_action_box, null);
            addView(rlActionBox);
            // The cast only works after addView: the box was inflated with no parent, so it has no
            // layout params until RelativeLayout assigns its default ones here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
            // These four rules stretch the inflated box to fill this view on every side.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlActionBox.setLayoutParams(params);

            rlActionWindow = rlActionBox.findViewById(R.id.rlActionWindow);
            editIcon = rlActionBox.findViewById(R.id.ivEdit);
            lineOutLayout = rlActionBox.findViewById(R.id.lineOut);
            deleteIcon = rlActionBox.findViewById(R.id.ivDelete);
            rotateIcon = rlActionBox.findViewById(R.id.ivRotate);
            // as a picture-in-picture's own delete handle: the selected overlay goes
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getDeleteListener(owner) != null) {
                        getDeleteListener(owner).onStickerDelete(owner.selectedIndex);
                    }
                }
            });
            // the pencil of a caption's frame: the selected caption's edit, as GestureHandler.onEdit hands it on
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (owner.listener != null) {
                        owner.listener.onEditSticker(owner.selectedIndex);
                    }
                }
            });
            // the frame's turn handle: the gesture it starts turns and scales the selected overlay (the detector's ROTATE)
            rotateIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    SubtitleView.getGestureDetector(owner).setControlView(GestureDetector.ControlView.ROTATE);
                    return false;
                }
            });
            // The control frame starts hidden and is shown only when a sticker is selected.
            setVisibility(GONE);
            actionHelper = new MaterialControlActionViewHelper(rlActionBox);
        }

        /**
         * Tail-frame stickers hide all four controls whatever the flag says. Otherwise the flag
         * only touches the edit icon, and showing it also shows the outline.
         */
        public void setEditVisibility(boolean visibility, BaseSticker sticker) {
            if (sticker != null && MediaStyle.tail == sticker.mediaStyle) {//尾帧不显示按钮
                editIcon.setVisibility(View.GONE);
                rotateIcon.setVisibility(View.GONE);
                lineOutLayout.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            } else {
                if (visibility) {
                    editIcon.setVisibility(View.VISIBLE);
                    lineOutLayout.setVisibility(View.VISIBLE);
                } else {
                    editIcon.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Double the edge margin, one for each side, e.g. 2 × 42px = 84px at density 3.0.
         */
        public int getMargin() {
            return edgeMargin * 2;
        }

        /**
         * 获取控制框
         */
        public RelativeLayout getRlActionBox() {
            return rlActionBox;
        }

        public RelativeLayout getRlActionWindow() {
            return rlActionWindow;
        }

        /** The frame's box, hidden while a new overlay is added, shows with the frame. */
        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            rlActionBox.setVisibility(visibility);
        }

        /**
         * Same rules as setEditVisibility, but for the delete icon. Hiding it leaves the outline
         * as it was.
         */
        public void setDeleteVisibility(boolean visibility, BaseSticker sticker) {
            if (sticker != null && MediaStyle.tail == sticker.mediaStyle) {//尾帧不显示按钮
                deleteIcon.setVisibility(View.GONE);
                rotateIcon.setVisibility(View.GONE);
                lineOutLayout.setVisibility(View.GONE);
            } else {
                if (visibility) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    lineOutLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        }

        public void updateResizeHandles(BaseChildView baseChildView, boolean visible) {
            View view = getRlActionWindow();
            if (view == null) {
                return;
            }
            if (baseChildView == null || baseChildView.getBaseSticker() == null) {
                return;
            }
            ImageView hLeft = view.findViewById(R.id.ivLeftResize);
            ImageView hTop = view.findViewById(R.id.ivTopResize);
            ImageView hRight = view.findViewById(R.id.ivRightResize);
            ImageView hBottom = view.findViewById(R.id.ivBottomResize);
            ImageView hLeftRotate = view.findViewById(R.id.ivHorizontalReveral);
            ImageView hRightRotate = view.findViewById(R.id.ivVerticalReveral);
            ImageView editIcon = view.findViewById(R.id.ivEdit);
            ImageView rotateIcon = view.findViewById(R.id.ivRotate);
            ImageView deleteIcon = view.findViewById(R.id.ivDelete);
            // Tail-frame stickers get the same treatment as a hidden frame: every button goes
            // away, and the outline goes too.
            if (!visible || (MediaStyle.tail == baseChildView.getBaseSticker().mediaStyle)) {
                hLeft.setVisibility(View.GONE);
                hTop.setVisibility(View.GONE);
                hRight.setVisibility(View.GONE);
                hBottom.setVisibility(View.GONE);
                hLeftRotate.setVisibility(View.GONE);
                hRightRotate.setVisibility(View.GONE);
                editIcon.setVisibility(View.GONE);
                rotateIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
                if (MediaStyle.tail == baseChildView.getBaseSticker().mediaStyle) {//尾帧不显示按钮
                    lineOutLayout.setVisibility(View.GONE);
                } else {
                    lineOutLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // The four resize handles and both flip handles stay hidden even when the frame is
                // visible.
                hLeft.setVisibility(View.GONE);
                hTop.setVisibility(View.GONE);
                hRight.setVisibility(View.GONE);
                hBottom.setVisibility(View.GONE);
                hLeftRotate.setVisibility(View.GONE);
                hRightRotate.setVisibility(View.GONE);
                // The edit icon is only switched on for subtitle and word-art types; for other
                // types it keeps whatever state it had.
                if (baseChildView.getType() == MaterialTypeEnum.SUBTITLE
                        ||baseChildView.getType()==MaterialTypeEnum.WORDART) {
                    editIcon.setVisibility(View.VISIBLE);
                    BaseSticker baseSticker = baseChildView.getBaseSticker();
                    if (baseSticker != null) {
                        if (baseSticker instanceof XunfeiSubtitleSticker) {
                            refreshLayoutOf(owner);
                        }
                    }


                }
                rotateIcon.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
                lineOutLayout.setVisibility(View.VISIBLE);
            }
        }

        public static RelativeLayout getRlActionBox2(ControlActionView controlActionView) {
            return controlActionView.rlActionBox;
        }

        /**
         * Throws ClassCastException unless the outline background is a GradientDrawable. A
         * tail-frame sticker gets a zero-width stroke.
         */
        public void setStrokeColor(String color, BaseSticker sticker) {
            if (sticker != null && MediaStyle.tail == sticker.mediaStyle) {
                GradientDrawable drawable = (GradientDrawable) lineOutLayout.getBackground();
                drawable.setStroke(0, 0, 1f, 1f);
            } else {
                // Skipped when the color matches the last one applied, so repeated calls do no
                // drawable work. Color.parseColor throws IllegalArgumentException on an
                // unparseable string.
                if (!TextUtils.isEmpty(color) && !color.equals(strokeColor)) {
                    GradientDrawable drawable = (GradientDrawable) lineOutLayout.getBackground();
                    // Dashed stroke, 1dp wide, with 2dp dashes and 2dp gaps.
                    drawable.setStroke(DensityUtil.dp2px(MediaApplication.getAppContext(), 1.0F), Color.parseColor(color), DensityUtil.dp2px(MediaApplication.getAppContext(), 2.0F), DensityUtil.dp2px(MediaApplication.getAppContext(), 2.0F));
                    strokeColor = color;
                }
            }
        }

        public void refreshFrame(BaseChildView view, boolean visible) {
            updateResizeHandles(view, visible);
        }

        public void setFrameColor(String color, BaseSticker sticker) {
            setStrokeColor(color, sticker);
        }
    }

    // ---- accessors used as SubtitleView.xxxOf(view) by the gesture listeners ----

    /** Minimum side of a picture-in-picture action box (px). */
    public int minActionBoxSize = 40;
    /** Border of a child view around its content (px). */
    public int childBorderSize;
    /** Point of the selected child that the alignment lines follow. */
    public float[] lineAnchor = new float[2];

    /** Hands the overlay's picture-in-picture touches on to its SubtitleActionListener. */
    public static class PipTouchListener {
        private final SubtitleActionListener target;

        PipTouchListener(SubtitleActionListener target) {
            this.target = target;
        }

        public void onPipScaled(int id, float scale) {
            target.onPIPScaled(id, scale);
        }

        public void onScaleChanged(int id, float scale) {
            target.onPIPScaled(id, scale);
        }

        public void onPipMoved(int id, float x, float y) {
            target.onPIPMoved(id, x, y);
        }

        public void onTranslateChanged(int id, float x, float y) {
            target.onPIPMoved(id, x, y);
        }

        public void onPipRotated(int id, float degree, boolean finish) {
            target.onPIPRotated(id, degree, finish);
        }

        public void onPipUp(int id) {
            target.onItemSelected(id);
        }

        public void onClipChanged(int id) {
            target.onItemSelected(id);
        }

        public void onTouchFinished(int id) {
            target.onItemSelected(id);
        }
    }

    /** Hands a child's delete tap on to the overlay's StickerDeleteListener. */
    public static class DeleteListener {
        private final SubtitleView view;

        DeleteListener(SubtitleView view) {
            this.view = view;
        }

        public void onStickerDelete(int index) {
            BaseChildView child = view.childViews == null ? null : view.childViews.get(index);
            view.changeListener.onDelete(index, GestureDetector.ControlView.DELETE,
                    child == null ? MaterialTypeEnum.STICKER : child.getType());
        }
    }

    public static PipTouchListener getPIPTouchListenerOf(SubtitleView view) {
        return view.actionListener == null ? null : new PipTouchListener(view.actionListener);
    }

    public static DeleteListener getDeleteListener(SubtitleView view) {
        return view.changeListener == null ? null : new DeleteListener(view);
    }

    public static StickerDeleteListener getControlActionViewListenerOf(SubtitleView view) {
        return view.changeListener;
    }

    public static RectChangeListener getPipActionDownListener(SubtitleView view) {
        return view.positionListener;
    }

    public static RectChangeListener getPIPActionDownListenerOf(SubtitleView view) {
        return view.positionListener;
    }

    public static int getCurrentIndexOf(SubtitleView view) {
        return view.selectedIndex;
    }

    public static int getCurrentIndex(SubtitleView view) {
        return view.selectedIndex;
    }

    public static void setSelectedIndex(SubtitleView view, int index) {
        view.selectedIndex = index;
    }

    public static BaseChildView getCurChildViewOf(SubtitleView view) {
        return view.selectedView;
    }

    public static void setSelectedChildView(SubtitleView view, BaseChildView child) {
        view.selectedView = child;
    }

    public static LinkedHashMap<Integer, BaseChildView> getImageViewMapOf(SubtitleView view) {
        return view.childViews;
    }

    public static SparseArray<Boolean> getTouchStates(SubtitleView view) {
        return view.indexTimes;
    }

    public static void updateTouchStateOf(SubtitleView view) {
        view.indexTimes.put(view.selectedIndex, true);
    }

    public static boolean isInterceptingTouch(SubtitleView view) {
        return view.interceptingTouch;
    }

    public static boolean isEditingSubtitle(SubtitleView view) {
        return view.locked;
    }

    public static boolean isEditingSubtitleOf(SubtitleView view) {
        return view.locked;
    }

    public static void setTouchTimeMillis(SubtitleView view, long time) {
        view.lastActionTime = time;
    }

    public static Context getViewContext(SubtitleView view) {
        return view.getContext();
    }

    public static GestureDetector getGestureDetector(SubtitleView view) {
        return view.gestureDetector;
    }

    public static GestureDetector getGestureDetectorOf(SubtitleView view) {
        return view.gestureDetector;
    }

    public static GestureDetector.GestureListenerPIP getPipGestureListener(SubtitleView view) {
        return view.gestureListener;
    }

    public static GestureDetector.GestureListenerPIP getPIPGestureListenerOf(SubtitleView view) {
        return view.gestureListener;
    }

    public static PipGestureListener getPipListener(SubtitleView view) {
        return (PipGestureListener) view.gestureListener;
    }

    public static ControlActionView getControlActionViewOf(SubtitleView view) {
        return view.controlActionView;
    }

    public static ControlActionView getControlActionView(SubtitleView view) {
        return view.getControlActionView();
    }

    public static SubtitleViewLineHelper getLineHelperOf(SubtitleView view) {
        return view.lineHelper;
    }

    public static SubtitleView getOuterSubtitleViewOf(SubtitleView view) {
        return view.parentView;
    }

    public static float getParentWidthOf(SubtitleView view) {
        return view.surfaceWidth;
    }

    public static void setParentWidthOf(SubtitleView view, float width) {
        view.surfaceWidth = width;
    }

    public static float getParentHeightOf(SubtitleView view) {
        return view.surfaceHeight;
    }

    public static void setParentHeightOf(SubtitleView view, int height) {
        view.surfaceHeight = height;
    }

    public static float getLastXOf(SubtitleView view) {
        return view.lastX;
    }

    public static void setLastXOf(SubtitleView view, float x) {
        view.lastX = x;
    }

    public static float getLastYOf(SubtitleView view) {
        return view.lastY;
    }

    public static void setLastYOf(SubtitleView view, float y) {
        view.lastY = y;
    }

    public static void setRawXOf(SubtitleView view, float x) {
        view.lastX = x;
    }

    public static void setRawYOf(SubtitleView view, float y) {
        view.lastY = y;
    }

    /** Shows the red alignment lines while set. */
    public static void setReferenceLinesShown(SubtitleView view, boolean show) {
        setShowReferenceLines(view, show);
    }

    public static boolean isDraggingOf(SubtitleView view) {
        return view.isDragging;
    }

    public static void setMovingFlagOf(SubtitleView view, boolean moving) {
        setDraggingFlag(view, moving);
    }

    public static void setSpecialGestureOf(SubtitleView view, boolean multiPointer) {
        view.isMultiPointer = multiPointer;
    }

    public static void applyControlActionSize(SubtitleView view, ActionType type) {
        view.setControlActionViewSize(type);
    }

    public static void updateControlViewOf(SubtitleView view) {
        view.updateControlView(view.selectedView, false);
    }

    public static void refreshChildOf(SubtitleView view, BaseChildView child) {
        view.refreshChildView(child);
    }

    public static void refreshCurrentStickerOf(SubtitleView view) {
        view.refreshCurrentSticker();
    }

    public static void refreshCurrentSticker(SubtitleView view) {
        view.refreshCurrentSticker();
    }

    public static void refreshLayoutOf(SubtitleView view) {
        view.updateLayoutState();
    }

    public static void applyChildLayout(SubtitleView view, BaseChildView child, boolean calculateDistance, int width, int height) {
        view.setStickerViewSize(child, calculateDistance, width, height);
    }

    public static void syncSelectedSticker(SubtitleView view, BaseChildView child, boolean isUpdateSticker, boolean updatePipClip) {
        syncSelectedSticker(view, isUpdateSticker, updatePipClip);
    }

    public static void applyVerticalMirror(SubtitleView view, BaseChildView child) {
        view.applyVerticalMirror(child);
    }

    public static void restoreFadeAnimation(SubtitleView view, BaseChildView child, BaseSticker sticker, float duration) {
        view.buildFadeAnimation(child, sticker, duration);
    }

    public static void restoreMoveAnimation(SubtitleView view, BaseChildView child, BaseSticker sticker, float duration,
                                            Point start, Point out, Point shown, boolean landscape) {
        view.buildMoveAnimation(child, sticker, duration, start, out, shown, landscape);
    }

    public static void restoreRotateAnimation(SubtitleView view, BaseChildView child, BaseSticker sticker, float duration, float rotateDeg) {
        view.applySubtitleAnimation(child, sticker, duration, rotateDeg);
    }

    public static void restoreZoomAnimation(SubtitleView view, BaseChildView child, BaseSticker sticker, float duration, float rotateDeg) {
        view.buildSubtitleAnima(child, sticker, duration, child.getScaleFactor());
    }

    // ---- instance members called under other names ----

    private void onChildDetached(BaseChildView view) {
        removeChildView(view);
    }

    private void saveStickerState(BaseChildView view) {
        updateSticker(view);
    }

    private void updateSticker2(BaseChildView view) {
        syncStickerState(view);
    }

    private void applyViewScale(BaseChildView view, float scale) {
        applyChildScale(view, scale);
    }

    private void captureActionBitmap(BaseChildView view, float scale) {
        refreshBitmap(view, scale);
    }

    private BaseChildView addChildView(BaseSticker sticker, int index, Bitmap bitmap, float rotateDeg, float scale,
                                       float translateX, float translateY, long startTime, long endTime,
                                       MaterialTypeEnum type, boolean show) {
        return addStickerView(sticker, index, bitmap, translateX, scale, translateY, rotateDeg, startTime, endTime, type, show);
    }

    private void adjustPipOnSizeChanged(BaseChildView view, int w, int h, int oldw, int oldh, float perW, float perH) {
        updatePipOnSizeChanged(view, w, h, oldw, oldh, perW, perH);
    }

    private void dealStickerResolutionChanged(float width, float height, BaseChildView view) {
        resizeView(view, (int) width, (int) height);
    }

    private void updateClipAnimation() {
        applyRotateAnimation();
    }

    /** Selects the child of the given sticker index; false when there is none. */
    private boolean handleView(int index) {
        if (childViews == null || !childViews.containsKey(index)) {
            return false;
        }
        setSelectedSticker(index);
        return true;
    }

    private void deleteCurView() {
        deleteView(selectedIndex);
    }

    private void selectCurrentView() {
        if (childViews != null && childViews.containsKey(selectedIndex)) {
            setSelectedSticker(selectedIndex);
        }
    }

    /** Shows the stickers of the given play time (ms). */
    public void updateProgress(long time) {
        refreshVisibilityAt(time);
    }

    /** Receives sticker events of the overlay. */
    public interface StickerEventListener {
    }

    /** Selects the sticker of the given index, laying out its action box for type when given. */
    public static void performAction(SubtitleView view, ActionType type, int index) {
        if (type != null) {
            view.setControlActionViewSize(type);
        }
        view.setSelectedSticker(index);
    }

    public static void syncStickerFromView(SubtitleView view, BaseChildView child, boolean force, boolean isOut) {
        view.syncStickerFromView(child, force, isOut);
    }

    /** Selects the child showing the given sticker; false when the overlay has none. */
    public static boolean setSelectedChildView(SubtitleView view, BaseSticker sticker) {
        if (sticker == null || view.childViews == null || !view.childViews.containsKey(sticker.getIndex())) {
            return false;
        }
        view.selectedIndex = sticker.getIndex();
        view.selectedView = view.childViews.get(sticker.getIndex());
        return true;
    }
}
