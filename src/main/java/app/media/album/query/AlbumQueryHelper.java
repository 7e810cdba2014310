/*
 * Builds the lists of local videos and images shown for an album and keeps them per album along
 * with selection state. loadItems hands a cursor to a QueryTask on a four-thread pool. Under the
 * helper's lock the task filters the cursor rows and can scan the storage root, DCIM and
 * video-named folders for more files. It then sorts by date, drops duplicates, gives out rotating
 * order numbers, restores selection from SelectionHolder, fills the video, image or mixed list by
 * type code and posts the callback to the main thread. Each finished load is also stored in an
 * AlbumGroup keyed by the current album's id, which refreshGroups, resetGroups and clearSelection
 * later read or change, so setCurrentAlbum has to run before a load.
 */
package app.media.album.query;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.cloud.config.StorageHelper;
import common.log.Logger2;
import app.media.album.group.AlbumGroup;
import app.media.album.item.MediaItem;
import app.media.scan.MediaQueries;
import app.media.scan.MediaScanner;

import com.media.editor.MediaApplication;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.entity.Album;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 类型: 1 视频, 2 图片, 3 全部
public class AlbumQueryHelper {
    /**
     * Filled by loadAlbums on a pool thread; null until the first album load finishes and again
     * after release.
     */
    private List<Album> albums;
    /**
     * Result lists per type code (1 video, 2 image, 3 mixed). A QueryTask clears and refills only
     * the one matching its type, and setCurrentAlbum nulls all three so the next load allocates
     * new list objects.
     */
    private List<MediaItem> videoItems = new ArrayList<>();
    private List<MediaItem> imageItems = new ArrayList<>();
    private List<MediaItem> mixedItems = new ArrayList<>();
    private List<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Holds one AlbumGroup per album id with the lists last loaded for it; refreshGroups copies
     * them back into the three fields above.
     */
    private List<AlbumGroup> groups = new ArrayList<>();
    private Album currentAlbum;

    private static volatile AlbumQueryHelper instance;

    /**
     * Four threads, so loads can be queued together. QueryTask.run serializes on the helper's
     * monitor, while loadAlbums does not take that lock.
     */
    private final ExecutorService executor;
    private  final Handler mainHandler;
    /**
     * Modulus for the rotating order numbers addItem gives out. The constructor sets it to 3, and
     * getMaxCount returns it.
     */
    private int orderModulus = 1;

    private boolean skipGif = false;
    private boolean scanExternal = true;
    /**
     * Used by scanFiles to read video metadata. It is discarded after any file that fails and
     * recreated on the next video.
     */
    private MediaMetadataRetriever retriever;

    /**
     * Working list for one load: cursor rows and scanned files are appended here, then sorted and
     * turned into MediaItems.
     */
    private List<MediaBean > mediaBeans;
    /**
     * Duplicate-free MediaItems from the current load, copied afterwards into the list matching
     * the load's type.
     */
    private ArrayList<MediaItem> allItems;

    /**
     * Subfolders of the storage root whose names contain video or Video, gathered in the first
     * scan pass and scanned in a later pass.
     */
    private  List<File> scanDirs;
    /**
     * Path-to-bean index built only when SelectionHolder holds a selection; it carries selection
     * state onto the freshly loaded beans.
     */
    private HashMap<String,MediaBean> beanByPath;

    /**
     * Reset to -1 for each load and incremented before use, so the first item added gets order 0.
     */
    private int orderCounter = -1;
    private long lastScanTime = 0;
    /**
     * Lazy singleton with double-checked locking; the volatile field makes the finished object
     * visible to threads that skip the lock.
     */
    public static AlbumQueryHelper getInstance() {
        if(instance == null) {
            synchronized (AlbumQueryHelper.class) {
                if(instance == null){
                    instance = new AlbumQueryHelper();
                }

            }
        }
        return instance;
    }


    public AlbumQueryHelper() {


        retriever = new MediaMetadataRetriever();
        // Callbacks are posted through this handler, so AlbumCallback and ItemCallback always run
        // on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newFixedThreadPool(4);


        orderModulus = 3;
    }

    public List<MediaItem> getMixedItems() {
        return mixedItems;
    }


    /**
     * Afterwards the list getters return null and the next QueryTask recreates the lists it needs.
     * groups and scanDirs are kept as they are.
     */
    public void release() {
        albums = null;
        videoItems = null;
        imageItems = null;
        mixedItems = null;
        selectedItems = null;
        currentAlbum = null;
        final MediaMetadataRetriever oldRetriever = retriever;
        retriever = null;
        if (oldRetriever != null) {
            // Released on the pool once no load holds the owner, so a running scan keeps it.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    synchronized (AlbumQueryHelper.this) {
                        try {
                            oldRetriever.release();
                        } catch (java.io.IOException releaseError) {
                            // release throws IOException from API 29 on; nothing is left to free
                        }
                    }
                }
            });
        }
        mediaBeans = null;
        allItems = null;
        beanByPath = null;
    }





    public interface AlbumCallback {
        void onAlbumsLoaded();
    }

    public interface ItemCallback {
        void onItemsLoaded(int type);
    }


     /**
      * A null cursor returns at once and the callback never fires. Otherwise a pool thread reads
      * the cursor to the end and closes it, replaces albums in one assignment and posts the
      * callback to the main thread.
      */
     public void loadAlbums(Cursor cursor, AlbumCallback callback) {
        if (cursor == null) return;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<Album> items = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Album item = Album.fromCursor(cursor);
                    items.add(item);
                }
                cursor.close();
                albums = items;
                // 回调到主线程
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAlbumsLoaded();
                    }
                });
            }
        });
    }




    /**
     * Performs one item load. Being an inner class, it also writes the enclosing helper's
     * lastScanTime, orderCounter and beanByPath, which are the owner's own fields when loadItems
     * creates it.
     */
    private class QueryTask implements Runnable {
        private final Cursor source;
        private final int type;
        private final ItemCallback callback;

        private final AlbumQueryHelper owner;

        QueryTask(AlbumQueryHelper owner, Cursor source, int type, ItemCallback callback) {
            this.owner = owner;
            this.source = source;
            this.type = type;
            this.callback = callback;
        }

        public void run() {
            // The whole load runs under the owner's lock, so queued loads and the retriever
            // release queued by release() take turns.
            synchronized (owner) {

            if(owner.allItems != null) {
                owner.allItems.clear();

            }else {
                owner.allItems = new ArrayList<>();

            }
            lastScanTime =0;
            orderCounter = -1;
            // The selection is read once at the start; beanByPath stays null when nothing is
            // selected, and addItem then skips indexing.
            List<MediaBean> selectedBeans = SelectionHolder.getInstance().getSelectedBeans();
            boolean hasSelection = selectedBeans != null && !selectedBeans.isEmpty();
            beanByPath = null;
            if (hasSelection){
                beanByPath = new HashMap<>();
            }

            if (owner.mediaBeans == null){
                owner.mediaBeans = new ArrayList<>();
            }

            owner.mediaBeans.clear();

            // The cursor is closed in finally even if a lookup throws. DATA, SIZE and the other
            // columns use getColumnIndexOrThrow, so a missing column ends the load before the
            // callback is posted.
            try {
            while (source.moveToNext()) {
                MediaBean item = new MediaBean();
                item.mimeType = source.getString(source.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                item.path = source.getString(source.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                item.size = source.getLong(source.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                item.lastModified = source.getLong(source.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                item.duration = source.getLong(source.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
                item.width = source.getInt(source.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH));
                item.height = source.getInt(source.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT));
                // Drops rows with no path, rows under this app's own Android/data folder, and m3u8
                // playlists.
                if  (item.path == null || item.path.contains("Android/data/" + MediaApplication.getAppContext().getPackageName())  || item.path.endsWith(".m3u8")) {

                    continue;
                }
                item.initTimeToDateId();
                item.initType();

                // initTimeToDateId derives lastModifiedDateId; rows where it is 0 or below are
                // skipped, and so are videos with zero duration.
                if (item.lastModifiedDateId <= 0){
                    continue;
                }

                if(item.isVideo() && item.duration == 0) continue;
                // Type 1 keeps only videos and type 2 only images; type 3 passes both through.
                if (type == 1 && !item.isVideo()){
                    continue;
                }
                if (type == 2  && !item.isImage()){

                    continue;
                }
                //其他图片
                if (type == 2 && item.isImage()){
                    //屏蔽小于10K
                     if (item.size <= 10 * 1024){
                       // For example a 10240-byte image is skipped and a 10241-byte one kept; with
                       // type 3 cursor images have no size floor.
                       continue;
                    }
                }
                if (!item.isImage() && !item.isVideo()){
                    continue;
                }
                String  path = item.path;
                // A row whose file no longer exists on disk is skipped even though the media store
                // still lists it.
                if(path == null || path.isEmpty() ||!new File(item.path).exists()) continue;

                owner.mediaBeans.add(item);



            }
            } finally {
                source.close();
            }
            if (owner.scanDirs == null){
                owner.scanDirs = new ArrayList<>();
            }

            // Scan folders are gathered afresh on every load.
            owner.scanDirs.clear();


            // With scanExternal on, three passes add files the cursor may lack: the storage root,
            // which also collects video-named subfolders, then DCIM, then each collected
            // subfolder. Each pass reads one folder's direct children only.
            if (owner.scanExternal){
                File storageDir = new File(StorageHelper.getStorageRoot());
                scanDirectory(storageDir, true,type);

                File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());

                scanDirectory(dcim, false,type);


                //扫描名称含 video 的子目录
                if(scanDirs.size() !=0) {
                    for (File scanDir : scanDirs) {

                        scanDirectory( scanDir, false,type);
                    }
                }
            }



            //排序
            MediaQueries.sortByDate(owner.mediaBeans);

            //加载到内存
            for (MediaBean mediaBean : owner.mediaBeans) {
                // Sorting comes first, so allItems and its order numbers follow date order.
                // addItem drops a scanned file whose bean equals one already taken from the
                // cursor.
                owner.addItem(mediaBean);
            }

            // Each selected bean is matched by path to a bean from this load, and its selection
            // state is copied over; selected paths not found in the load are ignored.
            if(hasSelection) {
                int count = selectedBeans.size();
                for (int i = 0; i < count; i++) {
                    MediaBean item = selectedBeans.get(i);
                    MediaBean mediaBean = owner.beanByPath.get(item.path);
                    if(mediaBean != null) {
                        mediaBean.synSelect(item);
                    }
                }
            }


            // Types 1, 2 and 3 fill the video, image and mixed list; any other code leaves all
            // three as they were, though allItems is still built.
            if(type == 1) {
                if(owner.videoItems == null) {
                    owner.videoItems = new ArrayList<>();
                }
                owner.videoItems.clear();
                owner.videoItems.addAll(owner.allItems);

            }else if(type == 2) {
                if(owner.imageItems == null) {
                    owner.imageItems = new ArrayList<>();
                }
                owner.imageItems.clear();
                owner.imageItems.addAll(owner.allItems);
            }else if(type == 3) {
                if(owner.mixedItems == null) {
                    owner.mixedItems = new ArrayList<>();
                }
                owner.mixedItems.clear();
                owner.mixedItems.addAll(owner.allItems);
            }

            // 通知主线程
            mainHandler.post(new NotifyRunnable(this));


            //不重复地加入 groups

            if(owner.groups == null) {
                owner.groups = new ArrayList<>();
            }
            // An existing group for the current album id gets the three current lists; otherwise a
            // new group is appended, so this step never adds a second group for the same id.
            boolean existed = false;
            for (int i = 0; i < owner.groups.size(); i++) {
                if (owner.groups.get(i).getAlbum().getId().equals(owner.currentAlbum.getId())) {

                    existed = true;
                    owner.groups.get(i).setMixedItems(owner.mixedItems).setVideoItems(owner.videoItems).setImageItems(owner.imageItems);

                    break;

                }
            }
            if(!existed) {
                owner.groups.add(new AlbumGroup().setAlbum(owner.currentAlbum).setMixedItems(owner.mixedItems).setVideoItems(owner.videoItems).setImageItems(owner.imageItems));

            }
            }






        }

        /**
         * Runs on the main thread and passes the load's type code back, so one callback can tell
         * apart loads of different types.
         */
        class NotifyRunnable implements Runnable {
            private final QueryTask task;
            NotifyRunnable(QueryTask task) {
                this.task = task;
            }
            public void run() {
                task.callback.onItemsLoaded(task.type);
            }
        }
    }

    /**
     * A null cursor returns with no callback; otherwise the queued task takes over the cursor and
     * closes it when done.
     */
    public void loadItems(WeakReference<Context> weakReference, int type, Cursor cursor, ItemCallback callback) {
        if (cursor == null) return;
        executor.submit(new QueryTask(this, cursor, type, callback));
    }

    /**
     * Read by addItem during the next load; lists already built keep their GIFs.
     */
    public void setGifAbandon(boolean mark) {
        this.skipGif = mark;
        Logger2.d("album02","AlbumQueryHelper-gifAbandon-mark->"+mark);
    }

    public void setSelectedItems(List<MediaItem> items) {
        this.selectedItems = items;

    }
    public void setScanExternal(boolean mark) {
       this.scanExternal = mark;
    }

    /**
     * Nulling the lists makes the next load allocate new list objects instead of clearing the ones
     * passed to the previous album's group.
     */
    public void setCurrentAlbum(Album selectedAlbum) {
        this.currentAlbum = selectedAlbum;
        videoItems = null;
        imageItems = null;
        mixedItems = null;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    /**
     * Passing null first clears the image list in the current album's group (code 3), so
     * refreshGroups will not bring it back; a non-null list only replaces the field.
     */
    public void setImageItems(List<MediaItem> imageItems) {
        if(imageItems == null)  this.resetGroups(3);

        this.imageItems = imageItems;
    }

    /**
     * Passing null first clears the mixed list in the current album's group (code 1) before the
     * field is replaced.
     */
    public void setMixedItems(List<MediaItem> mixedItems) {
        if(mixedItems == null)  this.resetGroups(1);

        this.mixedItems = mixedItems;
    }

    /**
     * Passing null first clears the video list in the current album's group (code 2) before the
     * field is replaced.
     */
    public void setVideoItems(List<MediaItem> videoItems) {
        if(videoItems == null)  this.resetGroups(2);

        this.videoItems = videoItems;
    }

    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    public List<MediaItem> getImageItems() {
        return imageItems;
    }

    /**
     * Returns orderModulus, which is 3 after construction.
     */
    public int getMaxCount() {
        return orderModulus;
    }

    public List<MediaItem> getVideoItems() {
        return videoItems;
    }

    /**
     * Returns the lowercase text after the last dot, so IMG_1.JPG gives jpg. Missing files,
     * folders, empty names, names ending in a dot and names with no dot give null. Locale.US keeps
     * the lowercasing the same on every device locale.
     */
    private String getExtension(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String fileName = file.getName();
        if (fileName.equals("") || fileName.endsWith(".")) {
            return null;
        }
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            return fileName.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return null;
        }
    }

    /**
     * Always scans as non-mixed, so the 3000 ms duration floor in scanFiles does not apply on this
     * path.
     */
    private void scanDirectory(File fileDir,boolean collectVideoDirs,int type) {
        scanFiles(false,fileDir,collectVideoDirs,type);
    }

    /**
     * Reads only the direct children of fileDir and appends accepted files to mediaBeans; a
     * missing folder or a null listing adds nothing. Type 2 or 4 skips videos, and type 1 or 4
     * skips images.
     */
    private void scanFiles(boolean isMixed,File fileDir,boolean collectVideoDirs,int type) {

        if(fileDir.exists() && fileDir.isDirectory()) {
            File[] files = fileDir.listFiles();
            if(files == null) return;



            for (File file : files) {
                if(file.isFile() && MediaScanner.isVideoFile(file.getName())) {
                    if(file.exists()) {
                        if (type == 2 || type == 4) continue;
                        // Any failure while reading metadata lands in the catch below and drops
                        // this file; for example a null duration string makes parseLong throw.
                        try {
                            if(retriever == null) {
                                retriever = new MediaMetadataRetriever();
                            }

                            MediaBean mediaBean = new MediaBean();
                            retriever.setDataSource(file.getAbsolutePath());
                            mediaBean.duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            // Zero-duration videos are skipped before the other fields are read.
                            if(mediaBean.duration == 0) continue;
                            //开始导入信息
                            mediaBean.type = 0;
                            mediaBean.mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                            mediaBean.width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            mediaBean.height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            mediaBean.direct_ori = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                            mediaBean.path = file.getAbsolutePath();
                            mediaBean.size = file.length();
                            // A value with 13 or more digits is treated as milliseconds and
                            // divided by 1000, so 1234567890123 becomes 1234567890; shorter values
                            // are kept as they are.
                            mediaBean.lastModified = ("" + file.lastModified()).length() >= 13 ? file.lastModified() / 1000l : file.lastModified();

                            if(mediaBean.path.contains("Android/data/" + MediaApplication.getAppContext().getPackageName()) || mediaBean.path.endsWith(".m3u8")) {
                                continue;
                            }
                            mediaBean.initTimeToDateId();
                            mediaBean.initType();
                            if (mediaBean.lastModifiedDateId <= 0){
                                continue;
                            }
                            if (type == 1 && !mediaBean.isVideo()){
                                continue;
                            }
                            if (!mediaBean.isImage() && !mediaBean.isVideo()){
                                continue;
                            }
                            // With isMixed only videos longer than 3000 ms are kept: 3000 is
                            // dropped and 3001 kept.
                            if (isMixed){
                                if(mediaBean.duration > 3000) {
                                    mediaBeans.add(mediaBean);
                                }
                            }else {
                                mediaBeans.add(mediaBean);
                            }
                        } catch (Exception e) {
                            // Releasing and nulling here makes the check at the top of the try
                            // create a fresh retriever for the next video.
                            if(retriever != null) {
                                try {
                retriever.release();
            } catch (java.io.IOException releaseError) {
                // release throws IOException from API 29 on; nothing is left to free
            }
                                retriever = null;
                            }
                        }
                    }
                }else if (file.isFile() && MediaScanner.isImageFile(file.getName())) {
                    if (file.exists()) {
                        if (type == 1 || type == 4) continue;
                        // Unlike the cursor pass, scanned images of 10240 bytes or less are
                        // skipped for every type.
                        if (file.length() <= 10 * 1024) continue;

                        MediaBean mediaBean = new MediaBean();

                        mediaBean.mimeType = getMimeType(file);

                        mediaBean.type = 1;

                        mediaBean.path = file.getAbsolutePath();
                        mediaBean.size = file.length();
                        mediaBean.lastModified = ("" + file.lastModified()).length() >= 13  ? file.lastModified() / 1000l : file.lastModified();


                        if(mediaBean.path.contains("Android/data/" + MediaApplication.getAppContext().getPackageName()) || mediaBean.path.endsWith(".m3u8")) {
                            continue;
                        }


                        mediaBean.initTimeToDateId();
                        mediaBean.initType();
                        if (mediaBean.lastModifiedDateId <= 0){
                            continue;
                        }

                        if (type == 2 && !mediaBean.isImage()){
                            continue;
                        }

                        if (!mediaBean.isImage() && !mediaBean.isVideo()){
                            continue;
                        }

                        mediaBeans.add(mediaBean);

                    }

                }else if(file.isDirectory() && (file.getName().contains("video") || file.getName().contains("Video")) && !file.getName().contains(".1Videoshow")) {
                    // Only the storage-root pass collects these folders. Names containing
                    // .1Videoshow are excluded, and nested folders are never entered.
                    if(collectVideoDirs) {
                        scanDirs.add(file);
                    }

                }

            }
        }

    }




    /**
     * With skipGif set, paths ending in .gif in any letter case are dropped. Every item is built
     * with position TYPE_IMAGE, so the contains check comes down to bean equality and costs a
     * linear search per item. Each new item gets orderCounter mod orderModulus, so with modulus 3
     * the orders run 0, 1, 2, 0, 1 and so on.
     */
    private void addItem(MediaBean mediaBean) {
        if(skipGif) {
            try {
                //gif 不参与展示
                if (mediaBean.path.toLowerCase().endsWith(".gif")){
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MediaItem item = new MediaItem(MediaItem.TYPE_IMAGE,mediaBean);
        boolean contains = allItems.contains(item);
        if(contains)
            return;

        orderCounter++;
        int order = orderCounter%orderModulus;
        item.setOrder(order);
        allItems.add(item);
        if(beanByPath != null) {
            beanByPath.put(mediaBean.path,mediaBean);
        }

    }

    private String getMimeType(File f) {
        String type = "file/*";
        String extension = getExtension(f);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type == null || type.isEmpty()) {
                type = "file/*";
            }
        }
        return type;
    }

    /**
     * Copies selection from syncBean onto every loaded bean equal to it: the video or image list
     * by the bean's kind, then the mixed list in either case. Any exception is printed and stops
     * the sync part way.
     */
    public void syncSelectedBean(MediaBean syncBean) {
        if(syncBean == null) return;
        try {
        if(syncBean.isVideo()) {

            if(videoItems != null && videoItems.size() > 0) {
                for (MediaItem item :videoItems) {
                    if (item != null && item.getBean().equals(syncBean)) {
                        item.getBean().synSelect(syncBean);
                    }
                }
            }

        }else if(syncBean.isImage()){
        if(imageItems != null && imageItems.size() > 0) {
            for (MediaItem item :imageItems) {

                if (item != null && item.getBean().equals(syncBean)) {
                   item.getBean().synSelect(syncBean);
                }

            }
        } }

        if(mixedItems != null && mixedItems.size() > 0) {
            for (MediaItem item : mixedItems) {
                if (item != null && item.getBean().equals(syncBean)) {
                    item.getBean().synSelect(syncBean);
                }

            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Unselects every bean in all three lists of every group, not only the current album's. The
     * size check inside the loop keeps the index within the list's current size.
     */
    public void clearSelection() {
        if(groups == null || groups.size() == 0) return;
        int length = groups.size();
        for (int i = 0; i < length; i++) {
            if(i<groups.size()) {
                AlbumGroup group = groups.get(i);

                List<MediaItem> temp;
                temp = group.getImageItems();
                if(temp != null) {
                    for (MediaItem item : temp) {
                        if(item != null && item.getBean() != null) item.getBean().setSelected(false);
                    }

                }

                temp = group.getMixedItems();
                if(temp != null) {
                    for (MediaItem item : temp) {
                        if(item != null && item.getBean() != null) item.getBean().setSelected(false);

                    }

                }
                temp = group.getVideoItems();
                if(temp != null) {

                    for (MediaItem item : temp) {
                        if(item != null && item.getBean() != null) item.getBean().setSelected(false);
                    }

                }

            }

        }
    }

    /**
     * Matches each selected bean by equals against the list chosen by type (1 video, 2 image, 3
     * mixed) and copies its state; the cost is selected count times list size. Does nothing while
     * SelectionHolder is empty or not initialized.
     */
    public void syncSelection(int type) {

        List<MediaBean> selectedBeans = SelectionHolder.getInstance().getSelectedBeans();
        boolean hasSelection = selectedBeans != null && !selectedBeans.isEmpty();
        if(hasSelection) {


            switch (type) {
                case 2:
                    if (imageItems != null) {


                        for (MediaBean item : selectedBeans) {
                            for (MediaItem mediaItem : imageItems) {

                                if (mediaItem != null && mediaItem.getBean().equals(item)) {
                                    mediaItem.getBean().synSelect(item);
                                }
                            }
                        }

                    }
                    break;
                case 1:
                    if (videoItems != null) {

                        for (MediaBean item : selectedBeans) {

                            for (MediaItem mediaItem : videoItems) {

                                if (mediaItem != null && mediaItem.getBean().equals(item)) {
                                    mediaItem.getBean().synSelect(item);
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    if (mixedItems != null) {

                        for (MediaBean item : selectedBeans) {

                            for (MediaItem mediaItem : mixedItems) {

                                if (mediaItem != null && mediaItem.getBean().equals(item)) {
                                    mediaItem.getBean().synSelect(item);
                                }
                            }
                        }
                    }
                    break;

            }
        }

    }

    // 1 清空全部列表, 2 清空视频列表, 3 清空图片列表
    public void resetGroups(int type) {

        // Needs a current album with an id, then clears the chosen list in every group whose album
        // id matches it.
        if(currentAlbum == null || currentAlbum.getId() == null) return;
        if(groups == null || groups.size() <= 0) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {

            if(groups.get(i) != null && groups.get(i).getAlbum() != null && groups.get(i).getAlbum().getId() != null && groups.get(i).getAlbum().getId().equals(currentAlbum.getId())) {

            if(type == 1) {

                groups.get(i).setMixedItems(null);

            }else if(type == 2) {
                groups.get(i).setVideoItems(null);
            }else if(type == 3) {
                groups.get(i).setImageItems((List<MediaItem>) null);

            }

        }
        }

    }

    public Album getCurrentAlbum() {

        return currentAlbum;
    }

    /**
     * Points the three fields back at the lists stored in the current album's group, for example
     * after setCurrentAlbum nulled them; if no group matches, the fields keep their values.
     */
    public void refreshGroups() {
        if(currentAlbum == null ||currentAlbum.getId() == null) return;
        if(groups == null || groups.size() <= 0) return;
        for (int i = 0; i < groups.size(); i++) {

            if(groups.get(i) != null && groups.get(i).getAlbum() != null && groups.get(i).getAlbum().getId() != null && groups.get(i).getAlbum().getId().equals(currentAlbum.getId())) {

                mixedItems = groups.get(i).getMixedItems();
                videoItems = groups.get(i).getVideoItems();
                imageItems = groups.get(i).getImageItems();

            }

        }

    }
}
