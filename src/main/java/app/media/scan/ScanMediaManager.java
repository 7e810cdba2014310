/*
 * startScan is throttled to one run per 1.5 seconds; it resets the flags, initialises the
 * thumbnail loader, registers this object as the MediaQueries registry and gives its internal
 * listener to MediaScanner. That listener records counts, path, total and done state, and forwards
 * start, folder, total and done events to every registered callback. addListener replays the
 * recorded state, so a callback added late catches up with a scan already running or finished. The
 * singleton from getInstance is the usual entry point.
 */
package app.media.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import com.media.editor.scan.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * media scan manager; keeps the scan state and relays callbacks to registered listeners
 */
public class ScanMediaManager implements MediaQueries.ScanRegistry {
    public static final String TAG = "ScanMediaManager";
    /**
     * Iterated by index; addListener refuses a callback already present by identity.
     */
    public ArrayList<ScanCallback> listeners = new ArrayList<>();
    public boolean scanning;
    public boolean finished;

    public boolean hasResult;

    public int folderCount;
    public int fileCount;

    public String currentPath;

    public int resultCount;

    public int totalCount;

    public static ScanMediaManager instance;

    public long lastScanTime;

    /**
     * Value returned by MediaScanner.startScan; a nonzero value makes addListener replay the total
     * even before one is found.
     */
    public int listenerId;

    public ScanCallback listener = new ScanCallback() {
        @Override
        public void onTotalFound(int total) {
            // Totals of zero or less are neither stored nor forwarded, so hasResult stays false
            // until something is found.
            if (total > 0) {
                hasResult = true;
                totalCount = total;
                if (listeners != null) {
                    for (int ii = 0; ii < listeners.size(); ii++) {
                        listeners.get(ii).onTotalFound(total);
                    }
                }
            }
        }

        @Override
        public void onProgress(int folders, int files, String currentPath) {

        }

        @Override
        public void onScanDone(int totalFound) {
            finished = true;
            resultCount = totalFound;

            if (listeners != null) {
                for (int ii = 0; ii < listeners.size(); ii++) {
                    listeners.get(ii).onScanDone(totalFound);
                }
            }
        }

        @Override
        public void onStart() {
            scanning = true;
            if (listeners != null) {
                for (int ii = 0; ii < listeners.size(); ii++) {
                    listeners.get(ii).onStart();
                }
            }
        }

        @Override
        public void onFolderScanned(int folders, int files, String currentPath, List<MediaBean> photos, List<MediaBean> videos) {
            folderCount = folders;
            fileCount = files;
            ScanMediaManager.this.currentPath = currentPath;
            if (listeners != null) {
                for (int ii = 0; ii < listeners.size(); ii++) {
                    // Forwards counts and path only; the photo and video lists are passed on as
                    // null.
                    listeners.get(ii).onFolderScanned(folders, files, currentPath, null, null);
                }
            }
        }
    };

    /**
     * Clears only the flags; counts, path, totals and listenerId carry over from the previous
     * scan.
     */
    private void reset() {
        scanning = false;
        finished = false;
        hasResult = false;
    }

    public static ScanMediaManager getInstance() {
        if (instance == null) {
            instance = new ScanMediaManager();
        }
        return instance;
    }

    /**
     * Has the system media scanner index the external storage root, then starts MediaScanner from
     * its completion callback; unlike startScan, this skips the throttle, reset, loader init and
     * registry setup.
     */
    public void scanExternalStorage(final Context context) {
        String sdcardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        MediaScannerConnection.scanFile(context, new String[]{sdcardPath},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        listenerId = MediaScanner.getInstance(context).startScan(listener);
                    }
                });
    }

    @Override
    public void addListener(ScanCallback callback) {
        if (listeners != null) {
            for (int ii = 0; ii < listeners.size(); ii++) {
                if (listeners.get(ii) == callback) {
                    return;
                }
            }
            listeners.add(callback);

            // Replay order for a late callback: onStart and the last folder counts while scanning,
            // then the total when known or a scan id exists (totalCount may still be 0), then
            // onScanDone if finished.
            if (scanning) {
                callback.onStart();
                callback.onFolderScanned(folderCount, fileCount, currentPath, null, null);
            }

            if (hasResult || hasListenerId()) {
                callback.onTotalFound(totalCount);
            }

            if (finished) {
                callback.onScanDone(resultCount);
            }

        }
    }

    private boolean hasListenerId() {
        return listenerId != 0;
    }

    public void startScan(Context context) {
        if (!isThrottleElapsed()) {
            return;
        }
        reset();
        MediaThumbLoader.init(context);
        MediaQueries.setRegistry(this);
        listenerId = MediaScanner.getInstance(context).startScan(listener);
    }

    @Override
    public void removeListener(ScanCallback callback) {
        if (listeners != null) {
            listeners.remove(callback);
        }
    }

    /**
     * Allows a run only when more than 1500 ms of elapsedRealtime have passed since the last
     * allowed run; a refused call leaves lastScanTime alone, so after a run at 10000 ms a call at
     * 11000 is refused and one at 11600 is allowed.
     */
    public boolean isThrottleElapsed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastScanTime > 1500) {
            lastScanTime = now;
            return true;
        }
        return false;
    }
}
