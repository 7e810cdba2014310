/*
 * Turns one Bitmap into a video file at a given path by handing the job to the shared
 * editor_context instance, either with no Ken Burns effect or with a chosen QhKenburns value, and
 * can cancel that job. Both generateVideo overloads use the same guards. They return true only
 * when the job was passed to makeVideo, along with the caller's OnVideoMakerListener.
 */
package com.media.editor.video.util;

import android.graphics.Bitmap;

import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.OnVideoMakerListener;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.configs.QhKenburns;

public class ImageToVideoUtil {
    public static boolean generateVideo(Bitmap bitmap, String output, long durationMs, OnVideoMakerListener videoMakerListener) {

        if (bitmap == null) {
            return false;
        }


        // An existing output whose media duration is positive counts as already made, so no job
        // starts and false is returned. A file that reports zero duration is handed to makeVideo
        // again.
        if (FileUtil.fileExists(output)) {
            QhMediaInfo qhMediaInfo = new QhMediaInfo(output);
            if (qhMediaInfo.getDuration() > 0)
                return false;
        }

        // Width and height are rounded down to multiples of 4 by integer division, e.g. a 1081x721
        // bitmap is made at 1080x720.
        editor_context.getInstance().makeVideo(bitmap, output, bitmap.getWidth() / 4 * 4,
                bitmap.getHeight() / 4 * 4, durationMs, QhKenburns.None, videoMakerListener);
        return true;
    }


    public static boolean generateVideo(Bitmap bitmap, String output, long durationMs, QhKenburns gg, OnVideoMakerListener videoMakerListener) {

        if (bitmap == null) {
            return false;
        }


        if (FileUtil.fileExists(output)) {
            QhMediaInfo qhMediaInfo = new QhMediaInfo(output);
            if (qhMediaInfo.getDuration() > 0)
                return false;
        }

        editor_context.getInstance().makeVideo(bitmap, output, bitmap.getWidth() / 4 * 4,
                bitmap.getHeight() / 4 * 4, durationMs, gg, videoMakerListener);
        return true;
    }


    /**
     * Cancels through the same singleton that makeVideo was called on.
     */
    public static void cancelGenVideo() {
        editor_context.getInstance().cancelMakeVideo();
    }

}
