package com.media.editor.material.bean;

/**
 * Process-wide state of the current template or course being made.
 */
public class CommonData {
    /** Whether the template export carries the watermark. */
    public static boolean templateHaveWaterMark = true;
    public static String templateId = "";
    public static int templatePicNum;
    public static int templateVideoNum;
    /** Title proposed for the next export; cleared once used. */
    public static String videoTitle = "";
    public static String playCourseTag = "";
    public static String courseVideoId = "";
    public static String courseId = "";
    public static boolean isUploadCourse;
}
