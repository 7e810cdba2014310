/*
 * Loads thumbnails, durations and dimensions for MediaBeans off the main thread and pushes the
 * results into views. displayThumbnail checks an LRU memory cache keyed by path; on a miss, a
 * ThumbnailTask tries a JPEG disk cache named by the MD5 of the path, otherwise builds the
 * thumbnail (a decode for type 1, a native frame grab for other types), stores it on disk and in
 * memory, and sets it on the view. pendingViews maps each ImageView to the path it should show, so
 * recycled views drop stale results. One instance is created by init and shared through
 * getInstance, and all tasks run on one lazily created fixed thread pool.
 */
package app.media.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;

import app.cloud.config.DurationFormatter;
import app.cloud.config.MediaIndexWriter;
import common.log.Logger2;

import com.media.editor.MediaApplication;
import com.media.editor.scan.MediaBean;
import com.media.editor.util.utils;
import com.media.editor.view.ImageExView;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.QhVideoTrimmer;
import com.qihoo.vue.jni.JNIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaThumbLoader {
    public static final String TAG = "MediaThumbLoader";
    public static MediaThumbLoader instance;

    /**
     * disk cache directory
     */
    public String cacheDir;

    /**
     * Measured in bytes, because sizeOf returns each bitmap's byte count.
     */
    public LruCache<String, Bitmap> memoryCache;

    /**
     * Latest path requested for each view; a task only loads, and only sets its bitmap, while its
     * path is still the one mapped to its view.
     */
    public ConcurrentHashMap<ImageView, String> pendingViews = new ConcurrentHashMap<>();

    public Context context;

    /**
     * Created on first use by any of the three load methods, sized by utils.getThreadPoolSize().
     */
    public ExecutorService executor = null;

    public MediaThumbLoader(Context context) {
        this.context = context;

        /**
         * get max heap size
         */
        int maxMem = (int) Runtime.getRuntime().maxMemory();
        // Cache limit is one eighth of the maximum heap, e.g. 32 MB with a 256 MB heap.
        int maxSize = maxMem / 8;

        /**
         * init memory cache
         */
        memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Hex-encodes the MD5 digest as two lowercase characters per byte, zero-padding single digits
     * (byte 0x0A becomes "0a"), so the result is 32 characters; key bytes use the platform default
     * charset, and null is returned if MD5 is unavailable.
     */
    public static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the first call creates the instance; later calls keep the first context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new MediaThumbLoader(context);
        }
    }

    public static MediaThumbLoader getInstance() {
        return instance;
    }

    /**
     * First write wins: an existing entry for the key is never replaced.
     */
    public void cacheInMemory(String key, Bitmap bitmap) {
        /**
         * new one if not existing
         */
        Bitmap existingInMemory = getFromMemory(key);
        if (existingInMemory != null) {
            return;
        }

        memoryCache.put(key, bitmap);
    }

    /**
     * bitmap to file
     */
    public Bitmap saveToDisk(String name, Bitmap bitmap) {
        // Disk caching needs cacheDir set by the caller; while it is null this returns null, and
        // so does loadFromDisk.
        if (cacheDir == null) {
            return null;
        }

        File cacheFile = new File(cacheDir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return bitmap;
        } catch (Exception e) {
            Logger2.error(TAG, Log.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            // Closes the stream when the try exited before reaching its own close; on success the
            // stream is closed a second time here.
            try {
                if (null != out) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Bitmap getFromMemory(String key) {
        return memoryCache.get(key);
    }

    /**
     * load the duration of video and update the given text view
     */
    public void loadDuration(MediaBean bean, TextView durationText) {
        // Only type 0 beans are handled; the task fills the bean's duration, dimensions and
        // rotation, then writes the formatted duration into the text view.
        if (bean == null || durationText == null) {
            return;
        }

        if (bean.type != 0) {
            return;
        }

        if (executor == null) {
            executor = Executors.newFixedThreadPool(utils.getThreadPoolSize());
        }

        DurationTask task = new DurationTask(durationText);
        task.executeOnExecutor(executor, bean);
    }

    /**
     * Refreshes width, height and rotation for any bean type; nothing is notified when it
     * finishes.
     */
    public void loadMediaInfo(MediaBean bean) {
        if (bean == null) {
            return;
        }

        if (executor == null) {
            executor = Executors.newFixedThreadPool(utils.getThreadPoolSize());
        }

        MediaInfoTask task = new MediaInfoTask();
        task.executeOnExecutor(executor, bean);
    }

    /**
     * load thumbnail
     */
    public void displayThumbnail(MediaBean bean, ImageView target) {
        if (bean == null || target == null) {
            return;
        }

        if (executor == null) {
            executor = Executors.newFixedThreadPool(utils.getThreadPoolSize());
        }

        // The memory cache is keyed by the raw path, while the disk cache uses md5(path) + ".jpg".
        Bitmap memcache = getFromMemory(bean.path);
        if (memcache == null) {
            // Records this path as the view's current request before clearing the view and
            // queueing the task; the integer argument is not read by the task.
            pendingViews.put(target, bean.path);
            if (target instanceof ImageExView) {
                ((ImageExView) target).setBitmap(null);
            }
            ThumbnailTask task = new ThumbnailTask(target, bean);
            task.executeOnExecutor(executor, 1);
        } else {
            // Dropping the mapping makes any task still running for an earlier path skip its work
            // or discard its result.
            pendingViews.remove(target);

            if (target instanceof ImageExView) {
                ((ImageExView) target).setBitmap(memcache);
            } else {
                target.setImageBitmap(memcache);
            }
        }
    }

    public class ThumbnailTask extends AsyncTask<Integer, Void, Bitmap> {
        public ImageView view;
        public MediaBean bean;

        public ThumbnailTask(ImageView view, MediaBean bean) {
            this.view = view;
            this.bean = bean;
        }

        @Override
        public Bitmap doInBackground(Integer... integers) {

            // If the view has since been bound to another path, or the mapping was removed,
            // nothing is loaded and null is returned.
            String pending = pendingViews.get(view);
            if (bean.path.equals(pending)) {
                Bitmap bitmap = null;

                String fileName = md5(bean.path) + ".jpg";

                if (fileName != null) {
                    bitmap = loadFromDisk(fileName);
                }

                /**
                 * not in memory ? disk?
                 * create it
                 */
                if (bitmap == null) {

                    if (bean.type == 1) {

                        bitmap = ThumbnailHelper.createThumbnail(bean.type, bean.path, 300, 300);

                    } else {

                        // The frame is written straight into the disk cache file and then read
                        // back.
                        String output = MediaThumbLoader.this.cacheDir + "/" + fileName;
                        QhMediaInfo qhMediaInfo = new QhMediaInfo(bean.path);
                        double height = qhMediaInfo.getHeight();
                        double width = qhMediaInfo.getWidth();

                        double output_width = 300;
                        double output_height = 300;

                        // The long side becomes 300 and the short side scales by the aspect ratio,
                        // never below 0.7: 1920x1080 gives 0.5625, raised to 0.7, so the frame is
                        // 300 wide and 210 high; 720x720 takes the else branch and stays 300x300.
                        if (height < width) {
                            double tmp_per = height / width;
                            if (tmp_per < 0.7) {
                                tmp_per = 0.7;
                            }
                            output_height *= tmp_per;
                            output_width = 300;
                        } else {
                            double tmp_per = width / height;
                            if (tmp_per < 0.7) {
                                tmp_per = 0.7;
                            }
                            output_width *= tmp_per;
                            output_height = 300;
                        }

                        // instantiated before the native frame grab
                        new QhVideoTrimmer();
                        JNIUtils.getFrame(bean.path, output, 1,(int)output_width,(int)output_height);

                        bitmap = loadFromDisk(fileName);
                    }

                    if (bitmap != null) {

                        // Re-encodes the bitmap over its cache file; if saving fails saveToDisk
                        // returns null, which keeps the bitmap out of memory and off the view.
                        if (fileName != null && cacheDir != null) {
                            bitmap = saveToDisk(fileName, bitmap);
                        }
                    }
                }

                /**
                 * move it to memory if bitmap not null
                 */
                if (bitmap != null) {
                    cacheInMemory(bean.path, bitmap);
                }

                // bLoaded is set on every path, including when no bitmap could be made or the
                // request was stale.
                bean.bLoaded = true;
                return bitmap;

            } else {
                bean.bLoaded = true;
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            // Reads the mapping before removing it; the two-argument remove deletes the entry only
            // while it still holds this task's path, so a newer request for the same view
            // survives.
            boolean current = bean.path.equals(pendingViews.get(view));
            pendingViews.remove(view, bean.path);
            if (bitmap != null && current) {

                if (view instanceof ImageExView) {
                    ((ImageExView) view).setBitmap(bitmap);
                } else {
                    view.setImageBitmap(bitmap);
                }

            }

        }
    }

    /**
     * Returns null when cacheDir is null, the file is missing, or decoding fails; decodeFile
     * itself returns null for unreadable image data.
     */
    public Bitmap loadFromDisk(String name) {
        if (cacheDir == null) {
            return null;
        }

        String filePath = cacheDir + "/" + name;

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        try {
            return BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {

        }

        return null;
    }
    /**
     * Holds the TextView weakly, so a pending task does not keep a discarded view alive; the
     * update is skipped if the view was collected.
     */
    public static class DurationTask extends AsyncTask<MediaBean, Void, Integer> {
        public WeakReference<TextView> viewRef;

        public DurationTask(TextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public Integer doInBackground(MediaBean... mediaBeans) {
            if (mediaBeans == null) {
                return 0;
            }

            MediaBean bean = mediaBeans[0];
            if (bean == null) {
                return 0;
            }

            // Writes duration, width, height and both rotation fields onto the shared bean from
            // the file's metadata.
            QhMediaInfo qhMediaInfo = new QhMediaInfo(bean.path);
            int duration = qhMediaInfo.getDuration();
            bean.duration = duration;

            bean.width = qhMediaInfo.getWidth();
            bean.height = qhMediaInfo.getHeight();
            int direct = qhMediaInfo.getDirect();
            bean.direct = direct;
            bean.direct_ori = direct;

            // A zero duration marks the bean damaged, and if the file is gone its entry is also
            // removed through MediaIndexWriter; errors there are only printed.
            if(bean.duration == 0){
                bean.damage = true;
                File f = new File(bean.path);
                if(f!=null && !f.exists() ){


                    try{
                        MediaIndexWriter.removeEntry(MediaApplication.getAppContext(), bean.path);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }

            return duration;
        }

        @Override
        public void onPostExecute(Integer duration) {
            super.onPostExecute(duration);

            TextView view = viewRef.get();
            if (view != null) {
                // A missing bean yields 0 from doInBackground, which is still formatted and shown.
                view.setText(DurationFormatter.format(Long.valueOf(duration.intValue())));
            }

        }
    }

    /**
     * Same metadata read as DurationTask, without duration, damage checks or any view update.
     */
    public static class MediaInfoTask extends AsyncTask<MediaBean, Void, Void> {
        public MediaInfoTask() {

        }

        @Override
        public Void doInBackground(MediaBean... mediaBeans) {
            if (mediaBeans == null) {
                return null;
            }

            MediaBean bean = mediaBeans[0];
            if (bean == null) {
                return null;
            }

            QhMediaInfo qhMediaInfo = new QhMediaInfo(bean.path);

            bean.width = qhMediaInfo.getWidth();
            bean.height = qhMediaInfo.getHeight();
            int direct = qhMediaInfo.getDirect();
            bean.direct = direct;
            bean.direct_ori = direct;

            return null;
        }

    }
}
