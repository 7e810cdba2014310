/*
 * Connects editor data objects to engine elements by their ids. For MediaData, BaseAudioBean and
 * PIPVideoSticker items, toElement also writes the item's time range onto the element as start and
 * end frames. currentId reports the id of the current tool's target, and toClip and toObject
 * return null.
 */
package app.timeline.refactor;

import app.editor.timeline.ClipNode;
import app.editor.tool.BaseTool;
import app.editor.tool.ToolManager;

import com.media.editor.material.BaseAudioBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.qihoo.qmeengine.core.element;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.vue.Refactor;
import com.qihoo.vue.configs.QhClip;

public class ClipElementRefactor extends Refactor {

    /**
     * Does the id lookup only, with no frame writes; other object types give null.
     */
    public element resolveElement(engine _engine, Object object) {
        element clip = null;
        if (object instanceof StickerObject) {
            StickerObject sticker = (StickerObject) object;
            sticker.getStartTime();
            clip = toElement(_engine, sticker.getId());
        } else if (object instanceof MediaData) {
            MediaData md = (MediaData) object;
            clip = toElement(_engine, md.getId());
        } else if (object instanceof QhClip) {
            QhClip cd = (QhClip) object;
            clip = toElement(_engine, cd.getId());
        }

        return clip;
    }

    @Override
    public QhClip toClip(engine _engine, String id) {
        return null;
    }

    @Override
    public element toElement(engine qme, Object object) {
        long begin=0;
        long end=0;
        boolean update=false;
        element clip = null;
        if (object instanceof QhClip) {
            QhClip cd = (QhClip) object;
            clip = toElement(qme, cd.getId());
        } else if (object instanceof MediaData) {
            MediaData md = (MediaData) object;
            clip = toElement(qme, md.getId());
            if (object instanceof MediaData) {
                begin = md.beginTime;
                end = md.endTime;
                update=true;
            }
        } else if (object instanceof StickerObject) {
            StickerObject sticker = (StickerObject) object;
            clip = toElement(qme, sticker.getId());
            // Of the sticker kinds only these two carry a time range, taken as play offset plus
            // duration; other stickers and QhClip objects get no frame update.
            if (object instanceof BaseAudioBean) {
                BaseAudioBean asb = (BaseAudioBean) object;
                begin = asb.getPlayOffsetTime();
                end = begin + asb.getDuration();
                update = true;
            } else if (object instanceof PIPVideoSticker) {
                PIPVideoSticker pvs = (PIPVideoSticker) object;
                begin = pvs.getPlayOffsetTime();
                end = begin + pvs.getDuration();
                update = true;
            }
        }
        // Times are treated as milliseconds and truncated, so a begin of 2000 and an end of 3500
        // give frames 50 and 87.
        if (update && clip != null) {
            // time range converted to frame numbers at 25 frames per second
            int beginFrame = (int) (begin / 1000.0F * 25);
            clip.set_int("startTime_clip", beginFrame);
            int endFrame = (int) (end / 1000.0F * 25);
            clip.set_int("endTime_clip", endFrame);
        }
        return clip;
    }

    @Override
    public Object toObject(engine _engine, String id) {
        return null;
    }

    @Override
    public String currentId(engine _engine) {
        // The id of the element the current scene's tools have selected.
        ToolManager tools = ToolManager.getIndexInParent();
        BaseTool current = tools == null ? null : tools.getStartFrame();
        ClipNode target = current == null ? null : current.getTarget();
        String _id = target == null ? "" : target.id();
        // An empty or missing target id comes back as null, so callers need only a null test.
        return _id.isEmpty() ? null : _id;
    }
}
