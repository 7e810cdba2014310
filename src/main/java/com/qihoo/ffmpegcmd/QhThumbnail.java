/*
 * Requests video thumbnails in batches, one batch per source file. getVideoThumbnail groups the
 * clips by path and creates a native ThumbData for each clip. It records each native pointer
 * against its clip in mFrameToClipTime, then submits the pointers to the manager that the
 * constructor created. A ThumbnailCallbackRelay delivers the frames to the caller's
 * QhFrameCallback on the main thread, and recycle destroys the manager and zeroes its handle.
 */
package com.qihoo.ffmpegcmd;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QhThumbnail {
    public long mThumbnailHandle;
    public static volatile QhThumbnail instance;

    public FFcmdNativeHelper mThumbnail = null;

    /**
     * Keys are native ThumbData pointers, and FrameAvailableTask reads the map to find the clip
     * for each returned frame. Nothing in this class removes entries.
     */
    public HashMap<Long, ClipsTimeData> mFrameToClipTime = new HashMap<Long, ClipsTimeData>();

    public final static String TAG = "QhThumbnail";

    public static QhThumbnail getInstance() {
        if (instance == null) {
            synchronized (QhThumbnail.class) {
                if (instance == null) {
                    instance = new QhThumbnail();
                }
            }
        }
        return instance;
    }

    public QhThumbnail() {
        if (null == mThumbnail) {
            mThumbnail = new FFcmdNativeHelper();
            mThumbnailHandle = mThumbnail.createThumbnailManager(5);
        }
    }

    // groups the clips by their file path
    private Map<String, List<ClipsTimeData>> pickThumbnailTask(List<ClipsTimeData> clips) {
        // HashMap ordering means the groups do not follow input order, though each group keeps its
        // clips in order; for example, [a@0, b@0, a@5] becomes {a: [0, 5], b: [0]}.
        Map<String, List<ClipsTimeData>> taskMap = new HashMap<String, List<ClipsTimeData>>();
        for (int i = 0; i < clips.size(); i++) {
            String path = clips.get(i).strFilePath;
            boolean containsKey = taskMap.containsKey(path);
            if (containsKey) {
                taskMap.get(path).add(clips.get(i));
                continue;
            }
            List<ClipsTimeData> cl = new ArrayList<ClipsTimeData>();
            cl.add(clips.get(i));
            taskMap.put(path, cl);
        }
        return taskMap;
    }

    public void getVideoThumbnail(List<ClipsTimeData> clips, int width,
                                  int height, QhFrameCallback frameCallback, boolean sort) {
        Map<String, List<ClipsTimeData>> pickMap = pickThumbnailTask(clips);
        if (pickMap.size() == 0) {
            return;
        }
        for (Map.Entry<String, List<ClipsTimeData>> entry : pickMap.entrySet()) {
            String strPath = entry.getKey();
            List<ClipsTimeData> clipsTime = entry.getValue();
            Log.d("qdev", "strPath\uff1a" + strPath + " size:" + clipsTime.size());
            List<Long> frameList = new ArrayList<Long>();
            for (int i = 0; i < clipsTime.size(); i++) {
                long time = clipsTime.get(i).lTimeDiff;
                ThumbData frame = new ThumbData(clipsTime.get(i).strFilePath, time, width, height);
                // The mapping is stored before submission, so a callback that arrives early can
                // still resolve its clip.
                mFrameToClipTime.put(frame.getNativeThumbData(), clipsTime.get(i));
                frameList.add(frame.getNativeThumbData());
            }
            // Each path group gets its own relay, but all groups share the same frameCallback.
            ThumbnailCallbackRelay callback = new ThumbnailCallbackRelay(QhThumbnail.this, frameCallback);
            int taskId = mThumbnail.getThumbnail(mThumbnailHandle, frameList, callback);
            // -1 is treated as a failed submission, and only other task ids are logged.
            if (-1 != taskId) {
                Log.d("qdev", "task_id=" + taskId);
            }
        }
    }

    public void recycle() {
        if (null != mThumbnail) {
            // Only the manager handle is zeroed; mThumbnail stays allocated and its command handle
            // stays open.
            mThumbnail.thumbnailManagerDestroy(mThumbnailHandle);
            mThumbnailHandle = 0;
        }
    }
}
