package com.media.editor.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import app.log.Logger2;
import app.cloud.config.DensityUtil;
import app.editor.helper.SubtitleStickerLoader;
import app.editor.helper.VideoPlayer;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.data.BaseSticker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SubtitleView extends FrameLayout {
    public static long sLastTime;
    /**
     * Width-to-height ratios: 9/16 = 0.5625 and 16/9 ≈ 1.7777778.
     */
    public static final float RATIO_9_16 = 0.5625F;
    public static final float RATIO_1_1 = 1.0F;
    public static final float RATIO_16_9 = 1.7777778F;
    public static final float MARGIN_RATIO_X = 0.1388889F;
    public static final float MARGIN_RATIO_Y = 0.1388889F;
    public static float sDefaultWidthRatio = 0.466F;
    public static float sDefaultHeightRatio = 0.03828125F;
    public int mViewWidth;
    public int mViewHeight;
    public StickerEventListener stickerEventListener;
    public ControlActionView controlActionView;
    public Fragment_Edit fragmentEdit;
    public long mLastClickTime;
    public float mStartTranslateX;
    public float mStartTranslateY;
    public LinkedHashMap<Integer, BaseChildView> imageViewMap;
    public float mScaleRatio;
    public boolean allowEdit;
    public BaseChildView curBaseChildView;
    public SubtitleStickerLoader stickerLoader;
    public float lastX;
    public float lastY;
    public float lastDistance;
    public SubtitleView mSubtitleView;
    public StickerChangeListener stickerChangeListener;
    public int mCurrentIndex;
    public final String mTag;
    public int mMode;
    public boolean mIsMoving;
    public boolean mLocked;
    public int[] mLocation;
    public boolean mFirstLayout;
    public boolean mNeedRefresh;
    public SparseArray<Boolean> mVisibleStates;
    public boolean mIsScaling;
    public boolean mIsRotating;
    public ArrayList<Integer> mStickerIds;
    public long mDownTime;
    public boolean mHasMoved;
    public boolean mIsTouching;
    public float mTouchStartX;
    public float mTouchStartY;
    public float mTouchStartDistance;

    public interface RectChangeListener {
        void onRectChanged(Rect rect, float height, float width);
    }

    public interface ActionListener {
        void onActionStart();
        void onActionUpdate(int scale);
        void onActionEnd(int scale);
    }

    public interface StickerChangeListener {
        void onSelected(int id);

        void onRotated(int id, float degree);

        void onMoved(int id, float x, float y);

        void onScaled(int id, float scale, boolean finished);

        void onDeleted(int id);

        void onEdit(int id);
    }

    public void dealResolutionChanged(float width, float height) {
        Logger2.d("wjw02", "200426r-SubtitleView-dealResolutionChanged-01");
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof BaseChildView) {
                BaseChildView view = (BaseChildView) childAt;
                // PIP and sticker types go to the else branch. Of the rest, only SUBTITLE and
                // WORDART are moved and saved. Any other type is left as it is.
                if (view.getType() != MaterialTypeEnum.PIP_VIDEO && view.getType() != MaterialTypeEnum.DYNAMIC_STICKER
                        && view.getType() != MaterialTypeEnum.PIP_PIC && view.getType() != MaterialTypeEnum.STICKER) {
                    if (view.getType() == MaterialTypeEnum.SUBTITLE || view.getType() == MaterialTypeEnum.WORDART) {
                        Logger2.d("wjw02",
                                "200426r-SubtitleView-dealResolutionChanged-SUBTITLE-centrePerX->" + view.centrePerX
                                + "-centrePerY->" + view.centrePerY + "-.getRotateDeg->" + view.baseSticker.getRotateDeg());
                        // centre percentages are relative to the view size, translation to its centre
                        float x = view.centrePerX * width - width / 2.0F;
                        float y = view.centrePerY * height - height / 2.0F;
                        view.setTranslateX(x);
                        view.setTranslateY(y);
                        view.setTranslationX(x);
                        view.setTranslationY(y);
                        view.requestLayout();
                        if (view.baseSticker != null) {
                            // areaHeight is cleared after the subtitle is repositioned to the new
                            // size, and before its state is saved.
                            view.baseSticker.areaHeight = 0;
                        }
                        saveStickerState(view);
                    }
                } else {
                    dealStickerResolutionChanged(width, height, view);
                    // Key frames are rescaled from the child's lastWidth/lastHeight to the new
                    // size. So this must run before anything updates lastWidth/lastHeight.
                    if (view.baseSticker.hasKeyFrame()) {
                        view.baseSticker.deal_KeyFrames_ratio(view.lastWidth, view.lastHeight, width, height);
                    }
                    saveStickerState(view);
                }
            }
        }
        // These run once after all children are updated, so a resolution change is recorded as a
        // single data change.
        editor_context.getInstance().recordTime("dealResolutionChanged", new long[]{System.currentTimeMillis()});
        EditorController.getInstance().monitorUndoRedo(true, true);
        editor_context.getInstance().notifyDataChanged();
    }

    /**
     * A null or empty prefix becomes "". Null or empty content logs nothing. For each key found,
     * the excerpt starts one character before it and ends 90 (or 30) characters after its start.
     * The key must not sit at index 0, and the content must be longer than that end. For example,
     * "scaleFactor" at index 10 in 200 characters logs substring(9, 100). If neither key is found,
     * only the prefix is logged.
     */
    public static void logScaleInfo(String prefix, String content) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = "";
        }
        if (!TextUtils.isEmpty(content)) {
            StringBuilder builder = new StringBuilder();
            builder.append(prefix);
            if (content.contains("scaleFactor")) {
                int indexOf = content.indexOf("scaleFactor");
                int length = content.length();
                int end = indexOf + 90;
                if (length > end && indexOf > 0) {
                    indexOf--;
                    builder.append("  content : " + content.substring(indexOf, end));
                }
            }
            if (content.contains("screenChangePer")) {
                int indexOf = content.indexOf("screenChangePer");
                int length = content.length();
                int end = indexOf + 30;
                if (length > end && indexOf > 0) {
                    indexOf--;
                    builder.append("  screenChangePer : " + content.substring(indexOf, end));
                }
            }
            Log.d("mtest", builder.toString());
        }
    }

    // y values are negated screen coordinates, so bottom <= top
    public static boolean isPointInRect(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right && y >= bottom && y <= top;
    }

    private void refreshChildView(BaseChildView view) {}

    private void resetState() {}

    private void updateLayoutState() {}

    public void setRecordList(long time, List<RecordBean> records, boolean refresh) {}

    public void updateSticker(BaseSticker sticker) {}

    public static class SubtitleViewTouchFull extends View {
        public SubtitleView subtitleView;
        public boolean enabled = true;

        public SubtitleViewTouchFull(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public void setSubtitleView(SubtitleView subtitleView) {
            this.subtitleView = subtitleView;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Logger2.d("wjw02", "SubtitleView-SubtitleViewTouchFull-onTouchEvent-event.getAction()->" + event.getAction());
            boolean touchPIP = false;
            if (!enabled) {
                return false;
            }

            // On DOWN, the child at the current index is selected if nothing is selected or the
            // selected child has a different index. Only PIP_VIDEO and PIP_PIC selections reach
            // dealTouchEvent. The touch is refused when disabled, when there is no selection, when
            // the selection has the tail style, or when it is any other type.
            if (subtitleView != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getCurChildViewOf(subtitleView) == null) {
                        setSelectedChildView(subtitleView, (BaseChildView) getImageViewMapOf(subtitleView).get(getCurrentIndexOf(subtitleView)));
                    } else if (getCurChildViewOf(subtitleView).index != getCurrentIndexOf(subtitleView)) {
                        setSelectedChildView(subtitleView, (BaseChildView) getImageViewMapOf(subtitleView).get(getCurrentIndexOf(subtitleView)));
                    }
                }

                Logger2.d("wjw02", "SubtitleView-SubtitleViewTouchFull-onTouchEvent-mSubtitleView.curBaseChildView>" + getCurChildViewOf(subtitleView));
                if (getCurChildViewOf(subtitleView) != null) {
                    try {
                        // A tail-style sticker never takes touches here, and its getAlpha reports
                        // 0.
                        if (getCurChildViewOf(subtitleView).getBaseSticker() != null
                                && MediaStyle.tail == getCurChildViewOf(subtitleView).getBaseSticker().mediaStyle) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getCurChildViewOf(subtitleView).materialType == MaterialTypeEnum.PIP_VIDEO || getCurChildViewOf(subtitleView).materialType == MaterialTypeEnum.PIP_PIC) {
                        Logger2.d("wjw02", "SubtitleView-SubtitleViewTouchFull-onTouchEvent-mBaseSticker.getTranslateX()->" + getCurChildViewOf(subtitleView).baseSticker.getTranslateX() + "-mBaseSticker.getTranslateY()->" + getCurChildViewOf(subtitleView).baseSticker.getTranslateY() + "-curBaseChildView.getVisibility()->" + getCurChildViewOf(subtitleView).getVisibility() + "-curBaseChildView->" + getCurChildViewOf(subtitleView).toString());
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            float x = event.getRawX();
                            float y = event.getRawY();
                            int[] point = new int[2];
                            subtitleView.getLocationOnScreen(point);
                            for (int i = 0; i < subtitleView.getChildCount(); i++) {
                                View view = subtitleView.getChildAt(i);
                                if(view instanceof BaseChildView){
                                    BaseChildView baseChildView = (BaseChildView) view;
                                    if(baseChildView.materialType==MaterialTypeEnum.PIP_VIDEO||baseChildView.materialType==MaterialTypeEnum.PIP_PIC){
                                        int[] pipOrignal = new int[2];
                                        baseChildView.getLineOutView().getLocationOnScreen(pipOrignal);
                                        // Both the touch y and the rectangle's top and bottom are
                                        // negated before the check, to match the flipped y order
                                        // isPointInRect expects. Edges count as inside. The scan
                                        // stops at the first PIP child hit, in child order.
                                        if(isPointInRect(x,-y,pipOrignal[0]
                                        ,-(float) pipOrignal[1]
                                        ,pipOrignal[0]+baseChildView.getLineOutView().getWidth()
                                                ,-(float) (pipOrignal[1]+baseChildView.getLineOutView().getHeight()))){
                                            touchPIP = true;
                                            break;
                                        }
                                     }
                                }
                            }
                        }
                        // touchPIP is worked out only on ACTION_DOWN, so MOVE and UP events always
                        // pass false.
                        boolean result = subtitleView.dealTouchEvent(event,touchPIP);

                        Logger2.d("wjw02", "SubtitleView-SubtitleViewTouchFull-onTouchEvent-return-mark->" + result);
                        return result;
                    }
                }
            }
            Logger2.d("wjw02", "SubtitleView-SubtitleViewTouchFull-onTouchEvent-return-mark-2->false");
            return false;
        }
    }

    public static class lineOutRelative extends RelativeLayout {
        public BaseChildView childView;

        public lineOutRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public lineOutRelative(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public lineOutRelative(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public lineOutRelative(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        public void setBaseChildView(BaseChildView view) {
            this.childView = view;
        }
    }

    public class BaseChildView extends RelativeLayout {
        public int xMirror = 1;
        public int yMirror = 1;
        public boolean isTouching = false;
        public boolean clipEnabled;
        public ImageView contentImage;
        public ImageView deleteIcon;
        public TextView bottomLeftLabel;
        public TextView bottomClipView;
        public TextView topLeftLabel;
        public TextView topRightLabel;
        public ImageView flipHorizontalIcon;
        public ImageView flipVerticalIcon;
        public View pipLeftTop;
        public View pipRightTop;
        public View pipRightBottom;
        public View pipLeftBottom;
        public View pipCenterShowView;
        public MaterialTypeEnum materialType;
        public String materialTag;
        public float originWidth = 0.0f;
        public float originHeight = 0.0f;
        public float rotateDeg = 0.0f;
        public float scaleFactor = 2.0f;
        public float translateX = 0.0f;
        public float translateY = 0.0f;
        public float pipOriginX;
        public float pipOriginY;
        public float lastWidth;
        public float lastHeight;
        public float pipScaleStart;
        public float pipRotateStart;
        public float selectionX = -1.0f;
        public float lastScale = -1.0f;
        public float left;
        public float centrePerX;
        public float centrePerY;
        public boolean isPending;
        public int index;
        public Bitmap bitmap;
        public BaseSticker baseSticker;
        public int halfMargin = DensityUtil.dip2px(MediaApplication.getContext(), 14.0F);
        public final int innerMargin = DensityUtil.dip2px(MediaApplication.getContext(), 5.0F);
        public float rotationDegrees;
        public float clipLeftTopX;
        public float clipLeftTopY;
        public float clipRightBottomX;
        public float clipRightBottomY;
        public float clipLeftBottomX;
        public float clipLeftBottomY;
        public float clipRightTopX;
        public float clipRightTopY;
        public float clipCentreX;
        public float clipCentreY;
        public RelativeLayout actionContainer;
        public RelativeLayout actionBox;
        public RelativeLayout rlActionBox;
        public RelativeLayout actionBoxOriginal;
        public View contentView;
        public View leftTopOriginalView;
        public long startTime = -1;
        public long endTime = -1;
        public VideoPlayer qhvcPlayerHelper;
        public lineOutRelative lineOutRelative;
        public float pivotX = 0.5f;
        public float pivotY = 0.5f;
        public int maxWidth;
        public Drawable deleteDrawable;
        public Drawable leftDrawable;
        public Drawable leftClipDrawable;
        public Drawable bottomClipDrawable;
        public int[] positionBuffer = new int[2];
        public ImageView ivScaleView;
        public boolean forceHidden = false;

        public BaseChildView(Context context, BaseSticker baseSticker, float rotateDeg,
                             float scaleFactor, float translateX, float translateY,
                             MaterialTypeEnum materialType, String materialTag,
                             int originWidth, int originHeight) {
            super(context);

            if (materialType == MaterialTypeEnum.PIP_VIDEO) {
                setupLineOutViews(context, baseSticker, rotateDeg, scaleFactor,
                        translateX, translateY, materialType, materialTag,
                        originWidth, originHeight);
                // This assumes setupLineOutViews has assigned this.baseSticker. Forced hiding is
                // applied only when the sticker has key frames.
                if (!this.baseSticker.mapKeyFrameDatas.isEmpty()) {
                    setForceHideState(this.forceHidden);
                }
            } else {
                this.baseSticker = baseSticker;
                this.rotateDeg = rotateDeg;
                this.scaleFactor = scaleFactor;
                this.translateX = translateX;
                this.translateY = translateY;
                this.materialType = materialType;
                this.materialTag = materialTag;

                setRotation(rotateDeg);
                // For non-PIP types, selectionX and lastScale start from the origin width and
                // height.
                this.selectionX = originWidth;
                this.lastScale = originHeight;
                this.originWidth = originWidth;
                this.originHeight = originHeight;

                setTranslationX(translateX);
                setTranslationY(translateY);
                setClickable(true);

                rlActionBox = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.subtitle_base_child_view, null);
                // The layout is inflated with no parent, so it carries no RelativeLayout params
                // until addView supplies defaults. The cast below depends on this order.
                addView(rlActionBox);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
                layoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
                layoutParams.addRule(ALIGN_PARENT_TOP, -1);
                layoutParams.addRule(ALIGN_PARENT_LEFT, -1);
                layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);
                rlActionBox.setLayoutParams(layoutParams);

                actionContainer = (RelativeLayout) rlActionBox.findViewById(R.id.rlActionContainer);
                contentImage = new ImageView(context);
                // As with rlActionBox, contentImage has layout params only after it is added to
                // actionContainer.
                actionContainer.addView(contentImage);

                RelativeLayout.LayoutParams imageLayoutParams =
                        (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
                // -1 is MATCH_PARENT. In addRule, -1 is RelativeLayout.TRUE.
                imageLayoutParams.width = -1;
                imageLayoutParams.height = -1;
                imageLayoutParams.addRule(CENTER_IN_PARENT, -1);
                contentImage.setLayoutParams(imageLayoutParams);
                contentImage.setScaleType(ImageView.ScaleType.FIT_XY);

                if (materialType == MaterialTypeEnum.SUBTITLE
                        || materialType == MaterialTypeEnum.WORDART) {
                    RelativeLayout.LayoutParams subtitleLayoutParams =
                            (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
                    // Subtitles and word art use WRAP_CONTENT (-2) instead. Their image starts
                    // hidden.
                    subtitleLayoutParams.width = -2;
                    subtitleLayoutParams.height = -2;
                    subtitleLayoutParams.addRule(CENTER_IN_PARENT, -1);
                    contentImage.setLayoutParams(subtitleLayoutParams);
                    contentImage.setVisibility(GONE);
                }

                RelativeLayout.LayoutParams containerLayoutParams =
                        (RelativeLayout.LayoutParams) actionContainer.getLayoutParams();
                containerLayoutParams.leftMargin = 0;
                containerLayoutParams.topMargin = 0;
                containerLayoutParams.rightMargin = 0;
                containerLayoutParams.bottomMargin = 0;
                actionContainer.setLayoutParams(containerLayoutParams);

                if (Tools.isDebugMode()) {
                    contentImage.setBackground(Tools.createBorderDrawable(0, 0, 4, -65536));
                }

                // restore the clip animation of a subtitle
                if (materialType == MaterialTypeEnum.SUBTITLE) {
                    Logger2.d("wjw02", "SubtitleView-width->" + originWidth + "-height->" + originHeight);
                    // Type 0 or a frame count of 0 or less means there is no clip animation to
                    // restore. Types 1 to 5 choose fade, horizontal move, vertical move, rotate
                    // and zoom. clip_anmia_time is multiplied by 1000 before it is passed on.
                    if (this.baseSticker.clip_anmia_time_type != 0 && this.baseSticker.clip_anmia_frame > 0) {
                        Logger2.d("wjw04", "BaseChildView-SUBTITLE-恢复缓动-width->" + originWidth + "-height->" + originHeight);
                        if (this.baseSticker.clip_anmia_time_type == 1) {
                            SubtitleView.restoreFadeAnimation(SubtitleView.this, this, this.baseSticker, this.baseSticker.clip_anmia_time * 1000.0f);
                        } else if (this.baseSticker.clip_anmia_time_type == 2) {
                            // Integer halving: originWidth 301 gives 150. With translation x 100,
                            // the points are start -50, centre 250 and end 100, all at the current
                            // y. Translations are cut to int.
                            int halfWidth = (originWidth / 2);
                            this.baseSticker.difference = halfWidth;
                            Point end = new Point((int) getTranslationX(), (int) getTranslationY());
                            Point start = new Point((int) getTranslationX() - halfWidth, (int) getTranslationY());
                            Point center = new Point((int) getTranslationX() + halfWidth, (int) getTranslationY());
                            SubtitleView.restoreMoveAnimation(SubtitleView.this, this, this.baseSticker, 1000.0f * this.baseSticker.clip_anmia_time, start, center, end, true);
                        } else if (this.baseSticker.clip_anmia_time_type == 3) {
                            // Vertical case: originHeight 200 and translation y 50 give start 150,
                            // centre -50 and end 50, all at the current x.
                            int halfHeight = (originHeight / 2);
                            this.baseSticker.difference = halfHeight;
                            Point end = new Point((int) getTranslationX(), (int) getTranslationY());
                            Point start = new Point((int) getTranslationX(), (int) getTranslationY() + halfHeight);
                            Point center = new Point((int) getTranslationX(), (int) getTranslationY() - halfHeight);
                            SubtitleView.restoreMoveAnimation(SubtitleView.this, this, this.baseSticker, this.baseSticker.clip_anmia_time * 1000.0f, start, center, end, false);
                        } else if (this.baseSticker.clip_anmia_time_type == 4) {
                            SubtitleView.restoreRotateAnimation(SubtitleView.this, this, this.baseSticker, this.baseSticker.clip_anmia_time * 1000.0f, getRotation());
                        } else if (this.baseSticker.clip_anmia_time_type == 5) {
                            SubtitleView.restoreZoomAnimation(SubtitleView.this, this, this.baseSticker, this.baseSticker.clip_anmia_time * 1000.0f, getRotation());
                        }
                    }
                }

            }
        }

        @Override
        public boolean isSelected() {
            // View.isSelected is overridden to report clipEnabled, not the view's selected state.
            return clipEnabled;
        }

        public float getRotateDeg() {
            return rotateDeg;
        }

        public float getScaleFactor() {
            // For PIP_VIDEO the scale comes from the sticker, not from the scaleFactor field.
            if (materialType == MaterialTypeEnum.PIP_VIDEO) {
                return baseSticker.getScalePIP();
            }
            return scaleFactor;
        }

        public float getTranslateX() {
            return translateX;
        }

        public float getTranslateY() {
            return translateY;
        }

        public float getOriginWidth() {
            return originWidth;
        }

        public float getOriginHeight() {
            return originHeight;
        }

        public MaterialTypeEnum getType() {
            return materialType;
        }

        public RelativeLayout getRlActionWindow() {
            return actionBox;
        }

        public RelativeLayout getRlActionContainer() {
            return actionContainer;
        }

        public RelativeLayout getRlViewOriginal() {
            return actionBoxOriginal;
        }

        public View getViewLTOriginal() {
            return leftTopOriginalView;
        }

        public View getViewContent() {
            return contentView;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override
        public float getAlpha() {
            // A tail-style sticker always reports alpha 0, whatever alpha was set.
            if (baseSticker != null && MediaStyle.tail == baseSticker.mediaStyle) {
                return 0.0f;
            }
            return super.getAlpha();
        }

        public int getStickerID() {
            return index;
        }

        public BaseSticker getBaseSticker() {
            return baseSticker;
        }

        public View getPIPCenterShowView() {
            return pipCenterShowView;
        }

        public View getPIPLeftBottom() {
            return pipLeftBottom;
        }

        public View getPIPLeftTop() {
            return pipLeftTop;
        }

        public View getPIPRightBottom() {
            return pipRightBottom;
        }

        public View getPIPRightTop() {
            return pipRightTop;
        }

        public VideoPlayer getQhvcPlayerHelper() {
            return qhvcPlayerHelper;
        }

        public View getLineOutView() {
            return lineOutRelative;
        }

        public RelativeLayout getRlActionBox() {
            return rlActionBox;
        }

        public ImageView getIv() {
            return contentImage;
        }

        public int getHalfMargin() {
            return halfMargin;
        }

        public int getMargin() {
            // Full margin is twice halfMargin, one halfMargin on each side.
            return halfMargin * 2;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getyMirror() {
            return yMirror;
        }

        public int getxMirror() {
            return xMirror;
        }

        public boolean getForceHideState() {
            return forceHidden;
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only a DOWN on a PIP_VIDEO child that is not clip-enabled is filtered. The hit area
            // is the action box, inset by its margins plus halfMargin on every side. For example,
            // a 400x300 child with zero margins and halfMargin 42 accepts only points inside
            // (42,42)-(358,258). Returning false on DOWN means this child gets none of the rest of
            // that gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && this.getType() == MaterialTypeEnum.PIP_VIDEO && !clipEnabled) {
                // only touches inside the action box, minus the margin, reach the children
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
                Rect rect = new Rect(lp.leftMargin + halfMargin, lp.topMargin + halfMargin,
                        getWidth() - (lp.rightMargin + halfMargin),
                        getHeight() - (lp.bottomMargin + halfMargin));
                if (!rect.contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Subtitles and word art take every touch from their children unless clipEnabled is
            // set. Other types use the normal RelativeLayout rule.
            if (materialType == MaterialTypeEnum.SUBTITLE || materialType == MaterialTypeEnum.WORDART) {
                return !clipEnabled;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        }
    }
}
