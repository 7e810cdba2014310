package com.media.editor.video.template;

import android.app.Activity;

import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.HashMap;

/**
 * Hands a preview player's events to a page on the main thread, until recycle().
 */
public class VideoPlayBack implements IQHVCPlayer.OnPreparedListener, IQHVCPlayer.OnErrorListener,
        IQHVCPlayer.OnInfoListener, IQHVCPlayer.OnVideoSizeChangedListener, IQHVCPlayer.OnCompletionListener,
        IQHVCPlayer.onProgressChangeListener, IQHVCPlayer.OnBufferingEventListener, IQHVCPlayer.OnSeekCompleteListener {

    /** What a page hears of its preview player. */
    public interface CallBack {
        void recycle();

        void onPrepared();

        void onInfo(int what, int extra1, int extra2);

        void onProgressChange(int what, int total, int now);

        void onSeekComplete(int what);

        void onBufferingStart(int what);

        void onBufferingStop(int what);

        void onBufferingProgress(int what, int percent);

        void onCompletionWithHashMap(HashMap<String, String> map);
    }

    private final Activity activity;
    private CallBack callBack;

    public VideoPlayBack(Activity activity, QHVCPlayer player, QHVCTextureView playView, CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /** Stops the events; the page cleans up through its own recycle(). */
    public void recycle() {
        CallBack old = callBack;
        callBack = null;
        if (old != null) {
            old.recycle();
        }
    }

    private void post(final Event event) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallBack target = callBack;
                if (target != null) {
                    event.deliver(target);
                }
            }
        });
    }

    private interface Event {
        void deliver(CallBack target);
    }

    @Override
    public void onPrepared() {
        post(new Event() {
            @Override
            public void deliver(CallBack target) {
                target.onPrepared();
            }
        });
    }

    @Override
    public boolean onError(int handle, int what, int extra) {
        return false;
    }

    @Override
    public void onInfo(final int what, final int extra1, final int extra2) {
        post(new Event() {
            @Override
            public void deliver(CallBack target) {
                target.onInfo(what, extra1, extra2);
            }
        });
    }

    @Override
    public void onVideoSizeChanged(int handle, int width, int height) {
    }

    @Override
    public void onCompletion(int handle) {
        post(new Event() {
            @Override
            public void deliver(CallBack target) {
                target.onCompletionWithHashMap(new HashMap<String, String>());
            }
        });
    }

    @Override
    public void onProgressChange(final int what, final int total, final int now) {
        post(new Event() {
            @Override
            public void deliver(CallBack target) {
                target.onProgressChange(what, total, now);
            }
        });
    }

    @Override
    public void onBufferingStart(final int what) {
        post(new Event() {
            @Override
            public void deliver(CallBack target) {
                target.onBufferingStart(what);
            }
        });
    }

    @Override
    public void onBufferingProgress(final int what, final int percent) {
        post(new Event() {
            @Override
            public void deliver(CallBack target) {
                target.onBufferingProgress(what, percent);
            }
        });
    }

    @Override
    public void onBufferingStop(final int what) {
        post(new Event() {
            @Override
            public void deliver(CallBack target) {
                target.onBufferingStop(what);
            }
        });
    }

    @Override
    public void onSeekComplete(final int what) {
        post(new Event() {
            @Override
            public void deliver(CallBack target) {
                target.onSeekComplete(what);
            }
        });
    }
}
