/*
 * Process-wide front end that turns a media-type code and file paths into an ffmpeg argument array
 * through FFmpegUtil, then runs it on one FFcmdNativeHelper. Each doHandleMedia call refuses to
 * start while isRunning reports 1, then picks a command builder, sets the listener and executes.
 * release and finalize free the native helper and set mFFmpeg to null, and the singleton stays in
 * place without it.
 */
package com.qihoo.ffmpegcmd;

import android.util.Log;

public class QhFFmpeg {
    public static volatile QhFFmpeg instance;
    public FFcmdNativeHelper mFFmpeg = null;
    public final static String TAG = "QhFFmpeg";

    /**
     * Double-checked locking on the volatile field creates one shared instance. The constructor is
     * public, though, so other instances can exist, each with its own native helper.
     */
    public static QhFFmpeg getInstance() {
        if (instance == null) {
            synchronized (QhFFmpeg.class) {
                if (instance == null) {
                    instance = new QhFFmpeg();
                }
            }
        }
        return instance;
    }

    public QhFFmpeg() {
        // The field initializer has already set mFFmpeg to null at this point, so this check
        // always passes and a new helper is created.
        if (mFFmpeg == null) {
            mFFmpeg = new FFcmdNativeHelper();
        }
    }

    private void executeCmd(final String[] cmds) {
        if (null != mFFmpeg) {
            // The arguments are joined with leading spaces only for the log line; CmdExec receives
            // the original array.
            int length = cmds.length;
            String cmd = "";
            for (int i = 0; i < length; i++) {
                cmd += " ";
                cmd += cmds[i];
            }
            Log.d(TAG, "cmd:" + cmd);
            mFFmpeg.CmdExec(cmds);
        }
    }

    public void setListener(FFmpegListener l) {
        if (null != mFFmpeg) {
            mFFmpeg.setListener(l);
        }
    }

    private void executeFFmpegCmd(final String cmds[], FFmpegListener ls) {
        // A null command array, a null listener or a released helper returns without running
        // anything.
        if (null == cmds || null == ls || null == mFFmpeg)
            return;

        // The listener is set before execution because FFcmdNativeHelper reports async status only
        // to a listener set beforehand.
        setListener(ls);
        executeCmd(cmds);
    }

    public void doHandleMedia(int mediaType,
                              String inFile,
                              String outFile,
                              FFmpegListener ls) {
        String[] cmds = null;
        // When the handle is released, isRunning returns -1, so only a value of exactly 1 blocks a
        // new task.
        if (mFFmpeg.isRunning() == 1) {
            Log.e(TAG, "Please wait for the last task to complete");
            return;
        }

        // Here 1 extracts the full audio track and 2 transforms the video; any other code leaves
        // cmds null, so nothing runs.
        switch (mediaType) {
            case 1:
                cmds = FFmpegUtil.extractAudio(inFile, outFile, 0, 0);
                break;
            case 2:
                cmds = FFmpegUtil.transformVideo(inFile, outFile, 0, 0);
                break;
        }
        if (cmds != null) {
            executeFFmpegCmd(cmds, ls);
        }
    }

    public void doHandleMedia(int mediaType,
                              String inFile,
                              String outFile,
                              int width,
                              int height,
                              float startTimeSec,
                              float durationSec,
                              FFmpegListener ls) {
        String[] cmds = null;
        if (mFFmpeg.isRunning() == 1) {
            Log.e(TAG, "Please wait for the last task to complete");
            return;
        }

        // This overload maps 1 to audio extraction over a time range, 3 to image transform and 0
        // to gif-to-mp4; code 2 is not handled here and does nothing.
        switch (mediaType) {
            case 1:
                Log.d(TAG, "extractAudio:  startTimeSec=" + startTimeSec + " durationSec=" + durationSec);
                cmds = FFmpegUtil.extractAudio(inFile, outFile, startTimeSec, durationSec);
                break;
            case 3:
                Log.d(TAG, "transformImage:  width=" + width + " height=" + height);
                cmds = FFmpegUtil.transformImage(inFile, outFile, width, height);
                break;
            case 0:
                Log.d(TAG, "gif2mp4:  width=" + width + " height=" + height);
                cmds = FFmpegUtil.gif2mp4(inFile, outFile, width, height);
                break;
        }
        if (cmds != null) {
            executeFFmpegCmd(cmds, ls);
        }
    }

    @Override
    public void finalize() {
        if (mFFmpeg != null) {
            mFFmpeg.release();
        }
        mFFmpeg = null;
    }

    public void release() {
        if (mFFmpeg != null) {
            mFFmpeg.release();
        }
        mFFmpeg = null;
    }
}
