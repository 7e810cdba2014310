/*
 * Probes one media file through a native handle and caches its properties in public int fields,
 * each starting at -1 to mean not yet read. The constructor opens the handle, reads the success
 * flag, type and duration, pulls every other property only when the flag is 1, and then frees the
 * handle. The getters call native code only while the handle is non-zero. After construction they
 * just return the cached fields, and any property not read before the handle was freed stays -1.
 */
package com.qihoo.qme_glue;

public class MediaInfo {

        /**
         * Type codes compared against mType. kUnknown is also mType's initial value, so an unread
         * type and an unknown type look the same.
         */
        public static final int kVideo = 0;
    public static final int kAudio = 1;
    public static final int kPicture = 2;
    public static final int kUnknown = -1;
    
    public String mFilePath;
    public int mType = kUnknown;
    public int mWidth = -1;
    public int mHeight = -1; 
    public int mDirect = -1;    
    public int mFrames = -1;
    public int mFPS = -1;
    public int mBitRate = -1;
    public int mDuration = -1;
    public int mStreams = -1;
    public int mChannels = -1;
    public int mRotate = -1;
    public int mDar_num = -1;
    public int mDar_den = -1;
    public int mGopSize = -1;
    /**
     * isH2645 turns this into a boolean that is true only when it holds 1, so an unread -1 reads
     * as false.
     */
    public int mIsH2645 = -1;
    /**
     * Handle from nativeInit. Uninit sets it to 0, and from then on every getter's second
     * condition is true, so no getter calls native code again.
     */
    public long mNativeMediaInfo;
    /**
     * Copied from nativeGetSucceed. Only the value 1 makes the constructor read the full property
     * set.
     */
    public int  mSucceed = 0;

    /**
     * This class never assigns these two fields, so they stay false and 0 unless a caller sets
     * them. getDirect uses them only for pictures.
     */
    public boolean pictureAndroidMark = false;
    public int pictureAndroidRotate;
    
    public MediaInfo(String filePath){
        mFilePath = filePath;
        mNativeMediaInfo = nativeInit(filePath);
        mSucceed = nativeGetSucceed(mNativeMediaInfo);
        // The type and duration are read even when the probe failed, so callers can still check
        // getType() after a failed open, and a scan skips the file by its 0 duration.
        getType();
        getDuration();
        if(mSucceed == 1){
            getAllData();
        }
        // Must stay last, because every read above needs the live handle.
        Uninit();
    }
    
    /**
     * Calls each getter once purely to fill its cached field. A getter left out here would return
     * -1 forever, since the constructor frees the handle right after.
     */
    private void getAllData()
    {
        getWidth();
        getHeight();
        getDirect();
        getFrames();
        getFPS();
        getBit_rate();
        getDuration();
        getStreams();
        getChannels();
        getRotate();
        getDarDen();
        getDarNum();
        getGopSize();
        getFilePath();
        getType();
        isH2645();
    }
    
    public void Uninit(){
        nativeDelete(mNativeMediaInfo);
        mNativeMediaInfo = 0;
    }
    
    public native static long nativeInit(String filePath);
    public native static int  nativeGetSucceed(long nativeMediaInfo);
    public native static void nativeDelete(long nativeMediaInfo);
    public native static int  nativeGetType(long nativeMediaInfo);
    public native static int  nativeGetWidth(long nativeMediaInfo);
    public native static int  nativeGetHeight(long nativeMediaInfo);
    public native static int  nativeGetFrames(long nativeMediaInfo);
    public native static int  nativeGetFPS(long nativeMediaInfo);
    public native static int  nativeGetDuration(long nativeMediaInfo);
    public native static int  nativeGetStreams(long nativeMediaInfo);
    public native static int  nativeGetChannels(long nativeMediaInfo);
    public native static int  nativeGetBitRate(long nativeMediaInfo);
    public native static int  nativeGetRotate(long nativeMediaInfo);
    public native static int  nativeGetDarDen(long nativeMediaInfo);
    public native static int  nativeGetDarNum(long nativeMediaInfo);
    public native static int  nativeGetGopSize(long nativeMediaInfo);
    public native static int  nativeGetIsH2645(long nativeMediaInfo);
    
    /**
     * True for video or audio files with at least one channel. Pictures and unknown types give
     * false. After a failed probe the channel count stays -1, so the result is false.
     */
    public boolean hasAudioTrack(){
        if(getType() == kVideo){
            return getChannels() > 0;
        }else if(getType() == kAudio){
            return getChannels() > 0;
        }else{
            return false;
        }
    }
    
    /**
     * Only a video file can report a video track, and only with a stream count above 0.
     */
    public boolean hasVideoTrack(){
        if(getType() == kVideo){
            return getStreams() > 0;
        }else{
            return false;
        }
    }
    
    public int getType(){
        // A native result of -1 is indistinguishable from unread, so while the handle lives the
        // next call asks native code again. The same rule holds for every cached getter below.
        if(mType != -1 || mNativeMediaInfo == 0){
            return mType;
        }
        
        mType = nativeGetType(mNativeMediaInfo);  
        
        return mType;
    }
    
    public int getWidth(){
        if(mWidth != -1 || mNativeMediaInfo == 0){
            return mWidth;
        }
        
        mWidth = nativeGetWidth(mNativeMediaInfo);
        
        return mWidth;
    }
    
    public int getHeight(){
        if(mHeight != -1 || mNativeMediaInfo == 0){
            return mHeight;
        }
        
        mHeight = nativeGetHeight(mNativeMediaInfo);
        
        return mHeight;
    }
    
    /**
     * A picture with pictureAndroidMark true and pictureAndroidRotate 90 returns 90 whatever the
     * native rotation. Otherwise the value comes from nativeGetRotate, the same source as
     * getRotate, but is cached in its own field.
     */
    public int getDirect(){
        if (getType() == kPicture && pictureAndroidMark){
            return pictureAndroidRotate;
        }
        if(mDirect != -1 || mNativeMediaInfo == 0){
            return mDirect;
        }
        
        mDirect = nativeGetRotate(mNativeMediaInfo);
        
        return mDirect;
    }
    
    public int getFrames(){
        if(mFrames != -1 || mNativeMediaInfo == 0){
            return mFrames;
        }
        
        mFrames = nativeGetFrames(mNativeMediaInfo);
        
        return mFrames;        
    }
    
    /**
     * The float result is the cached int widened, so it never has a fractional part.
     */
    public float  getFPS(){
        if(mFPS != -1 || mNativeMediaInfo == 0){
            return mFPS;
        }
        
        mFPS = (int) nativeGetFPS(mNativeMediaInfo);
        
        return mFPS;
    }
    
    public int getDuration(){
        if(mDuration != -1 || mNativeMediaInfo == 0){
            return mDuration;
        }
        mDuration = nativeGetDuration(mNativeMediaInfo);
        // a picture without a duration gets a default of 3600
        if(mDuration == 0 && getType()==kPicture)
            mDuration =3600;
        return mDuration;
    }
    
    public int getStreams(){
        if(mStreams != -1 || mNativeMediaInfo == 0){
            return mStreams;
        }
        
        mStreams = nativeGetStreams(mNativeMediaInfo);
        return mStreams;
    }
    
    public int getChannels(){
        if(mChannels != -1 || mNativeMediaInfo == 0){
            return mChannels;
        }
        
        mChannels = nativeGetChannels(mNativeMediaInfo);
        return mChannels;
    }
    
    public int getBit_rate(){
        if(mBitRate != -1 || mNativeMediaInfo == 0){
            return mBitRate;
        }
        
        mBitRate = nativeGetBitRate(mNativeMediaInfo);
        return mBitRate;
    }
   
    public int getRotate(){
        if(mRotate != -1 || mNativeMediaInfo == 0){
            return mRotate;
        }
        
        mRotate = nativeGetRotate(mNativeMediaInfo);
        return mRotate;
    }
    
    public int getDarNum(){
        if(mDar_num != -1 || mNativeMediaInfo == 0){
            return mDar_num;
        }
        
        mDar_num = nativeGetDarNum(mNativeMediaInfo);
        return mDar_num;
    }
    
    public int getDarDen(){
        if(mDar_den != -1 || mNativeMediaInfo == 0){
            return mDar_den;
        }
        
        mDar_den = nativeGetDarDen(mNativeMediaInfo);
        return mDar_den;
    }

    public int getGopSize(){
        if(mGopSize != -1 || mNativeMediaInfo == 0){
            return mGopSize;
        }

        mGopSize = nativeGetGopSize(mNativeMediaInfo);
        return mGopSize;
    }
    
    public String getFilePath(){
        return mFilePath;
    }

    public boolean isH2645(){
        if(mIsH2645 != -1 || mNativeMediaInfo == 0){
            return mIsH2645 == 1;
        }

        mIsH2645 = nativeGetIsH2645(mNativeMediaInfo);
        return mIsH2645 == 1;
    }

}
