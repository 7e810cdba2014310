/*
 * Opens a player on a playlist and loops a clamped index range. Every constructor goes through
 * initPlaylist, which fixes currentIndex and lastIndex, opens the player and subscribes to its
 * status changes; each status event whose second value equals lastIndex seeks back to
 * currentIndex. pause and play only log when their callbacks run.
 */
package app.playback;

import android.util.Log;
import android.util.Pair;

import app.deferred.Callback2;
import app.deferred.Promise;

import com.qihoo.qmeengine.core.playlist;
import com.qihoo.qmev3.biz.Player;

/**
 * 播放列表控制器
 * 负责管理播放列表，控制播放和暂停功能
 */
public class PlaylistController {
    /**
     * 日志标签，用于调试和日志输出
     */
    public static final String TAG = "b";
    /**
     * 播放器对象，用于执行播放相关操作
     */
    public Player player;
    /**
     * 播放范围的起始索引
     */
    public int currentIndex;
    /**
     * 播放范围的结束索引
     */
    public int lastIndex;

    /**
     * 暂停播放
     */
    public void pause() {
        player.pause().observe(new Callback2<Integer>() {
            @Override
            public void run(Integer r) {
                Log.d(TAG, "pause ok");
            }
        });
    }

    /**
     * 开始播放
     */
    public void play() {
        player.play().observe(new Callback2<Integer>() {
            @Override
            public void run(Integer r) {
                Log.d(TAG, "play ok");
            }
        });
    }

    /**
     * 调用播放器的 stop 操作
     *
     * @return Promise对象，包含播放器返回的异步结果
     */
    public Promise<Integer> getPlayState() {
        // Returns the promise from player.stop() without observing it, so the caller decides how
        // to handle its result or failure.
        return player.stop();
    }

    /**
     * 构造函数重载，初始化播放列表控制器
     *
     * @param pl 播放列表对象，包含需要播放的音频条目
     */
    public PlaylistController(playlist pl) {
        // A lastIndex of -1 makes initPlaylist use the last element of the playlist.
        initPlaylist(pl, 0, -1);
    }

    /**
     * 构造函数，初始化播放列表控制器
     *
     * @param pl            播放列表对象，包含需要播放的音频条目
     * @param currentIndex  播放范围的起始索引
     */
    public PlaylistController(playlist pl, int currentIndex) {
        initPlaylist(pl, currentIndex, -1);
    }

    /**
     * 构造函数，初始化播放列表控制器
     *
     * @param pl            播放列表对象，包含需要播放的音频条目
     * @param currentIndex  播放范围的起始索引
     * @param lastIndex     播放范围的结束索引
     */
    public PlaylistController(playlist pl, int currentIndex, int lastIndex) {
        initPlaylist(pl, currentIndex, lastIndex);
    }

    /**
     * 初始化播放列表，设置起始条目、终止条目索引及播放范围
     * 根据传入的参数对播放列表进行初始化，并设置播放状态的监听
     *
     * @param playlist 播放列表对象，包含需要播放的音频条目
     * @param currentIndex 起始条目的索引
     * @param lastIndex 终止条目的索引，-1表示播放到列表末尾
     */
    private void initPlaylist(playlist playlist, int currentIndex, int lastIndex) {
        this.currentIndex = currentIndex; // 设置播放条目的开始索引
        this.lastIndex = lastIndex; // 设置播放条目的结束索引
        if (lastIndex == -1) { // 如果终止条目的索引为-1，则默认设置为列表末尾
            this.lastIndex = playlist.length() - 1;
        }
        // Clamps both indices to 0..length-1; with length 5 and input (7, -1), lastIndex becomes 4
        // and currentIndex becomes min(7, 4) = 4. An empty playlist gives min(x, -1) = -1, so both
        // end at 0.
        this.currentIndex = Math.max(0, Math.min(this.currentIndex, playlist.length() - 1));
        this.lastIndex = Math.max(0, Math.min(this.lastIndex, playlist.length() - 1));
        // Reversed input is swapped rather than rejected, so (3, 1) on a 5-item list becomes the
        // range 1..3.
        if (this.currentIndex > this.lastIndex) { // 如果播放条目的开始索引大于播放条目的结束索引，则交换两者
            int tmp = this.lastIndex; // 临时保存播放条目的结束索引
            this.lastIndex = this.currentIndex; // 将播放条目的结束索引设置为开始索引
            this.currentIndex = tmp; // 将开始索引设置为临时保存的索引
        }
        // The player is opened only after the indices are final, since the status callback
        // compares against them.
        player = Player.open(playlist, "auto_play_looper"); // 打开播放器
        player.getStatusChanges().then(new Callback2<Pair<Integer, Long>>() { // 设置播放状态监听，播放到结束条目时跳回起始条目
            @Override
            public void run(Pair<Integer, Long> r) {
                // r.second is a Long that is unboxed and compared numerically with the int
                // lastIndex; the first element of the pair is not read.
                if (r.second == getLastIndex(PlaylistController.this))
                    getPlayer(PlaylistController.this).seek(getCurrentIndex(PlaylistController.this), true).observe(new Callback2<Integer>() {
                        @Override
                        public void run(Integer seekTime) {
                            Log.d(TAG, "seek to 0");
                        }
                    });
            }
        });
    }

    /**
     * 获取播放列表的终止索引
     *
     * @param controller PlaylistController对象，用于访问播放列表的终止索引
     * @return 返回播放列表的终止索引
     */
    static public int getLastIndex(PlaylistController controller) {
        // The status callback reads through this at event time, so assigning the public lastIndex
        // later changes where the loop ends.
        return controller.lastIndex;
    }

    /**
     * 获取播放范围的起始索引
     *
     * @param controller 播放列表控制器，包含播放列表的所有信息
     * @return 返回播放范围的起始索引
     */
    static public int getCurrentIndex(PlaylistController controller) {
        // Read at each loop point, so a later change to the public currentIndex changes the seek
        // target.
        return controller.currentIndex;
    }

    /**
     * 获取播放器实例
     *
     * @param controller PlaylistController对象，用于获取播放器和播放列表的控制
     * @return 返回播放器实例
     */
    static public Player getPlayer(PlaylistController controller) {
        return controller.player;
    }

    /**
     * 获取当前日志标签
     *
     * @return 当前日志标签的字符串表示
     */
    static public String getTag() {
        return TAG;
    }

}
