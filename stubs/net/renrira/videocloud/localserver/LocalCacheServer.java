// Stand-in for the native library "localserver" behind net.renrira.videocloud.LocalServer (its
// native methods are bound to this class by the host). A video cache on this machine: files are
// fetched from their source URL into the cache folder, precached up to a byte limit, copied out
// for persistence, and played back through a loopback HTTP server on 127.0.0.1.
// Callers hand over (key, source URL) or (source URL, cache name): of the two arguments the one
// that is a URL is fetched and the first one names the task.
package net.renrira.videocloud.localserver;

import net.renrira.videocloud.LocalServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalCacheServer {

    private static File cacheDir;
    private static ServerSocket serverSocket;
    private static ExecutorService workers;
    private static long cacheLimitBytes = 500L * 1024 * 1024;
    private static boolean networkEnabled = true;
    private static boolean precacheEnabled = true;
    private static LocalServer.CachePersistenceCallback persistenceCallback;
    /** source URL of each cache name, and the total size once known */
    private static final Map<String, String> sources = new ConcurrentHashMap<>();
    private static final Map<String, Long> totals = new ConcurrentHashMap<>();
    /** tasks (precache or persistence) by the key they were started with: true = go on */
    private static final Map<String, Boolean> running = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> paused = new ConcurrentHashMap<>();
    /** one fetch at a time per cached file */
    private static final Map<String, Object> locks = new ConcurrentHashMap<>();

    public static synchronized void initialize(String dir, String appId, String appKey, Map<String, Object> params) {
        cacheDir = new File(dir);
        cacheDir.mkdirs();
        if (params != null && params.get(LocalServer.PARAM_CACHE_SIZE) instanceof Integer) {
            cacheLimitBytes = ((Integer) params.get(LocalServer.PARAM_CACHE_SIZE)) * 1024L * 1024L;
        }
        workers = Executors.newCachedThreadPool();
        try {
            serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("local cache server cannot listen", e);
        }
        final ServerSocket socket = serverSocket;
        workers.execute(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        workers.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
    }

    public static synchronized void destroy() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
        if (workers != null) {
            workers.shutdownNow();
            workers = null;
        }
        running.clear();
    }

    public static void setCacheSize(int sizeMB) {
        cacheLimitBytes = sizeMB * 1024L * 1024L;
        trim();
    }

    public static void clearCache() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().startsWith("lc_")) {
                    f.delete();
                }
            }
        }
        totals.clear();
    }

    public static void enableNetwork(int enable) {
        networkEnabled = enable != 0;
    }

    public static void enablePrecache(int enable) {
        precacheEnabled = enable != 0;
    }

    public static String getPlayUrl(String url, String fileName) {
        String source = sourceOf(url, fileName);
        if (!networkEnabled || serverSocket == null || source == null) {
            return source != null ? source : fileName;
        }
        String name = cacheName(source);
        sources.put(name, source);
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + name;
    }

    public static int doPrecache(String url, String fileName, final int maxPrecacheBytes) {
        final String source = sourceOf(url, fileName);
        if (source == null || workers == null) {
            return -1;
        }
        if (!precacheEnabled) {
            return 0;
        }
        final String key = url;
        running.put(key, true);
        workers.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(source, maxPrecacheBytes, key);
                } catch (IOException ignored) {
                    // a failed precache leaves what was stored; playback fetches the rest
                } finally {
                    running.remove(key);
                }
            }
        });
        return 0;
    }

    public static int cancelPrecache(String url) {
        return running.put(url, false) == null ? -1 : 0;
    }

    public static void setCachePersistenceCB(LocalServer.CachePersistenceCallback cb) {
        persistenceCallback = cb;
    }

    public static int cachePersistence(final String url, String fileName, final String savePath, int rebuild) {
        final String source = sourceOf(url, fileName);
        if (source == null || workers == null) {
            return -1;
        }
        if (rebuild != 0) {
            new File(savePath).delete();
        }
        running.put(url, true);
        workers.execute(new Runnable() {
            @Override
            public void run() {
                LocalServer.CachePersistenceCallback cb = persistenceCallback;
                if (cb != null) {
                    cb.onStart(url);
                }
                try {
                    File cached = fetch(source, Long.MAX_VALUE, url);
                    if (!cached.getName().endsWith(".part")) {
                        copy(cached, new File(savePath), url, cb);
                        if (cb != null) {
                            cb.onSuccess(url);
                        }
                    } else if (cb != null && Boolean.FALSE.equals(running.get(url))) {
                        cb.onFailed(url, LocalServer.E_FILE_IO_FAILED, "cancelled");
                    }
                } catch (IOException e) {
                    if (cb != null) {
                        cb.onFailed(url, LocalServer.E_FILE_IO_FAILED, String.valueOf(e.getMessage()));
                    }
                } finally {
                    running.remove(url);
                }
            }
        });
        return 0;
    }

    public static int pauseCachePersistence(String url, int pause) {
        if (pause != 0) {
            paused.put(url, true);
        } else {
            paused.remove(url);
        }
        return 0;
    }

    public static int cancelCachePersistence(String url, int deleteCache) {
        running.put(url, false);
        paused.remove(url);
        if (deleteCache != 0) {
            String source = sourceOf(url, null);
            if (source != null) {
                String name = cacheName(source);
                new File(cacheDir, name).delete();
                new File(cacheDir, name + ".part").delete();
            }
        }
        return 0;
    }

    public static int getFileCachedSize(String url, String fileName, LocalServer.CachedSize size) {
        String source = sourceOf(url, fileName);
        if (source == null || cacheDir == null) {
            return -1;
        }
        String name = cacheName(source);
        File done = new File(cacheDir, name);
        if (done.exists()) {
            size.cachedSize = done.length();
            size.totalSize = done.length();
            return 0;
        }
        File part = new File(cacheDir, name + ".part");
        if (!part.exists()) {
            return -1;
        }
        size.cachedSize = part.length();
        Long total = totals.get(name);
        size.totalSize = total == null ? 0 : total;
        return 0;
    }

    public static long getFileAvailedSize(String url, String fileName, long targetPoint) {
        LocalServer.CachedSize size = new LocalServer.CachedSize();
        if (getFileCachedSize(url, fileName, size) != 0) {
            return 0;
        }
        return Math.max(0, size.cachedSize - targetPoint);
    }

    private static String sourceOf(String first, String second) {
        if (isUrl(first)) {
            return first;
        }
        if (isUrl(second)) {
            return second;
        }
        return null;
    }

    private static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://") || s.startsWith("file:"));
    }

    static String cacheName(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder("lc_");
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fetches up to limit bytes of source into the cache. Returns the complete file, or the
     * ".part" file when the limit or a cancel stopped the fetch first.
     */
    private static File fetch(String source, long limit, String key) throws IOException {
        String name = cacheName(source);
        sources.put(name, source);
        Object lock = locks.putIfAbsent(name, new Object());
        synchronized (lock == null ? locks.get(name) : lock) {
            return fetchLocked(name, source, limit, key);
        }
    }

    private static File fetchLocked(String name, String source, long limit, String key) throws IOException {
        File done = new File(cacheDir, name);
        if (done.exists()) {
            done.setLastModified(System.currentTimeMillis());
            return done;
        }
        File part = new File(cacheDir, name + ".part");
        long have = part.exists() ? part.length() : 0;
        URLConnection connection = new URL(source).openConnection();
        if (have > 0 && source.startsWith("http")) {
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        }
        InputStream in = connection.getInputStream();
        boolean resumed = have > 0 && "bytes".equals(rangeUnit(connection.getHeaderField("Content-Range")));
        long length = connection.getContentLengthLong();
        long total = length < 0 ? -1 : (resumed ? have + length : length);
        if (!resumed) {
            have = 0;
        }
        if (total > 0) {
            totals.put(name, total);
        }
        try (OutputStream out = new FileOutputStream(part, resumed)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while (have < limit && (n = in.read(buffer, 0, (int) Math.min(buffer.length, limit - have))) > 0) {
                out.write(buffer, 0, n);
                have += n;
                if (key != null && Boolean.FALSE.equals(running.get(key))) {
                    break;
                }
            }
            boolean ended = total < 0 ? in.read() < 0 : have >= total;
            if (!ended) {
                return part;
            }
        } finally {
            in.close();
        }
        if (!part.renameTo(done)) {
            throw new IOException("cannot store " + done);
        }
        totals.put(name, done.length());
        trim();
        return done;
    }

    private static String rangeUnit(String contentRange) {
        return contentRange == null ? null : contentRange.trim().split(" ")[0];
    }

    private static void copy(File from, File to, String url, LocalServer.CachePersistenceCallback cb) throws IOException {
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long total = from.length();
        long done = 0;
        long start = System.currentTimeMillis();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                while (Boolean.TRUE.equals(paused.get(url))) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        throw new IOException("interrupted");
                    }
                }
                if (Boolean.FALSE.equals(running.get(url))) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, n);
                done += n;
                if (cb != null) {
                    double seconds = Math.max(1, System.currentTimeMillis() - start) / 1000.0;
                    cb.onProgress(url, done, total, done / seconds);
                }
            }
        }
    }

    /** Drops the least recently used complete files while the cache is over its size. */
    private static void trim() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long used = 0;
        for (File f : files) {
            used += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (used <= cacheLimitBytes) {
                break;
            }
            if (f.getName().startsWith("lc_") && !f.getName().endsWith(".part")) {
                used -= f.length();
                f.delete();
            }
        }
    }

    /** One loopback request: GET /cache-name, with an optional "Range: bytes=N-". */
    private static void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            long from = 0;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String lower = line.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String spec = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    from = Long.parseLong(spec.substring(0, spec.indexOf('-')).trim());
                }
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String name = parts.length > 1 ? parts[1].substring(1) : "";
            String source = sources.get(name);
            if (source == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            File file = fetch(source, Long.MAX_VALUE, null);
            long length = file.length();
            from = Math.min(from, length);
            String head = (from > 0 ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-"
                    + (length - 1) + "/" + length + "\r\n" : "HTTP/1.1 200 OK\r\n")
                    + "Content-Type: video/mp4\r\nAccept-Ranges: bytes\r\nContent-Length: " + (length - from)
                    + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            if (parts.length > 0 && "HEAD".equals(parts[0])) {
                return;
            }
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                raf.seek(from);
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = raf.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            out.flush();
        } catch (IOException ignored) {
            // the player went away, or the source could not be fetched
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                int len = sb.length();
                return len > 0 && sb.charAt(len - 1) == '\r' ? sb.substring(0, len - 1) : sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
