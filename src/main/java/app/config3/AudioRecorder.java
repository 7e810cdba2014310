/*
 * Wraps one MediaRecorder and one MediaPlayer to record AMR-NB audio to a file and to play a file
 * back from a given offset. Recording is set up with setRecordPath, started by startRecording or
 * prepareRecorder, and ended by releaseRecorder. Playback needs setPlayPath before playFrom, and
 * stop or release ends it. The recorder and player fields also act as "already running" flags, and
 * the release methods null them so the next start builds fresh objects. Each playFrom requests
 * music-stream audio focus and plays nothing when focus is refused.
 */
package app.config3;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 录音工具类
 */
public class AudioRecorder {
    private ValueCallback valueCallback;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private FileInputStream inputStream;
    /**
     * currentPlayPath holds the file now playing and is cleared to "" on release, so playFrom can
     * tell a repeat request for the same file from a switch to another file.
     */
    private String recordPath, playPath, currentPlayPath;
    private Context context;
    private AudioManager audioManager;
    private ProgressCallback progressListener;
    /**
     * Reset to 0 whenever a recording starts.
     */
    private int position = 0;

    public AudioRecorder(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Checks that recording can start by recording to sdcard/test/test.amr for 20 ms and then
     * releasing the recorder; the Handler binds to the calling thread's Looper, so the calling
     * thread must have one.
     */
    public void testRecord(ResultCallback callback) {
        File f = new File("sdcard/test");
        // Creates the directory tree only when neither a file nor a directory is there; the result
        // of mkdirs is only logged.
        if (!f.exists() && !f.isDirectory()) {
            Log.i("file", "==" + f.mkdirs());
        }
        setRecordPath("sdcard/test/test.amr");
        try {
            prepareRecorder();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false);
            }
        }
        // The delayed release is posted whether or not preparation threw, and releaseRecorder
        // tolerates a null recorder.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                releaseRecorder();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }, 20);
    }

    public void setRecordPath(String path) {
        recordPath = path;
    }

    public void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // Dropping the value callback here means each recording must pass its own callback through
        // startRecording.
        if (valueCallback != null) {
            valueCallback = null;
        }
    }

    /**
     * 释放播放器/文件流资源
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            // Clearing the path makes the next playFrom of the same file start fresh instead of
            // being taken as a stop request.
            currentPlayPath = "";
        }
        // If close throws, inputStream stays set, so a later release tries to close it again.
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (progressListener != null) {
            progressListener = null;
        }
    }

    public void setPlayPath(String path) {
        this.playPath = path;
    }

    public void prepareRecorder() throws IOException {
        // Returns silently with no path, or while a recorder already exists, so repeated calls
        // never restart or overwrite a running recording.
        if (recordPath == null || "".equals(recordPath)) return;
        if (recorder != null) return;
        File f = new File(recordPath);
        // Deletes any old file at the path so the new recording starts from an empty file.
        if (f.exists()) f.delete();
        recorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then format, then encoder and output file,
        // then prepare before start; calling them out of order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordPath);
        recorder.prepare();
        this.position = 0;
        recorder.start();
    }

    /**
     * On IOException the half-built recorder is released, which also drops the callback just
     * stored.
     */
    public void startRecording(ValueCallback callback) {
        try {
            this.valueCallback = callback;
            prepareRecorder();
        } catch (IOException e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    public void playFrom(int position, CompletionCallback completion) {
        playFrom(position, completion, null);
    }

    public void playFrom(int position, CompletionCallback completion, ProgressCallback progress) {
        playFrom(position, null, completion, progress);
    }

    /**
     * Plays playPath from position milliseconds, or stops playback if that same file is already
     * playing, so two calls toggle playback; an empty path or a negative position does nothing.
     */
    public void playFrom(int position, AudioFocusCallback focus, CompletionCallback completion, ProgressCallback progress) {
        if (playPath == null || "".equals(playPath)) return;
        if (position < 0) return;
        if (player != null && player.isPlaying()) {
            if (playPath.equals(currentPlayPath)) {//同一个文件
                release();
                return;
            }
            release();
        }
        // Covers a player that exists but is paused or finished, so no old instance is left open.
        if (player != null) release();
        player = new MediaPlayer();
        try {
            // Focus is requested with no change listener, so later focus loss is not reported; the
            // focus callback, when given, learns the outcome before anything else happens.
            int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (focus != null) {
                if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != result) {
                    focus.onAudioFocus(false);
                    return;
                } else {
                    focus.onAudioFocus(true);
                }
            }
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != result) {
                return;
            }
            File file = new File(playPath);
            inputStream = new FileInputStream(file);
            // The player reads through the stream's file descriptor, which is why the stream is
            // kept in a field until release closes it.
            player.setDataSource(inputStream.getFD());
            player.prepare();
            // Seeking after prepare and before start begins playback at the offset; for example,
            // 1500 starts 1.5 s in.
            player.seekTo(position);
            Log.i("dur", "===" + player.getDuration());
            player.start();
            currentPlayPath = playPath;
            // A null progress argument keeps whatever listener was already set.
            if (progress != null) progressListener = progress;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing before notifying completion leaves the helper idle, so the
                    // completion handler may call playFrom again.
                    release();
                    if (completion != null) {
                        completion.onComplete();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop(PositionCallback callback) {
        if (player != null && callback != null) {
            // The position in milliseconds is read before release, because the player is gone
            // afterwards.
            callback.onPosition(player.getCurrentPosition());
        }
        release();
    }

    public void setProgressListener(ProgressCallback listener) {
        // The listener is ignored unless playback is running, and release clears it again when
        // playback ends.
        if (player != null && player.isPlaying()) {
            this.progressListener = listener;
        }
    }

    public interface CompletionCallback {
        void onComplete();
    }

    public interface PositionCallback {
        void onPosition(int position);
    }

    public interface ProgressCallback {
        void onProgress(int millis);
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    /**
     * Stored by startRecording and dropped by releaseRecorder.
     */
    public interface ValueCallback {
        void onValue(int value);
    }

    public interface AudioFocusCallback {
        void onAudioFocus(boolean granted);
    }
}
