package com.media.editor.video;

import com.qihoo.vue.QhVideoFrameCallback;
import com.qihoo.vue.internal.controller.ClipTimeData;
import java.util.List;

/**
 * Implemented by editor_context and by its facade FrameControl.
 */
public interface IFrameControl {

    void getFrameAsync(List<Long> timeListUS, int width, int height, QhVideoFrameCallback callback);
    void getWaveAsyncEx(String m_path);
    void getFrameAsyncEx(List<ClipTimeData> timeList, int width, int height, QhVideoFrameCallback callback,boolean isMp4);
}
