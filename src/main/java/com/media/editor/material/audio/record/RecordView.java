/*
 * Panel for recording a voice clip: Record starts a three-second countdown, after which a fresh
 * recorder is prepared with an output file named by the current time. Play releases the recorder
 * and plays back the last output file, Stop releases it, and Close cancels any countdown, releases
 * and hides the panel, then notifies closeListener. The countdown runs on a Timer thread and posts
 * each tick to RecordHandler, which updates the Record button text on the handler's thread.
 */
package com.media.editor.material.audio.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.config3.AudioRecorder;

import com.media.editor.R;
import com.media.editor.util.FileUtil;

import common.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RecordView extends LinearLayout {
    public static final int MSG_TICK = 1;
    public static final String TAG = "RecordView";

    public Button recordButton;
    public String recordDir;
    /**
     * Created in init, so it is bound to the looper of the thread that builds the view.
     */
    public RecordHandler handler;
    public int           countdown;
    public AudioRecorder recorder;
    public String        outputPath;
    /** Told after Close, when the recording at outputPath is finished. */
    public OnClickListener closeListener;
    private Timer countdownTimer;

    public RecordView(Context context) {
        super(context);
        init(context);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.record_view, this);
        handler = new RecordHandler(this);
        recordDir = FileUtil.getDir("record") + File.separator;
        recordButton = findViewById(R.id.btn_record);
        Button playButton = findViewById(R.id.btn_play);
        Button stopButton = findViewById(R.id.btn_stop);
        Button closeButton = findViewById(R.id.btn_close);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerCountdown(RecordView.this);
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerRelease(RecordView.this);
                triggerPlayback(RecordView.this);
            }
        });
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerRelease(RecordView.this);
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any pending countdown is cancelled and both release paths run before the view
                // is hidden.
                if (countdownTimer != null) countdownTimer.cancel();
                triggerRelease(RecordView.this);
                triggerStop(RecordView.this);
                RecordView.this.setVisibility(GONE);
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
    }


    public static class RecordHandler extends Handler {
        /**
         * Held weakly so pending tick messages do not keep a detached view alive; ticks arriving
         * after it is collected are dropped.
         */
        public WeakReference<RecordView> viewRef;

        public RecordHandler(RecordView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecordView view = viewRef.get();
            if (view == null) return;
            if (msg.what == MSG_TICK) {
                // Reads countdown at handling time, so the shown value can lag behind the timer
                // thread.
                view.recordButton.setText(String.valueOf(view.countdown));
            }
        }
    }

    // 倒计时 3 秒后开始录制
    private void startCountdown() {
        countdown = 3;
        final Timer timer = new Timer();
        countdownTimer = timer;
        // The first run fires at once. With countdown 3 the runs at 0, 1 and 2 seconds show 2, 1
        // and 0, and the run at 3 seconds cancels the timer and starts recording on the timer
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdown <= 0) {
                    timer.cancel();
                    triggerRecording(RecordView.this);
                    return;
                }
                countdown--;
                getHandler(RecordView.this).sendEmptyMessage(MSG_TICK);
            }
        }, 0, 1000);
    }

    private void startRecording() {
        // Any earlier recorder goes through both release calls before it is replaced.
        stopRecording();
        releaseRecorder();
        recorder = new AudioRecorder(getContext());
        // The file name is the current time in milliseconds, so each recording gets a new file in
        // the record directory.
        outputPath = recordDir + System.currentTimeMillis() + ".mp3";
        recorder.setRecordPath(outputPath);
        try {
            recorder.prepareRecorder();
        } catch (IOException e) {
            // A failed prepare is logged and outputPath is cleared, since no file was recorded.
            Logger2.error(TAG, "performRecord error " + e.getMessage());
            outputPath = null;
        }
    }

    private void stopRecording() {
        if (recorder == null) return;
        recorder.release();

    }

    private void releaseRecorder() {
        if (recorder == null)return;
        recorder.releaseRecorder();
    }

    private void startPlayback() {
        // An empty outputPath means nothing was recorded or the prepare step failed, so playback
        // is skipped; a set path implies a recorder exists.
        if (TextUtils.isEmpty(outputPath)) return;
        recorder.setPlayPath(outputPath);
        recorder.playFrom(0, null,null);
    }

    public static void triggerCountdown(RecordView v){
        v.startCountdown();
    }

    public static void triggerRecording(RecordView v){
        v.startRecording();
    }

    public static void triggerPlayback(RecordView v){
        v.startPlayback();
    }

    public static void triggerStop(RecordView v){
        v.releaseRecorder();
    }

    public static void triggerRelease(RecordView v){
        v.stopRecording();
    }

    public static RecordHandler getHandler(RecordView v){
        return v.handler;
    }
}
