/*
 * Provides a playback-control overlay built from a Builder: it inflates the controller layout into
 * itself, wires buttons, the seek bar, share, retry and mobile-data views to listener fields, and
 * adds itself to the anchor view. The status field selects which panels showImpl shows, and most
 * actions set status and then call refreshShowState to redraw. Auto-hide runs through
 * messageHandler: showController posts a delayed MSG_HIDE and sets hideScheduled,
 * ControllerHandler delivers it to hideController, and touches and clicks cancel or re-post it.
 * Seek, volume and brightness gestures from VideoGestureListener only take effect in full screen.
 * Static fields hold callbacks that every controller instance shares.
 */
package com.dratalia.videoplayer.videomanage.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import common.log.Logger2;
import app.player.core.view.config.PlayerConfig;
import app.player.core.manager.PlayerManager;
import com.media.player.util.StickerStore;
import common.widget.text.style.TextStyler;
import com.media.player.video.gesture.GestureCallback;
import com.media.player.video.gesture.ProgressListener;
import com.media.player.video.gesture.VideoGestureListener;
import core.player.base.video.item.ExportCallback;
import com.media.player.video.control.MediaPlayerControl;

import com.dratalia.videoplayer.R;
import com.dratalia.videoplayer.tracker.FloatLayerView;
import com.dratalia.videoplayer.videomanage.meta.EnumShareType;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * Receives tap and scroll callbacks through GestureCallback from the GestureDetector created in
 * initAudioAndGesture, which onTouchEvent feeds.
 */
public class VideoControllerView extends FrameLayout implements GestureCallback {
    public static final String TAG = "VideoControllerView";
    /**
     * The only message code ControllerHandler acts on; removeMessages(MSG_HIDE) before each
     * delayed send keeps at most one pending hide.
     */
    public final static int MSG_HIDE = 1;
    public static final long FADE_DURATION_MS = 500L;
    /**
     * A posted MSG_HIDE fires 2000 ms after it is sent; every auto-hide path in this class uses
     * this delay.
     */
    public static final long HIDE_DELAY_MS = 2 * 1000L;
    public ImageButton pauseButton;
    public ImageButton muteButton;
    public ImageButton muteSingleButton;
    public ImageButton fullscreenButton;
    public ImageButton topBackButton, detailBackButton;
    public TextView titleText, gestureTimeText;
    public ImageButton countDownFullscreenButton;
    public View topLayout;
    public LinearLayout gestureLayout;
    public ProgressBar gestureProgress, centerProgress;
    public SeekBar seekBar;
    public TextView currentTimeText, countDownText, muteSingleText;
    public TextView totalTimeText;
    public ViewGroup anchorView;
    public View rootView;
    public TextView wxShareText, qqShareText, weiboShareText;
    public TextView wxTimelineShareText, qzoneShareText;
    public View bottomLayout, bottomMutexLayout;
    public View shareLayout;
    public View centerLayout;
    public ImageView centerBgImage;
    public TextView retryPlayText;
    public View netDataLayout;
    public TextView netDataSizeText;
    public FrameLayout netDataCancelLayout, netDataContinueLayout;
    public Activity activity;
    public View videoView;
    /**
     * Set once the view has been added to anchorView, so initViews does not add it a second time.
     */
    public boolean attached;
    /**
     * While true, updateProgress does not move the seek bar and hideController returns early, so
     * the controls stay up during a drag.
     */
    public boolean seeking; // 正在拖动进度条
    public StringBuilder formatBuilder;
    public Formatter formatter;
    public TouchView touchView;
    public FloatLayerView floatLayerView;
    public RelativeLayout countDownLayout;

    /**
     * Static, so the last call to setBackgroundClick wins for every instance; the background
     * runnable is only run from touchView while not in full screen.
     */
    public static Runnable bgClickRunnable;
    public static View bgClickView;
    public static Runnable toFullEventRunnable;
    /**
     * Notified at most once per instance, from the first updateProgress call, when that call's
     * position is past 10 seconds.
     */
    public static StickerStore moreThan10SecondListener;

    /**
     * Set by showController when it posts the hide message and cleared by hideController or
     * onPlayStarted; onSingleTap reads it to decide between hiding and showing.
     */
    public boolean hideScheduled;// 是否需要做消息延时

    public MediaPlayerControl mediaPlayerControl;
    public String videoTitle;
    public boolean canSeek;
    public boolean volumeGesture;// 调节视频音量的手势
    public boolean brightnessGesture;// 调节视频亮度的手势
    public boolean backEnabled;// 返回键是否可用
    /**
     * Preformatted text shown in the count-down and total-time labels until updateProgress writes
     * real times.
     */
    public String totalDuration;
    /**
     * Passed as playTime to showImpl, which only the net-data branch forwards to progressListener;
     * showNetDataTip also passes it to buildDataTip.
     */
    public long startPosition;

    @DrawableRes
    public int topBackIcon;
    @DrawableRes
    public int pauseIcon;
    @DrawableRes
    public int playIcon;
    @DrawableRes
    public int fullscreenStretchIcon;
    @DrawableRes
    public int fullscreenShrinkIcon;

    /**
     * -1 means no baseline has been captured for the current gesture; onTouchEvent resets both to
     * -1 on ACTION_UP or ACTION_CANCEL so the next gesture reads fresh values.
     */
    public float initialBrightness = -1;
    public int initialVolume = -1;
    public int maxVolume;
    public AudioManager audioManager;
    /**
     * The playback position when a horizontal seek gesture began; gestureMovePosition is the
     * clamped target computed from it.
     */
    public int gestureStartPosition;
    public int gestureMovePosition;
    public GestureDetector gestureDetector;
    public ProgressListener progressListener;
    public ExportCallback metaData;
    public boolean isPortrait = false;
    /**
     * Chooses the branch in showImpl; gesture handlers also ignore input unless it is evsShowPlay,
     * evsShowPause or evsHide.
     */
    public enumVideoStatus status = enumVideoStatus.evsDefault;

    /**
     * Created with a weak reference to this view, so a pending hide message does not keep the view
     * reachable.
     */
    public Handler messageHandler = new ControllerHandler(this);
    public float lastX;
    public float lastY;
    public float swipeThreshold = 40f;
    /**
     * True until the first updateProgress call clears it, so the 10-second report is checked on
     * that call only.
     */
    public boolean firstPlayReported = true;

    /**
     * The seek bar max is set to 1000 in initViews, so every progress value here is in per-mille
     * of the duration.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Showing first and then removing MSG_HIDE keeps the controls visible for the whole
            // drag; seeking also stops updateProgress from moving the thumb under the finger.
            showController();
            seeking = true;
            Log.i("wjw", "VideoControllerView--onStartTrackingTouch--direction_start->");
            messageHandler.removeMessages(MSG_HIDE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Multiplying in long before dividing keeps precision: duration 120000 ms and progress
            // 250 give 30000 ms.
            long duration = mediaPlayerControl.getDuration();
            long newposition = (duration * bar.getProgress()) / 1000L;
            mediaPlayerControl.seekTo((int) newposition);
            seeking = false;
            updatePlayButton();
            updateMuteState();
            // showController does not re-post when a hide is already scheduled, so the message is
            // re-sent here to restart the 2-second countdown from the moment of release.
            showController();//拖动进度条后 重新发送一个消息
            Message message = messageHandler.obtainMessage(MSG_HIDE);
            messageHandler.removeMessages(MSG_HIDE);
            messageHandler.sendMessageDelayed(message, HIDE_DELAY_MS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mediaPlayerControl == null) {
                return;
            }

            // Only user drags update the labels here; the programmatic setProgress calls in
            // updateProgress write the labels themselves.
            if (!fromuser) {
                return;
            }

            // For duration 90000 ms and progress 500 the preview is 45000 ms, shown as 00:45 with
            // a count-down of -00:45; playback itself only seeks in onStopTrackingTouch.
            long duration = mediaPlayerControl.getDuration();
            long newposition = (duration * progress) / 1000L;
            if (currentTimeText != null) {
                currentTimeText.setText(formatTimeOf(VideoControllerView.this, (int) newposition));
            }
            if (countDownText != null) {
                countDownText.setText("-" + formatTimeOf(VideoControllerView.this, (int) (duration - newposition)));
            }
        }
    };
    public OnClickListener playPauseListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
        }
    };
    /**
     * Updates both mute icons, redraws the current status and restarts the auto-hide countdown
     * after each toggle.
     */
    public OnClickListener muteListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mediaPlayerControl.toggleMute();
            updateMuteState();
            refreshShowState();
            resetAutoHide();
        }
    };
    /**
     * Also bound to bottomMutexLayout, which only the evsHide branch shows; unlike muteListener it
     * leaves the auto-hide timer alone.
     */
    public OnClickListener muteSingleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mediaPlayerControl.toggleMute();
            refreshShowState();
        }
    };
    /**
     * Replays from position 0 and closes the share panel; setShareVisible(true) had disabled the
     * count-down full-screen button, so it is re-enabled here.
     */
    public OnClickListener retryListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerManager.replay(0);
            setShareVisible(false);
            resetAutoHide();
            countDownFullscreenButton.setEnabled(true);
        }
    };
    public OnClickListener netCancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setNetDataVisible(false);
            PlayerManager.cancelPlay();
        }
    };
    /**
     * The mobile-data allowance is set before continuePlay is called, after the tip is hidden.
     */
    public OnClickListener netContinueListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerManager.setAllowMobileData(true);
            setNetDataVisible(false);
            PlayerManager.continuePlay();
        }
    };
    public OnClickListener shareListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // enumWeiXin is the starting value, so a view id matching none of the branches still
            // shares with that type.
            EnumShareType type = EnumShareType.enumWeiXin;
            if (v.getId() == R.id.v_share_wx) {
                type = EnumShareType.enumWeiXin;
            } else if (v.getId() == R.id.v_share_wx_timeline) {
                type = EnumShareType.enumTimeLine;
            } else if (v.getId() == R.id.v_share_qq) {
                type = EnumShareType.enumQQ;
            } else if (v.getId() == R.id.v_share_qzone) {
                type = EnumShareType.enumQZone;
            } else if (v.getId() == R.id.v_share_weibo) {
                type = EnumShareType.enumWeiBo;
            }
            mediaPlayerControl.share(type);
        }
    };
    public OnClickListener fullscreenListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // isPortrait comes from updateOrientation (height greater than width); that case
            // toggles portrait full screen, otherwise full screen is toggled and the hide
            // countdown restarted.
            if (isPortrait) {
                notifyExitFullScreen();
            } else {
                notifyEnterFullScreen();
                Message message = messageHandler.obtainMessage(MSG_HIDE);
                messageHandler.removeMessages(MSG_HIDE);
                messageHandler.sendMessageDelayed(message, HIDE_DELAY_MS);
            }
            showController();
        }
    };

    /**
     * Fields are copied before setAnchorView because inflation reads them: initViews uses the
     * title, total duration and icons, and initAudioAndGesture reads volumeGesture.
     */
    public VideoControllerView(Builder builder) {
        super(builder.activity);
        this.activity = builder.activity;
        this.mediaPlayerControl = builder.mediaPlayerControl;
        this.videoTitle = builder.title;
        this.canSeek = builder.canSeek;
        this.volumeGesture = builder.volumeGesture;
        this.brightnessGesture = builder.brightnessGesture;
        this.topBackIcon = builder.topBackIcon;
        this.pauseIcon = builder.pauseIcon;
        this.playIcon = builder.playIcon;
        this.fullscreenStretchIcon = builder.fullscreenStretchIcon;
        this.fullscreenShrinkIcon = builder.fullscreenShrinkIcon;
        this.videoView = builder.videoView;
        this.backEnabled = builder.backEnabled;
        this.totalDuration = builder.totalDuration;
        this.startPosition = builder.startPosition;

        setAnchorView(builder.anchorView);

        // In full screen the touch is consumed and auto-hide restarted; returning true also keeps
        // the video view's own touch handling, and so its click listener, from running there.
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean fullScreen = mediaPlayerControl.isFullScreen();
                if (fullScreen) {
                    resetAutoHide();
                }
                return fullScreen;
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("wjw02", "VideoControllerView-mVideoView-onClick->");
            }
        });
    }

    /**
     * Calls toggleFullScreen on the player; does nothing when no player control is set.
     */
    private void notifyEnterFullScreen() {
        if (mediaPlayerControl != null) {
            mediaPlayerControl.toggleFullScreen();
        }
    }

    /**
     * Calls togglePortraitFullScreen on the player; does nothing when no player control is set.
     */
    private void notifyExitFullScreen() {
        if (mediaPlayerControl != null) {
            mediaPlayerControl.togglePortraitFullScreen();
        }
    }

    /**
     * Looks views up in rootView, so inflateRootView must set rootView first. Views read without a
     * null check, such as titleText, centerLayout, gestureLayout, countDownText,
     * countDownFullscreenButton and shareLayout, must exist in the layout.
     */
    private void initViews() {
        topLayout = rootView.findViewById(R.id.layout_top);
        topBackButton = rootView.findViewById(R.id.top_back);
        topBackButton.setImageResource(topBackIcon);
        if (topBackButton != null) {
            topBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }

        detailBackButton = rootView.findViewById(R.id.detail_back);
        if (detailBackButton != null) {
            detailBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }

        titleText = rootView.findViewById(R.id.top_title);
        titleText.setText(videoTitle);

        centerLayout = rootView.findViewById(R.id.layout_center);
        // The center and gesture overlays start hidden; volume or brightness gestures show the
        // center one and horizontal seek gestures show the gesture one.
        centerLayout.setVisibility(GONE);
        centerBgImage = rootView.findViewById(R.id.image_center_bg);
        centerProgress = rootView.findViewById(R.id.progress_center);

        gestureLayout = rootView.findViewById(R.id.layout_paly_gesture);
        gestureLayout.setVisibility(GONE);
        gestureTimeText = rootView.findViewById(R.id.time_paly_gesture);
        gestureProgress = rootView.findViewById(R.id.progress_paly_gesture);

        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        pauseButton = rootView.findViewById(R.id.bottom_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(playPauseListener);
        }

        muteButton = rootView.findViewById(R.id.bottom_mute);
        if (muteButton != null) {
            muteButton.setOnClickListener(muteListener);
        }

        muteSingleButton = rootView.findViewById(R.id.bottom_mute_single);
        if (muteSingleButton != null) {
            muteSingleButton.setOnClickListener(muteSingleListener);
        }

        muteSingleText = rootView.findViewById(R.id.tv_mute_single);

        bottomMutexLayout = rootView.findViewById(R.id.layout_bottom_mutex);
        if (bottomMutexLayout != null) {
            bottomMutexLayout.setOnClickListener(muteSingleListener);
        }

        fullscreenButton = rootView.findViewById(R.id.bottom_fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(fullscreenListener);
        }

        countDownLayout = rootView.findViewById(R.id.count_down_layout);
        countDownText = rootView.findViewById(R.id.count_down_text);
        countDownFullscreenButton = rootView.findViewById(R.id.count_down_fullscreen);
        // Switches to full screen first, then runs the shared static runnable if one is set; an
        // exception it throws is printed and swallowed so the click does not crash.
        countDownFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toFullScreen();
                try {
                    if (getToFullEventRunnable() != null)
                        getToFullEventRunnable().run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Before any progress arrives the count-down shows the whole prebuilt duration with a
        // leading minus.
        countDownText.setText("-" + totalDuration);
        TextStyler.style(countDownText);

        seekBar = rootView.findViewById(R.id.bottom_seekbar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            // A max of 1000 gives 0.1% steps; the listener, updateProgress and
            // updateGesturePlayProgress all convert using this per-mille scale.
            seekBar.setMax(1000);
        }

        totalTimeText = rootView.findViewById(R.id.bottom_time);
        if (totalTimeText != null) {
            totalTimeText.setText(totalDuration);
        }
        currentTimeText = rootView.findViewById(R.id.bottom_time_current);

        // formatTime clears formatBuilder before each use and returns a new String via toString,
        // so earlier results are not changed by later calls.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        shareLayout = rootView.findViewById(R.id.layout_share);
        shareLayout.setVisibility(GONE);
        wxShareText = rootView.findViewById(R.id.v_share_wx);
        if (wxShareText != null) {
            wxShareText.setOnClickListener(shareListener);
        }
        wxTimelineShareText = rootView.findViewById(R.id.v_share_wx_timeline);
        if (wxTimelineShareText != null) {
            wxTimelineShareText.setOnClickListener(shareListener);
        }
        qqShareText = rootView.findViewById(R.id.v_share_qq);
        if (qqShareText != null) {
            qqShareText.setOnClickListener(shareListener);
        }
        qzoneShareText = rootView.findViewById(R.id.v_share_qzone);
        if (qzoneShareText != null) {
            qzoneShareText.setOnClickListener(shareListener);
        }
        weiboShareText = rootView.findViewById(R.id.v_share_weibo);
        if (weiboShareText != null) {
            weiboShareText.setOnClickListener(shareListener);
        }
        retryPlayText = rootView.findViewById(R.id.v_retry_play);
        if (retryPlayText != null) {
            retryPlayText.setOnClickListener(retryListener);
        }

        netDataLayout = rootView.findViewById(R.id.net_data);
        netDataSizeText = rootView.findViewById(R.id.net_data_video_size);
        netDataCancelLayout = rootView.findViewById(R.id.net_data_cancel);
        netDataContinueLayout = rootView.findViewById(R.id.net_data_continue);
        if (netDataCancelLayout != null) {
            netDataCancelLayout.setOnClickListener(netCancelListener);
        }
        if (netDataContinueLayout != null) {
            netDataContinueLayout.setOnClickListener(netContinueListener);
        }

        // addView would fail for a view that already has a parent, so the attached flag limits
        // this to one add.
        LayoutParams frameParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!attached) {
            anchorView.addView(this, frameParams);
            attached = true;
        }
    }

    /**
     * Returns true only when the parent's height equals the visible display frame height; any
     * inset that shrinks the visible frame, such as an on-screen keyboard, makes it false and the
     * gesture handlers then ignore input.
     */
    private boolean isKeyboardHidden() {
        final View contentView = (View) centerLayout.getParent();
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return contentView.getHeight() == r.height();
    }

    /**
     * Inflated with a null parent, so setAnchorView supplies the layout params when adding the
     * result. A tap on touchView runs the shared background runnable, but only outside full
     * screen.
     */
    private View inflateRootView() {
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflate.inflate(R.layout.layout_media_controller, null);
        touchView = rootView.findViewById(R.id.bg_biew);
        touchView.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (!mediaPlayerControl.isFullScreen())
                    if (getBgClickRunnable() != null) {
                        Logger2.log("wjw02", "VideoControllerView-bgView-onClick-01->");
                        getBgClickRunnable().run();
                    }
            }
        });
        initViews();
        // Starts in the normal-screen layout, with the full-screen controls moved off to the side.
        setNormalScreenView();
        // When the player config disables full screen, the count-down full-screen button is
        // reduced to zero width and moved 99999 dp down rather than removed.
        if (!((PlayerConfig) PlayerManager.getConfig((Activity) getContext())).isFullScreenEnabled()) {
            countDownFullscreenButton.setMaxWidth(0);
            countDownFullscreenButton.setTranslationY(TextStyler.dpToPx(getContext(), 99999.0));
        }
        return rootView;
    }

    /**
     * removeAllViews runs first so a new root does not stack on an old one; the root is then added
     * with MATCH_PARENT width and WRAP_CONTENT height, and gestures are set up last.
     */
    private void setAnchorView(ViewGroup view) {
        anchorView = view;
        LayoutParams frameParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        removeAllViews();
        View v = inflateRootView();
        addView(v, frameParams);
        initAudioAndGesture();
    }

    /**
     * Stores the runnable and view in static fields, so the setting applies to every controller
     * instance until the next call.
     */
    public static void setBackgroundClick(Runnable runnable, View showView, VideoBgRelativeLayout bgView) {
        VideoControllerView.bgClickRunnable = runnable;
        bgClickView = showView;
    }

    public static void setToFullEvent(Runnable runnable) {
        VideoControllerView.toFullEventRunnable = runnable;
    }

    public static void setMoreThan10SecondListener(StickerStore listener) {
        moreThan10SecondListener = listener;
    }

    /**
     * The AudioManager is only obtained when volume gestures are on; otherwise requestAudioFocus
     * returns false, and onVerticalScroll never reaches adjustVolume.
     */
    private void initAudioAndGesture() {
        if (volumeGesture) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        gestureDetector = new GestureDetector(activity, new VideoGestureListener(activity, this));
    }

    /**
     * The hide message is posted only when none is scheduled, so repeated calls do not push the
     * deadline back (resetAutoHide does that). Only evsHide is changed to evsShowPlay; pause,
     * share and net-data states are kept.
     */
    private void showController() {
        if (!hideScheduled) {
            //消息延迟 隐藏view
            Message message = messageHandler.obtainMessage(MSG_HIDE);
            messageHandler.removeMessages(MSG_HIDE);
            messageHandler.sendMessageDelayed(message, HIDE_DELAY_MS);
            hideScheduled = true;
        }
        if (enumVideoStatus.evsHide == status) {
            setStatus(enumVideoStatus.evsShowPlay);
        }
        refreshShowState();
    }

    /**
     * Redraws for the current status; startPosition is passed as playTime, which only the net-data
     * branch uses.
     */
    private void refreshShowState() {
        showImpl(false, startPosition);
    }

    /**
     * Undoes setNormalScreenView: hides the normal-screen overlay and touchView and moves the
     * full-screen controls back to offset 0, then toggles the mode the same way fullscreenListener
     * does. floatLayerView must already have been set through setFloatLayerView.
     */
    private void toFullScreen() {
        Logger2.log(TAG, "VideoControllerView-toFull");
        floatLayerView.setTopMaskVisible(false);
        countDownLayout.setVisibility(GONE);
        countDownLayout.setEnabled(false);
        countDownText.setEnabled(false);
        countDownFullscreenButton.setEnabled(false);
        touchView.setVisibility(GONE);

        pauseButton.setTranslationX(0);
        bottomLayout.setTranslationX(0);
        gestureLayout.setTranslationX(0);
        centerLayout.setTranslationX(0);
        topLayout.setTranslationX(0);
        detailBackButton.setTranslationX(0);

        if (isPortrait) {
            notifyExitFullScreen();
        } else {
            notifyEnterFullScreen();
            Message message = messageHandler.obtainMessage(MSG_HIDE);
            messageHandler.removeMessages(MSG_HIDE);
            messageHandler.sendMessageDelayed(message, HIDE_DELAY_MS);
        }
        showController();
    }

    /**
     * The single-mute icon and label are updated before the null checks, so they refresh even when
     * the bottom mute button is absent.
     */
    private void updateMuteState() {
        updateSingleMuteState();
        if (rootView == null || muteButton == null || mediaPlayerControl == null) {
            return;
        }
        muteButton.setImageResource(mediaPlayerControl.isMute() ?
                R.drawable.video_sound_close : R.drawable.video_sound_open);
    }

    private void updateSingleMuteState() {
        if (rootView == null || muteSingleButton == null) {
            return;
        }
        muteSingleButton.setImageResource(mediaPlayerControl.isMute() ?
                R.drawable.video_sound_close : R.drawable.video_sound_open);
        // The label text flips with the mute state so it names the action the next tap performs.
        muteSingleText.setText(mediaPlayerControl.isMute() ? "打开声音" : "关闭声音");
    }

    private void updatePlayButton() {
        if (rootView == null || pauseButton == null || mediaPlayerControl == null) {
            return;
        }

        boolean isPlaying = mediaPlayerControl.isPlaying();
        updatePlayIcon(isPlaying);
    }

    /**
     * On ACTION_DOWN every pending message and callback is cleared (the null token matches all),
     * so the controls cannot hide mid-touch. After the children handle the event, an up or cancel
     * re-posts the hide, but only if one had been scheduled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //处理控件隐藏的消息
            messageHandler.removeMessages(MSG_HIDE);
            messageHandler.removeCallbacksAndMessages(null);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (hideScheduled && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            resetAutoHide();
        }
        return handled;
    }

    public View getShareView() {
        return shareLayout;
    }

    public SeekBar.OnSeekBarChangeListener getSeekBarListener() {
        return seekBarListener;
    }

    /**
     * Reached only when no child consumed the event. ACTION_DOWN clears horizontalScroll so a flag
     * from the previous gesture does not carry over, and the detector then raises onScrollBegin,
     * scroll and tap callbacks. Returning false outside full screen means later events of that
     * gesture are not delivered here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Message message = messageHandler.obtainMessage(MSG_HIDE);
            messageHandler.removeMessages(MSG_HIDE);
            messageHandler.sendMessageDelayed(message, HIDE_DELAY_MS);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            horizontalScroll = false;
            messageHandler.removeMessages(MSG_HIDE);
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture applies any pending seek, drops the volume and brightness
                // baselines and hides the center overlay.
                dealMoveFinish();
                initialVolume = -1;
                initialBrightness = -1;
                centerLayout.setVisibility(GONE);
                break;
        }
        return mediaPlayerControl.isFullScreen();
    }

    /**
     * Stores the flag and redraws, because showImpl uses it to choose between the detail back
     * button and none.
     */
    public void setBackBtn(boolean enabled) {
        backEnabled = enabled;
        refreshShowState();
    }

    /**
     * Enabling or disabling the controller also applies to the pause button and seek bar, which
     * are separate views.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void setFloatLayerView(FloatLayerView floatLayerView) {
        this.floatLayerView = floatLayerView;
    }

    /**
     * Replaces the player control and syncs the play, full-screen and mute icons with the new
     * player's state.
     */
    public void setMediaPlayerControlListener(MediaPlayerControl player) {
        mediaPlayerControl = player;
        updatePlayButton();
        updateFullScreenIcon();
        updateMuteState();
    }

    public void setMetaData(ExportCallback metaData) {
        this.metaData = metaData;
    }

    public void setTopMaskVisible(boolean isVisible) {
        floatLayerView.setTopMaskVisible(isVisible);
    }

    public void setVideoProcessChange(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Returns early when there is no anchor, during a drag, or while paused, so a paused video
     * keeps its controls. hideScheduled stays true on those early returns, so a later
     * resetAutoHide re-posts the timer instead of calling showController.
     */
    public void hideController() {
        Logger2.log("wjw", "VideoControllerView--hide--01-->");
        if (anchorView == null) {
            return;
        }
        if (seeking) {
            return;
        }
        if (!mediaPlayerControl.isPlaying()) {
            return;
        }
        setStatus(enumVideoStatus.evsHide);
        refreshShowState();
        hideScheduled = false;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    public boolean isHideScheduled() {
        return hideScheduled;
    }

    /**
     * Moves to the share state; showImpl then shows the share panel and hides the bottom bar and
     * pause button.
     */
    public void showShareView() {
        setStatus(enumVideoStatus.evsShowShare);
        refreshShowState();
    }

    /**
     * Sets the pause state; because hideController skips paused playback, the controls stay up
     * until play resumes.
     */
    public void onPlayPaused() {
        Logger2.log(TAG, "VideoControllerView-playPaused");
        setStatus(enumVideoStatus.evsShowPause);
        refreshShowState();
        if (!mediaPlayerControl.isFullScreen()) {
            setNormalScreenView();
        }
    }

    /**
     * Requests audio focus first. A position below 1 ms (a fresh start) hides the controls at once
     * and clears hideScheduled; a resumed position shows them with the usual countdown.
     */
    public void onPlayStarted() {
        requestAudioFocus(true);
        int position = mediaPlayerControl.getCurrentPosition();
        Logger2.log(TAG, "VideoControllerView-playStarted getCurrentPosition: " + position);
        if (position < 1) {
            setStatus(enumVideoStatus.evsHide);
            refreshShowState();
            hideScheduled = false;
        } else {
            setStatus(enumVideoStatus.evsShowPlay);
            showController();
        }
        if (!mediaPlayerControl.isFullScreen()) {
            setNormalScreenView();
        }
    }

    /**
     * Moves the full-screen controls 99999 dp to the right so they are off screen while keeping
     * their visibility flags; toFullScreen sets the offsets back to 0.
     */
    public void setNormalScreenView() {
        Logger2.log(TAG, "VideoControllerView-setNormalScreenView");
        countDownLayout.setVisibility(VISIBLE);
        countDownLayout.setEnabled(true);
        countDownText.setEnabled(true);
        countDownFullscreenButton.setEnabled(true);
        touchView.setVisibility(VISIBLE);

        int width = TextStyler.dpToPx(getContext(), 99999.0);

        pauseButton.setTranslationX(width);
        bottomLayout.setTranslationX(width);
        gestureLayout.setTranslationX(width);
        centerLayout.setTranslationX(width);
        topLayout.setTranslationX(width);
        detailBackButton.setTranslationX(width);

    }

    /**
     * When no hide is pending, showController both shows the controls and posts one; otherwise the
     * pending hide is replaced so the 2-second countdown restarts.
     */
    public void resetAutoHide() {
        if (!isHideScheduled()) {
            showController();
        } else {
            Message message = messageHandler.obtainMessage(MSG_HIDE);
            messageHandler.removeMessages(MSG_HIDE);
            messageHandler.sendMessageDelayed(message, HIDE_DELAY_MS);
        }
    }

    /**
     * The shrink icon is used in full screen or landscape, the stretch icon otherwise; it returns
     * early if the view, button or player is missing.
     */
    public void updateFullScreenIcon() {
        if (rootView == null || fullscreenButton == null || mediaPlayerControl == null) {
            return;
        }
        if (mediaPlayerControl.isFullScreen() || mediaPlayerControl.isLandscape()) {
            fullscreenButton.setImageResource(fullscreenShrinkIcon);
        } else {
            fullscreenButton.setImageResource(fullscreenStretchIcon);
        }
    }

    /**
     * Static access to formatTime, which writes through the given view's shared formatter.
     */
    public static String formatTimeOf(VideoControllerView view, int timeMs) {
        return view.formatTime(timeMs);
    }

    /**
     * Set by onScrollBegin and cleared on each ACTION_DOWN; onHorizontalScroll and dealMoveFinish
     * only act while it is true.
     */
    public boolean horizontalScroll = false;
    /**
     * Showing the panel disables the count-down full-screen button; hiding it does not re-enable
     * it, which retryListener and setNormalScreenView do.
     */
    private void setShareVisible(boolean isVisible) {
        if (rootView == null || shareLayout == null || mediaPlayerControl == null) {
            return;
        }
        shareLayout.setVisibility(isVisible ? VISIBLE : GONE);
        if (isVisible) {
            countDownFullscreenButton.setEnabled(false);
        }

    }

    /**
     * A square size counts as not portrait, so fullscreenListener then takes the enter-full-screen
     * branch.
     */
    public void updateOrientation(int width, int height) {
        isPortrait = height > width;
    }

    /**
     * Restores the top mask and the normal-screen layout before handing the back press to the
     * player.
     */
    public void onBackClick() {
        floatLayerView.setTopMaskVisible(true);
        setNormalScreenView();
        mediaPlayerControl.onBackPressed();
    }

    /**
     * Puts the size text from formatSize into the tip template.
     */
    public static String buildDataTip(long length) {
        return String.format("未连上WIFI，继续播放约使用%s流量", formatSize(length));
    }

    /**
     * Milliseconds are truncated to whole seconds: 65000 gives 01:05, and 3725000 gives 1:02:05,
     * with hours shown only when nonzero.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private void setStatus(enumVideoStatus status) {
        this.status = status;
    }

    /**
     * true requests transient gain on the music stream with a listener that ignores changes; false
     * abandons focus. Both return whether the request was granted.
     */
    private boolean requestAudioFocus(boolean isHaveFocus) {
        if (audioManager == null) {
            return false;
        }
        if (isHaveFocus) {
            int result = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            }, AudioManager.STREAM_MUSIC
                    , AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        } else {
            int result = audioManager.abandonAudioFocus(null);

            return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
    }

    /**
     * Only action 2 is handled; it fills in the size text, switches to the net-data state and
     * redraws, and any other value is ignored.
     */
    public void showNetDataTip(int action) {
        switch (action) {
            case 2:
                netDataSizeText.setText(buildDataTip(startPosition));
                setStatus(enumVideoStatus.evsShowNetData);
                showImpl(true, startPosition);
                break;
        }
    }

    /**
     * percent is a signed fraction of the total duration added to the start position. From 30000
     * ms in a 120000 ms video, percent 0.25 gives 60000 ms, shown as 01:00/02:00 at progress 500;
     * results are clamped to 0..duration.
     */
    private void updateGesturePlayProgress(float percent) {
        long totalTime = mediaPlayerControl.getDuration();
        gestureMovePosition = (int) (percent * totalTime) + gestureStartPosition;
        if (gestureMovePosition < 0) {
            gestureMovePosition = 0;
        }
        if (gestureMovePosition > totalTime) {
            gestureMovePosition = (int) totalTime;
        }

        String timeText = formatTime(gestureMovePosition) + '/' +
                formatTime((int) totalTime);

        gestureTimeText.setText(timeText);
        gestureProgress.setProgress((int) (gestureMovePosition / (float) totalTime * 1000.0F));
        if (gestureLayout.getVisibility() != VISIBLE) {
            gestureLayout.setVisibility(VISIBLE);
        }
        // The pause button is hidden while the gesture overlay shows; dealMoveFinish shows it
        // again if it was visible when the gesture began.
        if (pauseButton.getVisibility() == VISIBLE) {
            pauseButton.setVisibility(GONE);
        }
        Logger2.log("wjw", "VideoControllerView--updateGesturePalyProgress--gestureMovePosition->" + gestureMovePosition + "-perTime->" + timeText);
    }

    /**
     * When the tip is shown, progressListener is told the progress is 0.
     */
    private void setNetDataVisible(boolean isVisible) {
        if (netDataLayout != null) {
            netDataLayout.setVisibility(isVisible ? VISIBLE : GONE);
            if (progressListener != null && isVisible)
                progressListener.onProgressChange(0L);
        }
    }

    /**
     * Up to 1024 bytes prints bytes; up to 10240 prints whole KB (5000 gives 4KB). Larger sizes
     * print as MB with two decimals (20000 gives 0.02M), switching to GB above 900 MB: 1500000000
     * bytes is 1430.51 MB and prints as 1.40G. Formatting uses the default locale.
     */
    @SuppressLint("DefaultLocale")
    public static String formatSize(long length) {
        if (length <= 1024) return length + "B";
        if (length <= 1024 * 10) return (length / 1024) + "KB";
        float size = 1.0f * length / (1024 * 1024);
        String unit = "M";
        if (size > 900) {
            size /= 1024;
            unit = "G";
        }
        String s;
        if (size < 1) {
            s = String.format("%.2f", size);
        } else if (size < 10) {
            s = String.format("%.2f", size);
        } else if (size < 100) {
            s = String.format("%.2f", size);
        } else {
            s = String.format("%.2f", size);
        }
        return s + unit;
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    private void updatePlayIcon(boolean isPlaying) {
        pauseButton.setImageResource(isPlaying ? pauseIcon : playIcon);
    }

    /**
     * @param volumePercent 音量百分比
     */
    private void adjustVolume(float volumePercent) {
        // The baseline volume is read once per gesture and the swipe adds a share of the maximum.
        // With max 15, base 5 and percent 0.4 the index is 11, clamped to 0..max, and the overlay
        // shows 1100 / 15 = 73 percent.
        centerLayout.setVisibility(VISIBLE);
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (initialVolume < 0) {
                initialVolume = 0;
            }
        }
        int index = (int) (volumePercent * maxVolume) + initialVolume;
        if (index > maxVolume) {
            index = maxVolume;
        }
        if (index < 0) {
            index = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        int percent = (index * 100) / maxVolume;
        centerProgress.setProgress(percent);
    }

    /**
     * The icon is set from the inverted pre-toggle state instead of querying the player again
     * after start or pause.
     */
    public void togglePlayPause() {
        if (mediaPlayerControl == null) {
            return;
        }

        boolean isPlaying = mediaPlayerControl.isPlaying();
        if (isPlaying) {
            mediaPlayerControl.pause();
        } else {
            mediaPlayerControl.start();
        }
        updatePlayIcon(!isPlaying);
        updateMuteState();
    }

    /**
     * Skipped during a drag so the thumb is not pulled from under the finger. Duration 200000 and
     * position 50000 give progress 250, and buffer percentage 0..100 is scaled by 10 to the same
     * 0..1000 range.
     */
    public void updateProgress(int duration, int position) {
        if (mediaPlayerControl == null || seeking) {
            return;
        }

        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = mediaPlayerControl.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (totalTimeText != null && duration > 0) {
            totalTimeText.setText(formatTime(duration));
        }

        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }

        if (countDownText != null) {
            countDownText.setText("-" + formatTime(duration - position));
        }

        updatePlayIcon(mediaPlayerControl.isPlaying());
        // Runs only on the first call after construction; any exception from the listener or from
        // reading the id out of metaData is printed and swallowed so progress updates continue.
        try {
            if (firstPlayReported) {
                firstPlayReported = false;
                if (position > 10 * 1000) {
                    if (moreThan10SecondListener != null) {
                        moreThan10SecondListener.onPlayMoreThan10Seconds(metaData.getRid());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A window brightness at or below 0.01, including a negative value that means follow the
     * system, becomes a baseline of 0.01. A baseline of 0.5 with percent 0.3 sets 0.8 and shows 80
     * on the overlay; results are clamped to 0.01..1.0.
     */
    private void adjustBrightness(float percent) {
        if (initialBrightness == -1) {
            initialBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (initialBrightness <= 0.01f) {
                initialBrightness = 0.01f;
            }
        }
        centerLayout.setVisibility(VISIBLE);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = initialBrightness + percent;
        if (layoutParams.screenBrightness >= 1.0f) {
            layoutParams.screenBrightness = 1.0f;
        } else if (layoutParams.screenBrightness <= 0.01f) {
            layoutParams.screenBrightness = 0.01f;
        }
        activity.getWindow().setAttributes(layoutParams);
        centerProgress.setProgress((int) (layoutParams.screenBrightness * 100));
    }

    public boolean seekGesture;
    public boolean pauseWasVisible = false;

    /**
     * Acts only in the play, pause or hide states, in full screen, and with no inset. A seek is
     * applied only when the gesture began as a horizontal seek, using the target clamped to
     * 0..duration; the pause button is shown again if it was visible when the gesture began, and
     * the gesture overlay is hidden.
     */
    public void dealMoveFinish() {
        if (status != enumVideoStatus.evsShowPlay && status != enumVideoStatus.evsShowPause && status != enumVideoStatus.evsHide) {
            return;
        }
        if (!mediaPlayerControl.isFullScreen() || !isKeyboardHidden()) {
            return;
        }
        if (canSeek && horizontalScroll && seekGesture) {
            if (mediaPlayerControl == null) {
                return;
            }
            int max = mediaPlayerControl.getDuration();
            if (gestureMovePosition < 0) {
                gestureMovePosition = 0;
            }
            if (gestureMovePosition > max) {
                gestureMovePosition = max;
            }
            mediaPlayerControl.seekTo(gestureMovePosition);
            Logger2.log("wjw", "VideoControllerView--dealMovefinish--gestureMovePosition->" + gestureMovePosition + "-totalTime->" + max);
        }
        if (pauseWasVisible && pauseButton.getVisibility() != VISIBLE) {
            pauseButton.setVisibility(VISIBLE);
        }
        if (gestureLayout.getVisibility() == VISIBLE) {
            gestureLayout.setVisibility(GONE);
        }
    }

    public float scrollPercent;
    /**
     * Applies the same status, full-screen and inset checks as dealMoveFinish and needs a
     * horizontal scroll with seeking enabled; it stores the fraction and previews the target
     * without seeking.
     */
    @Override
    public void onHorizontalScroll(boolean isForward, float percentInWidth) {
        Logger2.log("wjw", "VideoControllerView--onHorizontalScroll--seekForward-mCanSeekVideo->" + canSeek + "-seekForward->" + isForward + "-percent->" + percentInWidth);
        if (status != enumVideoStatus.evsShowPlay && status != enumVideoStatus.evsShowPause && status != enumVideoStatus.evsHide) {
            return;
        }
        if (!mediaPlayerControl.isFullScreen() || !isKeyboardHidden()) {
            return;
        }
        if (!canSeek || !horizontalScroll) {
            return;
        }
        if (mediaPlayerControl == null) {
            return;
        }
        if (canSeek) {
            scrollPercent = percentInWidth;
            updateGesturePlayProgress(percentInWidth);
        }
    }

    /**
     * For a horizontal seek it records the start position and whether the pause button was
     * visible, so dealMoveFinish can restore it afterwards.
     */
    @Override
    public void onScrollBegin(boolean horizontalScroll, boolean seekGesture) {
        this.horizontalScroll = horizontalScroll;
        this.seekGesture = seekGesture;
        if (horizontalScroll && seekGesture) {
            gestureStartPosition = mediaPlayerControl.getCurrentPosition();
            pauseWasVisible = false;
            if (pauseButton.getVisibility() == VISIBLE) {
                pauseWasVisible = true;
            }
        }
    }

    /**
     * With a hide pending, every queued message is dropped and the controls hide at once;
     * otherwise they are shown with a new countdown.
     */
    @Override
    public void onSingleTap(float x) {
        if (hideScheduled) {
            messageHandler.removeCallbacksAndMessages(null);
            hideController();
        } else {
            showController();
        }
    }

    /**
     * The fraction is doubled, so a swipe over half the height covers the full range. Direction 1
     * adjusts brightness and any other value adjusts volume, each only when its gesture flag is
     * on.
     */
    @Override
    public void onVerticalScroll(float percent, int direction) {
        Logger2.log("wjw", "VideoControllerView--onVerticalScroll--percent->" + percent + "-direction->" + direction);
        if (status != enumVideoStatus.evsShowPlay && status != enumVideoStatus.evsShowPause && status != enumVideoStatus.evsHide) {
            return;
        }
        if (!mediaPlayerControl.isFullScreen() || !isKeyboardHidden()) {
            return;
        }
        percent *= 2;
        //direction 1 调节亮度
        if (direction == 1) {
            if (brightnessGesture) {
                centerBgImage.setImageResource(R.drawable.video_bright_bg);
                pauseButton.setVisibility(GONE);
                adjustBrightness(percent);
                Log.d("VideoControllerView", "  updateBrightness: " + percent);
            }
        } else {
            if (volumeGesture) {
                centerBgImage.setImageResource(R.drawable.video_volume_bg);
                pauseButton.setVisibility(GONE);
                adjustVolume(percent);
                // Mute follows the baseline volume read at the start of the gesture, not the new
                // level: a baseline above 0 unmutes a muted player, and a baseline of 0 mutes it.
                if (initialVolume > 0) {
                    if (mediaPlayerControl.isMute()) {
                        mediaPlayerControl.toggleMute();
                        updateMuteState();
                    }
                } else {
                    if (!mediaPlayerControl.isMute()) {
                        mediaPlayerControl.toggleMute();
                        updateMuteState();
                    }
                }
            }
        }
        if (backEnabled && !mediaPlayerControl.isFullScreen()) {
            detailBackButton.setVisibility(backEnabled ? VISIBLE : GONE);
            if (backEnabled)
                topLayout.setVisibility(GONE);
        }
    }

    /**
     * Picks the bottom bar height and title top margin from landscape or portrait dimensions;
     * titleText must sit in a RelativeLayout for its params cast.
     */
    private void updateBottomLayout(boolean isFullScreen) {
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();

        if (isFullScreen) {
            params.height = (int) getResources().getDimension(R.dimen.video_bottom_landscape);
            topParams.topMargin = (int) getResources().getDimension(R.dimen.video_top_landscape);
        } else {
            params.height = (int) getResources().getDimension(R.dimen.video_bottom_portrait);
            topParams.topMargin = (int) getResources().getDimension(R.dimen.video_top_portrait);
        }
        bottomLayout.setLayoutParams(params);
        titleText.setLayoutParams(topParams);
    }

    /**
     * Landscape counts as full screen here. Each status sets the same group of views, and only the
     * net-data branch reads playTime. In net-data state the cancel button is shown only outside
     * full screen with the back button disabled, while evsHide shows bottomMutexLayout and falls
     * through to the empty default.
     */
    private void showImpl(boolean isForceDisplay, long playTime) {
        Logger2.log("wjw", "ViewGestureListener--VideoControllerView--showImpl->");
        boolean isFullScreen = false;
        boolean backDisabledView = !backEnabled;

        if (mediaPlayerControl != null && (mediaPlayerControl.isFullScreen() || mediaPlayerControl.isLandscape())) {
            isFullScreen = true;
        }

        updateBottomLayout(isFullScreen);

        switch (status) {

            case evsShowNetData:
                if (progressListener != null) {
                    progressListener.onProgressChange(playTime);
                }
                bottomMutexLayout.setVisibility(GONE);
                netDataLayout.setVisibility(VISIBLE);
                updatePlayButton();
                pauseButton.setVisibility(GONE);
                updateFullScreenIcon();
                updateMuteState();
                bottomLayout.setVisibility(GONE);
                setShareVisible(false);

                if (isFullScreen) {
                    detailBackButton.setVisibility(GONE);
                    topLayout.setVisibility(VISIBLE);

                    netDataCancelLayout.setVisibility(GONE);
                } else if (backDisabledView) {
                    detailBackButton.setVisibility(GONE);
                    topLayout.setVisibility(GONE);
                    netDataCancelLayout.setVisibility(VISIBLE);
                } else {
                    detailBackButton.setVisibility(VISIBLE);
                    topLayout.setVisibility(GONE);

                    netDataCancelLayout.setVisibility(GONE);
                }
                break;
            case evsShowPlay:
            case evsShowPause:
                bottomMutexLayout.setVisibility(GONE);
                netDataLayout.setVisibility(GONE);
                updatePlayButton();
                pauseButton.setVisibility(VISIBLE);
                updateFullScreenIcon();
                updateMuteState();
                bottomLayout.setVisibility(VISIBLE);
                setShareVisible(false);

                if (isFullScreen) {
                    detailBackButton.setVisibility(GONE);
                    topLayout.setVisibility(VISIBLE);
                } else if (backDisabledView) {
                    detailBackButton.setVisibility(GONE);
                    topLayout.setVisibility(GONE);
                } else {
                    detailBackButton.setVisibility(VISIBLE);
                    topLayout.setVisibility(GONE);
                }
                break;
            case evsShowShare:
                bottomMutexLayout.setVisibility(GONE);
                netDataLayout.setVisibility(GONE);
                updatePlayButton();
                pauseButton.setVisibility(GONE);
                updateFullScreenIcon();
                updateMuteState();
                bottomLayout.setVisibility(GONE);
                setShareVisible(true);

                if (isFullScreen) {
                    detailBackButton.setVisibility(GONE);
                    topLayout.setVisibility(VISIBLE);
                } else if (backDisabledView) {
                    detailBackButton.setVisibility(GONE);
                    topLayout.setVisibility(GONE);
                } else {
                    detailBackButton.setVisibility(VISIBLE);
                    topLayout.setVisibility(GONE);
                }
                break;
            case evsHide:
                bottomMutexLayout.setVisibility(VISIBLE);
                netDataLayout.setVisibility(GONE);
                updatePlayButton();
                pauseButton.setVisibility(GONE);
                updateFullScreenIcon();
                updateMuteState();
                bottomLayout.setVisibility(GONE);
                setShareVisible(false);
                topLayout.setVisibility(GONE);

                if (isFullScreen) {
                    detailBackButton.setVisibility(VISIBLE);
                } else if (backDisabledView) {
                    detailBackButton.setVisibility(GONE);
                } else {
                    detailBackButton.setVisibility(VISIBLE);
                }

            default:
                break;
        }
    }

    /**
     * Holds the view weakly and drops a message when the view is gone or has no player control;
     * MSG_HIDE calls hideController.
     */
    public static class ControllerHandler extends Handler {
        public final WeakReference<VideoControllerView> mView;

        public ControllerHandler(VideoControllerView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView view = mView.get();
            if (view == null || getMediaPlayerControl(view) == null) {
                return;
            }
            Logger2.log("wjw", "VideoControllerView--handleMessage--02--msg.what->" + msg.what);
            switch (msg.what) {
                case MSG_HIDE:
                    view.hideController();
                    break;
            }
        }
    }

    /**
     * These static accessors let outside code read or call the view's fields and private methods.
     */
    public static Handler getHandler(VideoControllerView view) {
        return view.messageHandler;
    }

    public static TextView getCurrentTimeText(VideoControllerView view) {
        return view.currentTimeText;
    }

    public static TextView getCountDownText(VideoControllerView view) {
        return view.countDownText;
    }

    public static void invokeUpdatePlayButton(VideoControllerView view) {
        view.updatePlayButton();
    }

    public static void invokeUpdateMuteState(VideoControllerView view) {
        view.updateMuteState();
    }

    public static void invokeRefreshShowState(VideoControllerView view) {
        view.refreshShowState();
    }

    public static ImageButton getCountDownFullscreenButton(VideoControllerView view) {
        return view.countDownFullscreenButton;
    }

    public static boolean isPortraitOf(VideoControllerView view) {
        return view.isPortrait;
    }

    public static void invokeNotifyExitFullScreen(VideoControllerView view) {
        view.notifyExitFullScreen();
    }

    public static MediaPlayerControl getMediaPlayerControl(VideoControllerView view) {
        return view.mediaPlayerControl;
    }

    public static void invokeToFullScreen(VideoControllerView view) {
        view.toFullScreen();
    }

    public static void invokeShowController(VideoControllerView view) {
        view.showController();
    }

    /**
     * Returns the same value it was given.
     */
    public static boolean setSeeking(VideoControllerView view, boolean seeking) {
        view.seeking = seeking;
        return seeking;
    }

    public static void invokeSetShareVisible(VideoControllerView view, boolean isVisible) {
        view.setShareVisible(isVisible);
    }

    public static Runnable getBgClickRunnable() {
        return bgClickRunnable;
    }

    public static void invokeSetNetDataVisible(VideoControllerView view, boolean isVisible) {
        view.setNetDataVisible(isVisible);
    }

    public static void invokeNotifyEnterFullScreen(VideoControllerView view) {
        view.notifyEnterFullScreen();
    }

    public static Runnable getToFullEventRunnable() {
        return toFullEventRunnable;
    }

    /**
     * Defaults: empty title and duration, seeking and both gestures on, back button off, start
     * position 0, and the stock icons.
     */
    public static class Builder {

        public Activity activity;
        public MediaPlayerControl mediaPlayerControl;
        public String title = "";
        public boolean canSeek = true;
        public boolean volumeGesture = true;// 调节视频音量的手势
        public boolean brightnessGesture = true;// 调节视频亮度的手势
        public boolean backEnabled = false;// 返回键是否可用
        public String totalDuration = "";
        public long startPosition = 0;

        @DrawableRes
        public int topBackIcon = R.drawable.video_top_back;
        @DrawableRes
        public int pauseIcon = R.drawable.video_pause;
        @DrawableRes
        public int playIcon = R.drawable.video_play;

        @DrawableRes
        public int fullscreenShrinkIcon = R.drawable.ic_media_fullscreen_shrink;
        @DrawableRes
        public int fullscreenStretchIcon = R.drawable.ic_media_fullscreen_stretch;
        public ViewGroup anchorView;
        public View videoView;

        /**
         * The constructor inflates through activity and sets listeners on videoView, so both must
         * be set before build even though they are marked nullable here.
         */
        public Builder(@Nullable Activity activity,
                       @Nullable MediaPlayerControl control) {
            this.activity = activity;
            this.mediaPlayerControl = control;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCanSeek(boolean canSeek) {
            this.canSeek = canSeek;
            return this;
        }

        public Builder setVolumeGesture(boolean volumeGesture) {
            this.volumeGesture = volumeGesture;
            return this;
        }

        public Builder setBrightnessGesture(boolean brightnessGesture) {
            this.brightnessGesture = brightnessGesture;
            return this;
        }

        public Builder setBackEnabled(boolean backEnabled) {
            this.backEnabled = backEnabled;
            return this;
        }

        public Builder setTotalDuration(String totalDuration) {
            this.totalDuration = totalDuration;
            return this;
        }

        public Builder setStartPosition(long startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder setTopBackIcon(@DrawableRes int resId) {
            topBackIcon = resId;
            return this;
        }

        public Builder setPauseIcon(@DrawableRes int resId) {
            pauseIcon = resId;
            return this;
        }

        public Builder setPlayIcon(@DrawableRes int resId) {
            playIcon = resId;
            return this;
        }

        public Builder setFullscreenShrinkIcon(@DrawableRes int resId) {
            fullscreenShrinkIcon = resId;
            return this;
        }

        public Builder setVideoView(@Nullable View videoView) {
            this.videoView = videoView;
            return this;
        }

        public Builder setFullscreenStretchIcon(@DrawableRes int resId) {
            fullscreenStretchIcon = resId;
            return this;
        }

        public Builder setActivity(@Nullable Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setMediaPlayerControl(@Nullable MediaPlayerControl playerControl) {
            this.mediaPlayerControl = playerControl;
            return this;
        }

        /**
         * Building inflates the layout and adds the controller to anchorView at once, so
         * anchorView must be ready to take children.
         */
        public VideoControllerView build(@Nullable ViewGroup anchorView) {
            this.anchorView = anchorView;
            return new VideoControllerView(this);
        }
    }
}
