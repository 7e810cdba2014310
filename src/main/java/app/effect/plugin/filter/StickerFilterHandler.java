/*
 * Keeps PropertyFilterHandler's change check but reports success from apply without calling
 * filter.set, so applyFilterProperties enables a filter whenever needsUpdate finds a change.
 */
package app.effect.plugin.filter;

import app.effect.plugin.FilterPlugin;
import app.editor.timeline.ClipNode;
import app.editor.timeline.TimelineItem;

import com.media.editor.video.data.BaseSticker;
import com.qihoo.qmeengine.core.filter;

import java.util.Properties;

public class StickerFilterHandler extends PropertyFilterHandler {
    public StickerFilterHandler(FilterPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean apply(ClipNode element, Properties properties, filter filter) {
        if (properties == null) {
            BaseSticker bs = ((TimelineItem) element).getOfType(BaseSticker.class);
        }
        // True is returned for null properties as well.
        return true;
    }
}
