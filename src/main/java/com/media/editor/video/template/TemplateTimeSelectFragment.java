/*
 * A fragment for choosing where a fixed-length window of mlDuration starts inside one clip, with a
 * small preview player and a scrollable strip of frames. setData must run before the view is
 * created, because onViewCreated reads mlDuration, mOldVolum and mMediaData. Scroll events flow
 * from mSlidePanel into mSlideView, mTimeView and this fragment. When scrolling goes idle, the
 * scroll position is turned into a start time and the clip is cropped through EditorController. A
 * one-shot UIUpdateCallback then waits for that clip's OnClipUpdate and seeks the shared
 * PlayerLayoutControler back to mStartTimeInPreview. Cancel crops back to the begin time captured
 * in setData, and the mute checkbox writes the clip's volume as 0 or 100.
 */
package com.media.editor.video.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.config3.ProgressDialogHelper;
import app.fragment.ClipInfo;
import app.fragment.FragmentBridge;
import app.fragment.KeyEventHandler;
import app.editor.ui.GestureListener;
import common.log.Logger2;
import app.cloud.config.DurationFormatter;
import app.cloud.config.ImageUtils;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.timeline.refactor.ConfigManager;
import core.session.EditSession;

import com.media.editor.R;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.OnPreviewListener;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.view.SlideHorizontalScrollView;
import com.media.editor.view.frameslide.CutMusicSlideView;
import com.media.editor.view.frameslide.NewTimeSlideView;
import com.media.editor.view.frameslide.TemplateTimeSelectSlideView;
import com.media.editor.widget.SlowScrollView;
import com.qihoo.qme.biz.Scene;
import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.UIUpdateCallback;
import com.qihoo.vue.QhMediaInfo;

import java.util.TreeMap;

/**
 * The pointer callbacks from GestureListener do nothing. SlowScrollView idle events drive
 * cropping, and any key-up goes through the same path as the cancel button.
 */
public class TemplateTimeSelectFragment extends Fragment implements GestureListener, SlowScrollView.ScrollChangeListener, KeyEventHandler {

    public static final String TAG = TemplateTimeSelectFragment.class.getSimpleName();


    /**
     * Draws the frame strip; its data controller converts between scroll positions and clip times
     * for both this class and mTimeView.
     */
    public TemplateTimeSelectSlideView mSlideView;

    public SlideHorizontalScrollView mSlidePanel;
    public Context mContext;
    public ClipInfo mClipInfo;
    /**
     * Time ruler that shares mSlideView's data controller, so its marks line up with the strip.
     */
    public NewTimeSlideView mTimeView;
    /**
     * Position of the clip in editor_context's clip list; the volume, crop and preview start time
     * are all looked up with it.
     */
    public int mIndex;

    public RelativeLayout rlPrePlay;
    public PlayerLayoutControler plController;
    public ViewGroup rootView;
    public ImageView playerImageView;

    /**
     * Length of the kept window; every crop this fragment issues ends at its start plus this
     * value.
     */
    public long mlDuration;

    public MediaData mMediaData;

    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Clip begin time recorded by setData; dealBack crops back to the window that starts here.
     */
    public long mOldBeginTime = 0;

    /**
     * Sum of the durations of the clips before mIndex, so seeking the preview here starts playback
     * at this clip.
     */
    public long mStartTimeInPreview;

    /**
     * Volume read in setData from the current clip, or from the passed MediaData if that lookup
     * returns null; it sets the checkbox's first state.
     */
    public int mOldVolum;

    public boolean isInitCLoseAudio;
    public CheckBox cbCloseAudio;
    public TextView tvCloseAudio;

    /**
     * 监听播放状态改变
     */
    public static PlayerLayoutControler.PLAY_STATE oldState = PlayerLayoutControler.PLAY_STATE.IDLE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.template_time_select_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ViewGroup rootView =(ViewGroup) view;
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // instead of reaching views underneath.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.rootView = rootView;
        mContext = view.getContext();
        TextView tvTitle = rootView.findViewById(R.id.edit_tvTitle);
        tvTitle.setText(ResourceUtils.getString(R.string.choose_video_duration));
        // Shows 0 formatted unless setData has already stored the window length.
        String time = DurationFormatter.formatDuration(mlDuration);
        ((TextView) rootView
                .findViewById(R.id.notice_title_tv)).setText(time);

        rootView.findViewById(R.id.edit_ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack();
            }
        });
        rootView.findViewById(R.id.edit_ivConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealSure();
            }
        });

        rootView.findViewById(R.id.scale_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealManual();
            }
        });

        cbCloseAudio = view.findViewById(R.id.cb_close_audio);
        // Checked mutes the clip (volume 0), unchecked restores volume 100, and updateClipVolume
        // applies it; any exception, such as a bad index, is only printed.
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (mMediaData != null) {
                    try {
                        if (isChecked) {
                            editor_context.getInstance().getClipList().get(mIndex).volume = 0;
                            editor_context.getInstance().updateClipVolume(mIndex);
                        } else {
                            editor_context.getInstance().getClipList().get(mIndex).volume = 100;
                            editor_context.getInstance().updateClipVolume(mIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The listener is attached before the initial setChecked, so a clip whose stored volume is
        // 0 or below checks the box and writes volume 0 through the listener. A positive volume
        // leaves the box unchecked without firing it.
        cbCloseAudio.setOnCheckedChangeListener(checkedChangeListener);
        if (mOldVolum > 0) {
            cbCloseAudio.setChecked(false);
        } else {
            cbCloseAudio.setChecked(true);
        }

        rlPrePlay = view.findViewById(R.id.rl_pre_layout);
        initPreviewView();

        mSlidePanel = view.findViewById(R.id.slidepanel);
        mSlideView = view.findViewById(R.id.slideview);
        mSlideView.setSlideFrame(this);
        mTimeView = view.findViewById(R.id.timeview);
        mTimeView.setDataController(mSlideView.getDataController());
        mTimeView.setSimpleMode(true);
        // mSlideView, this fragment and mTimeView all listen to the same panel, so one scroll
        // moves the strip, pauses playback and moves the ruler.
        mSlidePanel.setScrollViewStateChange(this);
        mSlidePanel.addSlideListener(mSlideView);

        mSlidePanel.addSlideListener(this);
        mSlidePanel.addSlideListener(mTimeView);
        playerImageView = view.findViewById(R.id.player_control);

        playerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealPlayer();
            }
        });

        // Widths are only known after layout, so strip setup runs here once; the listener removes
        // itself on its first call.
        mSlidePanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mSlideView.init(getContext());
                mSlidePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // If the strip has no width of its own yet, the panel's measured width is used and
                // passed to the data controller, which needs it for position and time mapping.
                if (mSlideView.viewWidth == 0) {
                    mSlideView.viewWidth = mSlidePanel.getMeasuredWidth();
                    mSlideView.getDataController().setViewWidth(mSlideView.viewWidth);
                }
                mSlideView.updateFragmentWidth();
                mSlideView.invalidate();
                mTimeView.invalidate();
                // setData may have run before mSlideView existed, so the clip map is set again
                // here now that the view is measured.
                if (mClipInfo != null) {

                    TreeMap<Integer, ClipInfo> map = new TreeMap<Integer, ClipInfo>();
                    map.put(0, mClipInfo);
                    if (mSlideView != null) {
                        mSlideView.setData(map);
                        mSlideView.updateFragmentWidth();
                        mSlideView.invalidate();

                        // The scroll to the clip's current begin time is posted 50 ms later, after
                        // the data and width updates above, rather than run inside this layout
                        // callback.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                long position = mSlideView.getDataController().getPositionAtTime(mMediaData.beginTime);
                                mSlidePanel.scrollTo((int) position, 0);
                            }
                        }, 50);

                    }

                }

            }
        });

        setPlayListener();

        // scrollTo only reports a change when the offset differs, so moving to 1 and back to 0
        // forces scroll callbacks even when the panel is already at 0.
        mSlidePanel.scrollTo(0 + 1, 0);
        mSlidePanel.scrollTo(0, 0);
        // Starts the preview at this clip's first frame in the whole timeline.
        PlayerLayoutControler.getInstance().seekTo(mStartTimeInPreview);


    }

    /**
     * 初始化小窗预览
     */
    private void initPreviewView() {
        // Attaches the shared player view to rlPrePlay; onHiddenChanged calls this again after
        // hiding removed the view.
        EditSession.trace();
        plController = PlayerLayoutControler.getInstance();
        rlPrePlay.addView(plController.getView());
        plController.setRightTime((int) plController.getDuration());
        plController.setSeekBarProgress(0);
        plController.setCurrentPlayIndex(-1);
        plController.getRecordAiSubtitleImageView().setVisibility(View.GONE);
        plController.getRecordAiSubtitleView().setVisibility(View.GONE);
        plController.setSubtitleViewEditable(false);

        editor_context.getInstance().logAndCheckpoint(TAG, "ENTER EXPORT");
        // Switches the shared config to the EXPORT scene while this fragment shows the preview.
        ConfigManager.getInstance().setScene(Scene.EXPORT);

    }

    /**
     * Grabs the frame at the crop start and opens TemplateScaleMoveFragment with it and the
     * media's direction.
     */
    private void dealManual() {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any failure in reading the source leaves bitmap null, which the check below turns
            // into a toast.
            retriever.setDataSource(mMediaData.path);
            //获得裁剪起点的帧图片
            bitmap = retriever.getFrameAtTime(mMediaData.beginCropTime * 1000);

        } catch (Exception e) {


        } finally {
            try {
                // Released in finally, so the retriever is freed whether or not frame extraction
                // threw.
                retriever.release();
            } catch (Exception e) {
            }
        }
        QhMediaInfo mediaInfo = new QhMediaInfo(mMediaData.path);
        // Without a frame there is nothing to scale or move, so the user is told and no fragment
        // is opened.
        if (bitmap == null) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.frame_gain_fail));
            return;
        }

        TemplateScaleMoveFragment scaleMoveFragment = new TemplateScaleMoveFragment();
        scaleMoveFragment.setData(mMediaData, bitmap, mediaInfo.getDirect());

        FragmentBridge.hideFragment(scaleMoveFragment, 0, 0, 0, 0);

        Logger2.d("wjw02", "Fragment_Packaging-startScaleMoveEdit-99->");


    }

    /**
     * Shows the progress dialog over the activity until endWait dismisses it.
     */
    private void beginWait() {
        EditSession.trace();
        ProgressDialogHelper.getInstance().showDialog(getActivity(), null);

    }

    private void endWait() {
        EditSession.trace();
        ProgressDialogHelper.getInstance().dismissDialog();

    }

    /**
     * Cancels by cropping back to the original window. For example, mOldBeginTime 2000 and
     * mlDuration 5000 give a crop of 2000 to 7000. The wait dialog stays until the matching clip
     * update arrives.
     */
    public void dealBack() {
        beginWait();
        EditorController.getInstance().cropClip(mIndex, mOldBeginTime, mOldBeginTime + mlDuration);

        editor_context.getInstance().setUpdateCallback(new UIUpdateCallback() {

            @Override
            public void onMltUpdateCallBack(int type, int clipId, int result) {
                if (MainRunner.CallBackType.getByType(type) == MainRunner.CallBackType.OnClipUpdate) {
                    // The clip id arrives as an int and is compared as text with the media id;
                    // updates for other clips are ignored.
                    if (mMediaData.getId().equals(clipId + "")) {
                        PlayerLayoutControler.getInstance().seekTo(mStartTimeInPreview);
                        // Clearing the callback makes it one-shot, so later updates don't seek or
                        // dismiss again.
                        editor_context.getInstance().setUpdateCallback(null);
                        endWait();
                    }
                }

            }
        });


        // Skipped when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            FragmentBridge.addFragment(this);
        }

    }

    /**
     * Confirm issues no crop of its own; each idle scroll in handleScrollChanged has already
     * applied the chosen window.
     */
    private void dealSure() {
        if (getActivity() != null) {
            FragmentBridge.addFragment(this);
        }


    }


    @Override
    public void onPause() {
        Logger2.d("wjw02", "TemplateScaleMoveFragment-onPause->");
        super.onPause();

    }

    @Override
    public void onResume() {
        Logger2.d("wjw02", "TemplateScaleMoveFragment-onResume->");

        super.onResume();


    }


    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {

        // Key-down is left unhandled, so it can propagate; the action happens on key-up.
        return false;
    }

    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        // Any key release acts as cancel and is reported as consumed.
        dealBack();
        return true;
    }


    @Override
    public void onPointerDown(MotionEvent ev) {

    }

    @Override
    public void onPointerMove(MotionEvent ev) {

    }

    @Override
    public void onPointerUp(MotionEvent ev) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When shown, the player view is attached again; when hidden, playback pauses and the view is
     * detached so it can be reused elsewhere.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.d("wjw02", "TemplateScaleMoveFragment-onHiddenChanged-hidden->" + hidden);
        if (!hidden) {
            initPreviewView();
        } else {
            plController.pause();
            rlPrePlay.removeAllViews();
            plController.hidePlayControlLayout();

        }

    }

    @Override
    public void onStop() {
        Logger2.d("wjw02", "TemplateScaleMoveFragment-onStop->");
        super.onStop();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the temporary preview listener that setPlayListener registered.
        PlayerLayoutControler.getInstance().removePreviewListenerTmp();

    }

    /**
     * Picks the icon from the player's live state: pause while playing, play otherwise.
     */
    private void changePalyerState() {

        if (PlayerLayoutControler.getInstance().isPlaying()) {
            playerImageView.setImageResource(R.drawable.inflexion_pause);
        } else {
            playerImageView.setImageResource(R.drawable.inflexion_play);
        }
    }

    /**
     * Toggles playback: pauses if playing, otherwise starts.
     */
    private void dealPlayer() {
        if (PlayerLayoutControler.getInstance().isPlaying()) {
            PlayerLayoutControler.getInstance().dealStartPause();
        } else {

            toPlay();

        }
    }

    private void toPlay() {

        PlayerLayoutControler.getInstance().dealStartPlay();
    }

    /**
     * Pauses when playback reaches 125 before the clip's end in timeline time. For example, start
     * 10000 and real duration 5000 pause at curTime 14875 or later.
     */
    private void dealPlayEnd(long curTime) {

        if (PlayerLayoutControler.getInstance().isPlaying()) {

            if (curTime >= mStartTimeInPreview + mMediaData.getRealDuration() - 125.0) {
                PlayerLayoutControler.getInstance().pause();//暂停播放视频。

            }


        }

    }

    /**
     * oldState is static, so it is shared by every instance. The icon only changes when the state
     * really differs, and the update is posted to the main looper so it runs on the UI thread
     * whatever thread reports the state.
     */
    public void onPreviewStateChange() {

        if (oldState != PlayerLayoutControler.getInstance().getCurState()) {
            oldState = PlayerLayoutControler.getInstance().getCurState();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    changePalyerState();
                }
            });
        }

    }

    /**
     * A null mediaData leaves all fields unchanged. Otherwise this stores the index, window length
     * and volume and builds the single ClipInfo shown in the strip.
     */
    public void setData(MediaData mediaData, long lduaration, int index) {
        if (mediaData == null) {
            return;
        }
        this.mIndex = index;
        // The preview start comes from the timeline position of mIndex, not from mediaData.
        mStartTimeInPreview = editor_context.getInstance().getDurationUpTo(mIndex);
        MediaData currentClip = editor_context.getInstance().getMediaAt(mIndex);
        this.mlDuration = lduaration;
        this.mMediaData = mediaData;
        if (currentClip != null) {
            this.mOldVolum = currentClip.volume;
        } else {

            this.mOldVolum = mediaData.volume;
        }


        ClipInfo clipInfo = new ClipInfo();
        clipInfo.selected = false;

        clipInfo.rotation = 0;
        clipInfo.height = mediaData.frame_height;
        clipInfo.width = mediaData.frame_width;
        clipInfo.frameHeight = clipInfo.height;
        clipInfo.frameWidth = clipInfo.width;
        clipInfo.path = mediaData.path;
        // The strip spans the whole source (0 to originalDuration), while cutStart and cutEnd mark
        // the clip's current begin and end within it.
        clipInfo.startTime = 0;
        clipInfo.endTime = mediaData.originalDuration;

        clipInfo.clipStart = 0;
        clipInfo.clipEnd = mediaData.originalDuration;

        mOldBeginTime = mediaData.beginTime;

        clipInfo.cutStart = mediaData.beginTime;
        clipInfo.cutEnd = mediaData.endTime;

        clipInfo.sourcePath = clipInfo.path;

        // With a positive source duration, the player's right-hand time label is refreshed, if a
        // player instance exists.
        if ((clipInfo.clipEnd - clipInfo.clipStart > 0)) {
            PlayerLayoutControler instance = PlayerLayoutControler.getInstanceSimple();
            if (instance != null) {
                instance.setRightTime((int)instance.getDuration());
            }
        }

        int nw;
        int nh;
        int max = 250;
        int min = 175;
        //等比例缩放
        int orgH = clipInfo.height;
        // Scales the thumbnail to a height of 250 while keeping the aspect ratio. For example,
        // 1920x1080 becomes 444x250, and a zero height falls back to 175x175.
        if (orgH != 0) {
            nh = max;
            nw = (clipInfo.width * nh) / orgH;
        } else {
            nw = min;
            nh = min;
        }
        clipInfo.width = nw;
        clipInfo.height = nh;
        // The thumbnail loads asynchronously and is set on the same ClipInfo object placed in the
        // map, so the strip can show it once it arrives.
        ImageUtils.loadBitmapAsync(mContext, clipInfo.path, new ImageUtils.ResourceReadyCallback() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                clipInfo.thumbnail = bitmap;


            }
        });
        mClipInfo = clipInfo;
        TreeMap<Integer, ClipInfo> map = new TreeMap<Integer, ClipInfo>();
        map.put(0, mClipInfo);
        // Null when called before the view exists; onViewCreated then sets the map itself.
        if (mSlideView != null) {
            mSlideView.setData(map);
            mSlideView.updateFragmentWidth();
            mSlideView.invalidate();
        }

    }


    @Override
    public void onSlideScrollChanged(int leftEdge, int dx, int totalDx) {

        // Any strip scroll pauses playback so the preview doesn't run while the window moves.
        PlayerLayoutControler.getInstance().pauseByTouch();

    }

    @Override
    public void onScrollChanged(SlowScrollView.ScrollType scrollType) {

        // Cropping happens only once scrolling settles, not for every intermediate offset.
        if (scrollType == SlowScrollView.ScrollType.IDLE) {
            handleScrollChanged();
        }
    }

    /**
     * Maps the strip offset to a start time and crops to a window of mlDuration from it. For
     * example, an offset that maps to 3000 with mlDuration 5000 gives 3000 to 8000. The play
     * button stays disabled until this clip's update arrives and the preview has been seeked back.
     */
    private void handleScrollChanged() {
        long time = mSlideView.getDataController().getTimeAtPosition(mSlideView.scrollX);
        mMediaData.beginCropTime = time;
        mMediaData.endCropTime = time + mlDuration;
        EditorController.getInstance().cropClip(mIndex, time, time + mlDuration);

        PlayerLayoutControler layoutControler = PlayerLayoutControler.getInstance();
        if (layoutControler != null) {

            layoutControler.setRightTime((int) layoutControler.getDuration());

        }

        playerImageView.setEnabled(false);

        editor_context.getInstance().setUpdateCallback(new UIUpdateCallback() {

            @Override
            public void onMltUpdateCallBack(int type, int clipId, int result) {
                if (MainRunner.CallBackType.getByType(type) == MainRunner.CallBackType.OnClipUpdate) {
                    if (mMediaData.getId().equals(clipId + "")) {
                        PlayerLayoutControler.getInstance().seekTo(mStartTimeInPreview);
                        editor_context.getInstance().setUpdateCallback(null);
                        playerImageView.setEnabled(true);
                    }
                }

            }
        });

    }

    /**
     * The playing flag tracks whether a start came before a pause. A pause that follows playback
     * seeks back to mStartTimeInPreview, so the next play starts at the clip's beginning.
     */
    public void setPlayListener() {


        OnPreviewListener listener = new OnPreviewListener() {
            @Override
            public void onPreviewPrepared() {
                onPreviewStateChange();
                // Once prepared, the preview is moved to this clip's start.
                PlayerLayoutControler.getInstance().seekTo(mStartTimeInPreview);
            }

            @Override
            public void onPreviewStarted() {
                playing = true;
                onPreviewStateChange();
            }

            @Override
            public void onPreviewPaused() {

                onPreviewStateChange();
                if (playing) {
                    PlayerLayoutControler.getInstance().seekTo(mStartTimeInPreview);

                }
                playing = false;
            }

            @Override
            public void onPreviewStoped() {
                onPreviewStateChange();
                playing = false;
            }

            // Progress is acted on only while playing, and is handed to the main looper before
            // checking for the window's end.
            @Override
            public void onPreviewUpdateProgress(final int percent, final long time) {
                if (PlayerLayoutControler.getInstance().isPlaying()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            moveSeekPoint(time);
                            dealPlayEnd(time);
                        }
                    });
                }
            }

            @Override
            public void onPreviewError(int errorCode) {
                onPreviewStateChange();
            }

            @Override
            public void onMltPrepared() {

            }
        };

        // Registered as the temporary listener, which onDestroy removes.
        PlayerLayoutControler.getInstance().setOnPreviewListenerTmp(listener);
    }

    /**
     * Set by onPreviewStarted and cleared by pause or stop; onPreviewPaused reads it before
     * clearing.
     */
    public boolean playing = false;


    private void moveSeekPoint(long time) {

    }

    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Widens the strip by twice mSlideView.viewWidth divided by CutMusicSlideView.boundDivisor,
     * but never below the panel's measured width, then asks the strip and the ruler to lay out
     * again.
     */
    public void setSlideViewWidth(int viewWidth) {

        int drawViewWdith = viewWidth + 2 * mSlideView.viewWidth / CutMusicSlideView.boundDivisor;
        ViewGroup.LayoutParams layoutParams = mSlideView.getLayoutParams();
        layoutParams.width = drawViewWdith;
        layoutParams.width = Math.max(layoutParams.width, mSlidePanel.getMeasuredWidth());
        if (mSlideView != null) {
            mSlideView.requestLayout();
        }
        if (mTimeView != null) {
            mTimeView.requestLayout();
        }

    }

}
