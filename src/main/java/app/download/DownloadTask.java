package app.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file download made by FileDownloader.create(url): fetched on its own thread into a ".tmp"
 * file that becomes the target path when complete. The listener hears, on the main thread,
 * pending (size known; the body is read only after it has run), progress, completed, paused, error,
 * and warn when the task is started again while running. pause() stops it keeping the part;
 * cancel() stops it and drops the part.
 */
public class DownloadTask {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadTask> RUNNING = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int id = NEXT_ID.getAndIncrement();
    private final String url;
    private String path;
    private boolean wifiOnly;
    private boolean overwrite;
    private DownloadListener2 listener;
    private volatile boolean paused;
    private volatile boolean cancelled;

    public DownloadTask(String url) {
        this.url = url;
    }

    /** The running task of that id, or null. */
    public static DownloadTask find(int id) {
        return RUNNING.get(id);
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public DownloadTask setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public DownloadTask setListener(DownloadListener2 listener) {
        this.listener = listener;
        return this;
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        cancelled = true;
        new File(path + ".tmp").delete();
    }

    public int start() {
        if (RUNNING.putIfAbsent(id, this) != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.warn(DownloadTask.this);
                }
            });
            return id;
        }
        paused = false;
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "DownloadTask-" + id).start();
        return id;
    }

    private void download() {
        File target = new File(path);
        File part = new File(path + ".tmp");
        long soFar = 0;
        long total = -1;
        try {
            if (target.exists() && !overwrite) {
                done(target.length(), target.length(), null);
                return;
            }
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            soFar = part.exists() ? part.length() : 0;
            URLConnection connection = new URL(url).openConnection();
            if (soFar > 0) {
                connection.setRequestProperty("Range", "bytes=" + soFar + "-");
            }
            InputStream in = connection.getInputStream();
            boolean resumed = soFar > 0 && connection.getHeaderField("Content-Range") != null;
            if (!resumed) {
                soFar = 0;
            }
            long length = connection.getContentLengthLong();
            total = length < 0 ? -1 : soFar + length;
            final long pendingSoFar = soFar;
            final long pendingTotal = total;
            final CountDownLatch pendingRun = new CountDownLatch(1);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.pending(DownloadTask.this, pendingSoFar, pendingTotal);
                    pendingRun.countDown();
                }
            });
            // nothing is read until pending has run: a listener that clears the task there
            // (the mobile-network prompt) stops it before any byte of the body is read, as the
            // loop checks before each read
            if (listener != null && !cancelled) {
                pendingRun.await();
            }
            try (OutputStream out = new FileOutputStream(part, resumed)) {
                byte[] buffer = new byte[32 * 1024];
                int n;
                while (!cancelled && !paused && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    final long p = soFar;
                    final long t = total;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.progress(DownloadTask.this, p, t);
                        }
                    });
                }
            } finally {
                in.close();
            }
            if (cancelled) {
                part.delete();
                RUNNING.remove(id);
                return;
            }
            if (paused) {
                done(soFar, total, null);
                return;
            }
            target.delete();
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot move " + part + " to " + target);
            }
            done(soFar, total, null);
        } catch (Exception e) {
            done(soFar, total, e);
        }
    }

    private void done(final long soFar, final long total, final Throwable error) {
        RUNNING.remove(id);
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.error(DownloadTask.this, error);
                } else if (paused) {
                    listener.paused(DownloadTask.this, soFar, total);
                } else {
                    listener.completed(DownloadTask.this);
                }
            }
        });
    }

    private void post(Runnable r) {
        if (listener != null && !cancelled) {
            MAIN.post(r);
        }
    }
}
