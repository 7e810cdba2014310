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

import lib.media.core.log.Logger2;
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
import app.event.EventBusUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds one child view per sticker, keyed by sticker id in insertion order, and handles selection,
 * touch and resizing for them.
 */
public class SubtitleView extends FrameLayout {
    // 编辑时使用，预览界面使用
    public static int sDefaultDisplayWidth;
    public static int editorSurfaceHeight;
    public static long lastClickTime;

    /**
     * Width-to-height ratios: 9/16 = 0.5625, 1/1 = 1.0, 16/9 ≈ 1.7777778.
     */
    public static final float RATIO_9_16 = 0.5625F;
    public static final float RATIO_1_1 = 1.0F;
    public static final float RATIO_16_9 = 1.7777778F;
    public static final float DEFAULT_TOP_RATIO = 0.1388889f;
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
    public ControlActionView controlActionView;
    public ActionListener listener;
    public Fragment_Edit fragmentEdit;
    public long lastActionTime;
    public float lastTouchX;
    public float lastTouchY;
    public LinkedHashMap<Integer, BaseChildView> childViews;// 装载所有素材的容器类
    public Context context;
    public GestureDetector gestureDetector;
    //--发布用到的
    public float surfaceWidth;
    public float surfaceHeight;
    public boolean dragging;
    public BaseChildView selectedView;
    public SubtitleStickerLoader stickerLoader;
    public SubtitleViewLineHelper lineHelper;
    public float pendingScale;
    public float baseRotation;
    public float lastScale;
    public float lastRotation;
    public Paint mPaint;
    public SubtitleView parentView;
    public SubtitleActionListener actionListener;// 对当前素材操作的handler
    public RectChangeListener positionListener;
    public int dragOffsetX;
    public Runnable pendingRunnable;
    public int dragOffsetY;
    public boolean isMultiPointer;
    public final String tag = "SubtitleView";
    public int selectedIndex = -1;// 当前选中的素材index
    public int previousIndex = -1;
    public boolean allowEdit = false;
    public boolean isDragging2 = false;
    public boolean locked = false;
    public boolean isDragging3 = false;//是否显示红色定位线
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
    public boolean autoAdjustEnabled = true;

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
                        MediaData mediaData = (MediaData) EditorController.getInstance().getClipList().get(nMediaIndex);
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
        // Reference lines are drawn only while isDragging3 is set.
        if (isDragging3) {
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
            if (autoAdjustEnabled && w != 0 && h != 0 && oldw != 0 && oldh != 0) {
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
                                ((BaseSticker) BaseChildView.getSticker(hBaseChildView)).areaHeight = h;
                            }
                            Log.d("mtest", "onSizeChanged stickerId: " + ((BaseSticker) BaseChildView.getSticker(hBaseChildView)).getIndex() + "  per_w: " + per_w + "  areaHeight: " + h + "  hBaseChildView.getTranslateY(): " + hBaseChildView.getTranslateY() + "  hBaseChildView.getScaleFactor(): " + hBaseChildView.getScaleFactor());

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
            BaseChildView baseChildView = (BaseChildView) entry.getValue();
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
        ROTATE,
        SCALE,
        MOVE,
        NONE
    }

    //控件操作的listener
    public interface ActionListener {

        void onActionStart();

        void onActionUpdate(int var1);

        void onActionEnd(int var1);
    }

    public interface SubtitleActionListener {
        void onPIPMoved(int index, float f1, float f2);

        void onPIPRotated(int index, float angle, boolean var2);

        void onPIPScaled(int index, float scaleFactor);

        void onItemSelected(int index);

        void onItemLocked(int index);

        void onItemRemoved(int index);
    }

    public interface RectChangeListener {
        void onRectChanged(Rect rect, float var2, float var3);
    }

    public interface StickerDeleteListener {
        void onDelete(int index, GestureDetector.ControlView view, MaterialTypeEnum type);
    }
}
