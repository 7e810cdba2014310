package com.qihoo.standin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Surface;
import android.view.View;

import com.qihoo.qme_glue.MainRunner;

import org.libsdl.app.SDLActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for one libqme_glue runner: its playlists and a play clock. Playing advances the
 * position in real time in 40 ms frames, reporting progress to the MainRunner and the end of
 * playback (or of a playFromTo range). Seeks are answered with onNotifySeekFinish, as the editor's
 * seek queue waits for it. Each frame played or sought is drawn (Frames) into the surface the
 * engine was given: the preview view's, or while exporting the encoder's, with its time. While
 * exporting, the clock also hands the recorder the timeline's sound of each frame (AudioMix), the
 * engine's audio output.
 */
public class GlueEngine {
    public static final int FRAME_MS = 40;

    public final MainRunner runner;
    public final List<GlueNode> playlists = new CopyOnWriteArrayList<GlueNode>();
    public volatile int timings;
    public volatile int logLevel;
    public volatile boolean composing;
    /** Its data was cleaned and not yet loaded again. */
    public volatile boolean cleaned;
    private long position;
    private long endAt = -1;
    private boolean playing;
    private boolean stopped = true;
    private Thread clock;

    public GlueEngine(MainRunner runner) {
        this.runner = runner;
    }

    public static GlueEngine of(long handle) {
        Object engine = Handles.get(handle);
        return engine instanceof GlueEngine ? (GlueEngine) engine : null;
    }

    /** Length of the timeline in ms: the longest playlist but the watermark's, which covers every frame. */
    public long length() {
        long length = 0;
        for (GlueNode list : playlists) {
            if (!Frames.watermark(list)) {
                length = Math.max(length, list.playLength());
            }
        }
        return GlueNode.ms(length);
    }

    /** The play position in ms. */
    public synchronized long position() {
        return position;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    public void seek(long time) {
        long shown;
        synchronized (this) {
            position = shown = Math.max(0, Math.min(time, length()));
        }
        show(shown);
        runner.onNotifySeekFinish(time, 0);
    }

    /** Draws the frame shown again after the timeline changed, while nothing else draws it (paused, not exporting). */
    public void redraw() {
        long shown;
        synchronized (this) {
            if (playing || composing) {
                return;
            }
            shown = position;
        }
        show(shown);
    }

    /** Draws the frame at time into the engine's surface: the encoder's while exporting, else the preview view. */
    private void show(long time) {
        try {
            draw(time);
        } catch (RuntimeException e) {
            android.util.Log.w("qme_glue", "frame at " + time + " not drawn", e);
        }
    }

    private void draw(long time) {
        Surface surface = SDLActivity.getNativeSurface();
        int[] size = ShadowHostCodec.size(surface);
        if (size != null) {
            ShadowHostCodec.draw(surface, Frames.render(this, time, size[0], size[1]), time * 1000);
            return;
        }
        final View view = SDLActivity.getInstance().getSurfaceView();
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            final Bitmap frame = Frames.bitmap(Frames.render(this, time, view.getWidth(), view.getHeight()));
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setForeground(new BitmapDrawable(view.getResources(), frame));
                }
            });
        }
    }

    public void play(long from, long to) {
        synchronized (this) {
            if (from >= 0) {
                position = from;
            } else if (position >= length()) {
                position = 0;
            }
            endAt = to;
            if (playing) {
                return;
            }
            playing = true;
            stopped = false;
            clock = new Thread(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, "qme-glue-standin-clock");
            clock.setDaemon(true);
        }
        runner.OnNotifyPlayBegin();
        clock.start();
    }

    public void pause() {
        synchronized (this) {
            playing = false;
        }
        runner.OnNotifyPaused();
    }

    public void stop() {
        synchronized (this) {
            playing = false;
            stopped = true;
            position = 0;
        }
        runner.OnNotifyStopped();
    }

    public void quit() {
        synchronized (this) {
            playing = false;
            stopped = true;
        }
        playlists.clear();
    }

    private void tick() {
        while (true) {
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
            long previous;
            long current;
            long total;
            boolean finished;
            synchronized (this) {
                if (!playing) {
                    return;
                }
                total = length();
                long end = endAt >= 0 ? Math.min(endAt, total) : total;
                previous = position;
                position = Math.min(position + FRAME_MS, end);
                current = position;
                finished = current >= end;
                if (finished) {
                    playing = false;
                }
            }
            show(current);
            if (composing) {
                byte[] sound = AudioMix.pcm(this, previous, current);
                org.libsdl.app.encoder.buffer.RollingBufferMananger.getInstance().writeData(sound, sound.length);
            }
            runner.onNotifyPlayProgress(current, total);
            if (finished) {
                // a player that reaches its end stops there paused, and says so
                runner.OnNotifyPaused();
                runner.onNotifyPlayFinish();
                return;
            }
        }
    }
}
