package com.media.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.Logger2;
import app.editor.helper.SubtitleStickerLoader;
import app.cloud.config.ResourceUtils;
import app.editor.core.util.ToastUtils;

import com.media.editor.Course.Tools;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.data.BaseSticker;

import event.bus.EventPoster;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SubtitleView extends FrameLayout {
    public final String TAG;

    public Fragment_Edit fragmentEdit;
    public static int sDefaultDisplayWidth = 0;
    public static int editorSurfaceHeight = 0;
    public float surfaceHeight;

    public LinkedHashMap<Integer, BaseChildView> childViews;

    public boolean isDisabled;
    public ArrayList<Integer> selectableIds;

    public static final float DEFAULT_TOP_RATIO = 0.1388889F;
    public static float MIN_SCALE_STEP = 0.03828125F;

    public GestureDetector gestureDetector;
    public boolean isDragging;

    public boolean locked;
    public Context context;

    public ActionListener listener;

    public boolean interceptingTouch;

    public boolean editable;
    public long defaultStickerDuration;
    public Runnable pendingRunnable;
    public float lastTouchX;
    public float lastTouchY;
    public int dragOffsetX;
    public int dragOffsetY;
    public float baseRotation;
    public float baseScaleW;

    public float lastScale;
    public float pendingScale;

    public ControlActionView controlActionView;

    public boolean isControlShown;
    public boolean dragging;
    public long lastActionTime;
    public boolean isDragging3;
    public boolean isDragging2;
    public boolean isScaling;
    public boolean allowScale;
    public boolean touchFullShown;

    public SubtitleStickerLoader helper;
    public BaseChildView selectedView;
    public int statusBarHeight;
    public int dipToPx;
    public int minClipSize;

    public boolean allowEdit;
    public StickerDeleteListener changeListener;
    public RectChangeListener pipActionDownListener;
    public SparseArray<Boolean> touchStates;
    public SubtitleViewTouchFull touchFullView;
    public GestureDetector.GestureListenerPIP pipGestureListener;

    public float centreYA, centreYB, centreYC;

    // 子View
    public class BaseChildView extends RelativeLayout {
        /**
         * contentView is the view most recently placed in actionContainer by setView.
         */
        public View contentView;
        public float rotateDeg = 0.0F;
        public Bitmap bitmap;
        public boolean forceHidden = false;

        public TextView topLeftLabel;
        public TextView topRightLabel;
        public TextView bottomLeftLabel;
        public TextView bottomClipView;

        public ImageView deleteIcon;
        public ImageView flipHorizontalIcon;
        public ImageView flipVerticalIcon;
        public ImageView ivScaleView;

        public Drawable topDrawable;
        public Drawable bottomDrawable;
        public Drawable leftDrawable;
        public Drawable rightDrawable;

        public lineOutRelative lineOutView;

        public float translateX = 0.0F, translateY = 0.0F;
        public float originWidth = 0.0F, originHeight = 0.0F;
        public int maxWidth;
        public MaterialTypeEnum materialType;
        public long startTime = -1L;
        public long endTime = -1L;
        public int index;

        public RelativeLayout actionContainer;
        public View leftTopOriginalView;
        public boolean clipEnabled;

        public RelativeLayout rlActionBox;

        public float scaleFactor = 2.0F;
        public float selectionX = -1.0F;
        public float selectionY = -1.0F;

        public float left;

        public float rotationDegrees;
        public float scaleX;
        public float scaleY;

        public float clipLeftTopX, clipLeftTopY, clipRightTopX, clipRightTopY, clipLeftBottomX, clipLeftBottomY, clipRightBottomX, clipRightBottomY;

        public BaseSticker mBaseSticker;

        public int xMirror = 1;
        public int yMirror = 1;

        public boolean isTouching = false;

        public boolean isPending;

        public float centrePerX, centrePerY, clipCentreX, clipCentreY;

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
                if (SubtitleView.getTouchStates(SubtitleView.this) != null) {
                    for (int i = 0; i < SubtitleView.getTouchStates(SubtitleView.this).size(); i++) {
                        if (SubtitleView.getTouchStates(SubtitleView.this).keyAt(i) == SubtitleView.getCurrentIndex(SubtitleView.this)
                                && (Boolean) SubtitleView.getTouchStates(SubtitleView.this)
                                .get(SubtitleView.getTouchStates(SubtitleView.this).keyAt(i))) {
                            hasTouch = true;
                            break;
                        }
                    }
                }

                Logger2.debug("dbg02","SubtitleView-onTouchEvent-clickPos-a->" + hasTouch + "-isEdit->" + SubtitleView.this.editable);

                if (!hasTouch) {
                    return handleTouch(event);
                }
            }

            // When not editable, every event is consumed and touchStates is cleared. The toast is
            // shown only while a subtitle is being edited, and a double click skips it.
            if (!SubtitleView.this.editable) {
                if (SubtitleView.this.isDoubleClick()) {
                    SubtitleView.getTouchStates(SubtitleView.this).clear();
                    return true;
                }
                if (SubtitleView.isEditingSubtitle(SubtitleView.this)) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.confirm_before_edit));
                }
                SubtitleView.getTouchStates(SubtitleView.this).clear();
                return true;
            }
            // getAction() keeps the pointer-index bits, so secondary-pointer down and up events
            // fall to default and return false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The listener is told about every down before the intercept check, so it is
                    // notified even when false is returned below.
                    if (SubtitleView.getPipActionDownListener(SubtitleView.this) != null) {
                        SubtitleView.getPipActionDownListener(SubtitleView.this).onRectChanged(SubtitleView.this.getPositionRect(), event.getX(), event.getY());
                    }
                    if (!clipEnabled && SubtitleView.isInterceptingTouch(SubtitleView.this)) {
                        return false;
                    }

                    Logger2.debug("dbg02","SubtitleView-onTouchEvent-ACTION_DOWN-canSelected->" + SubtitleView.this.allowScale + "-imageIndex->" + SubtitleView.getCurrentIndex(SubtitleView.this));

                    if (!SubtitleView.this.allowScale) return true;

                    // An empty selectableIds places no limit. Otherwise both the current index and
                    // this view's index must be in the list, or the touch is consumed without
                    // selecting.
                    if (selectableIds.size() != 0 && !selectableIds.contains(SubtitleView.getCurrentIndex(SubtitleView.this))) {
                        return true;
                    }

                    if (selectableIds.size() > 0 && !selectableIds.contains(index)) {
                        return true;
                    }

                    if (!SubtitleView.isInterceptingTouch(SubtitleView.this)) {
                        SubtitleView.setSelectedIndex(SubtitleView.this, index);
                        Log.d("mtest", "stickerID : " + index);
                    }
                    // The index chosen by this touch. If onActionUpdate switches the selection, it
                    // is restored to this value and the listener is called again.
                    final int temp = SubtitleView.getCurrentIndex(SubtitleView.this);

                    isTouching = true;

                    if (!clipEnabled && !SubtitleView.isInterceptingTouch(SubtitleView.this)) {
                        SubtitleView.refreshCurrentSticker(SubtitleView.this);
                        if (SubtitleView.this.listener != null) {
                            SubtitleView.this.listener.onActionUpdate(SubtitleView.getCurrentIndex(SubtitleView.this));
                            if (temp != SubtitleView.getCurrentIndex(SubtitleView.this)) {
                                SubtitleView.setSelectedIndex(SubtitleView.this, temp);
                                SubtitleView.refreshCurrentSticker(SubtitleView.this);
                                SubtitleView.this.listener.onActionUpdate(SubtitleView.getCurrentIndex(SubtitleView.this));
                            }

                            EventbusEvents.ValueEvent valueEvent = new EventbusEvents.ValueEvent();
                            valueEvent.value = SubtitleView.getCurrentIndex(SubtitleView.this);
                            EventPoster.post(valueEvent);
                            Log.d("mtest", "onSelected : " + SubtitleView.getCurrentIndex(SubtitleView.this));

                        }
                        // Consuming the down keeps the rest of this gesture on this view.
                        return true;
                    }

                    // Reached only when clipEnabled is set or touches are being intercepted.
                    SubtitleView.setTouchTimeMillis(SubtitleView.this, System.currentTimeMillis());
                    isPending = true;

                    // && binds tighter than ||, so allowScale gates only STICKER. It is already
                    // true here because of the check at 235.
                    if ((materialType == MaterialTypeEnum.WORDART
                            || materialType == MaterialTypeEnum.SUBTITLE
                            || materialType == MaterialTypeEnum.STICKER && SubtitleView.this.allowScale)
                            && SubtitleView.getControlActionView(SubtitleView.this).getVisibility() != VISIBLE) {
                        SubtitleView.getControlActionView(SubtitleView.this).setVisibility(VISIBLE);
                    }
                    // This path ends in return false, so the rest of the gesture is not sent to
                    // this view.
                    break;
                case MotionEvent.ACTION_UP:
                    isTouching = false;
                    // The touch states are cleared on every up, so each gesture starts from an
                    // empty set.
                    SubtitleView.getTouchStates(SubtitleView.this).clear();

                    if (mBaseSticker != null) {
                        // Only a tail sticker at tail_pos 2 reports the end of an action.
                        if (MediaStyle.tail==mBaseSticker.mediaStyle&&mBaseSticker.tail_pos==2) {
                            SubtitleView.this.listener.onActionEnd(mBaseSticker.getIndex());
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
            centrePerX = mBaseSticker.getCentreX_Per();
            centrePerY = mBaseSticker.getCentreY_Per();

            BaseSticker sticker = mBaseSticker;
            clipCentreX = sticker.transform_clip_center_x;
            clipCentreY = sticker.transform_clip_center_y;

            float width = SubtitleView.this.getWidth();
            float height = SubtitleView.this.getHeight();

            // scaleX and scaleY hold the parent's pixel size here, not scale factors.
            scaleX = width;
            scaleY = height;

            float offsetX = clipCentreX * width;
            float offsetY = clipCentreY * height;

            left = centrePerX * width - offsetX;
            // rotationDegrees receives the vertical pixel offset of the sticker centre, not an
            // angle.
            rotationDegrees = centrePerY * height - offsetY;

            BaseSticker clipSticker = mBaseSticker;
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
            float base_view_width = SubtitleView.this.getWidth();
            float base_view_height = SubtitleView.this.getHeight();
            centrePerX = (translateX + base_view_width / 2.0F) / base_view_width;
            centrePerY = (translateY + base_view_height / 2.0F) / base_view_height;
        }

        public void setxMirror(int xMirror) {
            this.xMirror = xMirror;
            SubtitleView.applyMirrorView(SubtitleView.this, this);
        }

        public void setyMirror(int yMirror) {
            this.yMirror = yMirror;
            SubtitleView.onChildDetached(SubtitleView.this, this);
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
            int minWidth = SubtitleView.this.minClipSize + SubtitleView.this.dipToPx;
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
            int minHeight = SubtitleView.this.minClipSize + SubtitleView.this.dipToPx;
            Drawable drawable;
            if (rlActionBox.getHeight() - getMargin() <= minHeight) {
                drawable = null;
            } else {
                drawable = bottomDrawable;
            }
            Logger2.debug("dbg02",
                    "SubtitleView-dealTopClipPointState-min_height->" + minHeight + "-rlActionBoxParam.topMargin->"
                    + params.topMargin + "-one_dip_to_px->" + SubtitleView.this.dipToPx + "-lineOutView.getHeight()->"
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
            SubtitleView.this.recoverAnimation(this);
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
                    int halfParentWidth = SubtitleView.this.getWidth() / 2;
                    int halfHeight = height / 2;
                    int halfParentHeight = SubtitleView.this.getHeight() / 2;
                    x = 0.0F;
                    y = 0.0F;
                } else if (pos == 2) {
                    SubtitleView.this.getWidth();
                    int halfWidth = width / 2;
                    int halfParentWidth = SubtitleView.this.getWidth() / 2;
                    int halfHeight = height / 2;
                    int halfParentHeight = SubtitleView.this.getHeight() / 2;
                    x = SubtitleView.this.getWidth() - boxWidth;
                    y = 0.0F;
                } else if (pos == 3) {
                    int halfWidth = width / 2;
                    int halfParentWidth = SubtitleView.this.getWidth() / 2;
                    SubtitleView.this.getHeight();
                    int halfHeight = height / 2;
                    int halfParentHeight = SubtitleView.this.getHeight() / 2;
                    y = SubtitleView.this.getHeight() - boxHeight;
                    x = 0.0F;
                } else if (pos == 4) {
                    SubtitleView.this.getWidth();
                    int halfWidth = width / 2;
                    int halfParentWidth = SubtitleView.this.getWidth() / 2;
                    SubtitleView.this.getHeight();
                    int halfHeight = height / 2;
                    int halfParentHeight = SubtitleView.this.getHeight() / 2;
                    x = SubtitleView.this.getWidth() - boxWidth;
                    y = SubtitleView.this.getHeight() - boxHeight;
                }
                float xParent = x - boxParams.leftMargin;
                float yParent = y - boxParams.topMargin;
                float centreX = width / 2 + xParent;
                float centreY = height / 2 + yParent;
                float newTranslateX = centreX - SubtitleView.this.getWidth() / 2;
                float newTranslateY = centreY - SubtitleView.this.getHeight() / 2;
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
                        + boxParams.topMargin + "-SubtitleView.this.getWidth()->" + SubtitleView.this.getWidth()
                        + "-SubtitleView.this.getHeight()->" + SubtitleView.this.getHeight()
                        + "-mBaseSticker.getTranslateX()->" + mBaseSticker.getTranslateX() + "-mBaseSticker.getTranslateY()->"
                        + mBaseSticker.getTranslateY() + "-this.getTranslationX()->" + getTranslationX()
                        + "-this.getTranslationY()->" + getTranslationY() + "-this.getVisibility()->" + getVisibility()
                        + "-pos->" + pos + "-SubtitleView.this.getChildCount()->" + SubtitleView.this.getChildCount()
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

        public static float assignSelectionX(BaseChildView view, float selectionX) {
            view.selectionX = selectionX;
            return selectionX;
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
    }

    /**
     * Called on each ACTION_DOWN in a child with getPositionRect() and the touch point in the
     * child's coordinates.
     */
    public interface RectChangeListener {
        void onRectChanged(Rect rect, float x, float y);
    }

    /**
     * onActionUpdate receives the current index after a touch selects a child. onActionEnd
     * receives the sticker index on the up of a tail sticker at tail_pos 2.
     */
    public interface ActionListener {
        void onActionStart();

        void onActionUpdate(int index);

        void onActionEnd(int index);
    }
}
