package app.player.core;

import android.content.Context;

import com.GoLemon.supplier.player.PlayerView;

public interface PlayerViewFactory {
    void preload(Context context);

    /**
     * Returns a PlayerView for the given Context. createNamedPlayerView also takes a name.
     */
    PlayerView createPlayerView(Context context);

    PlayerView createNamedPlayerView(Context context, String name);

    void releaseAll();
}
