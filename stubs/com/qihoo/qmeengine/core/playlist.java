// Stand-in for the qmeengine SWIG proxy "playlist" (libqmeengine is not served): the player of one
// engine's model. A clock advances the position in real time at 25 fps while playing and tells the
// listeners of each status change (0 idle, 2 ready, 10 seek done, 11 playing, 12 paused,
// 21 stopped). capture() hands back a blank picture of the profile's size.
package com.qihoo.qmeengine.core;

public class playlist {
    public static final int IDLE = 0;
    public static final int READY = 2;
    public static final int SEEKED = 10;
    public static final int PLAYING = 11;
    public static final int PAUSED = 12;
    public static final int STOPPED = 21;
    private static final int FRAME_MS = 40;

    public static class event {
        private final int status;

        public event(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void delete() {
        }
    }

    public abstract static class capture_callback_t {
        public abstract void done(playlist player, boolean good);
    }

    private final engine owner;
    private final playlist_event_slot slot = new playlist_event_slot();
    private int status = IDLE;
    private int position;
    private boolean mute;
    private int cache;
    private Thread clock;

    playlist(engine owner) {
        this.owner = owner;
    }

    public engine engine() {
        return owner;
    }

    public playlist_event_slot on() {
        return slot;
    }

    private element model() {
        return owner.model();
    }

    public synchronized int status() {
        return status;
    }

    public synchronized boolean stopped() {
        return status == STOPPED || status == IDLE;
    }

    public boolean alive() {
        return status() == PLAYING;
    }

    public boolean empty() {
        element model = model();
        return model == null || model.length() == 0;
    }

    public int length() {
        element model = model();
        return model == null ? 0 : model.length();
    }

    public synchronized int position() {
        return position;
    }

    void onModelChanged() {
        change(model() == null ? IDLE : READY);
    }

    private void change(int newStatus) {
        synchronized (this) {
            status = newStatus;
        }
        slot.emit(this, new event(newStatus));
    }

    public void play() {
        synchronized (this) {
            if (status == PLAYING) {
                return;
            }
            if (position >= length()) {
                position = 0;
            }
            clock = new Thread(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, "qmeengine-standin-clock");
            clock.setDaemon(true);
        }
        change(PLAYING);
        clock.start();
    }

    private void tick() {
        while (true) {
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if (status != PLAYING) {
                    return;
                }
                position = Math.min(position + 1, length());
                if (position < length()) {
                    continue;
                }
            }
            change(STOPPED);
            return;
        }
    }

    public void pause() {
        if (status() == PLAYING) {
            change(PAUSED);
        }
    }

    public void stop() {
        synchronized (this) {
            position = 0;
            if (status == IDLE || status == STOPPED) {
                return;
            }
        }
        change(STOPPED);
    }

    public void join() {
        Thread running = clock;
        if (running != null && running != Thread.currentThread() && status() != PLAYING) {
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void seek(int frame) {
        int before;
        synchronized (this) {
            position = Math.max(0, Math.min(frame, length()));
            before = status;
        }
        slot.emit(this, new event(SEEKED));
        synchronized (this) {
            status = before;
        }
    }

    public void refresh() {
        seek(position());
    }

    public void set_mute(boolean mute) {
        this.mute = mute;
    }

    public void set_cache(int frames) {
        cache = frames;
    }

    /** The current picture: blank, at the profile's size. */
    public image_argb image() {
        engine.profile_t profile = owner.profile();
        return image_argb.blank(profile.width, profile.height);
    }

    public void capture(capture_callback_t callback) {
        callback.done(this, model() != null);
    }
}
