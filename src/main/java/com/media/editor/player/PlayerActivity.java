/*
 * Plays one video, given in the url extra as a local file path or a string starting with http,
 * with a play/pause button, a seek bar, elapsed and total time labels and an orientation toggle.
 * onCreate checks the path, creates the QHVCPlayer, binds it to playView and prepares it
 * asynchronously, starting playback once prepared. Player progress callbacks drive the seek bar
 * and time labels, while seek bar drags and button taps drive the player, so the player field is
 * the state all these listeners share. The player is paused in onPause and released on back press
 * and in onDestroy.
 */
package com.media.editor.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;

import com.media.editor.R;
import com.media.editor.widget.ViewHeader;
import com.qihoo.livecloud.view.LiveCloudPlayView;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;

import common.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class PlayerActivity extends AppCompatActivity {
    /**
     * Set by newIntent and read in onCreate; holds either a local file path or a network address.
     */
    public static final String EXTRA_URL = "url"; //视频路径

    public LiveCloudPlayView playView;//视频视图

    //播放器
    public IQHVCPlayerAdvanced player;

    public static final String TAG = "PlayerActivity";
    /**
     * Used by formatTime: the hour form for an hour or more, the minute form below that.
     */
    public static final SimpleDateFormat LONG_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat SHORT_TIME_FORMAT = new SimpleDateFormat("mm:ss");

    static {
        // 时长按UTC格式化，避免时区偏移
        LONG_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        SHORT_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Target position as a percentage of the duration, written while the user drags and read when
     * the drag ends.
     */
    public int seekPercent;
    public ImageView playButton;//播放按钮

    /**
     * Hides the navigation bar: after HONEYCOMB and before KITKAT it passes View.GONE as the
     * visibility value, from KITKAT on it sets SYSTEM_UI_FLAG_HIDE_NAVIGATION, and at HONEYCOMB or
     * below it does nothing.
     */
    private void hideSystemUi() {
        //隐藏导航条
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Stops rendering before stopping and releasing the player, then clears the field; the null
     * check makes a repeat call do nothing, which matters because a back press releases here and
     * the following onDestroy calls it again.
     */
    private void releasePlayer() {
        if (player != null) {
            playView.stopRender();
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the display awake while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // 播放视频
        playView = findViewById(R.id.playView);
        final String path = getIntent().getStringExtra(EXTRA_URL);

        // On an empty or missing path only the toast is shown and setup stops, leaving player null
        // and no controls wired.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.play_path_empty));
            return;
        }
        // Anything starting with http, https included, goes to the player unchecked; other paths
        // must exist as files.
        if (!path.startsWith("http") && !new File(path).exists()) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.file_not_exist2));
            return;
        }
        player = new QHVCPlayer(this);
        player.setDisplay(playView);
        // If setting the source throws, the half-built player is released and nulled so
        // releasePlayer later skips it.
        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("mute", false);
            player.setDataSource(1, path, "kjj");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(ResourceUtils.getString(R.string.file_not_exist2));
            player.release();
            player = null;
            return;
        }
        player.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                player.start();
            }
        });
        player.prepareAsync();//准备播放
        player.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            @Override
            public boolean onError(int handle, int what, int extra) {
                return false;
            }
        });
        playButton = findViewById(R.id.btn_play);
        SeekBar seekBar = findViewById(R.id.sb_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekPercent = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Taken from the bar when a drag begins, so a release without movement keeps
                // the current position.
                seekPercent = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    // Maps the percentage onto the duration; for example 40 with a duration of
                    // 180000 ms seeks to 72000 ms.
                    long seekTo = player.getDuration() * seekPercent / 100;
                    player.seekTo(seekTo, false);
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Three cases: playing pauses and shows the play icon, paused resumes and
                    // shows the pause icon, and any other state rewinds the bar and player to zero
                    // and starts again.
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        playButton.setImageDrawable(null);
                        playButton.setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.player_play));
                    } else if (player != null && player.isPaused()) {
                        player.start();
                        playButton.setImageDrawable(null);
                        playButton.setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.player_pause));
                    } else {
                        seekBar.setProgress(0);
                        player.seekTo(0);
                        player.start();
                        playButton.setImageDrawable(null);
                        playButton.setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.player_pause));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        final TextView playTimeView = findViewById(R.id.tv_play_time);
        final TextView durationView = findViewById(R.id.tv_duration);
        player.setOnProgressChangeListener(new IQHVCPlayer.onProgressChangeListener() {
            @Override
            public void onProgressChange(int handle, final int total, final int progress) {
                Logger.log(TAG, "handle " + handle + " total " + total + " progress " + progress);
                if (progress != 0) {
                    // Converts the position to a whole percentage for the bar; for example
                    // progress 50000 of total 200000 gives 25.
                    final int pro = progress * 100 / total;
                    seekBar.setProgress(pro);
                    // Once the position reaches the total, the icon goes back to play.
                    if (progress == total) {
                        playButton.setImageDrawable(null);
                        playButton.setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.player_play));
                    }
                } else {
                    seekBar.setProgress(0);
                }

                playTimeView.setText(formatTime(progress));
                durationView.setText(formatTime(total));
            }
        });
        final ImageView zoomButton = findViewById(R.id.iv_zoom);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the other of portrait and landscape and swaps the icon to match; any
                // other orientation value changes nothing.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    zoomButton.setImageResource(R.drawable.player_zoom_in);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    zoomButton.setImageResource(R.drawable.player_zoom_out);
                }
            }
        });
        ViewHeader viewHeader = findViewById(R.id.viewHeaderMine);
        viewHeader.getLeftIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing, so playback can go on from the same point, and shows the play
        // icon.
        IQHVCPlayer mIQHVCPlayer = player;
        if (mIQHVCPlayer != null) {
            try {
                mIQHVCPlayer.pause();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            playButton.setImageDrawable(null);
            playButton.setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.player_play));
        }
    }

    /**
     * Picks the format by length: from 3600000 ms up it shows hours, so 3725000 gives 01:02:05,
     * while 95000 gives 01:35.
     */
    public static String formatTime(long time) {
        if (time >= 1000 * 60 * 60) {
            return LONG_TIME_FORMAT.format(new Date(time));
        }
        return SHORT_TIME_FORMAT.format(new Date(time));
    }

    /**
     * The url becomes the EXTRA_URL extra that onCreate reads.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }
}
