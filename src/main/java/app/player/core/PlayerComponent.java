package app.player.core;

import android.content.Context;
import android.view.View;

import app.player.model.MediaItem;
import com.videoplayer.lib.play.listener.PlayerListener;

public interface PlayerComponent extends Lifecycle {
    void setItem(MediaItem item);

    void setRepeat(boolean enable);

    void setMuted(boolean enable);

    void play();

    /**
     * CompositePlayerComponent passes these three arguments through by position, unchanged.
     */
    void updateProgress(long current, long duration, int progress);

    View createView(Context context);

    void addListener(PlayerListener l);

    boolean isBuffering();

    boolean isAttached();
}
