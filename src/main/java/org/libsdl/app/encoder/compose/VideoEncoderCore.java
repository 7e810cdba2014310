/*
 * Wraps an H.264 MediaCodec encoder fed through a Surface. The constructor copies size, rate and
 * feature flags from EncoderConfig, then configures and starts the codec at once, so the input
 * Surface is available right after construction. Both start and stop hand the work to the
 * inherited drainVideoEncoder, passing false and true respectively.
 */
package org.libsdl.app.encoder.compose;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import common.log.Logger2;

import java.io.IOException;

public class VideoEncoderCore extends MediaEncoderCore
{

	public final String TAG = VideoEncoderCore.class.getSimpleName();

	public double mFrameRate;
	public int mIFrameInterval;
	public int mBitRate;
	public int mWidth;
	public int mHeight;

	public boolean mSupportProfile;
	public boolean mSupportLevel;
	public boolean mSupportCBR;

	public Surface mInputSurface;

	public VideoEncoderCore(AndroidMuxer muxer, EncoderConfig config) {
		super(muxer);
		this.mFrameRate = config.getVideoFrameRate();
		this.mBitRate = config.getVideoBitrate();
		this.mIFrameInterval = config.getVideoIFrame();
		this.mWidth = config.getVideoWidth();
		this.mHeight = config.getVideoHeight();

		this.mSupportProfile = config.getSupportProfile();
		this.mSupportCBR = config.getSupportCBR();
		this.mSupportLevel = config.getSupportLevel();
		// Codec setup happens inside the constructor, so any setup failure is thrown out of
		// construction.
		prepareEncoder();
	}
	
	@Override
	public boolean isSurfaceInput() {
		return true;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void prepareEncoder() {
		// For example, mBitRate 2000000 is logged as 2000.0(kb/s).
		String out = " Width=" + mWidth + "  Height=" + mHeight + " BitRate=" + mBitRate + "="
				+ (mBitRate / 1000.0) + "(kb/s) ";
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);

		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
		// The frame rate is truncated to an int, so 29.97 becomes 29.
		format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) mFrameRate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mIFrameInterval);// 关键帧间隔

		// 配置该格式以使用编码器配置文件。
		if (mSupportProfile) {
			out += " Profile:Yes ";
			format.setInteger(MediaFormat.KEY_PROFILE, 8);
		}

		if (mSupportCBR) {
			out += " CBR:Yes ";
			format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
			format.setInteger(MediaFormat.KEY_COMPLEXITY, 2);
		}

		if (mSupportLevel) {
			out += " Level:Yes ";
			format.setInteger(MediaFormat.KEY_LEVEL, 512);
		}

		Logger2.error(TAG, "video. configure format:" + out + "  . Encoder out format:" + format);
		try {
			mEncoder = MediaCodec.createEncoderByType("video/avc");
		} catch (IOException e) {
			Logger2.error(TAG, "createEncoderByType error: " + e);
			throw new RuntimeException("createEncoderByType error", e);
		}

		mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		// MediaCodec requires the input Surface to be created after configure and before start,
		// which is why this call sits between them.
		mInputSurface = mEncoder.createInputSurface();
		mEncoder.start();
	}

	public Surface getInputSurface() {
		return mInputSurface;
	}

	/**
	 * Sets the inherited mRecording flag; the recording thread calls this in its ready state.
	 */
	public void notifyEncode() {
		mRecording = true;
	}

	@Override
	public void start() {
		drainVideoEncoder(false);
	}

	@Override
	public void stop() {
		drainVideoEncoder(true);
	}

}
