/*
 * Wraps the editor's video preview: it inflates the player layout, binds its surface to an
 * editor-supplied IPlayerControl, and passes playback requests on to that player while keeping its
 * own play state, toggle flag and button visuals in step. Player events come back through
 * mPreviewListener, which updates that state, moves the progress bar and then forwards each event
 * to the external and the temporary listener. Preview reloads arrive through
 * mChangePreivewCallback, which shows a progress dialog and seeks back to the stored time.
 * toggle_state_ (0 paused, 1 playing), currentState and needStart are shared by the UI paths and
 * the callbacks, so play requests set them before the player answers. One static instance is
 * created lazily, and whichever of getInstance or getInstanceSimple runs first decides which
 * editor backs it.
 */
package com.media.editor.video;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import common.log.LogUtil;
import app.config3.MediaPlayerHelper;
import app.config3.ProgressDialogHelper;
import app.cloud.config.ImageUtils;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.colorpicker.ColorPickerCursorView;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.record.RecordSubtitleView;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.template.TemplatePlayControl;
import com.media.editor.view.SubtitleView;
import com.media.editor.view.SurfaceViewReferenceLine;
import com.qihoo.qme_glue.ChangePreviewCallback;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import base.DelayedExecutor;
import base.event.EventBusUtil;
import common.log.Logger2;

import java.util.Vector;

/**
 * 编辑页面 video preview of container view # 主控制器
 */
public final class PlayerLayoutControler implements View.OnClickListener, IPlayerControl {
    public static final String TAG = "PlayLayoutCtrl.Alex";
    /**
     * Shared instance filled by getInstance or getInstanceSimple; several methods here call
     * getInstance() rather than using this, so they act on whatever object this field holds.
     */
    public static PlayerLayoutControler instance;
    /**
     * Read by play and playAll: when true a play request goes straight to dealStartPlay, otherwise
     * it is routed through a click on iv_play_frame and so through onClick and dealPlay.
     */
    public static boolean isSimpleEditMark = false; //缓存当前微剪辑模式和剪辑模式,用于操作分发
    /**
     * The single host listener, replaced by setOnPreviewListener and cleared by resetPlayer; it
     * always receives each event before mTmpExternListener does.
     */
    public OnPreviewListener mExternListener;
    /**
     * Media index to play; -1 (set by playAll, playFromTo and resetPlayer) means the whole
     * timeline, and any value above -1 makes dealPlay and dealStartPlay call mPlayer.play with it.
     */
    public int mCurrentIndex = 0;

    /**
     * Created on the first entry into scale/move mode by setPlayerControlBarVisible and reused on
     * later entries.
     */
    public PlayerScaleMoveView mPlayerScaleMoveView;

    /**
     * Secondary pending position, -1 when unset; needSeek2 fills it, onPreviewLoaded prefers it
     * over currentTime, and seekTo, reset, clearSeekVector, removeSufaceView and onPreviewPrepared
     * set it back to -1.
     */
    public long currentTime2 = -1;
    /**
     * When set, progress updates go to the bar together with videoStartTime instead of with a
     * media index.
     */
    public boolean isPlaySectionVideo = false;
    public PreSurfaceView previewView;// video preview backGround surfaceView
    public int toggle_state_ = 0;// 0 暂停, 1 播放
    /**
     * True for 400 ms after a tap on iv_play_frame, then reset by a delayed task.
     */
    public boolean isClickPlay = false; //是否被点击
    /**
     * Written both by the player callbacks and directly by dealStartPause, dealStop,
     * previewPrepare, removeSufaceView and resetPlayer; resume acts only in PREPARED or PAUSED,
     * and END turns resetPlayer into a no-op.
     */
    public PLAY_STATE currentState = PLAY_STATE.IDLE;
    public PlayerBarController pbController;
    public ImageView ivPause, ivPlay;
    public ImageView ivForeground;
    public int screenWidth;

    /**
     * Registered with the player in initPlayControl; each callback first updates this controller's
     * state and visuals, then forwards the same event to mExternListener and then
     * mTmpExternListener, skipping whichever is null.
     */
    public OnPreviewListener mPreviewListener = new OnPreviewListener() {

        @Override
        public void onPreviewUpdateProgress(int mediaIndex, long progress) {
            double now_fps = pbController.get_fps();
            if (now_fps > 0) {
                Logger2.log(TAG, "now_fps=" + now_fps);
            }
            // Clamps to the total duration so the bar and listeners never see a position past the
            // end; for example 10500 with a 10000 duration is reported as 10000.
            if (progress > getDuration()) {
                progress = getDuration();
            }
            if (pbController != null) {
                if (isPlaySectionVideo) {
                    pbController.setCurVideoCurProgress(progress, videoStartTime);
                } else {
                    pbController.setCurrentProgress(mediaIndex, progress);
                }
            }

            if (mExternListener != null) {
                mExternListener.onPreviewUpdateProgress(mediaIndex, progress);
            }
            if (mTmpExternListener != null) {
                mTmpExternListener.onPreviewUpdateProgress(mediaIndex, progress);
            }
        }

        @Override
        public void onPreviewStarted() {
            // Starts the bar's frame-rate measurement that get_fps reads on each progress update.
            pbController.fps_start();
            currentState = PLAY_STATE.STARTED;
            toggle_state_ = 1;
            needStart = false;

            setPlayBtnStatus(true);
            if (mExternListener != null) {
                mExternListener.onPreviewStarted();
            }
            if (mTmpExternListener != null) {
                mTmpExternListener.onPreviewStarted();
            }
        }

        @Override
        public void onPreviewStoped() {
            Logger2.log("mtest", "  onPreviewStoped");
            currentState = PLAY_STATE.STOPPED;
            setPlayBtnStatus(false);
            toggle_state_ = 0;
            if (mExternListener != null) {
                mExternListener.onPreviewStoped();
            }
            if (mTmpExternListener != null) {
                mTmpExternListener.onPreviewStoped();
            }
        }

        @Override
        public void onPreviewPaused() {
            // Re-enables the play control before the paused state is shown.
            setPlayImageViewState(true);
            currentState = PLAY_STATE.PAUSED;
            setPlayBtnStatus(false);
            toggle_state_ = 0;
            if (mExternListener != null) {
                mExternListener.onPreviewPaused();
            }
            if (mTmpExternListener != null) {
                mTmpExternListener.onPreviewPaused();
            }
        }

        @Override
        public void onPreviewPrepared() {
            currentState = PLAY_STATE.PREPARED;
            currentTime2 = -1;
            // One-shot auto-start flag. dealPlay and dealStartPlay set it before asking the player
            // to start. The first prepared callback afterwards starts playback and clears it; a start
            // that comes first (onPreviewStarted) clears it too.
            // dealStartPause and dealStop clear it so a late prepare does not resume playback.
            if (needStart) {
                playAll();
                // Cleared after playAll rather than before, because playAll re-arms the flag
                // itself through dealStartPlay or dealPlay; clearing it first would leave it set
                // for the next prepare.
                needStart = false;
            }
            // Prepared is reported as paused even right after the auto-start above; toggle_state_
            // and the button switch to playing only when onPreviewStarted arrives.
            toggle_state_ = 0;
            setPlayBtnStatus(false);

            if (mExternListener != null) {
                mExternListener.onPreviewPrepared();
            }
            if (mTmpExternListener != null) {
                mTmpExternListener.onPreviewPrepared();
            }

            hideForeground();
            //设置播放按钮可用而且可见
            setPlayImageViewState(true);
        }

        @Override
        public void onPreviewError(int errorno) {
            Logger2.log("mtest", "  onPreviewError");

            // Only codes -7, -11 and -20 produce a toast, each with its own message resource and
            // the code appended; every code, shown or not, is still forwarded to the listeners
            // below.
            if (errorno == -7) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.video_format_not_support) + errorno);
            } else if (errorno == -11) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.player_error) + errorno);
            } else if (errorno == -20) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.video_param_error) + errorno);
            }

            if (mExternListener != null) {
                mExternListener.onPreviewError(errorno);
            }
            if (mTmpExternListener != null) {
                mTmpExternListener.onPreviewError(errorno);
            }
        }

        @Override
        public void onMltPrepared() {
            if (mExternListener != null) {
                mExternListener.onMltPrepared();
            }
            if (mTmpExternListener != null) {
                mTmpExternListener.onMltPrepared();
            }
        }

    };
    /**
     * Hidden and later restored together with the subtitle view and reference line when scale/move
     * mode is toggled.
     */
    public ColorPickerCursorView colorPickerCursorView;

    public enum PLAY_STATE {
        IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, END
    }

    /**
     * Inflates player_layout with no parent, so the caller attaches rootView later through getView
     * or getViewBySplitScreen; views are bound first because initPlayControl hands previewView to
     * the player.
     */
    public PlayerLayoutControler(Context context, boolean simple) {
        Logger2.log("mtest", "PlayerLayoutControler context" + context);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.player_layout, null);
        initView(rootView);
        initPlayControl(simple);


    }

    /**
     * Picks the simple or the full editor from editor_context as the backing player, gives it the
     * preview surface and registers both callback objects; previewView must already be bound by
     * initView.
     */
    private void initPlayControl(boolean simple) {
        Logger2.log("mtest", "PlayerLayoutControler--initPlayControl-simple->" + simple);
        if (simple) {
            mPlayer = editor_context.getSimpleEditor();
        } else {
            mPlayer = editor_context.getEditor();
        }

        mPlayer.initSurfaceView(previewView);
        mPlayer.setOnPreviewListener(mPreviewListener);
        mPlayer.setChangePreviewListener(mChangePreivewCallback);
    }

    /**
     * Binds the views of an already inflated layout without choosing a player; mPlayer and
     * rootView are left unset by this constructor.
     */
    public PlayerLayoutControler(View rootView) {
        initView(rootView);
    }

    public long controlClickTime;

    /**
     * Its visibility gates the play/pause icon animation in setPlayBtnStatus, and it is hidden
     * while scale/move mode is active.
     */
    public ViewGroup llPlayBar;

    /**
     * Looks up the child views by id, links the subtitle view with its full-area touch layer, and
     * builds the play-bar controller whose seeks route back through this class.
     */
    private void initView(View rootView) {
        mediaSeekbar = rootView.findViewById(R.id.media_seekbar);
        rlSurfaceView = rootView.findViewById(R.id.rlSurface);

        previewView = rootView.findViewById(R.id.surfaceview);

        // backgroud image
        previewBack = rootView.findViewById(R.id.surfaceviewBack);
        hideAnim = AnimationUtils.loadAnimation(rootView.getContext(),
                R.anim.fade_out_500);
        rlParent = rootView.findViewById(R.id.rlParent);
        ivPlay = rootView.findViewById(R.id.ivPlay);
        ivPause = rootView.findViewById(R.id.ivPause);
        iv_play_frame = rootView.findViewById(R.id.iv_play_frame);

        subtitleView = rootView.findViewById(R.id.subtitleView);
        // record ai bmp show
        recordAiSubtitleView = rootView.findViewById(R.id.record_ai_subtitle);
        recordAiSubtitleImageView = rootView.findViewById(R.id.iv_record_ai_subtitle_container);
        colorPickerCursorView = rootView.findViewById(R.id.colorPickerCursorView);
        surfaceViewReferenceLine = rootView.findViewById(R.id.referenceLine);

        llPlayBar = rootView.findViewById(R.id.play_control);

        rlVoiceToSubtitle = rootView.findViewById(R.id.rlVoiceToSubtitle);
        vip_tag = rootView.findViewById(R.id.vip_tag);

        // The subtitle view and its full-area touch layer are each handed a reference to the
        // other.
        SubtitleView.SubtitleViewTouchFull subtitleViewTouchFull = rootView.findViewById(R.id.SubtitleViewTouchFull_a);
        subtitleView.setSubtitleViewTouchFull(subtitleViewTouchFull);
        subtitleViewTouchFull.setSubtitleView(subtitleView);

        pbController = new PlayerBarController(llPlayBar) {
            long currentPro = 0;

            @Override
            public void seekTo(long progress) {
                // Drops a seek to the same position as the previous bar seek, so two drags both
                // ending at 3000 cause one player seek; currentPro starts at 0, so a first seek to
                // 0 is dropped as well.
                if (currentPro == progress) {
                    return;
                }
                currentPro = progress;
                if (mPlayer != null) {
                    PlayerLayoutControler.this.seekTo(progress);
                    // the preview now stands at the bar's time: its label and the host's timeline follow
                    mPreviewListener.onPreviewUpdateProgress(mCurrentIndex, progress);
                    Logger2.log("mtest", "====seekto progress=" + progress);
                }
            }
        };
        previewView.setOnClickListener(this);
        iv_play_frame.setOnClickListener(this);

        subtitleView.setSurfaceViewReferenceLine(surfaceViewReferenceLine);

        // When the course feature is on, a translucent green view is stacked directly above
        // previewView and matched to its edges by the ALIGN rules; it is added only if previewView
        // is a direct child of rlParent, that is the index is not -1.
        if (Tools.isCourseEnabled(iv_play_frame.getContext())) {
            LogUtil.d("dev02", "PlayerLayoutControler-initView-in-01->");
            View playerCoverView = new View(iv_play_frame.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, previewView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, previewView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, previewView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, previewView.getId());
            playerCoverView.setLayoutParams(layoutParams);
            playerCoverView.setBackgroundColor(0x4000FF00);
            int coverIndex = rlParent.indexOfChild(previewView);
            if (coverIndex != -1) {
                rlParent.addView(playerCoverView, coverIndex + 1);
            }
            LogUtil.d("dev02", "PlayerLayoutControler-initView-in-last->");
        }
    }

    /**
     * The value is cast to int before ConvertDataUtils turns it into a frame index, so the input
     * must fit in an int.
     */
    public static long ms_to_frame(long ms) {
        return ConvertDataUtils.convertFrameIndex((int) ms);
    }

    /**
     * Adds 2 px of left and right padding to the surface container; recoverRatioPlaySize sets all
     * padding back to zero.
     */
    public void changeRatioPlaySize() {
        if (rlSurfaceView != null) {
            rlSurfaceView.setPadding(2, 0, 2, 0);
        }
    }

    public void recoverRatioPlaySize() {
        if (rlSurfaceView != null) {
            rlSurfaceView.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * Requires rlParent to be a PlayerOutView; the cast throws ClassCastException for any other
     * view.
     */
    public void manualCountSize() {
        if (rlParent != null) {
            ((PlayerOutView) rlParent).manualCountSize();
        }
    }

    /**
     * Drops queued seeks and returns both stored positions to their empty values, 0 for
     * currentTime and -1 for currentTime2, without touching the player.
     */
    public void clearSeekVector() {
        needSeekList.clear();
        currentTime = 0;
        currentTime2 = -1;
    }

    public PlayerAISubtitleBmpView getRecordAiSubtitleImageView() {
        return recordAiSubtitleImageView;
    }

    public RecordSubtitleView getRecordAiSubtitleView() {
        return recordAiSubtitleView;
    }

    public RelativeLayout getRlVoiceToSubtitle() {
        return rlVoiceToSubtitle;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    private void setSubtitleViewTouchEventRecieveMark(boolean mark) {
        if(subtitleView != null) {
            subtitleView.setTouchEventRecieveMark(mark);
        }
    }

    /**
     * Only records the color and arms the mark; nothing is painted until recoverPlayerBgColor
     * runs.
     */
    public void setPlayerBgColor(int color) {
        rlSurfaceViewColor_last = color;
        rlSurfaceViewColor_last_mark = true;
    }

    /**
     * Applies the color saved by setPlayerBgColor once, then clears the mark, so a second call
     * does nothing until a new color is set.
     */
    public void recoverPlayerBgColor() {
        if (rlSurfaceViewColor_last_mark == true) {
            rlSurfaceViewColor_last_mark = false;
            if (rootView != null) {
                rlSurfaceView.setBackgroundColor(rlSurfaceViewColor_last);

            }
        }
    }

    /**
     * The editor chosen in initPlayControl; most playback calls on this class are delegated to it.
     */
    public IPlayerControl mPlayer;

    private void setPlayBtnStatus(boolean isPlaying) {
        setPlayBtnStatus(isPlaying, true);

    }

    /**
     * isPlaying picks the pause or play icon for TemplatePlayControl. With doAnim the
     * ivPlay/ivPause swap is animated, but only while llPlayBar is visible; with doAnim false the
     * only other change is ivPlay's image, set to btn_play when isPlaying is true.
     */
    public void setPlayBtnStatus(boolean isPlaying, boolean doAnim) {
        if (isPlaying) {
            TemplatePlayControl.setImageResource(R.drawable.pause);
        } else {
            TemplatePlayControl.setImageResource(R.drawable.btn_play);
        }

        if (doAnim) {
            if (llPlayBar.getVisibility() == View.VISIBLE) {
                initPlayAnim(isPlaying);
            }
        } else {
            if (isPlaying) {
                ivPlay.setImageResource(R.drawable.btn_play);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only taps on iv_play_frame are handled; each one toggles between play and pause through
        // dealPlay.
        if (v.getId() == R.id.iv_play_frame) {
            isClickPlay = true;
            dealPlay();
            DelayedExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickPlay = false;
                }
            }, 400);
        }

    }

    /**
     * Sets both the Lottie state and the image-animation state, which initLottie and initPlayAnim
     * compare against to decide whether to animate.
     */
    public void setOldState(boolean oldState) {
        this.oldState = oldState;
        this.oldStateAnim = oldState;
    }

    public void setSurfaceviewBack(boolean visible) {
        if (visible) {
            previewBack.setVisibility(View.VISIBLE);
        } else {
            previewBack.setVisibility(View.GONE);
        }
    }

    /**
     * With mark set and an existing file, the image is loaded center-cropped with default_cover as
     * fallback and shown. Otherwise a visible backdrop fades out and, when the fade ends, loses
     * its bitmap, turns black and is hidden; a backdrop that is already hidden is left as it is.
     */
    public void setBackView(boolean mark, String original_image) {
        if (mark && FileUtil.isFileExist(original_image)) {

            ImageUtils.loadCenterCropBitmap(MediaApplication.getAppContext(), original_image, previewBack, R.drawable.default_cover);

            previewBack.setVisibility(View.VISIBLE);
        } else {
            if (previewBack.getVisibility() == View.VISIBLE) {
                previewBack.startAnimation(hideAnim);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (previewBack != null) {
                            previewBack.setImageBitmap(null);
                            previewBack.setBackgroundColor(Color.BLACK);

                            previewBack.setVisibility(View.GONE);
                        }

                    }
                });
                previewBack.setAnimation(hideAnim);

            }

        }
    }

    /**
     * Requests a layout and waits for the next layout pass before reading sizes, since the
     * preview's width and height are only final after layout.
     */
    public void setSurfaceView(int videoWidth, int videoHeight) {
        previewView.requestLayout();
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                            ViewTreeObserver.OnGlobalLayoutListener() {

                                                                                @Override
                                                                                public void onGlobalLayout() {
                                                                                    // Removes itself first so it runs once per call
                                                                                    // rather than on every later layout pass.
                                                                                    previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                    EventBusUtil.post(new EventbusEvents.SizeEvent());


                                                                                    // Read through getInstance(), so the sizes come from
                                                                                    // the shared instance's preview view and are stored
                                                                                    // in SubtitleView's static fields.
                                                                                    int surfaceviewWidthSize = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
                                                                                    int surfaceviewHeightSize = PlayerLayoutControler.getInstance().getSurfaceViewHeight();

                                                                                    SubtitleView.sDefaultDisplayWidth = surfaceviewWidthSize;
                                                                                    SubtitleView.editorSurfaceHeight = surfaceviewHeightSize;

                                                                                }
                                                                            });

    }

    @Override
    public void initSurfaceView(PreSurfaceView surfaceView) {
        mPlayer.initSurfaceView(surfaceView);
    }


    /**
     * Does nothing while stateforDialog is set, so a dialog that hid the controls keeps them
     * hidden until setPlayImageViewStateforDialogShow(false) is called.
     */
    public void setPlayImageViewState(boolean isEnabled) {
        if (!stateforDialog) {
            dealPlayImageViewState(isEnabled, false);
        }
    }

    public void setPlayImageViewState(boolean isEnabled, boolean isAlphaOnLy) {
        if (!stateforDialog) {
            dealPlayImageViewState(isEnabled, isAlphaOnLy);
        }
    }


    public boolean stateforDialog = false;

    /**
     * true sets the dialog flag and hides the controls (disabled, alpha 0); false clears the flag
     * and enables them again at full alpha.
     */
    public void setPlayImageViewStateforDialogShow(boolean visibel) {
        stateforDialog = visibel;
        dealPlayImageViewState(!visibel, false);
    }

    /**
     * Three outcomes: enabled gives alpha 1; disabled with isAlphaOnLy gives 0.3, dimmed but
     * visible; disabled otherwise gives 0, invisible yet still taking layout space. The same alpha
     * goes to the frame, the bar's left time label and the template control.
     */
    public void dealPlayImageViewState(boolean isEnabled, boolean isAlphaOnLy) {
        iv_play_frame.setEnabled(isEnabled);
        TemplatePlayControl.setEnabled(isEnabled);

        if (isEnabled) {
            iv_play_frame.setAlpha(1.0f);
            if (pbController != null && pbController.getTvLeftTime() != null) {
                pbController.getTvLeftTime().setAlpha(1.0f);
            }
            TemplatePlayControl.setAlpha(1.0f);
        } else {
            if (isAlphaOnLy) {
                iv_play_frame.setAlpha(0.3f);
                if (pbController != null && pbController.getTvLeftTime() != null) {
                    pbController.getTvLeftTime().setAlpha(0.3f);
                }
                TemplatePlayControl.setAlpha(0.3f);
            } else {
                iv_play_frame.setAlpha(0.0f);
                if (pbController != null && pbController.getTvLeftTime() != null) {
                    pbController.getTvLeftTime().setAlpha(0.0f);
                }
                TemplatePlayControl.setAlpha(0.0f);
            }
        }

    }

    /**
     * Clears queued seeks before resetting the player, then sets the toggle to paused and the
     * positions to 0 and -1; currentState is not changed here.
     */
    @Override
    public void reset(boolean resetPlayBarAnyWay) {

        Logger2.log("mtest", "  reset  ");
        needSeekList.clear();
        mPlayer.reset(resetPlayBarAnyWay);
        toggle_state_ = 0;
        currentTime = 0;
        currentTime2 = -1;
    }

    /**
     * Sets the drag mark even when pause() did nothing because the toggle already said paused;
     * resume, dealPlay, dealStartPlay and dealPlayFromTo clear it.
     */
    public void pauseByTouch() {
        pause();
        mbPausingByDrag = true;
    }

    /**
     * Acts only from PREPARED or PAUSED, and calls mPlayer.playAll whatever mCurrentIndex holds,
     * without arming needStart.
     */
    @Override
    public void resume() {
        if (currentState == PLAY_STATE.PREPARED || currentState == PLAY_STATE.PAUSED) {
            setPlayBtnStatus(true);
            toggle_state_ = 1;
            mPlayer.playAll();
            mbPausingByDrag = false;
        }
    }

    public boolean mbPausingByDrag = false;

    @Override
    public void play(int index) {
        mCurrentIndex = index;
        toggle_state_ = 1;
        if (isSimpleEditMark == true) {
            //微模板按播放键
            dealStartPlay();
        } else {
            //剪辑按播放键
            iv_play_frame.performClick();
        }
    }

    public void setCurrentPlayIndex(int index) {
        mCurrentIndex = index;
    }

    /**
     * Marks the index as playing without calling the player; the player is only asked to play by a
     * later dealPlay or dealStartPlay.
     */
    public void setPlayIndex(int index) {
        mCurrentIndex = index;
        toggle_state_ = 1;

    }

    @Override
    public void playAll() {
        mCurrentIndex = -1;
        toggle_state_ = 1;


        if (isSimpleEditMark == true) {
            //微模板按播放键
            dealStartPlay();
        } else {
            //剪辑按播放键
            toggle_state_ = 0;
            iv_play_frame.performClick();
        }
    }

    @Override
    public void playFromTo(long fromTime, long toTime) {
        mCurrentIndex = -1;
        toggle_state_ = 1;
        dealPlayFromTo(fromTime, toTime);
    }

    /**
     * Works as a toggle: from 0 it arms needStart, plays one index or the whole timeline and
     * returns true; from 1 it pauses and returns false. Icons change without animation on both
     * branches.
     */
    public boolean dealPlay() {
        Logger2.log("mtest", "PlayerLayoutControler--dealPlay--mCurrentIndex->" + mCurrentIndex + "   toggle_state_: " + toggle_state_);
        MediaPlayerHelper.setAudioFocus(true);

        if (toggle_state_ == 0) {
            setPlayBtnStatus(true, false);
            toggle_state_ = 1;
            // Armed before the player call so that if the player reports prepared instead of
            // started, onPreviewPrepared starts playback through playAll.
            PlayerLayoutControler.getInstance().needStart();

            if (mCurrentIndex > -1) {
                mPlayer.play(mCurrentIndex);
            } else {
                mPlayer.playAll();
            }
            mbPausingByDrag = false;
            return true;
        } else {
            if (toggle_state_ == 1) {
                Logger2.log("mtest", "dealPlay  toggle_state_ == 1");
                setPlayBtnStatus(false, false);
                toggle_state_ = 0;
                mPlayer.pause();
            }
        }
        return false;
    }

    /**
     * Unlike dealPlay this always starts, never toggles, and always returns false; needStart is
     * not armed for a range play.
     */
    public boolean dealPlayFromTo(long fromTime, long toTime) {
        MediaPlayerHelper.setAudioFocus(true);

        setPlayBtnStatus(true);
        toggle_state_ = 1;
        mPlayer.playFromTo(fromTime, toTime);
        mbPausingByDrag = false;
        return false;
    }

    /**
     * Unconditional start used in simple-edit mode: it arms needStart, plays one index or
     * everything, and animates the button.
     */
    public void dealStartPlay() {
        MediaPlayerHelper.setAudioFocus(true);

        setPlayBtnStatus(true);
        toggle_state_ = 1;
        PlayerLayoutControler.getInstance().needStart();

        if (mCurrentIndex > -1) {
            mPlayer.play(mCurrentIndex);
        } else {
            mPlayer.playAll();
        }
        mbPausingByDrag = false;
    }

    /**
     * Sets currentState to PAUSED at once instead of waiting for the player's paused callback.
     */
    public void dealStartPause() {
        MediaPlayerHelper.setAudioFocus(true);

        needStart = false;
        setPlayBtnStatus(false);
        toggle_state_ = 0;
        currentState = PlayerLayoutControler.PLAY_STATE.PAUSED;
        mPlayer.pause();
    }

    /**
     * Sets currentState to STOPPED at once; the player's stop callback later sets the same state.
     */
    public void dealStop() {
        MediaPlayerHelper.setAudioFocus(true);

        needStart = false;
        setPlayBtnStatus(false);
        toggle_state_ = 0;
        currentState = PlayerLayoutControler.PLAY_STATE.STOPPED;
        mPlayer.stop();

    }


    public RelativeLayout rlParent;
    public ImageView vip_tag;

    public View getRootView() {
        return rootView;
    }

    public View rootView;

    /**
     * Detaches rootView by calling removeAllViews on its current parent, which also removes any
     * siblings there, then returns it for re-attachment.
     */
    @Deprecated
    public View getView() {
        ViewGroup parentGroup = (ViewGroup) rootView.getParent();
        if (parentGroup != null) {
            Logger2.log("mtest", "PerviewView has parent");
            parentGroup.removeAllViews();
        } else {
            Logger2.log("mtest", "PerviewView no parent can be added");
        }
        return rootView;
    }

    public View getViewBySplitScreen() {
        ViewGroup parentGroup = (ViewGroup) rootView.getParent();
        if (parentGroup != null) {
            parentGroup.removeAllViews();
        } else {
            Logger2.log(TAG, "PerviewView no parent can be added");
        }
        return rootView;
    }

    public void showForeground() {

    }

    public void hideForeground() {
    }

    public void hideLoading() {
    }

    public boolean loadingIsShowing() {
        return false;
    }

    /**
     * isVisible true leaves scale/move mode: the bar returns, the surface container stops taking
     * taps, overlays that were shown come back, and the scale view confirms (camera) or cancels
     * before removing itself. false enters it: the scale view is created once, overlays are hidden
     * after saving their visibility, and the scale view is added over the preview.
     */
    public PlayerScaleMoveView setPlayerControlBarVisible(MediaData mediaData, View renderer, View decodder, boolean isVisible, Boolean isCamera) {
        if (isVisible) {
            llPlayBar.setVisibility(View.VISIBLE);

            rlSurfaceView.setOnClickListener(null);
            rlSurfaceView.setEnabled(false);

            // Only overlays whose saved state is not GONE are restored; the saved ints start at 0,
            // which equals View.VISIBLE, before any hide has run.
            if (subtitleView_visible != View.GONE) subtitleView.setVisibility(subtitleView_visible);
            if (surfaceViewReferenceLine_visible != View.GONE)
                surfaceViewReferenceLine.setVisibility(surfaceViewReferenceLine_visible);
            if (colorPickerCursorView_visible != View.GONE)
                colorPickerCursorView.setVisibility(colorPickerCursorView_visible);
            if (mPlayerScaleMoveView != null) {
                // isCamera is unboxed here, so a null Boolean throws NullPointerException.
                if (isCamera) {
                    mPlayerScaleMoveView.dealSure();
                } else {
                    mPlayerScaleMoveView.dealCannel();
                }
                mPlayerScaleMoveView.removeSelf(rlParent);
            }

        } else {
            if (mPlayerScaleMoveView == null) {
                mPlayerScaleMoveView = new PlayerScaleMoveView(rootView.getContext(), previewView);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mPlayerScaleMoveView.setLayoutParams(layoutParams);
            }
            // The scale reference is the mean of the preview's width and height; a 1080x1920
            // preview gives 1500.
            int wh = (previewView.getWidth() + previewView.getHeight()) / 2;
            mPlayerScaleMoveView.setTargetScaleStandard(mediaData, wh, renderer, decodder);
            mPlayerScaleMoveView.setVisibility(View.VISIBLE);

            llPlayBar.setVisibility(View.GONE);
            rlSurfaceView.setEnabled(true);
            // An empty click listener makes the enabled container clickable so it takes taps while
            // the scale view is shown.
            rlSurfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            //「隐藏」
            subtitleView_visible = subtitleView.getVisibility();
            // Visibility is saved before hiding so the true branch can restore exactly what was
            // showing.
            surfaceViewReferenceLine_visible = surfaceViewReferenceLine.getVisibility();
            colorPickerCursorView_visible = colorPickerCursorView.getVisibility();

            if (subtitleView_visible != View.GONE) subtitleView.setVisibility(View.GONE);
            if (surfaceViewReferenceLine_visible != View.GONE)
                surfaceViewReferenceLine.setVisibility(View.GONE);
            if (colorPickerCursorView_visible != View.GONE)
                colorPickerCursorView.setVisibility(View.GONE);
            mPlayerScaleMoveView.addSelf(rlParent, previewView);
        }
        return mPlayerScaleMoveView;
    }


    public void setPlayerControlBarVisible(MediaData mediaData, boolean isVisible, Boolean isCamera) {
    }


    /**
     * Enabled state follows visibility, so a hidden seek bar also ignores input.
     */
    public void setPlayerProgressBarsState(boolean visible) {
        if (visible) {
            mediaSeekbar.setVisibility(View.VISIBLE);
        } else {
            mediaSeekbar.setVisibility(View.GONE);
        }
        mediaSeekbar.setEnabled(visible);
    }

    public void setSticker(Bitmap stickerBitmap) {
    }

    public void setSticker(Bitmap stickerBitmap, float x, float y, float scale, float pivot_angle) {
    }

    /**
     * Unlike dealPlayImageViewState this changes only the enabled state and leaves alpha alone.
     */
    public void setPlayEnable(boolean isEnabled) {
        if (isEnabled) {
            iv_play_frame.setEnabled(true);
            TemplatePlayControl.setEnabled(true);
        } else {
            iv_play_frame.setEnabled(false);
            TemplatePlayControl.setEnabled(false);
        }
    }

    public boolean rlSurfaceViewColor_last_mark = false;
    public int rlSurfaceViewColor_last;


    /**
     * Queues the position and makes it the current time that onPreviewLoaded seeks back to;
     * nothing is sent to the player here.
     */
    public void needSeek(long progress) {
        Logger2.log("mtest", "needSeek:" + progress);

        needSeekList.add(progress);
        currentTime = progress;
    }

    /**
     * Stores only the secondary position; onPreviewLoaded uses it when it is not -1 and differs
     * from currentTime, so currentTime 2000 with currentTime2 5000 seeks to 5000.
     */
    public void needSeek2(long progress) {
        Logger2.log("PlayLayoutCtrl.Alex", "needSeek2:" + progress);

        currentTime2 = progress;
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /**
     * Reads the toggle flag, not the player, so it reports paused between a prepare and the start
     * callback.
     */
    public boolean isPasue() {
        return toggle_state_ == 0;
    }


    public PlayerLayoutControler.PLAY_STATE getCurState() {
        return currentState;
    }

    /**
     * Pauses only when the toggle says playing, so repeated calls do nothing; currentState waits
     * for onPreviewPaused.
     */
    @Override
    public void pause() {
        if (toggle_state_ == 1) {
            setPlayBtnStatus(false);
            toggle_state_ = 0;
            mPlayer.pause();
        }


    }

    @Override
    public void stop() {
    }

    public void showPlayControlLayout() {
        if (llPlayBar != null) {
            llPlayBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the bar's layout space, unlike the GONE used in scale/move mode.
     */
    public void hidePlayControlLayout() {
        if (llPlayBar != null) {
            llPlayBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The player's live position, unlike getCurrentTime which returns the last stored seek target.
     */
    @Override
    public long position() {
        return mPlayer.position();
    }

    @Override
    public void flip() {

    }

    @Override
    public void rotate() {

    }

    @Override
    public void refresh() {
        mPlayer.refresh();
    }

    /**
     * Syncs the icon with the player's own playing state rather than with toggle_state_.
     */
    public void refreshBtnState() {
        setPlayBtnStatus(mPlayer.isPlaying());
    }

    @Override
    public long getTotalDuration() {
        return getDuration();
    }

    /**
     * Replaces the single host listener; the temporary listener is set separately through
     * setOnPreviewListenerTmp.
     */
    @Override
    public void setOnPreviewListener(OnPreviewListener listener) {
        mExternListener = listener;
    }


    /**
     * Registered with the player in initPlayControl and called around a reload of the preview.
     */
    public ChangePreviewCallback mChangePreivewCallback = new ChangePreviewCallback() {
        @Override
        public void onPreviewLoading() {
            // The dialog is shown through the helper's thread-tolerant call, and a hide is
            // scheduled after 2000 ms so it does not stay up if onPreviewLoaded never arrives.
            ProgressDialogHelper.getInstance().showDialogInChildThread(mActivity);
            //自动消失
            mHandlerSafeHide.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogHelper.getInstance().hideInChildThread();
                }
            }, 2000);
        }

        @Override
        public void onPreviewLoaded() {
            // Cancels the pending auto-hide first; passing null removes every callback posted on
            // mHandlerSafeHide.
            mHandlerSafeHide.removeCallbacksAndMessages(null);
            ProgressDialogHelper.getInstance().hideInChildThread();
            currentState = PLAY_STATE.PREPARED;

            // Returns the preview to the stored time, taking currentTime2 when it is set and
            // differs from currentTime, otherwise currentTime.
            if (currentTime2 != -1 && currentTime2 != currentTime) {
                seekTo(currentTime2);
            } else {
                seekTo(currentTime);
            }

            currentTime2 = -1;
            toggle_state_ = 0;
            setPlayBtnStatus(false);
            //设置播放按钮可用而且可见
            setPlayImageViewState(true);
        }
    };
    public OnPreviewListener mTmpExternListener;
    /**
     * Main-thread handler used only for the dialog's delayed auto-hide, so its callbacks can be
     * cleared as a group.
     */
    public Handler mHandlerSafeHide = new Handler(Looper.getMainLooper());

    @Override
    public void setChangePreviewListener(ChangePreviewCallback externListener) {
    }

    /**
     * A second listener forwarded after mExternListener, for short-lived users; it is cleared by
     * removePreviewListenerTmp and resetPlayer.
     */
    public void setOnPreviewListenerTmp(OnPreviewListener externListener) {
        mTmpExternListener = externListener;
    }

    public void removePreviewListenerTmp() {
        mTmpExternListener = null;
    }

    /**
     * Vector, so adds and clears are synchronized; needSeek adds to it and reset, resetPlayer and
     * clearSeekVector empty it.
     */
    public Vector<Long> needSeekList = new Vector<Long>();
    /**
     * Activity the reload progress dialog is shown in.
     */
    public Activity mActivity;

    /**
     * Last Lottie state shown (true for pause), compared by initLottie against each request.
     */
    public boolean oldState = true;
    /**
     * Last state shown by the ivPlay/ivPause pair, compared by initPlayAnim against each request.
     */
    public boolean oldStateAnim = false;
    /**
     * Each of these animations is loaded on first use and reused afterwards.
     */
    public Animation play_btn_toplay;
    public Animation play_btn_topause;
    public Animation pause_btn_toplay;
    public Animation pause_btn_topause;

    /**
     * 修改播放&暂停的样式
     */
    public void initLottie(boolean pause, LottieAnimationView lottie) {
        // Posted to the main thread so it may be called from any thread that can create a Handler
        // for the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The view's tag overrides a stale oldState: if the tag disagrees with the
                // requested state, oldState is forced to the opposite so the animation runs.
                if (pause) {
                    if (lottie != null && !"pause".equals(lottie.getTag())) {
                        oldState = !pause;
                    }
                } else {
                    if (lottie != null && "pause".equals(lottie.getTag())) {
                        oldState = !pause;
                    }
                }
                // With pause true it plays lottie_play01.json and tags the view "pause", otherwise
                // lottie_play02.json tagged "play"; equal states skip the animation.
                if (oldState != pause) {
                    String lottieJson = pause ? "lottie_play01.json" : "lottie_play02.json";
                    String tag = pause ? "pause" : "play";

                    Log.d("mtest", "lottieJson : " + lottieJson + "   pause: " + pause);
                    if (TextUtils.isEmpty(lottieJson)) {
                        return;
                    }
                    if (lottie != null) {
                        lottie.setImageAssetsFolder("images/");
                        lottie.setAnimation(lottieJson);
                        lottie.playAnimation();
                        lottie.setTag(tag);
                        // A listener is added on each change, so clearing every listener at the
                        // end keeps them from piling up across toggles.
                        lottie.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (lottie != null) {
                                    lottie.cancelAnimation();
                                    lottie.removeAllAnimatorListeners();
                                    lottie.removeAllUpdateListeners();
                                }
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    }
                    oldState = pause;
                }
            }
        });
    }

    /**
     * 修改播放&暂停的样式
     */
    public void initPlayAnim(boolean playning) {
        initPlayAnim(playning, ivPlay, ivPause);
    }

    public void initPlayAnim(boolean playning, View ivPlay, View ivPause) {
        // Posted to the main thread because it changes view visibility and starts animations.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // ivPlay's visibility is treated as the real state: with playning true and ivPlay
                // visible, oldStateAnim is forced to false, so the play icon fades out and the
                // pause icon fades in.
                if (ivPlay.getVisibility() == View.VISIBLE) {
                    if (playning) {
                        oldStateAnim = !playning;
                    }
                } else {
                    if (!playning) {
                        oldStateAnim = !playning;
                    }
                }

                if (oldStateAnim != playning) {
                    if (!playning) {
                        //播放->暂停

                        if (play_btn_toplay == null) {
                            play_btn_toplay = AnimationUtils.loadAnimation(MediaApplication.getAppContext(), R.anim.play_btn_toplay);
                        }
                        ivPlay.startAnimation(play_btn_toplay);
                        ivPlay.setVisibility(View.VISIBLE);

                        if (pause_btn_toplay == null) {
                            pause_btn_toplay = AnimationUtils.loadAnimation(MediaApplication.getAppContext(), R.anim.pause_btn_toplay);
                        }
                        ivPause.startAnimation(pause_btn_toplay);
                        ivPause.setVisibility(View.INVISIBLE);
                    } else {
                        //暂停->播放
                        if (play_btn_topause == null) {
                            play_btn_topause = AnimationUtils.loadAnimation(MediaApplication.getAppContext(), R.anim.play_btn_topause);
                        }
                        ivPlay.startAnimation(play_btn_topause);
                        ivPlay.setVisibility(View.INVISIBLE);

                        if (pause_btn_topause == null) {
                            pause_btn_topause = AnimationUtils.loadAnimation(MediaApplication.getAppContext(), R.anim.pause_btn_topause);
                        }
                        ivPause.startAnimation(pause_btn_topause);
                        ivPause.setVisibility(View.VISIBLE);
                    }
                    // Recorded after the swap so an identical request next time does nothing.
                    oldStateAnim = playning;
                }
            }
        });
    }


    public void setPlaySectionVideo(boolean playSectionVideo) {
        isPlaySectionVideo = playSectionVideo;
    }

    /**
     * Tears the preview down once: END returns at once, so repeated calls do nothing until the
     * state moves off END, for example through previewPrepare setting PREPARING. It then removes
     * the surface if not IDLE, zeroes the bar and button, drops the index and both listeners, and
     * ends in END.
     */
    public void resetPlayer() {
        Logger2.log("mtest", "PlayerLayoutControler--resetPlayer--01->");
        if (currentState == PLAY_STATE.END) {
            return;
        }
        needSeekList.clear();
        if (currentState != PLAY_STATE.IDLE) {
            Logger2.log("mtest", "====mPlayer release");
            mPlayer.removeSufaceView();
            currentState = PLAY_STATE.IDLE;
        }
        Logger2.log("mtest", "PlayerLayoutControler--resetPlayer--02->");
        pbController.reset();
        setPlayBtnStatus(false);
        toggle_state_ = 0;
        Logger2.log("mtest", "PlayerLayoutControler--resetPlayer--03->");

        mCurrentIndex = -1;
        this.mExternListener = null;
        mTmpExternListener = null;
        currentState = PLAY_STATE.END;
        Logger2.log("mtest", "====PLAYER===END==============");
    }


    /**
     * Unlike resetPlayer this keeps both listeners and ends in IDLE; the bar is zeroed even when
     * the state was already IDLE.
     */
    @Override
    public void removeSufaceView() {
        if (currentState != PLAY_STATE.IDLE) {
            mPlayer.removeSufaceView();
            toggle_state_ = 0;
            currentState = PLAY_STATE.IDLE;
            currentTime = 0;
            currentTime2 = -1;
        }

        setSeekBarProgress(0);

    }


    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Zero until previewView has been laid out, as View.getWidth returns 0 before layout.
     */
    public int getSurfaceViewWidth() {
        return previewView.getWidth();
    }

    public int getSurfaceViewHeight() {
        return previewView.getHeight();
    }

    public long videoStartTime;
    public long videoEndTime;

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public void setVideoEndTime(long videoEndTime) {
        this.videoEndTime = videoEndTime;
    }

    public void setTimeVisible(boolean isVisible) {
        if (pbController != null) {
            pbController.setTimeVisible(isVisible);
        }
    }

    /**
     * Always reports the progress for media index 0.
     */
    public void setSeekBarProgress(int progress) {
        if (pbController != null) {
            pbController.setCurrentProgress(0, progress);
        }
    }

    public void setSubtitleViewEditable(boolean isEdittable) {
        if(subtitleView != null)
            subtitleView.setIsEditSubtitleSticker(isEdittable);
    }

    public void setPreSurfaceViewVisible(Boolean isVisible) {
        if (isVisible) {
            previewView.setVisibility(View.VISIBLE);
        } else {
            previewView.setVisibility(View.GONE);
        }
    }

    public void setRightTime_temp(int record_duration) {
        ;
    }

    public void setRightTime(int record_duration) {
        if (pbController != null) {
            pbController.setRightTime(record_duration);
        }
    }

    /**
     * Returns the last position set by seekTo or needSeek, not the player's live position.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public long currentTime;

    /**
     * Negative positions are ignored. A seek clears the secondary position and shows the play icon
     * without animation; toggle_state_ is left unchanged.
     */
    @Override
    public void seekTo(long progress) {
        if (progress < 0) {
            return;
        }
        mPlayer.seekTo(progress);
        currentTime = progress;
        currentTime2 = -1;
        setPlayBtnStatus(false, false);
    }

    public long getDuration() {
        return mPlayer.getTotalDuration();
    }

    /**
     * Simple mode hides subtitles, makes the reference line fully transparent and stops subtitle
     * touch handling; the touch mark is set through getInstance().
     */
    public void setJionSimple(boolean simple) {
        if (simple) {
            subtitleView.setVisibility(View.GONE);
            surfaceViewReferenceLine.setAlpha(0.0f);
            PlayerLayoutControler.getInstance().setSubtitleViewTouchEventRecieveMark(false);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            surfaceViewReferenceLine.setAlpha(1.0f);
            PlayerLayoutControler.getInstance().setSubtitleViewTouchEventRecieveMark(true);
        }
    }

    public ImageView getVip_tag() {
        return vip_tag;
    }

    public int subtitleView_visible;
    public int surfaceViewReferenceLine_visible;
    public int colorPickerCursorView_visible;
    public SurfaceViewReferenceLine surfaceViewReferenceLine;
    public RecordSubtitleView recordAiSubtitleView;
    public PlayerAISubtitleBmpView recordAiSubtitleImageView;
    public Animation hideAnim;
    public FrameLayout iv_play_frame;
    public RelativeLayout rlSurfaceView;
    public SeekBar mediaSeekbar;
    public ImageView previewBack;
    public RelativeLayout rlVoiceToSubtitle;
    public SubtitleView subtitleView;
    public boolean needStart;

    public void needStart() {
        needStart = true;
    }

    /**
     * Lazily builds the shared instance with the application context and the full editor; if
     * getInstanceSimple ran first, its simple-editor instance is returned instead.
     */
    public static PlayerLayoutControler getInstance() {
        if (instance == null) {
            LogUtil.d("dev02", "PlayerLayoutControler--getInstance->");
            instance = new PlayerLayoutControler(MediaApplication.getAppContext(), false);// 剪辑页面
        }
        return instance;
    }


    public PlayerBarController getPlayerBarController() {
        return this.pbController;
    }

    /**
     * Same lazy creation with the simple editor; if getInstance ran first, the full-editor
     * instance is returned.
     */
    public static PlayerLayoutControler getInstanceSimple() {
        if (instance == null) {
            LogUtil.d("dev02", "PlayerLayoutControler--getInstanceSimple->");
            instance = new PlayerLayoutControler(MediaApplication.getAppContext(), true); //微视频页
        }
        return instance;
    }

    /**
     * Moves to PREPARING before asking the player, so onPreviewPrepared can later move the state
     * to PREPARED.
     */
    @Override
    public void previewPrepare(int index) {
        Logger2.log("mtest", "====previewPrepare mediaIndex:" + index);
        currentState = PLAY_STATE.PREPARING;
        mPlayer.previewPrepare(index);
    }

}
