/*
 * Keeps a set of local image files keyed by url and decodes them into bitmaps ahead of use,
 * holding only a sliding window of decoded images in memory. A load call (preloadUrls for one flat
 * list, loadGroupedUrls or the config-based init methods for groups) builds one ImageInfo per url
 * in both imageInfoMap and imageGroups. It then creates the decoder and DecodeQueue once and
 * queues the first preloadCount entries. fetchImage looks an entry up, decodes it on the calling
 * thread or waits for the queue, then scheduleAround queues the images that follow and releases
 * decoded ones outside the window. The shared state field is 0 before a load, 1 after it, and 256
 * once any error is reported, which makes fetches return null until the next load.
 */
package com.qihoo.render.common.mt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import lib.core.media.config.model.BoomConfig;
import app.weltevia.image.BitmapPool;
import app.weltevia.image.BoomInfoManager;
import app.weltevia.image.FileUtils;
import lib.core.media.image.loader.ImageDecoder;
import common.log.Logger2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class MTImageManager {
    public static final String TAG = "MTImageManager";
    public static final int MAX_LIST_SIZE = 35;
    public static final int DEFAULT_PRELOAD_COUNT = 4;

    public static final boolean ENABLED = true;
    public static final int MODE_FLAT = 0;
    public static final int MODE_GROUPED = 1;
    // 0: not initialized, 1: initialized, 256: error reported
    public int state = 0;
    /**
     * Maps each url to its entry; a duplicate url replaces the earlier map entry while the list in
     * imageGroups keeps both.
     */
    public HashMap<String, ImageInfo> imageInfoMap = null;
    /**
     * In MODE_FLAT this holds ImageInfo objects directly, in MODE_GROUPED one List<ImageInfo> per
     * group; every cast on it depends on mode matching what was loaded.
     */
    public List<Object> imageGroups = null;
    public ErrorListener errorListener;
    public BitmapPool imageLoader = null;
    public ImageDecoder decoder = null;
    public DecodeQueue decodeQueue = null;
    public ExecutorService executor = null;
    public int mode = MODE_FLAT;
    public Context context;
    public BoomInfoManager configParser = null;
    public BoomInfoManager localConfig;
    /**
     * Width of the decode window: how many images are queued at load time and how far ahead
     * scheduleWindow looks.
     */
    public int preloadCount = DEFAULT_PRELOAD_COUNT;


    public interface ErrorListener {
        void onError(int code, String message);
    }

    public MTImageManager(Context context) {
        this(context, DEFAULT_PRELOAD_COUNT);
    }

    public MTImageManager(Context context, int preloadCount) {
        this.preloadCount = preloadCount;
        this.context = context;
        imageInfoMap = new HashMap<String, ImageInfo>();
        imageGroups = new ArrayList<Object>();
        imageLoader = new BitmapPool();
    }

    public static BitmapPool getImageLoader(MTImageManager instance) {
        return instance.imageLoader;
    }

    /**
     * Returns null for an invalid path, a config load error, missing url lists or a failed grouped
     * load, else the parsed config. Because reset() nulls localConfig, a new BoomInfoManager is
     * built on every call.
     */
    public BoomConfig initWithConfig(String gift_id){
        if(FileUtils.isValidPath(gift_id) == false) return null;

        reset();
        Logger2.debug(TAG, "initWithFaceUGiftInfo: " + gift_id);

        int ret = 0;
        if (localConfig == null){
            localConfig = new BoomInfoManager();
        }
        ret = localConfig.loadConfig(gift_id);
        if(ret != 0){
            Logger2.error(TAG, "initWithFaceUGiftInfo: parseLocalConfig err:" + ret);
            return null;
        }

        List<Object> urllists = localConfig.getUrlLists();
        if(urllists == null) return null;
        ret = loadGroupedUrls(urllists);
        if(ret != 0){
            return null;
        }

        if(ret != 0){
            reset();
        }

        return localConfig.getConfig();
    }

    /**
     * Status variant: -19 for an invalid path, the loader's own nonzero code, -17 when there are
     * no url lists, or the loadGroupedUrls code. Any nonzero result resets the manager.
     * configParser survives between calls and is only reset.
     */
    public int initWithConfigStatus(String gift_id) {
        int ret = 0;
        if (FileUtils.isValidPath(gift_id) == false) {
            return -19;
        }
        reset();
        Logger2.debug(TAG, "initWithFaceUGiftInfo: " + gift_id);

        if (configParser == null) {
            configParser = new BoomInfoManager();
        }
        ret = configParser.loadConfig(gift_id);
        if (ret != 0) {
            Logger2.error(TAG, "initWithFaceUGiftInfo: parseLocalConfig err:" + ret);
        } else {
            List<Object> urllists = configParser.getUrlLists();
            if (urllists == null) {
                ret = -17;
            } else {
                ret = loadGroupedUrls(urllists);
            }
        }
        if (ret != 0) {
            reset();
        }
        return ret;
    }

    public void release() {
        // reset runs first so pending tasks and entries are dropped before the decoder is stopped
        // and the queue destroyed.
        reset();
        if (decoder != null) {
            decoder.stop();
            decoder.dispose();
            decoder = null;
        }
        if (decodeQueue != null) {
            decodeQueue.destroy();
            decodeQueue = null;
        }
        // After release these containers are null and the load methods do not recreate them, so
        // the instance is not loaded again afterwards.
        imageInfoMap = null;
        imageGroups = null;
        if (configParser != null) {
            configParser.reset();
            configParser = null;
        }
        context = null;
    }

    /**
     * Appends to whatever imageGroups already holds, without resetting, and gives each new entry
     * its list position as index. With preloadCount 4 and 10 urls, entries 0 to 3 are queued. A
     * null list returns -19.
     */
    public int preloadUrls(List<String> urllists) {
        synchronized (this){
            int retCode = 0;
            if (urllists != null) {
                for (int index = 0; index < urllists.size(); ++index) {
                    String url = urllists.get(index);
                    // In flat mode groupIndex is always 0 and index is the position within the
                    // shared list.
                    ImageInfo imageinfo = new ImageInfo(url, 0, imageGroups.size());
                    imageInfoMap.put(url, imageinfo);
                    Logger2.debug("xwc", "m_ImageInfoHash.put(): " + url);
                    imageGroups.add(imageinfo);
                }
                // Decoder and queue are built only on the first load. If attach or open fails, the
                // code returns early, leaving state unchanged and the decoder field set.
                if (decoder == null) {
                    decoder = new ImageDecoder();
                    decodeQueue = new DecodeQueue();
                    retCode = decoder.attach(decodeQueue);
                    if(retCode != 0) return retCode; //error
                    retCode = decoder.open();
                    if(retCode != 0) return retCode; //error
                }
                int groupCount = imageGroups.size();
                for (int index = 0; index < preloadCount && index < groupCount; ++index) {
                    ImageInfo imageinfo = (ImageInfo) imageGroups.get(index);
                    // Only RunInit entries are queued, so a repeated call does not queue images
                    // that are already decoding or decoded.
                    if (imageinfo.state == ImageState.RunInit) {
                        imageinfo.state = ImageState.RunDecing;
                        decodeQueue.add(imageinfo);
                    }
                }
                mode = MODE_FLAT;
                state = 1;
                return retCode;
            }
            return -19;
        }
    }

    public BoomInfoManager getConfigParser() {
        return configParser;
    }

    public BoomInfoManager getLocalConfig() {
        return localConfig;
    }

    /**
     * Each element of urlsGroups must itself be a List of url Strings, otherwise the casts throw.
     * An entry's groupIndex is its group's position and its index is its offset within the group.
     */
    public int loadGroupedUrls(List<Object> urlsGroups){
        synchronized (this){
            int retCode = 0;
            if (urlsGroups != null) {
                for (int index = 0; index < urlsGroups.size(); ++index) {
                    List<Object> urlsList = (List<Object>)urlsGroups.get(index);
                    List<ImageInfo> groupImageinfoList = new ArrayList<ImageInfo>();
                    imageGroups.add(groupImageinfoList);
                    for (int offset = 0; offset < urlsList.size(); offset++) {
                        String url = (String)urlsList.get(offset);
                        ImageInfo imageinfo = new ImageInfo(url, index, offset);
                        imageInfoMap.put(url, imageinfo);
                        Logger2.debug("xwc", "m_ImageInfoHash.put(): " + url);
                        groupImageinfoList.add(imageinfo);
                    }
                }

                if(decoder == null){
                    decoder = new ImageDecoder();
                    decodeQueue = new DecodeQueue();
                    retCode = decoder.attach(decodeQueue);
                    if(retCode != 0) return retCode;//error
                    retCode = decoder.open();
                    if(retCode != 0) return retCode; //error
                }

                // Queues row by row across groups, so every group's first image comes before any
                // group's second. With 2 groups and preloadCount 4 the order is g0[0], g1[0],
                // g0[1], g1[1], and so on. Entries with an empty url stay RunInit.
                for (int row = 0; row < preloadCount; ++row) {
                    for(int col = 0; col < imageGroups.size(); ++col) {
                        List<ImageInfo> urlsList = (List<ImageInfo>) imageGroups.get(col);
                        if(row < urlsList.size()){
                            ImageInfo imageinfo = urlsList.get( row );
                            if (!TextUtils.isEmpty(imageinfo.url)) {
                                imageinfo.state = ImageState.RunDecing;
                                decodeQueue.add(imageinfo);
                            }
                        }
                    }
                }
                mode = MODE_GROUPED;
                state = 1;
                return retCode;
            }
            return -19;
        }
    }

    public ImageInfo getImage(String url){
        return fetchImage(url, true);
    }

    public ImageInfo fetchImage(String url, boolean include){
        synchronized (this){
            ImageInfo imageinfo = null;
            // With include false and no active load, this returns the entry after dropping its
            // bitmap. After reset the map is empty, so it returns null.
            if((include == false && (state == 0 || 256 == state))) {
                imageinfo = imageInfoMap.get( url );
                if(imageinfo !=null){
                   imageinfo.releaseBitmap();
                }
                return imageinfo;
            }

            // With include true, nothing is served before a load or after an error report.
            if(0 == state || 256 == state ) return null;

            long ts1 = System.currentTimeMillis();

            imageinfo = (ImageInfo) imageInfoMap.get(url);
            int retCode = 0;

            if(imageinfo == null) {
                // Reporting also sets state to 256, so one unknown url makes later fetches return
                // null until the next load.
                notifyError( -20482, "image url is invalid:" + url);
                return null;
            } else if (imageinfo.state == ImageState.RunInit) {
                // An image that was never queued is decoded synchronously on the caller's thread.
                try { retCode = decodeImage(imageinfo); } catch (Throwable e){
                     e.printStackTrace();
                     notifyError( 0, "decode image error");
                     return null;
                }
                if(retCode != 0){
                     notifyError(retCode, "decode image error");
                }

            } else if (ImageState.RunDecing == imageinfo.state) {
                // Polls every millisecond until the decoder finishes. An interrupt ends the wait,
                // and the state check below then yields -18.
                while(imageinfo.state != ImageState.RunOk  && imageinfo.state != ImageState.RunErr) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            long ts2 = System.currentTimeMillis();

            // The window only moves after the requested image is available. A RunErr result after
            // waiting becomes -18, and the entry is released back to RunInit with the error
            // reported.
            if(retCode == 0) retCode = scheduleAround(imageinfo);
            if(retCode == 0){
                if(imageinfo.state != ImageState.RunOk) {
                     retCode = -18;
                } else{
                     long ts3 = System.currentTimeMillis();
                }
            }
            if(retCode!=0) {
                imageinfo.release();
                imageinfo = null;
                notifyError( retCode, "get image from local error");
            }
            return  imageinfo;
        }
    }

    //Start task for uncached picture.
    private int scheduleAround(ImageInfo imageinfo) {
        // Windowing applies only when the list holding the image is longer than preloadCount.
        // Shorter lists were fully queued at load and stay resident. In grouped mode the entry's
        // groupIndex selects the list.
        if(imageinfo == null) return -17; //error
        if(mode == MODE_FLAT) {
            if(imageGroups.size() > preloadCount) {
                return scheduleWindow( imageGroups, imageinfo );
            }
        } else {
            if (imageinfo.groupIndex < imageGroups.size()) {
                List<Object> groupImageInfos = (List<Object>) imageGroups.get( imageinfo.groupIndex );
                if ( ( groupImageInfos != null ) && ( groupImageInfos.size() > preloadCount ) ) {
                    return scheduleWindow( groupImageInfos, imageinfo );
                }
            }
        }
        return 0;
    }

    // Queues decoding for the images following the current one (wrapping around) within
    // preloadCount, and releases decoded or failed images outside that window.
    private int scheduleWindow(List<Object> groupImageInfos, ImageInfo imageinfo){
        // Example with count 10, preloadCount 4 and current index 8: the window is [8,12), so
        // offsets 9, 0 (as 10) and 1 (as 11) are kept or queued, while offsets 2 to 7 are released
        // if decoded.
        int count = groupImageInfos.size();
        int begin = imageinfo.index;
        int end = begin + preloadCount;

        // Starts after the current image and stops one short of wrapping back to it, so the
        // current image is never touched.
        for (int i = begin+1; i < begin+count; i++)
        {
            int offset = (i) % count;
            ImageInfo other_imageinfo =  (ImageInfo)groupImageInfos.get(offset);
            if(other_imageinfo == null) continue;

            if (ImageState.RunErr == other_imageinfo.state){
                // Failed entries go back to RunInit, so they are decoded again once they re-enter
                // the window.
                other_imageinfo.release();
                continue;
            }

            boolean in_range = inRange(other_imageinfo.index, begin, end);
            if (in_range == false)
            {
                // Adding count maps images that wrapped past the end of the list into the window's
                // range.
                in_range = inRange(other_imageinfo.index+count, begin, end);
            }

            if (in_range == true)
            {
                if (ImageState.RunInit == other_imageinfo.state)
                {
                    if (decodeQueue != null){
                        other_imageinfo.state = ImageState.RunDecing;
                        decodeQueue.add(other_imageinfo);
                    }
                    continue;
                }
            }
            else
            {
                if (ImageState.RunOk == other_imageinfo.state)
                {
                    other_imageinfo.release();
                } else {
                    // An image still decoding outside the window is only logged and left to
                    // finish.
                    if (ImageState.RunDecing == other_imageinfo.state) {
                        Logger2.error(TAG, "checkImageInfoList err state, index"+other_imageinfo.index+" url:"+other_imageinfo.url);
                    }
                }
            }
        }
        return 0;
    }

    public boolean inRange(int number, int min, int max)
    {
        // Half-open range: min is included, max is not.
        if (number >= min && number < max) return true;
        return false;
    }


    /**
     * Returns -23 for an invalid url and -18 for a file that decodes to no bitmap; otherwise the
     * entry ends in RunOk.
     */
    public int decodeImage(ImageInfo imageInfo){
        if(FileUtils.isValidUrl(imageInfo.url) == false) return -23;

        // Can run on the caller's thread or from the queue. The bitmap comes from the pool, and
        // recycling in ImageInfo returns it there.
        Bitmap bmp = imageLoader.decodeFile(imageInfo.url);
        if (bmp != null) {
            imageInfo.width = bmp.getWidth();
            imageInfo.height = bmp.getHeight();
            imageInfo.bitDepth = 32;
            imageInfo.channelCount = 1;
            imageInfo.bitmap = bmp;
        } else {
            return -18;
        }
        imageInfo.state = ImageState.RunOk;

        return 0;
    }

    /**
     * Everything happens under the manager's lock. Pending queue tasks are dropped, but a decode
     * already running is not stopped. Grouped inner lists are emptied before the outer list, and
     * mode returns to flat.
     */
    public void reset(){
        synchronized (this) {
            state = 0;
            if(decodeQueue != null) decodeQueue.clearTasks();
            if (imageGroups != null) {
                if(MODE_GROUPED == mode) {
                    for (int index = 0; index < imageGroups.size(); ++index) {
                        List<Object> groupImageInfos = (List<Object>) imageGroups.get(index);
                        groupImageInfos.clear();
                    }
                }
                imageGroups.clear();
            }
            if (imageInfoMap != null) {
                imageInfoMap.clear();
                Logger2.debug("xwc", " m_ImageInfoHash.clear(): ");
            }
            // configParser is kept and only reset, while localConfig is discarded so
            // initWithConfig builds a new one.
            if(configParser!=null) configParser.reset();
            if(localConfig != null){
                localConfig.clearUrlLists();
                localConfig = null;
            }
            mode = MODE_FLAT;
        }
    }

    public int setErrorListener(ErrorListener listener){
        synchronized (this) {
            errorListener = listener;
        }
        return 0;
    }

    /**
     * Static bridge that lets the inner task classes report through the outer instance.
     */
    public static int reportError(MTImageManager instance, int code, String msg){
        return instance.notifyError( code, msg );
    }

    private int notifyError(int code, String msg){
        // Any report, even one with code 0, sets state to 256. The listener is called while the
        // manager's lock is held.
        synchronized (this) {
            if(errorListener != null) errorListener.onError(code, msg);
            state = 256;
        }
        return 0;
    }


    /**
     * RunNone holds only until the ImageInfo constructor sets RunInit. Queuing moves an entry to
     * RunDecing, decoding to RunOk or RunErr, and release returns it to RunInit.
     */
    public enum ImageState {
        RunNone,
        RunInit,
        RunDecing,
        RunOk,
        RunErr
    }


    /**
     * index is the position within its list and groupIndex the group, which is 0 in flat mode;
     * both are fixed at construction.
     */
    public class ImageInfo {
        public volatile ImageState state = ImageState.RunNone;
        public String url;
        public int index;
        public int groupIndex;
        public Bitmap bitmap = null;
        public ByteBuffer buffer;
        public int width;
        public int height;
        public int bitDepth;
        public int channelCount;
        public int retries;

        public ImageInfo(String path, int n, int m){
            state = ImageState.RunInit;
            url = path;
            buffer = null;
            groupIndex = n;
            index = m;
        }

        /**
         * Clears the entry's identity, then frees its decoded data.
         */
        public int resetInfo(){
            url = null;
            groupIndex = 0;
            index = 0;
            return release();
        }

        /**
         * Also zeroes the dimensions; releaseBitmap below keeps them. Both hand a live bitmap back
         * to the outer manager's pool.
         */
        public int release(){
            state = ImageState.RunInit;
            retries = 0;
            width = 0;
            height = 0;
            bitDepth = 0;
            channelCount = 0;
            if(bitmap != null && bitmap.isRecycled() == false) {
                getImageLoader(MTImageManager.this).recycle(bitmap);
                bitmap = null;
            }
            return 0;
        }

        public int releaseBitmap(){
            state = ImageState.RunInit;
            retries = 0;
            if(bitmap != null && bitmap.isRecycled() == false) {
                getImageLoader(MTImageManager.this).recycle(bitmap);
                bitmap = null;
            }
            return 0;
        }
    }

    /**
     * Decodes one entry and records RunOk or RunErr, reporting any failure through the manager.
     */
    public class DecodeTask implements Runnable {
        public ImageInfo info = null;

        public DecodeTask(ImageInfo imageinfo){
            info = imageinfo;
        }


        @Override
        public void run() {
            int retCode = 0;
            try { retCode = decodeImage(info); } catch(Throwable e){
                 e.printStackTrace();
                 info.state = ImageState.RunErr;
                 reportError( MTImageManager.this, 0, "decode image error");
                 return ;
            }
            if(retCode == 0){
                 info.state = ImageState.RunOk;
            } else {
                 info.state = ImageState.RunErr;
                 reportError( MTImageManager.this, retCode, "decode image error");
            }
        }
    }

    /**
     * FIFO of entries guarded by its own monitor, separate from the manager's lock. Each run call
     * takes at most the oldest entry and decodes it.
     */
    public class DecodeQueue implements Runnable {
        public List<ImageInfo> tasks = null;

        public DecodeQueue(){
            tasks = new ArrayList<ImageInfo>();
        }

        public int add(ImageInfo imageInfo){
            if(imageInfo == null) return -19;
            synchronized (this){
                tasks.add(imageInfo);
            }
            return 0;
        }

        public int clearTasks(){
            synchronized (this){
                if(tasks != null) tasks.clear();
            }
            return 0;
        }

        public void destroy(){
            // The list is null afterwards; clearTasks checks for that, but add and run do not.
            clearTasks();
            tasks = null;
        }

        @Override
        public void run() {
            ImageInfo info = null;
            int retCode = 0;
            synchronized (this) {
                if (tasks.size() > 0) {
                    info = tasks.remove(0);
                }
            }

             if((info != null)) {
                 try {
                      retCode = decodeImage(info);
                 } catch (Throwable e) {
                        e.printStackTrace();
                        info.state = ImageState.RunErr;
                        reportError( MTImageManager.this, 0, "decode image error");
                        return;
                    }
                    if (retCode != 0) {
                        info.state = ImageState.RunErr;
                        Logger2.error(TAG, "decodeImageError  image=" + info.url);
                        reportError( MTImageManager.this, retCode, "decode image error");
                    }else {
                        info.state = ImageState.RunOk;
                    }
                }


        }
    }

    /**
     * Prepares an Android Looper on its own thread, signals ready, then loops. urls and
     * imageInfoMap are only stored. handler is a java.util.logging Handler whose methods do
     * nothing.
     */
    public class LooperThread2 extends Thread {
        public List<String> urls = null;
        public HashMap<String, ImageInfo> imageInfoMap = null;
        public boolean ready = false;
        public boolean quit = false;
        public Handler handler = null;

        public LooperThread2(List<String> urllists, HashMap<String, ImageInfo> hashInfo) {
            urls = urllists;
            imageInfoMap = hashInfo;
        }

        public void quit() {
            quit = true;
        }

        public void waitReady() {
            // Polls every millisecond and keeps polling after an interrupt. ready is set right
            // after Looper.prepare, before handler is assigned.
            while (ready == false) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            ready = true;
            handler = new Handler(){

                @Override
                public void flush() {

                }

                @Override
                public void close() throws SecurityException {

                }

                @Override
                public void publish(LogRecord logRecord) {

                }
            };
            Looper.loop();
        }
    }
}
