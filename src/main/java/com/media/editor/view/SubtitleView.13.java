package com.media.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import app.cloud.config.DensityUtil;
import app.editor.helper.SubtitleStickerLoader;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.view.MaterialControlActionViewHelper;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.XunfeiSubtitleSticker;
import java.util.LinkedHashMap;

public class SubtitleView extends FrameLayout {

    public final String tag;

    public SubtitleStickerLoader helper;

    public int dragOffsetY;
    /**
     * LinkedHashMap keeps child views in insertion order when iterated.
     */
    public LinkedHashMap<Integer, BaseChildView> childViews;

    public class ControlActionView extends RelativeLayout {

        public RelativeLayout rlActionBox;//控制框
        public RelativeLayout rlActionWindow;
        public RelativeLayout lineOutLayout;
        public ImageView editIcon;
        public ImageView deleteIcon;
        public ImageView rotateIcon;
        public String strokeColor;
        public MaterialControlActionViewHelper actionHelper ;

        /**
         * Converted once per instance using the application context; at density 3.0 this is 42px.
         */
        public int edgeMargin = DensityUtil.dp2px(MediaApplication.getAppContext(), 14.0F);

        public ControlActionView(Context context) {
            super(context);
            rlActionBox = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.subtitle_view_action_box, null);
            addView(rlActionBox);
            // The cast only works after addView: the box was inflated with no parent, so it has no
            // layout params until RelativeLayout assigns its default ones here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
            // These four rules stretch the inflated box to fill this view on every side.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlActionBox.setLayoutParams(params);

            rlActionWindow = (RelativeLayout) rlActionBox.findViewById(R.id.rlActionWindow);
            editIcon = (ImageView) rlActionBox.findViewById(R.id.ivEdit);
            lineOutLayout = (RelativeLayout) rlActionBox.findViewById(R.id.lineOut);
            deleteIcon = (ImageView) rlActionBox.findViewById(R.id.ivDelete);
            rotateIcon = (ImageView) rlActionBox.findViewById(R.id.ivRotate);
            // The control frame starts hidden and is shown only when a sticker is selected.
            setVisibility(GONE);
            actionHelper = new MaterialControlActionViewHelper(rlActionBox);
        }

        /**
         * Tail-frame stickers hide all four controls whatever the flag says. Otherwise the flag
         * only touches the edit icon, and showing it also shows the outline.
         */
        public void setEditVisibility(boolean visibility, BaseSticker sticker) {
            if (sticker != null && MediaStyle.tail == sticker.mediaStyle) {//尾帧不显示按钮
                editIcon.setVisibility(View.GONE);
                rotateIcon.setVisibility(View.GONE);
                lineOutLayout.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            } else {
                if (visibility) {
                    editIcon.setVisibility(View.VISIBLE);
                    lineOutLayout.setVisibility(View.VISIBLE);
                } else {
                    editIcon.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Double the edge margin, one for each side, e.g. 2 × 42px = 84px at density 3.0.
         */
        public int getMargin() {
            return edgeMargin * 2;
        }

        /**
         * 获取控制框
         */
        public RelativeLayout getRlActionBox() {
            return rlActionBox;
        }

        public RelativeLayout getRlActionWindow() {
            return rlActionWindow;
        }

        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
        }

        /**
         * Same rules as setEditVisibility, but for the delete icon. Hiding it leaves the outline
         * as it was.
         */
        public void setDeleteVisibility(boolean visibility, BaseSticker sticker) {
            if (sticker != null && MediaStyle.tail == sticker.mediaStyle) {//尾帧不显示按钮
                deleteIcon.setVisibility(View.GONE);
                rotateIcon.setVisibility(View.GONE);
                lineOutLayout.setVisibility(View.GONE);
            } else {
                if (visibility) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    lineOutLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        }

        public void updateResizeHandles(BaseChildView baseChildView, boolean visible) {
            View view = getRlActionWindow();
            if (view == null) {
                return;
            }
            if (baseChildView == null || baseChildView.getBaseSticker() == null) {
                return;
            }
            ImageView hLeft = (ImageView) view.findViewById(R.id.ivLeftResize);
            ImageView hTop = (ImageView) view.findViewById(R.id.ivTopResize);
            ImageView hRight = (ImageView) view.findViewById(R.id.ivRightResize);
            ImageView hBottom = (ImageView) view.findViewById(R.id.ivBottomResize);
            ImageView hLeftRotate = (ImageView) view.findViewById(R.id.ivHorizontalReveral);
            ImageView hRightRotate = (ImageView) view.findViewById(R.id.ivVerticalReveral);
            ImageView editIcon = (ImageView) view.findViewById(R.id.ivEdit);
            ImageView rotateIcon = (ImageView) view.findViewById(R.id.ivRotate);
            ImageView deleteIcon = (ImageView) view.findViewById(R.id.ivDelete);
            // Tail-frame stickers get the same treatment as a hidden frame: every button goes
            // away, and the outline goes too.
            if (!visible || (MediaStyle.tail == baseChildView.getBaseSticker().mediaStyle)) {
                hLeft.setVisibility(View.GONE);
                hTop.setVisibility(View.GONE);
                hRight.setVisibility(View.GONE);
                hBottom.setVisibility(View.GONE);
                hLeftRotate.setVisibility(View.GONE);
                hRightRotate.setVisibility(View.GONE);
                editIcon.setVisibility(View.GONE);
                rotateIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
                if (MediaStyle.tail == baseChildView.getBaseSticker().mediaStyle) {//尾帧不显示按钮
                    lineOutLayout.setVisibility(View.GONE);
                } else {
                    lineOutLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // The four resize handles and both flip handles stay hidden even when the frame is
                // visible.
                hLeft.setVisibility(View.GONE);
                hTop.setVisibility(View.GONE);
                hRight.setVisibility(View.GONE);
                hBottom.setVisibility(View.GONE);
                hLeftRotate.setVisibility(View.GONE);
                hRightRotate.setVisibility(View.GONE);
                // The edit icon is only switched on for subtitle and word-art types; for other
                // types it keeps whatever state it had.
                if (baseChildView.getType() == MaterialTypeEnum.SUBTITLE
                        ||baseChildView.getType()==MaterialTypeEnum.WORDART) {
                    editIcon.setVisibility(View.VISIBLE);
                    BaseSticker baseSticker = baseChildView.getBaseSticker();
                    if (baseSticker != null) {
                        if (baseSticker instanceof XunfeiSubtitleSticker) {
                            refreshLayoutOf(SubtitleView.this);
                        }
                    }


                }
                rotateIcon.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
                lineOutLayout.setVisibility(View.VISIBLE);
            }
        }

        public static RelativeLayout getRlActionBox2(ControlActionView controlActionView) {
            return controlActionView.rlActionBox;
        }

        /**
         * Throws ClassCastException unless the outline background is a GradientDrawable. A
         * tail-frame sticker gets a zero-width stroke.
         */
        public void setStrokeColor(String color, BaseSticker sticker) {
            if (sticker != null && MediaStyle.tail == sticker.mediaStyle) {
                GradientDrawable drawable = (GradientDrawable) lineOutLayout.getBackground();
                drawable.setStroke(0, 0, 1f, 1f);
            } else {
                // Skipped when the color matches the last one applied, so repeated calls do no
                // drawable work. Color.parseColor throws IllegalArgumentException on an
                // unparseable string.
                if (!TextUtils.isEmpty(color) && !color.equals(strokeColor)) {
                    GradientDrawable drawable = (GradientDrawable) lineOutLayout.getBackground();
                    // Dashed stroke, 1dp wide, with 2dp dashes and 2dp gaps.
                    drawable.setStroke(DensityUtil.dp2px(MediaApplication.getAppContext(), 1.0F), Color.parseColor(color), DensityUtil.dp2px(MediaApplication.getAppContext(), 2.0F), DensityUtil.dp2px(MediaApplication.getAppContext(), 2.0F));
                    strokeColor = color;
                }
            }
        }
    }

    public enum ActionType {
        ROTATE,//旋转
        SCALE,//缩放
        MOVE,//移动
        NONE
    }

    public interface ActionListener {
        void onActionStart();

        void onActionUpdate(int height);

        void onActionEnd(int scaleTop);
    }

    public interface StickerDeleteListener {
        void onDelete(int position, GestureDetector.ControlView view, MaterialTypeEnum type);
    }

    public interface RectChangeListener {
        void onRectChanged(Rect rect, float deltaWidth, float deltaHeight);
    }

}
