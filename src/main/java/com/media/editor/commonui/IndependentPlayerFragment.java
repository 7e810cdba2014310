/*
 * Plays a single video in a full-screen dialog. Subclasses supply the layout ids, the controls and
 * the seek bar. The player is built once in onViewCreated and takes its source from progressInfo,
 * so setPlaybackInfo must be called before the view is created. VideoPlayBack receives every
 * player event and calls back into this class. onProgressChange stores the position and the played
 * fraction in progressInfo. When info code 2012 arrives and a stored time is above zero, playback
 * pauses and seeks there, and onSeekComplete resumes it. Playback pauses in onPause and resumes in
 * onResume once prepared. The FlowManager flow is hidden while the view exists, and the player is
 * released in onDestroy.
 */
package com.media.editor.commonui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.floatwindow.FlowManager;
import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.NetworkUtil;
import app.cloud.config.ResourceUtils;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.video.template.LoadingPerView;
import com.media.editor.video.template.NeedWifiInstance;
import com.media.editor.video.template.VideoPlayBack;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 独立的播放页面弹窗
 */
public abstract class IndependentPlayerFragment extends DialogFragment implements VideoPlayBack.CallBack, SeekBar.OnSeekBarChangeListener {
    /** 页面状态切换*/
    public PageStateLayout pageStateLayout;
    public View rootView;
    public Context context;
    /** 播放界面*/
    public QHVCTextureView textureView;
    /** 封面*/
    public ImageView coverView;
    /** 进度条*/
    public SeekBar progressBar;
    /** 播放器*/
    public QHVCPlayer player;
    /** 播控参数*/
    public PlaybackProgress progressInfo;
    public VideoPlayBack playBack;
    /**
     * Set in onPrepared and cleared in releasePlayer. onResume restarts playback only while this
     * is true.
     */
    public boolean prepared = false;
    /**
     * Ensures setDuration runs once, on the first progress callback.
     */
    public boolean durationSet = false;
    /**
     * timeFormatter writes into this builder, so formatTime clears it before each use.
     */
    public StringBuilder timeBuilder;
    public Formatter timeFormatter;
    /**
     * Kept in a field so the button handlers can dismiss it.
     */
    public AlertDialogBuilder wifiDialog;

    public interface PlaybackProgress {
        /**
         * 设置播放位置时间
         */
        void setProcessPlayTime(int time);

        /**
         * 获取播放位置时间
         */
        int getProcessPlayTime();

        /**
         * 获取播放资源
         */
        String getPlayResource();

        /**
         * 设置当前播放进度
         */
        void setProcess(float process);

        /**
         * 获取当前播放进度
         */
        float getProcess();
    }

    /**
     * 暂停播放
     */
    public synchronized void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // Called even when there is no player or it is already paused, so the controls always show
        // the paused state.
        setPlayingState(false);
    }

    /**
     * 开始播放
     */
    public synchronized void startPlayback() {
        // When the need-wifi flag is set and the device is online without wifi, a confirmation
        // dialog is shown instead of playing. Confirming clears the flag, and the repeated
        // startPlayback call then takes the else branch.
        if (getActivity() != null && NeedWifiInstance.getInstance().isNeedWifi() && NetworkUtil.isConnected(MediaApplication.getAppContext())
                && !NetworkUtil.isWifi(MediaApplication.getAppContext())) {
            wifiDialog = new AlertDialogBuilder(getActivity(), false).setTitle(ResourceUtils.getString(R.string.prompt), true)
                    .setMessage(ResourceUtils.getString(R.string.whether_watch_video_nowifi)).setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            wifiDialog.dismiss();
                        }
                    }, ResourceUtils.getString(R.string.cancel), "").setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NeedWifiInstance.getInstance().setNeedWifi(false);
                            startPlayback();
                            wifiDialog.dismiss();
                        }
                    }, ResourceUtils.getString(R.string.confirm), "#0079FF");
            wifiDialog.show();
        } else {
            if (player != null && !player.isPlaying()) {
                player.start();
            }
            // Called even without a player, so the controls switch to the playing state
            // regardless.
            setPlayingState(true);
        }
    }

    private void showCover() {
        // Without playback info the cover hook is not called.
        if (progressInfo == null) {
            return;
        }
        onCoverShown(coverView);
    }

    /**
     * Hook for subclasses to fill the cover image. It does nothing by default.
     */
    public void onCoverShown(ImageView coverView) {
    }

    /**
     * 切换暂停播放和开始播放状态
     */
    public synchronized void togglePlayback() {
        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    public String formatTime(int timeMs) {
        // For example, 3,725,000 ms is 3725 s, giving 1 h, 2 min and 5 s, or "1:02:05". 65,000 ms
        // gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to timeBuilder, and its toString returns the whole builder, so it
        // must be empty before each format.
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onBufferingProgress(int extra, int bufferPercent) {
        View pageView = pageStateLayout.getCurExtraPageView();
        // Only a LoadingPerView, as IndependentPlayerPageStateLayout supplies, can show a buffer
        // percent.
        if (pageView instanceof LoadingPerView) {
            ((LoadingPerView) pageView).setLoadingPer(bufferPercent);
        }
    }

    @Override
    public void onBufferingStart(int extra) {
        pageStateLayout.showLoading();
    }

    @Override
    public void onBufferingStop(int extra) {
        pageStateLayout.showContent();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogFullShadowFlow) {};
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Hidden here and shown again in onDestroyView.
        FlowManager.getInstance().setFlowVisible(false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player lives until the fragment is destroyed, not just until its view is destroyed.
        releasePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FlowManager.getInstance().setFlowVisible(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onInfo(int level, int what, int extra) {
        switch (what) {
            case 2012:
                // Hides the cover and shows the content. If a saved time exists, playback pauses,
                // the seek bar is restored from the saved fraction, and the player seeks to that
                // time. onSeekComplete then restarts playback.
                coverView.setVisibility(View.GONE);
                pageStateLayout.showContent();
                if (progressInfo.getProcessPlayTime() > 0) {
                    pausePlayback();
                    // A saved fraction of 0.25 with a seek-bar max of 1000 gives 250.
                    int rightProgress = (int) (progressInfo.getProcess() * progressBar.getMax());
                    if (progressBar != null) {
                        progressBar.setProgress(rightProgress);
                    }
                    if (player != null) {
                        player.seekTo(progressInfo.getProcessPlayTime());
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Suspension is allowed while paused here and disallowed again in onResume.
        FlowManager.getInstance().setSuspendAllowed(true);
        pausePlayback();
    }

    @Override
    public void onPrepared() {
        prepared = true;
        setPlayingState(true);
    }

    @Override
    public void onProgressChange(int duration, int totalDuration, int position) {
        // Falls back to 1000 when there is no player.
        int videoDuration = player != null ? player.getDuration() : 1000;
        if (!durationSet) {
            setDuration(videoDuration);
            durationSet = true;
        }
        progressInfo.setProcessPlayTime(position);
        // Position 30,000 of 120,000 gives 0.25, which is 250 on a seek bar with a max of 1000.
        float process = ((float) position) / totalDuration;
        progressInfo.setProcess(process);
        int rightProgress = (int) (process * progressBar.getMax());
        progressBar.setProgress(rightProgress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int videoDuration = player != null ? player.getDuration() : 1000;
        // Progress is treated as per-mille of the duration: 120,000 ms and progress 250 give 120 ×
        // 250 = 30,000 ms. fromUser is not checked, so setProgress calls from code also reach
        // seekToTime.
        int newPosition = (int) ((float) videoDuration / 1000 * progress);
        seekToTime(newPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        FlowManager.getInstance().setSuspendAllowed(false);
        if (prepared) {
            startPlayback();
        }
    }

    @Override
    public void onSeekComplete(int status) {
        startPlayback();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback stays paused while dragging. onStopTrackingTouch seeks, and onSeekComplete
        // restarts playback.
        pausePlayback();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int duration = player != null ? player.getDuration() : 1000;
        // The same per-mille mapping: 120,000 × 250 / 1000 = 30,000 ms.
        int newPosition = (int) ((float) duration * seekBar.getProgress() / 1000);
        try {
            // An IllegalStateException from seeking in the wrong player state is printed and
            // ignored.
            player.seekTo(newPosition);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        pageStateLayout = view.findViewById(getPageStateLayoutId());
        textureView = view.findViewById(getTextureViewId());
        coverView = view.findViewById(getCoverId());
        // The player and its controls are built only when no player exists yet. This needs context
        // from onAttach and progressInfo from setPlaybackInfo.
        if (player == null) {
            timeBuilder = new StringBuilder();
            timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
            initPlayer(context, textureView);
            setupControls(view);
            progressBar = getSeekBar();
            if (progressBar != null) {
                progressBar.setOnSeekBarChangeListener(this);
            }
        }
        // shouldShowCover returns false unless a subclass overrides it.
        if (shouldShowCover()) {
            coverView.setVisibility(View.VISIBLE);
            showCover();
        }
        setupViews(view);
    }

    public void releasePlayer() {
        // The callback is recycled and rendering stopped before the player is stopped and
        // released. Nulling the player turns the later null-guarded calls into no-ops.
        prepared = false;
        if (playBack != null) {
            playBack.recycle();
        }
        if (textureView != null) {
            textureView.stopRender();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void setPlaybackInfo(PlaybackProgress pg) {
        progressInfo = pg;
    }

    private void initPlayer(Context context, QHVCTextureView texture) {
        player = new QHVCPlayer(context);
        texture.onPlay();
        texture.setPlayer(player);
        player.setDisplay(texture);
        // One VideoPlayBack instance is registered for every player event and forwards them to
        // this fragment.
        playBack = new VideoPlayBack(getActivity(), player, texture, this);
        player.setOnPreparedListener(playBack);
        player.setOnErrorListener(playBack);
        player.setOnInfoListener(playBack);
        player.setOnSeekCompleteListener(playBack);
        player.setOnVideoSizeChangedListener(playBack);
        player.setOnCompletionListener(playBack);
        player.setOnProgressChangeListener(playBack);
        player.setOnBufferingEventListener(playBack);
        String videoid = progressInfo.getPlayResource();
        Map<String, Object> options = new HashMap<>();
        options.put("mute", false);
        // A failure in setDataSource is printed, and prepareAsync is still called. prepareAsync
        // returns at once, and onPrepared follows later.
        try {
            player.setDataSource(1, videoid, "kjj", options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.prepareAsync();
    }

    public abstract int getLayoutId();
    public abstract int getPageStateLayoutId();
    public abstract int getTextureViewId();
    public abstract int getCoverId();
    public abstract void setPlayingState(boolean isPlaying);
    public abstract void setDuration(int duration);
    public abstract void setupControls(View parent);
    public abstract void setupViews(View parent);
    public abstract void seekToTime(int time);
    public abstract SeekBar getSeekBar();

    public boolean shouldShowCover() {
        return false;
    }

    @Override
    public void recycle() {}

    @Override
    public void onCompletionWithHashMap(HashMap<String, String> map) {}
}
