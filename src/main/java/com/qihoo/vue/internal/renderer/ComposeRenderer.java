/*
 * Runs a video export by playing the MainRunner timeline into an encoder surface. startRecord
 * builds a QEScreenRecorder; once its surface exists, a delayed step points SDLActivity at it,
 * wraps it in a RenderView and plays from frame 0 so rendered frames are encoded. Completion
 * arrives in two halves: onFinish marks playback done and calls release2, and the recorder's
 * onEncodeCompleted reports the output path on the main thread only if that mark is set. cancel2
 * and onFinish both take the object lock around hasPlayCompleted and cancel_flag_, so whichever
 * runs first decides between success and abort.
 */
package com.qihoo.vue.internal.renderer;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import core.session.EditSession;

import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.RenderView;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.vue.QhComposerCallback;
import com.qihoo.vue.QhException;
import com.qihoo.vue.configs.QhVideoSettings;
import com.qihoo.vue.internal.data.ConfigsManager;
import com.qihoo.vue.utils.QETaskController;

import base.DelayedExecutor;
import common.log.Logger2;

import org.libsdl.app.SDLActivity;
import org.libsdl.app.encoder.QEScreenRecorder;

public class ComposeRenderer {

    public double mFps;
    public int mRecordHeight = 720;
    public int mRecordWidth = 1280;
    public final String TAG = ComposeRenderer.class.getSimpleName();
    public int curFrame;
    public boolean hasPlayCompleted;
    public boolean cancel_flag_;

    public int mIframeInterval = 3;

    public int mBitrate = 5 * 1000 * 1000;
    public QhVideoSettings mVideoSettings;
    public boolean isComposing = false;

    public QhComposerCallback mCallback;

    public static final String outputFile = "/sdcard/LiveEngine/222.mp4";
    public RenderView mRenderView;
    public MainRunner mMainRunner;
    public final Object object = new Object();

    public QEScreenRecorder recoder;

    public ComposeRenderer(MainRunner mainRunner, QhVideoSettings settings) {
        this.mMainRunner = mainRunner;
        this.mVideoSettings = settings;
    }

    /**
     * Returns true only for playlist status -1, 11 or 12; any other status returns false.
     */
    private boolean isEngineLaunched(engine e) {
        int status = e.playlist().status();
        return status == -1 || status == 11 || status == 12;
    }

    private void prepareAsync() {
        changeFillStyle();
    }

    public void setConfigs(ConfigsManager mConfigsManager) {

    }

    private void changeFillStyle() {

    }

    /**
     * Clears both flags so a new export starts neither completed nor cancelled, and removes the
     * runner's view before the encoder surface takes over rendering.
     */
    private void resetData() {
        hasPlayCompleted = false;
        cancel_flag_ = false;
        mMainRunner.removeView();
    }

    /**
     * Returns false without side effects once onFinish has set hasPlayCompleted. Otherwise it
     * cancels the recorder and releases with isCancel true, which sets cancel_flag_ so a later
     * onFinish logs an abort instead of releasing again.
     */
    public boolean cancel2() {
        EditSession.check();
        synchronized (object) {
            if (hasPlayCompleted)
                return false;
            if (recoder != null) {
                recoder.cancel();
            }
            release2(true, true);
        }
        return true;
    }

    public void destory() {

    }

    public boolean isComposing() {
        return isComposing;
    }


    public void onError() {
        mMainRunner.check_point(TAG, "EXPORT FAILED");
        if (mCallback != null) {
            mCallback.onComposeError(new QhException(-998, "compose error"));
        }
        isComposing = false;

    }

    /**
     * Waits 300 ms on a QETaskController task before taking the lock. The hasPlayCompleted check
     * stops a repeated onFinish from calling release2 a second time.
     */
    public void onFinish() {
        Log.d("ComposeDebug", "onFinish");
        QETaskController.getInstance().runOnly(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (object) {
                    if (cancel_flag_) {
                        mMainRunner.check_point(TAG, "EXPORT ABORT!");
                    } else {
                        mMainRunner.check_point(TAG, "EXPORT OK!");
                        if (!hasPlayCompleted) {
                            hasPlayCompleted = true;
                            release2(false, true);
                        }
                    }
                }
                // Cleared outside the lock, so it drops to false on both the abort and the success
                // path.
                isComposing = false;
            }
        });

    }

    public void onProgress(int percent) {
        if (mCallback != null) {
            mCallback.onComposeProgress(percent);
        }
    }

    public void pause() {
        mMainRunner.pasue();
    }

    /**
     * isCancel sets cancel_flag_ and decides whether the RenderView is torn down here. On a normal
     * finish the view is kept until onEncodeCompleted destroys it on the main thread. The recorder
     * is quit and nulled, so delayed steps in startRecord that check recoder for null do nothing
     * afterwards.
     */
    public void release2(boolean isCancel, boolean isRelease) {
        EditSession.check();
        cancel_flag_ = isCancel;
        isComposing = false;
        mMainRunner.notifyCompose(0);
        mMainRunner.check_point(TAG, "ComposeRenderer.release2()11111");
        if (mRenderView != null && isCancel) {
            mRenderView.surfaceDestroyed();
            mRenderView = null;
        }
        if (recoder != null) {
            recoder.quit();
             recoder = null;
        }
        if (mMainRunner != null) {
            mMainRunner.stop();
        }
        mMainRunner.check_point(TAG, "ComposeRenderer.release2()2222");


    }

    public void setCallback(QhComposerCallback callback) {
        mCallback = callback;

    }

    public void setQuality(int quality) {
        mBitrate = quality;
    }

    /**
     * Reached from onSurfaceCreated once the RenderView exists, so playback begins only after the
     * encoder surface is ready.
     */
    public void start() {
        isComposing = true;
        mMainRunner.playFrom(0);  //转码部分
        mMainRunner.check_point(TAG, "ComposeRenderer MainRunner start");
    }


    /**
     * The recorder takes width, height, bitrate and frame rate from mVideoSettings plus
     * mIframeInterval, and writes to the settings path with ".mp4" appended.
     */
    public void startRecord() {
        resetData();
        recoder = new QEScreenRecorder( mVideoSettings.getResolutionWidth(), mVideoSettings.getResolutionHeight(),
                mVideoSettings.getBitRate(), mVideoSettings.getFrameRate(), mIframeInterval, mVideoSettings.getOutputFilePath()+".mp4");
        recoder.setOnSurfaceCreatedListener(new QEScreenRecorder.OnRecorderListener() {
            @Override
            public void onEncodeCompleted() {
                mMainRunner.check_point(TAG, "ComposeRenderer Completed");
                isComposing = false;

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRenderView != null) {
                            mRenderView.surfaceDestroyed();
                            mRenderView = null;
                        }

                        // hasPlayCompleted is set only by onFinish, and resetData clears it at the
                        // start of each export, so a cancelled export reports nothing here.
                        if (hasPlayCompleted && mCallback != null) {
                            String fileName = mVideoSettings.getOutputFilePath()+".mp4";
                            Log.d(TAG,"compose path="+fileName);
                            if (TextUtils.isEmpty(fileName)) {
                                mCallback.onComposeCompleted("");
                            } else {
                                mCallback.onComposeCompleted(fileName);
                            }
                        }
                    }
                }); //post end
            }

            @Override
            public void onSurfaceCreated(final Surface surface) {
                // First asks the runner to refresh, then waits 500 ms; if release2 nulled recoder
                // in that time, the setup is skipped.
                DelayedExecutor.post( () -> {
                    mMainRunner.notifyComposeRefresh();
                    DelayedExecutor.postDelayed(() -> {
                        if (recoder == null) {
                            return;
                        }
                        Logger2.debug(TAG, "compose onSurfaceCreated");
                        SDLActivity.getInstance().setMode(SDLActivity.RENDER_MODE.COMPOSE);
                        SDLActivity.getInstance().setEncodeSurface(surface);
                        SDLActivity.onNativeResize(recoder.getWidth(), recoder.getHeight(), 0, 0);
                        // Creating the view only when none exists means start runs once per
                        // export, even if this callback fires again.
                        if (mRenderView == null) {
                            mRenderView = new RenderView();
                            mRenderView.surfaceCreated(surface);
                            mRenderView.surfaceChanged(recoder.getWidth(), recoder.getHeight());
                            start();
                        }
                        Logger2.debug(TAG, "startRecord getNativeSurface encodeSurface:" + surface);
                        Log.d(TAG, "startRecord getNativeSurface encodeSurface:" + surface);
                        Log.d(TAG, "onSurfaceCreated ");
                    }, 500);
                });

            }
        });
        mMainRunner.notifyCompose(1);
        // The recorder starts after 100 ms, or after 1000 ms when the runner reports an SDK level
        // below M (23). For example, level 22 gives a 1000 ms delay.
        int sleeptime = 100;
        if(mMainRunner.getAndroidSdkVer()<Build.VERSION_CODES.M) {
            sleeptime=1000; //如果是androidSdkVer < 23 将延时变大
            Logger2.debug(TAG,"AndroidSdkVer < 23, Delay");
        }

        // The null check drops the start if a cancel released the recorder during the delay.
        DelayedExecutor.postDelayed(() -> {
            if (recoder != null) {
                recoder.start();
            }
        },sleeptime);

    }
}
