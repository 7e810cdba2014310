/*
 * Records a composed video through a MediaMuxerThread. startRecord resets the flags and copies
 * size, bitrate, frame rate and a fixed I-frame interval into fields. It then builds the muxer
 * with the static support flags and calls begin. The muxer callbacks run directly: surface
 * creation switches SDL to compose mode, attaches the surface, creates a RenderView and starts the
 * record thread, and preparation starts playback from 0. release runs through QETaskController and
 * ends the muxer and the main runner. The finish callback reports the path only when playback
 * completed.
 */
package com.qihoo.vue.internal.renderer;

import android.util.Log;
import android.view.Surface;

import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.RenderView;
import com.qihoo.vue.QhComposerCallback;
import com.qihoo.vue.configs.QhVideoSettings;
import com.qihoo.vue.utils.QETaskController;

import common.log.Logger2;

import org.libsdl.app.SDLActivity;
import org.libsdl.app.encoder.record.MediaMuxerThread;

public class ComposeRecord2 {

    public final String TAG = ComposeRenderer.class.getSimpleName();
    public MainRunner mMainRunner;
    public RenderView mRenderView;
    public QhVideoSettings mVideoSettings;
    public int mWidth;
    public int mHeight;
    public double mFrameRate;
    public int mBitRate;
    public int mIFrameInterval;
	public MediaMuxerThread mMediaMuxer;
    public QhComposerCallback mCallback;
	public boolean isRecording = false;
	public boolean hasPlayCompleted = false;
    public boolean cancel_flag_ = false;
	public boolean isComposing = false;

	public ComposeRecord2(MainRunner mainRunner, QhVideoSettings videoSettings){
		mMainRunner = mainRunner;
		mVideoSettings = videoSettings;
	}

	/**
	 * Shared by all instances and passed to every new MediaMuxerThread; 1 maps to true and any
	 * other value to false.
	 */
	static public boolean mSupportProfile = false;
	static public boolean mSupportCBR = false;
	static public boolean mSupportLevel = false;

	static public void set_supportProfile(int supportProfile, String msg){
		mSupportProfile = (supportProfile == 1) ? true : false;
	}	
	static public void set_supportLevel(int supportLevel, String msg){
		mSupportLevel = (supportLevel == 1) ? true : false;
	}	
	static public void set_supportCBR(int supportCBR, String msg){
		mSupportCBR = (supportCBR == 1) ? true : false;
	}
	
	public void startRecord() {
		Logger2.debug(TAG, "startRecord");

		resetData();
        prepareConfigData();
		if (mVideoSettings != null){
			// The output file is the settings path with ".mp4" appended.
			String compose_url = mVideoSettings.getOutputFilePath() + ".mp4";
			isRecording = true;
			mMediaMuxer = new MediaMuxerThread(compose_url, mWidth, mHeight, mBitRate, mIFrameInterval, mFrameRate, mSupportProfile, mSupportCBR, mSupportLevel);
			mMediaMuxer.setMediaMuxerCallback(new MediaMuxerThread.MediaMuxerCallback() {
				@Override
				public void onSurfaceCreated(Surface surface) {
					Logger2.debug(TAG, "MediaCodec and Surface init succeed");
					SDLActivity.getInstance().setMode(SDLActivity.RENDER_MODE.COMPOSE);
					SDLActivity.getInstance().setEncodeSurface(surface);
					SDLActivity.onNativeResize(mWidth,mHeight, 0, 0.0f);
					mMainRunner.notifyCompose(1);
					// The view is created and the record thread started only when no RenderView
					// exists; release nulls the view again.
					if (mRenderView == null){
						mRenderView = new RenderView();
						mRenderView.surfaceCreated(surface);
						mRenderView.surfaceChanged(mWidth, mHeight);
						mMediaMuxer.startRecordThread();
						mMainRunner.notifyComposeRefresh();
					}
					Logger2.debug(TAG, "next Prepare MediaMuxer");
				}

				@Override
				public void onPreparedMediaMutex() {
					Logger2.debug(TAG, "MediaMuxer start Record and play");
					compose_play();
				}

				@Override
				public void onMediaMutexStatus(String status, int code) {
					Logger2.error(TAG, "Status:"+code+" -> "+status);
				}

				@Override
				public void onFinishMediaMutex(String path) {
					isComposing = false;
					Logger2.debug(TAG, "compose path=" + path);
					// A cancel leaves hasPlayCompleted false, so a cancelled run ends with no
					// completion callback.
					if (hasPlayCompleted && mCallback != null){
						mCallback.onComposeCompleted(path);
					}
				}
			});
			// A failed begin is only logged; isRecording stays true and no callback fires.
			if (!mMediaMuxer.begin()){
				Logger2.error(TAG, "MediaMuxer or MediaCodec config error");
				return;
			}
		}
	}

    private void prepareConfigData(){
		mWidth = mVideoSettings.getResolutionWidth();
		mHeight = mVideoSettings.getResolutionHeight();
		mBitRate = mVideoSettings.getBitRate();
		// The I-frame interval is fixed at 3 regardless of the settings.
		mIFrameInterval = 3;
		mFrameRate = mVideoSettings.getFrameRate();
	}

	/**
	 * isRecording and isComposing are not touched here; startRecord and compose_play set them
	 * later.
	 */
	private void resetData(){
        hasPlayCompleted = false;
        cancel_flag_ = false;
        mMainRunner.removeView();
	}

	/**
	 * Guarded by isRecording, so only the first call ends the muxer; nulling it means later calls
	 * do nothing until startRecord builds a new one.
	 */
	private void endRecord(){
		if (isRecording){
			mMainRunner.check_point(TAG, "Compose Record stop. begin");
			mMediaMuxer.end();
			isRecording = false;
			mMediaMuxer = null;
			mMainRunner.check_point(TAG, "Compose Record stop. end");
		}
	}

	/**
	 * notifyCompose(0) is sent before the runner is stopped.
	 */
	private void endMainRunner(){
		if (mMainRunner != null){
			mMainRunner.check_point(TAG, "Compose MainRunner stop. begin");
			mMainRunner.notifyCompose(0);
			mMainRunner.stop();
			mMainRunner.check_point(TAG, "Compose MainRunner stop. end");
		}
	}
	
	/**
	 * Returns false once playback has completed; otherwise it cancels and returns true, whether or
	 * not anything was composing.
	 */
	public boolean cancel2(){
		if (hasPlayCompleted){
			return false;
		}
		cancel();
		return true;
	}
	public void cancel(){
		Log.d(TAG, "cancel");
		cancel_flag_ = true;
		release(false);
	}
	
    public void release2(boolean cancel, boolean keepCacheImage) {
    }

	/**
	 * Acts only while composing. A cancel always ends the muxer and runner, while a normal finish
	 * does so once, setting hasPlayCompleted first so onFinishMediaMutex reports the path.
	 */
	public void release(boolean keepCacheImage){
		QETaskController.getInstance().runOnly(new Runnable() {
			@Override
			public void run() {
				if (isComposing){
					isComposing = false;
					if (mRenderView != null){
						mRenderView.surfaceDestroyed();
						mRenderView = null;
					}

					if(cancel_flag_){
						mMainRunner.check_point(TAG, "Compose abort!");
						hasPlayCompleted = false;
						endRecord();
						endMainRunner();
					}else{
						mMainRunner.check_point(TAG, "Compose succeed!");
						if (!hasPlayCompleted){
							hasPlayCompleted = true;
							endRecord();
							endMainRunner();
						}
					}
				}
			}
		});
    }

	/**
	 * isRecording is set here again, after playback starts, so endRecord will act on it.
	 */
	public void compose_play(){
		isComposing = true;
		mMainRunner.playFrom(0);
		isRecording = true;
		mMainRunner.check_point(TAG, "ComposeRenderer play end");
    }

	public void setCallback(QhComposerCallback callback) {
		mCallback = callback;
	}	
	
	public void onProgress(int progress){
		if (mCallback != null) {
			mCallback.onComposeProgress(progress);
		}
	}

	public boolean isComposing() {
		return isComposing;
	}

    /**
     * The normal end clears cancel_flag_ so that release takes the success branch.
     */
    public void onFinish() {
		Log.d(TAG, "onFinish");
    	cancel_flag_ = false;
    	release(false);
    }
    
}
