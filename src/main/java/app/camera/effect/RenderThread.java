/*
 * Base recording thread that keeps its own name, flag, ratio, subtitles and mode, while most
 * setters forward straight to the EncodeSettings in engine, which must be assigned before any of
 * them runs. stopAndJoin coordinates shutdown through startTime, made volatile so writes from
 * other threads reach its polling loop.
 */
package app.camera.effect;

import android.os.SystemClock;

import app.media.transcode.EncodeSettings;

import java.util.List;

public abstract class RenderThread extends Thread {

    public EncodeSettings engine;
    public String name;
    public boolean enabled;
    public float ratio;
    public List<RecordInfo> subtitles;
    public int mode;
    public volatile long startTime = 0;

    public void markFinished() {
        engine.markFinished();
    }

    public void enableAudio() {
        engine.enableAudio();
    }

    public void enableAlign16() {
        engine.enableAlign16();
    }

    public void enable720p() {
        engine.enable720p();
    }

    public void enable1080p() {
        engine.enable1080p();
    }

    public void cancel() {
        engine.cancel();
    }

    public void enablePassthrough() {
        engine.enablePassthrough();
    }

    public void setBitRate(int bitRate) {
        engine.setBitRate(bitRate);
    }

    public void setFrameRate(int frameRate) {
        engine.setFrameRate(frameRate);
    }

    public void setOrientation(int orientation) {
        engine.setOrientation(orientation);
    }

    public void setSpeed(double speed) {
        engine.setSpeed(speed);
    }

    public void setPath(String path) {
        engine.setOutputPath(path);
    }

    public void setRange(long startMs, long endMs) {
        engine.setTimeRange(startMs, endMs);
    }

    public void setAudioEnabled(boolean enabled) {
        engine.setAudioEnabled(enabled);
    }

    public void setSize(int width, int height) {
        engine.setInputSize(width, height);
    }

    /**
     * Stops the record thread and waits for it to exit.
     */
    public void stopAndJoin() {
        // Polls every 1 ms and stays here for as long as startTime is 0; interrupts are printed,
        // not propagated.
        while (startTime == 0) try {
            sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Then holds off until 1000 ms of elapsedRealtime have passed since startTime: with
        // startTime 5000 and a stop at 5300 it waits about 700 ms more.
        while ((SystemClock.elapsedRealtime() - startTime) < 1000) try {
            sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The engine is released only after that minimum run time, and only then does the caller
        // join.
        engine.release2();
        try {
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the values locally; nothing reaches engine.
     */
    public int configure(String name, boolean enabled, float ratio) {
        this.name = name;
        this.enabled = enabled;
        this.ratio = ratio;
        return 0;
    }

    public int setSubtitles(List<RecordInfo> subtitles) {
        this.subtitles = subtitles;
        return 0;
    }

}
