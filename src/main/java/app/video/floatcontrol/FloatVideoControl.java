/*
 * Drives the overlay controls drawn over a full-screen video page: it inflates a course or an
 * ordinary layout, binds a VideoListRecommend item's title, author and counts to it, and registers
 * itself with the activity's player to receive progress. Progress arrives as a position and total
 * in milliseconds, is shown on two seek bars scaled to 0–1000 and in formatted time labels. One
 * ValueAnimator slides the top bar, action bar, seek bar and shadow between shown and hidden
 * margins. One main-thread Handler holds the pending auto-hide, seek-end and resume callbacks, so
 * clearing it cancels all of them.
 */
package app.video.floatcontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.player.core.manager.PlayerManager;
import app.player.core.manager.ScrollStateListener;
import common.widget.text.style.TextStyler;
import com.player.core.widget.control.VideoProcessListener;
import com.player.core.widget.listener.PlayerControlListener;
import app.editor.common.recommend.floatcontrol.FloatVideoListener;

import app.cloud.config.BitmapSaver;
import app.cloud.config.DurationFormatter;
import app.cloud.config.ImageUtils;
import app.cloud.config.JsonUtils;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.config3.AnalyticsHelper;
import app.config3.BlurUtil;
import app.floatwindow.FlowManager;
import app.floatwindow.OverlayPermissionHelper;
import common.log.Logger2;
import app.network2.ApiRequests;
import app.network2.TemplateCallback;
import app.recommend.RecommendAdapter;
import app.ui.dialog.BottomDialog;

import c.g0.login.UserLoginManager;

import base.DelayedExecutor;
import base.event.EventBusHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.dratalia.videoplayer.tracker.FloatVpRelativeLayout;
import com.dratalia.videoplayer.videomanage.controller.FullScreenControllerView;
import com.dratalia.videoplayer.videomanage.controller.VideoControllerView;
import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.homepage.Fragment_Recommend;
import com.media.editor.homepage.VideoListRecommend;
import com.media.editor.homepage.recommend.VerticalVpCommentFragment;
import com.media.editor.mainedit.Fragment_MainEdit;
import com.media.editor.material.bean.CommonData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.utils;
import com.media.editor.video.template.TemplateData;
import com.media.editor.video.template.TemplateListFragment;

import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements VideoProcessListener so the player's controller views can push progress and
 * mobile-data hints into this object once resetPlayer registers it.
 */
public class FloatVideoControl implements VideoProcessListener {

    public RelativeLayout topBar; //顶部控制栏
    public RelativeLayout seekBarLayout; //进度栏布局
    public RelativeLayout doVideoLayout; //去拍同款布局
    public RelativeLayout rootLayout;
    /**
     * Root of the inflated layout, returned by getFloatLayout; it is disabled right after
     * inflation in initViews.
     */
    public FloatVpRelativeLayout floatLayout;
    public ViewGroup videoActionBar;
    public View authorLayout;
    public ImageView authorImage, shareImage, likeImage, animaImage, backButton, commentImage;
    /**
     * Cached by resetPlayer from the full-screen controller view; while it is null the seek
     * listener, onProgressChange and autoHideControls do nothing.
     */
    public PlayerControlListener mediaPlayerControl;
    public FloatVideoListener floatVideoListener;
    public ImageView playImage;
    public SeekBar.OnSeekBarChangeListener seekListener;
    /**
     * Both bars use the 0–1000 scale set in initViews; bottomSeekBar is the draggable one and
     * lineSeekBar is the thin bar whose alpha rises as the controls hide.
     */
    public SeekBar bottomSeekBar, lineSeekBar;
    public LottieAnimationView authorAnim, shareAnim, playAnim, makeSameAnim;
    public TextView playTitle, authorName, likeCount, commentNum;
    public TextView lookCount, bottomTimeCurrent, bottomTime, bottomTimeStead, timeSplit;
    public RelativeLayout.LayoutParams seekBarLayoutParams;
    public RelativeLayout.LayoutParams videoActionLayoutParams;
    public RelativeLayout.LayoutParams topBarLayoutParams;
    public RelativeLayout.LayoutParams shadowLayoutParams;
    public View bgShadowView;
    public View commentCountView;
    public Fragment_MainEdit mainEditFragment;
    public Fragment_Recommend recommendFragment;
    public LinearLayout tryLayout;
    public TextView tryText;
    public Context context;
    /**
     * timeFormatter writes into this builder, so formatTime empties it before each use; otherwise
     * every result would carry all earlier ones appended.
     */
    public StringBuilder timeBuilder;
    /**
     * Item currently shown; replaced by bindVideo and changed in place by toggleLike (liked flag
     * and like count).
     */
    public VideoListRecommend videoItem;
    public Formatter timeFormatter;
    public VerticalVpCommentFragment commentFragment;

    // seekBar动画用到的变量
    public ValueAnimator bigSeekBarAnimator;
    /**
     * Main-thread handler shared by the auto-hide, seek-end and resume callbacks; every
     * removeCallbacksAndMessages(null) on it drops all of them at once.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch so progress callbacks stop moving
     * bottomSeekBar under the user's finger.
     */
    public boolean isSeeking = false;
    /**
     * Hidden positions are negative margins that push each bar past its edge; the matching show
     * positions are set from 0 in initViews.
     */
    public int seekBarHideMargin;
    /**
     * The saved values are captured by startSeekBarVisibleAnimation so each new animation
     * continues from wherever the views currently are, including a mid-way position after a
     * cancel.
     */
    public int savedSeekBarMargin;
    public int videoActionHideMargin;
    public int videoActionShowMargin;//control整体顶部到视频底部距离
    public int savedVideoActionMargin;
    /**
     * The shadow is not interpolated from a saved start: dismiss moves its margin from
     * shadowShowMargin down by shadowHideDistance, and show moves it from minus shadowHideDistance
     * up to 0.
     */
    public int shadowShowMargin;
    public int shadowHideDistance;
    public float savedAlpha;
    public int topBarHideMargin;
    public int savedTopBarMargin;
    public int topBarShowMargin;

    public boolean backEnabled = true;//返回时是否清除补课状态
    public boolean autoPlayEnabled = true;
    public int visibleCount = 12;
    //拓展功能
    public LinearLayout doSameLayout, productLayout, productAndVideoLayout, makeSameLayout;
    public TextView difficultyText;
    public LinearLayout difficultyLayout;
    /**
     * Set at the start of initViews from fromType; true for the two course source types, it
     * selects the course layout and the course-only views.
     */
    public boolean isCourse;
    public VerticalVpCommentFragment.FromTypeEnum fromType;
    public BottomDialog netHintDialog;

    /**
     * initViews reads videoItem, fromType and context, so those fields are assigned first;
     * bindVideo must come after initViews because it writes into the views and layout params that
     * initViews looks up.
     */
    public FloatVideoControl(Context context, VerticalVpCommentFragment _controller, Fragment_Recommend fragment, VideoListRecommend _item, VerticalVpCommentFragment.FromTypeEnum _type) {
        this.recommendFragment = fragment;
        this.context = context;
        this.videoItem = _item;
        this.commentFragment = _controller;
        this.fromType = _type;
        initViews();
        bindVideo(videoItem);
    }

    public FloatVpRelativeLayout getFloatLayout() {
        return floatLayout;
    }

    /**
     * Flips the liked flag and updates icon, count, analytics and MainActivity in one pass.
     * Example: like 9999 going from unliked to liked becomes 10000, formatted by
     * utils.formatNumber; a result ending in 万 is shown with W instead. The cast to MainActivity
     * requires the constructor's context to be that activity.
     */
    public void toggleLike() {
        videoItem.liked = !videoItem.liked;
        if (videoItem.liked) {
            likeImage.setImageResource(R.drawable.zan_y);
        } else {
            likeImage.setImageResource(R.drawable.home_find_detail_like);
        }
        // like is moved by one in the same direction as the flag, so the count on screen follows
        // the icon.
        try {
            if (videoItem.liked) {
                videoItem.like = videoItem.like + 1;
            } else {
                videoItem.like = videoItem.like - 1;
            }
            try {
                if (videoItem.liked) {
                    if (!MediaApplication.isStatDisabled()) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("qhme_home_like_detail_id", videoItem.id + "");
                        AnalyticsHelper.logEventWithParams(context, "qhme_home_like_detail", params);
                    }
                } else {
                    if (!MediaApplication.isStatDisabled()) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("qhme_home_unlike_detail_id", videoItem.id + "");
                        AnalyticsHelper.logEventWithParams(context, "qhme_home_unlike_detail", params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoItem.formatLikeCount();
            String lc = utils.formatNumber(videoItem.like);
            if (lc.endsWith("万")) {
                likeCount.setText(lc.replace("万", "W"));
            } else {
                likeCount.setText(lc);
            }
        } catch (NumberFormatException e) {
            //数字格式异常时保留原显示
        }
        ((MainActivity) context).onPlayStateChanged(String.valueOf(videoItem.id), videoItem.liked, true);
        // Only liking, not unliking, runs the avatar helpers on the like icon and animaImage.
        if (videoItem.liked) {
            RecommendAdapter.bindAvatarPair(context, null, likeImage);
            RecommendAdapter.bindAvatar(context, animaImage);
        }

    }


    /**
     * Removes this object as the full-screen controller's progress listener by setting null;
     * returns quietly when PlayerManager has no player for the activity. onListEnd calls it.
     */
    public void releaseVideoControl() {
        //进行相关清理工作
        ScrollStateListener playerController = PlayerManager.getPlayer((Activity) context);
        if(null == playerController )
        {
            return;
        }

        FullScreenControllerView fullScreenControllerView = playerController.getFullScreenView();
        if(null != fullScreenControllerView)
        {
            fullScreenControllerView.setVideoProcessChange(null);
        }

    }

    /**
     * Rewrites the text fields and like icon from videoItem without reloading the avatar or
     * re-evaluating visibility, unlike bindVideo.
     */
    public void refreshInfo() {
        //刷新信息
        playTitle.setText(videoItem.name);
        authorName.setText(videoItem.nickname);
        String lc = utils.formatNumber(videoItem.like);
        if (lc.endsWith("万")) {
            likeCount.setText(lc.replace("万", "W"));
        } else {
            likeCount.setText(lc);
        }
        // The comment count is a string: a value already ending in 万 is shown with W; otherwise it
        // is parsed and passed to formatCount, so "25000" becomes "2.5W", and text that does not
        // parse as an int is shown unchanged.
        if (videoItem.comment.endsWith("万")) {
            commentNum.setText(videoItem.comment.replace("万", "W"));
        } else {
            try {
                int comment = Integer.valueOf(videoItem.comment).intValue();
                String numStr = formatCount(comment);
                commentNum.setText(numStr);
            } catch (Exception e) {
                e.printStackTrace();
                commentNum.setText(videoItem.comment);
            }
        }
        if (videoItem.liked) {
            likeImage.setImageResource(R.drawable.zan_y);
        } else {
            likeImage.setImageResource(R.drawable.home_find_detail_like);
        }
    }

    /**
     * Returns every control to its shown position with progress 0 and re-registers this object
     * with the current player's controller views, so it must run each time this page gets the
     * player. hideImmediately goes to autoHideControls, which queues the 3-second auto-hide only
     * when it is true.
     */
    public void resetPlayer(boolean hideImmediately) {

        //重置播放器信息
        animaImage.clearAnimation();
        animaImage.setVisibility(View.GONE);
        // Cancelling first keeps a running animator from overwriting the margins set just below on
        // its next frame.
        cancelSeekBarAnimation();
        shadowLayoutParams.bottomMargin = shadowShowMargin;
        topBarLayoutParams.topMargin = topBarShowMargin;
        if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
            videoActionLayoutParams.bottomMargin = videoActionShowMargin;
            seekBarLayoutParams.bottomMargin = 0;
            lineSeekBar.setAlpha(0.0f);
        } else {
            videoActionLayoutParams.bottomMargin = videoActionShowMargin;
            seekBarLayoutParams.bottomMargin = 0;
            lineSeekBar.setAlpha(0.0f);
        }
        // New margins on the existing LayoutParams take effect only after requestLayout.
        seekBarLayout.requestLayout();
        videoActionBar.requestLayout();
        topBar.requestLayout();
        bottomSeekBar.setProgress(0);
        lineSeekBar.setProgress(0);
        playImage.setVisibility(View.GONE);
        // The player is looked up again rather than cached, because it belongs to the activity and
        // can change between resets.
        ScrollStateListener playerController = PlayerManager.getPlayer((Activity) context);
        if(null != playerController )
        {
            FullScreenControllerView fullScreenControllerView = playerController.getFullScreenView();
            if(null != fullScreenControllerView)
            {
                // Both the full-screen view and its inner controller view get this object as the
                // VideoProcessListener, so progress can arrive from either.
                fullScreenControllerView.setVideoProcessChange(this);
                VideoControllerView videoControllerView = fullScreenControllerView.getVideoControllerView();
                if(null != videoControllerView)
                {
                    seekListener = videoControllerView.getSeekBarListener();
                    videoControllerView.setVideoProcessChange(this);

                }

                // If the full-screen view is missing this line is skipped and mediaPlayerControl
                // keeps the value from an earlier reset.
                mediaPlayerControl = fullScreenControllerView.getMediaPlayerControlListener();
            }
        }


        // Network type 0 is treated as no connection here and in onPlayClick.
        if (PlayerManager.getNetworkType() == 0) {
            //无网络
            ToastUtils.showShort(ResourceUtils.getString(R.string.check_net));
            showNoNet(true);
        }

        autoHideControls(hideImmediately);
    }

    /**
     * Builds the view tree and wires every click handler. Order matters: the layout params and
     * margins computed midway are needed by resetPlayer near the end, and views looked up after
     * that call are not yet available to it.
     */
    private void initViews() {
        isCourse = fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY;
        View recommendView;
        if (isCourse) {
            recommendView = View.inflate(context, R.layout.comment_list_fragment_full_content_course, null);
        } else {
            recommendView = View.inflate(context, R.layout.comment_list_fragment_full_content, null);
        }
        // The root of both layouts is cast to FloatVpRelativeLayout, so each layout must use that
        // class as its root or this throws ClassCastException.
        floatLayout = (FloatVpRelativeLayout) recommendView;
        floatLayout.setEnabled(false);
        backButton = recommendView.findViewById(R.id.back);
        topBar = recommendView.findViewById(R.id.layout_top_bar);
        authorLayout = recommendView.findViewById(R.id.layout_author);
        authorImage = authorLayout.findViewById(R.id.author_img);
        authorAnim = authorLayout.findViewById(R.id.lottieV);
        authorName = authorLayout.findViewById(R.id.author_name);
        playTitle = recommendView.findViewById(R.id.play_area_title);
        likeImage = recommendView.findViewById(R.id.like_img);
        likeCount = recommendView.findViewById(R.id.like_count);
        commentImage = recommendView.findViewById(R.id.comment_img);
        commentNum = recommendView.findViewById(R.id.comment_num);
        seekBarLayout = recommendView.findViewById(R.id.seekbarLayout);
        playImage = recommendView.findViewById(R.id.play_image);
        videoActionBar = recommendView.findViewById(R.id.video_action);
        lineSeekBar = recommendView.findViewById(R.id.line_seekbar);
        bottomSeekBar = recommendView.findViewById(R.id.bottom_seekbar);
        animaImage = recommendView.findViewById(R.id.anima_image);
        // A 0–1000 range gives per-thousand progress; onVideoProcessChanged and the seek listener
        // divide and multiply by the same 1000.
        bottomSeekBar.setMax(1000);
        lineSeekBar.setMax(1000);
        // seekBarListener is a field initializer, so it is already set when the constructor body
        // reaches this line.
        bottomSeekBar.setOnSeekBarChangeListener(seekBarListener);
        bottomTimeCurrent = recommendView.findViewById(R.id.bottom_time_current);
        bottomTime = recommendView.findViewById(R.id.bottom_time);
        bottomTimeStead = recommendView.findViewById(R.id.bottom_time_current_stead);
        bgShadowView = recommendView.findViewById(R.id.vBgShadow);
        playAnim = recommendView.findViewById(R.id.lottiePlay);
        timeSplit = recommendView.findViewById(R.id.tvTimeSplit);
        //判断是教程还是普通视频   展示被拍同款或做同款的逻辑
        if (isCourse) {
            // The course-only views are looked up only for course items, so they stay null for
            // other source types and only this branch touches them.
            try {
                productAndVideoLayout = recommendView.findViewById(R.id.llShowProductAndDoVideo);
                productLayout = recommendView.findViewById(R.id.llShowProduct);
                doSameLayout = recommendView.findViewById(R.id.llDoSameVideo);
                doVideoLayout = recommendView.findViewById(R.id.llDoVideo);
                makeSameAnim = recommendView.findViewById(R.id.lottieMakeSameVideo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // racetype 2 selects the single do-video button; any other value shows the product and
            // do-same pair. Both buttons end in tryLayout.performClick, which runs the try flow
            // wired below.
            boolean canTry = videoItem.racetype == 2;
            if (canTry) {
                //显示做同款
                doVideoLayout.setVisibility(View.VISIBLE);
                productAndVideoLayout.setVisibility(View.GONE);
                //去拍同款点击事件
                doVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBusHelper.post(new EventbusEvents.ExitEvent());
                        Log.d("mtest", "点击做同款 暂停计时");
                        // tryLayout is assigned later in initViews but read only when the click
                        // happens, by which time it is set.
                        tryLayout.performClick();
                    }
                });
                // The make-same animation is sized to the visible button: 114 for the single
                // button, 189 for the pair, both passed to Tools.dip2px.
                int widthDo = Tools.dip2px(MediaApplication.getAppContext(), 114f);
                ViewGroup.LayoutParams layoutParams = makeSameAnim.getLayoutParams();
                layoutParams.width = widthDo;
                makeSameAnim.setLayoutParams(layoutParams);
            } else {
                //显示被拍成片、学做同款
                if (!MediaApplication.isStatDisabled()) {
                    AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_course_look_product_show");
                }
                doVideoLayout.setVisibility(View.GONE);
                productAndVideoLayout.setVisibility(View.VISIBLE);
                productLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MediaApplication.isStatDisabled()) {
                            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_course_look_product_click");
                        }
                        if (VideoListRecommend.convertToPlayCourseItemBean(videoItem) == null) {
                        }
                    }
                });
                doSameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MediaApplication.isStatDisabled()) {
                            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_course_do_same_click");
                        }
                        tryLayout.performClick();
                    }
                });
                int width = Tools.dip2px(MediaApplication.getAppContext(), 189f);
                ViewGroup.LayoutParams layoutParams = makeSameAnim.getLayoutParams();
                layoutParams.width = width;
                makeSameAnim.setLayoutParams(layoutParams);
            }
        }


        tryLayout = recommendView.findViewById(R.id.llTry);
        tryText = recommendView.findViewById(R.id.tvTry);
        lookCount = recommendView.findViewById(R.id.look_count);
        // The isEmpty check keeps endsWith off a null pnumformat; a null or empty value falls to
        // the else branch and is set as is.
        if (!TextUtils.isEmpty(videoItem.pnumformat) && videoItem.pnumformat.endsWith("万")) {
            lookCount.setText(videoItem.pnumformat.replace("万", "W"));
        } else {
            lookCount.setText(videoItem.pnumformat);
        }
        TextStyler.applyStyle(lookCount);
        TextStyler.applyStyle(bottomTimeCurrent);
        TextStyler.applyStyle(bottomTime);
        TextStyler.applyStyle(likeCount);
        TextStyler.applyStyle(commentNum);
        TextStyler.applyStyle(bottomTimeStead);
        TextStyler.applyStyle(timeSplit);

        // These are the live params attached to the views; the animators and resetPlayer change
        // them in place and then call requestLayout.
        seekBarLayoutParams = (RelativeLayout.LayoutParams) seekBarLayout.getLayoutParams();
        videoActionLayoutParams = (RelativeLayout.LayoutParams) videoActionBar.getLayoutParams();
        topBarLayoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        shadowLayoutParams = (RelativeLayout.LayoutParams) bgShadowView.getLayoutParams();

        // Hidden offsets are negative so the seek bar, action bar and top bar slide past the
        // bottom and top edges, using 48, 156 and 60 passed to Tools.dip2px.
        seekBarHideMargin = -Tools.dip2px(context, 48f);
        videoActionHideMargin = -Tools.dip2px(context, 156f);
        videoActionShowMargin = Tools.dip2px(context, 0f);

        shadowShowMargin = Tools.dip2px(context, 0f);
        shadowHideDistance = Tools.dip2px(context, 400f);

        topBarHideMargin = -Tools.dip2px(context, 60f);
        topBarShowMargin = 0;

        if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
            videoActionHideMargin = -Tools.dip2px(context, 156f);
            videoActionShowMargin = Tools.dip2px(context, 0f);
            topBarHideMargin = -Tools.dip2px(context, 60f);
            topBarShowMargin = 0;
        }
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());


        this.shareImage = recommendView.findViewById(R.id.iv_item_recommend_share);
        this.shareAnim = recommendView.findViewById(R.id.item_recommend_share);

        initPlaceholder();


        if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_USER_PRODUCT) {
            //用户资料界面进入的广场视频,隐藏分享按钮
            shareImage.setVisibility(View.GONE);
            shareAnim.setVisibility(View.GONE);
        }

        //底层点击事件
        recommendView.findViewById(R.id.bg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncSeekBarVisibility();
            }
        });

        //返回事件,关闭
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backEnabled) {
                    //清除补课状态
                    editor_context.getInstance().setMakeupMode(false);
                    editor_context.getInstance().setCourseMode(false);
                    editor_context.getInstance().setSubject("");
                    editor_context.getInstance().setCourseExtra("");
                    editor_context.getInstance().notifyChanged();
                    backEnabled = true;
                }
                commentFragment.exitWithType("button");
            }
        });

        //作者信息点击事件
        authorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoItem != null && !TextUtils.isEmpty(videoItem.qid)) {
                }
            }
        });

        //分享点击事件
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAnim.performClick();
            }
        });

        //分享动画点击事件
        shareAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //评论点击事件
        commentCountView = recommendView.findViewById(R.id.comment_count);
        // Passes a null Bundle, while onOpenEvent passes an empty one.
        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCommentDetail(null);
            }
        });

        //喜欢点击事件
        recommendView.findViewById(R.id.like_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleLike logs its own like and unlike events; this adds a separate course
                // event only for the two course source types.
                toggleLike();
                if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
                    //喜欢
                    try {
                        if (!MediaApplication.isStatDisabled()) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("id", videoItem.id + "");
                            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_home_course_play_like_click", params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //试一试事件
        if (!TextUtils.isEmpty(videoItem.clicktitle) && videoItem.clicktype != 0 && !isCourse) {
            tryLayout.setVisibility(View.VISIBLE);
            tryText.setText(videoItem.clicktitle);
        } else {
            tryLayout.setVisibility(View.GONE);
        }

        tryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without overlay permission the item is still stored in FlowManager before the
                // permission screen opens, and the rest of this handler is skipped.
                if (!OverlayPermissionHelper.canDrawOverlays(context)) {
                    //显示toast提示
                    ToastUtils.showShort(ResourceUtils.getString(
                            R.string.for_easy_watch_course_please_open_floatwindow));
                    FlowManager.getInstance().setRecommend(videoItem, true);
                    //跳转到权限申请界面
                    OverlayPermissionHelper.requestOverlayPermission(context);
                    return;
                }
                // Read before setRecommend overwrites it, so addType reports "replace" when a
                // recommendation already existed and "new" when none did.
                final boolean hadRecommend = FlowManager.getInstance().getRecommend() != null;
                FlowManager.getInstance().setRecommend(videoItem, true);
                FlowManager.getInstance().startForActivity((Activity) context);

                // Course details go into static CommonData fields, so they stay set after this
                // page closes.
                CommonData.playCourseTag = videoItem.tag;
                CommonData.videoTitle = videoItem.defaulttitle;
                CommonData.courseVideoId = videoItem.id + "";
                CommonData.courseId = videoItem.recommendid + "";
                CommonData.isUploadCourse = true;

                //设置主修科目
                if (videoItem.subject != null && !videoItem.subject.isEmpty()) {
                    editor_context.getInstance().setSubject(videoItem.subject);
                }
                editor_context.getInstance().setCourseMode(true);
                commentFragment.handleClickAction(videoItem);
                //延迟自动关闭
                DelayedExecutor.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backEnabled = false;
                        backButton.performClick();
                    }
                }, 800);

                //课程练一练点击
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "retry_click");
                //课程视频id
                params.put("id", videoItem.id + "");
                params.put("addType", hadRecommend ? "replace" : "new");
                if (!MediaApplication.isStatDisabled()) {
                    AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_flow_playCourse", params);
                }
                //课程视频点击做
                HashMap<String, String> doParams = new HashMap<>();
                //课程视频id
                doParams.put("id", videoItem.id + "");
                doParams.put("clicktype", videoItem.clicktype + "");
                doParams.put("rc", videoItem.name + "");
                doParams.put("t", "" + DurationFormatter.format(videoItem.duration));
                if (!MediaApplication.isStatDisabled()) {
                    AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_home_course_play_do", doParams);
                }
                //练一练
                if (!MediaApplication.isStatDisabled()) {
                    HashMap<String, String> logParam = new HashMap<>();
                    //课程id
                    logParam.put("cid", videoItem.recommendid + "");
                    logParam.put("f", (videoItem.racetype == 2) + "");
                    AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_tutorial_detail_try", logParam);
                }
                //广场视频 / 课程视频点击做
                ApiRequests.unusedRequest("qhme_home_course_play_do", videoItem.id + "", "", "", videoItem.name, "" + DurationFormatter.format(videoItem.duration), new TemplateCallback() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }
                });
            }
        });
        // Runs with false, so the controls start shown and no auto-hide is queued; it also
        // registers this object with the player.
        resetPlayer(false);


        //做同款跳转
        makeSameLayout = recommendView.findViewById(R.id.make_same_layout);
        makeSameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty template id is required; without one the click does nothing.
                if (videoItem.clickparam != null && videoItem.clickparam.getTemplateId() != null && !videoItem.clickparam.getTemplateId().isEmpty()) {
                    ApiRequests.loadMaterialsByIds(videoItem.clickparam.getTemplateId(), new TemplateCallback() {
                        @Override
                        public void onResponse(String result) {
                            final List<TemplateData> templateList = JsonUtils.parseList(result, TemplateData.class);
                            // A null or empty parse result ends the flow without any feedback.
                            if (templateList == null || templateList.isEmpty()) {
                                return;
                            }
                            // UI work is posted to the main looper so it runs on the main thread
                            // whichever thread delivers the response.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    //延迟自动关闭
                                    DelayedExecutor.runDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            backEnabled = false;
                                            backButton.performClick();
                                        }
                                    }, 800);
                                    // The template pager opens at index 0 while the 800 ms close
                                    // is still pending, so the page closes after the pager has
                                    // started.
                                    TemplateListFragment.startViewPager(0, (MainActivity) context, templateList, null);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                        }
                    });
                }
            }
        });

        //难度级别
        difficultyLayout = recommendView.findViewById(R.id.difficulty_level_layout);
        difficultyText = recommendView.findViewById(R.id.difficulty_level_view);
        if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
            difficultyLayout.setVisibility(View.VISIBLE);
            // Difficulty buckets from easy: up to 2 is low, above 2 and below 4 is middle, 4 and
            // above is high; for example 3 gives middle.
            if (videoItem.easy <= 2) {
                difficultyText.setText(ResourceUtils.getString(R.string.low));
            } else if (videoItem.easy > 2 && videoItem.easy < 4) {
                difficultyText.setText(ResourceUtils.getString(R.string.middle));
            } else if (videoItem.easy >= 4) {
                difficultyText.setText(ResourceUtils.getString(R.string.high));
            }

            //页面居右展示
            playTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            difficultyLayout.setVisibility(View.GONE);
        }

        //播放按钮动画
        playAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayClick();
            }
        });
        // Plays the lottie_play01 animation, the same one shown when playback resumes.
        setPlayAnimation(false, playAnim);
    }

    private void initPlaceholder() {
    }

    /**
     * 隐藏或显示底部seekbar
     */
    private void syncSeekBarVisibility() {
        //通过bottomMargin获取当前状态
        int currentState = -1;
        if (seekBarLayoutParams != null) {
            if (seekBarLayoutParams.bottomMargin == 0) {
                currentState = 0;
            } else if (seekBarLayoutParams.bottomMargin == seekBarHideMargin) {
                currentState = 1;
            }
        }
        if (currentState == 0) {
            startSeekBarVisibleAnimation(false);
        } else if (currentState == 1) {
            startSeekBarVisibleAnimation(true);
        }
    }


    /**
     * mark true shows the controls, false hides them. The previous animator is cancelled before
     * the new one is created and the start values are saved, so reversing mid-way continues from
     * the current positions instead of jumping.
     */
    private void startSeekBarVisibleAnimation(final boolean mark) {
        Logger2.d("wjw02", "FloatControl-startBigSeekBarVisible-mark->" + mark);
        cancelSeekBarAnimation();
        bigSeekBarAnimator = ValueAnimator.ofFloat(0, 1.0f);
        //获取起始位置
        savedSeekBarMargin = seekBarLayoutParams.bottomMargin;
        savedVideoActionMargin = videoActionLayoutParams.bottomMargin;
        savedTopBarMargin = topBarLayoutParams.topMargin;
        savedAlpha = lineSeekBar.getAlpha();

        if (mark) {
            startShowAnimation();
        } else {
            startDismissAnimation();
        }
    }

    /**
     * ValueAnimator.cancel also reports the end to its listeners, so bottomSeekBar is re-enabled
     * before the listeners are removed and the field is cleared.
     */
    private void cancelSeekBarAnimation() {
        if (bigSeekBarAnimator != null) {
            bigSeekBarAnimator.cancel();
            bigSeekBarAnimator.removeAllUpdateListeners();
            bigSeekBarAnimator.removeAllListeners();
            bigSeekBarAnimator = null;
        }
    }

    /**
     * Each frame moves every margin linearly from its saved start to its hidden value: margin =
     * saved + v * (hide - saved). Example: saved seek bar margin 0 and hide margin -96 give -48 at
     * v = 0.5. lineSeekBar alpha rises from its saved value to 1, so the thin bar appears as the
     * full bar leaves.
     */
    private void startDismissAnimation() {
        bigSeekBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorValue = (Float) animation.getAnimatedValue();
                Logger2.d("wjw02", "FloatControl-startBigSeekBarDismiss-value->" + animatorValue);

                float seekbarDistance = animatorValue * (float) (seekBarHideMargin - savedSeekBarMargin);
                float seekbarMargin = savedSeekBarMargin + seekbarDistance;
                seekBarLayoutParams.bottomMargin = (int) seekbarMargin;
                seekBarLayout.requestLayout();

                float videoActionDistance = animatorValue * (float) (videoActionHideMargin - savedVideoActionMargin);
                float videoActionMargin = savedVideoActionMargin + videoActionDistance;
                videoActionLayoutParams.bottomMargin = (int) videoActionMargin;
                videoActionBar.requestLayout();

                // The shadow ignores any saved start and begins at shadowShowMargin on every
                // dismiss.
                float shadowDistance = animatorValue * shadowHideDistance;
                float shadowMargin = shadowShowMargin - shadowDistance;
                shadowLayoutParams.bottomMargin = (int) shadowMargin;
                bgShadowView.requestLayout();

                float alpha = savedAlpha + (1 - savedAlpha) * animatorValue;
                lineSeekBar.setAlpha(alpha);

                float topBarDistance = animatorValue * (topBarHideMargin - savedTopBarMargin);
                float topBarMargin = savedTopBarMargin + topBarDistance;
                topBarLayoutParams.topMargin = (int) topBarMargin;
                topBar.requestLayout();
            }
        });
        // bottomSeekBar is disabled for the 300 ms run so a drag cannot start while the bar moves.
        bigSeekBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                bottomSeekBar.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomSeekBar.setEnabled(true);
            }
        });

        bigSeekBarAnimator.setDuration(300);
        bigSeekBarAnimator.start();

    }


    /**
     * Mirror of the dismiss animation: margins go from their saved values to 0 or the show
     * margins, and lineSeekBar alpha falls to 0 as the full bar returns.
     */
    private void startShowAnimation() {
        bigSeekBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorValue = (Float) animation.getAnimatedValue();
                float seekbarDistance = animatorValue * (float) (0 - savedSeekBarMargin);
                float seekbarMargin = savedSeekBarMargin + seekbarDistance;
                seekBarLayoutParams.bottomMargin = (int) seekbarMargin;
                seekBarLayout.requestLayout();

                float videoActionDistance = animatorValue * (float) (videoActionShowMargin - savedVideoActionMargin);
                float videoActionMargin = savedVideoActionMargin + videoActionDistance;
                videoActionLayoutParams.bottomMargin = (int) videoActionMargin;
                videoActionBar.requestLayout();

                float alpha = savedAlpha + (0 - savedAlpha) * animatorValue;
                lineSeekBar.setAlpha(alpha);

                // The shadow margin goes from -shadowHideDistance at v = 0 to 0 at v = 1,
                // regardless of where it was.
                float shadowDistance = shadowHideDistance * (animatorValue - 1);
                shadowLayoutParams.bottomMargin = (int) shadowDistance;
                bgShadowView.requestLayout();

                float topBarDistance = animatorValue * (topBarShowMargin - savedTopBarMargin);
                float topBarMargin = savedTopBarMargin + topBarDistance;
                topBarLayoutParams.topMargin = (int) topBarMargin;
                topBar.requestLayout();
            }
        });
        bigSeekBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                bottomSeekBar.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomSeekBar.setEnabled(true);
            }
        });
        bigSeekBarAnimator.setDuration(300);
        bigSeekBarAnimator.start();
    }


    /**
     * 毫秒转化为时间
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Opens comment detail with an empty Bundle; the event's content is not read.
     */
    public void onOpenEvent(OpenEvent openEvent) {
        openCommentDetail(new Bundle());
    }

    public void setMainEditFragment(Fragment_MainEdit mainEditFragment) {
        this.mainEditFragment = mainEditFragment;
    }


    /**
     * 播放中3秒后自动收起进度条
     */
    public void autoHideControls(boolean immediately) {
        if (mediaPlayerControl != null && immediately) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayerControl.isPlaying()) {
                        mediaPlayerControl.start();
                        playImage.setVisibility(View.GONE);
                        //收起滚动条
                        startSeekBarVisibleAnimation(false);
                    }
                }
            }, 3000);
            checkCourseState();
        }
    }


    /**
     * Passes the item and argument to bindWithBundle, then logs a general comment event and, for
     * the course sources, a course-specific one.
     */
    private void openCommentDetail(Bundle argument) {
        bindWithBundle(videoItem, argument);

        try {
            if (!MediaApplication.isStatDisabled()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("qhme_home_comment_detail_id", videoItem.id + "");
                AnalyticsHelper.logEventWithParams(context, "qhme_home_comment_detail", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //点击评论面板
        if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
            try {
                if (!MediaApplication.isStatDisabled()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", videoItem.id + "");
                    AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_home_course_play_comment_click", params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void bindWithBundle(VideoListRecommend argument, Bundle argumentDetail) {
    }

    /**
     * Switches the page to a new item: stores it, then rewrites every text, the avatar, the like
     * icon and the visibility of the make-same, try and difficulty views.
     */
    public void bindVideo(VideoListRecommend videoItem) {
        setPlayAnimation(false, playAnim);
        if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
        } else if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_RECOMMEND) {
        }
        this.videoItem = videoItem;
        playTitle.setText(videoItem.name);
        authorName.setText(this.videoItem.nickname);
        if (!TextUtils.isEmpty(this.videoItem.pnumformat) && this.videoItem.pnumformat.endsWith("万")) {
            lookCount.setText(this.videoItem.pnumformat.replace("万", "W"));
        } else {
            lookCount.setText(this.videoItem.pnumformat);
        }
        String lc = utils.formatNumber(this.videoItem.like);
        if (lc.endsWith("万")) {
            likeCount.setText(lc.replace("万", "W"));
        } else {
            likeCount.setText(lc);
        }
        // comment must be non-null: endsWith runs before the try block, so a null comment throws
        // here rather than falling back.
        if (this.videoItem.comment.endsWith("万")) {
            commentNum.setText(this.videoItem.comment.replace("万", "W"));
        } else {
            try {
                int comment = Integer.valueOf(this.videoItem.comment).intValue();
                String numStr = formatCount(comment);
                commentNum.setText(numStr);
            } catch (Exception e) {
                e.printStackTrace();
                commentNum.setText(this.videoItem.comment);
            }
        }
        ImageUtils.loadImageNoCachePlaceholder(context, this.videoItem.avatar, authorImage, R.drawable.avatar_small);
        if (this.videoItem.liked) {
            likeImage.setImageResource(R.drawable.zan_y);
        } else {
            likeImage.setImageResource(R.drawable.home_find_detail_like);
        }

        //同款图标
        if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_RECOMMEND) {
            if (this.videoItem.clickparam != null && this.videoItem.clickparam.getTemplateId() != null && !this.videoItem.clickparam.getTemplateId().isEmpty()) {
                makeSameLayout.setVisibility(View.VISIBLE);
            } else {
                makeSameLayout.setVisibility(View.GONE);
            }
        }

        //变化状态
        if (!TextUtils.isEmpty(this.videoItem.clicktitle) && this.videoItem.clicktype != 0 && !isCourse) {
            tryLayout.setVisibility(View.VISIBLE);
            tryText.setText(this.videoItem.clicktitle);
        } else {
            tryLayout.setVisibility(View.GONE);
        }


        if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
            difficultyLayout.setVisibility(View.VISIBLE);
            if (this.videoItem.easy <= 2) {
                difficultyText.setText(ResourceUtils.getString(R.string.low));
            } else if (this.videoItem.easy > 2 && this.videoItem.easy < 4) {
                difficultyText.setText(ResourceUtils.getString(R.string.middle));
            } else if (this.videoItem.easy >= 4) {
                difficultyText.setText(ResourceUtils.getString(R.string.high));
            }

            //页面居右展示
            playTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            difficultyLayout.setVisibility(View.GONE);
        }
    }


    //seekBar拖动监听
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mediaPlayerControl == null) {
                return;
            }
            if (!fromUser) {
                return;
            }
            long duration = mediaPlayerControl.getDuration();
            // Per-thousand to milliseconds: duration 200000 and progress 300 give 60000, shown as
            // 01:00.
            long newPosition = duration * progress / 1000L;
            if (bottomTimeCurrent != null) {
                bottomTimeCurrent.setText(formatTime((int) newPosition));
                bottomTimeStead.setText(formatTime((int) newPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Clearing the handler keeps a pending auto-hide from collapsing the controls during
            // the drag.
            isSeeking = true;
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek target uses the same per-thousand scale as the preview, and the seek is
            // skipped when no player control was picked up.
            if (mediaPlayerControl != null) {
                long duration = mediaPlayerControl.getDuration();
                long newPosition = duration * seekBar.getProgress() / 1000L;
                mediaPlayerControl.seekTo((int) newPosition);
            }
            isSeeking = false;
            handler.removeCallbacksAndMessages(null);
            // The controls collapse 4000 ms after release unless something clears the handler
            // first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSeekBarVisibleAnimation(false);
                }
            }, 4000);
            // onPlayClick is posted to the next main-loop pass and runs only when the video is not
            // playing. It resumes through doPauseResumeDo, and it first shows the no-network hint
            // when the network type is 0.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayerControl == null || !mediaPlayerControl.isPlaying()) {
                        onPlayClick();
                    }
                }
            }, 1);

            // Logs the seek for every source, then a seek-end event whose name depends on whether
            // the page is a course.
            try {
                if (!MediaApplication.isStatDisabled()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("qhme_home_snap_seek_id", videoItem.id + "");
                    AnalyticsHelper.logEventWithParams(context, "qhme_home_snap_seek", params);
                }

                //广场视频进度条结束拖动
                HashMap<String, String> params = new HashMap<>();
                // The same params map feeds whichever seek-end event is chosen below.
                params.put("id", videoItem.id + "");
                params.put("rc", videoItem.name);
                params.put("t", "" + DurationFormatter.format(videoItem.duration));
                if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
                    //课程视频进度条结束滑动
                    if (!MediaApplication.isStatDisabled()) {
                        AnalyticsHelper.logEventWithParams(context, "qhme_tutorial_seek_end", params);
                    }
                    //课程视频进度拖动结束
                    ApiRequests.unusedRequest("qhme_tutorial_seek_end", videoItem.id + "", "", "", videoItem == null ? "" : videoItem.name, videoItem == null ? "" : "" + DurationFormatter.format(videoItem.duration), new TemplateCallback() {
                        @Override
                        public void onResponse(String response) {

                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                        }
                    });
                } else {
                    //广场视频进度条结束滑动
                    if (!MediaApplication.isStatDisabled()) {
                        AnalyticsHelper.logEventWithParams(context, "qhme_detail_seek_end", params);
                    }
                    //广场视频进度拖动结束
                    ApiRequests.unusedRequest("qhme_detail_seek_end", videoItem.id + "", "", "", videoItem == null ? "" : videoItem.name, videoItem == null ? "" : "" + DurationFormatter.format(videoItem.duration), new TemplateCallback() {
                        @Override
                        public void onResponse(String response) {

                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * With no network a toast and showNoNet(true) are shown and the player is left alone. An
     * exception from the toggle is caught and triggers commentFragment.refreshTrack.
     */
    public void onPlayClick() {
        try {
            if (PlayerManager.getNetworkType() == 0) {
                //提示无网络
                ToastUtils.showShort(ResourceUtils.getString(R.string.check_net));
                showNoNet(true);
                return;
            }
            doPauseResumeDo();
        } catch (Exception e) {
            commentFragment.refreshTrack();
            e.printStackTrace();
        }

    }

    /**
     * Toggles playback on the control fetched fresh from PlayerManager, not the cached
     * mediaPlayerControl; each missing link in the chain returns without doing anything. Pausing
     * shows the controls and clears pending handler work so they stay up; resuming hides the play
     * icon.
     */
    private void doPauseResumeDo() {
        Logger2.d("wjw02", "FloatControl-doPauseResumeDo-01->");
        //取得播放器
        ScrollStateListener playerController = PlayerManager.getPlayer((Activity) context);
        if(null == playerController )
        {
            return;
        }

        FullScreenControllerView fullScreenControllerView = playerController.getFullScreenView();
        if(null == fullScreenControllerView)
        {
            return;
        }

        PlayerControlListener control = fullScreenControllerView.getMediaPlayerControlListener();
        if(null == control)
        {
            return;
        }


        if (control.isPlaying()) {
            //播放->暂停
            setPlayAnimation(true, playAnim);
            control.pause();
            handler.removeCallbacksAndMessages(null);
            //显示滚动条
            startSeekBarVisibleAnimation(true);
            // The course check is scheduled through DelayedExecutor rather than this handler, so
            // the clear just above does not cancel it.
            if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
                //延迟检查课程状态
                DelayedExecutor.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkCourseState();
                    }
                }, 300);
            }
            try {
                if (!MediaApplication.isStatDisabled()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("qhme_home_pause_detail_id", videoItem.id + "");
                    AnalyticsHelper.logEventWithParams(context, "qhme_home_pause_detail", params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //暂停->播放
            setPlayAnimation(false, playAnim);
            control.start();
            playImage.setVisibility(View.GONE);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 3000);
        }
        Logger2.d("wjw02", "FloatControl-doPauseResumeDo-99->");
    }

    /**
     * Tears the player down: detaches the controller, marks PlayerManager stopped, then pauses and
     * releases the control. Returns early without stopping anything if the player, full-screen
     * view or control is missing.
     */
    public void doExitDo() {
        Logger2.d("wjw02", "FloatControl-doExitDo-01->");
        //取得播放器
        ScrollStateListener playerController = PlayerManager.getPlayer((Activity) context);
        if(null == playerController )
        {
            return;
        }

        FullScreenControllerView fullScreenControllerView = playerController.getFullScreenView();
        if(null == fullScreenControllerView)
        {
            return;
        }

        PlayerControlListener control = fullScreenControllerView.getMediaPlayerControlListener();
        if(null == control)
        {
            return;
        }

        playerController.detach();
        PlayerManager.setStopped(true);
        control.pause();
        control.release();
        Logger2.d("wjw02", "FloatControl-doExitDo-99->");
    }


    /**
     * Progress from a controller view that reports the position only: the total is the player's
     * duration.
     */
    @Override
    public void onProgressChange(long position) {
        // Nothing is shown until resetPlayer has cached a control; the long position is narrowed
        // to int.
        if (mediaPlayerControl != null) {
            onVideoProcessChanged(mediaPlayerControl.getDuration(), (int) position);
        }
    }

    public void setListener(FloatVideoListener listener) {
        this.floatVideoListener = listener;
    }

    /**
     * The pager reached its trailing loading page: no video is shown, so progress callbacks and
     * the pending auto-hide stop.
     */
    public void onListEnd() {
        // Clearing the handler first drops the auto-hide, seek-end hide and resume callbacks
        // before the progress listener is removed.
        handler.removeCallbacksAndMessages(null);
        releaseVideoControl();
    }

    /**
     * 播放进度回调
     */
    @Override
    public void onVideoProcessChanged(int total, int process) {
        Logger2.d("wjw02", "FloatControl-onVideoProcessChanged-nTotal->" + total + "-nProcess->" + process);
        if (total > 0) {
            // 1000L keeps the product in long so large millisecond positions do not overflow int
            // before the division.
            long pos = 1000L * process / total;
            lineSeekBar.setProgress((int) pos);
            if (!isSeeking) {
                bottomSeekBar.setProgress((int) pos);
            }
        }

        if (bottomTime != null && total > 0) {
            bottomTime.setText(formatTime(total));
        }

        if (bottomTimeCurrent != null) {
            bottomTimeCurrent.setText(formatTime(process));
            bottomTimeStead.setText(formatTime(process));
        }

        //有进度操作的话,关闭无网络
        if (total != process && process != 0) {
            showNoNet(false);
        }

    }

    /**
     * 提示4G提示
     */
    @Override
    public void show4GHint(long nMediaLength) {
        // Returns without a dialog when PlayerManager allows mobile data; otherwise shows
        // netHintDialog. The media length is only logged.
        Logger2.d("wjw02", "FloatControl-show4GHint-size->" + nMediaLength);
        if (PlayerManager.isMobileDataAllowed()) {
            return;
        }
        netHintDialog.show();
    }

    /**
     * 数量格式化
     */
    private String formatCount(int count) {
        if (count < 10000) {
            return count + "";
        }

        if (count >= 10000 && count < 10000000) {
            //万
            float num = (float) count * 1.0f / 10000f;
            String numStr = String.format("%.1f", num);
            if (numStr.charAt(numStr.length() - 1) == '0' && numStr.length() > 2) {
                numStr = numStr.substring(0, numStr.length() - 2);
            }
            return numStr + "W";
        }
        // Counts of 10,000,000 and above are capped at the text "999W+".
        if (count >= 10000000) {
            //千万
            return 999 + "W+";
        }

        return count + "";
    }


    /**
     * isPlay true plays lottie_play02.json, false plays lottie_play01.json, with images under
     * images/. The listener added here clears itself and every other listener on the view when the
     * animation ends, so listeners do not pile up across calls.
     */
    private void setPlayAnimation(boolean isPlay, final LottieAnimationView anim) {
        //动画
        String pathPlay = isPlay ? "lottie_play02.json" : "lottie_play01.json";

        if (null == anim) {
            return;
        }
        anim.setImageAssetsFolder("images/");
        anim.setAnimation(pathPlay);
        anim.playAnimation();
        anim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != anim) {
                    anim.cancelAnimation();
                    anim.removeAllAnimatorListeners();
                    anim.removeAllUpdateListeners();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void showNoNet(boolean mark) {

    }
    /**
     * Renders the view's background drawable to a bitmap at the view's layout width and height,
     * blurs it through BlurUtil.blurWithRenderScript at the given radius, and sets the result as
     * the image of an ImageView or the background of any other view. A null view, background or
     * bitmap, or a recycled blur result, leaves the view unchanged.
     */
    private void applyBlurBackground(View viewWhiteBackground, int radius) {
        if (viewWhiteBackground == null) {
            return;
        }

        Drawable background = viewWhiteBackground.getBackground();
        if (background == null) {
            return;
        }

        Bitmap shot = BitmapSaver.drawableToBitmap(background,
                viewWhiteBackground.getLayoutParams().width,
                viewWhiteBackground.getLayoutParams().height);

        if (shot == null) {
            return;
        }

        ImageUtils.saveBitmap(shot, "做同款背景.png");

        Bitmap image = BlurUtil.blurWithRenderScript(
                MediaApplication.getAppContext(),
                radius,
                shot);

        if (image == null || image.isRecycled()) {
            return;
        }

        ImageUtils.saveBitmap(shot, "做同款毛玻璃.png");

        if (viewWhiteBackground instanceof ImageView) {
            ((ImageView) viewWhiteBackground).setImageBitmap(image);
        } else {
            viewWhiteBackground.setBackground(new BitmapDrawable(
                    MediaApplication.getAppContext().getResources(),
                    image));
        }
    }

    private void checkCourseState() {
        if (fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE || fromType == VerticalVpCommentFragment.FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
            if (videoItem == null) {
                return;
            }
            //如果未登陆,不进行操作
            if (!UserLoginManager.getInstance(MediaApplication.getAppContext()).isLoggedIn()) {
            }
        }

    }


}
