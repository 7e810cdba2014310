/*
 * Holds one scanned media file's metadata, selection state and playback progress, and serves as
 * the item type bound by the folder adapter. The type code comes from the constructors or from
 * initType, which maps mimeType through the MimeType checks. Identity for equals and hashCode, and
 * so for lists and sets, is the path alone. The date fields need lastModified to be set before
 * initTimeToDateId runs. The Uri and the thumbnail bitmap are transient and are not serialized.
 */
package com.media.editor.scan;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.media.scan.ThumbnailHelper;

import com.media.editor.commonui.IndependentPlayerFragment;
import com.media.editor.selectResoure.entity.MimeType;
import com.media.editor.uiInterface.MediaData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaBean implements Serializable,Cloneable,IndependentPlayerFragment.PlaybackProgress {
    public static final long serialVersionUID = 1L;

    /**
     * Transient, so after deserialization uri is null and must be set again.
     */
    public transient Uri uri;
    public String path;
    public String videoPath;
    public long duration;
    public long size;
    public String thumbPath;
    public String displayName;
    public long lastModified;
    public int type;
    public String mimeType;
    public boolean isSelected;
    public int width;
    public int widthShow;
    public int heightShow;

    /**
     * The two formats render the same instant twice: as display text with dots, and as digits
     * only, which initTimeToDateId parses into lastModifiedDateId.
     */
    public static transient SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    public static transient SimpleDateFormat dateIdFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * One Date shared by every bean, reused by initTimeToDateId rather than allocating one per
     * call.
     */
    public static Date scratchDate = new Date();
    public String lastModifiedDate;
    public long lastModifiedDateId;
    public float w_h_per;

    //业务声明
    public String AIType;//来源是AI
    public boolean damage;//文件有损坏
    public boolean nonsupport;//不支持

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_RECORD = 2;

    public int height;
    public int bitrate;
    public int direct;
    public int direct_ori=-1;

    public boolean split_bg=false;
    public boolean to_1080_p=false;
    public int gop = 0;
    public int rate = 0;
    public int FPS = 0;
    //影射原始的mediabean
    public MediaBean MediaBean_original=null;

    /**
     * Cache filled by getThumbnail; it is null until that call and again after deserialization.
     */
    public transient Bitmap thumbImage;

    public MediaBean() {
    }

    /**
     * The threshold applies to the shorter side, so orientation does not matter: 3840x2160 gives
     * 2160 and counts, while 1920x1080 gives 1080 and does not.
     */
    public static boolean is4K(int width,int height) {
        return Math.min(width, height) >= 2000;
    }

    //4k处理开关
    public static boolean isDeal4K() {
        return true;
    }


    /**
     * 是否是草稿视频
     */
    public boolean isDraft() {
        return type == TYPE_RECORD;
    }

    public MediaBean(int type, String path, long size, String displayName) {
        this.type = type;
        this.path = path;
        this.size = size;
        this.displayName = displayName;
    }

    public MediaBean(int type, String path, String thumbPath, long duration, long size, String displayName) {
        this.type = type;
        this.path = path;
        this.thumbPath = thumbPath;
        this.duration = duration;
        this.size = size;
        this.displayName = displayName;
    }

    /**
     * 进行选中状态的同步
     */
    public void synSelect(MediaBean mData) {
        if (mData == null) {
            return;
        }
        setSelected(mData.isSelected);
        setSelectIndex(mData.getSelectIndex());
    }

    @Override
    public MediaBean clone() {
        MediaBean obj = null;
        try {
            obj = (MediaBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public boolean checkSelectIsSame(MediaBean bean) {
        if (bean == null) {
            return false;
        }
        if (isSelected == bean.isSelected() && selectIndex == bean.getSelectIndex()) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when text is not a valid long, including null, so callers can tell a failure from
     * a parsed value.
     */
    private long parseLong(String text) {
        long parseLong = -1;
        try {
            parseLong = Long.parseLong(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseLong;
    }

    /**
     * Image and GIF both map to TYPE_IMAGE (1) and video maps to TYPE_VIDEO (0); a null or unknown
     * mimeType leaves type as it was.
     */
    public void initType() {
        if (isImage() || isGif()) {
            type = 1;
        } else if (isVideo()) {
            type = 0;
        }
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }


    /**
     * Unlike the static overload, only TYPE_VIDEO beans can count as 4K; an image of the same size
     * returns false.
     */
    public boolean is4K() {
        boolean is4K = false;
        if (type == TYPE_VIDEO) {
            if (Math.min(width, height) >= 2000) {
                is4K = true;
            }
        }
        return is4K;
    }

    /**
     * lastModified is read as seconds and scaled by 1000 to the milliseconds Date expects; both
     * formats use the default time zone, so both fields name the same local day.
     */
    public void initTimeToDateId() {
        scratchDate.setTime(lastModified * 1000L);
        lastModifiedDate = dateFormat.format(scratchDate);
        lastModifiedDateId = parseLong(dateIdFormat.format(scratchDate));
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (MediaBean.class != obj.getClass())
            return false;
        MediaBean other = (MediaBean) obj;
        if (TextUtils.equals(path, other.path))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public boolean hasSizeConfirmByQh() {
        return hasSizeConfirmByQh;
    }

    public void setHasSizeConfirmByQh(boolean hasSizeConfirmByQh) {
        this.hasSizeConfirmByQh = hasSizeConfirmByQh;
    }

    public boolean hasSizeConfirmByQh = false;




    @Override
    public String getPlayResource() {
        return path;
    }

    @Override
    public float getProcess() {
        return process;
    }

    @Override
    public void setProcess(float process) {
        this.process=process;
    }

    @Override
    public int getProcessPlayTime() {
        return curPlayTime;
    }

    @Override
    public void setProcessPlayTime(int time) {
        curPlayTime=time;
    }

    /**
     * process and curPlayTime hold the playback state written through the PlaybackProgress setters
     * above.
     */
    public float process;
    public int curPlayTime;

    /**
     * -1 means no place in the selection order; synSelect and checkSelectIsSame handle this field
     * together with isSelected.
     */
    public int selectIndex=-1;


    public MediaData mediaData=null;

    public int num_use;

    public boolean bLoaded;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int index) {
        this.selectIndex = index;
    }

    /**
     * Builds a new bitmap from type and path on every call and keeps only the latest one in
     * thumbImage.
     */
    public Bitmap getThumbnail(int destWidth, int destHeight) {
        Bitmap map = ThumbnailHelper.createThumbnail(type, path, destWidth, destHeight);
        thumbImage = map;
        return map;
    }
}
