package com.qihoo.standin;

import android.graphics.Bitmap;
import android.util.Log;

import com.qihoo.qme_glue.CaptureCallback;
import com.qihoo.qme_glue.CommonCallback;
import com.qihoo.qme_glue.FrameFilterCallback;
import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.ScreenCallback;
import com.qihoo.qme_glue.UpdateCallback;
import com.qihoo.vue.configs.QhElement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for libqme_glue's runner behind com.qihoo.qme_glue.MainRunner: every native method is
 * answered by a GlueEngine (playlists, play clock, events back into the MainRunner). Frame numbers
 * are converted at QhElement.FPS.
 */
@Implements(MainRunner.class)
public class ShadowMainRunner {
    @RealObject
    private MainRunner realRunner;

    private static long ms(long frame) {
        return Math.round(frame * 1000 / QhElement.FPS);
    }

    private static GlueEngine engine(long handle) {
        return GlueEngine.of(handle);
    }

    @Implementation
    protected long nativeInit(int androidVersion) {
        return Handles.put(new GlueEngine(realRunner));
    }

    @Implementation
    protected static void nativeFinalize(long handle) {
        Handles.remove(handle);
    }

    @Implementation
    protected static void nativeUpdateTitle(long handle, String json, boolean isCorrect, CommonCallback callback) {
        if (callback != null) {
            callback.onResult(0);
        }
    }

    @Implementation
    protected static int nativePlay(long handle) {
        engine(handle).play(-1, -1);
        return 0;
    }

    @Implementation
    protected static int nativePasue(long handle) {
        engine(handle).pause();
        return 0;
    }

    @Implementation
    protected static int nativeStop(long handle) {
        engine(handle).stop();
        return 0;
    }

    @Implementation
    protected static int nativeSeekToTime(long handle, long time) {
        engine(handle).seek(time);
        return 0;
    }

    @Implementation
    protected static int nativeSeekToFrame(long handle, int frame) {
        engine(handle).seek(ms(frame));
        return 0;
    }

    @Implementation
    protected static void nativePlayFrom(long handle, int frame) {
        engine(handle).play(ms(frame), -1);
    }

    @Implementation
    protected static int nativePlayFromTo(long handle, int first, int second) {
        engine(handle).play(ms(first), ms(second));
        return 0;
    }

    @Implementation
    protected static void nativeUpdate(long handle) {
        GlueEngine engine = engine(handle);
        engine.runner.onUpdateCallBack(MainRunner.CallBackType.OnMainRunnerUpdate.ordinal(), 0, 0);
        // the timeline loaded again after a clean: the engine is prepared, which it tells as a seek ended at -1 (onPrepared)
        if (engine.cleaned) {
            engine.cleaned = false;
            engine.runner.onNotifySeekFinish(-1, 0);
        }
    }

    @Implementation
    protected static long nativeCleanData(long handle, UpdateCallback callback) {
        GlueEngine engine = engine(handle);
        engine.stop();
        engine.playlists.clear();
        engine.cleaned = true;
        if (callback != null) {
            callback.onUpdateCallBack_Q(0, 0, 0);
        }
        return 0;
    }

    @Implementation
    protected static long nativeQuit(long handle, UpdateCallback callback) {
        engine(handle).quit();
        if (callback != null) {
            callback.onUpdateCallBack_Q(MainRunner.CallBackType.OnMainRunnerQuit.ordinal(), 0, 0);
        }
        return 0;
    }

    @Implementation
    protected static void nativeGetthumbnail(long handle, long[] thumbs) {
        for (long thumb : thumbs) {
            engine(handle).runner.onThumbnailAvailable(thumb, 0);
        }
    }

    @Implementation
    protected static void nativeGetWave(long handle, long[] waves) {
        for (long wave : waves) {
            engine(handle).runner.onWaveAvailable(wave, 0);
        }
    }

    @Implementation
    protected static void nativeScrrenShot(long handle, long thumb, ScreenCallback callback) {
        ShadowThumbData.Frame frame = Handles.get(thumb);
        if (callback != null && frame != null) {
            callback.onScreenShot(Frames.bitmap(frame.picture()));
        }
    }

    /** The frame shown now, height high (16:9). */
    @Implementation
    protected static long nativeCaptureImage(long handle, int height, CaptureCallback callback) {
        GlueEngine engine = engine(handle);
        if (callback != null && height > 0) {
            callback.onCaptured(Frames.bitmap(Frames.render(engine, engine.position(), height * 16 / 9, height)));
        }
        return 0;
    }

    @Implementation
    protected static void nativeGetLuts(long handle, String org, String black, String[] luts, FrameFilterCallback callback) {
        for (int i = 0; callback != null && luts != null && i < luts.length; i++) {
            callback.onFrameFiltered(Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888), luts[i]);
        }
    }

    @Implementation
    protected static long nativeCreatePlayList(long handle, int type, String reverse) {
        GlueNode list = new GlueNode(-1 - type);
        list.engine = engine(handle);
        list.props.put("effect", reverse);
        list.engine.playlists.add(list);
        return list.handle;
    }

    @Implementation
    protected static void nativeRemovePlayList(long handle, long playList) {
        GlueNode list = GlueNode.of(playList);
        engine(handle).playlists.remove(list);
        Handles.remove(playList);
    }

    /** Draws the shown frame again (a picture-in-picture's playlist taken out shows gone). */
    @Implementation
    protected static void nativeRefresh(long handle) {
        engine(handle).redraw();
    }

    @Implementation
    protected static boolean nativeIsPlaying(long handle) {
        return engine(handle).isPlaying();
    }

    @Implementation
    protected static boolean nativeIsPaused(long handle) {
        GlueEngine engine = engine(handle);
        return !engine.isPlaying() && !engine.isStopped();
    }

    @Implementation
    protected static boolean nativeIsStopped(long handle) {
        return engine(handle).isStopped();
    }

    @Implementation
    protected static int nativeGetLogLevel(long handle) {
        return engine(handle).logLevel;
    }

    @Implementation
    protected static void nativeSetLogLevel(long handle, int level) {
        engine(handle).logLevel = level;
    }

    @Implementation
    protected static void nativeSetTimings(long handle, int timings) {
        engine(handle).timings = timings;
    }

    @Implementation
    protected static int nativeGetTimings(long handle) {
        return engine(handle).timings;
    }

    @Implementation
    protected static String nativeGetQmeKey(long handle) {
        return "";
    }

    @Implementation
    protected static void nativeCheckPoint(long handle, String name, String detail) {
        Log.d("qme_glue", name + ": " + detail);
    }

    @Implementation
    protected static void nativeCompseMoveTracks(long handle, long[] params) {
        engine(handle).runner.OnMoveTrackFinish();
    }

    @Implementation
    protected static void nativeNotifyCompose(long handle, int type) {
        engine(handle).composing = type == 1;
    }
}
