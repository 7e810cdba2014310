package com.media.editor.view;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.core.common.log.Logger2;
import app.editor.helper.SubtitleStickerLoader;

import com.media.editor.Course.Tools;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.helper.SubtitleViewLineHelper;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.util.utils;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.PIPPICSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.data.XunfeiSubtitleSticker;

import base.event.EventBusUtil;
import base.log.LogUtil;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubtitleView extends FrameLayout {
    public static long lastClickTime; // 双击
    /**
     * These are mutable statics shared by all instances; computeSubtitleScale overwrites the first
     * two.
     */
    public static float centreYPerSmall = 0.3953125F;
    public static float defaultMarginRatio = 0.1388889F;
    public static float DEFAULT_SCALE = 0.466F;
    public static float smallMarginRatio = 0.03828125F;
    public static float bottomMarginRatio = 0.068055555F;
    public static float midMarginRatio = 0.12361111F;
    public int borderInset;
    public ControlActionView controlActionView; // view的编辑界面
    public LinkedHashMap<Integer, BaseChildView> childViews; // 存放文字贴纸、静态贴纸、画中画封面View
    public GestureDetector gestureDetector;
    public float surfaceWidth;
    public float surfaceHeight;
    public boolean editable;
    public BaseChildView selectedView; // 当前选择的view
    public SubtitleStickerLoader helper;
    public SubtitleViewLineHelper lineHelper;
    public float lastTouchX;
    public float lastScale;
    public float pendingTranslateX;
    public float lastTouchY;
    public SubtitleView parentView; // parent
    public SubtitleActionListener actionListener;
    public RectChangeListener positionListener;
    public boolean isDragging;
    public final String tag;
    public int selectedIndex;
    public int previousIndex;
    public boolean allowEdit;
    public boolean allowDrag;
    public boolean locked;
    public boolean isDragging3;
    public boolean isControlShown;
    public SparseArray<Boolean> indexTimes;
    public boolean isDragging2;
    public long defaultStickerDuration; // 双击判定的时间间隔
    public float baseScaleU;
    public float baseScaleV;
    public float baseScaleW;
    public float centreYA;
    public float centreYB;
    public float centreYC;
    public GestureDetector.GestureListenerPIP gestureListener;

    public interface RectChangeListener {
        void onRectChanged(Rect rect, float translateX, float translateY);
    }

    public enum ActionType { ROTATE, SCALE, MOVE, NONE }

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
        isDragging3 = false;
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
        isDragging3 = false;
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
        BaseChildView.assignSelectionX(view, (float) event.width);
        BaseChildView.assignLastScale(view, event.height);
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
                    SubtitleView.performAction(SubtitleView.this, (ActionType) null, BaseChildView.getSticker(finalView).getIndex());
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
    public static float setScaleBase(SubtitleView target, float scaleValue) {
        return target.surfaceWidth = scaleValue;
    }

    public static void updateViewFromSticker(SubtitleView target, BaseChildView view) {
        target.saveStickerState(view);
    }

    public static void removeChildView(SubtitleView target, BaseChildView view) {
        target.onChildDetached(view);
    }

    public static void applyMirrorView(SubtitleView target, BaseChildView view) {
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

    public static void setFlags(SubtitleView target, boolean condition, boolean decreaseFlag) {
        target.syncSelectedSticker(condition, decreaseFlag);
    }

    public static void applyStickerLayout(SubtitleView target, BaseChildView view, BaseSticker sticker, float frameFactor, float scaleFactor) {
        target.buildSubtitleAnima(view, sticker, frameFactor, scaleFactor);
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
    public static boolean setDragging3Flag(SubtitleView target, boolean isDragging3) {
        target.isDragging3 = isDragging3;
        return isDragging3;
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
}
