/*
 * Holds the parameters of one trim job as public mutable fields with matching getters and setters:
 * a start and end point, source and destination paths, an output width and height, an interval and
 * a quality flag. Nothing is validated or derived, so callers must keep start no later than end
 * and supply usable paths themselves.
 */
package com.qihoo.vue.configs;

public class QhTrim {

    public int start;
    public int end;
    public String srcPath;

    public String dstPath;

    public int width;
    public int height;

    public int interval;

    public boolean useHighQuality;

    /**
     * Stores every argument as given; the getters and setters below read and write these same
     * fields, so any of them can later be changed in place.
     */
    public QhTrim(int start, int end, String srcPath, String dstPath, int width, int height, int interval, boolean useHighQuality) {
        this.start = start;
        this.end = end;
        this.srcPath = srcPath;
        this.dstPath = dstPath;
        this.width = width;
        this.height = height;
        this.interval = interval;

        this.useHighQuality = useHighQuality;
    }

    public String getDstPath() {
        return dstPath;
    }

    public int getEndTime() {
        return end;
    }

    public int getHeight() {
        return height;
    }

    public int getInterval() {
        return interval;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public int getStartTime() {
        return start;
    }

    public int getWidth() {
        return width;
    }

    public boolean isUseHighQuality() {
        return useHighQuality;
    }

    public void setDstPath(String dstPath) {
        this.dstPath = dstPath;
    }

    public void setEndTime(int end) {
        this.end = end;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHighQuality(boolean useHighQuality) {
        this.useHighQuality = useHighQuality;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }


    public void setStartTime(int start) {
        this.start = start;
    }


    public void setWidth(int width) {
        this.width = width;
    }
}
