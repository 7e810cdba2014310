package com.media.editor.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.log.Logger2;
import app.log.SubtitleAlphaAnima;
import app.log.SubtitleAnimaSet;
import app.log.SubtitleRotateAnima;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.editor.helper.SubtitleStickerLoader;
import com.media.editor.R;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.helper.SubtitleViewLineHelper;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.StickerController;
import com.media.editor.video.data.BaseSticker;
import java.util.LinkedHashMap;

public class SubtitleView extends FrameLayout {
    public static float DEFAULT_SCALE = 0.466F;
    public ActionListener listener;
    public long lastActionTime;
    public LinkedHashMap<Integer, BaseChildView> childViews;
    public GestureDetector gestureDetector;
    public float surfaceWidth;
    public float surfaceHeight;
    public boolean editable;
    public BaseChildView selectedView;
    public SubtitleStickerLoader helper;
    public SubtitleViewLineHelper lineHelper;
    public float lastTouchY;
    public SubtitleView parentView;
    public RectChangeListener rectChangeListener;
    public final String tag;
    public int selectedIndex;
    public int previousIndex;
    public boolean locked;
    public boolean allowEdit;
    public boolean isDragging3;
    public int[] screenLocation;
    public float centreYB;

    private void applySubtitleAnimation(BaseChildView childView, BaseSticker baseSticker, float anima_duration, float rotateDeg) {
        // The view is reset to its stored transform first, so the animation ranges start from
        // rest.
        recoverAnimation(childView);
        SubtitleAnimaSet animaIn = new SubtitleAnimaSet();
        animaIn.setDuration((float) anima_duration);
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
        animaOut.setDuration((float) anima_duration);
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
        blRotationXYTemp[0] = (float) (((pointX_ - pointX) * (float) Math.cos(rotateDeg * 0.017453292f)) - (((-pointY_) - (pointY)) * (float) Math.sin(rotateDeg * 0.017453292f))) + (pointX);
        blRotationXYTemp[1] = (float) (((pointX_ - pointX) * (float) Math.sin(rotateDeg * 0.017453292f)) + (((-pointY_) - (pointY)) * (float) Math.cos(rotateDeg * 0.017453292f))) + (pointY);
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
        clip[6] = (float) (((pointX_1 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_1) - (pointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clip[7] = (float) (((pointX_1 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_1) - (pointY)) * (float) Math.cos(rotateRadian))) + (pointY);
        clip[8] = (float) (((pointX_2 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_2) - (pointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clip[9] = (float) (((pointX_2 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_2) - (pointY)) * (float) Math.cos(rotateRadian))) + (pointY);
        clip[10] = (float) (((pointX_3 - pointX) * (float) Math.cos(rotateRadian)) - (((pointY_3) - (pointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clip[11] = (float) (((pointX_3 - pointX) * (float) Math.sin(rotateRadian)) + (((pointY_3) - (pointY)) * (float) Math.cos(rotateRadian))) + (pointY);
        clip[12] = (float) (((pointX_4 - pointX) * (float) Math.cos(rotateRadian)) - (((pointY_4) - (pointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clip[13] = (float) (((pointX_4 - pointX) * (float) Math.sin(rotateRadian)) + (((pointY_4) - (pointY)) * (float) Math.cos(rotateRadian))) + (pointY);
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
        clipPoints[6] = (float) (((pointX_1 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_1) - (tempPointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clipPoints[7] = (float) (((pointX_1 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_1) - (tempPointY)) * (float) Math.cos(rotateRadian))) + (tempPointY);
        clipPoints[8] = (float) (((pointX_2 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_2) - (tempPointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clipPoints[9] = (float) (((pointX_2 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_2) - (tempPointY)) * (float) Math.cos(rotateRadian))) + (tempPointY);
        clipPoints[10] = (float) (((pointX_3 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_3) - (tempPointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clipPoints[11] = (float) (((pointX_3 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_3) - (tempPointY)) * (float) Math.cos(rotateRadian))) + (tempPointY);
        clipPoints[12] = (float) (((pointX_4 - pointX) * (float) Math.cos(rotateRadian)) - (((-pointY_4) - (tempPointY)) * (float) Math.sin(rotateRadian))) + (pointX);
        clipPoints[13] = (float) (((pointX_4 - pointX) * (float) Math.sin(rotateRadian)) + (((-pointY_4) - (tempPointY)) * (float) Math.cos(rotateRadian))) + (tempPointY);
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
                width = (int) BaseChildView.getStartScale(baseChildView);
                height = (int) BaseChildView.getPrevTranslateY(baseChildView);
            }

            BaseSticker baseSticker = StickerController.getInstance().getSticker(BaseChildView.getStickerIdStatic(baseChildView));
            if (baseSticker != null) {
                // Stores the position as fractions of the surface. For example, on 1080x1920 with
                // centre (540,960) and a size of 300x200, the result is (0.5, 0.5, 0.778, 0.604).
                baseSticker.setPosition(xCurrent * 1.0 / surfaceWidth, yCurrent * 1.0 / surfaceHeight, (xCurrent + width) * 1.0 / surfaceWidth, (yCurrent + height) * 1.0 / surfaceHeight);

                baseSticker.setRange(baseSticker.getStartTime(), baseSticker.getEndTime());

                baseSticker.setScaleFactor(BaseChildView.getScaleBase(baseChildView));
                baseSticker.setRotateDeg(BaseChildView.getStartRotate(baseChildView));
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
            float transX = (float) x_relative_left_new - this.getWidth() / 2;
            float transY = (float) y_relative_left_new - this.getHeight() / 2;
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
                    float rlTouching_xLeft_and_all_Screen = (float) (rlTouching_xCentre_and_all_Screen - layoutParams.leftMargin - rlTouching.getWidth() / 2);
                    float rlTouching_yTop_and_all_Screen = (float) (rlTouching_yCentre_and_all_Screen - layoutParams.topMargin - rlTouching.getHeight() / 2);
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
                // A tap on a touched, undoable child ends the action and returns early, so the
                // gesture detector does not see this UP.
                if ((System.currentTimeMillis() - lastActionTime < 200)&&childViews.get(selectedIndex) != null && BaseChildView.canDoUndoAction(childViews.get(selectedIndex)) && childViews.get(selectedIndex).isTouching) {
                    Logger2.d(tag, "SubtitleView-dealTouchEventPIP-ACTION_UP-A->");
                    listener.onActionEnd(BaseChildView.getStickerIdStatic(childViews.get(selectedIndex)));
                    childViews.get(selectedIndex).isTouching = false;
                    if (lineHelper != null)
                        lineHelper.hideGuideLines();
                    isDragging3 = false;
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
                    isDragging3 = false;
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

    public interface RectChangeListener {
        /**
         * Receives the rectangle together with an x and a y offset.
         */
        void onRectChanged(Rect r, float x, float y);
    }

    public interface ActionListener {
        void onActionStart();

        void onActionUpdate(int type);

        /**
         * The value passed in is the selected child's sticker id.
         */
        void onActionEnd(int type);
    }

}
