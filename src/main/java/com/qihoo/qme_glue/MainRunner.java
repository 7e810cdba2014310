/*
 * Wraps a native playback and editing engine whose handle, created by nativeInit in the
 * constructor and stored in mNativeRunner, is passed as the first argument to every native call.
 * Timeline, player, thumbnail and capture requests go straight to static native methods. Seek and
 * play/pause requests are different: they are queued in two deques and drained by
 * handle_queue_once, which is held back by the isSeeking flag until onNotifySeekFinish clears it
 * and drains again. Most notification methods post their work to the main looper and hand the
 * results to whichever callbacks have been registered, skipping any that are null.
 */
package com.qihoo.qme_glue;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Keeps Java-side playback state (the pending request queues, the seeking flag and one-shot
 * runnables) that the notification methods read and reset on the main thread.
 */
public class MainRunner {
    /**
     * Native engine handle. nativeFinalize releases it and it is then zeroed.
     */
    public long mNativeRunner;
    public EditorCallback mCallback;
    public ChangePreviewCallback mChangePreviewCallback;
    /**
     * Only clearSeekList uses this Handler. The notification methods post through fresh Handler
     * instances, so clearing this one does not cancel those posts.
     */
    public Handler mHandle = new Handler(Looper.getMainLooper()); ;

    /**
     * Stays -1 until the constructor reads the running SDK level and hands it to nativeInit.
     */
    public int androidSdkVer = -1;

    public long lSeekTime = -1;
    /**
     * Set back to -1 by the transition, clip add/remove and generic update notifications.
     */
    public long lLastSeekTime = -1;
    /**
     * True from the moment handle_queue_once issues a native seek until onNotifySeekFinish, play,
     * stop, removeView or resetView clears it; while true, queued requests wait.
     */
    public boolean isSeeking = false;

    /**
     * Pending play/pause requests: 0 means pause and 1 means play. Only the newest entry is acted
     * on.
     */
    public BlockingDeque<Integer> toggle_queue_ = new LinkedBlockingDeque<Integer>();
    /**
     * Pending seek times. Only the newest is executed; older ones are discarded.
     */
    public BlockingDeque<Long> seek_queue_ = new LinkedBlockingDeque<Long>();

    public static int VIDEO_TRACK_TYPE = 0;
    public static int AUDIO_TRACK_TYPE = 1;

    /**
     * Set when seekToZeroWithResult has to pause first; OnNotifyPaused consumes it by seeking to 0
     * and then resets it.
     */
    public boolean seekTo0 = false;
    /**
     * While true, the next posted seek-finish fires onPreviewLoaded once and then clears it. It
     * starts true, and resetView sets it again only when a preview callback is registered.
     */
    public boolean viewRemove = true;

    /**
     * Numeric event codes. The codes 0 to 8 match the declaration order, so ordinal() and type
     * give the same number, e.g. onPrepared is 8 either way.
     */
    public enum CallBackType {
        OnMainRunnerUpdate(0),
        OnPlaylistUpdate(1),
        OnClipUpdate(2),
        OnMainRunnerQuit(3),

        onPlaylist(4),
        onClipRemove(5),
        onClipAdd(6),
        onTransition(7),
        onPrepared(8);
        public int type;

        /**
         * Filled once by the static block below. A lookup of a code that no constant declares
         * returns null.
         */
        public static Map<Integer, CallBackType> map = new HashMap<Integer, CallBackType>();
        static {
            for (CallBackType callType : CallBackType.values()) {
                map.put(callType.type, callType);
            }
        }

        CallBackType(int type) {
            this.type = type;
        }

        public static CallBackType getByType(int type) {
            return map.get(type);
        }
    }

    public UIUpdateCallback mUICallBack;
    public UpdateCallback mUpdateCallback;
    public  ThumbCallback mThumbCallback;

    /**
     * Reads the SDK level first because nativeInit needs it to create the engine instance.
     */
    public MainRunner() {
        androidSdkVer = android.os.Build.VERSION.SDK_INT;
        mNativeRunner = nativeInit(androidSdkVer);
    }

    @Override
    public void finalize(){
        if (mNativeRunner != 0) {
            nativeFinalize(mNativeRunner);
            mNativeRunner = 0;
        }
    }

    /**
     * Both callbacks may be null; every use below checks for null before calling.
     */
    public void setCallback(EditorCallback cb, ChangePreviewCallback mcb) {
        mCallback = cb;
        mChangePreviewCallback= mcb;
    }
    public void setThumbCallback(ThumbCallback cb) {
        mThumbCallback = cb;
    }
    public void setUIUpdateCallback(UIUpdateCallback cb) {
        mUICallBack = cb;
    }

    ////////////////////////////////////////////////////////////////
    // time line API //
    ////////////////////////////////////////////////////////////////
    public void update() {
        // Logs a wall-clock timestamp so update calls can be timed.
        Log.d("time_test","update "+System.currentTimeMillis());
        nativeUpdate(mNativeRunner);
        return;
    }
    public void refresh() {
        nativeRefresh(mNativeRunner);
    }
    /**
     * The profile must be non-null; only its native pointer reaches the engine.
     */
    public void updateProfile(Profile profile) {
        nativeUpdateProfile(mNativeRunner,profile.getNativeProfile());
    }
    public void startupSetProfile(Profile profile) {
        nativeStartUpAndSetProfile(mNativeRunner,profile.getNativeProfile());
    }

    /**
     * Returns the native result unchanged. The callback object is handed to native code as is.
     */
    public long cleanData(UpdateCallback callback){
        return nativeCleanData(mNativeRunner,callback);
    }

    public void quit(UpdateCallback callback){
        nativeQuit(mNativeRunner,callback);
    }

    public void updateTitle(String fullJsonString, boolean is_correct, CommonCallback callback) {
        nativeUpdateTitle(mNativeRunner, fullJsonString,is_correct,callback);
    }

    public void updateWaterMark(String name, int postion) {
          nativeUpdateWatermark(mNativeRunner, name,postion);
    }

    ////////////////////////////////////////////////////////////////
    // player API //
    ////////////////////////////////////////////////////////////////
    public int getThumbnail(List<Long> timeList) {
        // Unboxes each element into a primitive array, so a null element throws
        // NullPointerException. The method returns -1 whatever the native call does.
        long[] times = new long[timeList.size()];
        for (int i=0;i<timeList.size();i++) times[i] = (long)timeList.get(i);
        nativeGetthumbnail(mNativeRunner, times);
        return -1;
    }
    public int getWave(List<Long> times) {
        // Same copy as getThumbnail; the return value is fixed at -1.
        long[] timeList = new long[times.size()];
        for (int i=0;i<times.size();i++) timeList[i] = times.get(i);
        nativeGetWave(mNativeRunner, timeList);
        return -1;
    }

    /**
     * The Long time is unboxed for the native call, so a null time throws NullPointerException.
     */
    public int getScrrenShot(Long time,ScreenCallback callback) {
        nativeScrrenShot(mNativeRunner, time,callback);
        return -1;
    }

    public void captureImage(int img_type, CaptureCallback callback) {
        nativeCaptureImage(mNativeRunner,img_type,callback);
    }


    /**
     * Passes the LUT names array through and always returns -1.
     */
    public int getLuts(String org,String black, String[] luts,FrameFilterCallback callback) {
        nativeGetLuts(mNativeRunner,org,black,luts,callback);
        return -1;
    }
    public int seekToFrame(int frame) {
        return nativeSeekToFrame(mNativeRunner, frame);
    }

    // Runs the latest pending seek; when no seek is pending, runs the latest play/pause request.
    private void handle_queue_once() {
        // A seek is still in flight, so everything stays queued until onNotifySeekFinish calls
        // this again.
        if(isSeeking)return ;
        if(!seek_queue_.isEmpty()) {
        try {
            // Takes the newest time, then drops the rest: with queued 100, 250 and 400, only a
            // seek to 400 runs. The isEmpty check above means takeLast has an entry to take.
            long lValue = seek_queue_.takeLast();
            seek_queue_.clear();
            isSeeking = true;
            // The time is narrowed to int before being widened back to long for nativeSeekToTime,
            // so only values within int range pass unchanged.
            nativeSeekToTime(mNativeRunner, (int)lValue);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        }
        // A seek has just started, so play/pause requests wait for its finish.
        if(isSeeking)return ;
        if(seek_queue_.isEmpty() && !toggle_queue_.isEmpty()){
            try {
                // The last toggle wins: pause, play, pause collapses to a single pause.
                int isPlay = toggle_queue_.takeLast();
                toggle_queue_.clear();
                switch (isPlay) {
                    case 0:
                        nativePasue(mNativeRunner);
                        break;
                    case 1:
                        nativePlay(mNativeRunner);
                        break;
                    // Values other than 0 and 1 are dropped, since the queue was already cleared
                    // above.
                    default:
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The deque is unbounded, so put does not block. The request runs now if no seek is in flight,
     * otherwise after the current seek finishes. Always returns 0.
     */
    public int seekToTime(long time) {
        try {
            seek_queue_.put(new Long(time));
            handle_queue_once();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Clears only mHandle's messages; seek_queue_ is left untouched.
     */
    public void clearSeekList() {
        mHandle.removeCallbacksAndMessages(null);
    }

    /**
     * When playing, queues a pause and marks seekTo0 so that OnNotifyPaused seeks to 0. Otherwise
     * it seeks at once, bypassing the queue and isSeeking. The runnable then runs from
     * onNotifySeekFinish when a seek reports time 0.
     */
    public void seekToZeroWithResult(Runnable runnable) {
        if(isPlaying()) {
            pasue();
            seekTo0 = true;
        }else {
            nativeSeekToTime(mNativeRunner,0);
        }
        zeroRunnable = runnable;
    }

    /**
     * Queues a pause (0). It is held behind any in-flight seek.
     */
    public int pasue() {
        try {
            toggle_queue_.put(0);
            handle_queue_once();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Clears isSeeking and the pending seeks before queueing play (1), so play is not held behind
     * a seek; those seeks are dropped.
     */
    public int play() {
        try {
            isSeeking = false;
            seek_queue_.clear();
            toggle_queue_.put(1);
            handle_queue_once();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public void playFrom(int postion) {
        Log.d("devlogtest", "playFrom");
        nativePlayFrom(mNativeRunner,postion);
    }
    public int playFromTo(int first,int second) {
        Log.d("devlogtest", "playFromTo");
        return nativePlayFromTo(mNativeRunner,first,second);
    }

    /**
     * Drops all pending requests and the seeking flag, then stops the native player and returns
     * its result.
     */
    public int stop() {
        isSeeking = false;
        seek_queue_.clear();
        toggle_queue_.clear();
        return nativeStop(mNativeRunner);
    }
    public void notifyCompose(int  type) {
        nativeNotifyCompose(mNativeRunner,type);
    }
    public void notifyComposeRefresh() {
        nativeNotifyComposeRefresh(mNativeRunner);
    }

    /**
     * Resets only the Java-side queue state; no native call is made.
     */
    public void removeView() {
        Log.d("devlogtest", "removeView");
        isSeeking = false;
        seek_queue_.clear();
        toggle_queue_.clear();
    }

    /**
     * Clears pending requests before the native reset so no stale seek runs against the new view.
     * OnNotifyViewReseted runs the callback once.
     */
    public void resetView(int width, int height, int rotation,Runnable callback) {
        isSeeking = false;
        seek_queue_.clear();
        toggle_queue_.clear();
        Log.d("devlogtest", "resetView");
        runnableResetView = callback;
        if(mChangePreviewCallback != null){
            mChangePreviewCallback.onPreviewLoading();
            viewRemove = true;
        }
        nativeResetView(mNativeRunner, width, height, rotation);
    }

    public boolean isPlaying() {
        return nativeIsPlaying(mNativeRunner);
    }
    public boolean isPaused() {
        return nativeIsPaused(mNativeRunner);
    }
    public boolean isStopped() {
        return nativeIsStopped(mNativeRunner);
    }
    /**
     * Asks the native engine; this can differ from the isSeeking field, which tracks only seeks
     * issued through the queue.
     */
    public boolean isSeeking() {
        return nativeIsSeeking(mNativeRunner);
    }

    public int getPlayListCount() {
        return 0;
    }

    public int getLogLevel() {
        return nativeGetLogLevel(mNativeRunner);
    }
    public void setLogLevel(int  level) {
        nativeSetLogLevel(mNativeRunner, level);
    }
    public int getAndroidSdkVer() {
        return androidSdkVer;
    }

    /**
     * A null or empty reverse becomes "movit.overlay". A native result of 0 or -1 is treated as
     * failure and yields null.
     */
    public PlayList createPlayList(int count, String reverse) {
        String rev = reverse;
        if (TextUtils.isEmpty(reverse)) rev = "movit.overlay";
        long nativePtr = nativeCreatePlayList(mNativeRunner, count, rev);
        if ((nativePtr == 0) || (nativePtr == -1)) {
            return null;
        } else {
            return new PlayList(nativePtr);
        }
    }

    public PlayList getPlayList(int index) {
        return null;
    }

    /**
     * Removes the playlist natively, then resets the wrapper; ptr must be non-null.
     */
    public void removePlaylist(PlayList ptr) {
        nativeRemovePlayList(mNativeRunner, ptr.getNativePtr());
        ptr.reset();
    }

    public void setTimings(int timings) {
        nativeSetTimings(mNativeRunner, timings);
    }

    public void setExportNoFps(int timings) {
        nativeSetTimings(mNativeRunner, timings);
    }

    public int getTimings() {
        return nativeGetTimings(mNativeRunner);
    }

    public String getQmeKey() {
        return nativeGetQmeKey(mNativeRunner);
    }

    public void check_point(String name, String detail) {
        nativeCheckPoint(mNativeRunner, name,detail);
    }

    /**
     * One-shot runnable that OnMoveTrackFinish runs and clears.
     */
    public Runnable moveTrackRunnable;
    /**
     * Copies the boxed list into a long array for the native call, then stores the runnable for
     * OnMoveTrackFinish.
     */
    public void compseMoveTracks(List<Long> paramsList,Runnable runnable) {
        long[] params = new long[paramsList.size()];
        for(int i=0 ;i<paramsList.size();i++){
            params[i] = paramsList.get(i);
        }

        nativeCompseMoveTracks(mNativeRunner,params);
        moveTrackRunnable = runnable;
    }

    /**
     * Runs on the calling thread, not the main looper. Wraps the native wave pointer and builds an
     * ARGB_8888 bitmap from its bytes, which must hold at least width*height*4 bytes (100x20 needs
     * 8000). The native data is then released with Uninit.
     */
    public void onWaveAvailable(long seg_ptr, long context) {
        long WaveDataPtr = seg_ptr;
        WaveData data = new WaveData(WaveDataPtr);
        byte[] imgdata = data.getImage();
        Bitmap mBitmap = Bitmap.createBitmap(data.getWidth(), data.getHeight(), Bitmap.Config.ARGB_8888);
        mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(imgdata));
        data.Uninit();
    }

    public void onWaveFinish(long context) {
    }

    public void onNofityTest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.onPreviewPrepared();
            }
        });
    }
    public void OnNotifyStopped() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("devlog22","switchScreen OnNotifyStopped");
                if (mCallback != null) mCallback.onPreviewStoped();
            }
        });
    }

    public void OnNotifyPlayBegin() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.onPreviewStarted();
            }
        });
    }

    /**
     * After the pause callback, a pending seekTo0 seeks straight to 0, bypassing the queue. The
     * flag is cleared either way.
     */
    public void OnNotifyPaused() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("devlog22","switchScreen OnNotifyPausheed");
                if (mCallback != null) mCallback.onPreviewPaused();
                if(seekTo0){
                    nativeSeekToTime(mNativeRunner,0);
                }
                seekTo0 = false;
            }
        });
    }
    /**
     * Progress is computed against total minus 40 with integer division: current 980 and total
     * 2040 give 100*980/2000 = 49. A total of 0 sends nothing, a total of 1 to 40 reports 0, and a
     * current past the reduced total can exceed 100 (2020 gives 101).
     */
    public void onNotifyPlayProgress(long current,long total) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    if (total != 0) {
                        long fixed_total = total - 40;
                        int progress = 0;
                        if (fixed_total > 0) {
                            progress = (int)(100 * current / fixed_total);
                        }
                        mCallback.onPreviewProgress(progress, current);
                    }
                }
            }
        });
    }

    public void onNotifyPlayFinish() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.onPreviewCompleted();
            }
        });
    }

    public Runnable runnableResetView;
    /**
     * Runs the runnable stored by resetView at most once, then clears it so a later reset
     * notification does nothing.
     */
    public void OnNotifyViewReseted(int ret) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("devlog22","switchScreen OnNotifyViewReseted");
                        if(runnableResetView != null){
                            runnableResetView.run();
                        }
                        runnableResetView = null;
                    }
                });
    }
    public Runnable zeroRunnable;
    /**
     * The posted task clears isSeeking first so handle_queue_once can start the next queued
     * request. The first finish after a view reset also reports the preview as loaded.
     */
    public void onNotifySeekFinish(long time, int ret) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                isSeeking = false;
                if(mChangePreviewCallback != null && viewRemove){
                    mChangePreviewCallback.onPreviewLoaded();
                    viewRemove = false;
                }
                // A time or result of -1 is reported to the UI callback as onPrepared, code 8,
                // with the result. Queued requests are not drained in this branch.
                if(time == -1 || ret == -1){
                    Log.d("devlog22", "window seekfinish -1");
                    if (mUICallBack != null) mUICallBack.onMltUpdateCallBack(CallBackType.onPrepared.ordinal(), 0, ret);
                }else{
                    handle_queue_once();
                    Log.d("devlog888","window seekfinish "+time);
                    // Only a finish at time 0 runs zeroRunnable, once, then clears it.
                    if(time == 0){
                        if(zeroRunnable != null){
                            zeroRunnable.run();
                            zeroRunnable = null;
                        }
                    }
                }
            }
        });
    }
    /**
     * Reports a transition change for the given track as code 7.
     */
    public void OnNotifyTransitionsChanged(int trackIndex) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                lLastSeekTime = -1;
                if (mUICallBack != null) mUICallBack.onMltUpdateCallBack(CallBackType.onTransition.ordinal(),trackIndex,0);
            }
        });
    }
    /**
     * Signals both the preview callback and the UI callback (onClipAdd, code 6) with the clip
     * index.
     */
    public void onNotifyAddClip(int Index) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                lLastSeekTime = -1;
                if (mCallback != null) mCallback.onPreviewPrepared();
                if (mUICallBack != null) mUICallBack.onMltUpdateCallBack(CallBackType.onClipAdd.ordinal(),Index,0);
            }
        });
    }
    /**
     * Same pattern as onNotifyAddClip, using onClipRemove, code 5.
     */
    public void onNotifyRemoveClip(int Index) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                lLastSeekTime = -1;
                if (mCallback != null) mCallback.onPreviewPrepared();
                if (mUICallBack != null) mUICallBack.onMltUpdateCallBack(CallBackType.onClipRemove.ordinal(), Index, 0);
            }
        });
    }

    /**
     * Runs the runnable stored by compseMoveTracks at most once on the main thread.
     */
    public void OnMoveTrackFinish() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("devlog888","OnMoveTrackFinish");
                if(moveTrackRunnable != null){
                    moveTrackRunnable.run();
                    moveTrackRunnable = null;
                }
            }
        });
    }

    /**
     * The raw operate code goes to the UI callback on the main looper. The switch below runs at
     * once on the calling thread, so onMltPrepared for code 0 fires before the posted UI call.
     * operate must be one of the codes 0 to 8, because switching on the null returned for other
     * codes throws NullPointerException.
     */
    public void onUpdateCallBack(int operate, int update, int result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                lLastSeekTime = -1;
                if (mUICallBack != null) mUICallBack.onMltUpdateCallBack(operate, update, result);
            }
        });

        CallBackType eType = CallBackType.getByType(operate);
        switch (eType) {
            case OnMainRunnerUpdate:
                if (mCallback != null) mCallback.onMltPrepared();
                break;
            case OnPlaylistUpdate:
                Log.d("devlog777","OnPlaylistUpdate");
                break;
            case OnClipUpdate:
                Log.d("devlog777","OnClipUpdate");
                break;
            case OnMainRunnerQuit:
                Log.d("devlog777","OnMainRunnerQuit");
                break;
            default:
                break;
        }
    }

    public void onThumbnailFinish(long context) {
    }

    /**
     * On the main looper, builds a bitmap only when both dimensions are positive and reads the id
     * before Uninit releases the native data. The thumbnail callback fires only on success.
     */
    public void onThumbnailAvailable(long seg_ptr, long context) {
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override
            public void run() {
                int result = 0;
                ThumbData data = new ThumbData(seg_ptr);
                byte[] imgbuffer = data.getImage();
                int width = data.getWidth();
                int height = data.getHeight();
                long id = data.getNativeThumbData();
                Bitmap mBitmap = null;
                if (width > 0 && height > 0) {
                    mBitmap = Bitmap.createBitmap(data.getWidth(), data.getHeight(), Bitmap.Config.ARGB_8888);
                    mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(imgbuffer));
                } else result = -1;
                data.Uninit();
                if(result != 0){
                    return;
                }
                if (mThumbCallback != null) mThumbCallback.onThumbFinish(mBitmap, id);
            }
        });
    }

    /**
     * The only instance native method; it returns the handle that every static native method below
     * takes as nativePtr.
     */
    private native long nativeInit(int androidver);
    public static native void nativeSetCallbackObj(long nativePtr, CallBackObj obj);

    public static native void nativeFinalize(long nativePtr);

    public static native void nativeUpdateTitle(long nativePtr, String json,boolean is_correct,CommonCallback callback);
    public static native void nativeUpdateWatermark(long nativePtr, String json,int numl);
    public static native int nativePlay(long nativePtr);
    public static native int nativePasue(long nativePtr);
    public static native int nativeStop(long nativePtr);
    public static native int nativeSeekToTime(long nativePtr, long time);
    public static native int nativeSeekToFrame(long nativePtr, int frameNum);
    public static native void nativeUpdate(long nativePtr);
    public static native void nativeRefresh(long nativePtr);
    public static native void nativeRemoveView(long nativePtr);
    public static native void nativeResetView(long nativePtr,int width,int height,int rotation);

    public static native long nativeUpdateProfile(long nativePtr, long nativeProfile);
    public static native long nativeStartUpAndSetProfile(long nativePtr, long nativeProfile);
    public static native long nativeCleanData(long nativePtr, UpdateCallback callback);
    public static native long nativeQuit(long nativePtr, UpdateCallback callback);

    public static native void nativeGetthumbnail(long nativePtr, long[] timeList);
    public static native void nativeGetWave(long nativePtr, long[] timeList);
    public static native long nativeCaptureImage(long nativePtr,int img_type,CaptureCallback callback);
    public static native void nativeScrrenShot(long nativePtr,long time, ScreenCallback callback);
    public static native void nativeGetLuts(long nativePtr,String org,String black,String[] luts, FrameFilterCallback callback);

    public static native long nativeCreateFilter(long nativePtr, String service_name);
    public static native long nativeCreateTransition(long nativePtr, String service_name);
    public static native long nativeCreatePlayList(long nativePtr, int count, String reverse);
    public static native void nativeRemovePlayList(long nativePtr, long playListPtr);

    public static native void nativePlayFrom(long nativePtr,int postion);
    public static native int nativePlayFromTo(long nativePtr,int first,int second);

    public static native boolean nativeIsPlaying(long nativePtr);
    public static native boolean nativeIsPaused(long nativePtr);
    public static native boolean nativeIsStopped(long nativePtr);
    public static native boolean nativeIsSeeking(long nativePtr);

    public static native int nativeGetLogLevel(long nativePtr);
    public static native void nativeSetLogLevel(long nativePtr,int level);

    public static native void nativeSetTimings(long nativePtr, int timings);
    public static native int nativeGetTimings(long nativePtr);
    public static native String nativeGetQmeKey(long nativePtr);
    public static native void nativeCheckPoint(long nativePtr, String name, String detail);

    public static native void nativeCompseMoveTracks(long nativePtr, long[] params);
    public static native void nativeNotifyCompose(long nativePtr,int type);
    public static native void nativeNotifyComposeRefresh(long nativePtr);
}
