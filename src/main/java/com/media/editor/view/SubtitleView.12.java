package com.media.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.Logger2;
import app.cloud.config.DensityUtil;
import app.config3.AnalyticsHelper;
import app.editor.helper.SubtitleStickerLoader;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.DynamicPipSticker;
import com.media.editor.video.data.PIPVideoSticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Overlay above the video surface that hosts one BaseChildView per sticker in childViews, keyed by
 * integer. The static fields are shared by every instance.
 */
public class SubtitleView extends FrameLayout {
    public static int editorSurfaceHeight;
    public static int sDefaultDisplayWidth;
    public static long lastClickTime;
    /**
     * 9 / 16 = 0.5625. This is the reciprocal of RATIO_16_9, which is 16 / 9 ≈ 1.7777778.
     */
    public static final float RATIO_9_16 = 0.5625F; // 9:16
    public static final float RATIO_1_1 = 1.0F;
    public static final float RATIO_16_9 = 1.7777778F;  // 16:9
    public static final float DEFAULT_TOP_RATIO = 0.1388889F;
    public static final float DEFAULT_BOTTOM_RATIO = 0.1388889F;
    public int previousIndex;
    public SubtitleViewTouchFull touchFullListener;
    public StickerDeleteListener changeListener;
    public ControlActionView controlActionView;
    public LinkedHashMap<Integer, BaseChildView> childViews;
    public float surfaceHeight;
    public boolean isControlShown;
    public BaseChildView selectedView;
    public SubtitleStickerLoader helper;
    public float lastTouchX;
    public float lastTouchY;
    // 当前控件的中心点在TextureView中的高度比例
    public float centreYC;
    public SubtitleView parentView;
    public SubtitleActionListener actionListener;
    public RectChangeListener positionListener;
    public int dragOffsetX;
    public Runnable pendingRunnable;
    public int dragOffsetY;
    public boolean isDisabled;
    public final String tag;
    public int dipToPx;
    public boolean dragging;
    public int[] screenLocation;
    public boolean allowDrag;
    public boolean allowScale;
    public SparseArray<Boolean> indexTimes;
    public boolean editable;
    public boolean interceptingTouch;
    public ArrayList<Integer> selectableIds;
    public boolean isFirstOnLayout;
    public float baseScale;
    public float pendingTranslateX;
    public GestureDetector.GestureListenerPIP pipListener;
    public boolean canHandTouch;

    public interface RectChangeListener {
        void onRectChanged(Rect position, float centerX, float centerY);
    }

    /**
     * Static nested layout used as the outline of a child's action box. It keeps a back-reference
     * to its owning BaseChildView, which setup assigns.
     */
    public static class lineOutRelative extends RelativeLayout{
        public BaseChildView baseChildView;
        public lineOutRelative(Context context) {
            super(context);
        }

        public lineOutRelative(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public lineOutRelative(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public lineOutRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        public void setBaseChildView(BaseChildView baseChildView) {
            this.baseChildView = baseChildView;
        }
    }

    /**
     * Inner (non-static) class, so every instance is bound to an enclosing SubtitleView. The
     * gesture detector, the delete listener and the pip listener are all reached through that
     * outer instance.
     */
    public class BaseChildView extends RelativeLayout {

        public TextView leftResizeView;
        public TextView topResizeView;
        public TextView rightResizeView;
        public TextView bottomResizeView;

        public View leftTopHandle;
        public View rightTopHandle;
        public View rightBottomHandle;
        public View leftBottomHandle;
        public lineOutRelative lineOutView;
        public View centerHandle;
        public View leftTopOriginalView;

        public RelativeLayout actionBoxOriginal;
        public RelativeLayout actionWindow;
        public MaterialTypeEnum materialType;
        public BaseSticker baseSticker;
        public ImageView contentImage;

        // 镜像
        public ImageView flipHorizontalIcon;
        public ImageView flipVerticalIcon;
        public ImageView rotateIcon;
        public ImageView deleteIcon;
        public Drawable topClipDrawable;
        public Drawable bottomClipDrawable;
        public Drawable leftClipDrawable;
        public Drawable rightClipDrawable;
        public float rotateDeg = 0.0F;
        public RelativeLayout rlActionBox;

        /**
         * Placeholder only; setup always overwrites it.
         */
        public float scaleFactor = 2.0F;
        public float translateX = 0.0F;       // 矫正偏移X
        public float translateY = 0.0F;       // 矫正偏移Y
        public float originWidth = 0.0F;
        public float originHeight = 0.0F;
        /**
         * -1 means setup has not run yet. After setup, current and original size both hold the
         * passed width and height.
         */
        public float currentWidth = -1.0F;
        public float currentHeight = -1.0F;
        public String stickerId;

        /**
         * A 14 dp inset shared by contentImage and actionBoxOriginal. At density 3.0 this is about
         * 42 px.
         */
        public int marginPx = DensityUtil.dip2px(MediaApplication.getAppContext(), 14.0F);
        public RelativeLayout actionContainer;

        public float centrePerX;
        public float centrePerY;
        public float clipLeftTopX;
        public float clipRightTopX;
        public float clipRightTopY;
        public float clipLeftTopY;
        public float clipLeftBottomX;
        public float clipLeftBottomY;

        /**
         * Binds a sticker to this view and builds the image, the two action boxes and the handle
         * listeners. Rotation and translation are applied to the view here. scaleFactor is only
         * stored, and no scale is set on the view. Call once per instance, because each call adds
         * another image and two more action boxes.
         */
        public void setup(final Context context, BaseSticker sticker, float rotateDeg, float scaleFactor, float translateX, float translateY, MaterialTypeEnum type, String id, int width, int height) {
            this.baseSticker = sticker;
            this.rotateDeg = rotateDeg;
            this.scaleFactor = scaleFactor;
            this.translateX = translateX;
            this.translateY = translateY;
            this.materialType = type;
            this.stickerId = id;

            setRotation(rotateDeg);
            currentWidth = width;
            currentHeight = height;
            originWidth = width;
            originHeight = height;
            setTranslationX(translateX);
            setTranslationY(translateY);

            setClickable(true);

            Logger2.d("pip02", "SubtitleView-translateX->" + translateX + "-translateY->" + translateY + "-scaleFactor->" + scaleFactor);
            Logger2.d("pip02", "SubtitleView-originWidth->" + originWidth + "-originHeight->" + originHeight + "-type->" + type);

            // addView must come before getLayoutParams. Only after it does the child hold
            // RelativeLayout.LayoutParams, which the next cast relies on.
            contentImage = new ImageView(context);
            addView(contentImage);
            // 居中显示，四周留出边距
            RelativeLayout.LayoutParams contentImageParams = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
            contentImageParams.leftMargin = contentImageParams.topMargin =
                    contentImageParams.rightMargin = contentImageParams.bottomMargin = marginPx;
            // -1 is RelativeLayout.TRUE, which turns the rule on.
            contentImageParams.addRule(CENTER_IN_PARENT, -1);
            contentImage.setLayoutParams(contentImageParams);

            // Both boxes are inflated with a null root, so any layout params on the XML root are
            // dropped. They get default params from addView, which is why rlActionBox's params are
            // read back and cast only after it is added. actionBoxOriginal is added last, so it is
            // drawn above the other children.
            rlActionBox = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.subtitle_view_action_box_pip, null);
            actionBoxOriginal = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.subtitle_view_action_box_pip_original, null);
            addView(rlActionBox);
            addView(actionBoxOriginal);

            leftTopOriginalView = actionBoxOriginal.findViewById(R.id.LeftTopOriginal);
            // FILL_PARENT is the old name for MATCH_PARENT. The four parent rules and the marginPx
            // inset make this box cover the same area as contentImage.
            RelativeLayout.LayoutParams actionBoxOriginalParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            actionBoxOriginalParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            actionBoxOriginalParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            actionBoxOriginalParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            actionBoxOriginalParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            actionBoxOriginalParams.leftMargin = marginPx;
            actionBoxOriginalParams.topMargin = marginPx;
            actionBoxOriginalParams.rightMargin = marginPx;
            actionBoxOriginalParams.bottomMargin = marginPx;
            actionBoxOriginal.setLayoutParams(actionBoxOriginalParams);
            if(Tools.isDebugMode() ){
                actionBoxOriginal.setBackground(Tools.createBorderDrawable(0,0,4,Color.RED)) ;
            }

            RelativeLayout.LayoutParams actionBoxParams = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
            actionBoxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            actionBoxParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            actionBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            actionBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            rlActionBox.setLayoutParams(actionBoxParams);

            RelativeLayout actionBox = getRlActionBox();


            leftResizeView = actionBox.findViewById(R.id.ivLeftResize);
            topResizeView = actionBox.findViewById(R.id.ivTopResize);
            rightResizeView = actionBox.findViewById(R.id.ivRightResize);
            bottomResizeView = actionBox.findViewById(R.id.ivBottomResize);


            leftTopHandle = actionBox.findViewById(R.id.PIPLeftTop);
            rightTopHandle = actionBox.findViewById(R.id.PIPRightTop);
            rightBottomHandle = actionBox.findViewById(R.id.PIPRightBottom);
            leftBottomHandle = actionBox.findViewById(R.id.PIPLeftBottom);
            lineOutView = actionBox.findViewById(R.id.lineOut);
            centerHandle = actionBox.findViewById(R.id.PIPCenter);


            lineOutView.setBaseChildView(this);

            // All four are made visible first. A DynamicPipSticker hides them again further down.
            leftResizeView.setVisibility(View.VISIBLE);
            topResizeView.setVisibility(View.VISIBLE);
            rightResizeView.setVisibility(View.VISIBLE);
            bottomResizeView.setVisibility(View.VISIBLE);

            // 裁剪拖拽条两侧的箭头图标
            topClipDrawable = Tools.getDrawable(SubtitleView.getViewContext(SubtitleView.this).getResources(), R.drawable.pip_clip_to_top);
            bottomClipDrawable = Tools.getDrawable(SubtitleView.getViewContext(SubtitleView.this).getResources(), R.drawable.pip_clip_to_bottom);
            leftClipDrawable = Tools.getDrawable(SubtitleView.getViewContext(SubtitleView.this).getResources(), R.drawable.pip_clip_to_left);
            rightClipDrawable = Tools.getDrawable(SubtitleView.getViewContext(SubtitleView.this).getResources(), R.drawable.pip_clip_to_right);
            int arrowLength = Tools.dp2px(SubtitleView.getViewContext(SubtitleView.this), 16.0F);
            int arrowThickness = Tools.dp2px(SubtitleView.getViewContext(SubtitleView.this), 6.5F);
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
            // first. Vertical arrows are 16 × 6.5 dp and horizontal arrows are 6.5 × 16 dp. Both
            // handles on an axis get the same pair of arrows.
            topClipDrawable.setBounds(0, 0, arrowLength, arrowThickness);
            bottomClipDrawable.setBounds(0, 0, arrowLength, arrowThickness);
            leftClipDrawable.setBounds(0, 0, arrowThickness, arrowLength);
            rightClipDrawable.setBounds(0, 0, arrowThickness, arrowLength);
            leftResizeView.setCompoundDrawables(leftClipDrawable, null, rightClipDrawable, null);
            rightResizeView.setCompoundDrawables(leftClipDrawable, null, rightClipDrawable, null);
            topResizeView.setCompoundDrawables(null, topClipDrawable, null, bottomClipDrawable);
            bottomResizeView.setCompoundDrawables(null, topClipDrawable, null, bottomClipDrawable);

            actionBoxParams.leftMargin = sticker.leftMarginPIP;
            actionBoxParams.topMargin = sticker.topMarginPIP;
            actionBoxParams.rightMargin = sticker.rightMarginPIP;
            actionBoxParams.bottomMargin = sticker.bottomMarginPIP;

            actionWindow = (RelativeLayout) rlActionBox.findViewById(R.id.rlActionWindow);
            actionContainer = (RelativeLayout) rlActionBox.findViewById(R.id.rlActionContainer);
            rotateIcon = actionBox.findViewById(R.id.ivRotate);
            flipHorizontalIcon = actionBox.findViewById(R.id.ivHorizontalReveral);
            flipVerticalIcon = actionBox.findViewById(R.id.ivVerticalReveral);
            deleteIcon = actionBox.findViewById(R.id.ivDelete);

            // Pixelation stickers hide rotate and flip. If the sticker is not a DynamicPipSticker,
            // the flip listeners are still attached to the hidden icons.
            if (this.baseSticker.isPixelation()) {
                rotateIcon.setVisibility(View.GONE);
                flipHorizontalIcon.setVisibility(View.GONE);
                flipVerticalIcon.setVisibility(View.GONE);
            }

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.d("pip02", "SubtitleView-BaseChildView-ivDelete-OnClickListener-01->");
                    // 透明（隐藏）状态下不响应操作
                    if (BaseChildView.this.getAlpha() == 0.0F) {
                        return;
                    }
                    Logger2.d("pip02", "SubtitleView-BaseChildView-ivDelete-OnClickListener->");
                    // The listener receives this child's index. With no listener set, the tap only
                    // logs and records analytics.
                    if (SubtitleView.getDeleteListener(SubtitleView.this) != null) {
                        SubtitleView.getDeleteListener(SubtitleView.this).onStickerDelete(BaseChildView.getChildIndex(BaseChildView.this));
                    }
                    if (!MediaApplication.isAnalyticsDisabled()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("label", "pip");
                        AnalyticsHelper.onEvent(BaseChildView.this.getContext(), "qhme_video_edit_common_delete_from_top", map);
                    }
                    Logger2.d("pip02", "SubtitleView-BaseChildView-ivDelete-OnClickListener-99->");
                }
            });

            if (!(this.baseSticker instanceof DynamicPipSticker)) {
                flipHorizontalIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return;
                        }
                        Logger2.d("pip02", "SubtitleView-BaseChildView-ivHorizontalReveral-OnClickListener->");
                        BaseChildView.getSticker(BaseChildView.this).setMirrorBgHorizontal();
                        // This branch requires the sticker to be a PIPVideoSticker. Any other
                        // non-dynamic BaseSticker fails this cast.
                        editor_context.getInstance().updatePIPVideoSticker((PIPVideoSticker) BaseChildView.getSticker(BaseChildView.this));
                        // Playback is paused before refresh, so the mirrored result is shown on a
                        // stopped frame.
                        PlayerLayoutControler.getInstance().pause();
                        PlayerLayoutControler.getInstance().refresh();
                        if (!MediaApplication.isAnalyticsDisabled()) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("label", "pip");
                            AnalyticsHelper.onEvent(BaseChildView.this.getContext(), "qhme_video_edit_common_h_flip_sel", map);
                        }
                    }
                });
                flipVerticalIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return;
                        }
                        Logger2.d("pip02", "SubtitleView-BaseChildView-ivVerticalReveral-OnClickListener->");
                        BaseChildView.getSticker(BaseChildView.this).setMirrorBgPortait();
                        editor_context.getInstance().updatePIPVideoSticker((PIPVideoSticker) BaseChildView.getSticker(BaseChildView.this));
                        PlayerLayoutControler.getInstance().pause();
                        PlayerLayoutControler.getInstance().refresh();
                        if (!MediaApplication.isAnalyticsDisabled()) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("label", "pip");
                            AnalyticsHelper.onEvent(BaseChildView.this.getContext(), "qhme_video_edit_common_v_flip_sel", map);
                        }
                    }
                });
                // Each resize handle only records which edge started the gesture. It claims the
                // gesture only while the detector's control is NONE, so the first handle touched
                // wins. It always returns false and never consumes the event, so later handlers
                // still see it. On every move after the first, the call does nothing.
                bottomResizeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return false;
                        }
                        Logger2.d("pip02",
                                "SubtitleView-BaseChildView-ivBottomResize-OnTouchListener-gestureDetector.getControlView()->");
                        if (GestureDetector.ControlView.NONE != SubtitleView.getGestureDetector(SubtitleView.this).getControlView()) {
                            return false;
                        }
                        SubtitleView.getGestureDetector(SubtitleView.this).setControlView(GestureDetector.ControlView.BOTTOM_RESIZE);
                        return false;
                    }
                });
                rightResizeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return false;
                        }
                        Logger2.d("pip02",
                                "SubtitleView-BaseChildView-ivRightResize-OnTouchListener-gestureDetector.getControlView()->");
                        if (GestureDetector.ControlView.NONE != SubtitleView.getGestureDetector(SubtitleView.this).getControlView()) {
                            return false;
                        }
                        SubtitleView.getGestureDetector(SubtitleView.this).setControlView(GestureDetector.ControlView.RIGHT_RESIZE);
                        return false;
                    }
                });
                topResizeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return false;
                        }
                        Logger2.d("pip02",
                                "SubtitleView-BaseChildView-ivTopResize-OnTouchListener-gestureDetector.getControlView()->");
                        if (GestureDetector.ControlView.NONE != SubtitleView.getGestureDetector(SubtitleView.this).getControlView()) {
                            return false;
                        }
                        SubtitleView.getGestureDetector(SubtitleView.this).setControlView(GestureDetector.ControlView.TOP_RESIZE);
                        return false;
                    }
                });
                leftResizeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (BaseChildView.this.getAlpha() == 0.0F) {
                            return false;
                        }
                        Logger2.d("pip02",
                                "SubtitleView-BaseChildView-ivLeftResize-OnTouchListener-gestureDetector.getControlView()->");
                        if (GestureDetector.ControlView.NONE != SubtitleView.getGestureDetector(SubtitleView.this).getControlView()) {
                            return false;
                        }
                        SubtitleView.getGestureDetector(SubtitleView.this).setControlView(GestureDetector.ControlView.LEFT_RESIZE);
                        return false;
                    }
                });
            } else {
                // 动态画中画不支持镜像和裁剪
                flipHorizontalIcon.setVisibility(View.GONE);
                flipVerticalIcon.setVisibility(View.GONE);
                bottomResizeView.setVisibility(View.GONE);
                rightResizeView.setVisibility(View.GONE);
                topResizeView.setVisibility(View.GONE);
                leftResizeView.setVisibility(View.GONE);
            }

            // Rotation claims the gesture the same way as the resize handles. Dynamic stickers
            // also set the detector's rotate/scale mark, so rotating one also scales it.
            rotateIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (BaseChildView.this.getAlpha() == 0.0F) {
                        return false;
                    }
                    Logger2.d("pip02",
                            "SubtitleView-BaseChildView-ivRotate-OnTouchListener-gestureDetector.getControlView()->");
                    if (GestureDetector.ControlView.NONE != SubtitleView.getGestureDetector(SubtitleView.this).getControlView()) {
                        return false;
                    }
                    SubtitleView.getGestureDetector(SubtitleView.this).setControlView(GestureDetector.ControlView.ROTATE);
                    if (BaseChildView.getSticker(BaseChildView.this) instanceof DynamicPipSticker) {
                        SubtitleView.getGestureDetector(SubtitleView.this).set_rotate_scale_mark(true);
                    }
                    if (!MediaApplication.isAnalyticsDisabled()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("label", "pip");
                        AnalyticsHelper.onEvent(BaseChildView.this.getContext(), "qhme_video_edit_common_rotate_sel", map);
                    }
                    return false;
                }
            });

            // 首次布局完成后同步裁剪数据，只执行一次
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    SubtitleView.getPipListener(SubtitleView.this).dealClipData(true, 0.0F, 0.0F, 0.0F, 0.0F);
                    BaseChildView.this.updateActionBox();
                    BaseChildView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // 片尾素材：整体及操作按钮全部透明
            BaseSticker currentSticker = this.baseSticker;
            if (currentSticker != null && MediaStyle.tail == currentSticker.mediaStyle) {
                setAlpha(0.0F);
                deleteIcon.setAlpha(0.0F);
                rotateIcon.setAlpha(0.0F);
                flipHorizontalIcon.setAlpha(0.0F);
                flipVerticalIcon.setAlpha(0.0F);
                leftResizeView.setAlpha(0.0F);
                topResizeView.setAlpha(0.0F);
                rightResizeView.setAlpha(0.0F);
                bottomResizeView.setAlpha(0.0F);
                lineOutView.setAlpha(0.0F);
                if (Tools.isDebugMode()) {
                    actionBoxOriginal.setBackground(Tools.createBorderDrawable(0, 0, 4, Color.RED));
                }
            }
        }
    }
}
