package app.player.core.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dratalia.videoplayer.videomanage.PlayerMessageState;
import com.dratalia.videoplayer.videomanage.controller.FullScreenControllerView;
import com.dratalia.videoplayer.videomanage.meta.EnumShareType;
import com.player.core.widget.listener.PlayerControlListener;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import app.player.core.view.config.PlayerConfig;
import app.player.core.view.host.PlayerHost;
import common.log.Logger2;
import core.player.base.video.item.ExportCallback;

/**
 * The feed's video player of one activity: it plays the video of the row it tracks (the track view's tag
 * is the row's video item) in a surface laid over that row, and reports its state.
 */
public class ScrollStateListener implements PlayerHost, PlayerControl, PlayerControlListener {

    private static final String TAG = "FeedPlayer";

    private final Activity activity;
    private FrameLayout container;
    private View topMask;
    private ViewGroup root;
    private QHVCTextureView surface;
    private QHVCPlayer player;
    private View trackView;
    private String playingUrl;
    private PlayerMessageState state = PlayerMessageState.IDLE;
    private boolean fullScreen;
    private FullScreenControllerView fullScreenView;
    private boolean muted;
    private int bufferPercentage;
    private boolean prepared;
    private PlayerConfig config = new PlayerConfig();
    private final LoopController loop = new LoopController();
    private boolean scrollEnabled = true;
    private boolean landscape;
    private boolean standby;
    private final PlayInfo playInfo = new PlayInfo();
    private Object scrollTracker;
    private Object playTracker;

    public ScrollStateListener(Activity activity) {
        this.activity = activity;
    }

    public PlayerMessageState getState() {
        return state;
    }

    /** The row the player follows; its tag is the video item to play. */
    public void setTrackView(View view) {
        trackView = view;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        config = playerConfig;
    }

    /** Plays the current video again from position (ms). */
    public void replay(int position) {
        if (player != null) {
            player.seekTo(position);
            player.start();
            state = PlayerMessageState.STARTED;
        } else {
            show();
        }
    }

    // ---- views ----

    /** The player's views go into this layout (the activity's content until one is given). */
    public void attachRoot(View rootView) {
        if (rootView instanceof ViewGroup) {
            root = (ViewGroup) rootView;
            if (container != null && container.getParent() != root) {
                detachContainer();
                root.addView(container, new FrameLayout.LayoutParams(1, 1));
                if (trackView != null) {
                    placeSurface();
                }
            }
        }
    }

    public void attachTrack(View view) {
        setTrackView(view);
    }

    /** Puts a control view over the video. */
    public void attachView(View view) {
        ensureViews();
        if (view != null && view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }

    /** Takes the player's views off the screen; the video pauses. */
    public void detach() {
        pause();
        detachContainer();
    }

    public View getVideoView() {
        ensureViews();
        return surface;
    }

    @Override
    public View getControlView() {
        ensureViews();
        return container;
    }

    public void setTransparent(boolean transparent) {
        ensureViews();
        container.setBackgroundColor(transparent ? 0 : 0xFF000000);
    }

    public void setVisible(boolean visible) {
        ensureViews();
        container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // ---- list ----

    /** The video follows its row while the list scrolls. */
    public void bindListView(ListView listView) {
        listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                ScrollStateListener.this.onScrollChanged();
            }
        });
    }

    /** The trackers of the list's scrolling and of the plays, kept with the player. */
    public void setScrollTracker(Object tracker) {
        scrollTracker = tracker;
    }

    public void setPlayTracker(Object tracker) {
        playTracker = tracker;
    }

    public View getTrackerView() {
        return trackView;
    }

    public int getTrackerViewId() {
        return trackView == null ? View.NO_ID : trackView.getId();
    }

    /** While on standby the player shows no video. */
    public void setStandby(boolean onStandby) {
        standby = onStandby;
    }

    /** The connection turned to mobile data: the video pauses unless the user allowed mobile data. */
    public void onMobileDataConnected() {
        if (!PlayerManager.isMobileDataAllowed()) {
            pause();
        }
    }

    // ---- PlayerHost ----

    @Override
    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    @Override
    public void enterDetailMode() {
        scrollEnabled = false;
    }

    @Override
    public void setInterceptEnabled(boolean enabled) {
        ensureViews();
        container.setClickable(enabled);
    }

    @Override
    public TopMask getControllerView() {
        return getTopMaskView();
    }

    // ---- PlayerControl ----

    @Override
    public LoopController getLoopController() {
        return loop;
    }

    @Override
    public TopMask getTopMaskView() {
        ensureViews();
        return new TopMask(topMask);
    }

    @Override
    public void onScrollChanged() {
        if (scrollEnabled && trackView != null && container != null) {
            placeSurface();
        }
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
    }

    public boolean isLandscape() {
        return landscape;
    }

    @Override
    public void startPlaying() {
        show();
    }

    /** The row the player is on (null before one is tracked). */
    public View getTarget() {
        return trackView;
    }

    public PlayerHost getPlayerHost() {
        return this;
    }

    /** The full-screen controls, made when the player first goes landscape (null before). */
    @Override
    public FullScreenControllerView getFullScreenView() {
        return fullScreenView;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Shows the surface over the tracked row and plays its video (resumes it when it is the same one). */
    public void show() {
        if (!PlayerManager.isPlaybackEnabled() || standby || trackView == null || !(trackView.getTag() instanceof ExportCallback)) {
            return;
        }
        String url = ((ExportCallback) trackView.getTag()).getVideoUrl();
        if (url == null || url.isEmpty()) {
            return;
        }
        placeSurface();
        container.setVisibility(View.VISIBLE);
        if (url.equals(playingUrl) && player != null) {
            resume();
            return;
        }
        start(url);
    }

    public void hide() {
        pause();
        if (container != null) {
            container.setVisibility(View.INVISIBLE);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            state = PlayerMessageState.PAUSED;
        } else if (player != null && state == PlayerMessageState.PREPARING) {
            state = PlayerMessageState.PAUSED;
        }
    }

    public void resume() {
        if (player != null && (player.isPaused() || (prepared && state == PlayerMessageState.PAUSED))) {
            player.start();
            state = PlayerMessageState.STARTED;
        } else if (player != null && !prepared && state == PlayerMessageState.PAUSED) {
            state = PlayerMessageState.PREPARING;
        }
    }

    public void onPause() {
        pause();
    }

    /** Ends the playback and takes the surface away. */
    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        playingUrl = null;
        detachContainer();
        state = PlayerMessageState.IDLE;
    }

    public void reset() {
        stop();
        trackView = null;
    }

    public void release() {
        reset();
    }

    /** Landscape plays full screen with the full-screen controls over the video. */
    void onConfigurationChanged(Configuration config) {
        fullScreen = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (fullScreen && fullScreenView == null) {
            fullScreenView = new FullScreenControllerView(activity, this);
            attachView(fullScreenView);
        }
        if (fullScreenView != null) {
            fullScreenView.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        }
        if (trackView != null) {
            placeSurface();
        }
    }

    // ---- PlayerControlListener: what the full-screen controls ask of the player ----

    @Override
    public void start() {
        resume();
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean isMute() {
        return muted;
    }

    @Override
    public void toggleMute() {
        muted = !muted;
        if (player != null) {
            player.setMute(muted);
        }
    }

    /** Turns the screen: landscape plays full screen, portrait goes back to the list. */
    @Override
    public void toggleFullScreen() {
        activity.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** A portrait video fills the screen without turning it, or goes back to its row. */
    @Override
    public void togglePortraitFullScreen() {
        fullScreen = !fullScreen;
        if (trackView != null) {
            placeSurface();
        }
    }

    /** Hands the video's address on to another app, as the shell's share does. */
    @Override
    public void share(EnumShareType type) {
        if (playingUrl != null) {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, playingUrl), null));
        }
    }

    /** Back on the full-screen controls turns the screen back to portrait. */
    @Override
    public void onBackPressed() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void start(String url) {
        stop();
        ensureViews();
        placeSurface();
        playingUrl = url;
        player = new QHVCPlayer(activity);
        surface.setPlayer(player);
        player.setDisplay(surface);
        player.setMute(muted);
        bufferPercentage = 0;
        prepared = false;
        player.setOnBufferingUpdateListener(new IQHVCPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int handle, int percent) {
                bufferPercentage = percent;
            }
        });
        player.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (player != null) {
                    prepared = true;
                    if (state == PlayerMessageState.PAUSED || standby) {
                        state = PlayerMessageState.PAUSED;
                        return;
                    }
                    player.start();
                    state = PlayerMessageState.STARTED;
                }
            }
        });
        player.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int handle) {
                state = PlayerMessageState.PLAYBACK_COMPLETED;
                if (loop.enabled && player != null) {
                    if (loop.onLoop != null) {
                        loop.onLoop.run();
                    }
                    player.seekTo(0);
                    player.start();
                    state = PlayerMessageState.STARTED;
                }
            }
        });
        player.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            @Override
            public boolean onError(int handle, int what, int extra) {
                state = PlayerMessageState.ERROR;
                return true;
            }
        });
        try {
            player.setDataSource(1, url, "feed");
            state = PlayerMessageState.PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            Logger2.e(TAG, e);
            state = PlayerMessageState.ERROR;
        }
    }

    private void ensureViews() {
        if (container == null) {
            container = new FrameLayout(activity);
            surface = new QHVCTextureView(activity);
            container.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            topMask = new View(activity);
            topMask.setBackgroundColor(0x66000000);
            topMask.setVisibility(View.GONE);
            int maskHeight = (int) (48 * activity.getResources().getDisplayMetrics().density);
            container.addView(topMask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maskHeight));
        }
    }

    private void detachContainer() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    /** Puts the player's views in the root layout, at the tracked row's place and size. */
    private void placeSurface() {
        ViewGroup host = root != null ? root : (ViewGroup) activity.findViewById(android.R.id.content);
        if (host == null) {
            return;
        }
        ensureViews();
        if (container.getParent() != host) {
            detachContainer();
            host.addView(container, new FrameLayout.LayoutParams(1, 1));
        }
        int[] row = new int[2];
        int[] origin = new int[2];
        trackView.getLocationInWindow(row);
        host.getLocationInWindow(origin);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // full screen, the video fills the layout
        lp.width = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : Math.max(1, trackView.getWidth());
        lp.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : Math.max(1, trackView.getHeight());
        container.setLayoutParams(lp);
        container.setTranslationX(fullScreen ? 0 : row[0] - origin[0]);
        container.setTranslationY(fullScreen ? 0 : row[1] - origin[1]);
    }
}
