package com.qihoo.ffmpegcmd;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the ffmpeg argument lists that QhFFmpeg hands to FFcmdNativeHelper.CmdExec. The source
 * follows "-i" and the duration follows "-t", where CmdExec looks for them; the output file is
 * always the last argument.
 */
public class FFmpegUtil {

    /**
     * Audio track of inFile copied to outFile. A start or duration of 0 or less is left out, so
     * 0, 0 takes the whole file.
     */
    public static String[] extractAudio(String inFile, String outFile, float startTimeSec, float durationSec) {
        List<String> cmds = begin(inFile);
        if (startTimeSec > 0) {
            cmds.add("-ss");
            cmds.add(seconds(startTimeSec));
        }
        if (durationSec > 0) {
            cmds.add("-t");
            cmds.add(seconds(durationSec));
        }
        cmds.add("-vn");
        cmds.add("-acodec");
        cmds.add("copy");
        return end(cmds, outFile);
    }

    /**
     * Re-encodes a video to H.264/AAC; a width and height above 0 also scale it.
     */
    public static String[] transformVideo(String inFile, String outFile, int width, int height) {
        List<String> cmds = begin(inFile);
        scale(cmds, width, height);
        cmds.add("-c:v");
        cmds.add("libx264");
        cmds.add("-c:a");
        cmds.add("aac");
        return end(cmds, outFile);
    }

    public static String[] transformImage(String inFile, String outFile, int width, int height) {
        List<String> cmds = begin(inFile);
        scale(cmds, width, height);
        return end(cmds, outFile);
    }

    public static String[] gif2mp4(String inFile, String outFile, int width, int height) {
        List<String> cmds = begin(inFile);
        scale(cmds, width, height);
        cmds.add("-pix_fmt");
        cmds.add("yuv420p");
        cmds.add("-movflags");
        cmds.add("faststart");
        return end(cmds, outFile);
    }

    private static List<String> begin(String inFile) {
        List<String> cmds = new ArrayList<String>();
        cmds.add("ffmpeg");
        cmds.add("-y");
        cmds.add("-i");
        cmds.add(inFile);
        return cmds;
    }

    private static void scale(List<String> cmds, int width, int height) {
        if (width > 0 && height > 0) {
            cmds.add("-vf");
            cmds.add("scale=" + width + ":" + height);
        }
    }

    private static String[] end(List<String> cmds, String outFile) {
        cmds.add(outFile);
        return cmds.toArray(new String[0]);
    }

    /** Whole seconds are written without a fraction ("10", not "10.0"). */
    private static String seconds(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
