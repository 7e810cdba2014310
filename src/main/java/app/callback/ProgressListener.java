package app.callback;

/**
 * 播放进度刷新回调类
 */
public class ProgressListener {
    /**
     * 进度变化回调
     * @param currentPosition   当前播放位置
     * @param durationTime  总时长
     */

    public void onPositionChanged(int currentPosition, int durationTime){

    }


}
