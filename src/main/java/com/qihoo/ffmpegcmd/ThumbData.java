/*
 * Java holder for a pointer to native thumbnail data. Two constructors allocate native data,
 * through nativeInit or through nativeScreenshot with a retry count and timeout. The third
 * constructor wraps an existing pointer, such as one delivered by a native callback. Each getter
 * calls into native code with the stored pointer. Uninit frees the native data but leaves
 * mNativeThumbData unchanged, so no getter may be called after it.
 */
package com.qihoo.ffmpegcmd;

public class ThumbData {
	public long mNativeThumbData = 0;

	public static native long nativeInit(String uri, long time, int width,
			int height);

	public static native long nativeScreenshot(String uri, long time, int width,
			int height, int tryCount, int timeout);

	public ThumbData(String uri, long time, int width, int height) {
		mNativeThumbData = nativeInit(uri, time, width, height);
	}
	
	public ThumbData(String uri, long time, int width, int height,int tryCount,int timeout){
	      mNativeThumbData = nativeScreenshot(uri, time, width, height,tryCount,timeout);
	}

	/**
	 * Wrapping allocates nothing, so the code that receives the pointer decides when to call
	 * Uninit; FrameAvailableTask does so after copying the pixels.
	 */
	public ThumbData(long nativeThumb) {
		mNativeThumbData = nativeThumb;
	}

	public static native void nativeDelete(long nativeThumbData);

	public void Uninit() {
		nativeDelete(mNativeThumbData);
	}

	public static native String nativeGetUri(long nativeThumbData);

	public static native long nativeGetTime(long nativeThumbData);

	public static native int nativeGetWitdh(long nativeThumbData);

	public static native int nativeGetHeight(long nativeThumbData);

	public static native byte[] nativeGetImage(long nativeThumbData);

	public static native long nativeGetSize(long nativeThumbData);

	public long getNativeThumbData() {
		return mNativeThumbData;
	}

	public String getUri() {
		return nativeGetUri(mNativeThumbData);
	}

	public long getTime() {
		return nativeGetTime(mNativeThumbData);
	}

	public int getWidth() {
		return nativeGetWitdh(mNativeThumbData);
	}

	public int getHeight() {
		return nativeGetHeight(mNativeThumbData);
	}

	public byte[] getImage() {
		return nativeGetImage(mNativeThumbData);
	}

	public long getSize() {
		return nativeGetSize(mNativeThumbData);
	}
}
