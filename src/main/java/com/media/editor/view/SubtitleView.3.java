package com.media.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.cloud.config.BitmapSaver;
import app.editor.helper.SubtitleStickerLoader;
import app.editor.core.util.Logger2;
import app.log.SubtitleAlphaAnima;
import app.log.SubtitleAnimaSet;
import app.log.SubtitleScaleAnima;

import com.media.editor.Course.Tools;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.helper.SubtitleViewLineHelper;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.StickerController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.SubtitleSticker;

import util.log.LogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds subtitle, sticker and picture-in-picture child views keyed by index in childViews, plus
 * one ControlActionView. Edits to a child are copied into the sticker that StickerController holds
 * for the same index.
 */
public class SubtitleView extends FrameLayout {
    public int dipToPx;
    public int statusBarHeight;
    public int half_margin;
    public ControlActionView controlActionView;
    public SelectionListener listener;
    public long lastActionTime;
    // 所有clip view map
    public LinkedHashMap<Integer, BaseChildView> childViews;
    public Context context;
    public float surfaceWidth;
    public float surfaceHeight;
    public boolean allowEdit;
    /**
     * 控制当前操作的View。
     */
    public BaseChildView selectedView;
    public SubtitleStickerLoader helper;
    public SubtitleViewLineHelper lineHelper;
    public SubtitleView parentView;
    public RectChangeListener positionListener;
    public int margin;
    public int margin_control;
    public final String tag;
    public int selectedIndex;//当前选中的子View,-1代表没有
    public int previousIndex;
    public boolean editable;
    public GestureDetector.GestureListenerPIP gestureListener;

    public interface RectChangeListener {
        void onRectChanged(Rect clipInfo, float translateX, float translateY);
    }

    public enum ActionType {
        ROTATE,
        SCALE,
        MOVE,
        NONE
    }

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

    public void updateSubtitleLayout(float f) {
        applySubtitleLayout((BaseChildView) null, f);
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
    public void applySubtitleLayout(BaseChildView baseChildView, float f) {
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
            buildMoveAnimation(baseChildView, subtitleSticker, f,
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

    public void updateCurrentSubtitle(float f) {
        updateSubtitleProgress(null, f);
    }

    /**
     * Uses the same selection fallback as applySubtitleLayout.
     */
    public void updateSubtitleProgress(BaseChildView baseChildView, float f) {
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
            buildSubtitleAnima(baseChildView, subtitleSticker, f, baseChildView.getRotateDeg());
        }
    }

    /**
     * Removes only the views registered in childViews, then hides the control view. Both indices
     * return to -1, which means nothing is selected.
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
                        listener.onSelected(subtitleSticker.getIndex());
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
        margin_control = (margin = Tools.dip2px(getContext(), (float) 20)) + Tools.dip2px(getContext(), (float) 29);
        dipToPx = Tools.dip2px(getContext(), (float) 1);
        statusBarHeight = dipToPx / 2;
        half_margin = Tools.dip2px(getContext(), (float) 28);
        parentView = this;
        context = context1;
        childViews = new LinkedHashMap<>();
        initGestures();
        lineHelper = new SubtitleViewLineHelper();
        lineHelper.init();
        initLinePaint();
        controlActionView = new ControlActionView(context);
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
     * Rebuilds in and out animations, both lasting f. min_scale is the sticker's scale factor
     * capped at 1. On the way in, scale rises from half of min_scale to min_scale while alpha goes
     * from 0 to 1. On the way out, alpha goes from 1 to 0 while scale grows from min_scale to 1.5
     * times it. Example: factor 0.8 gives 0.4 to 0.8 in and 0.8 to 1.2 out. Factor 2 gives 0.5 to
     * 1 in and 1 to 1.5 out.
     */
    private void buildSubtitleAnima(BaseChildView baseChildView, BaseSticker baseSticker, float f, float f2) {
        float min_scale;
        recoverAnimation(baseChildView);
        float f3 = 1.0f;
        if (baseSticker.getScaleFactor() < 1.0f) {
            min_scale = baseSticker.getScaleFactor();
        } else {
            min_scale = f3;
        }

        SubtitleAnimaSet subtitleAnimaSet = new SubtitleAnimaSet();
        subtitleAnimaSet.setDuration(f);
        SubtitleScaleAnima subtitleScalSAnim = new SubtitleScaleAnima(true);
        subtitleScalSAnim.setScaleRange(min_scale * 0.5f, min_scale * f3);
        subtitleAnimaSet.addAnimation(subtitleScalSAnim);

        SubtitleAlphaAnima subtitleAlphaAnimaIn = new SubtitleAlphaAnima(true);
        subtitleAlphaAnimaIn.setRange(0.0f, f3);
        subtitleAnimaSet.addAnimation(subtitleAlphaAnimaIn);

        SubtitleAnimaSet subtitleAnimaSet2 = new SubtitleAnimaSet();
        subtitleAnimaSet2.setDuration(f);
        SubtitleAlphaAnima subtitleAlphaAnima = new SubtitleAlphaAnima(false);
        subtitleAlphaAnima.setRange(f3, 0.0f);
        subtitleAnimaSet2.addAnimation(subtitleAlphaAnima);

        SubtitleScaleAnima subtitleScalSAnim2 = new SubtitleScaleAnima(false);
        subtitleScalSAnim2.setScaleRange(f3 * min_scale, min_scale * 1.5f);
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
}
