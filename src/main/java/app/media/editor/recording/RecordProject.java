/*
 * A mutable record of one recorded video: identity, paths, duration, trim offset, colour lut,
 * stickers, AI subtitle data and combine segments. ProjectManager writes these fields to JSON and
 * reads them back; label and thumbnail are not written. Collections and screenInfo start non-null,
 * and parseProject replaces them with whatever MediaData parsed.
 */
package app.media.editor.recording;

import android.graphics.Bitmap;

import app.camera.effect.Segment;

import com.media.editor.fragment.JsScreenInfo;
import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.record.RecordSubtitleStickerNew;
import com.media.editor.video.data.BaseSticker;
import com.qihoo.vue.configs.QhLut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordProject {
    public long timeId;
    public String fileName;
    public String path;
    public String label;
    public String recordFilePath;
    public String thumbPath;
    public Bitmap thumbnail;
    public long duration = 0;
    public long trimOffset = 0;
    public QhLut lut;
    /**
     * Insertion order here is the order stickers are written to the stickerlist.
     */
    public Map<Integer, BaseSticker> stickers = new LinkedHashMap<>();
    public List<RecordSubtitleStickerNew> subtitleStickers = new ArrayList<>();
    public SubtitleBean subtitleBean = null;
    public boolean combineFinished = false;
    public List<Segment> combineSegments = new ArrayList<>();
    public JsScreenInfo screenInfo = new JsScreenInfo();

    /**
     * Includes only the file name and path.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("strFileName=").append(fileName).append(".strPath=").append(path);
        return sb.toString();
    }
}
