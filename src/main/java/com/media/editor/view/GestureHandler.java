/*
 * Turns the touch callbacks of GestureDetector into edits on the sticker child selected in a
 * SubtitleView: moving, scaling, rotating and mirroring. onDown picks the child at the view's
 * current index and keeps it in childView, and every later callback of the gesture works on that
 * field. Scale, move and rotate update the child's stored values and view properties together,
 * resize the control frame, and report to the PIP touch listener for PIP videos. onUp starts undo
 * monitoring and posts a StickerUpdateTask, which reads childView back through getChildView.
 */
package com.media.editor.view;

import android.text.TextUtils;

import common.log.Logger2;
import app.log.PreviewWarmer;
import app.cloud.config.DensityUtil;

import com.media.editor.MediaApplication;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.video.EditorController;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.SubtitleSticker;

import base.DelayedExecutor;
import core.log.TagLogger;

public class GestureHandler implements GestureDetector.GestureListener {
    public final SubtitleView subtitleView;
    /**
     * Child under edit for the current gesture; it is set only in onDown and kept across gestures
     * when the image map is empty.
     */
    public SubtitleView.BaseChildView childView;

    public GestureHandler(SubtitleView view) {
        this.subtitleView = view;
    }

    /**
     * Static accessor used by StickerUpdateTask, which runs after onUp and reads whichever child
     * is stored at that time.
     */
    public static SubtitleView.BaseChildView getChildView(GestureHandler handler) {
        return handler.childView;
    }

    @Override
    public void onDown(float ex, float ey, long etime) {
        // An index of -1 means nothing is selected, so childView keeps its old value.
        if (SubtitleView.getCurrentIndexOf(subtitleView) == -1) return;

        if (SubtitleView.getImageViewMapOf(subtitleView) != null && SubtitleView.getImageViewMapOf(subtitleView).size() != 0) {
            childView = SubtitleView.getImageViewMapOf(subtitleView).get(SubtitleView.getCurrentIndexOf(subtitleView));
        }

        if (childView == null) return;

        // A width of -1 marks an unmeasured image, so the image view's size is copied only on the
        // first touch after that.
        if (SubtitleView.BaseChildView.getImageWidth(childView) == -1) {
            SubtitleView.BaseChildView.assignImageWidth(childView, childView.getIv().getWidth());
            SubtitleView.BaseChildView.assignImageHeight(childView, childView.getIv().getHeight());
        }
    }

    @Override
    public void onScaled(boolean istrans, float x, float y, float degree, long time) {
        // A zero delta would not change the scale, so it is skipped before any layout work.
        if (degree == 0.0f) return;

        if (childView == null) return;

        float width = childView.getRlActionContainer().getWidth();
        float height = childView.getRlActionContainer().getHeight();

        // The gesture delta is normalised by the container's diagonal: a 300x400 container has a
        // diagonal of 500, so a delta of 50 adds 0.1 and a scale of 1.0 becomes 1.1.
        double newscale = degree / Math.sqrt(width * width + height * height);

        // Tail-style media keep their size: the delta is zeroed, so the new scale equals the
        // current factor.
        if (SubtitleView.BaseChildView.getMediaData(childView) != null && MediaStyle.tail == SubtitleView.BaseChildView.getMediaData(childView).mediaStyle) {
            newscale = 0;
        }

        newscale = childView.getScaleFactor() + newscale;
        // The parent height is refreshed from the surface on every step, because the upper limit
        // below depends on it.
        SubtitleView.setParentHeightOf(subtitleView, PlayerLayoutControler.getInstance().getSurfaceViewHeight());

        float k = 0;
        // Text stickers may grow to 70% of the surface height and other stickers to twice it; with
        // a height of 1000 that is 700 versus 2000.
        if (childView.getType() == MaterialTypeEnum.WORDART || childView.getType() == MaterialTypeEnum.SUBTITLE) {
            k = SubtitleView.getParentHeightOf(subtitleView) * 0.7f;
        } else {
            k = SubtitleView.getParentHeightOf(subtitleView) * 2;
        }
        //最大范围限制，不能超过高度
        if (k > 0 && height * newscale >= k && degree > 0) {
            return;
        }
        float minRange = DensityUtil.dip2px(MediaApplication.getAppContext(), 12f);
        //最小范围限制
        if (height * newscale <= (width * newscale < childView.getMargin() ? childView.getMargin() : minRange) && degree < 0) {
            return;
        }
        // Absolute bounds on the factor, checked after the size limits: below 0.01 or above 30 the
        // step is dropped.
        if (newscale < 0.01) {
            return;
        }
        if (newscale > 30 ) {
            return;
        }
        // The factor is stored on the child before SubtitleView applies it, so the frame refresh
        // below sees the new value.
        childView.setScaleFactor((float) newscale);
        SubtitleView.setChildScale(subtitleView, childView, (float) newscale);

        SubtitleView.applyControlActionSize(subtitleView, SubtitleView.ActionType.SCALE);
        SubtitleView.getControlActionViewOf(subtitleView).refreshFrame(childView, false);

        if (childView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            if (SubtitleView.getPIPTouchListenerOf(subtitleView) != null) {
                SubtitleView.syncSelectedSticker(subtitleView, false, false);
                SubtitleView.getPIPTouchListenerOf(subtitleView).onPipScaled(SubtitleView.BaseChildView.getStickerIdStatic(childView), childView.getScaleX());
            }
        }
    }

    @Override
    public void setRawXY(float rawX, float rawY) {
        // Raw screen coordinates are kept for onMoved, which passes them to the guide-line helper.
        SubtitleView.setLastXOf(subtitleView, rawX);
        SubtitleView.setLastYOf(subtitleView, rawY);
        Logger2.d("dev02", "190820s-SubtitleView-initDetector-setRawXY-rawX->" + SubtitleView.getLastXOf(subtitleView) + "-rawY->" + SubtitleView.getLastYOf(subtitleView));
    }

    @Override
    public void onMoved(float x, float y, long time) {
        if (childView == null) return;

        // The bounds use the scaled size plus baseScaleV, not the unscaled layout size.
        float width = childView.getRlActionContainer().getWidth() * childView.getScaleFactor() + childView.baseScaleV;
        float height = childView.getRlActionContainer().getHeight() * childView.getScaleFactor() + childView.baseScaleV;

        int screenWidth = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        int screenHeight = PlayerLayoutControler.getInstance().getSurfaceViewHeight();

        float targetTranslationX = childView.getTranslationX() + x;
        float targetTranslationY = childView.getTranslationY() + y;

        // A move is rejected once the centre offset reaches half the surface plus half the
        // sticker: with a surface 1080 wide and a sticker 200 wide, |x| >= 640 stops it. The check
        // uses the raw delta, even for tail style.
        if (Math.abs(targetTranslationX) >= screenWidth / 2 + width / 2) return;
        if (Math.abs(targetTranslationY) >= screenHeight / 2 + height / 2) return;

        if (SubtitleView.BaseChildView.getMediaData(childView) != null && MediaStyle.tail == SubtitleView.BaseChildView.getMediaData(childView).mediaStyle) {
            x = 0;
            y = 0;
        }

        // The stored translation, the view translation and the child's translate fields are kept
        // equal, and the stored value is the source for the other two.
        SubtitleView.BaseChildView.assignTranslateX(childView, SubtitleView.BaseChildView.getStoredTranslateX(childView) + x);
        SubtitleView.BaseChildView.assignTranslateY(childView, SubtitleView.BaseChildView.getStoredTranslateY(childView) + y);

        childView.setTranslationX(SubtitleView.BaseChildView.getStoredTranslateX(childView));
        childView.setTranslationY(SubtitleView.BaseChildView.getStoredTranslateY(childView));

        childView.setTranslateX(SubtitleView.BaseChildView.getStoredTranslateX(childView));
        childView.setTranslateY(SubtitleView.BaseChildView.getStoredTranslateY(childView));

        SubtitleView.applyControlActionSize(subtitleView, SubtitleView.ActionType.MOVE);
        PreviewWarmer.warmUp();

        if (childView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            if (SubtitleView.getPIPTouchListenerOf(subtitleView) != null) {
                SubtitleView.syncSelectedSticker(subtitleView, false, false);
                SubtitleView.getPIPTouchListenerOf(subtitleView).onPipMoved(SubtitleView.BaseChildView.getStickerIdStatic(childView), childView.getTranslationX(), childView.getTranslationY());
            }
        }

        // Guide lines are updated only when a line helper exists, and reference lines are then
        // shown on every accepted move.
        if (SubtitleView.getLineHelperOf(subtitleView) != null)
            SubtitleView.getLineHelperOf(subtitleView).updateGuideLines(childView, SubtitleView.getCurrentIndexOf(subtitleView), SubtitleView.getLastXOf(subtitleView), SubtitleView.getLastYOf(subtitleView));

        SubtitleView.setReferenceLinesShown(subtitleView, true);

        SubtitleView.getOuterSubtitleViewOf(subtitleView).invalidate();
    }

    @Override
    public void onUp(float ex, float ey, long etime, float xv, float yv) {
        SubtitleSticker textSticker;
        try {
            // Animation properties are refreshed before the undo and sticker work; a failure here
            // is printed and does not stop the rest of onUp.
            SubtitleView.getCurChildViewOf(subtitleView).getBaseSticker().changeAnimaProperty(SubtitleView.getCurChildViewOf(subtitleView));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sticker refresh runs later through DelayedExecutor, not inside this callback; the
        // gesture's saves until it has run are one undo step.
        EditorController.getInstance().monitorUndoRedo(false, true);
        DelayedExecutor.post(new StickerUpdateTask(this));

        // The control view is updated even when no child is selected; everything after the null
        // check needs childView.
        SubtitleView.updateControlViewOf(subtitleView);
        if (childView == null) return;
        SubtitleView.getControlActionViewOf(subtitleView).refreshFrame(childView, true);

        // White resets the blue highlight that onRotated sets at multiples of 90 degrees.
        SubtitleView.getControlActionViewOf(subtitleView).setFrameColor("#FFFFFF", childView.getBaseSticker());

        if (childView != null) {
            BaseSticker sticker = childView.getBaseSticker();
            if (sticker != null && sticker instanceof SubtitleSticker) {
                textSticker = (SubtitleSticker) sticker;
                textSticker.getPropertyIndex();
            }
        }

        SubtitleView.removeChildView(subtitleView, childView);

        // The PIP listener is notified after removeChildView and keeps using the same childView
        // reference.
        if (childView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            if (SubtitleView.getPIPTouchListenerOf(subtitleView) != null) {
                SubtitleView.getPIPTouchListenerOf(subtitleView).onPipUp(SubtitleView.BaseChildView.getStickerIdStatic(childView));
            }
        }
    }

    @Override
    public void onRotated(float x, long time) {
        if (childView == null) return;

        // Tail-style media cannot rotate: the delta becomes 0, but the frame and listener updates
        // still run.
        if (SubtitleView.BaseChildView.getMediaData(childView) != null && MediaStyle.tail == SubtitleView.BaseChildView.getMediaData(childView).mediaStyle) {
            x = 0;
        }

        // Rotation accumulates in the stored degree, which is then copied to both the view
        // rotation and the child's rotateDeg.
        SubtitleView.BaseChildView.assignRotateDeg(childView, SubtitleView.BaseChildView.getRotateDegStatic(childView) + x);
        childView.setRotation(SubtitleView.BaseChildView.getRotateDegStatic(childView));
        childView.setRotateDeg(SubtitleView.BaseChildView.getRotateDegStatic(childView));

        SubtitleView.applyControlActionSize(subtitleView, SubtitleView.ActionType.ROTATE);
        SubtitleView.getGestureDetectorOf(subtitleView).adsorbToDegree(childView);

        TagLogger.log("SubtitleView", "rotate degree: " + SubtitleView.BaseChildView.getRotateDegStatic(childView), new Object[0]);

        // The rotation is read after adsorbToDegree has run, so the frame colour matches the final
        // angle: 180 gives blue, 185 gives white.
        float degree = childView.getRotation();
        if (degree % 90 == 0) {
            SubtitleView.getControlActionViewOf(subtitleView).setFrameColor("#3eadeb", childView.getBaseSticker());
        } else {
            SubtitleView.getControlActionViewOf(subtitleView).setFrameColor("#FFFFFF", childView.getBaseSticker());
        }
        SubtitleView.getControlActionViewOf(subtitleView).refreshFrame(childView, false);

        if (childView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            if (SubtitleView.getPIPTouchListenerOf(subtitleView) != null) {
                SubtitleView.syncSelectedSticker(subtitleView, false, false);
                SubtitleView.getPIPTouchListenerOf(subtitleView).onPipRotated(SubtitleView.BaseChildView.getStickerIdStatic(childView), childView.getRotateDeg(), true);
            }
        }
    }

    @Override
    public void onXMirror() {
        if (childView == null) return;

        // Toggles between 1 and -1; any other value is written back unchanged.
        int mirror = childView.getxMirror();
        if (mirror == 1) {
            mirror = -1;
        } else if (mirror == -1) {
            mirror = 1;
        }
        childView.setxMirror(mirror);
    }

    @Override
    public void onYMirror() {
        if (childView == null) return;

        // Same toggle as onXMirror, on the vertical axis.
        int mirror = childView.getyMirror();
        if (mirror == 1) {
            mirror = -1;
        } else if (mirror == -1) {
            mirror = 1;
        }
        childView.setyMirror(mirror);
    }

    @Override
    public void onCancel() {
        SubtitleSticker textSticker;
        // Ends a gesture like onUp but posts no sticker task and starts no undo monitoring, so
        // nothing is saved.
        SubtitleView.updateControlViewOf(subtitleView);
        if (childView == null) return;
        SubtitleView.getControlActionViewOf(subtitleView).refreshFrame(childView, true);
        SubtitleView.getControlActionViewOf(subtitleView).setFrameColor("#FFFFFF", childView.getBaseSticker());

        if (childView != null) {
            BaseSticker sticker = childView.getBaseSticker();
            if (sticker != null && sticker instanceof SubtitleSticker) {
                textSticker = (SubtitleSticker) sticker;
                String propertyIndex = textSticker.getPropertyIndex();
                TextUtils.isEmpty(propertyIndex);
            }
        }
    }

    @Override
    public void onEdit() {
        if (subtitleView.listener != null) {
            // Looks up the child at the current index in the map rather than using childView, so
            // it works without a prior onDown.
            if (SubtitleView.getImageViewMapOf(subtitleView).get(SubtitleView.getCurrentIndexOf(subtitleView)) != null) {
                subtitleView.listener.onEditSticker(SubtitleView.BaseChildView.getStickerIdStatic(SubtitleView.getImageViewMapOf(subtitleView).get(SubtitleView.getCurrentIndexOf(subtitleView))));
            }
        }
    }

    @Override
    public void onAbsorbRotated() {
        // Runs before the null check, so the frame resizes even with no child. The stored
        // rotateDeg then follows the view's rotation after it is snapped.
        SubtitleView.applyControlActionSize(subtitleView, SubtitleView.ActionType.ROTATE);

        if (childView == null) return;
        childView.setRotateDeg(childView.getRotation());
    }

    @Override
    public void onClip(float width, float height, float computeWidth, float computeHeight) {

    }
}
