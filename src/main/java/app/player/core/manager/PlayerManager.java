package app.player.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dratalia.videoplayer.videomanage.PlayerMessageState;

import com.videoplayer.lib.play.listener.PlayerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import app.player.core.view.config.PlayerConfig;
import base.util.AppContext;

/**
 * The feed video players, one per activity, and the feed's playback switches. Calls that name no activity
 * act on the player used last.
 */
public final class PlayerManager {

    private static final Map<Activity, ScrollStateListener> PLAYERS = new WeakHashMap<>();
    private static ScrollStateListener current;
    private static PlaybackListener listener;
    private static final List<PlayerListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static boolean hidden;
    private static boolean stopped;
    private static boolean reset;
    private static boolean playbackEnabled = true;
    private static boolean mobileDataAllowed;
    private static boolean autoPlay = true;

    private PlayerManager() {
    }

    /** The activity's player, or null before one is made. */
    public static ScrollStateListener getPlayer(Activity activity) {
        ScrollStateListener player = PLAYERS.get(activity);
        if (player != null) {
            current = player;
        }
        return player;
    }

    public static ScrollStateListener from(Activity activity) {
        return getPlayer(activity);
    }

    public static ScrollStateListener obtainPlayer(Activity activity) {
        ScrollStateListener player = getPlayer(activity);
        return player != null ? player : createPlayer(activity);
    }

    /** A new player for the activity, replacing (and stopping) the one it had. */
    public static ScrollStateListener createPlayer(Activity activity) {
        ScrollStateListener old = PLAYERS.get(activity);
        if (old != null) {
            old.release();
        }
        ScrollStateListener player = new ScrollStateListener(activity);
        PLAYERS.put(activity, player);
        current = player;
        for (PlayerListener l : LISTENERS) {
            l.onPlayerChanged(player);
        }
        return player;
    }

    /** The activity's player (made when missing), following the given row. */
    public static ScrollStateListener attachPlayer(Activity activity, android.view.View track) {
        ScrollStateListener player = obtainPlayer(activity);
        player.setTrackView(track);
        return player;
    }

    /** Hears the players made from now on. */
    public static void addPlayerListener(PlayerListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void release() {
        clearPlayers();
    }

    public static boolean isPlaying(Activity activity) {
        ScrollStateListener player = PLAYERS.get(activity);
        return player != null && player.isPlaying();
    }

    /** Records that the host stopped the feed's playing. */
    public static void setStopped(boolean isStopped) {
        stopped = isStopped;
    }

    public static void releasePlayer() {
        clearPlayers();
    }

    public static void stopAll() {
        for (ScrollStateListener player : new ArrayList<>(PLAYERS.values())) {
            player.stop();
        }
    }

    /** Stops and forgets every player. */
    public static void clearPlayers() {
        for (ScrollStateListener player : new ArrayList<>(PLAYERS.values())) {
            player.release();
        }
        PLAYERS.clear();
        current = null;
    }

    public static PlayerMessageState getState() {
        return current == null ? PlayerMessageState.IDLE : current.getState();
    }

    /** True while a video is being prepared. */
    public static boolean isBusy() {
        return getState() == PlayerMessageState.PREPARING || getState() == PlayerMessageState.STARTING;
    }

    public static boolean isPlayerBusy() {
        return isBusy();
    }

    public static void pause() {
        pausePlayback();
    }

    public static void resume() {
        resumePlayback();
    }

    /** Records whether the feed may start the next video by itself. */
    public static void setAutoPlay(boolean enabled) {
        autoPlay = enabled;
    }

    public static void pausePlayback() {
        if (current != null) {
            current.pause();
        }
    }

    public static void resumePlayback() {
        if (current != null) {
            current.resume();
        }
    }

    public static void replay(int position) {
        if (current != null) {
            current.replay(position);
        }
    }

    /** The user declined playing over mobile data: the video stops. */
    public static void cancelPlay() {
        if (current != null) {
            current.stop();
        }
    }

    /** The user accepted playing over mobile data: the video goes on. */
    public static void continuePlay() {
        if (current != null) {
            current.show();
        }
    }

    public static void setAllowMobileData(boolean allowed) {
        mobileDataAllowed = allowed;
    }

    public static boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    /** The settings of the activity's player (defaults when it has none). */
    public static PlayerConfig getConfig(Activity activity) {
        ScrollStateListener player = PLAYERS.get(activity);
        return player != null ? player.getConfig() : new PlayerConfig();
    }

    public static void onConfigurationChanged(Activity activity, Configuration config) {
        ScrollStateListener player = PLAYERS.get(activity);
        if (player != null) {
            player.onConfigurationChanged(config);
        }
    }

    public static void setPlayerListener(PlaybackListener playbackListener) {
        listener = playbackListener;
    }

    /** Records whether the host hid the feed. */
    public static void setHidden(boolean isHidden) {
        hidden = isHidden;
    }

    /** Records that the host reset the feed's player. */
    public static void setReset(boolean wasReset) {
        reset = wasReset;
    }

    /** While disabled, players show no video. */
    public static void setPlaybackEnabled(boolean enabled) {
        playbackEnabled = enabled;
    }

    static boolean isPlaybackEnabled() {
        return playbackEnabled;
    }

    /** 1 Wi-Fi, 2 another connection, 0 none (the host answers when it is set). */
    public static int getNetworkType() {
        if (listener != null) {
            return listener.getNetworkType();
        }
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
