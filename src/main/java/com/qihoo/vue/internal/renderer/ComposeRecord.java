/*
 * Records a composed video to an MP4 file. startRecord resets the shared flags and fills an
 * EncoderConfig from the video settings plus fixed audio values. It then builds a
 * TextureMovieEncoder and, after a delay, calls prepareEncoder. The encoder callbacks, posted
 * through DelayedExecutor, attach the encoder surface to SDLActivity and a new RenderView, start
 * recording, then switch to compose mode and play from 0. onFinish or cancel goes through release,
 * which stops the main runner and ends the recording. The finish callback then reports the output
 * path, or deletes the file when cancel_flag_ is set.
 */
package com.qihoo.vue.internal.renderer;

import android.view.Surface;

import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.RenderView;
import com.qihoo.vue.QhComposerCallback;
import com.qihoo.vue.QhException;
import com.qihoo.vue.configs.QhVideoSettings;

import base.DelayedExecutor;
import common.log.Logger2;

import java.io.File;

import org.libsdl.app.SDLActivity;
import org.libsdl.app.encoder.compose.EncoderConfig;
import org.libsdl.app.encoder.compose.TextureMovieEncoder;

public class ComposeRecord {
    public final String TAG = ComposeRecord.class.getSimpleName();
    public MainRunner mMainRunner;
    public RenderView mRenderView;
    public TextureMovieEncoder mVideoEncoder;
    public QhVideoSettings mVideoSettings;
    public QhComposerCallback mCallback;
	public boolean isRecording = false;
	public boolean hasPlayCompleted = false;
    public boolean cancel_flag_ = false;
	public boolean isComposing = false;
	public EncoderConfig mConfig = null;

	public ComposeRecord(MainRunner mainRunner, QhVideoSettings videoSettings){
		mMainRunner = mainRunner;
		mVideoSettings = videoSettings;
	}

	/**
	 * Support flags are static, so every instance shares them and prepareConfigData copies them
	 * into each new config; each setter maps 1 to true and any other value to false.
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
		// The config is created lazily because endRecord sets it to null, so each run after a stop
		// gets a fresh one.
		if(mConfig == null){
			mConfig = new EncoderConfig();
		}

		// Flags are cleared before a new run so that a cancel_flag_ left from an earlier run
		// cannot make onFinishEncoder delete the new output.
		resetData();
        prepareConfigData();
		if (mVideoSettings != null){
			isRecording = true;
			mVideoEncoder = new TextureMovieEncoder(mConfig);
			mVideoEncoder.setEncoderCallback(new TextureMovieEncoder.EncoderCallback() {
				@Override
				public void onSurfaceCreated(final Surface surface) {
					DelayedExecutor.post(new Runnable() {
						@Override
						public void run() {
							Logger2.debug(TAG, "MediaCodec and Surface init succeed");
							SDLActivity.getInstance().setEncodeSurface(surface);
							SDLActivity.onNativeResize(mConfig.getVideoWidth(),mConfig.getVideoHeight(), 0, 0.0f);
							// The view is built and the encoder started only while no RenderView
							// exists; stopMainRunner nulls it, so a repeated surface callback in
							// the same run only logs.
							if (mRenderView == null){
								mRenderView = new RenderView();
								mRenderView.surfaceCreated(surface);
								mRenderView.surfaceChanged(mConfig.getVideoWidth(), mConfig.getVideoHeight());
								mMainRunner.notifyComposeRefresh();

								mVideoEncoder.startRecord();
							}
							Logger2.debug(TAG, "do Prepare MediaMuxer");
						}
					});
				}

				@Override
				public void onPreparedRecord() {
					DelayedExecutor.post(new Runnable() {
						@Override
						public void run() {
							Logger2.debug(TAG, "MediaMuxer start Record and play");
							// Compose mode is set just before playback starts; stopMainRunner
							// switches back to PREVIEW.
							SDLActivity.getInstance().setMode(SDLActivity.RENDER_MODE.COMPOSE);
							compose_play();
						}
					});
				}

				@Override
				public void onFinishEncoder(String path) {
					isComposing = false;
					// On cancel the output file is removed if present and no callback is fired.
					if(cancel_flag_){
						Logger2.debug(TAG, "delete compose_path=" + path);
						File file = new File(path);
						if (file.exists()){
							file.delete();
						}
					}else {
						Logger2.debug(TAG, "compose_path=" + path);
						// release sets hasPlayCompleted before ending the recording, so a normal
						// finish reports the path; a stop through release2 leaves it false and
						// reports null.
						if (hasPlayCompleted && mCallback != null){
							mCallback.onComposeCompleted(path);
						}
						if (!hasPlayCompleted && mCallback != null){
							mCallback.onComposeCompleted(null);
						}
					}
				}

				@Override
				public void onEncoderError(int what, String msg) {
					// Code 0 is handled by restarting the encoder; any other code is logged, and
					// it reaches the callback only while isRecording is still true, so errors
					// after endRecord are dropped.
					if(what == 0){
						mVideoEncoder.startEncoder();
					}else {
						Logger2.error(TAG, "errorMsg=" + msg);
						if (mCallback != null) {
							msg = "at onEncoderError:  " + msg;
							if (isRecording){
								mCallback.onComposeError(new QhException(what, msg));
							}
						}
					}
				}
			});
			// notifyCompose(1) is sent first; prepareEncoder then runs after 100 ms, or after 1000
			// ms when the main runner reports an SDK level below 23.
			int delay = 100;
			mMainRunner.notifyCompose(1);
			if(mMainRunner.getAndroidSdkVer() < 23){
				Logger2.debug(TAG, "AndroidSdkVer < 23, Delay");
				delay = 1000;
			}
			DelayedExecutor.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A failed prepare is only logged; no callback fires and isRecording stays
					// true.
					if (!mVideoEncoder.prepareEncoder()){
						Logger2.error(TAG, "MediaMuxer or MediaCodec config error");
						return;
					}
				}
			}, delay);
		}
	}

    private void prepareConfigData(){
		// Android MediaCodec
		mConfig.setOutputFile(mVideoSettings.getOutputFilePath() + ".mp4");
		// The frame rate is truncated to an int, for example 29.97 becomes 29.
		mConfig.setVideoFrameRate((int) mVideoSettings.getFrameRate());
		mConfig.setVideoBitrate(mVideoSettings.getBitRate());
		int iFrameInv = 3;
		mConfig.setVideoIFrame(iFrameInv);
		mConfig.setVideoWidth(mVideoSettings.getResolutionWidth());
		mConfig.setVideoHeight(mVideoSettings.getResolutionHeight());
		mConfig.setSupportCBR(mSupportCBR);
		mConfig.setSupportProfile(mSupportProfile);
		mConfig.setSupportLevel(mSupportLevel);

		// Audio uses fixed values whatever the settings hold: 2 channels, 64000 bit/s and 44100
		// Hz.
		int channelsNum = 2;
		int bitrate = 64000;
		int samplerate = 44100;
		mConfig.setAudioChannelsNum(channelsNum);
		mConfig.setAudioBitrate(bitrate);
		mConfig.setAudioSamplerate(samplerate);
		mConfig.setHaveAV(true, true);
	}

	private void resetData(){
        hasPlayCompleted = false;
        cancel_flag_ = false;
		isRecording = false;
		isComposing = false;
        mMainRunner.removeView();
	}

	private void endRecord(boolean cancel_flag_){
		// The isRecording guard makes repeated calls stop the encoder only once; stopRecord
		// receives the argument as given.
		if (isRecording){
			mMainRunner.check_point(TAG, "Compose Record stop. begin");
			isRecording = false;
			isComposing = false;
			mVideoEncoder.stopRecord(cancel_flag_);
			isRecording = false;
			if (mConfig != null){
				mConfig = null;
			}
			mMainRunner.check_point(TAG, "Compose Record stop. end");
		}
	}

	/**
	 * Teardown order: destroy the view, stop the runner, send notifyCompose(0), then return SDL to
	 * preview mode.
	 */
	private void stopMainRunner(){
		if (mMainRunner != null){
			mMainRunner.check_point(TAG, "Compose MainRunner stop. begin");
			if (mRenderView != null){
				mRenderView.surfaceDestroyed();
				mRenderView = null;
			}
			mMainRunner.stop();
			mMainRunner.notifyCompose(0);
			SDLActivity.getInstance().setMode(SDLActivity.RENDER_MODE.PREVIEW);
			mMainRunner.check_point(TAG, "Compose MainRunner stop. end");
		}
	}
	
	/**
	 * Cancels only while recording and before playback has completed; the result tells the caller
	 * whether a cancel happened.
	 */
	public boolean cancel2(){
		Logger2.debug(TAG, "cancel2");
        if (!hasPlayCompleted && isRecording){
            cancel_flag_ = true;
            release();
            return true;
        }
		return false;
	}
	public void cancel(){
		Logger2.debug(TAG, "cancel");
		cancel_flag_ = true;
		release();
	}
	
    /**
     * Ends the recording directly without stopping the main runner; the cancel argument goes
     * straight to stopRecord.
     */
    public void release2(boolean cancel, boolean keepCacheImage) {
        Logger2.debug(TAG, "release2");
		cancel_flag_ = cancel;
		endRecord(cancel_flag_);
    }

    /**
     * Acts only while composing, so a second call does nothing. The cancel decision is carried by
     * cancel_flag_, which onFinishEncoder reads, while endRecord here always passes false.
     */
    public void release(){
		if (isComposing){
			isComposing = false;
			stopMainRunner();
			if(cancel_flag_){
				mMainRunner.check_point(TAG, "Compose abort!");
			}else{
				mMainRunner.check_point(TAG, "Compose succeed!");
			}

			if (!hasPlayCompleted){
				hasPlayCompleted = true;
				endRecord(false);
			}
		}
	}

	public void compose_play(){
		isComposing = true;
		mMainRunner.playFrom(0);
		mMainRunner.check_point(TAG, "Compose MainRunner play start");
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
     * The normal end clears cancel_flag_ so that the finished file is kept and its path is
     * reported.
     */
    public void onFinish() {
		Logger2.debug(TAG, "compose Finished");
    	cancel_flag_ = false;
    	release();
    }
    
}
