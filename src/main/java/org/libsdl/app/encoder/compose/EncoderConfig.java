/*
 * Holds recording settings in public fields with defaults of 1280x720 at 25 fps, a video bitrate
 * of 20000, an I-frame interval of 1, and 44100 Hz stereo audio at 64000. Encoder cores read them
 * through getters, and AudioEncoderCore reads the audio values once in its constructor, so later
 * changes don't reach an existing encoder. Each instance gets a random UUID when created.
 */
package org.libsdl.app.encoder.compose;

import java.util.UUID;

public class EncoderConfig {
    public final String TAG = EncoderConfig.class.getSimpleName();
    //Base parameters //基础配置参数
    public UUID mUUID = UUID.randomUUID();
    public String mOutputFile;
    public boolean mRecordAudio;
    public boolean mRecordVideo;
    public int mFrameRate = 25;
    public int mVideoBitrate = 20000;

    public int mIFrameInterval = 1;
    public int mWidth = 1280;
    public int mHeight = 720;
    public boolean mSupportProfile = false;
    public boolean mSupportCBR = false;
    public boolean mSupportLevel = false;

    /**
     * Must be at least 100, since AudioEncoderCore divides by mAudioSamplerate / 100 when
     * advancing timestamps.
     */
    public int mAudioSamplerate = 44100;
    public int mNumAudioChannels = 2;
    public int mAudioBitrate = 64000;

    public EncoderConfig() {

    }

    public String getOutputFile() {
        return mOutputFile;
    }

    /**
     * The Boolean getters autobox primitive fields, so they never return null.
     */
    public Boolean getHaveV() {
        return mRecordVideo;
    }

    public Boolean getHaveA() {
        return mRecordAudio;
    }

    /**
     * Sets both audio and video flags in one call.
     */
    public void setHaveAV(boolean haveA, boolean haveV) {
        mRecordAudio = haveA;
        mRecordVideo = haveV;
    }

    public int getVideoFrameRate() {
        return mFrameRate;
    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    public int getVideoIFrame() {
        return mIFrameInterval;
    }

    public int getVideoWidth() {
        return mWidth;
    }

    public int getVideoHeight() {
        return mHeight;
    }

    public Boolean getSupportProfile() {
        return mSupportProfile;
    }

    public Boolean getSupportCBR() {
        return mSupportCBR;
    }

    public Boolean getSupportLevel() {
        return mSupportLevel;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public int getAudioSamplerate() {
        return mAudioSamplerate;
    }

    public int getNumAudioChannels() {
        return mNumAudioChannels;
    }

    public int getAudioBitrate() {
        return mAudioBitrate;
    }

    /**
     * Sums both bitrates; the defaults give 20000 + 64000 = 84000.
     */
    public int getTotalBitrate() {
        return mVideoBitrate + mAudioBitrate;
    }

    public void setOutputFile(String outputFile) {
        this.mOutputFile = outputFile;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.mFrameRate = videoFrameRate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.mVideoBitrate = videoBitrate;
    }

    public void setVideoIFrame(int videoIFrame) {
        this.mIFrameInterval = videoIFrame;
    }

    public void setVideoWidth(int videoWidth) {
        this.mWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.mHeight = videoHeight;
    }

    /**
     * The Boolean setters unbox their argument, so passing null throws NullPointerException.
     */
    public void setSupportProfile(Boolean profile) {
        this.mSupportProfile = profile;
    }


    public void setSupportCBR(Boolean CBR) {
        this.mSupportCBR = CBR;
    }


    public void setSupportLevel(Boolean level) {
        this.mSupportLevel = level;
    }

    public void setAudioSamplerate(int sample) {
        this.mAudioSamplerate = sample;
    }

    /* Channel 1  Mono  Channel 2  binaural*/
    public void setAudioChannelsNum(int num) {
        // AudioEncoderCore keeps a stereo channel mask whatever is set here.
        this.mNumAudioChannels = num;
    }

    public void setAudioBitrate(int bitrate) {
        this.mAudioBitrate = bitrate;
    }
}
