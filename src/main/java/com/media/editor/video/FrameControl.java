/*
 * Forwards frame-thumbnail and waveform requests from the UI to the IFrameControl held by
 * editor_context, passing each argument through unchanged. A single lazily created instance is
 * shared by all callers, and frame results come back only through the QhVideoFrameCallback the
 * caller supplies.
 */
package com.media.editor.video;

import com.media.editor.uiInterface.editor_context;
import com.qihoo.vue.QhVideoFrameCallback;
import com.qihoo.vue.internal.controller.ClipTimeData;

import java.util.List;

public class FrameControl implements IFrameControl {

    public static FrameControl instance;

    /**
     * Bound once at construction; all three methods forward to this object.
     */
    public IFrameControl editorInternal = editor_context.getInstance();

    public static FrameControl getInstance() {
        if (instance == null) {
            instance = new FrameControl();
        }
        return instance;
    }

    @Override
    public void getFrameAsync(List<Long> timeListUS, int width, int height, QhVideoFrameCallback callback) {
        editorInternal.getFrameAsync(timeListUS, width, height, callback);
    }

    @Override
    public void getWaveAsyncEx(String m_path) {
        editorInternal.getWaveAsyncEx(m_path);
    }

    @Override
    public void getFrameAsyncEx(List<ClipTimeData> timeList, int width, int height, QhVideoFrameCallback callback,boolean isMp4) {
        editorInternal.getFrameAsyncEx(timeList,width,height,callback,isMp4);
    }
}
