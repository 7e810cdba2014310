/*
 * Loads audio waveform levels for media files one at a time and caches the resulting bytes by file
 * path. getMusicWaveAsync queues a path on the main-thread handler and starts loading only when
 * the queue was empty. doNext resets the shared audio_levels_loader on a new thread and loads the
 * file. WaveHandler receives the result, copies it, and on the main thread stores it, drops the
 * queue head, starts the next path and notifies the single pending listener, which is cleared
 * after each notification.
 */
package com.qihoo.vue.internal.controller;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.qmeengine.core.audio_levels_loader;
import com.qihoo.qmeengine.core.audio_levels_loader_event_slot;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.media;
import com.qihoo.vue.QhMusicWaveCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

public class WaveLevel {

    public static final String TAG = "com.qihoo.vue.internal.controller.WaveLevel";
    /**
     * Created lazily by getInstance, though the constructor is public.
     */
    public static WaveLevel mWaveLevel;
    public WaveHandler handler = new WaveHandler();
    public QhMusicWaveCallback mWaveListener;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Finished waveforms keyed by file path, kept until clear is called.
     */
    public ConcurrentHashMap<String, byte[]> mWaveData = new ConcurrentHashMap<String, byte[]>();
    /**
     * Paths waiting to load; the head is the path currently loading and is removed when its result
     * arrives.
     */
    public BlockingQueue<String> mLoaderList = new LinkedBlockingDeque<String>();

    /**
     * One loader is shared by all loads; doNext and stop stop, join and reset it before reuse.
     */
    public audio_levels_loader levels_loader = new audio_levels_loader("timeline.wavelevel");


    public static synchronized WaveLevel getInstance(){
        if(mWaveLevel == null)
            mWaveLevel = new WaveLevel();
        return mWaveLevel;
    }

    public WaveLevel(){}

    public void clear() {
        mWaveData.clear();
    }

    /**
     * Returns null both for a path never loaded and for one still loading.
     */
    public byte[] getMusicWave(String strFilePath) {

        if (mWaveData.containsKey(strFilePath)) {
            byte[] data = mWaveData.get(strFilePath);
            if (data != null)
                return data;
        }

        return null;


    }

    public void getMusicWaveAsync(final String strFilePath, final QhMusicWaveCallback callback) {


        // Only the first callback is kept while one is pending; later ones are dropped unless
        // replaceCallback is used.
        if (mWaveListener == null)
            mWaveListener = callback;

        mHandler.post (new Runnable() {
            @Override
            public void run() {

                // A path already queued is not added twice; instead the pending listener gets null
                // data and is released.
                if (mLoaderList.contains(strFilePath)) {
                    if (mWaveListener != null) {
                        mWaveListener.onWaveAvailable(null,strFilePath);
                        mWaveListener = null;
                    }
                    return;
                }

                try {
                    // Emptiness is checked before adding, so only the call that finds the queue
                    // idle launches doNext; otherwise the result handler starts the path later.
                    boolean empty = mLoaderList.isEmpty();

                    mLoaderList.put(strFilePath);

                    if (empty)
                        doNext(strFilePath);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void doNext(final String filePath) {
        // A new thread is used because stop and join on the loader block.
        new Thread() {
            @Override
            public void run() {
                levels_loader.stop();
                levels_loader.join();
                levels_loader.reset();

                if (filePath != null && !filePath.isEmpty()){
                    media  element = engine.create_media();
                    element.set_uri(filePath);
                    element.load();
                    levels_loader.set_element(element);
                    // The handler is added only when the loader has none, so repeated loads do not
                    // register it again.
                    if (levels_loader.on().empty())
                        levels_loader.on().add(handler);

                    levels_loader.load(0,0);
                }
            }
        }.start();
    }

    /**
     * True while a listener is waiting for a result.
     */
    public boolean isWaveLoading() {
        return mWaveListener != null;
    }

    public void replaceCallback(QhMusicWaveCallback callback) {
        mWaveListener = callback;
    }

    public void stop() {

        if (levels_loader != null) {
            levels_loader.stop();
            levels_loader.join();
            levels_loader.reset();
        }

        // With the queue cleared, a result that still arrives starts no further load.
        mLoaderList.clear();
        mWaveListener = null;

    }

    public class WaveHandler extends audio_levels_loader_event_slot.handler {

        @Override
        public void handle(final audio_levels_loader loader, final audio_levels_loader.event event) {

            final byte[] data = event.getImage().data();
            // Copied because the event is deleted below, before the posted task reads the data.
            final byte[] copyData = new byte[data.length];

            // Element-by-element copy of the level bytes into a separate array.
            for (int i=0; i<data.length;i++){
                copyData[i] = data[i];
            }

            final String uri = event.getElement().uri();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWaveData.put(uri, copyData);

                    // The finished path is taken to be the queue head, e.g. queue [a, b] becomes
                    // [b] after a's result and b starts loading.
                    if (!mLoaderList.isEmpty())
                        mLoaderList.remove();

                    if (!mLoaderList.isEmpty()){
                        String nextUri = mLoaderList.peek();
                        if (nextUri != null && !nextUri.isEmpty())
                            doNext(nextUri);
                    }

                    // The listener gets this result even if it asked for another path, and is then
                    // cleared.
                    if (mWaveListener != null) {
                        mWaveListener.onWaveAvailable(copyData,uri);
                        mWaveListener = null;
                    }
                }
            });

            // The loader is the shared one that doNext reuses, so it is only stopped here.
            loader.stop();
            event.delete();
        }
    }

}
