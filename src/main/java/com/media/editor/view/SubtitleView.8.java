package com.media.editor.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.editor.helper.SubtitleStickerLoader;
import app.log.Logger2;

import com.media.editor.Course.Tools;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.PIPVideoSticker;
import java.util.LinkedHashMap;

/**
 * Holds BaseChildView children in childViews keyed by Integer. As a LinkedHashMap, it iterates in
 * insertion order.
 */
public class SubtitleView extends FrameLayout {

    public interface RectChangeListener {
        public void onRectChanged(android.graphics.Rect rect, float mScale, float righScale);

    }

    public interface ActionListener {
        void onAction();

        void onAction(int id);

        void onActionDone(int id);
    }

    public final String tag;
    public GestureDetector gestureDetector;
    public Context context;

    public LinkedHashMap<Integer, BaseChildView> childViews;
    public BaseChildView selectedView;
    public ActionListener listener;
    public float lastScale;

    public boolean locked;
    public boolean isDragging2;
    public int previousIndex;
    public int borderInset;
    public float surfaceHeight;
    public boolean editable;
    public SubtitleStickerLoader helper;
    public SubtitleView parentView;
    public boolean allowEdit;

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


}
