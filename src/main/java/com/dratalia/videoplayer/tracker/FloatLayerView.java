/*
 * A full-size layer that stacks a video player between a bottom and a top FrameLayout inside one
 * container, with a gradient mask view above them. Callers feed the video resolution through
 * setVideoSize and switch modes with setPlayShowTotal and setFullScreen; each only stores the
 * value and requests a layout, and the container's onMeasure then computes the player's margins
 * from the stored size and flags. In fit mode the container shrinks to the video's aspect ratio;
 * in crop mode it keeps the offered size and the player overflows through negative margins.
 * startCloseAnimation eases the margins to zero and then switches to fit mode.
 */
package com.dratalia.videoplayer.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.log.Logger2;

import com.dratalia.videoplayer.R;
import com.dratalia.videoplayer.videomanage.player.ScalableTextureView;
import com.dratalia.videoplayer.videomanage.player.VideoPlayerView;

/**
 * 视频浮层视图
 */

public class FloatLayerView extends FrameLayout {

    // 播放视图和混合图层
    public VideoPlayerView videoPlayerView;
    /**
     * Parent of all four layers; its own onMeasure places the player, and getVideoRootView returns
     * it as the player's parent.
     */
    public FrameLayout videoContainer;
    //////添加在底层容器上
    public FrameLayout bottomView;
    //////添加在底层容器上
    public FrameLayout topView;
    //top遮罩图层(overlayer)
    public View topMaskView;
    //标题
    public TextView titleView;
    // 是否处于全屏模式
    public boolean fullScreen = false;
    //视频分辨率
    public float videoWidth =0;
    /**
     * Zero in either dimension makes the container's onMeasure skip placing the player, which also
     * keeps it from dividing by zero.
     */
    public float videoHeight =0;
    //是否全部显示播放器
    public boolean playShowTotal = true;
    //是否正在关闭
    public boolean closing = false;

    // 动画持续运行标记
    public boolean animationRunning = false;

    /**
     * When false the layer refuses touches in dispatch, intercept and touch handling, so events go
     * to views behind it.
     */
    public boolean touchEnabled=true;

    /**
     * Returns videoContainer, because initViews adds the player to it.
     */
    public View getVideoRootView() {
        return (View) videoPlayerView.getParent();
    }

    /**
     * Animates the player's margins to zero over 200 ms and then switches it to fit mode. closing
     * is set first so the container's onMeasure stops recomputing margins while the animation
     * drives them. Each margin shrinks linearly by the animated value from 1 to 0: a starting left
     * margin of -1166 becomes -583 at 0.5 and 0 at the end.
     */
    public void startCloseAnimation(){
        closing=true;
        if(videoPlayerView==null){
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayerView.getLayoutParams();
        if (layoutParams==null){
            return;
        }
        float startLeft = layoutParams.leftMargin ;
        float startTop = layoutParams.topMargin ;
        // A running close animation is cancelled before a new one takes over the shared field.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                int scaledLeft = (int) (startLeft*fraction);
                int scaledTop = (int) (startTop*fraction);
                // Right and bottom margins mirror left and top so the player stays centred while
                // the overflow shrinks.
                layoutParams.leftMargin = layoutParams.rightMargin =scaledLeft;
                layoutParams.topMargin = layoutParams.bottomMargin =  scaledTop;
                getVideoPlayerView().requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The layout requested here runs after closing is cleared below, so the next
                // measure pass uses fit mode with zero margins.
                setPlayShowTotal(true);
                animationRunning = false;
                closing=false;
                animator.cancel();
                animator = null;
                videoPlayerView.requestLayout();
            }

        });
        animator.setDuration(200);
        animator.start();
    }

    public boolean isPlayShowTotal() {
        return playShowTotal;
    }

    public void setPlayShowTotal(boolean playShowTotal) {
        this.playShowTotal = playShowTotal;
        videoPlayerView.requestLayout();
    }

    public FrameLayout getVideoBottomView() {
        return bottomView;
    }

    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    public FrameLayout getVideoTopView() {
        return topView;
    }

    public ValueAnimator animator;
    /**
     * Stops any close animation and clears closing so the next measure pass recomputes the
     * player's margins from the current mode.
     */
    public void resetAnimation() {
        closing=false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        videoPlayerView.requestLayout();
    }

    /**
     * Full screen also forces fit mode in the container's onMeasure and lets the container take
     * touch events.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        videoPlayerView.requestLayout();
    }

    /**
     * Only the container's layout is requested, since its onMeasure is where the size is used.
     */
    public void setVideoSize(int videoWidth,int videoHeight){
        this.videoWidth=videoWidth;
        this.videoHeight=videoHeight;
        videoContainer.requestLayout();
    }

    public FloatLayerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FloatLayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FloatLayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

        /**
         * Builds the child stack in videoContainer in this order: bottomView, the player, topView
         * and topMaskView. The container's onMeasure finds the player by that order at child index
         * 1, so inserting another view ahead of it stops the player from being placed.
         */
        private void initViews() {
        //最底部播放区域上方
        bottomView = new FrameLayout(getContext());

        //播放小窗口
        videoPlayerView = new VideoPlayerView(getContext());

        videoPlayerView.setScaleType(ScalableTextureView.ScaleType.CENTER_CROP);
        //最顶部文字按钮浮层
        topView = new FrameLayout(getContext());

        //覆盖父布局的大小
        videoContainer = new FrameLayout(getContext()) {
            // Outside full screen the container neither intercepts nor consumes touches, so its
            // children still get them and unconsumed events return to FloatLayerView.
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (fullScreen) {
                    return super.onInterceptTouchEvent(ev);
                }
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (fullScreen) {
                    return super.onTouchEvent(event);
                }
                return false;
            }

            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // This first measure with the offered specs is the container's final size in crop
                // mode and on every early return.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                //1.计算出视频视图playView父布局的正确尺寸大小；
                //2.写入布局属性中；通过调整width和height 和margin的来调整视图尺寸
                Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-01->");
                if(videoWidth ==0||videoHeight ==0){
                    return;
                }
                Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-02->");
                // During the close animation startCloseAnimation drives the margins, so measuring
                // leaves them alone.
                if(closing){
                    return;
                }
                //播放窗自适应
                final float w_self = MeasureSpec.getSize(widthMeasureSpec);//100%
                final float h_self = MeasureSpec.getSize(heightMeasureSpec);

                try {
                    float per_wh_self ;
                    float per_wh_video ;
                    Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-03->");
                    // Index 1 is the player because initViews adds it second; any other view there
                    // means nothing is placed.
                    final View playView = getChildAt(1);//播放窗的位置改变了,
                    if(!(playView instanceof VideoPlayerView)){
                        return;
                    }
                    Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-04->");
                    FrameLayout.LayoutParams paramsPlay = (LayoutParams) playView.getLayoutParams();

                    if(paramsPlay==null){
                        return;
                    }
                    Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-05->---------------------------------------");
                    int top;
                    int left;
                    int padding_left = 0;
                    int padding_top;

                    // Fit mode centres the player with zero margins and measures the container
                    // again as the largest box with the video's aspect ratio inside the size this
                    // FloatLayerView offers it now. Its LayoutParams keep filling the layer, so
                    // crop mode later gets the layer's whole size. Example: a 1920x1080 video
                    // (1.78) in a 1080x1920 view (0.56) takes the first branch, giving width 1080
                    // and height 1080/1.78 = 607.
                    if (isPlayShowTotal()||fullScreen) {
                        paramsPlay.leftMargin = 0;
                        paramsPlay.rightMargin = 0;
                        paramsPlay.topMargin = 0;
                        paramsPlay.bottomMargin = 0;
                        paramsPlay.gravity = Gravity.CENTER;
                        playView.requestLayout();

                        float videoWHRatio = videoWidth / videoHeight;
                        int containerWidth;
                        int containerHeight;
                        if (videoWHRatio > w_self / h_self) {
                            containerWidth = (int) w_self;
                            containerHeight = (int) (containerWidth / videoWHRatio);
                        } else {
                            containerHeight = (int) h_self;
                            containerWidth = (int) (containerHeight * videoWHRatio);
                        }

                        super.onMeasure(MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY));

                        Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-b-video_width->" +videoWidth +"-video_height->" +videoHeight);
                        Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-b-w_self->" +w_self +"-h_self->" +h_self);
                        Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-b-paramsPlay.width->"+paramsPlay.width+"-paramsPlay.height->"+paramsPlay.height+"");
                        Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-b-playView.getWidth()->"+playView.getWidth() +"-playView.getHeight()->"+playView.getHeight()+"\n" +
                                "-FloatLayerView.this.getWidth()->"+FloatLayerView.this.getWidth() +"-FloatLayerView.this.getHeight()->"+FloatLayerView.this.getHeight()+"");

                        return;
                    }

                    Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-06->" );
                    // Crop mode keeps the container at the offered size and lets the player
                    // overflow it with equal negative margins on the longer axis, so it covers the
                    // whole area at the video's aspect ratio. Example: a 1920x1080 video (1.78) in
                    // a 1080x1920 view (0.56) gives (1920*1.78 - 1080)/2 = 1166, margins of -1166
                    // left and right, and a player about 3412 pixels wide. The cast comes before
                    // the halving, so the division by 2 is integer division.
                    per_wh_self = w_self / h_self;
                    per_wh_video = videoWidth / videoHeight;

                    if (per_wh_video > per_wh_self) {
                        padding_left = (int) (h_self * per_wh_video - w_self) / 2;
                        left = -padding_left;
                        padding_top = 0;
                        // The same negative value is also applied as the player's own padding on
                        // that axis.
                        playView.setPadding(left, 0, left, 0);
                        paramsPlay.leftMargin = left;
                        paramsPlay.rightMargin = left;
                        paramsPlay.topMargin = 0;
                        paramsPlay.bottomMargin = 0;
                    } else {
                        // Example: a 1080x1920 video (0.5625) in a 1080x1080 view gives
                        // (1080/0.5625 - 1080)/2 = 420, so the player extends 420 pixels above and
                        // below.
                        padding_top = (int) (w_self / per_wh_video - h_self) / 2;
                        top = -padding_top;
                        playView.setPadding(0, top, 0, top);
                        paramsPlay.leftMargin = 0;
                        paramsPlay.rightMargin = 0;
                        paramsPlay.topMargin = top;
                        paramsPlay.bottomMargin = top;
                    }
                    playView.requestLayout();

                    Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-b-video_width->" +videoWidth +"-video_height->" +videoHeight);
                    Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-b-w_self->" +w_self +"-h_self->" +h_self);
                    Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-b-per_wh_self->" +per_wh_self +"-per_wh_video->" +per_wh_video +"");
                    Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-b-padding_left->"+padding_left+"-padding_top->"+padding_top+"");

                }catch (Exception e){
                    e.printStackTrace();
                }
                Logger2.log("dbg02","200320v-FloatLayerView-onMeasure-99->-------------------------------");
            }
        };

        //bottom view 取了父布局的尺寸，值仍为-1
        videoContainer.addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        videoContainer.addView(videoPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        ((LayoutParams) videoPlayerView.getLayoutParams()).gravity = Gravity.LEFT;
        ((LayoutParams) videoPlayerView.getLayoutParams()).gravity = Gravity.CENTER;


        videoContainer.addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // WRAP_CONTENT height lets the container's own measure decide the height, so the fitted
        // height from fit mode is what the layer uses.
        addView(videoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        videoContainer.setBackgroundColor(Color.BLACK);


        // 针对顶部的黑色渐变遮罩图层
        topMaskView = View.inflate(getContext(), R.layout.layout_media_top_mask, null);
        videoContainer.addView(topMaskView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));


        // When Logger2.debug is set, the container and bottom layer end up transparent instead of
        // black.
        if (Logger2.debug) {
            videoContainer.setBackgroundColor(Color.BLACK);
            int radius = dpToPx(getContext(), 15);
            float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            int color = 0x1600FF00;
            shapeDrawable.getPaint().setColor(color);// 设置画笔颜色

            videoContainer.setBackgroundColor(Color.TRANSPARENT);
            bottomView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false from dispatch means neither this layer nor any child sees the event
        // while touch is disabled.
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setAbleTouchMark(boolean flag){
        touchEnabled =flag;


    }

    /**
     * GONE rather than INVISIBLE also drops the mask from measuring and layout.
     */
    public void setTopMaskVisible(boolean mark){
        Logger2.log("dbg02","FloatLayerView-setTopMaskVisible-mark->"+mark);
        if(mark){
            topMaskView.setVisibility(View.VISIBLE);
        }else {
            topMaskView.setVisibility(View.GONE);

        }
    }



    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 15 dp at density 2.75 is 41.25,
     * giving 41, and at density 3.5 is 52.5, giving 53.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
