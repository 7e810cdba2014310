/*
 * GL texture view that owns an EffectChainRenderer and changes it only through tasks. Beauty reset
 * and subtitles go through addPendingTask. loadImage decodes a LUT image on a new thread and then
 * queues the step that applies it.
 */
package com.qihoo.recorder.business;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import sdk.video.engine.effect.EffectChainRenderer;
import app.camera.effect.RecordInfo;

import com.qihoo.render.view.GLTextureView;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class EffectChainView extends GLTextureView {
    /**
     * Target of BitmapApplyTask's setLut and of the queued tasks below.
     */
    public EffectChainRenderer renderer2 = new EffectChainRenderer();

    public int loadImage(String resourcePath, boolean flag, float intensity) {
        // Starts one thread per call and returns 0 at once; the LUT is set later, with flag and
        // intensity, when the queued BitmapApplyTask runs.
        Thread thread = new Thread(new BitmapLoadTask(this, resourcePath, flag, intensity));
        thread.start();
        return 0;
    }

    public int init() {
        // Both run on the render thread: the beauty is released, then enabled again.
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                if (renderer2 != null) {
                    renderer2.releaseBeauty();
                    renderer2.setBeautyEnabled(true);
                }
            }
        });
        return 0;
    }

    public int setEffectChain(List<RecordInfo> Subtitles) {
        // The list reference reaches the renderer only when the task runs; the method returns 0 at
        // once.
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                renderer2.setSubtitles(Subtitles);
            }
        });

        return 0;
    }

    public EffectChainView(Context context) {
        super(context);
    }

    public EffectChainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectChainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
