/*
 * Finds image and video files on shared storage by combining MediaStore queries with direct
 * directory walks, and reports progress and results to listeners. A single MediaScanner, usually
 * obtained through getInstance, builds its scanner objects in initScanners. startScan starts each
 * of them and then posts MSG_START to handler, which forwards messages to the ScanCallback. Folder
 * scanners derived from BaseScanner list fixed folders in loadSources and walk them on the shared
 * static executor. The two inner scanners instead run one task that walks storage roots into the
 * outer videoFileList, imageFileList and extraDirs, queries MediaStore, and appends directory
 * finds that MediaStore did not return. storagePath must be set before any loadSources call,
 * because every folder path is built from it.
 */
package app.media.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.cloud.config.MediaIndexWriter;
import app.cloud.config.StorageHelper;
import common.log.DebugLog;

import com.media.editor.MediaApplication;
import com.media.editor.scan.MediaBean;
import com.media.editor.util.FileUtil;
import com.qihoo.vue.QhMediaInfo;

import common.log.Logger2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 媒体扫描
 */
public class MediaScanner {
    /**
     * Lazily filled singleton; getInstance creates it from the first Context it receives, and
     * later calls return it and ignore their argument.
     */
    public static MediaScanner instance = null;
    /**
     * Static and overwritten by initScanners each time a MediaScanner is constructed; all
     * loadSources paths and the inner scanners' first walk start from this value.
     */
    public static String storagePath;
    public Context context;

    // target packages
    public static final String ucBrowserPackage = "com.UCMobile";                              // uc browser
    /**
     * These constants are passed as the second MediaFolder constructor argument in the loadSources
     * methods below, one constant per group of folders.
     */
    public static final String qqPackage = "com.tencent.mobileqq";                             // QQ
    public static final String qqBrowserPackage = "com.tencent.mtt";                           // QQ 浏览器
    public static final String gifMakerPackage = "com.smile.gifmaker";                         // 快手短视频
    public static final String videoEditorPackage = "com.yixia.videoeditor";
    public static final String weChatPackage = "com.tencent.mm";                               // 微信

    /**
     * The image query's selection; its four placeholders line up with imageMimeTypes.
     */
    public static final String imageMimeSelection = "mime_type = ? or mime_type = ? or mime_type = ? or mime_type = ? ";

    /**
     * Tag used for the Logger2 timing and progress lines throughout the scanners.
     */
    public static final String LOG_TAG = "ScanMedia";

    /**
     * Static pool shared by the outer class and every scanner; createExecutor builds it lazily,
     * and handler shuts it down and sets it to null once finishedCount reaches totalCount, so the
     * next createExecutor call builds a fresh pool.
     */
    public static ExecutorService executor;
    /**
     * Incremented by handler for every MSG_VIDEO_FOUND, MSG_IMAGE_FOUND and MSG_FINISH message;
     * startScan resets it to 0.
     */
    public int finishedCount = 0;
    /**
     * The target handler compares finishedCount against in the MSG_VIDEO_FOUND branch; startScan
     * restores it from initialTotal.
     */
    public int totalCount = 0;
    public HashMap<String, MediaFolder> sourceMap = new HashMap<>();

    //扫描开始 结束
    public static final int MSG_START = 0;
    /**
     * ScanTask posts MSG_VIDEO_FOUND for a folder whose root directory exists, after adding its
     * results to the folder, and MSG_IMAGE_FOUND for a folder whose root is missing; handler
     * reports the first through onFolderScanned and the second only through onProgress.
     */
    public static final int MSG_VIDEO_FOUND = 1;
    public static final int MSG_IMAGE_FOUND = 2;
    public static final int MSG_FINISH = 3;

    /**
     * Both inner scanners replace these two lists with new ones at the start of each run,
     * scanDirectory fills them, and getVideoList and getImageList hand them to the merge steps
     * that follow the MediaStore queries.
     */
    public List<MediaBean> videoFileList;//所有视频文件
    public List<MediaBean> imageFileList;//所有图片文件

    /**
     * Captured when totalCount is first read, and captured again in initScanners; startScan copies
     * it back into totalCount, so it fixes the value the completion check in handler compares
     * with.
     */
    public int initialTotal = totalCount;
    /**
     * Set to true by startScan once every scanner has been started.
     */
    public boolean scanning = false;
    /**
     * Recorded when MSG_START is handled, and used to log the elapsed time when handler sees
     * finishedCount reach totalCount.
     */
    public long startTime = 0;
    /**
     * systemMediaScanner is created only on demand by getSystemMediaScanner; the other scanners
     * are created and given their sources in initScanners.
     */
    public SystemMediaScanner systemMediaScanner;
    public WeChatScanner weChatScanner;
    public QqScanner qqScanner;
    public GifShowScanner gifScanner;
    public VideoEditorScanner videoEditorScanner;
    public QqBrowserScanner qqBrowserScanner;
    public UcScanner ucScanner;
    public FilteredMediaScanner filteredMediaScanner;
    /**
     * The six entries are bound by position to the six "mime_type=?" placeholders in the video
     * selection strings of both inner scanners, so adding a type means adding a placeholder there
     * too.
     */
    public static final String[] videoMimeTypes = {
            "video/mp4",
            "video/avi",
            "video/quicktime",
            "video/webm",
            "video/x-ms-wmv",
            "video/x-matroska"//mkv
    };
    /**
     * ContentResolver.query binds selection arguments to the "?" placeholders in order, so the
     * length of this array and the placeholder count in imageMimeSelection must change together.
     */
    public static final String[] imageMimeTypes = {
            "image/jpeg",
            "image/png",
            "image/jpg",
            "image/gif"
    };
    /**
     * Filled by scanDirectory, only when checkVideoPath is true, with subdirectories whose names
     * contain "video" or "Video"; each inner scanner then walks every entry one level deep.
     */
    public List<File> extraDirs;
    /**
     * Assigned in startScan before MSG_START is posted; every handler branch dereferences it.
     */
    public ScanCallback callback;
    /**
     * A Handler built with the no-argument constructor binds to the Looper of the thread that runs
     * this field initializer, so all ScanCallback methods run on the thread that constructed the
     * MediaScanner.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // onStart runs when this message is dequeued, which can be after the scanners
                // started in startScan have already begun work on the pool.
                case MSG_START:
                    callback.onStart();
                    startTime = System.currentTimeMillis();
                    break;
                case MSG_VIDEO_FOUND:
                    // Each message counts as one finished unit, even when its obj holds a list of
                    // several folders.
                    finishedCount++;
                    Object mediaMap = (msg.obj);
                    // obj is either a single MediaFolder, which is what ScanTask sends, or a List
                    // of folders; in the list case every folder is reported with the same
                    // finishedCount.
                    if (mediaMap instanceof MediaFolder) {
                        MediaFolder mediaFolder = (MediaFolder) mediaMap;
                        callback.onFolderScanned(finishedCount, totalCount, mediaFolder.name, mediaFolder.photos, mediaFolder.videos);
                    } else {
                        List<MediaFolder> list = (List) mediaMap;
                        for (MediaFolder mediaFolder : list) {
                            callback.onFolderScanned(finishedCount, totalCount, mediaFolder.name, mediaFolder.photos, mediaFolder.videos);
                        }
                    }
                    // Only this branch checks for completion; shutdown lets already queued tasks
                    // finish, and nulling the field makes createExecutor build a new pool for the
                    // next scan.
                    if (finishedCount == totalCount) {
                        callback.onScanDone(finishedCount);
                        if (!executor.isShutdown()) {
                            executor.shutdown();
                        }
                        executor = null;
                        Logger2.i("ScanMedia", "thread耗时 " + (System.currentTimeMillis() - startTime));
                    }
                    break;
                case MSG_IMAGE_FOUND:
                    // This kind of message increments the count but never triggers onScanDone on
                    // its own.
                    finishedCount++;
                    mediaMap = msg.obj;
                    if (mediaMap instanceof MediaFolder) {
                        MediaFolder mediaFolder = (MediaFolder) mediaMap;
                        callback.onProgress(finishedCount, totalCount, mediaFolder.name);

                    } else {
                        List<MediaFolder> list = (List) mediaMap;
                        for (MediaFolder mediaFolder : list) {
                            callback.onProgress(finishedCount, totalCount, mediaFolder.name);
                        }
                    }
                    break;
                case MSG_FINISH:
                    // arg1 carries the total that onTotalFound receives.
                    finishedCount++;
                    callback.onTotalFound(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Returns the shared static pool, creating it through createExecutor when it is null, so every
     * scanner submits to the same pool.
     */
    public static ExecutorService getExecutor() {
        return createExecutor();
    }

    /**
     * initScanners runs here, so each new MediaScanner resets storagePath and rebuilds every
     * scanner with fresh source lists.
     */
    public MediaScanner(Context context) {
        this.context = context;
        initScanners();
    }

    public static MediaScanner getInstance(Context context) {
        if (instance == null) {
            instance = new MediaScanner(context);
        }
        return instance;
    }

    /**
     * Built on first use; its loadSources is empty, so the call only keeps the DirectoryProvider
     * contract.
     */
    public SystemMediaScanner getSystemMediaScanner() {
        if (systemMediaScanner == null) {
            systemMediaScanner = new SystemMediaScanner();
            systemMediaScanner.loadSources();
        }
        return systemMediaScanner;
    }

    public WeChatScanner getWeChatScanner() {
        return weChatScanner;
    }

    public static String getStoragePath() {
        return storagePath;
    }

    public static String[] getVideoMimeTypes() {
        return videoMimeTypes;
    }

    public static String[] getImageMimeTypes() {
        return imageMimeTypes;
    }

    /**
     * Returns the scanner's own list object rather than a copy; the inner scanners replace it at
     * the start of each run.
     */
    public static List getVideoList(MediaScanner scanner) {
        return scanner.videoFileList;
    }

    public static List getImageList(MediaScanner scanner) {
        return scanner.imageFileList;
    }

    /**
     * Static bridge to the private excludeExistingPaths; the result holds the entries of newList
     * whose path does not occur in oldList.
     */
    public static List excludeExisting(MediaScanner scanner, List oldList, List newList) {
        return scanner.excludeExistingPaths(oldList, newList);
    }

    /**
     * Recursive walk; collectMedia delivers each accepted file only through the listener, so
     * callers gather results inside onMediaFound.
     */
    public static void scanFolderWithListener(List<MediaBean> imageList, List<MediaBean> videoList, boolean complexSearch, File folder, MediaFoundListener listener) {
        collectMedia(imageList, videoList, complexSearch, folder, listener);
    }

    /**
     * Walks only the direct children of folder; when complexSearch is true, videos of duration
     * 3000 or less are dropped.
     */
    public static void scanFolderCollect(List<MediaBean> imageList, List<MediaBean> videoList, List<MediaBean> combinedList, boolean complexSearch, File folder, MediaFoundListener listener) {
        collectMediaWithDuration(imageList, videoList, combinedList, complexSearch, folder, listener);
    }


    /**
     * Called once per accepted file, on the thread that runs the walk.
     */
    public interface MediaFoundListener {
        void onMediaFound(MediaBean mediaBean);
    }

    /**
     * Scans a fixed list of folders in parallel. Subclasses fill sources in loadSources;
     * startScanning submits one pool task per folder, each task adds its finds to the synchronized
     * lists through MediaFoundListener, and the task that finishes last calls onFinish and marks
     * the scanner done.
     */
    public static class BaseScanner {
        public static final int STATE_IDLE = 0;
        public static final int STATE_RUNNING = 1;
        public static final int STATE_DONE = 2;

        /**
         * Moves from STATE_IDLE to STATE_RUNNING in start or startScanning, and to STATE_DONE
         * after onFinish.
         */
        public int state;
        public List<MediaFolder> sources;
        public long startTime;
        /**
         * Replaced on every run; folder tasks increment it as they end, and the task that brings
         * it to sources.size() finishes the scan.
         */
        public AtomicInteger completedCount;
        public ScanListener listener;
        /**
         * Suppresses onProgress calls that arrive after onFinish; it is reset to false when a new
         * run starts.
         */
        public boolean finished;

        /**
         * When true, video durations are read and only videos longer than 3000 are kept, and
         * combinedList is created and receives both images and kept videos.
         */
        public boolean filterShortVideos = false;
        public List<MediaBean> videoList;
        public List<MediaBean> imageList;
        public List<MediaBean> combinedList;

        /**
         * onProgress fires once per accepted item, from pool threads; onFinish fires once per run.
         */
        public interface ScanListener {
            void onProgress();

            void onFinish();
        }

        public void start() {
            startScanning(false);
        }


        public boolean isDone() {
            return state == STATE_DONE;
        }

        /**
         * Returns without work when no sources were loaded or a run is in progress; a scanner in
         * STATE_DONE may run again, which replaces all result lists.
         */
        public void startScanning(boolean complexSearch) {
            if (sources == null || state == STATE_RUNNING) {
                return;
            }
            state = STATE_RUNNING;
            finished = false;
            // Assigns the outer class's static executor, creating it when null.
            executor = getExecutor();
            completedCount = new AtomicInteger();
            // Synchronized because up to eight pool threads add to these lists at the same time.
            videoList = Collections.synchronizedList(new ArrayList<MediaBean>());
            imageList = Collections.synchronizedList(new ArrayList<MediaBean>());
            if (filterShortVideos) {
                combinedList = Collections.synchronizedList(new ArrayList<MediaBean>());
            }
            startTime = System.currentTimeMillis();
            // One task per folder, so folders are scanned concurrently up to the pool size of
            // eight, and the order of results across folders is not fixed.
            for (final MediaFolder folder : sources) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.i(LOG_TAG, folder.name + " 扫描开始 " + System.currentTimeMillis());
                        // These locals shadow the scanner's own lists, which is why the listeners
                        // below write through BaseScanner.this.
                        ArrayList<MediaBean> imageList = new ArrayList<>();
                        ArrayList<MediaBean> videoList = new ArrayList<>();
                        File folderRoot = new File(folder.path);
                        // A missing folder still reaches the completion counter below, so it
                        // cannot keep onFinish from being called.
                        if (folderRoot.exists() && folderRoot.isDirectory()) {
                            // Folders marked selectable are walked recursively; the others get a
                            // one-level walk.
                            if (folder.selectable) {
                                MediaScanner.scanFolderWithListener(imageList, videoList, filterShortVideos, folderRoot, new MediaFoundListener() {
                                    @Override
                                    public void onMediaFound(MediaBean mediaBean) {
                                        // An exception, for example from reading media info, drops
                                        // only this item; progress is still reported afterwards.
                                        try {
                                            // type 0 为视频, 1 为图片
                                            if (mediaBean.type == 0) {
                                                // Playlist files ending in .m3u8 and items without a
                                                // path are never added.
                                                if (mediaBean.path != null && !mediaBean.path.endsWith(".m3u8")) {
                                                    if (filterShortVideos) {
                                                        // Example: a duration of 2500 drops the video, while
                                                        // 3001 keeps it and also puts it in combinedList.
                                                        mediaBean.duration = new QhMediaInfo(mediaBean.path).getDuration();
                                                        if (mediaBean.duration > 3000L) {
                                                            BaseScanner.this.videoList.add(mediaBean);
                                                            if (combinedList != null) {
                                                                combinedList.add(mediaBean);
                                                            }
                                                        }
                                                    } else {
                                                        BaseScanner.this.videoList.add(mediaBean);
                                                    }

                                                }
                                            } else {
                                                // Every item that is not type 0 is treated as an
                                                // image and kept without further checks.
                                                BaseScanner.this.imageList.add(mediaBean);
                                                if (filterShortVideos) {
                                                    if (combinedList != null) {
                                                        combinedList.add(mediaBean);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // finished becomes true only after onFinish, so progress
                                        // calls racing with the final task can still slip through
                                        // before that point.
                                        if (listener != null) {
                                            if (!finished) {
                                                listener.onProgress();
                                            }
                                        }
                                    }
                                });

                            } else {
                                // complexSearch is passed as false, so collectMediaWithDuration
                                // reads no durations itself and the short-video filter is applied
                                // only in this listener.
                                MediaScanner.scanFolderCollect(imageList, videoList, null, false, folderRoot, new MediaFoundListener() {
                                    @Override
                                    public void onMediaFound(MediaBean mediaBean) {
                                        if (mediaBean.type == 0) {
                                            if (mediaBean.path != null && !mediaBean.path.endsWith(".m3u8")) {
                                                if (filterShortVideos) {
                                                    mediaBean.duration = new QhMediaInfo(mediaBean.path).getDuration();
                                                    if (mediaBean.duration > 3000L) {
                                                        BaseScanner.this.videoList.add(mediaBean);
                                                        if (combinedList != null) {
                                                            combinedList.add(mediaBean);
                                                        }
                                                    }
                                                } else {
                                                    BaseScanner.this.videoList.add(mediaBean);
                                                }

                                            }
                                        } else {
                                            BaseScanner.this.imageList.add(mediaBean);
                                            if (filterShortVideos) {
                                                if (combinedList != null) {
                                                    combinedList.add(mediaBean);
                                                }
                                            }
                                        }
                                        if (listener != null) {
                                            if (!finished) {
                                                listener.onProgress();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        // incrementAndGet makes exactly one task see the final count: with three
                        // folders, whichever task finishes third gets 3 and runs onFinish on its
                        // pool thread. The logged name is that task's folder, not the whole
                        // scanner.
                        if (completedCount.incrementAndGet() == sources.size()) {
                            Logger2.d(LOG_TAG, folder.name + " 扫描完成 耗时 " + (System.currentTimeMillis() - startTime));
                            if (listener != null) {
                                listener.onFinish();
                            }
                            // The state changes only after onFinish returns, so isDone() is still
                            // false while onFinish runs.
                            state = STATE_DONE;
                            finished = true;
                        }

                    }
                });

            }
        }

        public void setListener(ScanListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Non-static inner scanner that uses the outer context and result lists. Its single task walks
     * the storage root, DCIM and any extra video directories, queries MediaStore for videos and
     * then images, appends directory finds that MediaStore did not return, sorts each list, and
     * calls onFinish. Files under this app's own Android/data directory are left out of the query
     * results.
     */
    public class FilteredMediaScanner extends BaseScanner implements MediaScanner.DirectoryProvider {
        public boolean finished2;

        @Override
        public boolean isDone() {
            return state == STATE_DONE;
        }

        /**
         * Overrides the per-folder flow completely; sources are never read, and only a running
         * scan blocks a new start.
         */
        @Override
        public void start() {
            if (state == STATE_RUNNING) {
                return;
            }
            state = STATE_RUNNING;
            // The work still runs on the shared static pool, as a single task.
            executor = getExecutor();
            startTime = System.currentTimeMillis();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.i(LOG_TAG, "系统相册扫描开始 " + System.currentTimeMillis());
                    // Plain lists are enough here because only this one task writes them.
                    videoList = new ArrayList<>();
                    imageList = new ArrayList<>();
                    if (filterShortVideos) {
                        combinedList = new ArrayList<>();
                    }
                    // Both inner scanners reset and fill these same outer fields.
                    videoFileList = new ArrayList<>();//所有视频文件
                    imageFileList = new ArrayList<>();//所有图片文件
                    extraDirs = new ArrayList<>();
                    File dir = new File(storagePath);
                    // Only the storage root is scanned with checkVideoPath true, so only its
                    // direct subdirectories can be added to extraDirs; scanDirectory itself goes
                    // one level deep.
                    scanPath(dir, true);

                    File picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
                    scanPath(picturesDir, false);

                    // Each extra directory is walked one level, and with checkVideoPath false, so
                    // no further directories are added while iterating.
                    if (extraDirs.size() != 0) {
                        for (File videoDir : extraDirs) {
                            scanPath(videoDir, false);
                        }
                    }

                    Uri external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    // Newest modification time first.
                    String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc";
                    String[] projection = new String[]{
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATE_MODIFIED,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT,
                    };
                    // Six placeholders, one for each entry returned by getVideoMimeTypes().
                    String selection = "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?";
                    ContentResolver resolver = context.getContentResolver();

                    Cursor cursor = resolver.query(external, projection, selection, getVideoMimeTypes(), sortOrder);
                    Logger2.d(LOG_TAG, "系统视频 查询 耗时 " + (System.currentTimeMillis() - startTime));
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            MediaBean mediaBean = new MediaBean();
                            mediaBean.type = 0;
                            mediaBean.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            mediaBean.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                            // MediaStore stores DATE_MODIFIED in seconds, while File.lastModified
                            // uses milliseconds; multiplying by 1000 lets query rows and directory
                            // finds compare on the same scale, e.g. 100 becomes 100000.
                            mediaBean.lastModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000L;
                            mediaBean.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                            mediaBean.width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                            mediaBean.height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                            // Rows with zero duration or zero size are skipped before any path
                            // checks.
                            if (mediaBean.duration == 0 || mediaBean.size == 0) {
                                continue;
                            }
                            // Leaves out files stored under this application's own Android/data
                            // directory.
                            if (!mediaBean.path.contains("Android/data/" + MediaApplication.getAppContext().getPackageName())) {
                                if (mediaBean.path != null) {
                                    if (!mediaBean.path.endsWith(".m3u8")) {//网络视频
                                        videoList.add(mediaBean);
                                        if (listener != null) {
                                            listener.onProgress();
                                        }
                                    }
                                }


                            }

                        }
                        cursor.close();
                    }
                    // excludeExisting is given videoList as oldList and the directory results as
                    // newList, so the appended entries are files the directory walk found that
                    // MediaStore did not return. Example: MediaStore yields a.mp4; the walk found
                    // a.mp4 and b.mp4; only b.mp4 is appended.
                    if (getVideoList(MediaScanner.this).size() != 0) {
                        List oldList = getVideoList(MediaScanner.this);
                        videoList.addAll(excludeExisting(getOuterScanner(), videoList, oldList));
                    }

                    // Sorting follows the merge so that appended directory entries are ordered
                    // together with the query rows.
                    MediaSorter.sort(videoList);

                    Logger2.d(LOG_TAG, "系统视频 总耗时 " + (System.currentTimeMillis() - startTime));

                    external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
                    projection = new String[]{
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.DATE_MODIFIED
                    };

                    resolver = context.getContentResolver();
                    // imageMimeSelection has four placeholders, which match the four
                    // imageMimeTypes.
                    cursor = resolver.query(external, projection, MediaScanner.imageMimeSelection, MediaScanner.getImageMimeTypes(), sortOrder);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                            // 1024 * 10 is 10240 bytes; an image of exactly 10240 bytes is still
                            // skipped, because the comparison is strict.
                            if (size > 1024 * 10) { //忽略10K 一下的
                                MediaBean mediaBean = new MediaBean();
                                mediaBean.type = 1;
                                mediaBean.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                mediaBean.size = size;
                                mediaBean.lastModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)) * 1000L;
                                if (!mediaBean.path.contains("Android/data/" + MediaApplication.getAppContext().getPackageName())) {
                                    imageList.add(mediaBean);
                                    if (listener != null) {
                                        listener.onProgress();
                                    }

                                }

                            }

                        }
                        cursor.close();
                    }
                    // Same merge as for videos: images found by scanDirectory but absent from the
                    // query are appended.
                    if (getImageList(MediaScanner.this).size() != 0) {
                        List oldList = getImageList(MediaScanner.this);
                        imageList.addAll(excludeExisting(getOuterScanner(), imageList, oldList));
                    }

                    MediaSorter.sort(imageList);

                    Logger2.d(LOG_TAG, "系统图片 耗时 " + (System.currentTimeMillis() - startTime));

                    if (combinedList != null) {
                        DebugLog.d("dev02", "Fragment_SelectItems-onFinish-out-back1-mVideoImageList.size()->" + combinedList.size() + "-mVideoList.size()->" + videoList.size() + "-mImageList.size()->" + imageList.size());
                    } else {
                        DebugLog.d("dev02", "Fragment_SelectItems-onFinish-out-back1->-mVideoList.size()->" + videoList.size() + "-mImageList.size()->" + imageList.size());
                    }
                    // Flags are set after onFinish, so listeners that call isDone() from inside
                    // onFinish still see false.
                    if (listener != null) {
                        listener.onFinish();
                    }
                    finished2 = true;
                    finished = true;
                    state = STATE_DONE;
                }
            });
        }

        /**
         * Intentionally empty: sources stays null, which this scanner's start never reads.
         */
        @Override
        public void loadSources() {
        }

        /**
         * Lets the nested Runnable pass the outer instance to the static excludeExisting.
         */
        final MediaScanner getOuterScanner() {
            return MediaScanner.this;
        }
    }

    /**
     * Same flow as FilteredMediaScanner, with these differences: rows are dropped by
     * FileUtil.isExcluded instead of the app-directory check, the short-video filter is applied in
     * the video query loop, and combinedList, when present, receives the sorted videos followed by
     * the sorted images.
     */
    public class SystemMediaScanner extends MediaScanner.BaseScanner implements MediaScanner.DirectoryProvider {
        public boolean finished3;

        @Override
        public boolean isDone() {
            return state == STATE_DONE;
        }

        @Override
        public void start() {
            if (state == STATE_RUNNING) {
                return;
            }
            state = STATE_RUNNING;
            executor = getExecutor();
            startTime = System.currentTimeMillis();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.i(LOG_TAG, "系统相册扫描开始 " + System.currentTimeMillis());


                    videoList = new ArrayList<>();
                    imageList = new ArrayList<>();
                    if (filterShortVideos) {
                        combinedList = new ArrayList<>();
                    }
                    videoFileList = new ArrayList<>();//所有视频文件
                    imageFileList = new ArrayList<>();//所有图片文件
                    extraDirs = new ArrayList<>();
                    File dir = new File(storagePath);
                    scanPath(dir, true);

                    File picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
                    scanPath(picturesDir, false);

                    if (extraDirs.size() != 0) {
                        for (File videoDir : extraDirs) {
                            scanPath(videoDir, false);
                        }
                    }

                    Uri external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc";
                    String[] projection = new String[]{
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATE_MODIFIED,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT,
                    };
                    String selection = "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?";
                    ContentResolver resolver = context.getContentResolver();

                    Cursor cursor = resolver.query(external, projection, selection, getVideoMimeTypes(), sortOrder);
                    Logger2.d(LOG_TAG, "系统视频 查询 耗时 " + (System.currentTimeMillis() - startTime));
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            MediaBean mediaBean = new MediaBean();
                            mediaBean.type = 0;
                            mediaBean.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            mediaBean.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                            mediaBean.lastModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000L;
                            mediaBean.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                            mediaBean.width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                            mediaBean.height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                            if (mediaBean.duration == 0 || mediaBean.size == 0) {
                                continue;
                            }
                            // Playlists are dropped before the exclusion check, so
                            // FileUtil.isExcluded is never called for them.
                            if (mediaBean.path.endsWith(".m3u8")) {//网络视频
                                continue;
                            }
                            // FileUtil.isExcluded decides per file; rows it rejects produce no
                            // bean and no progress call.
                            if (FileUtil.isExcluded(new File(mediaBean.path))) {
                                continue;
                            }

                            // MediaStore DURATION is in milliseconds, so 3000 means three seconds;
                            // a row with 2999 is dropped, and so is one with exactly 3000.
                            if (filterShortVideos) {
                                if (mediaBean.duration > 3000L) {
                                    videoList.add(mediaBean);
                                }
                            } else {
                                videoList.add(mediaBean);
                            }
                            if (listener != null) {
                                listener.onProgress();
                            }


                        }
                        cursor.close();
                    }
                    // The appended entries come from scanDirectory, which scanPath runs with
                    // complexSearch false, so they are kept whenever their duration is nonzero,
                    // even while filterShortVideos is on.
                    if (getVideoList(MediaScanner.this).size() != 0) {
                        List oldList = getVideoList(MediaScanner.this);
                        videoList.addAll(excludeExisting(getOuterScanner(), videoList, oldList));
                    }
                    DebugLog.d("dev02", "Fragment_SelectItems-onFinish-out-back1-videoFileList.size()->" + MediaScanner.getVideoList(MediaScanner.this).size());

                    MediaSorter.sort(videoList);

                    // Added after the sort, so combinedList holds all videos first, then all
                    // images.
                    if (combinedList != null) {
                        combinedList.addAll(videoList);
                    }

                    Logger2.d(LOG_TAG, "系统视频 总耗时 " + (System.currentTimeMillis() - startTime));

                    external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
                    projection = new String[]{
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.DATE_MODIFIED
                    };

                    resolver = context.getContentResolver();
                    cursor = resolver.query(external, projection, MediaScanner.imageMimeSelection, MediaScanner.getImageMimeTypes(), sortOrder);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                            // Same 10240-byte cut-off as in the directory walks.
                            if (size > 1024 * 10) { //忽略10K 一下的
                                MediaBean mediaBean = new MediaBean();
                                mediaBean.type = 1;
                                mediaBean.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                mediaBean.size = size;
                                mediaBean.lastModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)) * 1000L;
                                // The exclusion check runs after the size check, so small files
                                // are dropped without consulting FileUtil.
                                if (FileUtil.isExcluded(new File(mediaBean.path))) {
                                    continue;
                                }
                                imageList.add(mediaBean);
                                if (listener != null) {
                                    listener.onProgress();
                                }
                            }

                        }
                        cursor.close();
                    }
                    DebugLog.d("dev02", "Fragment_SelectItems-onFinish-out-back1-imageFileList.size()->" + MediaScanner.getImageList(MediaScanner.this).size());
                    // Merges images found by the directory walk that the query did not return,
                    // using the same argument order as for videos.
                    if (getImageList(MediaScanner.this).size() != 0) {
                        List oldList = getImageList(MediaScanner.this);
                        imageList.addAll(excludeExisting(getOuterScanner(), imageList, oldList));
                    }

                    MediaSorter.sort(imageList);

                    // Images follow the videos already in combinedList.
                    if (combinedList != null) {
                        combinedList.addAll(imageList);
                    }

                    Logger2.d(LOG_TAG, "系统图片 耗时 " + (System.currentTimeMillis() - startTime));

                    if (combinedList != null) {
                        DebugLog.d("dev02", "Fragment_SelectItems-onFinish-out-back1-mVideoImageList.size()->" + combinedList.size() + "-mVideoList.size()->" + videoList.size() + "-mImageList.size()->" + imageList.size());
                    } else {
                        DebugLog.d("dev02", "Fragment_SelectItems-onFinish-out-back1->-mVideoList.size()->" + videoList.size() + "-mImageList.size()->" + imageList.size());
                    }
                    if (listener != null) {
                        listener.onFinish();
                    }
                    finished3 = true;
                    finished = true;
                    state = STATE_DONE;
                }
            });
        }

        /**
         * Empty, so getSystemMediaScanner's loadSources call leaves sources null; this scanner's
         * start does not use it.
         */
        @Override
        public void loadSources() {
        }

        final MediaScanner getOuterScanner() {
            return MediaScanner.this;
        }
    }



    /**
     * Two folders under the storage root are always listed; two more, video and image2, are added
     * only under the directory chosen by findWeChatDataDir.
     */
    public static class WeChatScanner extends MediaScanner.BaseScanner implements MediaScanner.DirectoryProvider {
        @Override
        public void loadSources() {
            sources = new ArrayList<>();
            // Paths are fixed when loadSources runs, so a later change to storagePath does not
            // reach them until the scanners are rebuilt.
            MediaFolder deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/tencent/MicroMsg/WeiXin", weChatPackage);
            sources.add(deepFolder);

            deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/tencent/MicroMsg/Download", weChatPackage);
            sources.add(deepFolder);

            // When findWeChatDataDir returns null, only the two fixed folders are scanned.
            String deepPath = findWeChatDataDir();
            if (deepPath != null) {
                deepFolder = new MediaFolder(deepPath + "/video", weChatPackage);
                sources.add(deepFolder);

                deepFolder = new MediaFolder(deepPath + "/image2", weChatPackage);
                sources.add(deepFolder);
            }
        }
    }

    /**
     * Three fixed folders under the storage root, all with MediaFolder's default selectable
     * setting.
     */
    public static class QqScanner extends MediaScanner.BaseScanner implements MediaScanner.DirectoryProvider {
        @Override
        public void loadSources() {
            sources = new ArrayList<>();
            MediaFolder deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/tencent/QQfile_recv", qqPackage);
            sources.add(deepFolder);

            deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/tencent/QQ_Images", qqPackage);
            sources.add(deepFolder);

            deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/tencent/MobileQQ/shortvideo", qqPackage);
            sources.add(deepFolder);
        }
    }

    /**
     * The first folder is marked non-selectable, so startScanning walks it one level only; the
     * second keeps MediaFolder's default.
     */
    public static class GifShowScanner extends MediaScanner.BaseScanner implements MediaScanner.DirectoryProvider {
        @Override
        public void loadSources() {
            sources = new ArrayList<>();
            MediaFolder deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/gifshow", gifMakerPackage);
            deepFolder.selectable = false;
            sources.add(deepFolder);

            deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/Android/data/com.smile.gifmaker", gifMakerPackage);
            sources.add(deepFolder);
        }
    }

    /**
     * A single folder under Android/data for the videoEditorPackage identifier.
     */
    public static class VideoEditorScanner extends MediaScanner.BaseScanner implements MediaScanner.DirectoryProvider {
        @Override
        public void loadSources() {
            sources = new ArrayList<>();
            MediaFolder deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/Android/data/com.yixia.videoeditor", videoEditorPackage);
            sources.add(deepFolder);
        }
    }

    /**
     * Three folders: one under Android/data and two under the storage root.
     */
    public static class QqBrowserScanner extends MediaScanner.BaseScanner implements MediaScanner.DirectoryProvider {
        @Override
        public void loadSources() {
            sources = new ArrayList<>();
            MediaFolder deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/Android/data/com.tencent.mtt", qqBrowserPackage);
            sources.add(deepFolder);

            deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/QQBrowser/视频", qqBrowserPackage);
            sources.add(deepFolder);

            deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/QQBrowser/图片收藏", qqBrowserPackage);
            sources.add(deepFolder);
        }
    }

    /**
     * Four of the five folders lie inside the first one; each is still a separate source and runs
     * as its own pool task.
     */
    public static class UcScanner extends MediaScanner.BaseScanner implements MediaScanner.DirectoryProvider {
        @Override
        public void loadSources() {
            sources = new ArrayList<>();
            MediaFolder deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/UCDownloads", ucBrowserPackage);
            sources.add(deepFolder);

            deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/UCDownloads/share", ucBrowserPackage);
            sources.add(deepFolder);

            deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/UCDownloads/Screenshot", ucBrowserPackage);
            sources.add(deepFolder);

            deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/UCDownloads/VideoData", ucBrowserPackage);
            sources.add(deepFolder);

            deepFolder = new MediaFolder(MediaScanner.getStoragePath() + "/UCDownloads/pictures", ucBrowserPackage);
            sources.add(deepFolder);
        }
    }

    /**
     * Returns the absolute path of an entry of the tencent/MicroMsg folder under storagePath whose
     * name is exactly 32 characters long, or null when that folder is missing or no name matches.
     */
    public static String findWeChatDataDir() {
        String deepPath = MediaScanner.getStoragePath() + "/tencent/MicroMsg/";
        File chatsDir = new File(deepPath);
        String result = null;

        if (!chatsDir.exists()) {
            return null;
        }

        // 取名称长度为32的子目录, 有多个时取最后一个
        File[] chatFiles = chatsDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                if (s.length() == 32 && file.isDirectory()) {
                    return true;
                }
                return false;
            }
        });

        // With several matches, the last one in the array wins; File.listFiles guarantees no
        // ordering, so the choice can differ between devices.
        if (chatFiles != null && chatFiles.length > 0) {
            for (File file : chatFiles) {
                result = file.getAbsolutePath();
            }
        }
        return result;
    }


    /**
     * storagePath is assigned first because every loadSources below builds its folder paths from
     * it; FilteredMediaScanner is an inner class and so needs this outer instance.
     */
    private void initScanners() {
        storagePath = StorageHelper.getStoragePath();
        initialTotal = totalCount;
        filteredMediaScanner = new MediaScanner.FilteredMediaScanner();
        filteredMediaScanner.loadSources();
        weChatScanner = new MediaScanner.WeChatScanner();
        weChatScanner.loadSources();
        qqScanner = new MediaScanner.QqScanner();
        qqScanner.loadSources();
        gifScanner = new MediaScanner.GifShowScanner();
        gifScanner.loadSources();
        videoEditorScanner = new MediaScanner.VideoEditorScanner();
        videoEditorScanner.loadSources();
        qqBrowserScanner = new MediaScanner.QqBrowserScanner();
        qqBrowserScanner.loadSources();
        ucScanner = new MediaScanner.UcScanner();
        ucScanner.loadSources();
    }


    /**
     * Starts the filtered scanner and the six folder scanners without waiting for them, then posts
     * MSG_START; a scanner that is already running ignores its start call. It always returns 0.
     */
    public int startScan(ScanCallback callback) {
        Logger2.i(LOG_TAG, "scan(CallbackMediaScan callback)");
        finishedCount = 0;
        // Makes sure the shared pool exists before any scanner's start fetches it.
        executor = MediaScanner.createExecutor();
        this.callback = callback;
        totalCount = initialTotal;

        filteredMediaScanner.start();
        weChatScanner.start();
        qqScanner.start();
        gifScanner.start();
        videoEditorScanner.start();
        qqBrowserScanner.start();
        ucScanner.start();
        scanning = true;
        Message message = new Message();
        message.what = MSG_START;
        handler.sendMessage(message);

        return 0;
    }

    /**
     * Lazily creates a fixed pool of eight threads, so at most eight folder or inner-scanner tasks
     * run at once and the rest wait in its queue.
     */
    public static ExecutorService createExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(8);
        }
        return executor;
    }

    /**
     * Walks only the direct children of folder; subdirectories are ignored. An excluded folder or
     * one whose listing fails (null) yields nothing. Each accepted file is added to the matching
     * list, and to combinedList when allowed, before the listener hears of it.
     */
    public static void collectMediaWithDuration(List<MediaBean> imgArrayList, List<MediaBean> your_videoList, List<MediaBean> combinedList, boolean complexSearch, File folder, MediaFoundListener mediaFoundListener) {
        if(FileUtil.isExcluded(folder)){
            return;
        }
        File[] list = folder.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            String  filePath = file.getAbsolutePath();

            if (file.isFile() && isImageFile(filePath)) {
                // Images of 10240 bytes or less are skipped; larger ones go to combinedList only
                // when complexSearch is true.
                if (file.length() > 1024 * 10) { //忽略10K 一下的
                    MediaBean video = new MediaBean();
                    video.type = 1;
                    video.path = file.getAbsolutePath();
                    video.size = file.length();
                    video.lastModified = file.lastModified();
                    imgArrayList.add(video);
                    if (complexSearch && combinedList != null) {
                        combinedList.add(video);
                    }
                    if (mediaFoundListener != null) {
                        mediaFoundListener.onMediaFound(video);
                    }
                }

            }
            else if (file.isFile() && isVideoFile(filePath)) {
                MediaBean video = new MediaBean();
                video.type = 0;
                video.path = file.getAbsolutePath();
                video.size = file.length();
                video.lastModified = file.lastModified();
                // With complexSearch, QhMediaInfo reads the duration and only videos above 3000
                // are kept; without it, every video-named file is kept and its duration stays
                // unset.
                if (complexSearch) {
                    video.duration = new QhMediaInfo(video.path).getDuration();
                    if (video.duration > 3000) {
                        if (combinedList != null) {
                            combinedList.add(video);
                        }
                        Logger2.i(LOG_TAG, "video path " + video.path);
                        your_videoList.add(video);
                        if (mediaFoundListener != null) {
                            mediaFoundListener.onMediaFound(video);
                        }
                    }
                } else {
                    Logger2.i(LOG_TAG, "video path " + video.path);
                    your_videoList.add(video);
                    if (mediaFoundListener != null) {
                        mediaFoundListener.onMediaFound(video);
                    }
                }
            }
        }
    }

    /**
     * Compares the lowercased path against four image suffixes, so "A.JPG" matches; an empty path
     * returns false, and path must not be null.
     */
    public static boolean isImageFile(String path) {
        String name = path;
        if(!name.isEmpty()) {
            name = name.toLowerCase();
        }
        return !TextUtils.isEmpty(name) && (name.endsWith(".jpg") || name.endsWith(".png") ||
                name.endsWith(".jpeg") ||name.endsWith(".gif"));
    }

    /**
     * Matches seven suffixes case-insensitively; path must not be null.
     */
    public static boolean isVideoFile(String path) {
        String name = path;
        name = name.toLowerCase();
        return !TextUtils.isEmpty(name) && (name.endsWith(".mp4") || name.endsWith(".avi") ||
                name.endsWith(".mov") || name.endsWith(".webm") || name.endsWith(".wmv") ||name.endsWith(".acc"
        )||name.endsWith(".mkv"));
    }

    /**
     * Always a plain scan (complexSearch false); isRootStorage decides whether matching
     * subdirectories are collected into extraDirs.
     */
    private void scanPath(File dir, boolean isRootStorage) {
        scanDirectory(false, dir, isRootStorage);
    }

    /**
     * Iterative depth-first walk that uses an explicit Stack instead of recursion. Subdirectories
     * are pushed and the last pushed is popped first, so with children A and B, B and everything
     * below it are walked before A. Images above 10240 bytes and video-named files of any size go
     * to the listener; the list arguments are not filled by this method.
     */
    public static void collectMedia(List<MediaBean> imageList, List<MediaBean> videoList, boolean filterShort, File folder, MediaFoundListener listener) {
        Stack<File> dirStack = new Stack<>();
        // Only the starting folder is checked for exclusion; subdirectories found during the walk
        // are not.
        if(FileUtil.isExcluded(folder)){
            return;
        }
        while (folder != null) {
            try {
                File[] files = folder.listFiles();
                // An unreadable directory is treated as empty, and the walk continues with the
                // stack.
                if (files == null) {
                    files = new File[0];
                }
                for (File file : files) {
                    String  filePath = file.getAbsolutePath();
                    if (file.isDirectory()) {
                        dirStack.push(file);
                    } else if (file.isFile() && isImageFile(filePath)) {
                        if (file.length() > 1024 * 10) { //忽略10K 一下的
                            MediaBean image = new MediaBean();
                            image.type = 1;
                            image.path = file.getAbsolutePath();
                            image.size = file.length();
                            image.lastModified = file.lastModified();
                            if (listener != null) {
                                listener.onMediaFound(image);
                            }
                        }

                    } else if (file.isFile() && isVideoFile(filePath)) {
                        MediaBean video = new MediaBean();
                        video.type = 0;
                        video.path = file.getAbsolutePath();
                        video.size = file.length();
                        video.lastModified = file.lastModified();
                        if (listener != null) {
                            listener.onMediaFound(video);
                        }
                    }
                }
                if (dirStack.size() > 0)
                    folder = dirStack.pop();
                else
                    folder = null;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Walks recursively with no listener attached.
     */
    public static void scanFolderNoDuration(List<MediaBean> imageList, List<MediaBean> videoList, File folder) {
        collectMedia(imageList, videoList, false, folder, null);
    }
    /**
     * Alias used by ScanTask for selectable folders.
     */
    public static void scanFolderQuick(List<MediaBean> imageList, List<MediaBean> videoList, File folder) {
        scanFolderNoDuration(imageList, videoList, folder);
    }

    /**
     * One-level walk without duration reading or combinedList.
     */
    public static void scanFolderBasic(List<MediaBean> imageList, List<MediaBean> videoList, File folder) {
        collectMediaWithDuration(imageList, videoList, null, false, folder, null);
    }

    /**
     * Alias used by ScanTask for non-selectable folders.
     */
    public static void scanFolder(List<MediaBean> imageList, List<MediaBean> videoList, File folder) {
        scanFolderBasic(imageList, videoList, folder);
    }


    /**
     * 扫描本地视频和图片
     */
    private void scanDirectory(boolean complexSearch, File dir, boolean checkVideoPath) {
        // Walks only the direct children of dir and writes into the outer videoFileList,
        // imageFileList and extraDirs, which the inner scanners create before calling it. Video
        // files are opened with QhMediaInfo; those of zero duration are skipped, and the rest get
        // size, dimensions and orientation. Images above 10240 bytes are added without being
        // opened.
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if(files == null) {
                return;
            }
            for (File file : files) {
                // The extension test uses the bare file name; the absolute path is used only to
                // open the file.
                if (file.exists() && file.isFile() && isVideoFile(file.getName())) {
                    try {
                        MediaBean mediaBean = new MediaBean();
                        mediaBean.type = 0;
                        QhMediaInfo qhMediaInfo = new QhMediaInfo(file.getAbsolutePath());
                        mediaBean.duration = qhMediaInfo.getDuration();


                        if (mediaBean.duration == 0) { //忽略0秒视频
                            continue;
                        } else {
                            mediaBean.width = qhMediaInfo.getWidth();
                            mediaBean.height = qhMediaInfo.getHeight();
                            mediaBean.direct_ori = qhMediaInfo.getDirect();
                            mediaBean.path = file.getAbsolutePath();
                            mediaBean.size = file.length();
                            mediaBean.lastModified = file.lastModified();
                            // With complexSearch, the duration is read a second time and only
                            // videos above 3000 are kept.
                            if(complexSearch){
                                mediaBean.duration = new QhMediaInfo(mediaBean.path).getDuration();
                                if (mediaBean.duration > 3000L) {
                                    videoFileList.add(mediaBean);
                                }
                            }
                            else {
                                videoFileList.add(mediaBean);
                            }

                        }


                    } catch (Exception e) {
                    }
                } else if(file.isFile() && isImageFile(file.getName())) {
                    if(file.exists() && file.length() > 1024*10)
                    {
                        MediaBean imageBean = new MediaBean();
                        imageBean.type = 1;
                        imageBean.path = file.getAbsolutePath();
                        imageBean.size = file.length();
                        imageBean.lastModified = file.lastModified();
                        imageFileList.add(imageBean);
                    }

                } else if (file.isDirectory() && ((file.getName().contains("video") || (file.getName().contains("Video")))
                        && (!file.getName().contains(".1Videoshow"))) && (checkVideoPath)) {
                    extraDirs.add(file);
                }

            }
        }
    }

    /**
     * Implemented by every scanner so initScanners and getSystemMediaScanner can fill sources
     * right after construction.
     */
    public interface DirectoryProvider {
        void loadSources();
    }


    /**
     * Builds a video bean for one path, returning null if the file is missing, its duration is
     * zero, or any exception occurs. On success it starts a separate thread that records the file
     * through MediaIndexWriter.insert with the current time and freshly read width, height and
     * duration; the bean is returned without waiting for that thread.
     */
    public static MediaBean createMediaBean(String path) {
        try {
            QhMediaInfo qhMediaInfo = new QhMediaInfo(path);
            File file = new File(path);

            if (!file.exists()) {
                return null;
            }

            MediaBean mediaBean = new MediaBean();
            mediaBean.type = 0;
            mediaBean.duration = qhMediaInfo.getDuration();

            if (mediaBean.duration == 0) { //忽略0秒视频
                return null;
            } else {
                mediaBean.width = qhMediaInfo.getWidth();
                mediaBean.height = qhMediaInfo.getHeight();
                mediaBean.direct_ori = qhMediaInfo.getDirect();
                mediaBean.path = file.getAbsolutePath();
                mediaBean.size = file.length();
                mediaBean.lastModified = file.lastModified();
                // The index write runs on its own new Thread, not the shared executor, so it is
                // not affected when handler shuts the pool down.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            QhMediaInfo info = new QhMediaInfo(mediaBean.path);
                            MediaIndexWriter.insert(MediaApplication.getAppContext(), mediaBean.path, System.currentTimeMillis(), info.getWidth(), info.getHeight(), info.getDuration());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                return mediaBean;
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scans one folder on the AsyncTask background thread, adds its finds to the MediaFolder, and
     * posts the result to handler so ScanCallback methods run on handler's thread.
     */
    public class ScanTask extends AsyncTask<MediaFolder, Integer, Integer> {
        public FolderListener listener;

        @Override
        public Integer doInBackground(MediaFolder... params) {
            // Only the first argument is used; calling it with no arguments throws
            // ArrayIndexOutOfBoundsException.
            MediaFolder folder = params[0];
            List<MediaBean> imageList = new ArrayList<>();
            List<MediaBean> videoList = new ArrayList<>();
            File folderRoot = new File(folder.path);
            if (folderRoot.exists() && folderRoot.isDirectory()) {
                // Selectable folders use the recursive walk, the others the one-level walk.
                if (folder.selectable) {
                    scanFolderQuick(imageList, videoList, folderRoot);
                } else {
                    scanFolder(imageList, videoList, folderRoot);
                }
                // Empty result lists are not passed to the folder.
                if (videoList.size() > 0) {
                    folder.addVideos(videoList);
                }

                if (imageList.size() > 0) {
                    folder.addPhotos(imageList);
                }

                Message message = new Message();
                message.what = MSG_VIDEO_FOUND;
                message.obj = folder;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = MSG_IMAGE_FOUND;
                message.obj = folder;
                handler.sendMessage(message);
            }
            // The result is always null; outcomes are reported only through handler messages.
            return null;
        }
    }

    // 返回 newList 中路径不在 oldList 里的条目
    private List<MediaBean> excludeExistingPaths(List<MediaBean> oldList, List<MediaBean> newList) {
        // Works on a copy of newList, so neither argument is changed. Entries with a null bean or
        // an empty path are always kept, and old entries with empty paths never match anything.
        List<MediaBean> excludedPathList = new ArrayList<>();
        List<MediaBean> trimList = new ArrayList<>();
        List<MediaBean> oldLstCopy = new ArrayList<>();
        oldLstCopy.addAll(oldList);
        trimList.addAll(newList);
        // Iterating from the end means removing index i from trimList leaves the positions of the
        // lower, not yet visited indices unchanged. Example: newList [a, b, c] and oldList [b]
        // give a match at i = 1, and trimList becomes [a, c].
        for(int i = newList.size() - 1; i >= 0; i--)
        {
            if (newList.get(i) != null && !newList.get(i).path.isEmpty()) {
                for (MediaBean oldBean : oldLstCopy) {
                    if (oldBean != null && !oldBean.path.isEmpty() && oldBean.path.equals(newList.get(i).path)) {
                        trimList.remove(i);
                    }
                }
            }
        }
        // Returned as a new list, separate from both inputs and from trimList.
        excludedPathList.addAll(trimList);
        return excludedPathList;
    }

    /**
     * Scales source to width by height by using the ratios of the requested to the current size as
     * matrix factors; a 200 by 100 source asked for 100 by 100 gets factors 0.5 and 1.0. A null
     * source returns null.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }

        int sourceHeight = source.getHeight();
        int sourceWidth = source.getWidth();

        Matrix matrix = new Matrix();
        matrix.postScale((float) width / sourceWidth, (float) height / sourceHeight);
        // The last argument turns off bitmap filtering during the transform.
        Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, false);
        return scaledBitmap;
    }
}
