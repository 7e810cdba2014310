/*
 * Renders one still frame of a video file through each lookup-table image in a list, saving one
 * PNG per entry. setConfigs first runs doStop on a background schedule, which stops and joins the
 * current engine playlist, clears the callback and quits the worker thread. Then, on the UI
 * schedule, doSetConfigs stores the parameters and posts setConfigsImpl to a fresh looper thread.
 * setConfigsImpl builds the engine with one filter on the clip and captures with the first table.
 * Each capture completion, handled on that thread, saves the image, reports it, advances mIndex
 * and captures with the next table until the list is used up.
 */
package com.qihoo.vue.internal.controller;

import common.base.vue.export.ExportCallback;
import app.deferred.Callback2;
import app.deferred.Promise;
import app.deferred.ScheduleTask;

import com.qihoo.qmeengine.core.clip;
import com.qihoo.qmeengine.core.element;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.image_argb;
import com.qihoo.qmeengine.core.playlist;
import com.qihoo.qmev3.deferred.Schedule;
import com.qihoo.vue.LooperThread;

import java.util.ArrayList;
import java.util.List;

public class FilterFrame {

    /**
     * Created lazily by getInstance, but the constructor is also public, so other instances can
     * exist.
     */
    public static FilterFrame mFilterFrame = null;
    public LooperThread mThread = null;
    public IFilterFrameCallback mCallback;
    public String mFilePath;
    public engine mEngine;
    public playlist mPlayer;
    public String mRetPath = "";
    public int mFrame = 100;
    public int mWidth = 100;
    public int mHeight = 100;
    public List<String> mlstFilter = new ArrayList<String>();
    public int mIndex = 0;

    /**
     * One capture handler is reused for every capture in the sequence; capture_once passes it to
     * player.capture.
     */
    public capture_callback cb = new capture_callback();
    public class capture_callback extends playlist.capture_callback_t {

        private capture_callback() {}

        @Override
        public void done(final playlist player, final boolean good)
        {

            // A stopped player means doStop ran or the end of the list was reached, so a late
            // completion must not continue the chain.
            if (player.stopped())
                return;
            // The rest of the work is posted to mThread, the same looper that ran setConfigsImpl,
            // so saving and the next capture happen there.
            mThread.postTask(new Runnable() {
                public void run() {

                    if (good)
                    {
                        image_argb image = player.image();
                        // The file name comes from the current index, e.g. mRetPath "/out/" and
                        // mIndex 2 give "/out/filter_result_2.png"; mRetPath needs a trailing
                        // separator for the file to land inside that directory.
                        String szPath = mRetPath + "filter_result_"+mIndex+".png";
                        image.save_png(szPath);

                        // Read into a local because doStop may set mCallback to null meanwhile;
                        // locking it matches the lock doStop takes before clearing it.
                        IFilterFrameCallback callback = mCallback;
                        if (callback != null)
                        {
                            synchronized (callback)
                            {
                                callback.onFilterFrame(mIndex, szPath);
                            }
                        }
                        else
                        {
                            // With no listener left, the request counts as cancelled, so playback
                            // stops and the chain ends without advancing.
                            if (player != null)
                                player.stop();
                            return;
                        }
                    }

                    // A failed capture (good false) skips saving but still advances, so one bad
                    // table does not stall the rest.
                    mIndex++;
                    if (mIndex < mlstFilter.size())
                    {
                        capture_once(player, mlstFilter.get(mIndex));
                    }
                    else
                    {
                        if (player != null)
                        {
                            player.stop();
                            // After the last table, join waits for the stopped player to finish.
                            player.join();
                        }
                    }
                }
            });
        }
    };


    /**
     * Synchronized so two first callers cannot each create an instance.
     */
    public static synchronized FilterFrame getInstance(){
        if (mFilterFrame == null)
            mFilterFrame = new FilterFrame();
        return mFilterFrame;
    }

    public FilterFrame(){}

    /**
     * doSetConfigs posts this to mThread so the engine is built on the looper thread.
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setConfigsImpl();
        }
    };

    private void setConfigsImpl() {
        // Each run creates a new engine; output size comes from mWidth and mHeight, and the frame
        // rate is fixed at 25 per second.
        mEngine = new engine("filter_png");

        mEngine.set_gpu_enabled(true);

        engine.profile_t profile = mEngine.profile();
        profile.set_resolution(mWidth, mHeight);
        profile.set_sample_aspect(1, 1);
        profile.set_frame_rate(25, 1);
        profile.set_software_decode(false);
        mEngine.set_profile(profile);

        {
            // The clip carries one colour filter as its element 0; capture_once finds it by that
            // position and changes its lut_map.
            clip model = mEngine.create_clip();
            model.set_uri(mFilePath);
            model.add(mEngine.create_filter("movit.color_filter_small"));
            mEngine.set_model(model);
        }

        mEngine.boost(true);
        mEngine.set_decodec_cache_count(1);
        mPlayer = mEngine.playlist();
        // Any status other than 2 ends setup here, so no capture starts and
        // nativeRemoveFliterFrame is not called.
        if (mPlayer.status() != 2) {

            return;
        }
        int length = mPlayer.length();

        mPlayer.set_mute(true);
        mPlayer.set_cache(0);

        // Only the first table is requested here; the capture handler requests each following one.
        if (mlstFilter.size() > 0) {
            capture_once(mPlayer, mlstFilter.get(0));
        }

        ExportCallback.nativeRemoveFliterFrame(Integer.valueOf(length));
    }

    private void capture_once(playlist player,String szImage) {

        try {

            // The model is cast back to a clip to reach element 0, the filter added in
            // setConfigsImpl.
            clip model = clip.dyn_cast(player.engine().model());
            element element = model.at(0);

            if (element != null && element.is_filter() && element.valid())
            {
                element.set("lut_map", szImage);
                element.set_double("intensity",1.0f);
                element.set_bool("is_gray", false);

                // Seeks to mFrame, 100 unless changed, only when player.alive() is false.
                if (!player.alive())
                    player.seek(mFrame);

                // If an exception occurs or element 0 is not a valid filter, no capture is pending
                // and the chain stops with no further callback.
                player.capture(cb);
            }
        }
        catch (Exception e) {

        }

    }

    private void doSetConfigs(String strFilePath, List<String> list,
                              IFilterFrameCallback callback, String retPath,
                              int width, int height) {

        // An empty list leaves the previous fields and thread untouched and posts nothing.
        if (list.isEmpty())
            return;

        mRetPath = retPath;

        mCallback = callback;
        // The list is kept by reference, so later changes the caller makes to it are seen by the
        // capture chain.
        mlstFilter = list;
        mIndex = 0;
        mFilePath = strFilePath;
        mWidth = width;
        mHeight = height;

        // doStop quits and nulls the thread, so after setConfigs a new looper is started here each
        // time.
        if (mThread == null) {
            mThread = new LooperThread();
            mThread.start();
        }
        mThread.postTask(mRunnable);
    }

    private Promise<Void> doStop() {
        // Teardown runs on the background schedule because join blocks until playback ends; the
        // promise is completed through ScheduleTask.current().complete.
        return ScheduleTask.schedule(Schedule.BACKGROUND, new Callback2<Void>() {
            @Override
            public void run(Void arg) {

                if (mEngine != null) {
                    playlist p = mEngine.playlist();
                    if (p != null) {
                        p.stop();
                        p.join();
                    }
                }

                if (mCallback != null) {
                    // Locks the same object the capture handler locks, so a callback already in
                    // progress finishes before mCallback is cleared.
                    synchronized (mCallback) {
                        mCallback = null;
                    }
                }

                if (mThread != null) {
                    mThread.quit();
                    mThread = null;
                }
                ScheduleTask.current().complete(null);
            }
        });
    }

    public void setConfigs(final String strFilePath, final List<String> list,
                           final IFilterFrameCallback callback,
                           final String retPath, final int width, final int height) {
        // doSetConfigs is chained to run on the UI schedule after the stop promise resolves.
        doStop().observeOn(Schedule.UI, new Callback2<Void>() {
            @Override
            public void run(Void arg) {
                doSetConfigs(strFilePath, list, callback, retPath, width, height);
            }
        }).setResult(null);
    }

    /**
     * Returns the promise unused; teardown continues on the background schedule.
     */
    public void stop() {
        doStop();
    }

}
