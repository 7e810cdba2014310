/*
 * A plain data holder for one video piece in a composition. It holds the piece's FragmentCompose,
 * file path, title, type, order, thumbnail path, cover URL, duration and trim start time. The
 * getters simply return the public fields. The no-argument constructor leaves every field at its
 * Java default.
 */
package app.media.editor.compose;

import com.media.editor.publish.FragmentCompose;

/**
 * 合成视频信息
 */
public class ComposeInfo {
    public FragmentCompose compose;
    /*全路径*/
    public String path;
    /*标题*/
    public String title;
    /*文件类型*/
    public int type;
    /*序号*/
    public int index;
    /*该视频的缩略图*/
    public String thumbPath;
    /*该视频的封面*/
    public String coverUrl;
    /*视频时长*/
    public long duration;
    /*开始截取时间*/
    public long startTime;

    public ComposeInfo() {
    }

    public long getDuration() {
        return duration;
    }
    public String getPath() {
        return path;
    }
    public FragmentCompose getCompose() {
        return compose;
    }
    public int getIndex() {
        return index;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }
    public String getTitle() {
        return title;
    }
    public int getType ()
    {
        return type;
    }

    /**
     * coverUrl and startTime are not parameters here, so they stay null and 0 until setCoverUrl
     * and setStartTime are called.
     */
    public ComposeInfo(String path, int type,int index, String thumbPath, long duration, String title, FragmentCompose compose) {
        this.path = path;
        this.type = type;
        this.index = index;
        this.thumbPath = thumbPath;
        this.title = title;
        this.duration = duration;
        this.compose = compose;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
