package com.media.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.log.Logger2;
import app.log.SubtitleAlphaAnima;
import app.log.SubtitleAnimaSet;
import app.log.SubtitleMoveAnima;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.config3.Throttle;
import app.editor.helper.SubtitleStickerLoader;
import app.ui.tablayout.SubtitleLayoutBuilder;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.helper.SubtitleViewLineHelper;
import com.media.editor.material.view.BaseSubtitleRelativeView;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.data.SubtitleSticker;

import common.event.EventPoster;
import common.log.LogHelper;
import java.util.LinkedHashMap;

public class SubtitleView extends FrameLayout {
    /**
     * Fraction of the view height used for the default vertical position in applyPipTopLayout. It
     * is static, so a change affects every instance.
     */
    public static float centreYPerSmall = 0.3953125F;
    /**
     * Fraction of the view width used as the default sticker width in applyPipTopLayout. It is
     * static and shared.
     */
    public static float defaultMarginRatio = 0.1388889F;
    public float centreYB;
    public float touchOffset;
    public final String tag;
    /**
     * 0 means the surface height is unknown, which turns off the resolution recovery scaling in
     * addStickerView.
     */
    public static int editorSurfaceHeight = 0;
    /**
     * 子view集合，通过操作控件集合来管理
     */
    public LinkedHashMap<Integer, BaseChildView> childViews;
    /**
     * 当前编辑控件索引
     */
    public int selectedIndex;
    /**
     * 上一个编辑控件的索引
     */
    public int previousIndex;
    public Context context;
    public ActionListener listener;
    public ControlActionView controlActionView;
    /**
     * 是否允许编辑
     */
    public boolean editable;
    public boolean locked;
    public boolean allowDrag;
    public boolean allowEdit;
    public boolean isDragging3;
    /**
     * Time of the last ACTION_DOWN; a release within 200 ms of it counts as a tap.
     */
    public long lastActionTime;
    public float surfaceWidth;
    public float surfaceHeight;
    public SubtitleView parentView;
    public SubtitleStickerLoader helper;
    public SubtitleViewLineHelper lineHelper;
    /**
     * 选取的控制视图
     */
    public BaseChildView selectedView;
    public enum ActionType {
        ROTATE,
        SCALE,
        MOVE,
        NONE
    }
    /**
     * 手势识别器
     */
    public GestureDetector gestureDetector;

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
    }

    public interface RectChangeListener {
        /**
         * 控制矩形改变监听
         */
        void onRectChanged(Rect rectF, float rotation, float distance);
    }

    public RectChangeListener positionListener;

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
        String[] stringArr = SubtitleLayoutBuilder.parsePosition(position);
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
    public float pendingTranslateX;
    public float lastTouchY;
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

        baseChildView = new BaseChildView(
                context, 
                sticker,
                pendingTranslateX,
                scale,
                pendingTranslateY,
                rotateDeg,type,sticker.getPath(),sticker.getWidth(),sticker.getHeight());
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
        isDragging3 = false;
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
}
