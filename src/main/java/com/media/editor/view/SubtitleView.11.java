package com.media.editor.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.editor.helper.SubtitleStickerLoader;
import app.log.Logger2;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.data.BaseSticker;

import event.bus.EventPoster;
import java.util.LinkedHashMap;

public class SubtitleView extends FrameLayout {
    public static int editorSurfaceHeight;
    public static int sDefaultDisplayWidth;
    public LinkedHashMap<Integer, BaseChildView> childViews;
    public ActionListener            listener;
    public float                       baseRotation;
    public float                       lastTouchX;
    public int                       dragOffsetX;
    public float                       centreYB;
    public float                       centreYC;
    public GestureDetector.GestureListenerPIP gestureListener;
    public SubtitleView parentView;
    public boolean editable;
    public boolean locked;
    public SubtitleStickerLoader helper;
    public Runnable                  pendingRunnable;
    public float pendingScale;
    public  boolean                 isDragging;
    public int dipToPx;
    public boolean dragging;
    public final String tag;

    public interface RectChangeListener {
        void onRectChanged(Rect r, float x, float y);
    }

    public interface ActionListener {
        void onActionStart();

        void onActionUpdate(int index);

        void onActionEnd(int index);
    }

    public class BaseChildView extends RelativeLayout {
        public int maxWidth;
        public  boolean            isPending;
        public  boolean            isTouching                  = false;
        public BaseSticker baseSticker;
        public float clipLeftTopX;
        public float clipRightTopY;
        public float clipLeftBottomX;
        public float clipRightBottomX;
        public float centrePerX;
        public float centrePerY;
        public Drawable                   leftDrawable;
        public ImageView                  ivScaleView;
        public RelativeLayout                 contentBox;
        public TextView                   bottomLeftLabel;
        public TextView                   bottomClipView;
        public boolean clipEnabled;
        public int                        index;
        public Drawable                   deleteDrawable;
        public Drawable                   leftClipDrawable;
        public Drawable                   bottomClipDrawable;
        public ImageView                  flipVerticalIcon;
        public RelativeLayout actionBox;

        public void updateLayout() {
            int parentWidth  = SubtitleView.this.getWidth();
            int parentHeight = SubtitleView.this.getHeight();

            RelativeLayout.LayoutParams lp  = ((RelativeLayout.LayoutParams) getRlActionBox().getLayoutParams());

            // -100000 marks a clip value that has not been set
            float left_per = baseSticker.transform_clip_left;
            if (left_per != -100000.0f) {
                baseSticker.leftMarginPIP = (int) (left_per * parentWidth);
                baseSticker.topMarginPIP = (int) (baseSticker.transform_clip_top * parentHeight);
                baseSticker.rightMarginPIP = (int) (baseSticker.transform_clip_right * parentWidth);
                baseSticker.bottomMarginPIP = (int) (baseSticker.transform_clip_bottom * parentHeight);

                lp.leftMargin = baseSticker.leftMarginPIP;
                lp.topMargin = baseSticker.topMarginPIP;
                lp.rightMargin = baseSticker.rightMarginPIP;
                lp.bottomMargin = baseSticker.bottomMarginPIP;
            }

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
            float tx = l + sx / 2 - SubtitleView.this.getWidth() / 2;
            float ty = t + sy / 2 - SubtitleView.this.getHeight() / 2;

            LayoutParams rllp = (LayoutParams) getRlActionBox().getLayoutParams();
            FrameLayout.LayoutParams rllp1 = (FrameLayout.LayoutParams) getLayoutParams();

            //set current target centre point
            float px = lineParams.width / 2 + rllp.leftMargin + getHalfMargin();
            float py = lineParams.height / 2 + rllp.topMargin + getHalfMargin();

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
            // each relayout.
            SubtitleView.getPIPGestureListenerOf(SubtitleView.this).onDown(this, 0, 0, 0);
            SubtitleView.getPIPGestureListenerOf(SubtitleView.this).onMoved(0, 0, -1314);
            SubtitleView.getPIPGestureListenerOf(SubtitleView.this).onRotated(0, 0, false);
        }

        public void updateRightClip(RelativeLayout.LayoutParams layoutParams) {
            // The left-side handle is dropped once the content width minus the margin is no more
            // than dragOffsetX + dipToPx.
            int min_width = dragOffsetX + dipToPx;
            final Drawable rightToLeftDrawable = (contentBox.getWidth() - getMargin() <= min_width) ? null : leftDrawable;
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
            int min_height = dragOffsetX + dipToPx;
            int contentMinHeight = contentBox.getHeight() - getMargin();
            final Drawable bottomToTopDrawable = (contentMinHeight <= min_height) ? null : leftClipDrawable;
            Logger2.d("dev02", "SubtitleView-dealBottomClipPointState-min_height->" + min_height + "-contentHeight->" + contentMinHeight + "-bottomToTopDrawable->" + bottomToTopDrawable + "-one_dip_to_px->" + dipToPx);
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
            if (!editable) {
                if (SubtitleView.this.isDoubleClick()) return true;
                if (SubtitleView.isEditingSubtitleOf(SubtitleView.this)) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.confirm_before_edit));
                }
                return true;
            }
            int action = event.getAction();
            // getAction() is not masked, so pointer down or up events with a pointer index fall
            // through to the final return false.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (SubtitleView.getPIPActionDownListenerOf(SubtitleView.this) != null) {
                        // The rect listener is told about every down, before the isTouching guard.
                        SubtitleView.getPIPActionDownListenerOf(SubtitleView.this).onRectChanged(SubtitleView.this.getPositionRect(), event.getX(), event.getY());
                    }
                    // A second down before ACTION_UP is ignored and left unconsumed.
                    if (isTouching) return false;
                    SubtitleView.setSelectedIndex(SubtitleView.this, index);
                    isTouching = true;
                    // Without clipping, the down selects the sticker, reports its index and
                    // consumes the gesture. With clipping, it records the touch time, marks the
                    // view pending and passes the event on.
                    if (!clipEnabled) {
                        SubtitleView.refreshCurrentStickerOf(SubtitleView.this);
                        if (listener != null) {
                            listener.onActionUpdate(SubtitleView.getCurrentIndexOf(SubtitleView.this));
                            EventbusEvents.ValueEvent valueEvent = new EventbusEvents.ValueEvent();
                            valueEvent.value = SubtitleView.getCurrentIndexOf(SubtitleView.this);
                            EventPoster.post(valueEvent);
                        }
                        return true;
                    } else {
                        SubtitleView.setTouchTimeMillis(SubtitleView.this, System.currentTimeMillis());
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
    }
}
