package com.media.editor.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.config3.ProgressDialogHelper;
import app.editor.ui.FloatPoint;
import app.cloud.config.BitmapSaver;
import app.editor.base.pip.PipVideoController;
import app.editor.material.AudioStickerManager;
import app.editor.helper.SubtitleStickerLoader;

import com.media.editor.Course.Tools;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.StickerController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.data.XunfeiSubtitleSticker;
import util.log.Logger2;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Overlay over the video surface that holds one child view per sticker, subtitle or
 * picture-in-picture item and writes their on-screen position back to the sticker data as
 * fractions of the surface size.
 */
public class SubtitleView extends FrameLayout {

    public final String tag;

    //父容器的宽高
    public float surfaceWidth;
    /**
     * Refreshed from PlayerLayoutControler at the start of every sync and export, so callers must
     * not rely on an older value.
     */
    public float surfaceHeight;

    public boolean editable;
    //当前选中索引值
    public int selectedIndex;
    //所有的子View
    public LinkedHashMap<Integer, BaseChildView> childViews;
    public boolean allowEdit;
    //当前选中的子控件
    public BaseChildView selectedView;
    //动作View
    public ControlActionView controlActionView;

    public int dragOffsetY;
    public int dipToPx;
    public SubtitleActionListener actionListener;
    /**
     * Assigned from selectedIndex when a child is shown. Its child is the one deselected and whose
     * action window is hidden the next time a child is shown.
     */
    public int previousIndex;//前一个子控件的索引值
    public SubtitleStickerLoader helper;

    //动作类型
    public enum ActionType {
        ROTATE, SCALE, MOVE, NONE
    }

    public interface SubtitleActionListener {

        void onItemSelected(int index);

        void onPIPScaled(int index, float scaling);

        void onPIPRotated(int index, float angle, boolean finish);

        void onPIPMoved(int index, float x, float y);

        void onItemLocked(int index);

        void onItemRemoved(int index);
    }

    public RectChangeListener positionListener;

    public interface RectChangeListener {
        void onRectChanged(Rect rect, float x, float y);
    }

    public interface IndexChangeListener {
        void onReset();

        void onIndexSelected(int index);

        void onIndexUnselected(int index);
    }


    public SparseArray<Boolean> indexTimes;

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
                    ((PipVideoController) null).refresh();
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

                if(scaleFactor == Float.NaN || scaleFactor <= 0){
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
    private void syncStickerAt(int index, boolean isUpdateSticker, boolean b) {
        BaseChildView baseChildView = childViews.get(index);
        if (baseChildView == null) {
            return;
        }
        // PIP_VIDEO children keep their geometry differently and are handled by
        // syncStickerFromView.
        if(BaseChildView.getTypeStatic(baseChildView) == MaterialTypeEnum.PIP_VIDEO){
            syncStickerFromView(baseChildView, isUpdateSticker, b);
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

            deficient_w2 = (int) BaseChildView.getStartScale(baseChildView);
            deficient_h2 = (int) BaseChildView.getPrevTranslateY(baseChildView);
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

            mbaseSticker.setScaleFactor(BaseChildView.getScaleBase(baseChildView));
            mbaseSticker.setRotateDeg(BaseChildView.getStartRotate(baseChildView));
            mbaseSticker.setTranslateX(BaseChildView.getTranslateXStatic(baseChildView));
            mbaseSticker.setTranslateY(BaseChildView.getTranslateYStatic(baseChildView));

            if (isUpdateSticker) {
                StickerController.getInstance().updateSticker(mbaseSticker, false);
            }

            if( mbaseSticker instanceof PIPVideoSticker){
                // b controls whether a PIP video sticker is also registered with
                // AudioStickerManager.
                if(b)AudioStickerManager.getInstance().addSticker3(((PIPVideoSticker) mbaseSticker));
            }
        }
    }

    /*更新当前的选中*/
    private void syncSelectedSticker(boolean isUpdateSticker, boolean b) {
        // Same logic as syncStickerAt, applied to selectedIndex. It returns silently when nothing
        // is selected.
        BaseChildView baseChildView = childViews.get(selectedIndex);
        if (baseChildView == null) {
            return;
        }
        if(BaseChildView.getTypeStatic(baseChildView) == MaterialTypeEnum.PIP_VIDEO){
            syncStickerFromView(baseChildView, isUpdateSticker, b);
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

            deficient_w2 = (int) BaseChildView.getStartScale(baseChildView);
            deficient_h2 = (int) BaseChildView.getPrevTranslateY(baseChildView);
        }

        BaseSticker mbaseSticker = StickerController.getInstance().getSticker(BaseChildView.getStickerIdStatic(baseChildView));
        if (mbaseSticker != null) {
            mbaseSticker.setPosition(centerX * 1.0 / surfaceWidth,
                    centerY * 1.0 / surfaceHeight,
                    (centerX + deficient_w2) * 1.0 / surfaceWidth,
                    (centerY + deficient_h2) * 1.0 / surfaceHeight);

            mbaseSticker.setRange(mbaseSticker.getStartTime(), mbaseSticker.getEndTime());

            mbaseSticker.setScaleFactor(BaseChildView.getScaleBase(baseChildView));
            mbaseSticker.setRotateDeg(BaseChildView.getStartRotate(baseChildView));
            mbaseSticker.setTranslateX(BaseChildView.getTranslateXStatic(baseChildView));
            mbaseSticker.setTranslateY(BaseChildView.getTranslateYStatic(baseChildView));

            if (isUpdateSticker) {
                StickerController.getInstance().updateSticker(mbaseSticker, false);
            }

            if( mbaseSticker instanceof PIPVideoSticker){
                if(b)AudioStickerManager.getInstance().addSticker3(((PIPVideoSticker) mbaseSticker));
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
            ((ProgressDialogHelper) null).getInstance().showInChildThread(activity);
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
            final Bitmap m3 = BitmapSaver.scale(m1, baseChildView.originWidth / m1.getWidth() * BaseChildView.getScaleBase(baseChildView) * scale);
            if (m3 == null) {
                m1.recycle();
                if (!BaseChildView.getBitmapStatic(baseChildView).isRecycled()) {
                    BaseChildView.getBitmapStatic(baseChildView).recycle();
                }
                BaseChildView.setBitmapStatic(baseChildView, null);
                continue;
            }
            final Bitmap m2 = BitmapSaver.rotate(m3, BaseChildView.getStartRotate(baseChildView));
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
            FloatPoint point = ((FloatPoint) null).rotateRect(BaseChildView.getTranslateXStatic(baseChildView) * scale + surfaceWidth * scale / 2.0F - (int) deficient_w / 2,
                    BaseChildView.getTranslateYStatic(baseChildView) * scale + surfaceHeight * scale / 2.0F - deficient_h / 2.0F,
                    deficient_w, deficient_h, BaseChildView.getStartRotate(baseChildView));

            BitmapSaver.save(m2, (int) (surfaceWidth * scale), (int) (surfaceHeight * scale), point.x, point.y, new BitmapSaver.SaveCallback() {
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
                        mbaseSticker.setScaleFactor(BaseChildView.getScaleBase(baseChildView));
                        mbaseSticker.setRotateDeg(BaseChildView.getStartRotate(baseChildView));
                        mbaseSticker.setTranslateX(BaseChildView.getTranslateXStatic(baseChildView));
                        mbaseSticker.setTranslateY(BaseChildView.getTranslateYStatic(baseChildView));
                        StickerController.getInstance().updateSticker(mbaseSticker, true);

                        float dy = BaseChildView.getTranslateYStatic(baseChildView);

                        Log.d("mtest", " updateSticker() sticker : " + mbaseSticker.getIndex() + "" + "  scaleFactor: " + BaseChildView.getScaleBase(baseChildView) + "  baseChildView.translateY: " + dy);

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
            ((ProgressDialogHelper) null).getInstance().hideInChildThread();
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
}
