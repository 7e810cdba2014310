package app.clip;

import com.media.editor.uiInterface.MediaData;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhVideoAnimFilter;

/**
 * Puts a clip's entry/exit animation (QhVideoAnimFilter) on its engine clip as one
 * "movit.video_anim" filter: the animation's resource and its span in frames from the clip's
 * start. An animation without a positive end takes the filter off.
 */
public class AnimFilterHelper {
    public static final String FILTER = "movit.video_anim";
    public final ClipEditor owner;

    public AnimFilterHelper(ClipEditor owner) {
        this.owner = owner;
    }

    /** Keeps a copy of the animation on the clip's data; the engine gets it with the next apply. */
    public void setAnimFilter(MediaData media, QhVideoAnimFilter anim) {
        media.qhVideoAnimFilter = anim == null ? null : new QhVideoAnimFilter(anim);
    }

    public void applyAnimFilter(MediaData media, QhVideoAnimFilter anim, boolean update) {
        setAnimFilter(media, anim);
        Clip clip = owner.editor.getClip(ClipEditor.parseIntSafe(media.getId()));
        if (clip == null) {
            return;
        }
        Filter filter = clip.findFilter(FILTER);
        if (anim == null || anim.endTime <= 0) {
            if (filter != null) {
                clip.removeFilter(Integer.parseInt(filter.getId()));
                if (update) {
                    clip.update();
                }
            }
            return;
        }
        boolean added = filter == null;
        if (added) {
            filter = clip.createFilter(FILTER);
        }
        filter.set("name", anim.filterName == null ? "" : anim.filterName);
        filter.set("path", anim.filterPath == null ? "" : anim.filterPath);
        filter.setInt("in", (int) QhElement.ms_to_frame(Math.max(0, anim.beginTime), QhElement.FPS));
        filter.setInt("out", (int) QhElement.ms_to_frame(anim.endTime, QhElement.FPS));
        if (update) {
            if (added) {
                clip.update();
            } else {
                filter.update();
            }
        }
    }
}
