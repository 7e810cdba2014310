package app.clip;

import android.graphics.RectF;

import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the export's dynamic watermark into the engine: the watermark animation as a sticker
 * playlist marked as watermark (QhVideoEditor.clearDynamicWaterMark removes it), playing from the
 * start for the given duration, with a "movit.dynamic_watermark" filter that places it and draws
 * the nickname picture beside it. The four values of the rect are, as the caller packs them: the
 * corner code (11 top left, 21 top right, 12 bottom left, 22 bottom right), the nickname flag, the
 * picture's aspect ratio and the video's aspect ratio.
 */
public class DynamicWatermarkEditor {
    /** Top left corner, no nickname picture, square picture on a 16:9 video. */
    public static final RectF defaultRect = new RectF(11f, 0f, 1f, 16f / 9f);

    public final QhVideoEditor editor;
    private String clipId;

    public DynamicWatermarkEditor(QhVideoEditor editor) {
        this.editor = editor;
    }

    public boolean isActive() {
        return clipId != null;
    }

    public void setWatermark(String watermarkPath, String imagePath, RectF rect, int durationMs) {
        setWatermark(watermarkPath, imagePath, rect, durationMs, null);
    }

    public void setWatermark(String watermarkPath, String imagePath, RectF rect, int durationMs, Runnable done) {
        clear();
        Clip clip = editor.addPIPStickerToPlayList(watermarkPath, false, false);
        if (clip != null) {
            PlayList playList = editor.getJniStickerPlayList(clip.getId());
            if (playList != null) {
                playList.setIsWaterMark();
            }
            clip.setInAndOut(0, ConvertDataUtils.convertFrameIndex(durationMs), false);
            clip.setPlaylistPosition(0, false);
            Filter filter = clip.createFilter("movit.dynamic_watermark");
            filter.set("image", imagePath == null ? "" : imagePath);
            filter.setInt("corner", (int) rect.left);
            filter.setInt("nick", (int) rect.top);
            filter.setDouble("image_aspect", rect.right);
            filter.setDouble("video_aspect", rect.bottom);
            clip.update();
            clipId = clip.getId();
        }
        if (done != null) {
            done.run();
        }
    }

    /** The watermark's clip, when one is set. */
    public List<Clip> collectClips() {
        List<Clip> clips = new ArrayList<Clip>();
        Clip clip = clipId == null ? null : editor.getStickerClip(clipId);
        if (clip != null) {
            clips.add(clip);
        }
        return clips;
    }

    /** Takes the watermark out of the engine. */
    public void clear() {
        if (clipId != null) {
            PlayList playList = editor.getJniStickerPlayList(clipId);
            if (playList != null) {
                editor.removePlaylist(playList);
                editor.mStickerPlayList.remove(clipId);
            }
        }
        clipId = null;
    }

    /** Forgets the watermark after the engine's data was cleared with it. */
    public void reset() {
        clipId = null;
    }
}
