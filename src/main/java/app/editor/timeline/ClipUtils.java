/*
 * Finds editor data items and engine elements by id. Items come from per-class lists held by the
 * editor_context singleton. createNode and findItemById scan those lists in itemTypes order and
 * stop at the first id match, with idOf supplying each object's id. findElement, findTrack and
 * indexOfElement locate an element or its enclosing track in the engine model.
 */
package app.editor.timeline;

import android.text.TextUtils;

import core.checks.ObjectChecks;

import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.material.audio.sound.SoundBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.PIPPICSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.data.SubtitleSticker;
import com.qihoo.qmeengine.core.component;
import com.qihoo.qmeengine.core.element;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.track;

import java.util.List;

public class ClipUtils {
    public static List listForObject(Object object) {
        ObjectChecks.checkNotNull(object, "");
        return editor_context.getInstance().getDataList(object.getClass());
    }

    public static List listByClass(Class c) {
        return editor_context.getInstance().getDataList(c);
    }

    public static element findElement(engine e, String id) {
        // An empty or null id returns null before the model is read, and a model that is not a
        // component also gives null.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        element model = e.model();
        if (model == null || !(model instanceof component)) {
            return null;
        }
        return ((component) model).find(id);
    }

    public static track findTrack(engine e, String id) {
        // The element itself counts if it is a track; otherwise parents are climbed until a track
        // or a null parent is reached.
        element elem = findElement(e, id);
        if (elem != null) {
            // walk up to the enclosing track
            while (elem != null && !elem.is_track()) {
                elem = elem.parent();
            }
            if (elem != null && elem.is_track()) {
                return track.dyn_cast(elem);
            }

        }
        return null;
    }

    /**
     * Gives the index of the enclosing track, not of the element, or -1 when there is no track or
     * it is not valid.
     */
    public int indexOfElement(engine e, String id) {
        int result = -1;
        element elem = findTrack(e, id);
        if (elem != null && elem.valid()) {
                result = elem.index();
        }
        return result;
    }

    /**
     * The order sets search priority: when two lists hold the same id, the item of the earlier
     * class is returned.
     */
    public static final Class<?> itemTypes[] = {
        MediaData.class,
        SoundBean.class,
        MusicBean.class,
        PIPPICSticker.class,
        PIPVideoSticker.class,
        SubtitleSticker.class,
        ChartletSticker.class
    };

    static public ClipNode createNode(engine engine, String id) {
        int i = 0;
        Object o_found = null;
        while (i < itemTypes.length && o_found == null) {
            List itemList = listByClass(itemTypes[i]);
            int j = 0;
            while (j < itemList.size() && o_found == null) {
                Object o = itemList.get(j);
                if (idOf(o).equals(id)) {
                    o_found = o;
                }
                ++j;
            }
            ++i;
        }
        if (o_found == null) {
            return null;
        }
        // MediaData is tested before BaseSticker and BaseSticker before BaseAudioBean, so an
        // object matching several is wrapped by the first test; an object matching none returns
        // null.
        if (o_found instanceof MediaData) {
            MediaData md = (MediaData) o_found;
            return new EffectNode(engine, md);
        }
        if (o_found instanceof BaseSticker) {
            BaseSticker bs = (BaseSticker) o_found;
            return new EffectNode(engine, bs);
        }
        if (o_found instanceof BaseAudioBean) {
            BaseAudioBean ba = (BaseAudioBean) o_found;
            return new EmptyClipElement(engine, ba);
        }
        return null;
    }

    static public Object findItemById(String id) {
        Object o_found = null;
        int i = 0;
        while (i < itemTypes.length && o_found == null) {
            List itemList = listByClass(itemTypes[i]);
            int j = 0;
            while (j < itemList.size() && o_found == null) {
                Object o = itemList.get(j);
                if (id.equals(idOf(o))) {
                    o_found = o;
                }
                ++j;
            }
            ++i;
        }
        return o_found;
    }
    static public boolean checkItemType(Object object) throws IllegalArgumentException {
        boolean is_valid = false;
        int i = 0;

        // Exact runtime classes only, so a subclass of a listed type fails; failure throws, so a
        // normal return is always true.
        while (i < itemTypes.length && !is_valid) {
            if (itemTypes[i].equals(object.getClass())) {
                is_valid = true;
            }
            ++i;
        }
        if (!is_valid) {
            throw new IllegalArgumentException("");
        }
        return is_valid;
    }
    static public String idOf(Object object) {
        // Objects of no known kind, null included, give "" rather than failing.
        String id = "";
        if (object instanceof MediaData) {
            id = ((MediaData) object).getId();
        } else {
            if (object instanceof StickerObject) {
                id = ((StickerObject) object).getId();
            } else {
                if (object instanceof element) {
                    id = ((element) object).id();
                }
            }

        }
        return id;
    }
}
