package com.qihoo.standin;

import com.qihoo.ffmpegcmd.FFcmdNativeHelper;
import com.qihoo.ffmpegcmd.FFmpegListener;
import com.qihoo.ffmpegcmd.QhNativeFrameCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for libqmeffmpeg/libffmpegjni behind com.qihoo.ffmpegcmd.FFcmdNativeHelper. A command
 * runs on its own thread like the native one and does what its arguments ask (FfmpegJob: audio
 * extraction, scaling, transcoding to H.264 MP4); the listener gets progress and then success or
 * failure. The thumbnail manager answers every requested ThumbData with onThumbnailAvailable and
 * ends the task with onThumbnailFinish.
 */
@Implements(FFcmdNativeHelper.class)
public class ShadowFFcmdNativeHelper {

    /** One command handle. */
    static class Command {
        volatile FFmpegListener listener;
        volatile boolean running;
    }

    private static final Map<Long, Boolean> managers = new ConcurrentHashMap<Long, Boolean>();
    private static final AtomicInteger tasks = new AtomicInteger();

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded: this class answers their methods
    }

    @Implementation
    protected static long nativeInit() {
        return Handles.put(new Command());
    }

    @Implementation
    protected static void nativeRelease(long handle) {
        Handles.remove(handle);
    }

    @Implementation
    protected static void nativeSetListener(long handle, FFmpegListener listener) {
        Command command = Handles.get(handle);
        if (command != null) {
            command.listener = listener;
        }
    }

    @Implementation
    protected static int nativeIsRunning(long handle) {
        Command command = Handles.get(handle);
        return command != null && command.running ? 1 : 0;
    }

    @Implementation
    protected static void nativeExecuteCmd(long handle, final String source, double duration, final String[] cmds) {
        final Command command = Handles.get(handle);
        if (command == null) {
            return;
        }
        command.running = true;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = cmds.length > 0 && new FfmpegJob(cmds, command.listener).run();
                } catch (Exception e) {
                    android.util.Log.w("ffmpeg", "command failed", e);
                } finally {
                    command.running = false;
                }
                FFmpegListener listener = command.listener;
                if (listener != null) {
                    if (ok) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            }
        }, "ffmpeg-standin");
        worker.start();
    }

    @Implementation
    protected static long nativeCreateThumbnailManager(int threads) {
        long handle = Handles.put(Boolean.TRUE);
        managers.put(handle, Boolean.TRUE);
        return handle;
    }

    @Implementation
    protected static int nativeThumbnailManagerDestroy(long handle) {
        Handles.remove(handle);
        return managers.remove(handle) != null ? 0 : -1;
    }

    @Implementation
    protected static int nativeGetThumbnail(long handle, final long[] frames, final QhNativeFrameCallback callback) {
        if (!managers.containsKey(handle) || callback == null) {
            return -1;
        }
        final int taskId = tasks.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (long frame : frames) {
                    callback.onThumbnailAvailable(frame, 0);
                }
                callback.onThumbnailFinish(0, taskId);
            }
        }, "thumbnail-standin").start();
        return taskId;
    }
}
